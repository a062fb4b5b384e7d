/*
 * Plays a looping sound that follows one entity. Each tick it moves to the entity's position and
 * sets its volume from the local player's distance, fading linearly to zero at maxDistance. Engine
 * attenuation is off, so this manual falloff is the only distance effect. The owner can change
 * base volume and range through the setters while the sound plays.
 */
package com.example.wikitikisound.sound;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class EntityTrackingSound extends AbstractTickableSoundInstance {
    private final Entity trackedEntity;
    private float maxDistance;
    private float baseVolume;

    public EntityTrackingSound(SoundEvent sound, Entity trackedEntity, float baseVolume, float maxDistance) {
        // RECORDS puts the sound under the game's jukebox and note block volume slider.
        super(sound, SoundSource.RECORDS, RandomSource.create());
        this.trackedEntity = trackedEntity;
        this.maxDistance = maxDistance;
        this.baseVolume = baseVolume;
        // Loops with no gap between repeats.
        this.looping = true;
        this.delay = 0;
        this.volume = baseVolume;
        this.pitch = 1.0f;
        this.relative = false;
        this.x = trackedEntity.getX();
        this.y = trackedEntity.getY();
        this.z = trackedEntity.getZ();
        this.attenuation = SoundInstance.Attenuation.NONE;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setVolume(float baseVolume) {
        this.baseVolume = baseVolume;
    }

    @Override
    public boolean canStartSilent() {
        // It starts at the base volume, which may be 0 and raised later.
        return true;
    }

    @Override
    public void tick() {
        // A dead entity leaves the position and volume as last set; the client stops the sound on
        // its next tick.
        if (!trackedEntity.isAlive()) {
            return;
        }
        this.x = trackedEntity.getX();
        this.y = trackedEntity.getY();
        this.z = trackedEntity.getZ();

        Player listener = Minecraft.getInstance().player;
        // With no listener, or with a range that is not positive, the full base volume is used,
        // which also avoids dividing by zero.
        if (listener == null || maxDistance <= 0) {
            this.volume = baseVolume;
            return;
        }

        // Linear falloff from full volume at the entity to silence at maxDistance
        double dist = Math.sqrt(listener.distanceToSqr(trackedEntity));
        float falloff = (float) Math.max(0, 1.0 - (dist / maxDistance));
        this.volume = baseVolume * falloff;
    }

    public Entity getTrackedEntity() {
        return trackedEntity;
    }
}
