/*
 * Checks the card-rule classes with fixed hands and seeded randomness: blackjack totals and the
 * multi-deck shoe, poker scoring, best-of-seven selection and pot splitting, the poker deck, and
 * baccarat drawing and payouts. Cards are plain ints 0..51 built by card() as suit * 13 + rank -
 * 1. Each test passes them straight to static methods or small objects and compares the result
 * with totals worked out by hand. No state is shared between tests, and the shoe, deck and
 * baccarat cases use fixed seeds so every run sees the same cards.
 */
package com.zennotix.casino.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

/** Blackjack totals, poker ranking and pots, and baccarat drawing: the card rules. */
class CardGamesTest {

    /** Card id from a rank 1..13 (ace 1) and a suit 0..3 (spade, heart, diamond, club). */
    private static int card(int rank, int suit) {
        // The ace of spades is 0 and the king of clubs 51; card(10, 1) = 13 + 9 = 22.
        return suit * 13 + rank - 1;
    }

    /**
     * Every card goes in suit 0, since a blackjack total depends only on rank.
     */
    private static BlackjackHand hand(int... ranks) {
        BlackjackHand hand = new BlackjackHand();
        for (int r : ranks) hand.add(card(r, 0));
        return hand;
    }

    @Test
    void blackjackTotalsCountAcesHighUntilTheyBust() {
        assertTrue(hand(1, 13).isBlackjack());
        // The ace counted high plus the king's ten makes 21 on two cards, which is what makes it a
        // blackjack.
        assertEquals(21, hand(1, 13).value());
        BlackjackHand softSeventeen = hand(1, 6);
        // Ace as 11 plus 6 is 17 with the ace still counted high, hence soft.
        assertEquals(17, softSeventeen.value());
        assertTrue(softSeventeen.isSoft());
        // With two aces and a nine, one ace counts high and one low: 11 + 1 + 9 = 21. Both high
        // would be 31.
        assertEquals(21, hand(1, 1, 9).value());
        assertFalse(hand(1, 1, 9).isBlackjack(), "three cards are never a blackjack");
        // Counting the ace high would make 23 and bust, so it drops to 1: 1 + 5 + 7 = 13, a hard
        // total.
        assertEquals(13, hand(1, 5, 7).value());
        assertFalse(hand(1, 5, 7).isSoft());
        // Ten, queen and two make 22, over 21.
        assertTrue(hand(10, 12, 2).isBust());
        assertEquals(20, hand(11, 12).value(), "faces count ten");
    }

    @Test
    void theShoeHoldsSixDecksAndReshufflesWhenLow() {
        // A fixed seed keeps the draw order the same on every run.
        RandomSource random = RandomSource.create(5);
        BlackjackShoe shoe = new BlackjackShoe();
        assertTrue(shoe.needsShuffle(), "a new shoe counts as empty");
        shoe.shuffle(random);
        int[] seen = new int[52];
        // 234 draws take 312 cards down to 78. The shoe must not ask for a shuffle before any of
        // them, and must ask once 78 are left.
        for (int i = 0; i < 234; i++) {
            assertFalse(shoe.needsShuffle(), "after " + i + " cards");
            seen[shoe.draw(random)]++;
        }
        assertTrue(shoe.needsShuffle(), "78 cards left");
        while (shoe.remaining() > 0) seen[shoe.draw(random)]++;
        // After draining the shoe, each of the 52 ids has come out DECKS times, which with 312
        // cards is six each.
        for (int count : seen) assertEquals(BlackjackShoe.DECKS, count);
        // Stacking on an empty shoe first refills it to 312, then puts 0, 51 and -1 on top in that
        // order.
        shoe.stack(random, 0, 51, -1);
        assertEquals(312, shoe.remaining(), "an empty shoe reshuffles before stacking");
        assertEquals(0, shoe.draw(random));
        assertEquals(51, shoe.draw(random));
        assertEquals(51, shoe.draw(random), "-1 wraps to the last card");
        // A shoe loaded from another shoe's saved state deals the same next card.
        BlackjackShoe copy = new BlackjackShoe();
        copy.load(shoe.save());
        assertEquals(shoe.draw(random), copy.draw(random));
        // An array of three zeros is not a valid save, so load leaves the shoe with nothing to
        // draw.
        copy.load(new int[3]);
        assertEquals(0, copy.remaining(), "bad data leaves the shoe empty");
    }

