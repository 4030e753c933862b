/*
 * Checks the rules of four quick betting games through their static methods: sic bo payouts over a
 * packed dice code, a seeded horse race's result and payouts, the fortune wheel's segment-to-spot
 * map, and scratch cards drawn from a seeded Random. Each game reduces a round to an int outcome,
 * and payout or isPush answers for one bet against that outcome.
 */
package com.zennotix.casino.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

/** Sic bo, the horse race, the fortune wheel and scratch cards. */
class SpotGamesTest {

    /** The sic bo outcome code of three dice faces 1..6. */
    private static int dice(int a, int b, int c) {
        // Packs three faces in base six: dice(1, 2, 4) = 0 + 6 + 108 = 114, and codes run 0..215.
        return (a - 1) + 6 * (b - 1) + 36 * (c - 1);
    }

    @Test
    void sicBoTriplesLoseSmallAndBig() {
        // 1 + 2 + 4 = 7 is small and pays 1:1, but a triple loses both small and big.
        assertEquals(1, SicBo.payout(SicBo.SMALL, dice(1, 2, 4)));
        assertEquals(0, SicBo.payout(SicBo.SMALL, dice(2, 2, 2)));
        assertEquals(0, SicBo.payout(SicBo.BIG, dice(5, 5, 5)));
        assertEquals(1, SicBo.payout(SicBo.BIG, dice(6, 5, 1)));
        assertEquals(30, SicBo.payout(SicBo.ANY_TRIPLE, dice(5, 5, 5)));
    }

    @Test
    void sicBoSinglesPayPerMatchingDieAndTotalsByTable() {
        // Single bets are numbered by face from SINGLE_FIRST, so + 4 is the bet on five; two fives
        // pay 2.
        int threeFives = SicBo.SINGLE_FIRST + 4;
        assertEquals(2, SicBo.payout(threeFives, dice(5, 1, 5)));
        assertEquals(0, SicBo.payout(threeFives, dice(1, 2, 3)));
        // Total bets start at a total of 4, and dice summing to 4 pay 60. TOTAL_FIRST + 6 is a
        // total of 10 and pays 6 on 3 + 3 + 4.
        int totalFour = SicBo.TOTAL_FIRST;
        assertEquals(4, SicBo.totalOf(totalFour));
        assertEquals(60, SicBo.payout(totalFour, dice(1, 1, 2)));
        assertEquals(6, SicBo.payout(SicBo.TOTAL_FIRST + 6, dice(3, 3, 4)));
        // Index 2 reads the third die, here 3.
        assertEquals(3, SicBo.die(dice(1, 2, 3), 2));
    }

    @Test
    void raceWinnerPaysAndRunnerUpPushes() {
        Random random = new Random(3);
        for (int i = 0; i < 200; i++) {
            // Each seeded roll must name a winner and a different runner-up. The winner pays
            // WIN_PAYS, and the runner-up gets its stake back and nothing more.
            int outcome = HorseRace.roll(random);
            int winner = HorseRace.winner(outcome);
            int second = HorseRace.second(outcome);
            assertTrue(second != winner && second >= 0);
            assertEquals(HorseRace.WIN_PAYS, HorseRace.payout(winner, outcome));
            assertEquals(0, HorseRace.payout(second, outcome));
            assertTrue(HorseRace.isPush(second, outcome));
            assertFalse(HorseRace.isPush(winner, outcome));
            // At 90% of the race the winner is never behind the runner-up.
            assertTrue(HorseRace.position(outcome, winner, 0.9f) >= HorseRace.position(outcome, second, 0.9f));
        }
    }

    @Test
    void fortuneWheelSegmentsMatchTheirSpots() {
        int[] seen = new int[FortuneWheel.SPOTS];
        // Every segment maps to a spot that pays SPOT_PAYS on it, while the next spot pays 0
        // there.
        for (int s = 0; s < FortuneWheel.SEGMENTS; s++) {
            int spot = FortuneWheel.spotOf(s);
            seen[spot]++;
            assertEquals(FortuneWheel.SPOT_PAYS[spot], FortuneWheel.payout(spot, s));
            assertEquals(0, FortuneWheel.payout((spot + 1) % FortuneWheel.SPOTS, s));
        }
        for (int spot = 0; spot < FortuneWheel.SPOTS; spot++) {
            assertEquals(FortuneWheel.segmentsOf(spot), seen[spot]);
        }
        // The first four spots take twenty segments between them.
        assertEquals(20, seen[0] + seen[1] + seen[2] + seen[3]);
    }

    @Test
    void scratchCardShowsExactlyTheWinningTriple() {
        Random random = new Random(11);
        boolean won = false;
        for (int i = 0; i < 500; i++) {
            // A card either loses with no symbol three times, or wins with its tier symbol exactly
            // three times and no other triple.
            ScratchCard.Result r = ScratchCard.draw(random);
            int[] counts = new int[6];
            for (int symbol : r.symbols()) counts[symbol]++;
            int triples = 0;
            for (int c : counts) if (c >= 3) triples++;
            if (r.tier() == 0) {
                assertEquals(0, triples);
                assertEquals(0, r.multiplier());
            } else {
                won = true;
                assertEquals(1, triples);
                assertEquals(3, counts[ScratchCard.TIER_SYMBOL[r.tier()]]);
                assertEquals(ScratchCard.MULTIPLIER[r.tier()], r.multiplier());
            }
        }
        // Seed 11 gives at least one winning card in 500, so the win branch is checked.
        assertTrue(won);
    }
}
