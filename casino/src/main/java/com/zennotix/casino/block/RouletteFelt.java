package com.zennotix.casino.block;

import com.zennotix.casino.game.BetType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/** Shared felt layout + numbers board maths for the roulette table. */
public final class RouletteFelt {
    /**
     * Chip denominations in ascending order.
     */
    public static final int[] CHIPS = {1, 4, 8, 16, 32, 64};

    // ---- felt layout (layout-local space) ----
    public enum Kind { BET, CHIP, WHEEL }

    /** A clickable area on the felt: a bet, the chip button or the wheel. */
    public record Spot(Kind kind, @Nullable BetType type, int value,
                       float x0, float z0, float x1, float z1, String label) {
        public boolean contains(double x, double z) {
            // Bounds are half-open, so a point on an edge shared by two neighbouring spots matches
            // only the spot whose x0 or z0 lies on that edge.
            return x >= x0 && x < x1 && z >= z0 && z < z1;
        }

        public float centerX() { return (x0 + x1) / 2; }

        public float centerZ() { return (z0 + z1) / 2; }

        public @Nullable BetType type() { return type; }
    }

    /**
     * Arguments are left, right, near and far in layout-local blocks. GRAND's board starts below
     * zero because that table also covers the part at table-local x -1.
     */
    private static final List<Spot> CLASSIC = board(0.06f, 1.94f, 0.14f, 0.95f);
    private static final List<Spot> GRAND = board(-0.95f, 0.96f, 0.14f, 0.93f);
    private static final List<Spot> MINI = mini();

    private RouletteFelt() {}

    public static List<Spot> spots(RouletteTableBlock.Layout layout) {
        return switch (layout) {
            case MINI -> MINI;
            case GRAND -> GRAND;
            default -> CLASSIC;
        };
    }

    /** Felt top plane (below the full-block top so glyphs sit on the cloth). */
    public static float top(RouletteTableBlock.Layout layout) {
        return layout == RouletteTableBlock.Layout.MINI ? 0.8125f : 0.75f;
    }

    public static float wheelRadius(RouletteTableBlock.Layout layout) {
        return 0.8f * layout.wheelScale;
    }

    /** The spot under an impact point (layout-local), the wheel included, or null off the felt. */
    public static @Nullable Spot at(RouletteTableBlock.Layout layout, double x, double z) {
        double dx = x - layout.wheelX;
        double dz = z - layout.wheelZ;
        float wr = wheelRadius(layout);

        // The wheel is tested before the felt spots, so it wins wherever it overlaps one. A new
        // WHEEL spot is built on every call, bounded by the wheel's enclosing square.
        if (dx * dx + dz * dz < wr * wr) {
            return new Spot(Kind.WHEEL, null, 0, layout.wheelX - wr, layout.wheelZ - wr,
                    layout.wheelX + wr, layout.wheelZ + wr, "");
        }
        // The board's spots do not overlap, so the first match is the only match.
        for (Spot s : spots(layout)) {
            if (s.contains(x, z)) return s;
        }
        return null;
    }

    /**
     * Layout-local (lx, lz) of a world point for the given core + facing, so
     * all parts share one felt coordinate system (see
     * {@link RouletteTableBlock#localToWorld}).
     */
    public static double[] toLocal(BlockPos core, Direction facing, double wx, double wz) {
        double x = wx - core.getX();
        double z = wz - core.getZ();
        // The 1 - terms rotate about the core block, so the core block always maps to [0, 1) on
        // both axes. For example, facing SOUTH, a hit at world x = core.x - 0.5 gives lx = 1.5,
        // which is the second block. This must stay the inverse of
        // RouletteTableBlock.localToWorld.
        return switch (facing) {
            case SOUTH -> new double[]{1 - x, 1 - z};
            case WEST -> new double[]{1 - z, x};
            case EAST -> new double[]{z, 1 - x};
            default -> new double[]{x, z};
        };
    }

    // ---- layout -------------------------------------------------------------

    private static List<Spot> board(float left, float right, float near, float far) {
        List<Spot> list = new ArrayList<>();
        // The width is split into 14 columns: 12 number columns, the zero column and the 2:1
        // column. For CLASSIC, u = 1.88 / 14 ≈ 0.134.
        float u = (right - left) / 14f;
        float depth = far - near;
        // Two side-bet rows: simple bets (LOW..HIGH) nearest, dozens above them.
        float ay = near + depth * 0.17f;
        float dy = near + depth * 0.34f;
        float ny = (far - dy) / 3f;

        // Zero takes the rightmost column at the full height of all three number rows.
        list.add(new Spot(Kind.BET, BetType.STRAIGHT, 0, right - u, dy, right, far, "0"));
        for (int col = 0; col < 12; col++) {
            float x1 = right - (col + 1) * u;
            for (int row = 0; row < 3; row++) {
                // Column 0 sits next to zero, so the numbers run from right to left.
                int n = col * 3 + 1 + row; // bottom row 1,4,7..; top row 3,6,9..
                list.add(new Spot(Kind.BET, BetType.STRAIGHT, n, x1 - u, dy + row * ny, x1, dy + (row + 1) * ny,
                        String.valueOf(n)));
            }
        }
        for (int row = 0; row < 3; row++) { // 2:1 column bets at the left end
            // The value is the row index 0..2, and row 0 holds 1, 4, 7 and so on.
            list.add(new Spot(Kind.BET, BetType.COLUMN, row, left, dy + row * ny, left + u, dy + (row + 1) * ny, "2:1"));
        }

        String[] dozenLabels = {"1-12", "13-24", "25-36"};
        for (int col = 0; col < 3; col++) {
            // Each dozen spans four number columns and starts just left of zero: col 0 covers
            // right - 5u to right - u.
            float x1 = right - u - col * 4 * u;
            float x0 = x1 - 4 * u;
            list.add(new Spot(Kind.BET, BetType.DOZEN, col, x0, ay, x1, dy, dozenLabels[col]));
        }

        BetType[] outside = {BetType.LOW, BetType.EVEN, BetType.RED, BetType.BLACK, BetType.ODD, BetType.HIGH};
        for (int i = 0; i < outside.length; i++) {
            // Six outside bets, two columns each, cover the same 12 columns as the dozens. The
            // chip button takes the 14th column below the 2:1 bets.
            float x1 = right - u - i * 2 * u;
            float x0 = x1 - 2 * u;
            list.add(new Spot(Kind.BET, outside[i], 0, x0, near, x1, ay, outside[i].shortKey()));
        }
        // Chip button sits at the left end of the side-bet rows.
        list.add(new Spot(Kind.CHIP, null, 0, left, near, left + u, dy, ""));
        return List.copyOf(list);
    }

    private static List<Spot> mini() {
        List<Spot> list = new ArrayList<>();
        float left = 0.06f;
        float right = 0.94f;
        float near = 0.05f;
        float far = 0.27f;
        // The row is split into five slots: four outside bets plus the chip button at the left
        // end.
        float w = (right - left) / 5f;
        BetType[] outs = {BetType.RED, BetType.BLACK, BetType.EVEN, BetType.ODD};
        for (int i = 0; i < outs.length; i++) {
            float x1 = right - i * w;
            list.add(new Spot(Kind.BET, outs[i], 0, x1 - w, near, x1, far, outs[i].shortKey()));
        }
        // Chip button at the left end of the row.
        list.add(new Spot(Kind.CHIP, null, 0, left, near, left + w, far, ""));
        return List.copyOf(list);
    }
}
