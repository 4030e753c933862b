package com.zennotix.casino.game;

import java.util.Random;

/**
 * A six-horse race: each lane pays a fixed conversion on a win and loses the
 * stake otherwise — one horse must win.
 *
 * <p>Outcome code: 3 bits of winner plus 20 bits of seed for the cosmetic
 * pacing.</p>
 */
public final class HorseRace {

    public static final int HORSES = 6;

    public static final int SPOTS = 6;

    /** Fixed win conversion. */
    public static final int WIN_PAYS = 3;

    /** Tint per horse. */
    public static final int[] COLORS = {0xD63A3A, 0x3A6FD6, 0xE9C349, 0x2EA043, 0xE67E22, 0x9B59B6};

    private static final int SEED_MASK = 0xFFFFF;

    private HorseRace() {
    }

    public static int roll(Random random) {
        int winner = random.nextInt(HORSES);
        int seed = random.nextInt(1 << 20);
        // The winner sits in the low 3 bits and the seed above it. With seed 5 and winner 2 the
        // code is 42.
        return (seed << 3) | winner;
    }

    public static int winner(int outcome) {
        // Three bits can hold 6 or 7, so values past the last lane are clamped to lane 5.
        return Math.min(HORSES - 1, outcome & 7);
    }

    /**
     * The non-winning lane furthest along at the finish; on equal positions
     * the lower lane index is taken.
     */
    public static int second(int outcome) {
        int winner = winner(outcome);
        int best = -1;
        // Starts below any reachable position so the first non-winner is always taken. The strict
        // comparison keeps the lower lane on a tie.
        float bestEnd = -1f;
        for (int horse = 0; horse < HORSES; horse++) {
            if (horse != winner) {
                float end = position(outcome, horse, 1f);
                if (end > bestEnd) {
                    bestEnd = end;
                    best = horse;
                }
            }
        }
        return best;
    }

    /** Win conversion on the horse that crosses first, a loss on any other spot. */
    public static int payout(int spot, int outcome) {
        return spot >= 0 && spot < SPOTS && winner(outcome) == spot ? WIN_PAYS : 0;
    }

    /** Push predicate: the runner-up refunds the stake. */
    public static boolean isPush(int spot, int outcome) {
        return spot >= 0 && spot < SPOTS && second(outcome) == spot;
    }

    private static long mix(int outcome, int horse) {
        // Drops the winner bits so every lane's pacing depends only on the shared seed plus its
        // lane index.
        int seed = (outcome >>> 3) & SEED_MASK;
        return (seed * 31L + horse * 7919L) * 2654435761L;
    }

    /** Finish instant: the winner is pinned to exactly 1, others land later. */
    private static float finish(int outcome, int horse) {
        // Non-winners finish somewhere in [1.04, 1.28]. That is always after the winner's 1, so
        // the winner is ahead at every time.
        return horse == winner(outcome) ? 1f : 1.04f + (float) ((mix(outcome, horse) >>> 8) & 0xFF) / 255f * 0.24f;
    }

    /**
     * Lane progress in [0, 1] at scene time {@code time} (0 at drop, 1 at
     * finish). Every horse's position is a pure function of the outcome code
     * — the per-horse wave count and amplitude come from a seeded mix — so the
     * whole race is reconstructible from the code.
     */
    public static float position(int outcome, int horse, float time) {
        long h = mix(outcome, horse);
        float finish = finish(outcome, horse);
        float waves = 1.5f + (float) ((h >>> 16) & 0xFF) / 255f * 2.0f;
        float amplitude = 0.04f + (float) ((h >>> 24) & 0xFF) / 255f * 0.07f;
        // Scene time is normalised by this horse's own finish, so the winner reaches t = 1 at time
        // 1 while the others are still short of it.
        float t = Math.max(0f, Math.min(1f, time / finish));
        // The wobble fades as (1 - t), so it dies out at the finish and the end position equals t
        // exactly.
        float stride = amplitude * (float) Math.sin(t * waves * Math.PI * 2.0) * (1f - t);
        return Math.max(0f, Math.min(1f, t + stride));
    }
}
