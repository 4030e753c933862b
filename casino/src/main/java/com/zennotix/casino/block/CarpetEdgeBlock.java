/*
 * Keeps a horizontal FACING on a carpet block. The constructor sets north as the default, and
 * placement sets FACING to the opposite of the way the placer looks. Rotate and mirror remap
 * FACING so the border keeps its turn when a structure is rotated or mirrored.
 */
package com.zennotix.casino.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A border or corner piece of the patterned carpets: a carpet that keeps a facing, so the border
 * turns toward the player who lays it.
 */
public class CarpetEdgeBlock extends CarpetBlock {
    /**
     * Reuses the vanilla horizontal property, so only north, east, south and west can be stored.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public CarpetEdgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // This runs after super, once createBlockStateDefinition has added FACING, because
        // setValue on a state without the property throws.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north, for example, lays a border facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // CLOCKWISE_90 turns north to east, for example.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A facing across the mirror axis is turned 180 degrees, and one along it is left
        // unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
