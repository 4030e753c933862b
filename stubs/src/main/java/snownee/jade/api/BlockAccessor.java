// Stand-in (stubs/) for Jade's BlockAccessor: plain, only what the mod uses.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The block being looked at: its level, position and state. */
public final class BlockAccessor {
    private final Level level;
    private final BlockPos position;
    private final BlockState blockState;

    public BlockAccessor(Level level, BlockPos position, BlockState blockState) {
        this.level = level;
        this.position = position;
        this.blockState = blockState;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPosition() {
        return position;
    }

    public BlockState getBlockState() {
        return blockState;
    }
}
