// Stand-in (stubs/) for Minecraft's WorldBorder: plain, only what the mod uses.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** The square edge of the world, centred on 0,0. */
public class WorldBorder {
    private double size = 5.9999968E7;

    public double getSize() {
        return size;
    }

    public boolean isWithinBounds(BlockPos pos) {
        double half = size / 2.0;
        return pos.getX() + 1 > -half && pos.getX() < half && pos.getZ() + 1 > -half && pos.getZ() < half;
    }
}
