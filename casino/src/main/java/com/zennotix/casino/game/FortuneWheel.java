package com.zennotix.casino.game;

import java.util.Arrays;
import java.util.Random;

/**
 * Spin-to-Win: one draw lands the marker in one of {@link #SEGMENTS} slots, and the
 * segment's colour says what you won. Each slot is equally likely, so the per-colour
 * odds are the share of slots that colour covers (9, 6, 3 and 2 of 20).
 *
 * <p>The payout is flat: a fixed multiplier per spot.
 */
public final class FortuneWheel {

    private FortuneWheel() {}

    public static final int SEGMENTS = 20;
    public static final int SPOTS = 4;

    public static final int[] SPOT_PAYS = { 1, 2, 5, 8 };
    private static final int[] SPOT_COUNT = { 9, 6, 3, 2 };

    public static final int[] COLORS = { 0xE9C349, 0x3A6FD6, 0x9B59B6, 0xD8303C };

    /**
     * Segment owner in ring order. Counts are fixed (9/6/3/2) and the arrangement is
     * a deterministic scatter, placing the smallest spots first so they spread out
     * around the ring.
     */
    private static final int[] RING = buildRing();

    private static int[] buildRing() {
        final int[] ring = new int[SEGMENTS];
        Arrays.fill(ring, -1);
        // Rarest spots are placed first, so they take their spread slots before the common ones
        // fill in.
        for (int spot = SPOTS - 1; spot >= 0; spot--) {
            final int count = SPOT_COUNT[spot];
            for (int k = 0; k < count; k++) {
                // Spreads each spot's slots evenly around the ring with an offset per spot;
                // collisions step to the next free slot.
                int slot = (int) (((k + (SPOTS - spot) * 0.37) * SEGMENTS / count))
                        % SEGMENTS;
                while (ring[slot] >= 0) slot = (slot + 1) % SEGMENTS;
                ring[slot] = spot;
            }
        }
        return ring;
    }

    /** Uniform draw over {@code [0, SEGMENTS)}. */
    public static int roll(Random random) {
        return random.nextInt(SEGMENTS);
    }

    public static int spotOf(int segment) {
        // floorMod wraps any outcome, negatives included, onto the ring.
        return RING[Math.floorMod(segment, SEGMENTS)];
    }

    /** The spot's pay multiplier when the outcome lands in the spot's segments, else 0. */
    public static int payout(int spot, int outcome) {
        // An out-of-range spot pays 0 instead of throwing.
        return spot >= 0 && spot < SPOTS && spotOf(outcome) == spot ? SPOT_PAYS[spot] : 0;
    }

    public static int segmentsOf(int spot) {
        // No bounds check: spot must lie in 0..3.
        return SPOT_COUNT[spot];
    }
}
