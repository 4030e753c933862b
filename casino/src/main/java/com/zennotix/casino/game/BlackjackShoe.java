package com.zennotix.casino.game;

import net.minecraft.util.RandomSource;

/**
 * A six-deck shoe: one shuffled stack, reshuffled once it runs low.
 */
public final class BlackjackShoe {

    public static final int DECKS = 6;
    /**
     * DECKS * 52 = 312.
     */
    private static final int TOTAL = 312;

    /** Reshuffle once only this many cards are left. */
    private static final int RESHUFFLE_AT = 78;

    private final int[] cards = new int[TOTAL];
    /**
     * Starting at TOTAL makes a new shoe count as empty, so the first draw shuffles it.
     */
    private int next = TOTAL;

    public void shuffle(RandomSource random) {
        // Each of the 52 card indexes appears DECKS times before the Fisher-Yates pass.
        for (int i = 0; i < TOTAL; i++) cards[i] = i % 52;
        for (int i = TOTAL - 1; i > 0; i--) {
            final int j = random.nextInt(i + 1);
            final int swap = cards[i];
            cards[i] = cards[j];
            cards[j] = swap;
        }
        next = 0;
    }

    public boolean needsShuffle() {
        // True once 234 cards are dealt, leaving 78 or fewer.
        return next >= TOTAL - RESHUFFLE_AT;
    }

    /** Deals the next card, shuffling a fresh shoe when this one is empty. */
    public int draw(RandomSource random) {
        if (next >= TOTAL) shuffle(random);
        return cards[next++];
    }

    public int remaining() {
        return TOTAL - next;
    }

    /** Stacks the next cards in order. */
    public void stack(RandomSource random, int... nextCards) {
        // Reshuffles first so the stacked cards are not lost to a later reshuffle and fit in the
        // array.
        if (needsShuffle() || next + nextCards.length > TOTAL) shuffle(random);
        for (int i = 0; i < nextCards.length; i++) {
            // floorMod maps any int, negative ones included, into 0..51.
            cards[next + i] = Math.floorMod(nextCards[i], 52);
        }
    }

    public int[] save() {
        final int[] out = new int[TOTAL + 1];
        // Slot 0 holds the draw position and slots 1..312 hold the shoe order.
        out[0] = next;
        System.arraycopy(cards, 0, out, 1, TOTAL);
        return out;
    }

    public void load(int[] data) {
        if (data == null || data.length != TOTAL + 1) {
            // Bad data marks the shoe empty so the next draw shuffles it.
            next = TOTAL;
            return;
        }
        // Clamped to [0, TOTAL] so a corrupt position cannot index past the array.
        next = Math.max(0, Math.min(TOTAL, data[0]));
        System.arraycopy(data, 1, cards, 0, TOTAL);
    }
}
