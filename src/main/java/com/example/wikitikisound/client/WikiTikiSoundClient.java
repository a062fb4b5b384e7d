/*
 * Plays a looping theme at each nearby target entity, chosen every client tick by the configured
 * detection mode, and lets the player change that configuration through client commands. The tick
 * handler gathers targets from SkyblockUtil and compares them with activeSounds: it stops sounds
 * whose entity is gone and starts one EntityTrackingSound per new target. It then pushes the
 * current volume and distance into every live sound. The commands only write fields of the shared
 * ModConfig instance and save it, so the next tick picks up their effect. activeSounds belongs to
 * this instance and is read and changed only from the tick handler.
 */
package com.example.wikitikisound.client;

import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal;

import com.example.wikitikisound.config.ModConfig;
import com.example.wikitikisound.sound.EntityTrackingSound;
import com.example.wikitikisound.sound.ModSounds;
import com.example.wikitikisound.util.SkyblockUtil;
import com.mojang.brigadier.arguments.FloatArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WikiTikiSoundClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("wikitikisound");

    /**
     * Holds one playing sound per target entity. This stops a target from getting a second,
     * overlapping instance and lets the tick find the sound to stop when the entity leaves the
     * target set.
     */
    private final Map<Entity, EntityTrackingSound> activeSounds = new HashMap<>();
    /**
     * Holds the last debug line written to the log, so an unchanged line is not logged again.
     */
    private String lastDebugLine = "";
    /**
     * Counts ticks while debug is on; reaching 20 triggers one debug sample and resets the count.
     */
    private int debugTickCounter = 0;

    @Override
    public void onInitializeClient() {
        // Runs after every client tick, including ticks with no world loaded, which onClientTick
        // handles by stopping all sounds.
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        registerCommands();
    }

    private void registerCommands() {
        // Builds /wikitikisound with the subcommands mode, distance, volume and selfmask. Each
        // handler edits the shared config, saves it, echoes the new value and returns 1 to report
        // one success.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(literal("wikitikisound")
                        .then(literal("mode")
                                .then(literal("wiki_tiki").executes(ctx -> {
                                    ModConfig cfg = ModConfig.get();
                                    cfg.mode = ModConfig.DetectionMode.WIKI_TIKI_ONLY;
                                    cfg.save();
                                    ctx.getSource().sendFeedback(Component.literal("[WikiTikiSound] Mode: only Wiki Tiki"));
                                    return 1;
                                }))
                                .then(literal("mask").executes(ctx -> {
                                    ModConfig cfg = ModConfig.get();
                                    cfg.mode = ModConfig.DetectionMode.MASK_ONLY;
                                    cfg.save();
                                    ctx.getSource().sendFeedback(Component.literal("[WikiTikiSound] Mode: only Tiki Mask"));
                                    return 1;
                                }))
                                .then(literal("both").executes(ctx -> {
                                    ModConfig cfg = ModConfig.get();
                                    cfg.mode = ModConfig.DetectionMode.BOTH;
                                    cfg.save();
                                    ctx.getSource().sendFeedback(Component.literal("[WikiTikiSound] Mode: Both"));
                                    return 1;
                                })))
                        .then(literal("distance")
                                .then(argument("value", FloatArgumentType.floatArg(1, 128))
                                        .executes(ctx -> {
                                            float value = FloatArgumentType.getFloat(ctx, "value");
                                            ModConfig cfg = ModConfig.get();
                                            // One value serves both as the search radius for
                                            // targets and as the distance at which
                                            // EntityTrackingSound fades to silence.
                                            cfg.maxDistance = value;
                                            cfg.save();
                                            ctx.getSource().sendFeedback(Component.literal(
                                                    "[WikiTikiSound] Distance (detection & audio range): " + value + " blocks"));
                                            return 1;
                                        })))
                        .then(literal("volume")
                                .then(argument("value", FloatArgumentType.floatArg(0, 1))
                                        .executes(ctx -> {
                                            float value = FloatArgumentType.getFloat(ctx, "value");
                                            ModConfig cfg = ModConfig.get();
                                            cfg.volume = value;
                                            cfg.save();
                                            ctx.getSource().sendFeedback(Component.literal(
                                                    "[WikiTikiSound] Volume: " + value));
                                            return 1;
                                        })))
                        .then(literal("selfmask")
                                .then(literal("on").executes(ctx -> {
                                    ModConfig cfg = ModConfig.get();
                                    // The names are inverted: turning the sound on clears
                                    // muteOwnMask, and turning it off sets it.
                                    cfg.muteOwnMask = false;
                                    cfg.save();
                                    ctx.getSource().sendFeedback(Component.literal(
                                            "[WikiTikiSound] Sound for your own Tiki Mask: ON"));
                                    return 1;
                                }))
                                .then(literal("off").executes(ctx -> {
                                    ModConfig cfg = ModConfig.get();
                                    cfg.muteOwnMask = true;
                                    cfg.save();
                                    ctx.getSource().sendFeedback(Component.literal(
                                            "[WikiTikiSound] Sound for your own Tiki Mask: OFF (others still audible)"));
                                    return 1;
                                })))
        ));
    }

    private void onClientTick(Minecraft mc) {
        // With no player or level, every sound is stopped and the map is emptied, so no entity
        // from a world that is gone stays referenced.
        if (mc.player == null || mc.level == null) {
            stopAll(mc);
            return;
        }

        ModConfig cfg = ModConfig.get();
        // Uses a set, so an entity found by both searches in BOTH mode is counted once.
        Set<Entity> targets = new HashSet<>();

        if (cfg.mode == ModConfig.DetectionMode.WIKI_TIKI_ONLY || cfg.mode == ModConfig.DetectionMode.BOTH) {
            // The two mode checks are separate ifs, so BOTH runs both searches and merges their
            // results.
            targets.addAll(SkyblockUtil.findAllWikiTiki(mc.level, mc.player, cfg.maxDistance));
        }
        if (cfg.mode == ModConfig.DetectionMode.MASK_ONLY || cfg.mode == ModConfig.DetectionMode.BOTH) {
            // The search box contains the local player, so while wearing the mask the player is
            // their own target; the muteOwnMask check below removes them.
            targets.addAll(SkyblockUtil.findAllPlayersWearingTikiMask(mc.level, mc.player, cfg.maxDistance));
        }
        if (cfg.muteOwnMask) {
            targets.remove(mc.player);
        }
        // A dead entity stays in the level for a while; left here, its sound would be stopped and
        // started again every tick.
        targets.removeIf(target -> !target.isAlive());

        // Samples helmets about once a second (every 20 ticks) and logs only when the summary
        // changes, so an identical line repeated over many samples is written once.
        if (cfg.debug) {
            debugTickCounter++;
            if (debugTickCounter >= 20) {
                debugTickCounter = 0;
                List<String> helmets = SkyblockUtil.debugNearbyHelmetsVerbose(mc.level, mc.player, cfg.maxDistance);
                String line = "targets=" + targets.size() + " helmets=" + helmets;
                if (!line.equals(lastDebugLine)) {
                    LOGGER.info("[WikiTikiSound debug] {}", line);
                    lastDebugLine = line;
                }
            }
        }

        // Stops and drops sounds whose entity died or is no longer a target; removal goes through
        // the iterator because the map is being walked.
        Iterator<Map.Entry<Entity, EntityTrackingSound>> it = activeSounds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Entity, EntityTrackingSound> entry = it.next();
            Entity trackedEntity = entry.getKey();
            if (!trackedEntity.isAlive() || !targets.contains(trackedEntity)) {
                mc.getSoundManager().stop(entry.getValue());
                it.remove();
            }
        }

        // Only targets without a sound get a new one, so a continuing target keeps its loop
        // playing instead of restarting it each tick.
        for (Entity target : targets) {
            if (!activeSounds.containsKey(target)) {
                EntityTrackingSound sound = new EntityTrackingSound(
                        ModSounds.WIKI_TIKI_THEME,
                        target,
                        cfg.volume,
                        cfg.maxDistance
                );
                activeSounds.put(target, sound);
                mc.getSoundManager().play(sound);
            }
        }

        // Copies the config into every sound on every tick, so a volume or distance command
        // reaches sounds that are already playing within one tick.
        for (EntityTrackingSound sound : activeSounds.values()) {
            sound.setVolume(cfg.volume);
            sound.setMaxDistance(cfg.maxDistance);
        }
    }

    private void stopAll(Minecraft mc) {
        // Iterates over a copy of the values, then clears the map once all sounds have been
        // stopped.
        for (EntityTrackingSound sound : new ArrayList<>(activeSounds.values())) {
            mc.getSoundManager().stop(sound);
        }
        activeSounds.clear();
    }
}
