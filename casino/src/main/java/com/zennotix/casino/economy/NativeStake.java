/*
 * Moves casino stakes between the credit ledger and item receipts. openAt reserves a stake with
 * its largest payout in ZennotixCreditLedger and returns a credit item whose count is the stake and
 * whose tag lists one reservation row. merge joins receipts, and pay, refund or payHouse later
 * settle every row through NativeJournal. instant settles a wager at once with no receipt, and
 * quote is the default random outcome: the full gross or nothing.
 */
package com.zennotix.casino.economy;

import cn.zzb.deadworldeconomy.ZennotixCreditLedger;
import cn.zzb.deadworldeconomy.TableLimits;

import com.zennotix.casino.net.CreditBalancePacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class NativeStake {
    private static final String RECORDS = "ZennotixServerCreditReservations";
    private NativeStake() { }
    public static boolean denomination(int v) {
        return v >= 20 && v <= 5000;
    }

    public static void rules(ServerPlayer p) { }

    /**
     * Wins gross with probability 3·stake/(5·gross), an expected return of 0.6 of the stake.
     * Example: stake 100, gross 200 makes nextLong(1000) < 300, a 30% chance of 200. A prebet of
     * zero or less gives 0.
     */
    public static int quote(int stake, int prebet) {
        int gross = (int) Math.min(TableLimits.grossLimit(stake), Math.max(0, prebet));
        if (gross == 0) return 0;
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return r.nextLong(5L * gross) < 3L * stake ? gross : 0;
    }

    public static ItemStack symbol() {
        ResourceLocation id = new ResourceLocation("deadworldeconomy", "credit_1");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item == null || item == Items.AIR
            ? ItemStack.EMPTY : new ItemStack(item);
    }

    public static int balance(ServerPlayer p) {
        // Clamps the ledger's long balance into 0..Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, ZennotixCreditLedger.available(p)));
    }

    // Tag type 9 is a list tag; 10 below is a compound tag.
    public static boolean tracked(ItemStack stack) {
        return stack != null && stack.getTag() != null
            && stack.getTag().contains(RECORDS, Tag.TAG_LIST);
    }

    public static ItemStack open(ServerPlayer player, String game, int stake, long limit) {
        return openAt(player, game, stake, limit, null);
    }

    public static ItemStack openAt(
        ServerPlayer player, String game, int stake, long limit, String cycle
    ) {
        // The reserve covers the largest gross this stake can pay, bounded by the caller's limit,
        // and must at least cover the stake itself.
        long reserve = Math.min(TableLimits.grossLimit(stake), limit);
        if (!TableLimits.accepts(game, stake) || reserve < stake || player.isSpectator() || symbol().isEmpty()) {
            rules(player); return ItemStack.EMPTY;
        }
        // Each reservation gets a fresh request id, which becomes the row Id and the last part of
        // its ledger key.
        String request = WagerRequests.next().toString();
        // With a cycle the ledger call also receives the cycle and the reserve as text.
        boolean reserved = cycle == null
            ? ZennotixCreditLedger.reserve(player, game, request, stake, reserve)
            : ZennotixCreditLedger.reserveAt(
                player, game, request, stake, reserve, cycle, Long.toString(reserve)
            );
        if (!reserved) {
            player.displayClientMessage(Component.literal("本次下注未受理。"), true); return ItemStack.EMPTY;
        }
        // The reservation changed the balance, so the client is updated before the receipt is
        // built.
        CreditBalancePacket.sync(player);
        return marker(player, game, stake, reserve, request);
    }

    public static ItemStack marker(ServerPlayer player, String game, int stake, long reserve, String request) {
        // The item count equals the stake, and Limit stores the reserved coverage that limit and
        // finish read back.
        ItemStack receipt = symbol(); receipt.setCount(stake);
        CompoundTag row = new CompoundTag(); row.putUUID("Owner", player.getUUID());
        row.putString("Game", game); row.putString("Id", request); row.putLong("Stake", stake); row.putLong("Limit", reserve);
        ListTag rows = new ListTag(); rows.add(row); receipt.getOrCreateTag().put(RECORDS, rows);
        return receipt;
    }

    public static void merge(ItemStack into, ItemStack extra) {
        // Both stacks must be receipts. Rows of extra are appended after those of into and the
        // counts add, so the merged count stays the total stake.
        if (!tracked(into) || !tracked(extra)) throw new IllegalStateException("Invalid casino receipt");
        ListTag left = into.getOrCreateTag().getList(RECORDS, Tag.TAG_COMPOUND);
        ListTag right = extra.getOrCreateTag().getList(RECORDS, Tag.TAG_COMPOUND);
        for (int i = 0; i < right.size(); i++) left.add(right.getCompound(i).copy());
        into.grow(extra.getCount());
    }

    public static long limit(ItemStack stack) {
        if (!tracked(stack)) return 0L;
        ListTag rows = stack.getOrCreateTag().getList(RECORDS, Tag.TAG_COMPOUND);
        long total = 0L;
        for (int i = 0; i < rows.size(); i++) {
            // addExact throws ArithmeticException instead of wrapping if the summed limits
            // overflow a long.
            total = Math.addExact(total, rows.getCompound(i).getLong("Limit"));
        }
        return total;
    }

    public static boolean refund(ItemStack stack) {
        return finish(stack, 0L, true);
    }

    public static boolean pay(ItemStack stack, long gross) { return finish(stack, gross, false); }
    public static String key(ItemStack stack) {
        // Only the first row is read, so a merged receipt gives the key of its earliest wager, in
        // the owner/game/request form that held looks up.
        CompoundTag row = stack.getOrCreateTag().getList(RECORDS, Tag.TAG_COMPOUND).getCompound(0);
        return row.getUUID("Owner") + "/" + row.getString("Game") + "/" + row.getString("Id");
    }

    public static int gross(ItemStack stack) {
        ListTag rows = stack.getOrCreateTag().getList(RECORDS, Tag.TAG_COMPOUND);
        long total = 0L;
        for (int i = 0; i < rows.size(); i++) {
            CompoundTag row = rows.getCompound(i);
            UUID owner = row.getUUID("Owner");
            String game = row.getString("Game"), id = row.getString("Id");
            // Each row's gross comes from the ledger's decision, else from the journal. One
            // undecided row makes the whole result -1, and toIntExact throws if the sum exceeds an
            // int.
            long value = ZennotixCreditLedger.decidedGross(owner, game, id);
            if (value < 0) value = NativeJournal.stored(owner, game, id);
            if (value < 0) return -1;
            total += value;
        }
        return Math.toIntExact(total);
    }

    public static boolean batch(Map<String, Long> rows) {
        // An empty map succeeds without calling the ledger.
        return rows.isEmpty() || ZennotixCreditLedger.decideBatch(rows);
    }

    public static int payHouse(ItemStack stack, int gross) {
        if (!tracked(stack)) return -1;
        ListTag rows = stack.getOrCreateTag().getList(RECORDS, Tag.TAG_COMPOUND);
        long stake = 0L;
        for (int i = 0; i < rows.size(); i++) stake += rows.getCompound(i).getLong("Stake");
        // Splits the gross across the merged rows in proportion to their stakes.
        long cumulative = 0L, previous = 0L, total = 0L;
        for (int i = 0; i < rows.size(); i++) {
            CompoundTag row = rows.getCompound(i); long value = row.getLong("Stake");
            // Rounding the cumulative total keeps the shares summing to gross. Example: stakes 100
            // and 300 with gross 800 give current 200, then 800, so shares of 200 and 600, each
            // also capped by its row's Limit.
            cumulative += value; long current = gross * cumulative / stake;
            int limit = (int) Math.min(row.getLong("Limit"), current - previous); previous = current;
            UUID owner = row.getUUID("Owner");
            String game = row.getString("Game"), id = row.getString("Id");
            // Awards are taken in order of precedence: ledger decision, then journal entry, then a
            // house price from the row's quote point. A -1 from held makes record return null, and
            // the method then returns -1.
            long award = ZennotixCreditLedger.decidedGross(owner, game, id);
            if (award < 0) award = NativeJournal.stored(owner, game, id);
            if (award < 0) award = HousePriceContracts.held((int)value, limit, owner, game, id);
            String rid = HousePriceContracts.record(owner, game, id, award, false);
            if (rid == null || !NativeJournal.deliver(rid)) return -1;
            total += award;
        }
        // The total is the sum of the actual awards, which need not equal gross.
        return Math.toIntExact(total);
    }

    public static int instant(
        ServerPlayer player, String game, int stake, int prebet,
        int prize, boolean houseDetermined
    ) {
        if (!TableLimits.accepts(game, stake) || player.isSpectator() || symbol().isEmpty()) return -1;
        // A house-determined prize is used as it is. Otherwise quote draws against the smaller of
        // prebet and prize.
        int gross = houseDetermined ? prize : quote(stake, Math.min(prebet, prize));
        String request = WagerRequests.next().toString();
        // The fresh request must still be unknown to the ledger before the instant wager is
        // written.
        if (!"MISSING".equals(ZennotixCreditLedger.disposition(player.getUUID(), game, request))) return -1;
        // A false result is still accepted when the ledger already reports the request as SETTLED.
        if (!ZennotixCreditLedger.instant(
            player, game, request, stake, Math.min(TableLimits.grossLimit(stake), prebet), gross
        ) && !"SETTLED".equals(ZennotixCreditLedger.disposition(player.getUUID(), game, request))) {
            player.displayClientMessage(Component.literal("本次下注未受理。"), true); return -1;
        }
        CreditBalancePacket.sync(player);
        return gross;
    }

    private static boolean finish(ItemStack stack, long gross, boolean refund) {
        if (!tracked(stack)) return false;
        // Gross must lie between 0 and the receipt's summed Limit, otherwise IllegalStateException
        // is thrown.
        long total = limit(stack); if (gross < 0 || gross > total) throw new IllegalStateException("Casino award above reserved coverage");
        ListTag rows = stack.getOrCreateTag().getList(RECORDS, Tag.TAG_COMPOUND);
        for (int i = 0; i < rows.size(); i++) {
            CompoundTag row = rows.getCompound(i); UUID owner = row.getUUID("Owner");
            String game = row.getString("Game"), id = row.getString("Id");
            // Gross fills the rows in order, each up to its Limit. Example: limits 200 and 600
            // with gross 500 give 200, then 300. A refund records each row's Stake instead.
            long part = Math.min(gross, row.getLong("Limit")); gross -= part;
            String record = NativeJournal.record(owner, game, id, refund ? row.getLong("Stake") : part, refund);
            // Stops with false at the first row whose record comes back null or is not delivered.
            if (record == null || !NativeJournal.deliver(record)) return false;
        }
        return true;
    }
}
