/*
 * Builds six pixel-art symbols once, in the static initializer, and keeps them in a list indexed
 * by symbol id. Each symbol is a list of coloured rectangles on a 16-unit grid. rects() maps any
 * int, including a negative one, onto one of the six. The blob helper adds a cut-corner shape with
 * a small highlight.
 */
package com.zennotix.casino.client.render;

import java.util.ArrayList;
import java.util.List;

/**
 * The six slot-machine symbols as pixel art: a list of rectangles on a
 * 16x16 grid per symbol.
 */
public final class SymbolArt {

    /**
     * An axis-aligned box given by two corner points on the grid, plus its fill colour.
     */
    public record Rect(int x0, int y0, int x1, int y1, int color) {}

    /**
     * Holds one entry per symbol id 0 to 5, filled in the static block. rects hands out these
     * inner lists directly.
     */
    private static final List<List<Rect>> ART = new ArrayList<>();

    static {
        // Id 0 has no case of its own in build, so it falls through to the default branch.
        for (int s = 0; s < 6; s++) {
            ART.add(build(s));
        }
    }

    private SymbolArt() {}

    public static List<Rect> rects(int id) {
        // floorMod keeps the index in 0 to 5 for any input: id 7 gives 1, and id -1 gives 5.
        return ART.get(Math.floorMod(id, 6));
    }

    private static List<Rect> build(int id) {
        List<Rect> r = new ArrayList<>();
        switch (id) {
            case 1 -> {
                r.add(new Rect(3, 6, 13, 12, 0xFFE8C93A));
                r.add(new Rect(2, 7, 14, 11, 0xFFE8C93A));
                r.add(new Rect(4, 5, 12, 13, 0xFFE8C93A));
                r.add(new Rect(4, 7, 8, 9, 0xFFF6E88A));
                r.add(new Rect(12, 5, 14, 7, 0xFF7A8A2E));
            }
            case 2 -> {
                r.add(new Rect(7, 1, 9, 4, 0xFF3F7A2E));
                // Six origins for 4x4 blobs. They overlap, so later blobs are added over earlier
                // ones in the list.
                int[][] cherries = {{6, 4}, {3, 7}, {9, 7}, {6, 8}, {4, 11}, {8, 11}};
                for (int[] c : cherries) {
                    blob(r, c[0], c[1], 4, 4, 0xFF7B3FBF, 0xFFB07AE0);
                }
            }
            case 3 -> {
                // Each row widens by one unit per side: row 0 spans x 7 to 9 and row 3 spans x 4
                // to 12. The second loop then narrows back in the same way, from 4 to 12 down to 7
                // to 9.
                for (int row = 0; row < 4; row++) {
                    r.add(new Rect(7 - row, 4 + row, 9 + row, 5 + row, 0xFF4ED0E8));
                }
                for (int row = 0; row < 4; row++) {
                    r.add(new Rect(4 + row, 8 + row, 12 - row, 9 + row, 0xFF3AA8C4));
                }
                r.add(new Rect(6, 5, 8, 7, 0xFFBFF2FF));
            }
            case 4 -> {
                r.add(new Rect(7, 1, 9, 3, 0xFFB88A2A));
                // These are two-unit-tall bands that widen one unit per side per band: band 0 is x
                // 6 to 10 at y 3, and band 4 is x 2 to 14 at y 11.
                for (int row = 0; row < 5; row++) {
                    r.add(new Rect(6 - row, 3 + row * 2, 10 + row, 5 + row * 2, 0xFFE8B14A));
                }
                r.add(new Rect(2, 12, 14, 13, 0xFFB88A2A));
                r.add(new Rect(6, 13, 10, 15, 0xFFB88A2A));
                r.add(new Rect(5, 5, 7, 9, 0xFFF7DC96));
            }
            case 5 -> {
                r.add(new Rect(3, 2, 13, 5, 0xFFE8484A));
                // This stroke is a diagonal that shifts one unit left every two rows, from x 10 to
                // 13 at y 5 down to x 6 to 9 at y 13.
                for (int row = 0; row < 5; row++) {
                    r.add(new Rect(10 - row, 5 + row * 2, 13 - row, 7 + row * 2, 0xFFE8484A));
                }
                r.add(new Rect(3, 2, 13, 3, 0xFFFF8A8C));
            }
            default -> {
                r.add(new Rect(7, 1, 9, 3, 0xFF3F7A2E));
                r.add(new Rect(4, 3, 8, 5, 0xFF3F7A2E));
                r.add(new Rect(8, 3, 12, 5, 0xFF3F7A2E));
                blob(r, 2, 7, 6, 6, 0xFFCE2233, 0xFFF06070);
                blob(r, 9, 8, 5, 5, 0xFFA81B2A, 0xFFD8505F);
            }
        }
        return r;
    }

    /** A rounded chunky blob: two overlapping slabs plus a gloss speck. */
    private static void blob(List<Rect> r, int x, int y, int w, int h, int base, int shine) {
        // For x=2, y=7, w=6, h=6, the slabs are (3,7,7,13) and (2,8,8,12). Each one skips a unit
        // on opposite sides, so the four corners stay empty. The speck is (3,8,5,9).
        r.add(new Rect(x + 1, y, x + w - 1, y + h, base));
        r.add(new Rect(x, y + 1, x + w, y + h - 1, base));
        r.add(new Rect(x + 1, y + 1, x + 3, y + 2, shine));
    }
}
