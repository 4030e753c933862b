package com.zennotix.casino.game;

/**
 * Side-pot settlement: the committed bets carve into the main pot and a side
 * pot per partial all-in level — a player wins only the pots they contributed
 * to. A tie splits a pot evenly and the odd chips go out in seat order from
 * {@code firstSeat}. If no live seat reached a level, all live seats with the
 * best hand share that pot.
 */
public final class PokerPots {

    /** Chips won per spot, plus who won at showdown. */
    public record Result(int[] won, boolean[] winner) {
    }

    private PokerPots() {
    }

    /**
     * @param committed each spot's total chips in the round (folded included)
     * @param folded    the spots whose hands are dead
     * @param score     showdown hand ranks (ignored for folded spots)
     * @param firstSeat the seat the odd-chip order starts at
     */
    public static Result split(int[] committed, boolean[] folded, int[] score, int firstSeat) {
        int count = committed.length;
        int[] won = new int[count];
        boolean[] winner = new boolean[count];
        int level = 0;
        // Each pass carves one layer between the current level and the next distinct commitment.
        // For commitments 50/100/100 this gives a main pot of 150 and a side pot of 100.
        while (true) {
            int next = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                if (committed[i] > level && committed[i] < next) {
                    next = committed[i];
                }
            }
            if (next == Integer.MAX_VALUE) {
                break; // nothing above: every pot settled
            }
            int potSize = 0;
            for (int i = 0; i < count; i++) {
                // Each seat adds only its chips between level and next, folded seats included.
                potSize += Math.min(committed[i], next) - Math.min(committed[i], level);
            }
            // Live players who reached this level contend for this pot.
            int bestScore = Integer.MIN_VALUE;
            int contenders = 0;
            for (int i = 0; i < count; i++) {
                if (!folded[i] && committed[i] >= next) {
                    contenders++;
                    bestScore = Math.max(bestScore, score[i]);
                }
            }
            // Here the whole layer goes to the best live hands, even though none reached this
            // level.
            if (contenders == 0) { // only folded seats reached this level
                for (int i = 0; i < count; i++) {
                    if (!folded[i]) {
                        bestScore = Math.max(bestScore, score[i]);
                    }
                }
            }
            int top = 0;
            for (int i = 0; i < count; i++) {
                // The winners are counted first so the even share is known before any chips go
                // out.
                if (wins(i, committed, folded, score, next, bestScore, contenders == 0)) {
                    top++;
                }
            }
            if (top > 0) {
                int each = potSize / top;
                int odd = potSize - each * top;
                for (int step = 0; step < count; step++) {
                    // floorMod keeps a negative or out-of-range firstSeat inside the table.
                    int seat = Math.floorMod(firstSeat + step, count);
                    if (wins(seat, committed, folded, score, next, bestScore, contenders == 0)) {
                        won[seat] += each;
                        // Odd chips go one each to winners in seat order, starting from firstSeat.
                        if (odd > 0) {
                            won[seat]++;
                            odd--;
                        }
                        // A pot with a single contender is a refund, not a showdown win, so the
                        // winner flag stays off.
                        if (contenders != 1) {
                            winner[seat] = true; // a contested win, not an uncontested pot
                        }
                    }
                }
            }
            level = next;
        }
        return new Result(won, winner);
    }

    private static boolean wins(int seat, int[] committed, boolean[] folded, int[] score, int level, int bestScore,
                                boolean noContender) {
        // An exact score match is required, so split pots need identical scores.
        if (folded[seat] || score[seat] != bestScore) {
            return false;
        }
        return noContender || committed[seat] >= level;
    }
}
