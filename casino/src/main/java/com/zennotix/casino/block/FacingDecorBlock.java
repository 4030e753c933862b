/*
 * Adds a horizontal FACING to a ShapedDecorBlock, defaulting to north. Placement turns the block
 * to face the player who places it, and rotate and mirror remap FACING when a structure is rotated
 * or mirrored. The shape passed to the constructor is handed to the superclass unchanged for every
 * facing.
 */
package com.zennotix.casino.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * {@link ShapedDecorBlock} that also turns toward the player who places it. The shape stays the
 * same for every facing.
 */
public class FacingDecorBlock extends ShapedDecorBlock {
    /**
     * Reuses the vanilla horizontal property, so only the four compass directions can be stored.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public FacingDecorBlock(VoxelShape shape, BlockBehaviour.Properties properties) {
        super(shape, properties);
        // The default is set after super has built the state definition with FACING; setValue on a
        // state without the property throws.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back toward the placer.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // For example, CLOCKWISE_90 turns a south-facing block to the west.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring becomes a rotation: a facing across the mirror axis turns 180 degrees, and one
        // along it stays as it is.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
