/*
 * Checks the single-zero roulette rules: the wheel order and its inverse lookup, which bets zero
 * beats, how the outside bets divide 1..36, how inside bets pack their numbers into one int value,
 * and the to-one payouts. wins takes the pocket and that value. Each bet type reads the value in
 * its own way: as a dozen or column index, a split or corner code, or a street row.
 */
package com.zennotix.casino.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Roulette bet types on the single-zero wheel. */
class RouletteRulesTest {

    @Test
    void wheelHoldsEveryPocketOnceAndIndexesItsOrder() {
        // Sorting a copy and finding exactly 0..36 proves each pocket appears once, and
        // pocketIndex must invert the order.
        int[] sorted = RouletteWheel.WHEEL_ORDER.clone();
        Arrays.sort(sorted);
        for (int n = 0; n <= 36; n++) {
            assertEquals(n, sorted[n]);
            assertEquals(n, RouletteWheel.WHEEL_ORDER[RouletteWheel.pocketIndex(n)]);
        }
    }

    @Test
    void zeroLosesEveryOutsideBet() {
        for (BetType type : new BetType[]{BetType.RED, BetType.BLACK, BetType.EVEN, BetType.ODD,
                BetType.LOW, BetType.HIGH}) {
            assertFalse(type.wins(0, 0), type.name());
        }
        // Dozen and column values 0, 1 and 2 all lose on zero too.
        for (int v = 0; v < 3; v++) {
            assertFalse(BetType.DOZEN.wins(0, v));
            assertFalse(BetType.COLUMN.wins(0, v));
        }
        assertTrue(BetType.STRAIGHT.wins(0, 0));
    }

    @Test
    void outsideBetsSplitTheNumbersEvenly() {
        int red = 0;
        int black = 0;
        for (int n = 1; n <= 36; n++) {
            // The XOR means exactly one bet of each pair wins on every number.
            assertTrue(BetType.RED.wins(n, 0) ^ BetType.BLACK.wins(n, 0), "colour of " + n);
            if (BetType.RED.wins(n, 0)) red++; else black++;
            assertTrue(BetType.EVEN.wins(n, 0) ^ BetType.ODD.wins(n, 0));
            assertTrue(BetType.LOW.wins(n, 0) ^ BetType.HIGH.wins(n, 0));
        }
        assertEquals(18, red);
        assertEquals(18, black);
        assertTrue(BetType.RED.wins(1, 0) && BetType.RED.wins(36, 0) && BetType.BLACK.wins(2, 0));
        // Value 0 covers 1..12, 1 covers 13..24 and 2 covers 25..36; these are the boundary
        // pockets.
        assertTrue(BetType.DOZEN.wins(12, 0) && BetType.DOZEN.wins(13, 1) && BetType.DOZEN.wins(36, 2));
        // Column v holds each n with (n - 1) % 3 == v, so 1, 35 and 36 land in columns 0, 1 and 2.
        assertTrue(BetType.COLUMN.wins(1, 0) && BetType.COLUMN.wins(35, 1) && BetType.COLUMN.wins(36, 2));
    }

    @Test
    void insideBetsCoverTheirNumbers() {
        // The split code ignores argument order, and numbers returns the pair ascending; 17 and 20
        // sit one row apart.
        assertArrayEquals(new int[]{17, 20}, BetType.SPLIT.numbers(BetType.splitValue(20, 17)));
        assertArrayEquals(new int[]{2, 3}, BetType.SPLIT.numbers(BetType.splitValue(2, 3)));
        assertArrayEquals(new int[]{0, 2}, BetType.SPLIT.numbers(BetType.splitValue(0, 2)));
        // 3 ends a row and 4 starts the next, so no code exists for them.
        assertEquals(-1, BetType.splitValue(3, 4), "3 and 4 are not side by side");
        // A corner is coded from its lowest number; 3 sits at a row's end, so it has no corner.
        assertArrayEquals(new int[]{5, 6, 8, 9}, BetType.CORNER.numbers(BetType.cornerValue(5)));
        assertEquals(-1, BetType.cornerValue(3));
        // Street v covers 3v + 1 to 3v + 3, so 11 is the last row and 12 is out of range. A six
        // line is streets v and v + 1.
        assertArrayEquals(new int[]{34, 35, 36}, BetType.STREET.numbers(11));
        assertArrayEquals(new int[]{31, 32, 33, 34, 35, 36}, BetType.SIX_LINE.numbers(10));
        assertTrue(BetType.CORNER.wins(9, BetType.cornerValue(5)));
        assertFalse(BetType.CORNER.wins(7, BetType.cornerValue(5)));
        assertEquals(0, BetType.STREET.numbers(12).length, "out of range value");
    }

    @Test
    void payoutsAreToOne() {
        // Winnings per unit staked, not counting the stake returned.
        assertEquals(35, BetType.STRAIGHT.payout());
        assertEquals(17, BetType.SPLIT.payout());
        assertEquals(11, BetType.STREET.payout());
        assertEquals(8, BetType.CORNER.payout());
        assertEquals(5, BetType.SIX_LINE.payout());
        assertEquals(2, BetType.DOZEN.payout());
        assertEquals(1, BetType.RED.payout());
    }
}