    @Test
    void pokerCategoriesRankInOrder() {
        // An ace-high straight flush in hearts must get the top category, one above a plain
        // straight flush.
        int royal = PokerHands.score5(card(1, 1), card(13, 1), card(12, 1), card(11, 1), card(10, 1));
        int straightFlush = PokerHands.score5(card(9, 2), card(13, 2), card(12, 2), card(11, 2), card(10, 2));
        int quads = PokerHands.score5(card(4, 0), card(4, 1), card(4, 2), card(4, 3), card(2, 0));
        int fullHouse = PokerHands.score5(card(3, 0), card(3, 1), card(3, 2), card(2, 3), card(2, 0));
        int flush = PokerHands.score5(card(2, 3), card(5, 3), card(9, 3), card(11, 3), card(13, 3));
        // A-2-3-4-5 in mixed suits counts as a straight and ranks under the flush.
        int wheel = PokerHands.score5(card(1, 0), card(2, 1), card(3, 2), card(4, 3), card(5, 0));
        int trips = PokerHands.score5(card(7, 0), card(7, 1), card(7, 2), card(2, 3), card(9, 0));
        int twoPair = PokerHands.score5(card(7, 0), card(7, 1), card(2, 2), card(2, 3), card(9, 0));
        int pair = PokerHands.score5(card(7, 0), card(7, 1), card(3, 2), card(2, 3), card(9, 0));
        int high = PokerHands.score5(card(7, 0), card(4, 1), card(3, 2), card(2, 3), card(9, 0));
        // The array runs from the lowest category to the highest, so index i must equal the
        // category and each score must beat the one before it.
        int[] order = {high, pair, twoPair, trips, wheel, flush, fullHouse, quads, straightFlush, royal};
        for (int i = 0; i < order.length; i++) {
            assertEquals(i, PokerHands.category(order[i]));
            if (i > 0) assertTrue(order[i] > order[i - 1]);
        }
        // The ace plays low in the wheel, so that straight is led by the five, not the ace.
        assertEquals(5, PokerHands.primaryValue(wheel), "the wheel is a five-high straight");
    }

    @Test
    void pokerTiesFallToKickersAndBestOfSeven() {
        // Both hands hold a pair of eights with a 3 and a 2; only the top kicker, ace or king,
        // differs.
        int pairAceKicker = PokerHands.score5(card(8, 0), card(8, 1), card(1, 2), card(3, 3), card(2, 0));
        int pairKingKicker = PokerHands.score5(card(8, 2), card(8, 3), card(13, 2), card(3, 1), card(2, 1));
        assertTrue(pairAceKicker > pairKingKicker);
        // The same ranks as the ace-kicker hand, in other suits, must score exactly the same.
        int sameOtherSuits = PokerHands.score5(card(8, 2), card(8, 3), card(1, 0), card(3, 0), card(2, 3));
        assertEquals(pairAceKicker, sameOtherSuits, "suits never break a tie");
        // Five spades sit at indices 0, 2, 3, 5 and 6 (2, 5, 9, J, 3), and the kings of hearts and
        // diamonds make a pair.
        int[] seven = {card(2, 0), card(13, 1), card(5, 0), card(9, 0), card(13, 2), card(11, 0), card(3, 0)};
        assertEquals(PokerHands.FLUSH, PokerHands.category(PokerHands.best(seven, 7)));
        // bestMask sets bit i for each seven[i] in the chosen five: bits 0, 2, 3, 5 and 6 give
        // 0b1101101.
        assertEquals(0b1101101, PokerHands.bestMask(seven, 7));
        // With a count of 5 only the first five cards are scored: 2, K, 5, 9, K hold no flush, so
        // the pair of kings is best.
        assertEquals(PokerHands.PAIR, PokerHands.category(PokerHands.best(seven, 5)));
    }

    @Test
    void sidePotsPayOnlyWhatEachPlayerCovered() {
        // Seat 0 is all in for 50 with the best hand; seats 1 and 2 put in 100 each.
        PokerPots.Result r = PokerPots.split(new int[]{50, 100, 100}, new boolean[3], new int[]{900, 500, 400}, 0);
        // Higher scores win: 900, 500, 400. The 50 each from all three seats makes a 150 pot that
        // seat 0 takes, and the other 50 each from seats 1 and 2 makes a 100 side pot that seat 1
        // wins over seat 2.
        assertEquals(150, r.won()[0]);
        assertEquals(100, r.won()[1]);
        assertEquals(0, r.won()[2]);
        assertTrue(r.winner()[0] && r.winner()[1]);
    }

