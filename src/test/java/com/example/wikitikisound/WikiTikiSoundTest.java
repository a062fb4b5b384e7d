/*
 * Drives the mod end to end through the stub game, which starts once for the whole class. Before
 * each test a new world is joined and the settings are reset with the mod's own commands. Tests
 * then feed launcher script lines to Main.run and check four things: the playing sounds as a map
 * from x to volume, the command answers, the saved settings file and the SkyblockUtil lookups.
 * Every test shares the Minecraft instance, its sound manager, the cached settings and the file,
 * so each one depends on that reset.
 */
package com.example.wikitikisound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.wikitikisound.config.ModConfig;
import com.example.wikitikisound.sound.ModSounds;
import com.example.wikitikisound.util.SkyblockUtil;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class WikiTikiSoundTest {
    /**
     * One instance for the whole run, so its player, level and sounds carry over unless the reset
     * clears them.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    private static final SoundManager SOUNDS = MC.getSoundManager();
    private static final Path FILE = Path.of("config", "wikitikisound.json");
    private final List<String> feedback = new ArrayList<>();

    @BeforeAll
    static void startGame() throws Exception {
        // Runs the fabric.mod.json entrypoints, registers the commands into Main.DISPATCHER and
        // joins a first world.
        Main.start();
    }

    @BeforeEach
    void freshWorldAndDefaults() throws Exception {
        // Clears sounds left by the last test. getPlaying returns a copy, so stopping each one
        // inside the loop does not disturb it.
        SOUNDS.getPlaying().forEach(SOUNDS::stop);
        // A new level and own player; the script's entity list restarts with that player as entity
        // 0.
        Main.joinWorld();
        // Each command also saves, so the settings file is rewritten here.
        for (String args : List.of("mode both", "distance 16", "volume 1", "selfmask on")) command(args);
        ModConfig.get().debug = false;
        feedback.clear();
    }

    private void command(String args) throws CommandSyntaxException {
        // A lambda works as the source because FabricClientCommandSource has one method; refused
        // input throws CommandSyntaxException.
        Main.DISPATCHER.execute("wikitikisound " + args, message -> feedback.add(message.getString()));
    }

    /** The volume of each playing sound by its x, after the launcher lines. */
    private static Map<Double, Float> run(String... lines) {
        for (String line : lines) Main.run(line);
        // Keyed by x, so sounds must sit at distinct x; a duplicate makes toMap throw
        // IllegalStateException.
        return SOUNDS.getPlaying().stream().collect(Collectors.toMap(s -> s.x, s -> s.volume));
    }

    @Test
    void modStartRegistersTheTheme() {
        assertEquals(ModSounds.WIKI_TIKI_THEME, BuiltInRegistries.SOUND_EVENT.getValue(ModSounds.WIKI_TIKI_THEME_ID));
    }

    @Test
    void clientStartRegistersCommandsAndTickHandler() throws Exception {
        // The sound plays only if sounds.json defines it, with its file.
        assertEquals(1, run("spawn 1 0 0 Wiki Tiki", "tick").size());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "mode mask | Mode: only Tiki Mask | \"mode\": \"MASK_ONLY\"",
        "distance 6 | Distance (detection & audio range): 6.0 blocks | \"maxDistance\": 6.0",
        "volume 0.5 | Volume: 0.5 | \"volume\": 0.5",
        "selfmask off | Sound for your own Tiki Mask: OFF (others still audible) | \"muteOwnMask\": true"})
    void commandSetsSavesAndAnswers(String args, String answer, String saved) throws Exception {
        command(args);
        assertEquals(List.of("[WikiTikiSound] " + answer), feedback);
        // A substring of the pretty-printed JSON, whose "key": value spacing the expected strings
        // copy.
        assertTrue(Files.readString(FILE).contains(saved));
    }

    @Test
    void outOfBoundsDistanceOrVolumeIsRefused() {
        // Each value fails the argument bounds while parsing, before any handler runs.
        for (String args : List.of("distance 0", "distance 200", "volume 1.5", "volume -1")) {
            assertThrows(CommandSyntaxException.class, () -> command(args));
        }
        assertEquals(List.of(16f, 1f), List.of(ModConfig.get().maxDistance, ModConfig.get().volume));
    }

    @Test
    void settingsAreReadBackDefaultedAndHandEdited() throws Exception {
        // Present because the reset commands saved it, so delete does not throw.
        Files.delete(FILE);
        // load reads afresh, where get would return the cached instance.
        ModConfig defaults = ModConfig.load();
        assertEquals(List.of(ModConfig.DetectionMode.BOTH, 16f, 1f, false, false),
                List.of(defaults.mode, defaults.maxDistance, defaults.volume, defaults.muteOwnMask, defaults.debug));
        Files.writeString(FILE, "{\"debug\": true}");
        assertTrue(ModConfig.load().debug);
    }

    @Test
    void wikiTikiSoundStopsOnRangeModeOrDeath() {
        // Matched inside a longer custom name; players have none.
        assertEquals(Map.of(8.0, 0.5f), run("spawn 8 0 0 [Lv5] Wiki Tiki Boss", "player 2 0 0 Bob", "tick 3"));
        assertEquals(Map.of(), run("move 1 20 0 0", "tick"));
        assertEquals(1, run("move 1 8 0 0", "tick").size());
        assertEquals(Map.of(), run("/wikitikisound mode mask", "tick"));
        assertEquals(1, run("/wikitikisound mode wiki_tiki", "tick").size());
        // kill only marks the entity dead; it stays in the level.
        assertEquals(Map.of(), run("kill 1", "tick 3"));
    }

    @Test
    void maskWearerFoundByBothSearchesGetsOneSound() {
        // Names the own player Wiki Tiki, so both the name search and the mask search find it.
        MC.player.setCustomName(Component.literal("Wiki Tiki"));
        // The own sound at 0 plays at 1, and Bob's at 4 plays at 1 × (1 − 4/16) = 0.75.
        assertEquals(Map.of(0.0, 1f, 4.0, 0.75f), run("helmet 0 TIKI_MASK", "player 4 0 0 Bob", "helmet 1 TIKI_MASK", "tick 2"));
    }

    @Test
    void ownMaskMutedOthersStillPlay() {
        assertEquals(Map.of(4.0, 0.75f), run("helmet 0 TIKI_MASK", "player 4 0 0 Bob", "helmet 1 TIKI_MASK",
                "/wikitikisound selfmask off", "tick 2"));
    }

    @Test
    void soundFollowsAndFadesWithTheCurrentVolumeAndRange() {
        // The last one is inside the search cube, but 17 blocks away.
        assertEquals(Map.of(0.0, 1f, 8.0, 0.5f, 12.0, 0f),
                run("spawn 0 0 0 Wiki Tiki", "spawn 8 0 0 Wiki Tiki", "spawn 12 0 12 Wiki Tiki", "tick 2"));
        // Entity 4 spawns at 6 while volume is 0, and entity 2 moves from 8 to 4. Volume 0.5 and
        // range 8 then give 0.5 at 0, 0.25 at 4 and 0.5 × (1 − 6/8) = 0.125 at 6, and entity 3
        // drops out.
        assertEquals(Map.of(0.0, 0.5f, 4.0, 0.25f, 6.0, 0.125f), run("/wikitikisound volume 0", "spawn 6 0 0 Wiki Tiki",
                "tick", "move 2 4 0 0", "/wikitikisound volume 0.5", "/wikitikisound distance 8", "tick 2"));
    }

    @Test
    void leavingTheWorldStopsEverySound() {
        assertEquals(Map.of(), run("spawn 8 0 0 Wiki Tiki", "tick", "leave", "tick"));
    }

    @Test
    void debugLogsEvery20TicksOnlyWhenChanged() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Debug lines are read from standard error, which is swapped in here and restored below.
        System.setErr(new PrintStream(log, true));
        ModConfig.get().debug = true;
        run("player 4 0 0 Bob", "tick 19");
        assertEquals("", log.toString());
        // Ticks 20 to 40 log once, at 20, because 40 repeats that state; Bob's mask changes it, so
        // tick 60 logs again.
        run("tick 21", "helmet 1 TIKI_MASK", "tick 20");
        System.setErr(err);
        assertEquals(List.of("targets=0 helmets=[Player=[empty stack], Bob=[empty stack]]",
                "targets=1 helmets=[Player=[empty stack], Bob=\"TIKI_MASK\"]"),
                log.toString().lines().map(line -> line.replaceAll(".*debug\\] ", "")).toList());
    }

    @Test
    void lookUpsFindOwnMaskAndTheNearest() {
        Player me = MC.player;
        assertNull(SkyblockUtil.findWikiTiki(MC.level, me, 16));
        // Indices: the Wiki Tikis are 1 and 2, Bob is 3 and Ann is 4; the own player, 0, has no
        // helmet yet.
        run("spawn 9 0 0 Wiki Tiki", "spawn 5 0 0 Wiki Tiki", "player 6 0 0 Bob", "helmet 3 TIKI_MASK",
                "player 3 0 0 Ann", "helmet 4 TIKI_MASK");
        assertFalse(SkyblockUtil.isWearingTikiMask());
        // The nearer one, at 5, not 9.
        assertEquals(5.0, SkyblockUtil.findWikiTiki(MC.level, me, 16).getX());
        // Ann at 3 is nearer than Bob at 6.
        assertEquals("Ann", SkyblockUtil.findPlayerWearingTikiMask(MC.level, me, 16).getName().getString());
        assertEquals(List.of("Player=\"\"", "Bob=\"TIKI_MASK\"", "Ann=\"TIKI_MASK\""),
                SkyblockUtil.debugNearbyHelmets(MC.level, me, 16));
        run("helmet 0 TIKI_MASK");
        assertTrue(SkyblockUtil.isWearingTikiMask());
    }

    @Test
    void maskIdIsTheRootIdElseExtraAttributesIdAndEachMissIsDescribed() {
        wear("Root", tag("id", "TIKI_MASK"));
        wear("Extra", tag("ExtraAttributes", tag("id", "TIKI_MASK")));
        wear("NoData", null);
        wear("NoId", tag("other", "x"));
        wear("ExtraNoId", tag("ExtraAttributes", new CompoundTag()));
        // Only a root id or an ExtraAttributes id counts as the mask.
        assertEquals(List.of("Root", "Extra"), SkyblockUtil.findAllPlayersWearingTikiMask(MC.level, MC.player, 16)
                .stream().map(p -> p.getName().getString()).toList());
        assertEquals(List.of("Player=[empty stack]", "Root=\"TIKI_MASK\"", "Extra=\"TIKI_MASK\"",
                "NoData=[no CUSTOM_DATA component; item=minecraft:player_head]",
                "NoId=[CUSTOM_DATA present, no root id and no ExtraAttributes; raw={other=x}]",
                "ExtraNoId=[ExtraAttributes present, no id; raw={}]"),
                SkyblockUtil.debugNearbyHelmetsVerbose(MC.level, MC.player, 16));
    }

    private static CompoundTag tag(String key, Object value) {
        CompoundTag tag = new CompoundTag();
        // A CompoundTag value nests; anything else is cast to String and throws ClassCastException
        // if it is not one.
        if (value instanceof CompoundTag c) tag.put(key, c);
        else tag.putString(key, (String) value);
        return tag;
    }

    /**
     * Adds straight to the level, not to Main's entity list, so script lines cannot address these
     * players.
     */
    private static void wear(String name, CompoundTag data) {
        Player player = new Player(name);
        ItemStack helmet = new ItemStack("minecraft:player_head");
        // Null leaves the helmet without CUSTOM_DATA, which is the NoData case.
        if (data != null) helmet.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        MC.level.addFreshEntity(player);
    }
}
