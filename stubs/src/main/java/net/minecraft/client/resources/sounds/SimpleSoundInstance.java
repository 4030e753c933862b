// Stand-in (stubs/) for Minecraft's SimpleSoundInstance: plain, only what the mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound at a place (or in the UI, at none). */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
            double x, double y, double z) {
        // The random source is ignored here, unlike the game's instance, which keeps it.
        this(sound.getLocation(), source, volume, pitch, x, y, z, false);
    }

    private SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, double x,
            double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** A UI sound at volume 0.25. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return forUI(sound.value(), pitch);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), SoundSource.MASTER, volume, pitch, 0.0, 0.0, 0.0, true);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    public SoundSource getSource() {
        return source;
    }

    @Override
    public float getVolume() {
        // Returned as given here; the game scales it by the resolved sound's sampled volume, and
        // pitch likewise.
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        String where = relative ? "ui" : String.format("%.1f %.1f %.1f", x, y, z);
        return location + " (" + where + ", volume " + volume + ", pitch " + pitch + ")";
    }
}
