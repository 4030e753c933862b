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
    public static final BooleanProperty BANISTER = BooleanProperty.m_61465_("banister");
    /** A railing on the player's-left outer edge. */
    public static final BooleanProperty RAIL_LEFT = BooleanProperty.m_61465_("rail_left");
    /** A railing on the player's-right outer edge. */
    public static final BooleanProperty RAIL_RIGHT = BooleanProperty.m_61465_("rail_right");

    public GrandStairBlock(BlockState base, BlockBehaviour.Properties properties) {
        super(base, properties);
        // New steps start with a banister and both railings off, until rails sets them during
        // placement.
        m_49959_(m_49966_().m_61124_(BANISTER, true).m_61124_(RAIL_LEFT, false).m_61124_(RAIL_RIGHT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's stair properties are registered first, and the three extra flags are added
        // to the same builder.
        super.m_7926_(builder);
        builder.m_61104_(BANISTER, RAIL_LEFT, RAIL_RIGHT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        // The parent may refuse placement by returning null, which is passed on rather than given
        // to rails.
        return state == null ? null : rails(state, context.m_43725_(), context.m_8083_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        BlockState updated = super.m_7417_(state, direction, other, level, pos, otherPos);
        // rails reads properties that only this block defines, so it runs only when the parent's
        // result is still this block.
        return updated.m_60713_(this) ? rails(updated, level, pos) : updated;
    }

    /**
     * Sets the side railings: a straight bottom-half step with a banister gets a
     * railing on each side that does not continue into a matching step; any
     * other step gets none.
     */
    private BlockState rails(BlockState state, BlockGetter level, BlockPos pos) {
        // A top-half step, a corner step or a step without a banister fails this test. Both flags
        // are cleared so that a step that stops qualifying also loses any railings it had.
        boolean wanted = state.m_61143_(BANISTER) && state.m_61143_(f_56842_) == Half.BOTTOM
                && state.m_61143_(f_56843_) == StairsShape.STRAIGHT;
        if (!wanted) {
            return state.m_61124_(RAIL_LEFT, false).m_61124_(RAIL_RIGHT, false);
        }
        Direction facing = state.m_61143_(f_56841_);
        // The two sides are the two horizontal turns of the facing. For three equal steps side by
        // side, the middle one gets no railings and each end gets one, on its outer side.
        BlockState left = level.m_8055_(pos.m_121945_(facing.m_122428_()));
        boolean railLeft = !continues(state, left);
        BlockState right = level.m_8055_(pos.m_121945_(facing.m_122427_()));
        boolean railRight = !continues(state, right);
        return state.m_61124_(RAIL_LEFT, railLeft).m_61124_(RAIL_RIGHT, railRight);
    }

    /** Whether the neighbouring block is this stair with the same facing and half. */
    private boolean continues(BlockState state, BlockState neighbour) {
        // Shape is not compared, so a neighbour with the same facing and half counts as continuing
        // even when it is a corner step.
        return neighbour.m_60713_(this) && neighbour.m_61143_(f_56841_) == state.m_61143_(f_56841_)
                && neighbour.m_61143_(f_56842_) == state.m_61143_(f_56842_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only an empty main hand toggles the banister.
        if (!player.m_21205_().m_41619_()) {
            return InteractionResult.PASS;
        }
        // The state is written only when f_46443_ is false. It flips BANISTER and recomputes the
        // railings in the same write.
        if (!level.f_46443_) {
            level.m_7731_(pos, rails(state.m_61122_(BANISTER), level, pos), 3);
        }
        // The result is chosen from the same f_46443_ flag, so it reflects which side handled the
        // click.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
