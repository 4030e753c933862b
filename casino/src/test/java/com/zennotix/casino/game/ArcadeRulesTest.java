/*
 * Checks the arcade's payout arithmetic by calling Arcade's static methods directly, with no game
 * session. Multipliers are whole hundredths of the stake, as payout shows. Seeded RandomSource
 * instances keep the random layouts and crash values the same on every run.
 */
package com.zennotix.casino.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

/** The arcade's payout rules: plinko bins, mines and hi-lo multipliers, limbo crashes. */
class ArcadeRulesTest {

    @Test
    void plinkoLandsInTheBinOfItsRightBounces() {
        // The bin is the number of set bits among the low eight bits. 0xFF has eight set bits, so
        // it lands in bin 8.
        assertEquals(0, Arcade.plinkoBin(0));
        assertEquals(8, Arcade.plinkoBin(0xFF));
        // 0b1010_0001 has three set bits. The 0x300 bits lie above the eight rows and are ignored.
        assertEquals(3, Arcade.plinkoBin(0b1010_0001 | 0x300), "only the eight rows count");
        for (int bin = 0; bin <= 8; bin++) {
            assertEquals(Arcade.PLINKO_MULT[bin], Arcade.PLINKO_MULT[8 - bin], "the board is symmetric");
        }
        assertEquals(560, Arcade.PLINKO_MULT[0]);
        // Three balls are two extras, so one ball would take 2.54 minus 2 × 0.32, which is 1.90 s.
        assertEquals(2.54f, Arcade.animSeconds(Arcade.PLINKO, 3, 0), 1e-5f, "each extra ball adds 0.32 s");
    }

    @Test
    void minesPlaceEveryMineAndPayTheInverseOddsLessTheEdge() {
        RandomSource random = RandomSource.create(11);
        for (int mines = Arcade.MINES_MIN; mines <= Arcade.MINES_MAX; mines++) {
            // Each of the 25 cells is one bit, so the bit count is the number of mines placed.
            int layout = Arcade.minesLayout(random, mines);
            assertEquals(mines, Integer.bitCount(layout));
            assertEquals(0, layout >>> Arcade.MINES_CELLS, "mines lie on the 25 cells");
        }
        // Three mines leave 22 safe cells of 25, so the inverse odds are about 1.136. The edge
        // brings that down to 110, or 1.10×.
        assertEquals(110, Arcade.minesMult(3, 1));
        assertEquals(125, Arcade.minesMult(3, 2));
        assertTrue(Arcade.minesMult(10, 1) > Arcade.minesMult(1, 1), "more mines pay more per tile");
    }

    @Test
    void hiLoPaysByTheChanceOfTheGuessAndEqualCardsLose() {
        // No rank is above 13, and none is below 1. For a 7, ranks 8 to 13 give 6 of 13.
        assertEquals(0.0, Arcade.hiloChance(13, true));
        assertEquals(0.0, Arcade.hiloChance(1, false));
        assertEquals(6 / 13.0, Arcade.hiloChance(7, true));
        // The inverse of 6/13 is about 2.17 × 100. The step lands below that, at 210.
        assertEquals(210, Arcade.hiloStep(100, 6 / 13.0));
        assertEquals(150, Arcade.hiloStep(150, 0), "a guess that cannot win changes nothing");
    }

    @Test
    void limboCrashesStayInRangeAndClimbInBoundedTime() {
        RandomSource random = RandomSource.create(5);
        for (int i = 0; i < 500; i++) {
            // In hundredths, 100 is 1.00× and 1,000,000 is 10,000×.
            int crash = Arcade.limboCrash(random);
            assertTrue(crash >= 100 && crash <= 1_000_000, "crash " + crash);
        }
        // Example: 400 is 4×, two doublings, so 1 + 2 × 1.1 = 3.2 s.
        assertEquals(3.2f, Arcade.limboTime(400), 1e-5f, "1 s plus 1.1 s per doubling");
        // The formula alone would give 1 s at 1×, yet 1.6 s is expected. Likewise, 10,000× would
        // give about 15.6 s, yet 5 s is expected.
        assertEquals(1.6f, Arcade.limboTime(100), 1e-5f);
        assertEquals(5.0f, Arcade.limboTime(1_000_000), 1e-5f);
    }

    @Test
    void payoutsRoundDownAndKeysNameTheGames() {
        // 5 × 194 is 970 hundredths, which is 9.70, rounded down to 9.
        assertEquals(9, Arcade.payout(5, 194));
        assertEquals(0, Arcade.payout(8, 0));
        assertEquals("coinflip", Arcade.key(Arcade.COINFLIP));
        assertEquals("hilo", Arcade.key(Arcade.HILO));
        // An id outside the named games falls back to the plinko key.
        assertEquals("plinko", Arcade.key(99));
    }
}
