/*
 * Registers the mod's sound events when the game initializes the mod.
 */
package com.example.wikitikisound;

import com.example.wikitikisound.sound.ModSounds;

import net.fabricmc.api.ModInitializer;

public class WikiTikiSoundMod implements ModInitializer {

    @Override
    public void onInitialize() {
        ModSounds.register();
    }
}
