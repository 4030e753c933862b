// Stand-in (stubs/) for Minecraft's BlockGetter: plain, only what the mod uses.
package net.minecraft.world.level;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Read access to the blocks, block entities and fluids at positions. */
public interface BlockGetter {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /**
     * The height within the block at which one stands: the top of its collision shape, or, on
     * an empty block, the top of the block below minus one; -infinity when there is no floor.
     */
    default double getBlockFloorHeight(BlockPos pos) {
        VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
        if (!shape.isEmpty()) {
            return shape.max(Direction.Axis.Y);
        }
        BlockPos below = pos.below();
        VoxelShape belowShape = getBlockState(below).getCollisionShape(this, below);
        double top = belowShape.isEmpty() ? 0.0 : belowShape.max(Direction.Axis.Y);
        return top >= 1.0 ? top - 1.0 : Double.NEGATIVE_INFINITY;
    }
}
