package com.zennotix.casino.game;

import net.minecraft.util.RandomSource;

/**
 * The arcade. Every rule here is pure, so the same outcome can be decided and
 * replayed from the same numbers.
 *
 * <p>All games share one edge (applied as a {@code * 0.97} factor), so it is
 * identical across every game rather than a different rake per game.
 */
public final class Arcade {

    private Arcade() {}

    public static final int PLINKO = 0;
    public static final int COINFLIP = 1;
    public static final int LIMBO = 2;
    public static final int MINES = 3;
    public static final int HILO = 4;
    public static final int GAMES = 5;

    /** Shared house edge, expressed as the fair multiplier scale. */
    private static final double RETURN = 0.97;

    public static String key(int game) {
        return switch (game) {
            case COINFLIP -> "coinflip";
            case LIMBO -> "limbo";
            case MINES -> "mines";
            case HILO -> "hilo";
            default -> "plinko";
        };
    }

    // ---- Plinko -----------------------------------------------------------

    public static final int PLINKO_ROWS = 8;
    /** Bins 0..8, centre-weighted (binomial): centre is common, edges rare. */
    public static final int[] PLINKO_MULT = { 560, 210, 110, 100, 50, 100, 110, 210, 560 };
    /** Stacked-ball counts the player can choose between. */
    public static final int[] PLINKO_BALLS = { 1, 3, 5, 10 };
    public static final int PLINKO_MAX_BALLS = 10;
    public static final float PLINKO_FALL = 1.6f;
    public static final float PLINKO_GAP = 0.32f;

    /** A plinko path is 8 left/right bits packed into an int. */
    public static int plinkoPath(RandomSource random) {
        // The result lies in [0, 255]; bit i set means a right bounce on row i.
        return random.nextInt(1 << PLINKO_ROWS);
    }

    /** Bin a path lands in: the number of right-bounces. */
    public static int plinkoBin(int path) {
        // Masking keeps only the low 8 bits, so a wider int still maps to bin 0..8.
        return Integer.bitCount(path & ((1 << PLINKO_ROWS) - 1));
    }

    // ---- Coin Flip --------------------------------------------------------

    /** Seconds a spin takes, before the result lands. */
    public static final float COINFLIP_SPIN = 1.1f;
    /** Fair two-outcome payout 2.0x with the house edge taken. Win rate is 50%. */
    public static final int COINFLIP_MULT = 194;

    // ---- Limbo ------------------------------------------------------------

    public static final int LIMBO_MIN = 110;
    public static final int LIMBO_MAX = 10_000;

    /**
     * Crash multiplier, fixed-point x100, in {@code [100, 1000000]}. The uniform draw
     * in {@code [0, 1)} is inverted, which makes low crashes common and high crashes
     * rare while the expected value of cashing at any fixed target stays fair up to
     * the house edge.
     */
    public static int limboCrash(RandomSource random) {
        // Clamping 1 - u away from zero avoids division by zero; u = 0.5 gives 0.97 / 0.5 = 1.94x.
        final double center = 0.97 / Math.max(1e-9, 1.0 - random.nextDouble());
        // Floor to hundredths, then clamp: 1.94x becomes 194, and anything below 1.00x becomes
        // 100.
        return (int) Math.min(1_000_000L, Math.max(100L, (long) Math.floor(center * 100.0)));
    }

    /** Seconds the line takes to climb to the crash point. */
    public static float limboTime(int crashHundredths) {
        // Each doubling of the multiplier adds 1.1 s; a 4.00x crash is 2 doublings, so 1.0 + 2.2 =
        // 3.2 s.
        final double doublings = Math.log(Math.max(100, crashHundredths) / 100.0) / Math.log(2);
        // Clamped to [1.6, 5.0] seconds so short crashes still animate and long ones stay bounded.
        return (float) Math.max(1.6, Math.min(5.0, 1.0 + doublings * 1.1));
    }

    // ---- Mines ------------------------------------------------------------

