// Stand-in (stubs/) for Minecraft's LevelAccessor: plain, only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

/** Read and write access to a level, as block shape updates get it. */
public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    RandomSource getRandom();

    /** Asks for a fluid tick at {@code pos} after {@code delay} ticks. */
    void scheduleTick(BlockPos pos, Fluid fluid, int delay);
}
