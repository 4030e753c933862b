// Stand-in (stubs/) for Minecraft's VoxelShape: plain, only what the mod uses.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A block-local shape kept as the union of its boxes (no voxel grid). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The boxes of this shape. */
    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The lowest coordinate on an axis; +infinity when empty. */
    public double min(Direction.Axis axis) {
        double min = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) {
            min = Math.min(min, switch (axis) {
                case X -> b.minX;
                case Y -> b.minY;
                case Z -> b.minZ;
            });
        }
        return min;
    }

    /** The highest coordinate on an axis; -infinity when empty. */
    public double max(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            max = Math.max(max, switch (axis) {
                case X -> b.maxX;
                case Y -> b.maxY;
                case Z -> b.maxZ;
            });
        }
        return max;
    }

    /** The box around the whole shape. */
    public AABB bounds() {
        if (isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return new AABB(min(Direction.Axis.X), min(Direction.Axis.Y), min(Direction.Axis.Z),
                max(Direction.Axis.X), max(Direction.Axis.Y), max(Direction.Axis.Z));
    }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> moved = new ArrayList<>(boxes.size());
        for (AABB b : boxes) {
            moved.add(b.move(dx, dy, dz));
        }
        return new VoxelShape(moved);
    }
}
