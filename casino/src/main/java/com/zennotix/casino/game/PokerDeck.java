package com.zennotix.casino.game;

import java.util.Random;

/**
 * One 52-card deck: every card once, dealt from the top after a shuffle.
 */
public final class PokerDeck {

    private final int[] cards = new int[52];
    private int next;

    public PokerDeck() {
        for (int i = 0; i < cards.length; i++) cards[i] = i;
    }

    /** Restores the full deck in a random order (Fisher-Yates). */
    public void shuffle(Random random) {
        for (int i = 0; i < cards.length; i++) cards[i] = i;
        for (int i = cards.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = cards[i];
            cards[i] = cards[j];
            cards[j] = swap;
        }
        next = 0;
    }

    /** The next card; a hand never needs more than the 52 a deck holds. */
    public int draw() {
        return cards[next++];
    }
}
