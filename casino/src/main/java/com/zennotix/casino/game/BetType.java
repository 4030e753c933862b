package com.zennotix.casino.game;

import java.util.Locale;

/** Every bet kind the layout supports. */
public enum BetType {

    /**
     * Constructor arguments are the to-1 payout and the number of distinct positions; ids are
     * ordinals, so reordering breaks saved and sent bets.
     */
    STRAIGHT(35, 37),
    RED(1, 1),
    BLACK(1, 1),
    EVEN(1, 1),
    ODD(1, 1),
    LOW(1, 1),
    HIGH(1, 1),
    DOZEN(2, 3),
    COLUMN(2, 3),
    SPLIT(17, 60),
    STREET(11, 12),
    CORNER(8, 22),

    /** A double street (six numbers): pays 5 to 1. */
    SIX_LINE(5, 11);

    /** Precomputed to avoid a values() array copy on every byId() lookup. */
    private static final BetType[] VALUES = values();

    private final int payout;
    private final int valueCount;

    BetType(int payout, int valueCount) {
        this.payout = payout;
        this.valueCount = valueCount;
    }

    /** Net payout, as a "to 1" multiplier. */
    public int payout() {
        return payout;
    }

    /** Number of distinct values of this kind. */
    public int valueCount() {
        return valueCount;
    }

    public boolean isValidValue(int value) {
        return value >= 0 && value < valueCount;
    }

    public boolean isInside() {
        return this == SPLIT || this == STREET || this == CORNER || this == SIX_LINE;
    }

    public boolean wins(int number, int value) {
        return switch (this) {
            case STRAIGHT -> number == value;
            case RED -> RouletteWheel.isRed(number);
            case BLACK -> RouletteWheel.isBlack(number);
            case EVEN -> number != 0 && number % 2 == 0;
            // Zero is neither even nor odd here, so both bets lose on 0.
            case ODD -> number % 2 == 1;
            case LOW -> number >= 1 && number <= 18;
            case HIGH -> number >= 19 && number <= 36;
            case DOZEN -> RouletteWheel.dozenOf(number) == value;
            case COLUMN -> RouletteWheel.columnOf(number) == value;
            default -> {
                // Inside bets find their covered numbers through numbers(value).
                for (int covered : numbers(value)) {
                    if (covered == number) yield true;
                }
                yield false;
            }
        };
    }

    /** The numbers a bet of this kind and value covers (empty for the outside kinds). */
    public int[] numbers(int value) {
        if (!isValidValue(value)) return new int[0];
        return switch (this) {
            case STRAIGHT -> new int[] { value };
            case SPLIT -> {
                // Values 0..32 pair n with n + 3, values 33..56 pair n with n + 1
                // within a row of three, and the final three pair 0 with 1..3.
                if (value < 33) {
                    // n and n + 3.
                    yield new int[] { value + 1, value + 4 };
                } else if (value < 57) {
                    // n and n + 1 in the same row of three.
                    int rem = value - 33;
                    // Two splits per row: rem 0 covers 1-2, rem 1 covers 2-3, rem 2 covers 4-5.
                    int base = (rem / 2) * 3 + (rem % 2) + 1;
                    yield new int[] { base, base + 1 };
                }
                // Values 57..59 cover 0 with 1, 2 or 3.
                yield new int[] { 0, value - 56 };
            }
            case STREET -> new int[] { value * 3 + 1, value * 3 + 2, value * 3 + 3 };
            case CORNER -> {
                // Two corners per row: value 0 covers 1, 2, 4, 5 and value 1 covers 2, 3, 5, 6.
                int base = (value / 2) * 3 + (value % 2) + 1;
                yield new int[] { base, base + 1, base + 3, base + 4 };
            }
            case SIX_LINE -> {
                // Six-lines span two adjacent rows: value 10 covers 31..36, the last one.
                int base = value * 3 + 1;
                yield new int[] { base, base + 1, base + 2, base + 3, base + 4, base + 5 };
            }
            default -> new int[0];
        };
    }

    // ---- Bet-value construction helpers ---------------------------------------------

    /**
     * Canonical encoding for the 60 valid split-bet positions on the roulette layout.
     * Returns -1 if the pair is not a legal split.
     * <pre>
     *   (n, n+3):                    index = n - 1                        (0..32)
     *   (n, n+1) where n%3 != 0:     index = 33 + ((n-1)/3)*2 + (n-1)%3   (33..56)
     *   0 with 1..3:                 index = 56 + n                       (57..59)
     * </pre>
     */
    public static int splitValue(int a, int b) {
        final int lo = Math.min(a, b);
        final int hi = Math.max(a, b);
        // Zero splits only with 1, 2 or 3.
        if (lo == 0) return (hi >= 1 && hi <= 3) ? 56 + hi : -1;
        if (hi > 36) return -1;
        if (hi - lo == 3) return lo - 1;                               // n, n+3
        // n % 3 == 0 is the right edge of a row, so n and n+1 are not adjacent there.
        if (hi - lo == 1 && lo % 3 != 0) return 33 + ((lo - 1) / 3) * 2 + ((lo - 1) % 3); // n, n+1
        return -1;
    }

    /**
     * Canonical encoding for the 22 valid corner-bet positions, keyed by the corner's
     * lowest number. It covers low, low+1, low+3 and low+4, so the lowest number must
     * lie in 1..32 and not in the third column; -1 otherwise.
     */
    public static int cornerValue(int topLeft) {
        if (topLeft < 1 || topLeft > 32 || topLeft % 3 == 0) return -1;
        // Inverse of the corner decoding in numbers: topLeft 5 gives 1*2 + 1 = 3, which covers 5,
        // 6, 8, 9.
        return ((topLeft - 1) / 3) * 2 + ((topLeft - 1) % 3);
    }

    /** Translation key for this kind. */
    public String translationKey() {
        return "bet.kirriscasino." + lower();
    }

    /** Translation key for the short board label. */
    public String shortKey() {
        return "board.kirriscasino." + lower();
    }

    private String lower() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static BetType byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
