/*
 * Defines a counter block whose state holds FACING plus LEFT and RIGHT flags, each true when the
 * horizontal neighbour on that side is the same block with the same FACING. On placement, getStateForPlacement
 * picks a facing, preferring one taken from an adjacent counter, and connect computes both flags
 * from the level. Later, updateShape recomputes only the flag on the side a neighbour change came
 * from. Both paths use left for the side directions and joins for the test, so they always agree.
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A bar counter block.  It faces the player when placed, and connects visually
 * (via the {@code left}/{@code right} blockstate flags) with adjacent bar
 * counter blocks on its left/right side that share its facing.
 */
public class BarCounterBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    public BarCounterBlock(BlockBehaviour.Properties props) {
        super(props);
        // Default state is FACING NORTH with both flags false; getStateForPlacement replaces all three when the
        // block is placed.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LEFT, false)
                .setValue(RIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, LEFT, RIGHT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Starting facing, taken from the placement context; it is kept when no neighbour
        // qualifies in the loop below.
        Direction face = ctx.getHorizontalDirection().getOpposite();
        // Prefer aligning with an existing bar counter on a horizontal side.
        BlockGetter level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        // Only the first match in Direction.Plane.HORIZONTAL order is used, because of the break,
        // so with two qualifying neighbours the earlier direction wins.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState n = level.getBlockState(pos.relative(d));
            // A neighbour qualifies only if it is this block and the getAxis of its FACING
            // differs from that of d, the direction leading to it.
            if (n.is(this) && n.getValue(FACING).getAxis() != d.getAxis()) {
                face = n.getValue(FACING);
                break;
            }
        }
        BlockState s = defaultBlockState().setValue(FACING, face);
        // Both flags are read from the level at placement rather than left at their defaults.
        return connect(s, level, pos);
    }

    private static Direction left(Direction facing) {
        // The direction counter-clockwise of `facing`.
        return facing.getCounterClockWise();
    }

    /**
     * Requires the same block and an equal FACING, so a counter turned any other way leaves the
     * flag false.
     */
    private boolean joins(BlockState neighbour, Direction facing) {
        return neighbour.is(this) && neighbour.getValue(FACING) == facing;
    }

    /**
     * LEFT reads the block at left(facing) and RIGHT the block at left(facing).getOpposite(). These
     * are the same expressions updateShape compares dir against, so a later update on either side
     * recomputes exactly the flag set here.
     */
    private BlockState connect(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        return state
                .setValue(LEFT, joins(level.getBlockState(pos.relative(left(facing))), facing))
                .setValue(RIGHT, joins(level.getBlockState(pos.relative(left(facing).getOpposite())), facing));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                  LevelAccessor level, BlockPos pos, BlockPos nPos) {
        Direction facing = state.getValue(FACING);
        // Side updates return early without calling super; updates from any other direction leave
        // both flags unchanged.
        if (dir == left(facing)) return state.setValue(LEFT, joins(neighbour, facing));
        if (dir == left(facing).getOpposite()) return state.setValue(RIGHT, joins(neighbour, facing));
        return super.updateShape(state, dir, neighbour, level, pos, nPos);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rot) {
        // Only FACING turns; LEFT and RIGHT keep their values.
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState mirror(BlockState state, Mirror mirror) {
        BlockState s = state.rotate(mirror.getRotation(state.getValue(FACING)));
        // Mirroring swaps the left and right connections.
        return switch (mirror) {
            // Every value except NONE swaps the flags, reading both from the original state so the
            // first assignment cannot overwrite the second.
            case NONE -> s;
            default -> s.setValue(LEFT, state.getValue(RIGHT)).setValue(RIGHT, state.getValue(LEFT));
        };
    }
}
