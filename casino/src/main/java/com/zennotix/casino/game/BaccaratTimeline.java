package com.zennotix.casino.game;

/**
 * Deal cadence in ticks: the initial four cards, then the third-card draws,
 * player's first.
 */
public final class BaccaratTimeline {

    private BaccaratTimeline() {}

    public static final int FLY = 9;
    public static final int FLIP = 9;
    public static final int ROUND = 200;

    // initial deal P, B, P, B; the player's two cards flip before the banker's
    private static final int[] FIRST_DEAL = { 12, 26, 40, 54 };
    /**
     * Indexed in deal order P, B, P, B: both player cards flip (76, 89) before the banker's (104,
     * 117).
     */
    private static final int[] FIRST_FLIP = { 76, 104, 89, 117 };

    // the third-card draws
    private static final int[] THIRD_DEAL = { 136, 160 };

    /** Tick the k-th card sets off toward its slot. */
    public static int dealTick(int k) {
        // Indexes 4 and above are third cards; any index past 5 reuses the last slot.
        return k < 4 ? FIRST_DEAL[k] : THIRD_DEAL[Math.min(1, k - 4)];
    }

    public static int landTick(int k) {
        return dealTick(k) + FLY;
    }

    public static int flipTick(int k) {
        // Third cards flip 4 ticks after landing: card 4 deals at 136, lands at 145, flips at 149.
        return k < 4 ? FIRST_FLIP[k] : landTick(k) + 4;
    }

    /** Tick the side's last card has finished flipping. */
    public static int totalTick(int[][] order, int who) {
        int last = 0;
        for (int k = 0; k < order.length; k++) {
            // The side's total shows only once its latest flip has fully run FLIP ticks.
            if (order[k][0] == who) last = Math.max(last, flipTick(k) + FLIP);
        }
        return last;
    }

    /** Tick of the {@code cards}-th card's flip plus a short breath. */
    public static int resultTick(int cards) {
        // cards must be at least 1, or index -1 throws.
        return flipTick(cards - 1) + FLIP + 8;
    }
}
