package com.zennotix.casino.game;

import net.minecraft.util.RandomSource;

/**
 * The slot machine's rules: six symbols, each reel stop drawn from a shared
 * weighted strip where low fruit is common and the seven is rare.
 */
public final class SlotReels {

    public static final int SYMBOLS = 6;

    public static final int CHERRY = 0;

    public static final int LEMON = 1;

    public static final int GRAPE = 2;

    public static final int DIAMOND = 3;

    public static final int BELL = 4;

    public static final int SEVEN = 5;

    /** The reel strip (16 stops): common low fruit, rare high fruit. */
    private static final int[] STRIP = {
            CHERRY, CHERRY, CHERRY,
            LEMON, LEMON, LEMON, LEMON,
            GRAPE, GRAPE, GRAPE,
            DIAMOND, DIAMOND, DIAMOND,
            BELL, BELL,
            SEVEN,
    };

    /** Triple payout as a fraction of the jackpot, by symbol. */
    private static final float[] TRIPLE_SHARE = {0.10f, 0.15f, 0.20f, 0.30f, 0.50f, 1f};

    private SlotReels() {
    }

    /** One reel stop. */
    public static int spinOne(RandomSource random) {
        return STRIP[random.nextInt(STRIP.length)];
    }

    /** Triple payout in stakes, scaled so three sevens pay the full jackpot. */
    public static int triplePayout(int symbol, int jackpot) {
        // With a jackpot of 50, three cherries pay 5. The result is floored at 1, so a small
        // jackpot still pays a triple.
        return Math.max(1, Math.round(jackpot * TRIPLE_SHARE[Math.floorMod(symbol, SYMBOLS)]));
    }

    /**
     * Payout multiplier (0 = loss) for a settled row: triple as above,
     * cherries 2×/1× for two/one in sight, anything else loses.
     */
    public static int payoutMultiplier(int s0, int s1, int s2, int jackpot) {
        // The triple check comes first, so three cherries pay the triple share and not the cherry
        // rate.
        if (s0 == s1 && s1 == s2) {
            return triplePayout(s0, jackpot);
        }
        int cherries = (s0 == CHERRY ? 1 : 0) + (s1 == CHERRY ? 1 : 0) + (s2 == CHERRY ? 1 : 0);
        return switch (cherries) {
            case 2 -> 2;
            case 1 -> 1;
            default -> 0;
        };
    }

    /** The lookup key of a symbol. */
    public static String symbolKey(int symbol) {
        return switch (Math.floorMod(symbol, SYMBOLS)) {
            case CHERRY -> "cherry";
            case LEMON -> "lemon";
            case GRAPE -> "grape";
            case DIAMOND -> "diamond";
            case BELL -> "bell";
            case SEVEN -> "seven";
            default -> throw new IllegalStateException();
        };
    }

    /** A one-letter symbol label. */
    public static String symbolLabel(int symbol) {
        return switch (Math.floorMod(symbol, SYMBOLS)) {
            case CHERRY -> "C";
            case LEMON -> "L";
            case GRAPE -> "U";
            case DIAMOND -> "D";
            case BELL -> "B";
            case SEVEN -> "7";
            default -> throw new IllegalStateException();
        };
    }

    /** A display tint per symbol. */
    public static int symbolColor(int symbol) {
        return switch (Math.floorMod(symbol, SYMBOLS)) {
            case CHERRY -> 0xD0333A;
            case LEMON -> 0xE8D24A;
            case GRAPE -> 0x9B5BD6;
            case DIAMOND -> 0x4ED0E8;
            case BELL -> 0xE8B14A;
            case SEVEN -> 0xE8484A;
            default -> throw new IllegalStateException();
        };
    }
}
