/*
 * Resolves any casino block position to the position of its core block entity, so callers can act
 * on a machine or table from whichever block was clicked. A separate check tells slot machines
 * apart.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** 赌场游戏方块的共通处理：定位核心、判断老虎机。 */
public final class CasinoGames {

    private CasinoGames() {}

    /** 任意赌场方块 → 核心位置；不是赌场方块或没有 BE 返回 null。 */
    @Nullable
    public static BlockPos core(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        var block = state.getBlock();
        // Two-high machines step down from their upper half, the tables reuse their own corePos,
        // and BetGameBlock subclasses supply coreFor.
        BlockPos core = null;
        if (block instanceof SlotMachineBlock) {
            core = state.getValue(SlotMachineBlock.UPPER) ? pos.below() : pos;
        } else if (block instanceof ArcadeMachineBlock) {
            core = state.getValue(ArcadeMachineBlock.UPPER) ? pos.below() : pos;
        } else if (block instanceof RouletteTableBlock) {
            core = RouletteTableBlock.corePos(pos, state);
        } else if (block instanceof BlackjackTableBlock) {
            core = BlackjackTableBlock.corePos(pos, state);
        } else if (block instanceof PokerTableBlock) {
            core = PokerTableBlock.corePos(pos, state);
        } else if (block instanceof BetGameBlock game) {
            core = game.coreFor(pos, state);
        }
        // An unknown block, or a computed core without a block entity, both give null.
        return core != null && level.getBlockEntity(core) != null ? core : null;
    }

    public static boolean isSlot(Level level, BlockPos core) {
        return level.getBlockState(core).getBlock() instanceof SlotMachineBlock;
    }
}
