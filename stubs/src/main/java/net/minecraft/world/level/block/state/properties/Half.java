// Stand-in (stubs/) for Minecraft's Half: plain, only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/** Upper or lower half of a block (stairs). */
public enum Half implements StringRepresentable {
    TOP,
    BOTTOM
}
