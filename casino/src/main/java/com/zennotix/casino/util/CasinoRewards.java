/*
 * Passes results from game code to the casino's records, advancements and quests. recordRound and
 * recordWin write to the server's CasinoData, and recordRound also feeds CasinoQuests. grant
 * completes advancements and then reports the criterion to the quests. luckBonus works out an
 * extra payout, and notifySignal refreshes comparators. Every entry point does nothing when given
 * a null player or level.
 */
package com.zennotix.casino.util;

import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.item.CasinoWear;
import com.zennotix.casino.quest.CasinoQuests;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Records rounds and wins, grants the casino advancements
 * ({@code kirriscasino:casino/...}) and works out luck bonuses.
 */
public final class CasinoRewards {

    public static final int SIGNAL_TICKS = 30;

    private CasinoRewards() {
    }

    /** Records a win in the player's casino record. */
    public static void recordWin(@Nullable ServerPlayer player, String gameId, ItemStack material,
                                 int amount) {
        if (player == null || amount <= 0 || material.isEmpty()) return;
        // Wins are stored under the player's current name, not their UUID, together with the won
        // item's registry id as a string.
        CasinoData.get(player.server).recordWin(player.getGameProfile().getName(), amount,
                BuiltInRegistries.ITEM.getKey(material.getItem()).toString(), gameId);
    }

    /** Credits one finished round to the player's casino record and quests. */
    public static void recordRound(@Nullable ServerPlayer player, String gameId, int staked,
                                   int returned) {
        if (player == null) return;
        // The data record is updated before the quests hear of the round, using the same staked
        // and returned values.
        CasinoData.get(player.server).recordRound(player.getUUID(),
                player.getGameProfile().getName(), gameId, staked, returned);
        CasinoQuests.onRound(player, gameId, staked, returned);
    }

    /**
     * Grants the root and the named casino advancement and tells the quests
     * it happened.
     */
    public static void grant(@Nullable ServerPlayer player, String criterion) {
        if (player == null) return;
        // The root is awarded with every grant, so it is always held alongside any other casino
        // advancement.
        award(player, "root");
        award(player, criterion);
        CasinoQuests.onEvent(player, criterion);
    }

    /** Completes every remaining criterion of the advancement, if it exists. */
    private static void award(ServerPlayer player, String id) {
        var loc = ResourceLocation.fromNamespaceAndPath("kirriscasino", "casino/" + id);
        AdvancementHolder advancement = player.server.getAdvancements().get(loc);
        // An advancement that is not loaded is skipped without error. Only criteria still
        // remaining are awarded, so a finished advancement is left as it is.
        if (advancement == null) return;
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        for (String criterion : progress.getRemainingCriteria()) {
            player.getAdvancements().award(advancement, criterion);
        }
    }

    /**
     * The Luck effect adds the configured percentage to a win, casino wear adds
     * its own; fractions are resolved by chance, and the player is told about
     * the bonus.
     *
     * @return bonus on top of the played prize
     */
    public static int luckBonus(@Nullable ServerPlayer player, int prize) {
        if (player == null || prize <= 0) return 0;
        // The Luck effect's configured percent and the wear percent add together; either can be
        // zero.
        int percent = (player.hasEffect(MobEffects.LUCK)
                ? CasinoConfig.LUCK_BONUS_PERCENT.get() : 0)
                + CasinoWear.luckPercent(player);
        if (percent <= 0) return 0;

        // Worked example: prize 7 at 15% gives centi 105, so bonus is 1, and the remainder of 5
        // gives a 5 in 100 chance of a second token.
        int centi = prize * percent;          // hundredths of tokens
        int bonus = centi / 100;
        // nextInt(100) yields 0 to 99, so the extra token comes with a probability equal to the
        // remainder in hundredths.
        if (player.getRandom().nextInt(100) < centi % 100) bonus++;
        // The action-bar message only shows when the rounding actually produced a bonus.
        if (bonus > 0) {
            player.displayClientMessage(Component.translatable(
                    "msg.kirriscasino.luck_bonus", bonus), true);
        }
        return bonus;
    }

    /** Tells comparators next to each cell that its output changed (server side only). */
    public static void notifySignal(@Nullable Level level, Iterable<BlockPos> cells) {
        // Only the server updates comparators; client levels and null levels return at once.
        if (level == null || level.isClientSide) return;
        for (BlockPos cell : cells) {
            Block block = level.getBlockState(cell).getBlock();
            // Each cell passes its own current block as the source of the output-signal update.
            level.updateNeighbourForOutputSignal(cell, block);
        }
    }
}
