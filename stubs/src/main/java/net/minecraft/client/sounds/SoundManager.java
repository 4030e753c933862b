// Stand-in (stubs/) for Minecraft's SoundManager: plain, only what the mod uses.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Plays sounds by listing them: {@link #played()} is what the host prints. A delayed sound joins
 * the list once its ticks have passed ({@link #tick()}).
 */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<Delayed> delayed = new ArrayList<>();

    private static final class Delayed {
        final SoundInstance sound;
        int ticks;

        Delayed(SoundInstance sound, int ticks) {
            this.sound = sound;
            this.ticks = ticks;
        }
    }

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    public void playDelayed(SoundInstance sound, int delayTicks) {
        delayed.add(new Delayed(sound, delayTicks));
    }

    /** One client tick: delayed sounds whose time has come are played. */
    public void tick() {
        for (Iterator<Delayed> it = delayed.iterator(); it.hasNext();) {
            Delayed d = it.next();
            if (--d.ticks <= 0) {
                played.add(d.sound);
                it.remove();
            }
        }
    }

    /** Sounds played so far (the host prints and clears this list). */
    public List<SoundInstance> played() {
        return played;
    }
}
