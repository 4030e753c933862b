/*
 * Places the block with a sink depth read from the support below, recomputes it whenever the block
 * underneath changes, and lowers the shape by that depth. For example, a support whose top is at
 * 13/16, such as the full roulette table shape, gives round((1 - 0.8125) * 16) = 3, so the shape
 * drops 3/16 of a block.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * {@link ShapedDecorBlock} that also sinks into table tops (see {@link TableTop}), updating its
 * sink depth whenever the block below changes.
 */
public class TableTopDecorBlock extends ShapedDecorBlock {
    public TableTopDecorBlock(VoxelShape shape, BlockBehaviour.Properties properties) {
        super(shape, properties);
        registerDefaultState(stateDefinition.any().setValue(TableTop.SINK, 0));
    }

    /**
     * SINK is added here so the constructor's registerDefaultState can set it.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TableTop.SINK);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(TableTop.SINK,
                TableTop.sinkFor(context.getLevel(), context.getClickedPos()));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction side, BlockState other,
                                  LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        // Only the block below decides the sink, so other neighbour changes fall through to super.
        if (side == Direction.DOWN) {
            return state.setValue(TableTop.SINK, TableTop.sinkFor(level, pos));
        }
        return super.updateShape(state, side, other, level, pos, otherPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The parent's shape is lowered last; a sink of 0 returns it as is.
        return TableTop.lowered(super.getShape(state, level, pos, context), state);
    }
}
