package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.DisplayBoardBlockEntity;
import com.zennotix.casino.registry.ModContent;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The lobby boards: one block class for the leaderboard (mode 0), the jackpot sign (mode 1) and the
 * live board (mode 2). The {@link DisplayBoardBlockEntity} reads the mode off the block and
 * {@code DisplayBoardRenderer} draws on the side FACING points to.
 */
public class DisplayBoardBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * A 3px-deep board against the side away from FACING; the renderer's text plane at z 0.805
     * (facing north) sits just in front of it.
     */
    private static final VoxelShape NORTH = Block.box(0, 0, 13, 16, 16, 16);
    private static final VoxelShape EAST = Block.box(0, 0, 0, 3, 16, 16);
    private static final VoxelShape SOUTH = Block.box(0, 0, 0, 16, 16, 3);
    private static final VoxelShape WEST = Block.box(13, 0, 0, 16, 16, 16);

    /** 0 leaderboard, 1 jackpot sign, 2 live board. */
    private final int mode;
    /** Built per block, so a decoded board keeps this board's mode. */
    private final MapCodec<DisplayBoardBlock> boardCodec;

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return boardCodec;
    }

    public DisplayBoardBlock(int mode, BlockBehaviour.Properties properties) {
        super(properties);
        this.mode = mode;
        this.boardCodec = simpleCodec(props -> new DisplayBoardBlock(mode, props));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public boolean isJackpot() {
        return mode == 1;
    }

    public boolean isLive() {
        return mode == 2;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The board's face turns toward the placer.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DisplayBoardBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server gathers what the boards show; clients get it through the update tag.
        return level.isClientSide ? null
                : createTickerHelper(type, ModContent.DISPLAY_BOARD_BE.get(), (lvl, pos, st, be) -> be.serverTick());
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
