package com.zennotix.casino.game;

/**
 * The single-zero wheel: its pocket order and the colour, dozen and column of each number.
 */
public final class RouletteWheel {

    /** Pockets clockwise from zero. */
    public static final int[] WHEEL_ORDER = {
            0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10,
            5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26};

    private static final boolean[] RED = new boolean[37];
    private static final int[] INDEX = new int[37];

    static {
        for (int n : new int[]{1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36}) {
            RED[n] = true;
        }
        for (int i = 0; i < WHEEL_ORDER.length; i++) {
            INDEX[WHEEL_ORDER[i]] = i;
        }
    }

    private RouletteWheel() {
    }

    public static boolean isRed(int number) {
        return number >= 1 && number <= 36 && RED[number];
    }

    /** Zero is neither red nor black. */
    public static boolean isBlack(int number) {
        return number >= 1 && number <= 36 && !RED[number];
    }

    /** 0 for 1..12, 1 for 13..24, 2 for 25..36; -1 for zero. */
    public static int dozenOf(int number) {
        return number >= 1 ? (number - 1) / 12 : -1;
    }

    /** 0 for 1, 4, 7...; 1 for 2, 5, 8...; 2 for 3, 6, 9...; -1 for zero. */
    public static int columnOf(int number) {
        return (number - 1) % 3;
    }

    /** Position of a number in {@link #WHEEL_ORDER}. */
    public static int pocketIndex(int number) {
        return INDEX[number];
    }
}
