package com.zennotix.casino.game;

import java.util.Random;

/**
 * A Monte-Carlo poker player: equity estimated by seeded sampling, then a
 * pot-odds call/fold/raise choice. The sampler is pure over a {@link Random},
 * so the bot's play stays deterministically testable.
 */
public final class PokerBot {

    public enum Move { FOLD, CHECK_CALL, RAISE }

    public record Decision(Move move, int raiseBy) {
    }

    private static final int ITERATIONS = 240;

    private PokerBot() {
    }

    /**
     * Equity of {@code hole} on {@code board} (0..5 cards) versus {@code
     * opponents} unknown hands, by sampling: the board is completed from the
     * unseen deck and every hand scored as its best five of seven; a tie
     * counts as {@code 1/(ties+1)} of a win. Always an estimate over
     * {@code iterations} samples.
     */
    public static double equity(int[] hole, int[] board, int boardCount, int opponents, Random random,
                                int iterations) {
        // The opponent count is clamped to 1..8. With 8 foes and an empty board, 21 draws fit in
        // the 50 unseen cards.
        int foes = Math.max(1, Math.min(8, opponents));
        // Known cards are removed so sampling never deals a duplicate. Card ids must lie in 0..51.
        boolean[] seen = new boolean[52];
        seen[hole[0]] = true;
        seen[hole[1]] = true;
        for (int i = 0; i < boardCount; i++) {
            seen[board[i]] = true;
        }
        int[] deck = new int[52];
        int size = 0;
        for (int c = 0; c < 52; c++) {
            if (!seen[c]) {
                deck[size++] = c;
            }
        }
        int draws = (5 - boardCount) + foes * 2;
        int[] mine = new int[7];
        int[] rival = new int[7];
        double wins = 0;
        for (int it = 0; it < iterations; it++) {
            // Only the first draws slots are shuffled. Every iteration reshuffles from the
            // previous order, which keeps the samples uniform.
            for (int i = 0; i < draws; i++) { // partial Fisher-Yates
                int j = i + random.nextInt(size - i);
                int t = deck[i];
                deck[i] = deck[j];
                deck[j] = t;
            }
            int idx = 0;
            for (int i = 0; i < 5; i++) {
                // Known board cards come first, and the deck supplies the rest from index 0. idx
                // then continues into the foes' hole cards.
                int card = i < boardCount ? board[i] : deck[idx++];
                mine[i] = card;
                rival[i] = card;
            }
            mine[5] = hole[0];
            mine[6] = hole[1];
            int ours = PokerHands.best(mine, 7);
            boolean lost = false;
            int ties = 0;
            // The loop stops at the first foe who beats us, because one loss already zeroes this
            // sample.
            for (int f = 0; f < foes && !lost; f++) {
                rival[5] = deck[idx++];
                rival[6] = deck[idx++];
                int theirs = PokerHands.best(rival, 7);
                if (theirs > ours) {
                    lost = true;
                } else if (theirs == ours) {
                    ties++;
                }
            }
            if (!lost) {
                // A three-way tie (ties = 2) adds 1/3 of a win.
                wins += 1.0 / (ties + 1);
            }
        }
        return wins / iterations;
    }

    /**
     * The bot's move. {@code toCall} is the outstanding amount; {@code maxRaise}
     * what it can afford on top; {@code mayRaise} guards the engine's raise cap.
     * Sizing grows with equity, with an occasional bluff.
     */
    public static Decision decide(int[] hole, int[] board, int boardCount, int opponents, int toCall, int pot,
                                  int unit, int maxRaise, boolean mayRaise, Random random) {
        double equity = equity(hole, board, boardCount, opponents, random, ITERATIONS);
        boolean canRaise = mayRaise && maxRaise > 0;
        // The unit is floored at 1 so that raises never size to 0.
        int step = Math.max(1, unit);
        if (toCall <= 0) {
            if (canRaise) {
                if (equity > 0.72 && random.nextFloat() < 0.85f) {
                    return raise(Math.max(step, pot * 2 / 3), maxRaise);
                }
                if (equity > 0.55 && random.nextFloat() < 0.5f) {
                    return raise(Math.max(step, pot / 3), maxRaise);
                }
                if (random.nextFloat() < 0.08f) {
                    return raise(Math.max(step, pot / 2), maxRaise); // bluff
                }
            }
            return new Decision(Move.CHECK_CALL, 0);
        }
        // With a pot of 100 and 50 to call, the bot needs 1/3 equity before any margin.
        double potOdds = (double) toCall / (pot + toCall);
        // Bigger bets demand more equity to call.
        double betPressure = (double) toCall / Math.max(1, pot - toCall);
        // The margin is 0.04 plus 0.035 per doubling of bet pressure, capped at 0.25. A pot-sized
        // bet (pressure 1) gives 0.075.
        double margin = Math.min(0.25, 0.04 + 0.035 * (Math.log(1 + betPressure) / Math.log(2)));
        if (canRaise && equity > 0.8 && random.nextFloat() < 0.7f) {
            return raise(Math.max(step, pot / 2), maxRaise); // value-raise
        }
        if (equity >= potOdds + margin) {
            return new Decision(Move.CHECK_CALL, 0);
        }
        if (betPressure <= 1.0 && equity >= potOdds - 0.05 && random.nextFloat() < 0.25f) {
            return new Decision(Move.CHECK_CALL, 0); // the curious call
        }
        // A small call with non-trivial equity stays in.
        if (toCall <= step && equity > 0.25) {
            return new Decision(Move.CHECK_CALL, 0);
        }
        return new Decision(Move.FOLD, 0);
    }

    private static Decision raise(int wanted, int maxRaise) {
        // The raise is clipped to what can be afforded, but it is never below 1.
        return new Decision(Move.RAISE, Math.max(1, Math.min(wanted, maxRaise)));
    }
}
