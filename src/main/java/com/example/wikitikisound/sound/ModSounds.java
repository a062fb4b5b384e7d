/*
 * Defines the theme's sound event under the wikitikisound namespace and adds it to the game's
 * sound event registry when register is called during mod initialization.
 */
package com.example.wikitikisound.sound;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class ModSounds {
    public static final Identifier WIKI_TIKI_THEME_ID = Identifier.fromNamespaceAndPath("wikitikisound", "wiki_tiki_theme");

    public static final SoundEvent WIKI_TIKI_THEME = SoundEvent.createVariableRangeEvent(WIKI_TIKI_THEME_ID);

    public static void register() {
        Registry.register(BuiltInRegistries.SOUND_EVENT, WIKI_TIKI_THEME_ID, WIKI_TIKI_THEME);
    }
}
