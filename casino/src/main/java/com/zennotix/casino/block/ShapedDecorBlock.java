/*
 * Gives a block one fixed outline: the shape passed to the constructor is returned by getShape for
 * every state, position and context, so every block built from one instance shares that outline.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A plain decor block with a fixed custom {@link VoxelShape}. */
public class ShapedDecorBlock extends Block {
    private final VoxelShape shape;

    public ShapedDecorBlock(VoxelShape shape, BlockBehaviour.Properties props) {
        super(props);
        this.shape = shape;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }
}
