package com.zennotix.casino.game;

/**
 * Classic hand ranking rendered down to one comparable int: the score packs
 * the category above five kicker nibbles, so any two scores compare
 * correctly as plain integers.
 */
public final class PokerHands {

    public static final int HIGH_CARD = 0;

    public static final int PAIR = 1;

    public static final int TWO_PAIR = 2;

    public static final int TRIPS = 3;

    public static final int STRAIGHT = 4;

    public static final int FLUSH = 5;

    public static final int FULL_HOUSE = 6;

    public static final int QUADS = 7;

    public static final int STRAIGHT_FLUSH = 8;

    /** A-K-Q-J-T suited. */
    public static final int ROYAL_FLUSH = 9;

    public static final int CATEGORIES = 10;

    private PokerHands() {
    }

    /** Rank as a value where A is 14 and 2 is 2. */
    public static int value(int card) {
        int rank = Card.rank(card);
        // Rank 0 is the ace, so it maps to 14 and ranks above the king.
        return rank == 0 ? 14 : rank + 1;
    }

    public static int category(int score) {
        // A negative score means no cards at all, which is reported as high card. Any category
        // bits above 9 are clamped to royal flush.
        return score < 0 ? HIGH_CARD : Math.min(ROYAL_FLUSH, score >>> 20);
    }

    /** The dominant value (quad/trip/pair rank, a straight's top card, or the high card). */
    public static int primaryValue(int score) {
        // The nibble holds 2..14, so this returns the first kicker value.
        return score < 0 ? 0 : (score >>> 16) & 0xF;
    }

    /** Best five of {@code count} cards by exhaustive subset scoring; fewer than five are scored by groups. */
    public static int best(int[] cards, int count) {
        if (count <= 0) {
            // -1 sorts below every real score, including high card.
            return -1;
        }
        if (count < 5) {
            return scorePartial(cards, count);
        }
        int best = -1;
        // The loop bounds leave room for the later indices, so each 5-subset is visited once.
        // Seven cards give 21 subsets.
        for (int a = 0; a < count - 4; a++) {
            for (int b = a + 1; b < count - 3; b++) {
                for (int c = b + 1; c < count - 2; c++) {
                    for (int d = c + 1; d < count - 1; d++) {
                        for (int e = d + 1; e < count; e++) {
                            int score = score5(cards[a], cards[b], cards[c], cards[d], cards[e]);
                            if (score > best) {
                                best = score;
                            }
                        }
                    }
                }
            }
        }
        return best;
    }

    /** Index mask of the best five among {@code count} (< 5 uses every card). */
    public static int bestMask(int[] cards, int count) {
        if (count < 5) {
            // With fewer than five cards, every index is selected; five cards give 0b11111. A
            // negative count gives 0.
            return (1 << Math.max(0, count)) - 1;
        }
        int best = -1;
        int mask = 0;
        for (int a = 0; a < count - 4; a++) {
            for (int b = a + 1; b < count - 3; b++) {
                for (int c = b + 1; c < count - 2; c++) {
                    for (int d = c + 1; d < count - 1; d++) {
                        for (int e = d + 1; e < count; e++) {
                            int score = score5(cards[a], cards[b], cards[c], cards[d], cards[e]);
                            if (score > best) {
                                best = score;
                                // Only a strictly better score replaces the mask, so among equal
                                // scores the first subset found wins.
                                mask = (1 << a) | (1 << b) | (1 << c) | (1 << d) | (1 << e);
                            }
                        }
                    }
                }
            }
        }
        return mask;
    }

    /** Score exactly five cards. */
    public static int score5(int c0, int c1, int c2, int c3, int c4) {
        int[] values = {value(c0), value(c1), value(c2), value(c3), value(c4)};
        sortDescending(values, 5);
        int suit = Card.suit(c0);
        boolean flush = Card.suit(c1) == suit && Card.suit(c2) == suit && Card.suit(c3) == suit && Card.suit(c4) == suit;
        boolean distinct = values[0] != values[1] && values[1] != values[2] && values[2] != values[3]
                && values[3] != values[4];
        int straightTop = 0;
        if (distinct) {
            // Five distinct values spanning exactly 4 form a straight, for example 9-8-7-6-5.
            if (values[0] - values[4] == 4) {
                straightTop = values[0];
            } else if (values[0] == 14 && values[1] == 5 && values[4] == 2) {
                straightTop = 5; // wheel: A-5-4-3-2
            }
        }
        if (straightTop > 0) {
            if (flush) {
                // A royal is a straight flush with ace high; the suited wheel (top 5) is never royal.
                return pack(straightTop == 14 ? ROYAL_FLUSH : STRAIGHT_FLUSH, straightTop, 0, 0, 0, 0);
            }
            return pack(STRAIGHT, straightTop, 0, 0, 0, 0);
        }
        if (flush) {
            // All five values act as kickers, so two flushes compare card by card.
            return pack(FLUSH, values[0], values[1], values[2], values[3], values[4]);
        }
        return scoreGroups(values, 5);
    }

    /** Best-effort score of a partial hand: groups only, kickers by rank. */
    private static int scorePartial(int[] cards, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = value(cards[i]);
        }
        sortDescending(values, count);
        return scoreGroups(values, count);
    }

    private static int scoreGroups(int[] sorted, int count) {
        // Run-length encode by value (input sorted descending).
        int[] groupValue = new int[count];
        int[] groupSize = new int[count];
        int groups = 0;
        for (int i = 0; i < count; i++) {
            if (groups > 0 && groupValue[groups - 1] == sorted[i]) {
                groupSize[groups - 1]++;
            } else {
                groupValue[groups] = sorted[i];
                groupSize[groups] = 1;
                groups++;
            }
        }
        // Stable-sort the groups by size desc (ties keep rank order from the
        // already value-desc sorted input).
        for (int i = 1; i < groups; i++) {
            int v = groupValue[i];
            int s = groupSize[i];
            int j = i - 1;
            // Strict < keeps equal-size groups in their value order. A two-pair hand therefore
            // lists the higher pair first.
            while (j >= 0 && groupSize[j] < s) {
                groupValue[j + 1] = groupValue[j];
                groupSize[j + 1] = groupSize[j];
                j--;
            }
            groupValue[j + 1] = v;
            groupSize[j + 1] = s;
        }
        int category;
        if (groupSize[0] == 4) {
            category = QUADS;
        } else if (groupSize[0] == 3) {
            // In a 5-card hand, trips plus a second group of size 2 means a full house.
            category = groups > 1 && groupSize[1] == 2 ? FULL_HOUSE : TRIPS;
        } else if (groupSize[0] == 2) {
            category = groups > 1 && groupSize[1] == 2 ? TWO_PAIR : PAIR;
        } else {
            category = HIGH_CARD;
        }
        int[] kickers = new int[5];
        // The kickers are group values in order (dominant group first), and unused slots stay 0.
        for (int i = 0; i < Math.min(5, groups); i++) {
            kickers[i] = groupValue[i];
        }
        return pack(category, kickers[0], kickers[1], kickers[2], kickers[3], kickers[4]);
    }

    private static int pack(int category, int k0, int k1, int k2, int k3, int k4) {
        // The category sits in bits 20 and up, with five 4-bit kickers below it. Values up to 14
        // fit in a nibble.
        return (category << 20) | (k0 << 16) | (k1 << 12) | (k2 << 8) | (k3 << 4) | k4;
    }

    private static void sortDescending(int[] values, int count) {
        for (int i = 1; i < count; i++) {
            int v = values[i];
            int j = i - 1;
            while (j >= 0 && values[j] < v) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = v;
        }
    }
}
