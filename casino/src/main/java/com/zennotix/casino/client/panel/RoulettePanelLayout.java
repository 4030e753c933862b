/*
 * Keeps every roulette panel coordinate in panel pixels and turns a pointer position into a Hit
 * naming a control or a bet spot; markerOf maps a bet back onto the cloth from the same grid
 * constants, so a spot and its marker line up. The three-argument hitTest checks the footer toggle
 * first and sends board points to simpleHit in simple mode. Everything else falls to the full
 * table test, which checks controls before the zero tab, grid, column, dozen and outside strips.
 * gridHit turns points near cell borders into splits, corners, streets or six-lines.
 */
package com.zennotix.casino.client.panel;

import com.zennotix.casino.game.BetType;

import org.jetbrains.annotations.Nullable;

/**
 * The roulette panel's shared layout: one coordinate system, in panel
 * pixels, for the geometry, the hit tests and the on-cloth bet markers.
 */
public final class RoulettePanelLayout {
    private RoulettePanelLayout() {
    }

    // --- panel geometry ----------------------------------------------
    public static final int W = 260;
    public static final int H = 180;
    /** Blocks per panel pixel: 260 px → 1.95 blocks. */
    public static final float SCALE = 0.0075F;
    /** Lift above the block (in block units) the panel's bottom sits at. */
    public static final double LIFT = 1.15;

    // --- layout ------------------------------------------------------
    public static final int HEADER_H = 26;
    public static final int BOARD_X = 8;
    public static final int BOARD_Y = HEADER_H + 4;
    public static final int BOARD_W = 188;
    public static final int BOARD_H = 122;

    /** Zero tab, then the 12 × 3 number grid. */
    public static final int ZERO_X = 11, ZERO_W = 12;
    public static final int GRID_X = 24, GRID_Y = 34;
    public static final int CELL_W = 13, CELL_H = 16;
    public static final int GRID_RIGHT = GRID_X + 12 * CELL_W;   // 180
    /** How close to a cell edge still counts as splitting it. */
    public static final int EDGE = 2;

    // Column bets beside the grid.
    public static final int COLUMN_X = GRID_RIGHT + 1, COLUMN_W = 12;
    public static final int DOZEN_Y = GRID_Y + 3 * CELL_H + 2;   // 84
    public static final int DOZEN_W = 12 * CELL_W / 3;  // 52
    public static final int ROW_H = CELL_H;             // 16
    public static final int OUTSIDE_Y = DOZEN_Y + ROW_H + 2;     // 102
    /** The six outside bets, left-aligned under the grid. */
    public static final int OUTSIDE_W = 2 * CELL_W;              // 26
    public static final int STATUS_Y = OUTSIDE_Y + ROW_H + 3;    // 121, 3 px gap

    public static final int BANK_STRIP_Y = STATUS_Y + 11;        // 132
    public static final int BANK_STRIP_H = 16;

    public static final int COL_X = GRID_X + 12 * CELL_W + 20;   // 200
    public static final int COL_W = 52;

    /** Chip rack: 3 rows × 2 columns in the right column. */
    public static final int CHIP_X = COL_X;
    public static final int CHIP_Y = 43;
    public static final int CHIP_W = COL_W / 2 - 1;              // 25
    public static final int CHIP_H = ROW_H - 2;                  // 14
    public static final int HAND_Y = 92;
    public static final int HAND_H = 28;

    public static final int SPIN_Y = 124;
    public static final int SPIN_H = 22;

    /** Clear bets and the mode toggle share the footer row. */
    public static final int FOOT_Y = 156;
    public static final int FOOT_H = 18;
    public static final int CLEAR_X = BOARD_X;
    public static final int CLEAR_W = BOARD_W / 2 - 2;           // 92
    public static final int TOGGLE_X = BOARD_X + BOARD_W / 2 + 2;
    public static final int TOGGLE_W = 92;

    /** SIMPLE mode's bet boxes, one row of bets per line. */
    public static final BetType[][] SIMPLE_ROWS = {
            {BetType.RED, BetType.BLACK},
            {BetType.EVEN, BetType.ODD, BetType.LOW, BetType.HIGH},
            {BetType.DOZEN, BetType.DOZEN, BetType.DOZEN}
    };
    public static final int SIMPLE_X = 12, SIMPLE_W = 180;
    /**
     * Four pixels between neighbouring simple-mode boxes.
     */
    public static final int SIMPLE_GAP = EDGE << 1;
    public static final int[] SIMPLE_Y = {36, 76, 106};
    public static final int[] SIMPLE_H = {36, 26, 26};

