// Stand-in (stubs/) for Minecraft's StairsShape: plain, only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/** How a stair joins its neighbours. */
public enum StairsShape implements StringRepresentable {
    STRAIGHT,
    INNER_LEFT,
    INNER_RIGHT,
    OUTER_LEFT,
    OUTER_RIGHT
}
