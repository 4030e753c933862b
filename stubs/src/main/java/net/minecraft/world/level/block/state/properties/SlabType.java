// Stand-in (stubs/) for Minecraft's SlabType: plain, only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/** Which half a slab fills, or both. */
public enum SlabType implements StringRepresentable {
    TOP,
    BOTTOM,
    DOUBLE
}