    /** Box of a SIMPLE-mode bet as {x, y, w, h}; boxes of a row share its width evenly. */
    public static int[] simpleRect(int row, int index) {
        int count = SIMPLE_ROWS[row].length;
        // Row 0 gives (180 - 4) / 2 = 88, so boxes start at x 12 and 104; row 2 gives 172 / 3 = 57
        // by integer division, so boxes start at 12, 73 and 134 and the last ends one pixel short
        // of the board width.
        int w = (SIMPLE_W - SIMPLE_GAP * (count - 1)) / count;
        return new int[]{SIMPLE_X + index * (w + SIMPLE_GAP), SIMPLE_Y[row], w, SIMPLE_H[row]};
    }

    public static Hit simpleHit(float px, float py) {
        // The first box holding the point wins; a point in a gap between boxes returns Hit.NONE.
        for (int row = 0; row < SIMPLE_ROWS.length; row++) {
            for (int i = 0; i < SIMPLE_ROWS[row].length; i++) {
                int[] r = simpleRect(row, i);
                if (inside(px, py, r[0], r[1], r[2], r[3])) {
                    BetType type = SIMPLE_ROWS[row][i];
                    // Dozens are told apart by their index in the row.
                    return new Hit(HitKind.SPOT, type, type == BetType.DOZEN ? i : 0);
                }
            }
        }
        return Hit.NONE;
    }

    // --- chip tray order (smallest → largest) ------------------------
    public static final int[] CHIPS = {1, 4, 8, 16, 32, 64};

    /** Outside-bet buttons, left → right. */
    public static final BetType[] OUTSIDE_BETS = {
            BetType.LOW, BetType.EVEN, BetType.RED,
            BetType.BLACK, BetType.ODD, BetType.HIGH
    };

    public enum HitKind {
        NONE,
        SPOT,
        CHIP,
        SPIN,
        CLEAR,
        TOGGLE
    }

    /** What a point on the panel lands on; for chips, value is the chip index. */
    public record Hit(HitKind kind, @Nullable BetType type, int value) {
        public static final Hit NONE = new Hit(HitKind.NONE, null, 0);

        /**
         * Matches only a bet spot with the same type and value; chips and buttons never match.
         */
        public boolean isSpot(BetType otherType, int otherValue) {
            return kind == HitKind.SPOT && type == otherType && value == otherValue;
        }

        public boolean covers(int number) {
            // Only inside bets cover a grid number; outside spots answer false even when they
            // would win on it.
            return kind == HitKind.SPOT && type != null && type.isInside() && type.wins(number, value);
        }

        public boolean isInside() {
            return kind == HitKind.SPOT && type != null && type.isInside();
        }

        public boolean isChip(int index) {
            return kind == HitKind.CHIP && value == index;
        }

        public boolean is(HitKind other) {
            return kind == other;
        }

        @Nullable
        public BetType type() {
            return type;
        }
    }

    public static int chipX(int index) {
        // Chips fill three rows of two, even indexes on the left: index 3 sits at x 200 + 26 =
        // 226, y 43 + 16 = 59.
        return CHIP_X + index % 2 * (CHIP_W + 1);
    }

    public static int chipY(int index) {
        return CHIP_Y + index / 2 * ROW_H;
    }

    /** Number in grid column col; row 0 is the top row (3, 6, …). */
    public static int numberAt(int col, int row) {
        // Column 0 row 0 gives 3 and column 11 row 2 gives 34, so each column runs top to bottom
        // as n+2, n+1, n.
        return col * 3 + (3 - row);
    }

    public static Hit hitTest(float px, float py, boolean simple) {
        if (!(px < 0.0F) && !(py < 0.0F) && !(px >= W) && !(py >= H)) {
            // The toggle is tested before anything else, so it works in both modes.
            if (inside(px, py, TOGGLE_X, FOOT_Y, TOGGLE_W, FOOT_H)) {
                return new Hit(HitKind.TOGGLE, null, 0);
            }
            // In simple mode a board point never reaches the full table test, even when it falls
            // in a gap; chips, spin and clear still resolve through the fallback below.
            if (simple && inside(px, py, BOARD_X, BOARD_Y, BOARD_W, BOARD_H)) {
                return simpleHit(px, py);
            }
            return hitTest(px, py);
        }
        return Hit.NONE;
    }

