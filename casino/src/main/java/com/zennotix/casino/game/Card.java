package com.zennotix.casino.game;

/**
 * A playing card as an int 0..51: thirteen ranks per suit, {@code suit * 13 + rank}.
 * Ranks run 0..12 with 0 the ace; suits run spade, heart, diamond, club.
 */
public final class Card {

    private static final String[] LABELS =
            {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

    private Card() {
    }

    /** 0 is the ace, 9 the ten, 10..12 jack, queen, king. */
    public static int rank(int card) {
        return card % 13;
    }

    /** 0 spade, 1 heart, 2 diamond, 3 club. */
    public static int suit(int card) {
        return card / 13;
    }

    /** Blackjack value with the ace high: ace 11, faces 10. */
    public static int highValue(int card) {
        int rank = rank(card);
        return rank == 0 ? 11 : Math.min(10, rank + 1);
    }

    public static boolean isAce(int card) {
        return rank(card) == 0;
    }

    /** Hearts and diamonds. */
    public static boolean isRed(int card) {
        int suit = suit(card);
        return suit == 1 || suit == 2;
    }

    public static String rankLabel(int card) {
        return LABELS[rank(card)];
    }
}
