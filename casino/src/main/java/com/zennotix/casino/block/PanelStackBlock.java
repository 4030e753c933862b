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
        registerDefaultState(this.stateDefinition.any().setValue(PIECE, PillarBlock.Piece.SINGLE));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PIECE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return piece(defaultBlockState(), ctx.getLevel(), ctx.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction side, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        // Only neighbours along the Y axis can change the piece; horizontal ones leave the state
        // alone.
        return side.getAxis() == Direction.Axis.Y ? piece(state, level, pos) : state;
    }

    private BlockState piece(BlockState state, LevelAccessor level, BlockPos pos) {
        // Only panels of this block join, so a panel resting on a pillar stays SINGLE; three
        // stacked panels read BOTTOM, MIDDLE, TOP from the ground up.
        boolean below = level.getBlockState(pos.below()).is(this);
        boolean above = level.getBlockState(pos.above()).is(this);
        PillarBlock.Piece piece = below
                ? (above ? PillarBlock.Piece.MIDDLE : PillarBlock.Piece.TOP)
                : (above ? PillarBlock.Piece.BOTTOM : PillarBlock.Piece.SINGLE);
        return state.setValue(PIECE, piece);
    }
}
