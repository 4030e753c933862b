// Stand-in (stubs/) for Minecraft's EntityBlock: plain, only what the mod uses.
package net.minecraft.world.level.block;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A block that carries a block entity; the level makes it and ticks it with the ticker given here. */
public interface EntityBlock {

    /** None unless overridden. */
    @Nullable
    default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** No ticker unless overridden. */
    @Nullable
    default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }
}
