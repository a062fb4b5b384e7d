// Stand-in for Minecraft's client launcher; it also loads the mod as Fabric Loader does.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class Main {
    public static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final List<Entity> ENTITIES = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads script lines from standard input; the game's Main parses launch options and runs
        // the game loop instead.
        for (String line; (line = in.readLine()) != null; ) {
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** As the game: main entrypoints, client ones, commands, then a world. */
    public static void start() throws Exception {
        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(name)).onInitialize();
        for (JsonElement name : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(name)).onInitializeClient();
        // Fires once, with an empty build context; Fabric API fires this callback each time the
        // client joins a world.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new CommandBuildContext());
        joinWorld();
    }

    private static Object create(JsonElement name) throws ReflectiveOperationException {
        // Only a plain class name works; Fabric Loader also accepts entrypoint objects and method
        // or field references.
        return Class.forName(name.getAsString()).getConstructor().newInstance();
    }

    public static void joinWorld() {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new Level();
        mc.player = new Player("Player");
        ENTITIES.clear();
        add(mc.player, "0 0 0 0".split(" "));
    }

    public static void run(String line) {
        String[] w = line.trim().split(" +", 5);
        Minecraft mc = Minecraft.getInstance();
        if (line.startsWith("/")) {
            try {
                DISPATCHER.execute(line.substring(1), message -> System.out.println(message.getString()));
            } catch (CommandSyntaxException e) {
                System.out.println("error: " + e.getMessage());
            }
            return;
        }
        switch (w[0]) {
            case "spawn" -> {
                LivingEntity entity = new LivingEntity();
                entity.setCustomName(Component.literal(w[4]));
                add(entity, w);
            }
            case "player" -> add(new Player(w[4]), w);
            case "helmet" -> {
                CompoundTag tag = new CompoundTag();
                tag.putString("id", w[2]);
                ItemStack helmet = new ItemStack("minecraft:player_head");
                helmet.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                ((LivingEntity) ENTITIES.get(Integer.parseInt(w[1]))).setItemSlot(EquipmentSlot.HEAD, helmet);
            }
            case "move" -> ENTITIES.get(Integer.parseInt(w[1])).setPos(d(w[2]), d(w[3]), d(w[4]));
            case "kill" -> ENTITIES.get(Integer.parseInt(w[1])).kill();
            case "tick" -> {
                // Sounds tick before the end-of-tick event, as in the game.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    mc.getSoundManager().tick();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
                }
                if (mc.getSoundManager().getPlaying().isEmpty()) System.out.println("no sound");
                mc.getSoundManager().getPlaying().forEach(s -> System.out.printf(Locale.ROOT, "sound %s at %s %s %s volume %.2f%n",
                        s.location, s.x, s.y, s.z, s.volume));
            }
            case "leave" -> {
                mc.player = null;
                mc.level = null;
            }
            default -> System.out.println("error: unknown input: " + line);
        }
    }

    private static void add(Entity entity, String[] w) {
        entity.setPos(d(w[1]), d(w[2]), d(w[3]));
        Minecraft.getInstance().level.addFreshEntity(entity);
        ENTITIES.add(entity);
        System.out.println("entity " + (ENTITIES.size() - 1));
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }
}