    public static final int MINES_CELLS = 25;
    public static final int MINES_MIN = 1;
    public static final int MINES_MAX = 10;

    /**
     * Random board: {@code mines} bits in a 25-cell mask. Each placement retries up to
     * twice to avoid a cell next to an existing mine.
     */
    public static int minesLayout(RandomSource random, int mines) {
        // With mines above 25 this loop never ends; callers must keep mines within
        // MINES_MIN..MINES_MAX.
        int layout = 0;
        int set = 0;
        while (set < mines) {
            int cell = random.nextInt(MINES_CELLS);
            int attempts = 0;
            // After two retries the cell is used even if it touches a mine, so dense boards still
            // fill.
            while (attempts < 2 && touchesMine(layout, cell)) {
                cell = random.nextInt(MINES_CELLS);
                attempts++;
            }
            // A duplicate cell is skipped without counting, so exactly mines distinct bits end up
            // set.
            if ((layout & (1 << cell)) == 0) {
                layout |= 1 << cell;
                set++;
            }
        }
        return layout;
    }

    private static boolean touchesMine(int layout, int cell) {
        // Cells are numbered row-major on a 5x5 grid: cell 7 is row 1, column 2.
        final int row = cell / 5;
        final int col = cell % 5;
        for (int dr = -1; dr <= 1; dr++)
            for (int dc = -1; dc <= 1; dc++) {
                if (dr == 0 && dc == 0) continue;
                final int r = row + dr;
                final int c = col + dc;
                if (r < 0 || r >= 5 || c < 0 || c >= 5) continue;
                if ((layout & (1 << (r * 5 + c))) != 0) return true;
            }
        return false;
    }

    /** Cumulative multiplier after revealing {@code safe} gems, edge applied. */
    public static int minesMult(int mines, int safe) {
        double mult = 1.0;
        for (int i = 0; i < safe; i++) {
            // Inverse survival odds: with 3 mines, one gem gives 25/22, about 1.136x before the
            // edge.
            mult *= (double) (MINES_CELLS - i) / (MINES_CELLS - mines - i);
        }
        // The edge is applied once to the whole product, not per reveal: 1.136 * 0.97 * 100 floors
        // to 110.
        return (int) Math.floor(mult * RETURN * 100.0);
    }

    // ---- Hi-Lo ------------------------------------------------------------

    /** Rank in {@code [1, 13]} (Ace low), drawn from an infinite deck. */
    public static int hiloCard(RandomSource random) {
        return 1 + random.nextInt(13);
    }

    public static double hiloChance(int card, boolean high) {
        // Equal ranks count for neither side, so a King has no higher winners and an Ace has no
        // lower winners.
        final int winning = high ? 13 - card : card - 1;
        return winning / 13.0;
    }

    /** Next cumulative multiplier after a correct guess (pass unchanged for a push). */
    public static int hiloStep(int mult, double chance) {
        // A zero chance leaves the multiplier unchanged instead of dividing by zero.
        if (chance <= 0) return mult;
        // With chance 6/13 and mult 100, the step gives floor(100 * 0.97 * 13 / 6) = 210.
        return (int) Math.floor(mult * RETURN / chance);
    }

    // ---- shared -----------------------------------------------------------

    /** Seconds a round's animation runs before it settles. */
    public static float animSeconds(int game, int balls, int crash) {
        return switch (game) {
            // Each extra ball adds 0.32 s after the first fall; 3 balls give 1.6 + 0.64 + 0.3 =
            // 2.54 s.
            case PLINKO -> PLINKO_FALL + PLINKO_GAP * (Math.max(1, balls) - 1) + 0.3f;
            case COINFLIP -> COINFLIP_SPIN;
            case LIMBO -> limboTime(crash) + 0.25f;
            default -> 1.2f;
        };
    }

    public static int payout(int bet, int multHundredths) {
        // Rounds down, so a bet of 5 at 194 pays floor(9.7) = 9.
        return (int) Math.floor(bet * (multHundredths / 100.0));
    }
}
