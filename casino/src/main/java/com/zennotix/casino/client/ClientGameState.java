/*
 * Mirrors the latest game-state packet for one table. accept replaces the position, stakes and
 * player count together, and clear resets them. Each query answers only for the cached position
 * and returns empty or zero for any other table.
 */
package com.zennotix.casino.client;

import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.net.S2CGameStatePacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Client cache of the shared multi-player betting surface. */
public final class ClientGameState {

    @Nullable private static BlockPos pos;
    private static List<BetGameBlockEntity.Stake> bets = List.of();
    private static int activePlayers;

    private ClientGameState() {}

    public static void accept(S2CGameStatePacket packet) {
        pos = packet.pos();
        bets = List.copyOf(packet.bets());
        activePlayers = packet.activePlayers();
    }

    public static void clear() {
        pos = null;
        bets = List.of();
        activePlayers = 0;
    }

    public static ItemStack betOn(BlockPos table, int spot) {
        // Calling equals on the argument keeps this working while pos is still null, so before any
        // packet every query yields empty.
        if (!table.equals(pos)) return ItemStack.EMPTY;
        for (BetGameBlockEntity.Stake stake : bets) {
            // Returns the first stake on the spot; any later duplicate is ignored.
            if (stake.spot() == spot) return stake.stack();
        }
        return ItemStack.EMPTY;
    }

    public static int totalStaked(BlockPos table) {
        if (!table.equals(pos)) return 0;
        int total = 0;
        for (BetGameBlockEntity.Stake stake : bets) {
            // Sums stacks across all spots, so stakes of 3 and 5 give 8.
            total += stake.stack().getCount();
        }
        return total;
    }

    /** Active players at the table if it is the one currently cached, otherwise zero. */
    public static int activePlayers(BlockPos table) {
        return table.equals(pos) ? activePlayers : 0;
    }
}
