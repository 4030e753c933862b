/*
 * Column block with a single piece property. Placement, and any change from the block directly
 * above or below, reruns piece. piece checks whether this same block sits under and over this one
 * and stores single, bottom, middle or top. Every piece uses one fixed outline.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pillar that joins with pillars directly above and below into one column. The {@link Piece} property
 * picks the single, bottom, middle or top piece as the vertical neighbours change.
 */
public class PillarBlock extends Block {
    /** Which piece of a joined column this block is. */
    public enum Piece implements StringRepresentable {
        SINGLE("single"),
        BOTTOM("bottom"),
        MIDDLE("middle"),
        TOP("top");

        private final String name;

        Piece(String name) {
            this.name = name;
        }

        public String getSerializedName() {
            return name;
        }
    }

    /**
     * Public so PanelStackBlock can reuse this same property object.
     */
    public static final EnumProperty<Piece> PIECE = EnumProperty.create("piece", Piece.class);

    /** The outline box: a 10×10 column in the block's centre, full height. */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 16, 13);

    public PillarBlock(BlockBehaviour.Properties props) {
        super(props);
        // New pillars default to SINGLE until piece reads the neighbours.
        registerDefaultState(this.stateDefinition.any().setValue(PIECE, Piece.SINGLE));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PIECE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // A pillar placed on another becomes TOP at once, and the lower one then turns from SINGLE
        // to BOTTOM through the neighbour override.
        return piece(defaultBlockState(), ctx.getLevel(), ctx.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction side, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        // Horizontal neighbours never alter the piece.
        return side.getAxis() == Direction.Axis.Y ? piece(state, level, pos) : state;
    }

    /** The piece this pillar must show for its vertical neighbours: bottom joined above, top joined below,
     *  both, or a lone single. */
    private BlockState piece(BlockState state, LevelAccessor level, BlockPos pos) {
        // Both tests match only this exact block; for example, a pillar with another below and
        // none above becomes TOP.
        boolean below = level.getBlockState(pos.below()).is(this);
        boolean above = level.getBlockState(pos.above()).is(this);
        Piece piece = below ? (above ? Piece.MIDDLE : Piece.TOP) : (above ? Piece.BOTTOM : Piece.SINGLE);
        return state.setValue(PIECE, piece);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same 10×10 full-height box is returned for every piece and position, so the piece
        // never changes the outline.
        return SHAPE;
    }
}
