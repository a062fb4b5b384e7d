// Stand-in for Minecraft's AbstractTickableSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    public final Identifier location;
    public float volume = 1.0f;
    public float pitch = 1.0f;
    public double x, y, z;
    public boolean looping;
    public int delay;
    public boolean relative;
    public Attenuation attenuation;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        // Source and random are dropped; the game's sound instance stores both.
        this.location = event.location();
    }

    public abstract void tick();
}