    public static Hit hitTest(float px, float py) {
        if (!(px < 0.0F) && !(py < 0.0F) && !(px >= W) && !(py >= H)) {
            // The chip rack and buttons are tested before the table areas.
            for (int i = 0; i < CHIPS.length; i++) {
                if (inside(px, py, chipX(i), chipY(i), CHIP_W, CHIP_H)) {
                    return new Hit(HitKind.CHIP, null, i);
                }
            }
            if (inside(px, py, COL_X, SPIN_Y, COL_W, SPIN_H)) {
                return new Hit(HitKind.SPIN, null, 0);
            }
            if (inside(px, py, CLEAR_X, FOOT_Y, CLEAR_W, FOOT_H)) {
                return new Hit(HitKind.CLEAR, null, 0);
            }
            if (inside(px, py, ZERO_X, GRID_Y, GRID_X - ZERO_X, 3 * CELL_H)) {
                // The zero tab's right edge splits zero with the first column.
                if (px >= 21.0F) {
                    // A point at py 60 gives row (60 - 34) / 16 = 1 and numberAt(0, 1) = 2, so the
                    // split is 0 and 2.
                    int row = Math.min(2, (int) ((py - GRID_Y) / CELL_H));
                    return new Hit(HitKind.SPOT, BetType.SPLIT, BetType.splitValue(0, numberAt(0, row)));
                }
                return new Hit(HitKind.SPOT, BetType.STRAIGHT, 0);
            }
            // The grid box is EDGE pixels taller than three rows, so the strip just under the
            // bottom row still reaches gridHit and yields streets and six-lines; it ends at y 84,
            // where the dozen row begins.
            if (inside(px, py, GRID_X, GRID_Y, 12 * CELL_W, 3 * CELL_H + EDGE)) {
                return gridHit(px - GRID_X, py - GRID_Y);
            }
            if (inside(px, py, COLUMN_X, GRID_Y, COLUMN_W, 3 * CELL_H)) {
                // The top row yields 2 and the bottom row 0.
                return new Hit(HitKind.SPOT, BetType.COLUMN, 2 - (int) ((py - GRID_Y) / CELL_H));
            }
            if (inside(px, py, GRID_X, DOZEN_Y, 12 * CELL_W, ROW_H)) {
                // px 100 gives (100 - 24) / 52 = 1, the middle dozen.
                return new Hit(HitKind.SPOT, BetType.DOZEN, (int) ((px - GRID_X) / DOZEN_W));
            }
            if (inside(px, py, GRID_X, OUTSIDE_Y, OUTSIDE_W * OUTSIDE_BETS.length, ROW_H)) {
                // Each outside bet is 26 px wide, so px 24 to 179 index OUTSIDE_BETS 0 to 5.
                return new Hit(HitKind.SPOT, OUTSIDE_BETS[(int) ((px - GRID_X) / OUTSIDE_W)], 0);
            }
            return Hit.NONE;
        }
        return Hit.NONE;
    }

