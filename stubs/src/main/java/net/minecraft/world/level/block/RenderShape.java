// Stand-in (stubs/) for Minecraft's RenderShape: plain, only what the mod uses.
package net.minecraft.world.level.block;

/** How a block is drawn (the stand-in draws nothing). */
public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
