// Stand-in for Minecraft's ItemStack; its item is only an id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final String item;
    private final Map<Class<?>, Object> components = new HashMap<>();

    public ItemStack(String item) { this.item = item; }
    /**
     * Only a null id is empty; stacks have no count.
     */
    public boolean isEmpty() { return item == null; }
    public String getItem() { return item; }
    public <T> T get(Class<T> type) { return type.cast(components.get(type)); }
    public <T> void set(Class<T> type, T value) { components.put(type, value); }
}
