/*
 * Extends the standard stair with a banister flag and two railing flags, and rails always derives
 * the railing flags from the step's own state and its two side neighbours. On placement and on
 * every neighbour update, the stair parent first settles facing, half and shape, and then the
 * railings are recomputed on top. Toggling the banister recomputes the railings in the same write,
 * so the railing flags stay in step with the banister.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A grand-staircase step with an optional banister, toggled by right-clicking
 * with an empty hand. Side railings appear only on straight bottom-half steps
 * with a banister, and only on the sides not continued by a matching step.
 */
public class GrandStairBlock extends StairBlock {
    public static final BooleanProperty BANISTER = BooleanProperty.create("banister");
    /** A railing on the player's-left outer edge. */
    public static final BooleanProperty RAIL_LEFT = BooleanProperty.create("rail_left");
    /** A railing on the player's-right outer edge. */
    public static final BooleanProperty RAIL_RIGHT = BooleanProperty.create("rail_right");

    public GrandStairBlock(BlockState base, BlockBehaviour.Properties properties) {
        super(base, properties);
        // New steps start with a banister and both railings off, until rails sets them during
        // placement.
        registerDefaultState(defaultBlockState().setValue(BANISTER, true).setValue(RAIL_LEFT, false).setValue(RAIL_RIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's stair properties are registered first, and the three extra flags are added
        // to the same builder.
        super.createBlockStateDefinition(builder);
        builder.add(BANISTER, RAIL_LEFT, RAIL_RIGHT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // The parent may refuse placement by returning null, which is passed on rather than given
        // to rails.
        return state == null ? null : rails(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        BlockState updated = super.updateShape(state, direction, other, level, pos, otherPos);
        // rails reads properties that only this block defines, so it runs only when the parent's
        // result is still this block.
        return updated.is(this) ? rails(updated, level, pos) : updated;
    }

    /**
     * Sets the side railings: a straight bottom-half step with a banister gets a
     * railing on each side that does not continue into a matching step; any
     * other step gets none.
     */
    private BlockState rails(BlockState state, BlockGetter level, BlockPos pos) {
        // A top-half step, a corner step or a step without a banister fails this test. Both flags
        // are cleared so that a step that stops qualifying also loses any railings it had.
        boolean wanted = state.getValue(BANISTER) && state.getValue(HALF) == Half.BOTTOM
                && state.getValue(SHAPE) == StairsShape.STRAIGHT;
        if (!wanted) {
            return state.setValue(RAIL_LEFT, false).setValue(RAIL_RIGHT, false);
        }
        Direction facing = state.getValue(FACING);
        // The two sides are the two horizontal turns of the facing. For three equal steps side by
        // side, the middle one gets no railings and each end gets one, on its outer side.
        BlockState left = level.getBlockState(pos.relative(facing.getCounterClockWise()));
        boolean railLeft = !continues(state, left);
        BlockState right = level.getBlockState(pos.relative(facing.getClockWise()));
        boolean railRight = !continues(state, right);
        return state.setValue(RAIL_LEFT, railLeft).setValue(RAIL_RIGHT, railRight);
    }

    /** Whether the neighbouring block is this stair with the same facing and half. */
    private boolean continues(BlockState state, BlockState neighbour) {
        // Shape is not compared, so a neighbour with the same facing and half counts as continuing
        // even when it is a corner step.
        return neighbour.is(this) && neighbour.getValue(FACING) == state.getValue(FACING)
                && neighbour.getValue(HALF) == state.getValue(HALF);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only an empty main hand toggles the banister.
        if (!player.getMainHandItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        // The state is written only when isClientSide is false. It flips BANISTER and recomputes the
        // railings in the same write.
        if (!level.isClientSide) {
            level.setBlock(pos, rails(state.cycle(BANISTER), level, pos), Block.UPDATE_ALL);
        }
        // The result is chosen from the same isClientSide flag, so it reflects which side handled the
        // click.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
