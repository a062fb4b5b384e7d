package com.example.wikitikisound.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.LoggerFactory;

/**
 * Settings that the commands change and save, and that every client tick reads.
 */
public class ModConfig {
    // Relative to the game's directory, where the game starts.
    private static final Path FILE = Path.of("config", "wikitikisound.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ModConfig instance;

    public enum DetectionMode { WIKI_TIKI_ONLY, MASK_ONLY, BOTH }

    public DetectionMode mode = DetectionMode.BOTH;
    // Blocks: both the detection range and the distance at which the sound fades to silence.
    public float maxDistance = 16;
    public float volume = 1.0f;
    public boolean muteOwnMask = false;
    // No command sets it, so it is turned on by editing the file.
    public boolean debug = false;

    public static ModConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    // A missing or unreadable file gives the defaults, as does a key missing from it.
    public static ModConfig load() {
        try (Reader reader = Files.newBufferedReader(FILE)) {
            ModConfig config = GSON.fromJson(reader, ModConfig.class);
            if (config != null) return config;
        } catch (IOException | RuntimeException e) {
        }
        return new ModConfig();
    }

    public void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            // The change still holds until the game closes.
            LoggerFactory.getLogger("wikitikisound").warn("Could not save {}", FILE, e);
        }
    }
}