    @Test
    void foldedHandsWinNothingAndTiesSplitWithOddChipsInSeatOrder() {
        // Seat 1 folded with the top score. The 21 from each of the three seats makes 63, shared
        // by the tied seats 0 and 2 as 31 each plus an odd chip. The next 20 from seats 0 and 1
        // makes 40, and only seat 0 can take it.
        PokerPots.Result fold = PokerPots.split(new int[]{41, 41, 21}, new boolean[]{false, true, false},
                new int[]{100, 999, 100}, 2);
        assertEquals(0, fold.won()[1], "a fold loses even the best hand");
        assertEquals(32, fold.won()[2], "the odd chip goes to the first winner from firstSeat");
        assertEquals(31 + 40, fold.won()[0]);
        // Seat 1 folded, so seat 0 takes both stakes, 30 + 10, without a showdown.
        PokerPots.Result alone = PokerPots.split(new int[]{30, 10}, new boolean[]{false, true}, new int[]{1, 2}, 0);
        assertEquals(40, alone.won()[0]);
        assertFalse(alone.winner()[0], "an uncontested pot is not a showdown win");
    }

    @Test
    void pokerDeckDealsEachCardOnce() {
        PokerDeck deck = new PokerDeck();
        // After a seeded shuffle, 52 draws must give 52 different ids, all in range.
        deck.shuffle(new Random(7));
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 52; i++) seen.add(deck.draw());
        assertEquals(52, seen.size());
        assertTrue(seen.stream().allMatch(c -> c >= 0 && c < 52));
    }

    @Test
    void baccaratDrawsByTheTableau() {
        for (int seed = 0; seed < 2000; seed++) {
            // deal depends only on the seed, so payout and isPush below can replay the same hand
            // from it.
            Baccarat.Hand h = Baccarat.deal(seed);
            int p = Baccarat.total(new int[]{h.player()[0], h.player()[1]});
            int b = Baccarat.total(new int[]{h.banker()[0], h.banker()[1]});
            // A two-card 8 or 9 on either side is a natural, and then neither side draws.
            boolean natural = p >= 8 || b >= 8;
            // Without a natural, the player takes a third card exactly when the two-card total is
            // 5 or less.
            assertEquals(!natural && p <= 5, h.playerCount() == 3, "player third card, seed " + seed);
            if (natural) assertEquals(2, h.bankerCount());
            // If the player stood, the banker draws on 0 to 5 and stands on 6 or 7.
            if (!natural && h.playerCount() == 2) assertEquals(b <= 5, h.bankerCount() == 3);
            // A banker on 6 after a player draw takes a card only when the player's third card is
            // worth 6 or 7.
            if (!natural && h.playerCount() == 3 && b == 6) {
                int third = Baccarat.points(h.player()[2]);
                assertEquals(third == 6 || third == 7, h.bankerCount() == 3);
            }
            // A player bet pays 1:1 on a player win and nothing otherwise, and a tie pushes it.
            assertEquals(h.winner() == Baccarat.PLAYER ? 1 : 0, Baccarat.payout(Baccarat.PLAYER, seed));
            assertEquals(h.winner() == Baccarat.TIE, Baccarat.isPush(Baccarat.PLAYER, seed));
        }
        // Tens and faces count 0 points, an ace 1.
        assertEquals(0, Baccarat.points(card(13, 0)));
        assertEquals(0, Baccarat.points(card(10, 0)));
        assertEquals(1, Baccarat.points(card(1, 3)));
    }

    @Test
    void baccaratDragonPushesTheBankerBet() {
        // Searches the seeds for a banker win on a three-card 7 and checks the first one found.
        for (int seed = 0; seed < 20000; seed++) {
            Baccarat.Hand h = Baccarat.deal(seed);
            boolean dragon = h.winner() == Baccarat.BANKER && h.bankerCount() == 3 && h.bankerTotal() == 7;
            if (dragon) {
                // On that hand the banker bet pays nothing and is pushed back, while the dragon
                // bet pays 40 to one.
                assertEquals(0, Baccarat.payout(Baccarat.BANKER, seed));
                assertTrue(Baccarat.isPush(Baccarat.BANKER, seed));
                assertEquals(40, Baccarat.payout(Baccarat.DRAGON, seed));
                return;
            }
        }
        // Reached only if no seed below 20000 dealt such a hand.
        throw new AssertionError("no dragon in 20000 deals");
    }
}
