/*
 * Holds one blackjack hand as card indexes in deal order and derives its value, softness, bust and
 * blackjack from them through Card's high value and ace test. toBytes/fromBytes carry the hand as
 * one byte per card, and fromBytes drops entries outside 0..51.
 */
package com.zennotix.casino.game;

import java.util.ArrayList;
import java.util.List;

/**
 * One player box: an ordered list of card indexes plus the value and the
 * blackjack rules over it.
 */
public final class BlackjackHand {

    public static final int TARGET = 21;

    private final List<Integer> cards = new ArrayList<>();

    public void add(int card) {
        cards.add(card);
    }

    public void clear() {
        cards.clear();
    }

    /**
     * Throws on an empty hand.
     */
    public int removeLast() {
        return cards.remove(cards.size() - 1);
    }

    public List<Integer> cards() {
        // Returns an immutable copy, so callers cannot change the hand through it.
        return List.copyOf(cards);
    }

    public int size() {
        return cards.size();
    }

    public int cardAt(int index) {
        return cards.get(index);
    }

    /** Best value: aces count high (11) until that busts, then low (1). */
    public int value() {
        int total = 0;
        int aces = 0;
        for (int card : cards) {
            total += Card.highValue(card);
            if (Card.isAce(card)) aces++;
        }
        // Each ace moved from 11 to 1 takes off 10: A, A, 9 starts at 31 and stops at 21 after one
        // step.
        while (total > TARGET && aces > 0) {
            total -= 10;
            aces--;
        }
        return total;
    }

    /** True when an ace is still counted high. */
    public boolean isSoft() {
        int total = 0;
        int aces = 0;
        for (int card : cards) {
            total += Card.highValue(card);
            if (Card.isAce(card)) aces++;
        }
        while (total > TARGET && aces > 0) {
            total -= 10;
            aces--;
        }
        // Soft when an ace is still counted as 11 after the demotions: A, 6 is soft 17, while A,
        // 6, 9 drops to hard 16.
        return aces > 0;
    }

    public boolean isBust() {
        return value() > TARGET;
    }

    public boolean isBlackjack() {
        // Needs exactly two cards, so a three-card 21 is not a blackjack.
        return cards.size() == 2 && value() == TARGET;
    }

    public byte[] toBytes() {
        final byte[] out = new byte[cards.size()];
        for (int i = 0; i < out.length; i++) out[i] = cards.get(i).byteValue();
        return out;
    }

    public void fromBytes(byte[] data) {
        cards.clear();
        for (byte card : data) {
            if (card >= 0 && card < 52) cards.add((int) card);
        }
    }
}
