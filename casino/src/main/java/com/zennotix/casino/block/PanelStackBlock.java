/*
 * Stacked panel block whose only state is a column piece. The piece is picked on placement and
 * recomputed when the block above or below changes, using the Piece enum and property object from
 * PillarBlock.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Panels that stack into a vertical column. The column pieces work like the pillar's, so it reuses
 * the piece property.
 */
public class PanelStackBlock extends Block {
    /**
     * Both blocks share this one property object, so changing PillarBlock.Piece changes the
     * panels' values too.
     */
    public static final EnumProperty<PillarBlock.Piece> PIECE = PillarBlock.PIECE;

    public PanelStackBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(this.f_49792_.m_61090_().m_61124_(PIECE, PillarBlock.Piece.SINGLE));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PIECE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return piece(m_49966_(), ctx.m_43725_(), ctx.m_8083_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction side, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        // Only neighbours along the Y axis can change the piece; horizontal ones leave the state
        // alone.
        return side.m_122434_() == Direction.Axis.Y ? piece(state, level, pos) : state;
    }

    private BlockState piece(BlockState state, LevelAccessor level, BlockPos pos) {
        // Only panels of this block join, so a panel resting on a pillar stays SINGLE; three
        // stacked panels read BOTTOM, MIDDLE, TOP from the ground up.
        boolean below = level.m_8055_(pos.m_7495_()).m_60713_(this);
        boolean above = level.m_8055_(pos.m_7494_()).m_60713_(this);
        PillarBlock.Piece piece = below
                ? (above ? PillarBlock.Piece.MIDDLE : PillarBlock.Piece.TOP)
                : (above ? PillarBlock.Piece.BOTTOM : PillarBlock.Piece.SINGLE);
        return state.m_61124_(PIECE, piece);
    }
}
