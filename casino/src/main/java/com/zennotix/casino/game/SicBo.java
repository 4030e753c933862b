package com.zennotix.casino.game;

import java.util.Random;

/**
 * Sic Bo: three dice and twenty-three betting spots, each with a fixed payout.
 * The engine is pure and seeded through a {@link Random}.
 *
 * <h2>Outcome code</h2>
 * A roll is one int {@code d1 + 6·d2 + 36·d3} in [0, 216), with dice
 * stored 0-based.
 *
 * <h2>Spots</h2>
 * <ul>
 *   <li>0 SMALL / 1 BIG — total 4..10 / 11..17, suppressed on any triple</li>
 *   <li>2..7 SINGLE 1..6 — each matching die pays 1:1; three matches pay 3:1</li>
 *   <li>8 ANY TRIPLE — pays 30:1</li>
 *   <li>9..22 TOTAL 4..17 — the fixed 3-die table, payouts highest at the ends</li>
 * </ul>
 */
public final class SicBo {

    public static final int SMALL = 0;

    public static final int BIG = 1;

    public static final int SINGLE_FIRST = 2;

    public static final int ANY_TRIPLE = 8;

    public static final int TOTAL_FIRST = 9;

    public static final int SPOTS = 23;

    /** Outcome-code space: the three-dice product. */
    public static final int OUTCOMES = 216;

    /** Payout multiplier (profit per unit) of totals 4..17, index = total - 4. */
    private static final int[] TOTAL_PAYS = {60, 30, 17, 12, 8, 6, 6, 6, 6, 8, 12, 17, 30, 60};

    private static final int TRIPLE_PAYS = 30;

    private SicBo() {
    }

    public static int roll(Random random) {
        return random.nextInt(OUTCOMES);
    }

    /** Face on {@code index} (0..2) of an outcome, 1..6. */
    public static int die(int outcome, int index) {
        // floorMod wraps any int into the 216 codes, so negative outcomes still decode.
        int code = Math.floorMod(outcome, OUTCOMES);
        for (int i = 0; i < index; i++) {
            // Dividing by 6 once per index moves to the next base-6 digit. Code 42 decodes to
            // faces 1, 2, 2.
            code /= 6;
        }
        return (code % 6) + 1;
    }

    public static int total(int outcome) {
        return die(outcome, 0) + die(outcome, 1) + die(outcome, 2);
    }

    public static boolean isTriple(int outcome) {
        return die(outcome, 0) == die(outcome, 1) && die(outcome, 1) == die(outcome, 2);
    }

    public static int totalOf(int spot) {
        // Spot 9 maps to total 4 and spot 22 to total 17.
        return spot - TOTAL_FIRST + 4;
    }

    public static int faceOf(int spot) {
        return spot - SINGLE_FIRST + 1;
    }

    /** Profit multiplier for a staked spot under an outcome (0 = the stake is lost). */
    public static int payout(int spot, int outcome) {
        int total = total(outcome);
        boolean triple = isTriple(outcome);
        if (spot == SMALL) {
            // A triple loses SMALL and BIG even when its total is in range, for example 2-2-2.
            return !triple && total >= 4 && total <= 10 ? 1 : 0;
        }
        if (spot == BIG) {
            return !triple && total >= 11 && total <= 17 ? 1 : 0;
        }
        if (spot >= SINGLE_FIRST && spot < ANY_TRIPLE) {
            int face = faceOf(spot);
            int hits = 0;
            for (int i = 0; i < 3; i++) {
                if (die(outcome, i) == face) {
                    hits++;
                }
            }
            // The return value is the number of matches, 0..3, which is also the multiplier.
            return hits; // 1:1 per matching die, stake lost on none
        }
        if (spot == ANY_TRIPLE) {
            return triple ? TRIPLE_PAYS : 0;
        }
        if (spot >= TOTAL_FIRST && spot < SPOTS) {
            // Only totals 4..17 have spots. Totals 3 and 18 can only be won through ANY_TRIPLE or
            // a single.
            return total == totalOf(spot) ? TOTAL_PAYS[spot - TOTAL_FIRST] : 0;
        }
        return 0;
    }

    /** Upper bound on a spot's multiplier. */
    public static int maxPayout(int spot) {
        if (spot == SMALL || spot == BIG) {
            return 1;
        }
        if (spot >= SINGLE_FIRST && spot < ANY_TRIPLE) {
            // Three matching dice pay 3, matching payout's hit count.
            return 3;
        }
        if (spot == ANY_TRIPLE) {
            return TRIPLE_PAYS;
        }
        if (spot >= TOTAL_FIRST && spot < SPOTS) {
            return TOTAL_PAYS[spot - TOTAL_FIRST];
        }
        return 0;
    }
}