    /**
     * Resolves a point inside the number grid. Points within EDGE of a
     * cell border become splits, corners, streets or six-lines; the
     * bottom border carries streets and six-lines.
     */
    private static Hit gridHit(float fx, float fy) {
        // The clamps matter inside the bottom EDGE strip: fy 49 gives 49 / 16 = 3, clamped to row
        // 2 with inY 17, which then reads as the bottom border.
        int col = Math.min(11, (int) (fx / CELL_W));
        int row = Math.min(2, (int) (fy / CELL_H));
        float inX = fx - col * CELL_W;
        float inY = fy - row * CELL_H;
        int vertical = -1;
        // vertical names the column border near the point: 0 is the border with the zero tab, and
        // the grid's outer right edge is excluded by the col < 11 test.
        if (inX < EDGE) {
            vertical = col;
        } else if (inX >= CELL_W - EDGE && col < 11) {
            vertical = col + 1;
        }
        int horizontal = -1;
        // horizontal names the row border near the point, with 3 for the grid's bottom edge; the
        // top edge of row 0 is excluded, so it stays a straight bet.
        if (inY < EDGE && row > 0) {
            horizontal = row;
        } else if (inY >= CELL_H - EDGE) {
            horizontal = row + 1;
        }
        if (vertical >= 1 && horizontal == 3) {
            // A bottom-edge point on a column border is a six-line valued by the left column:
            // vertical 1 gives value 0.
            return new Hit(HitKind.SPOT, BetType.SIX_LINE, vertical - 1);
        }
        if (vertical >= 1 && horizontal >= 1) {
            // The corner is named by the number left of and below the crossing: vertical 1,
            // horizontal 1 gives numberAt(0, 1) = 2.
            return new Hit(HitKind.SPOT, BetType.CORNER, BetType.cornerValue(numberAt(vertical - 1, horizontal)));
        }
        if (horizontal == 3) {
            // Reached only without a column border from 1 up, so a point on the zero border's
            // bottom edge is also a street.
            return new Hit(HitKind.SPOT, BetType.STREET, col);
        }
        if (vertical == 0) {
            // The left border of column 0 splits with zero, matching the right strip of the zero
            // tab.
            return new Hit(HitKind.SPOT, BetType.SPLIT, BetType.splitValue(0, numberAt(0, row)));
        }
        if (vertical >= 1) {
            // Column 0's right edge in row 0 gives vertical 1 and the split 3 and 6.
            return new Hit(HitKind.SPOT, BetType.SPLIT,
                    BetType.splitValue(numberAt(vertical - 1, row), numberAt(vertical, row)));
        }
        if (horizontal >= 1) {
            // The top border of row 1 in column 0 splits 3 (above) with 2 (below).
            return new Hit(HitKind.SPOT, BetType.SPLIT,
                    BetType.splitValue(numberAt(col, horizontal - 1), numberAt(col, horizontal)));
        }
        return new Hit(HitKind.SPOT, BetType.STRAIGHT, numberAt(col, row));
    }

    private static int colOf(int number) {
        // colOf and rowOf invert numberAt: 2 gives column 0 and row 2 - 1 = 1, and numberAt(0, 1)
        // is 2 again.
        return (number - 1) / 3;
    }

    private static int rowOf(int number) {
        return 2 - (number - 1) % 3;
    }

    /** Where a bet's chip marker sits on the cloth, as {x, y}. */
    public static int[] markerOf(BetType type, int value) {
        int[] numbers = type.numbers(value);
        // A bet with no numbers gets the grid's top-left corner.
        if (numbers.length == 0) {
            return new int[]{GRID_X, GRID_Y};
        }
        int low = numbers[0];
        switch (type) {
            case SPLIT:
                if (low == 0) {
                    // A split with zero sits on the zero border, level with the other number's
                    // row.
                    return new int[]{GRID_X, GRID_Y + rowOf(numbers[1]) * CELL_H + CELL_H / 2};
                }
                // A gap of 3 means side-by-side columns, so the marker sits on the column border:
                // for 3 and 6, x = 24 + 13 = 37 and y = 34 + 8 = 42. Otherwise it sits on the row
                // border at the top of low's cell, so 2 and 3 give y = 34 + 16 = 50.
                if (numbers[1] - low == 3) {
                    return new int[]{GRID_X + (colOf(low) + 1) * CELL_W, GRID_Y + rowOf(low) * CELL_H + CELL_H / 2};
                }
                return new int[]{GRID_X + colOf(low) * CELL_W + CELL_W / 2, GRID_Y + rowOf(low) * CELL_H};
            case STREET:
                // Streets sit centred on their column at the grid's bottom edge, y 82.
                return new int[]{GRID_X + colOf(low) * CELL_W + CELL_W / 2, GRID_Y + 3 * CELL_H};
            case SIX_LINE:
                // Six-lines sit on the crossing of the column border with the bottom edge.
                return new int[]{GRID_X + (colOf(low) + 1) * CELL_W, GRID_Y + 3 * CELL_H};
            case CORNER:
                // With numbers 1, 2, 4 and 5, low is 1, giving x 37 and y 34 + 32 = 66, the
                // crossing shared by all four cells.
                return new int[]{GRID_X + (colOf(low) + 1) * CELL_W, GRID_Y + rowOf(low) * CELL_H};
            default:
                // Straight and all other bets are centred on the cell of their first number, with
                // 0 raised to 1: a straight on zero is drawn at number 1's cell centre, (30, 74).
                return new int[]{GRID_X + colOf(Math.max(1, low)) * CELL_W + CELL_W / 2,
                        GRID_Y + rowOf(Math.max(1, low)) * CELL_H + CELL_H / 2};
        }
    }

    private static boolean inside(float px, float py, int x, int y, int w, int h) {
        // The ranges are half-open, so boxes sharing an edge never both match a point.
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
