/*
 * Defines a two-cell arcade machine. The lower core carries the ArcadeMachineBlockEntity, and the
 * upper piece is an invisible placeholder marked by UPPER. When the core is placed on the server,
 * the placing player is recorded as owner and the upper piece is written above it. The upper piece
 * removes itself once the core below is gone, and breaking the upper piece breaks the core. Using
 * either piece resolves to the core position, runs the guide hook and sends the client an open
 * packet for that core.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.ArcadeMachineBlockEntity;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CArcadePacket;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoGuide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * 아케이드 머신 — 2 블록 높이의 단일 멀티블록. 코어(하위) 조각만 BE 를 가진다.
 * UPPER 로 두 조각을 구분하며, 한쪽이 깨지면 다른 쪽도 사라진다.
 */
public class ArcadeMachineBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty UPPER = BooleanProperty.create("upper");

    /**
     * Outline running from 1 to 15 on both horizontal axes and 0 to 16 vertically. Both pieces
     * return it, so each cell of the stack has the same outline.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 16, 15);

    public ArcadeMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a north-facing lower piece, and placement overrides FACING. UPPER
        // is set to true only when the server writes the second cell.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UPPER, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, UPPER);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placement is cancelled by returning null when the state in the cell above fails the
        // canBeReplaced check. The upper piece is written into that cell later.
        if (!context.getLevel().getBlockState(context.getClickedPos().above()).canBeReplaced()) {
            return null;
        }
        // FACING is derived from the placement context's horizontal direction. UPPER false marks
        // the placed block as the core that receives the block entity.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(UPPER, false);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // 몸체만 모델로 그리고, 상단 조각은 보이지 않게 한다.
        return state.getValue(UPPER) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The client returns here, so the owner and the upper piece are written only once, by the
        // server.
        if (level.isClientSide) {
            return;
        }
        // The owner is recorded only when the placer is a Player and a block entity of the
        // expected type is already present at the core.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof ArcadeMachineBlockEntity be) {
            be.setOwner(player);
        }
        // The upper piece copies the core's state, including FACING, and flips only UPPER to true.
        level.setBlock(pos.above(), state.setValue(UPPER, true), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only upper pieces validate themselves. One turns into the default air state when the
        // cell below is not this block or is itself an upper piece. A core never checks for its
        // upper piece here, so a lost upper piece is not recreated.
        if (state.getValue(UPPER)) {
            BlockState below = level.getBlockState(pos.below());
            if (!below.is(this) || below.getValue(UPPER)) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking the upper piece on the server destroys the core below through the level. The
        // drop flag is the negation of player.isCreative(). The core is checked first so a foreign
        // block below is never destroyed.
        if (!level.isClientSide && state.getValue(UPPER)) {
            BlockPos below = pos.below();
            BlockState belowState = level.getBlockState(below);
            if (belowState.is(this) && !belowState.getValue(UPPER)) {
                level.destroyBlock(below, !player.isCreative(), player);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The client gets sidedSuccess(true). A server-side caller that is not a ServerPlayer gets
        // sidedSuccess(false) and nothing is opened.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Clicks on the upper piece are redirected one cell down, so the packet always carries the
        // position that owns the block entity.
        BlockPos corePos = state.getValue(UPPER) ? pos.below() : pos;
        CasinoGuide.onUse(sp, "arcade");
        // 코어 좌표로 클라이언트에 아케이드 화면을 열게 한다.
        ModNetwork.sendToPlayer(S2CArcadePacket.open(corePos), sp);
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Upper pieces return null, so only the core stores and ticks state.
        return state.getValue(UPPER) ? null : new ArcadeMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker exists only on the server. createTickerHelper pairs the requested type with ARCADE_BE
        // before the lambda calls serverTick.
        return level.isClientSide ? null
                : createTickerHelper(type, ModContent.ARCADE_BE.get(),
                        (lvl, pos, st, be) -> be.serverTick());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation changes only FACING; UPPER is left as it was.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that mirror.getRotation yields for the current
        // FACING.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
