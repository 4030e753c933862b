/*
 * Builds a six-part table where part 0 is the core holding the single BetGameBlockEntity, and
 * parts 1 to 5 are invisible state-only blocks at positions given by BlackjackTableBlock.partPos.
 * Placement first checks that all five part positions are inside the world border and replaceable;
 * setPlacedBy then records the owner and fills them. Clicks, comparator reads and breaking on any
 * part are redirected to the core through corePos. Removing the core drops the entity's contents
 * and clears matching parts, while a part that no longer sees a matching core turns into air on
 * its next shape update. Only the core ticks, and only on the server.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.game.GameKind;
import com.zennotix.casino.registry.ModContent;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The baccarat table: a multi-block table whose layout is shared with
 * {@link BlackjackTableBlock}. Only the core part holds the
 * {@link BetGameBlockEntity}; the other parts forward to it.
 */
public class BaccaratTableBlock extends BetGameBlock {
    /**
     * Reuses the blackjack PART property itself, so BlackjackTableBlock.corePos and partPos read
     * the same property on these states.
     */
    public static final IntegerProperty PART = BlackjackTableBlock.PART;
    /**
     * Index 0 is the core; indices 1 to 5 are the extra parts.
     */
    public static final int PART_COUNT = 6;

    /**
     * Every part uses the same full-width, 13-pixel-tall box.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 13, 16);
    public static final MapCodec<BaccaratTableBlock> CODEC = simpleCodec(BaccaratTableBlock::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    public BaccaratTableBlock(BlockBehaviour.Properties props) {
        super(GameKind.BACCARAT, props);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UPPER, false)
                .setValue(PART, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, UPPER, PART);
    }

    @Override
    public boolean tall() { return false; }

    public static BlockPos corePos(BlockPos pos, BlockState state) {
        return BlackjackTableBlock.corePos(pos, state);
    }

    public static Vec3 dealerPosition(BlockPos core, Direction facing) {
        return BlackjackTableBlock.dealerPosition(core, facing);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The table faces back toward the placer.
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        BlockPos core = ctx.getClickedPos();
        Level level = ctx.getLevel();
        // Any blocked or out-of-border part slot cancels the placement by returning null; the
        // clicked position itself is not checked in this loop.
        for (int i = 1; i < PART_COUNT; i++) {
            BlockPos part = BlackjackTableBlock.partPos(core, facing, i);
            if (!level.getWorldBorder().isWithinBounds(part) || !level.getBlockState(part).canBeReplaced()) {
                return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing).setValue(UPPER, false).setValue(PART, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Parts are written only on the server; UPDATE_ALL sends them on to clients.
        if (level.isClientSide) return;
        if (placer instanceof Player p && level.getBlockEntity(pos) instanceof BetGameBlockEntity table) {
            table.setOwner(p);
        }
        Direction facing = state.getValue(FACING);
        for (int i = 1; i < PART_COUNT; i++) {
            // Each part copies the core state, so FACING and UPPER match, and changes only PART;
            // that is what updateShape later checks against.
            level.setBlock(BlackjackTableBlock.partPos(pos, facing, i), state.setValue(PART, i),
                    Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /**
     * Refills only slots that are air, leaving any other block in a part slot untouched.
     */
    public static void restoreParts(Level level, BlockPos core, BlockState state) {
        Direction facing = state.getValue(FACING);
        for (int i = 1; i < PART_COUNT; i++) {
            BlockPos part = BlackjackTableBlock.partPos(core, facing, i);
            if (level.getBlockState(part).isAir()) {
                level.setBlock(part, state.setValue(PART, i),
                        Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The core never removes itself through a shape update.
        if (state.getValue(PART) == 0) return state;
        BlockState coreState = level.getBlockState(corePos(pos, state));
        // A part survives only if its core is this block, is part 0 and has the same facing. For
        // example, after the core is broken or a differently facing table stands there, the part
        // becomes air.
        if (coreState.is(this) && coreState.getValue(PART) == 0 && coreState.getValue(FACING) == state.getValue(FACING)) {
            return state;
        }
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return state.getValue(PART) == 0 ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The click is consumed on the server even when the core has no block entity, in which
        // case no screen opens.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            BlockPos core = corePos(pos, state);
            if (level.getBlockEntity(core) instanceof BetGameBlockEntity table) {
                open(sp, table, kind());
            }
            return InteractionResult.CONSUME;
        }
        // Gives SUCCESS on the client, and CONSUME on the server when the player is not a
        // ServerPlayer.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking a side part breaks the core instead, dropping items unless the player is in
        // creative. The core's onRemove then clears the remaining parts.
        if (!level.isClientSide && state.getValue(PART) != 0) {
            BlockPos core = corePos(pos, state);
            BlockState coreState = level.getBlockState(core);
            if (coreState.is(this) && coreState.getValue(PART) == 0) {
                level.destroyBlock(core, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only the core's removal spills the table contents and clears the parts.
        // UPDATE_SUPPRESS_DROPS stops the parts from producing their own drops, and a slot holding
        // a part with a different index is left alone.
        if (!state.is(newState.getBlock()) && state.getValue(PART) == 0) {
            if (level.getBlockEntity(pos) instanceof BetGameBlockEntity table) {
                table.dropContents(level, pos);
            }
            Direction facing = state.getValue(FACING);
            for (int i = 1; i < PART_COUNT; i++) {
                BlockPos part = BlackjackTableBlock.partPos(pos, facing, i);
                BlockState partState = level.getBlockState(part);
                if (partState.is(this) && partState.getValue(PART) == i) {
                    level.setBlock(part, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        }
        // super.onRemove is not called here, so the block entity is removed directly whenever the
        // block type changes.
        if (!state.is(newState.getBlock()) && state.hasBlockEntity()) {
            level.removeBlockEntity(pos);
        }
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // A comparator next to any part reads the core's win signal; it reads 0 if the core has no
        // entity.
        return level.getBlockEntity(corePos(pos, state)) instanceof BetGameBlockEntity table ? table.getWinSignal() : 0;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core gets a block entity, matching the forwarding done elsewhere.
        return state.getValue(PART) == 0 ? new BetGameBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients and side parts get no ticker, so serverTick runs once per table per tick.
        return (!level.isClientSide && state.getValue(PART) == 0)
                ? createTickerHelper(type, ModContent.BET_GAME_BE.get(), (lvl, pos, st, be) -> be.serverTick())
                : null;
    }
}
