package com.zennotix.casino.util;

import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.data.CasinoData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Per-player daily wager cap. */
public final class CasinoLimits {
    private CasinoLimits() {
    }

    /**
     * Gate a stake against the daily cap. Records the stake on success; shows the remaining headroom
     * when refused.
     */
    public static boolean allow(ServerPlayer player, int stake) {
        int limit = CasinoConfig.DAILY_WAGER_LIMIT.get();
        if (limit <= 0 || stake <= 0) {
            return true;
        }
        CasinoData data = CasinoData.get(player.server);
        long used = data.stakedToday(player.getUUID());
        // The check is inclusive. With a limit of 100 and 70 used, a stake of 30 passes and a
        // stake of 31 is refused, showing 30 remaining.
        if (used + stake > limit) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.daily_limit",
                    limit, Math.max(0, limit - used)), true);
            return false;
        }
        // The stake is booked here, so a round that later fails must call refund to give it back.
        data.addStakedToday(player.getUUID(), player.getGameProfile().getName(), stake);
        return true;
    }

    /** Give back a stake that was counted against today's cap. */
    public static void refund(ServerPlayer player, int stake) {
        if (CasinoConfig.DAILY_WAGER_LIMIT.get() <= 0 || stake <= 0) {
            return;
        }
        CasinoData.get(player.server).addStakedToday(player.getUUID(), player.getGameProfile().getName(), -stake);
    }
}
