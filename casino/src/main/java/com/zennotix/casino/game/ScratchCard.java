package com.zennotix.casino.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The scratch ticket: nine cells, one symbol appearing three times for a prize
 * tier, filler everywhere else (max two per symbol, so filler can never fake a
 * second win). The grid is a pure function of the {@link Random} it is drawn from.
 */
public final class ScratchCard {

    public static final int CELLS = 9;

    /** Prize multiplier per tier; tier 0 loses. */
    public static final int[] MULTIPLIER = {0, 1, 2, 5, 20, 100};

    /** The symbol a tier shows three times (the losing tier has none). */
    public static final int[] TIER_SYMBOL = {-1, 0, 1, 4, 3, 5};

    /** Tier odds in permille. */
    private static final int[] PER_THOUSAND = {0, 150, 80, 40, 8, 1};

    private ScratchCard() {
    }

    /** A drawn ticket: {@code symbols} is the full nine-cell grid. */
    public record Result(int tier, int[] symbols) {
        public int multiplier() {
            return MULTIPLIER[tier];
        }
    }

    public static Result draw(Random random) {
        int roll = random.nextInt(1000);
        int tier = 0;
        for (int t = MULTIPLIER.length - 1; t >= 1; t--) {
            if (roll < PER_THOUSAND[t]) {
                tier = t;
                break;
            }
            roll -= PER_THOUSAND[t];
        }
        return new Result(tier, fill(random, tier));
    }

    /** Places the winning symbol at three random cells and fills the rest. */
    static int[] fill(Random random, int tier) {
        int[] cells = new int[CELLS];
        // Sized for symbols 0..5. Every TIER_SYMBOL entry must stay inside that range.
        int[] counts = new int[6];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < CELLS; i++) {
            order.add(i);
        }
        // The shuffled cell order makes the winning cells and the filler positions random.
        Collections.shuffle(order, random);
        int next = 0;
        if (tier > 0) {
            int symbol = TIER_SYMBOL[tier];
            for (int i = 0; i < 3; i++) {
                cells[order.get(next++)] = symbol;
            }
            counts[symbol] = 3;
        }
        while (next < CELLS) {
            int symbol = random.nextInt(6);
            // This terminates because 6 symbols at 2 each give 12 filler slots, more than the 9
            // cells. With a winner, the five other symbols still cover the 6 remaining cells.
            if (counts[symbol] >= 2) {
                continue; // never a second three-match: exactly one region wins
            }
            counts[symbol]++;
            cells[order.get(next++)] = symbol;
        }
        return cells;
    }
}
