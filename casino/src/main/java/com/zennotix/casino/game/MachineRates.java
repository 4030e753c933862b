package com.zennotix.casino.game;

/**
 * Fixed ratios for roulette quotes and for keeping slot wins.
 */
final class MachineRates {
    static final int ROULETTE_NUMERATOR = 27;
    static final int ROULETTE_DENOMINATOR = 50;
    static final int SLOT_KEEP = 53_248;
    static final int SLOT_DENOMINATOR = 73_275;

    private MachineRates() {}

    // Gross quote for a roulette stake on the given bet type.
    static long rouletteQuote(BetType type, int stake) {
        int rawGain = 36 / (1 + type.payout());
        // The product is taken in long; payout 35 gives rawGain 1, so a stake of 100 quotes
        // 100*37*27/50 = 1998.
        return (long) stake * 37 * ROULETTE_NUMERATOR
                / (ROULETTE_DENOMINATOR * rawGain);
    }
}
