/*
 * Defines a counter block whose state holds FACING plus LEFT and RIGHT flags, each true when the
 * horizontal neighbour on that side is the same block with the same FACING. On placement, m_5573_
 * picks a facing, preferring one taken from an adjacent counter, and connect computes both flags
 * from the level. Later, m_7417_ recomputes only the flag on the side a neighbour change came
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
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty LEFT = BooleanProperty.m_61465_("left");
    public static final BooleanProperty RIGHT = BooleanProperty.m_61465_("right");

    public BarCounterBlock(BlockBehaviour.Properties props) {
        super(props);
        // Default state is FACING NORTH with both flags false; m_5573_ replaces all three when the
        // block is placed.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LEFT, false)
                .m_61124_(RIGHT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING, LEFT, RIGHT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Starting facing, taken from the placement context; it is kept when no neighbour
        // qualifies in the loop below.
        Direction face = ctx.m_8125_().m_122424_();
        // Prefer aligning with an existing bar counter on a horizontal side.
        BlockGetter level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        // Only the first match in Direction.Plane.HORIZONTAL order is used, because of the break,
        // so with two qualifying neighbours the earlier direction wins.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState n = level.m_8055_(pos.m_121945_(d));
            // A neighbour qualifies only if it is this block and the m_122434_ of its FACING
            // differs from that of d, the direction leading to it.
            if (n.m_60713_(this) && n.m_61143_(FACING).m_122434_() != d.m_122434_()) {
                face = n.m_61143_(FACING);
                break;
            }
        }
        BlockState s = m_49966_().m_61124_(FACING, face);
        // Both flags are read from the level at placement rather than left at their defaults.
        return connect(s, level, pos);
    }

    private static Direction left(Direction facing) {
        // The direction counter-clockwise of `facing`.
        return facing.m_122428_();
    }

    /**
     * Requires the same block and an equal FACING, so a counter turned any other way leaves the
     * flag false.
     */
    private boolean joins(BlockState neighbour, Direction facing) {
        return neighbour.m_60713_(this) && neighbour.m_61143_(FACING) == facing;
    }

    /**
     * LEFT reads the block at left(facing) and RIGHT the block at left(facing).m_122424_(). These
     * are the same expressions m_7417_ compares dir against, so a later update on either side
     * recomputes exactly the flag set here.
     */
    private BlockState connect(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        return state
                .m_61124_(LEFT, joins(level.m_8055_(pos.m_121945_(left(facing))), facing))
                .m_61124_(RIGHT, joins(level.m_8055_(pos.m_121945_(left(facing).m_122424_())), facing));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour,
                                  LevelAccessor level, BlockPos pos, BlockPos nPos) {
        Direction facing = state.m_61143_(FACING);
        // Side updates return early without calling super; updates from any other direction leave
        // both flags unchanged.
        if (dir == left(facing)) return state.m_61124_(LEFT, joins(neighbour, facing));
        if (dir == left(facing).m_122424_()) return state.m_61124_(RIGHT, joins(neighbour, facing));
        return super.m_7417_(state, dir, neighbour, level, pos, nPos);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING turns; LEFT and RIGHT keep their values.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        BlockState s = state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
        // Mirroring swaps the left and right connections.
        return switch (mirror) {
            // Every value except NONE swaps the flags, reading both from the original state so the
            // first assignment cannot overwrite the second.
            case NONE -> s;
            default -> s.m_61124_(LEFT, state.m_61143_(RIGHT)).m_61124_(RIGHT, state.m_61143_(LEFT));
        };
    }
}
