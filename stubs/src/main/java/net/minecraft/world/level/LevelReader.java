// Stand-in (stubs/) for Minecraft's LevelReader: plain, only what the mod uses.
package net.minecraft.world.level;

/** Read access to a level. */
public interface LevelReader extends BlockGetter {
    boolean isClientSide();
}
