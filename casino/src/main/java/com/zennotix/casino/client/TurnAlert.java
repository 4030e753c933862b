package com.zennotix.casino.client;

import com.zennotix.casino.config.CasinoConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * The "it's your turn!" alert — a UI sound plus a short fading on-screen prompt, played purely
 * client-side.
 *
 * <p>The alert is gated by {@link CasinoConfig#TURN_ALERT}.</p>
 */
public final class TurnAlert {
    private TurnAlert() {}

    /** How long the on-screen "it's your turn" prompt stays up after the alert fires. */
    public static final long DURATION_MS = 1600L;

    /** System time of the most recent alert, or negative if it has never fired. */
    private static long firedAt = -1L;

    /** Plays the one-shot sound and starts the on-screen prompt. No-op if the alert is disabled. */
    public static void fire() {
        if (!CasinoConfig.TURN_ALERT.get()) return;
        // Set before the sound plays so strength() starts fading from this call; a second fire
        // restarts the full duration.
        firedAt = System.currentTimeMillis();
        // High-pitched note block pling at reduced volume.
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI((SoundEvent) SoundEvents.NOTE_BLOCK_PLING.value(), 1.6f, 0.7f));
    }

    /**
     * The prompt strength for this frame, fading 1 → 0 over {@link #DURATION_MS}. Returns zero once
     * the alert has elapsed or when it has never been fired.
     */
    public static float strength() {
        // The -1 sentinel keeps a never-fired alert at zero instead of measuring from time zero.
        if (firedAt < 0L) return 0f;
        long elapsed = System.currentTimeMillis() - firedAt;
        // Linear fade, for example 400 ms after firing gives 1 - 400/1600 = 0.75, and at 1600 ms
        // or later it is exactly zero.
        return elapsed >= DURATION_MS ? 0f : 1f - elapsed / (float) DURATION_MS;
    }
}
