// Stand-in (stubs/) for Minecraft's Rotation: plain, only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis in quarter turns, clockwise seen from above. */
public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    /** This rotation followed by another. */
    public Rotation getRotated(Rotation other) {
        return values()[(ordinal() + other.ordinal()) % 4];
    }

    /** The direction turned by this rotation; up and down stay. */
    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) {
            return direction;
        }
        Direction turned = direction;
        for (int i = 0; i < ordinal(); i++) {
            turned = turned.getClockWise();
        }
        return turned;
    }
}
