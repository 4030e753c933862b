/*
 * Defines a table block that keeps four horizontal boolean flags, one for each side, recording
 * whether that neighbour is the same block. The flags are computed from all four neighbours when
 * the block is placed. After that, only the flag for a changed horizontal neighbour is updated,
 * and vertical updates are handed to the parent. Every table returns the single outline shape it
 * was constructed with.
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A table block that connects to neighbouring tables of the same kind. The
 * four N/E/S/W properties record which horizontal sides continue onto another
 * such table.
 */
public class ConnectingTableBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    /**
     * Returned for every state whatever its flags are, so joining tables never changes the
     * outline.
     */
    private final VoxelShape shape;

    public ConnectingTableBlock(VoxelShape shape, BlockBehaviour.Properties properties) {
        super(properties);
        this.shape = shape;
        // The default state has no connections; placement then overwrites all four flags at once.
        registerDefaultState(stateDefinition.any()
                .setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockGetter level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = defaultBlockState();
        // Each horizontal neighbour is checked once. For example, a table placed with another
        // table to its east and anything else on the other sides gets EAST true and NORTH, SOUTH
        // and WEST false.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            state = state.setValue(property(direction), level.getBlockState(pos.relative(direction)).is(this));
        }
        return state;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState other, LevelAccessor level,
            BlockPos pos, BlockPos otherPos) {
        // Only a change on a horizontal axis rewrites a flag, and only the flag for that side; an
        // update from above or below leaves the flags as they are and goes to the parent.
        if (direction.getAxis().isHorizontal()) {
            return state.setValue(property(direction), other.is(this));
        }
        return super.updateShape(state, direction, other, level, pos, otherPos);
    }

    /**
     * Maps a direction to its flag; the default branch sends every other direction to WEST, so
     * correct results need a horizontal direction, which both callers guarantee.
     */
    private static BooleanProperty property(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            default -> WEST;
        };
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }
}
