/*
 * Defines a thin curtain block that hangs against a wall and joins vertically with matching
 * curtains. Placement takes its facing from WallPanelBlock.facingFor, and placement and every
 * vertical neighbour change both recompute the PIECE property from the curtains directly above and
 * below. Only curtains of this block with the same FACING count as a match, so curtains on
 * different walls stay separate. The collision box is a 3.5px slab picked by FACING.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A thin wall-mounted curtain, 3.5px deep against the wall it faces away from.
 */
public class VelvetCurtainBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /** Adjacent curtains of the same facing link along Y. */
    public static final EnumProperty<PillarBlock.Piece> PIECE = PillarBlock.PIECE;

    /**
     * Each box is a 3.5px-deep slab on the side away from FACING. A curtain facing north, for
     * example, fills z 12.5 to 16.
     */
    private static final VoxelShape NORTH = Block.box(0, 0, 12.5, 16, 16, 16);
    private static final VoxelShape EAST = Block.box(0, 0, 0, 3.5, 16, 16);
    private static final VoxelShape SOUTH = Block.box(0, 0, 0, 16, 16, 3.5);
    private static final VoxelShape WEST = Block.box(12.5, 0, 0, 16, 16, 16);

    public VelvetCurtainBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PIECE, PillarBlock.Piece.SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PIECE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The piece has to be worked out at placement too, since the neighbours above or below may
        // already be curtains.
        BlockState state = defaultBlockState().setValue(FACING, WallPanelBlock.facingFor(context));
        return piece(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only changes above or below can alter PIECE. Changes to the sides return the state as it
        // is.
        return direction.getAxis() == Direction.Axis.Y ? piece(state, level, pos) : state;
    }

    /** TOP with a matching curtain below, BOTTOM with one above, MIDDLE with both. */
    private BlockState piece(BlockState state, LevelAccessor level, BlockPos pos) {
        boolean curtainBelow = same(state, level.getBlockState(pos.below()));
        boolean curtainAbove = same(state, level.getBlockState(pos.above()));
        // With a match on both sides the piece is MIDDLE, a match only below gives TOP, and a
        // match only above gives BOTTOM. A curtain with no match either way stays SINGLE.
        PillarBlock.Piece piece = curtainBelow && curtainAbove ? PillarBlock.Piece.MIDDLE
                : curtainBelow ? PillarBlock.Piece.TOP
                : curtainAbove ? PillarBlock.Piece.BOTTOM : PillarBlock.Piece.SINGLE;
        return state.setValue(PIECE, piece);
    }

    private boolean same(BlockState state, BlockState other) {
        // A curtain of this block with a different FACING does not count as a match, so it does
        // not join the column.
        return other.is(this) && other.getValue(FACING) == state.getValue(FACING);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            // NORTH, the default, covers any facing not listed; FACING only takes horizontal
            // values.
            default -> NORTH;
        };
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
