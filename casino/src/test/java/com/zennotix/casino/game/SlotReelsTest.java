/*
 * Checks the slot rules: what a triple pays as a share of the jackpot passed in, the cherry-only
 * partial wins, and how often the weighted reel strip lands on each symbol. Spins use a seeded
 * RandomSource, so the counts repeat from run to run.
 */
package com.zennotix.casino.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

/** The slot reels: the weighted strip and the payout multipliers. */
class SlotReelsTest {

    @Test
    void triplesPayTheirShareOfTheJackpot() {
        // With a jackpot of 40, a triple of symbol s pays shares[s].
        int[] shares = {4, 6, 8, 12, 20, 40};
        for (int s = 0; s < SlotReels.SYMBOLS; s++) {
            assertEquals(shares[s], SlotReels.payoutMultiplier(s, s, s, 40), SlotReels.symbolKey(s));
        }
        // A triple seven pays the whole jackpot, here 500.
        assertEquals(500, SlotReels.payoutMultiplier(SlotReels.SEVEN, SlotReels.SEVEN, SlotReels.SEVEN, 500));
        // With a small jackpot of 5, the cherry triple still pays the floor of 1.
        assertEquals(1, SlotReels.triplePayout(SlotReels.CHERRY, 5), "a triple pays at least 1");
        assertEquals(3, SlotReels.triplePayout(SlotReels.DIAMOND, 10), "30% of 10");
    }

    @Test
    void cherriesPayByCountAndAnythingElseLoses() {
        // Cherries pay one per cherry in any position, and a non-cherry pair without a third match
        // pays nothing.
        assertEquals(2, SlotReels.payoutMultiplier(SlotReels.CHERRY, SlotReels.BELL, SlotReels.CHERRY, 40));
        assertEquals(1, SlotReels.payoutMultiplier(SlotReels.SEVEN, SlotReels.SEVEN, SlotReels.CHERRY, 40));
        assertEquals(0, SlotReels.payoutMultiplier(SlotReels.SEVEN, SlotReels.SEVEN, SlotReels.BELL, 40));
        assertEquals(0, SlotReels.payoutMultiplier(SlotReels.LEMON, SlotReels.GRAPE, SlotReels.DIAMOND, 40));
    }

    @Test
    void theStripMakesLemonsCommonAndTheSevenRarest() {
        RandomSource random = RandomSource.create(7);
        int[] counts = new int[SlotReels.SYMBOLS];
        // With one stop in 16, 16,000 spins should give about 1,000 sevens; the check allows 700
        // to 1300.
        for (int i = 0; i < 16_000; i++) {
            counts[SlotReels.spinOne(random)]++;
        }
        // 3, 4, 3, 3, 2 and 1 stops of 16.
        for (int s = 0; s < SlotReels.SYMBOLS; s++) {
            assertTrue(counts[s] > 0, SlotReels.symbolKey(s));
            assertTrue(counts[SlotReels.SEVEN] <= counts[s], "no symbol is rarer than the seven");
            assertTrue(counts[SlotReels.LEMON] >= counts[s], "no symbol is more common than the lemon");
        }
        assertTrue(counts[SlotReels.SEVEN] > 700 && counts[SlotReels.SEVEN] < 1300, "about 1 in 16: " + counts[SlotReels.SEVEN]);
    }
}
