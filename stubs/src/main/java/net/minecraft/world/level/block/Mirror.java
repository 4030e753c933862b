// Stand-in (stubs/) for Minecraft's Mirror: plain, only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A flip: LEFT_RIGHT swaps north and south (z), FRONT_BACK swaps east and west (x). */
public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** The rotation that a flip amounts to for something facing {@code direction}. */
    public Rotation getRotation(Direction direction) {
        Direction.Axis flipped = switch (this) {
            case LEFT_RIGHT -> Direction.Axis.Z;
            case FRONT_BACK -> Direction.Axis.X;
            case NONE -> null;
        };
        return direction.getAxis() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public Direction mirror(Direction direction) {
        return getRotation(direction) == Rotation.CLOCKWISE_180 ? direction.getOpposite() : direction;
    }
}
