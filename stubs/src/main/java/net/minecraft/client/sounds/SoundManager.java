// Stand-in for Minecraft's SoundManager.
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void play(AbstractTickableSoundInstance sound) {
        Identifier id = sound.location;
        if (!isDefined(id)) {
            System.out.println("Unable to play unknown soundEvent: " + id);
            return;
        }
        if (sound.volume == 0 && !sound.canStartSilent()) return;
        playing.add(sound);
    }

    public void stop(AbstractTickableSoundInstance sound) {
        playing.remove(sound);
    }

    public void tick() {
        // Ticks each sound and nothing more; the game's engine also removes tickable sounds that
        // report stopped and pushes their volume and position to the channel.
        new ArrayList<>(playing).forEach(AbstractTickableSoundInstance::tick);
    }

    public List<AbstractTickableSoundInstance> getPlaying() {
        return List.copyOf(playing);
    }

    /** As in the game: its sounds.json defines the event, and the file exists. */
    private static boolean isDefined(Identifier id) {
        String assets = "/assets/" + id.namespace() + "/";
        try (InputStream in = SoundManager.class.getResourceAsStream(assets + "sounds.json")) {
            return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject().has(id.path())
                    && SoundManager.class.getResource(assets + "sounds/" + id.path() + ".ogg") != null;
        } catch (Exception e) {
            return false;
        }
    }
}
