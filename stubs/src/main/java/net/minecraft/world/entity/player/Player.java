// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final Component name;

    /**
     * Takes just a name, not a game profile.
     */
    public Player(String name) { this.name = Component.literal(name); }
    public Component getName() { return name; }
}
