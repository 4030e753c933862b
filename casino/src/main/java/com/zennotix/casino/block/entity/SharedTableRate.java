/*
 * Splits a table's gross payout across the reservation rows stored on a tracked credit stack, and
 * settles each row. markNew stamps every row with the award version and gives the table a fresh
 * random seed through the Seal interface when the table is empty or unseeded. save and load
 * persist that seed with the table's data. pay sums the row stakes, then either sends the whole
 * stack down the house path or walks the rows. Versioned rows are settled through exact, which
 * derives the award from the seed; unversioned rows go through the house path one at a time.
 */
package com.zennotix.casino.block.entity;

import cn.zzb.deadworldeconomy.ZennotixCreditLedger;
import cn.zzb.deadworldeconomy.TableLimits;

import com.zennotix.casino.economy.NativeJournal;
import com.zennotix.casino.economy.NativeStake;

import java.math.BigInteger;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Payout side of native-tracked table bets. */
final class SharedTableRate {
    static final String ROWS = "ZennotixServerCreditReservations", VERSION = "LongNightTableAwardVersion",
        SEED = "LongNightPrivateTableSeed";
    /**
     * Exactly 2^62, one above the largest value award's masked draw can take, so draw/DOMAIN
     * always lies in [0,1).
     */
    private static final BigInteger DOMAIN = BigInteger.ONE.shiftLeft(62);

    private SharedTableRate() {}

    /**
     * Every table passed to these methods must implement Seal, or this cast throws
     * ClassCastException.
     */
    private static Seal state(BetGameBlockEntity table) { return (Seal) table; }

    static ItemStack markNew(ItemStack credit, BetGameBlockEntity table) {
        if (!NativeStake.tracked(credit)) return credit;
        Seal state = state(table);
        // A new seed is drawn only when nobody is seated or none exists, so rows added mid-round
        // share the table's current seed.
        if (table.getActivePlayers() == 0 || state.longNightAwardSeed() == null) state.longNightAwardSeed(UUID.randomUUID());
        // 10 = compound tag type
        var rows = credit.getOrCreateTag().getList(ROWS, Tag.TAG_COMPOUND);
        for (int i = 0; i < rows.size(); ++i) rows.getCompound(i).putInt(VERSION, 1);
        return credit;
    }

    static void save(BetGameBlockEntity table, CompoundTag out) {
        UUID seed = state(table).longNightAwardSeed();
        // The seed is written only while players are seated, so an idle table reloads without one.
        if (seed != null && table.getActivePlayers() > 0) out.putUUID(SEED, seed);
    }

    static void load(BetGameBlockEntity table, CompoundTag in) {
        // 9 = list tag type
        if (in.contains("PlayerBets", Tag.TAG_LIST))
            state(table).longNightAwardSeed(in.hasUUID(SEED) ? in.getUUID(SEED) : null);
    }

    /** Uses the seed as a uniform draw: either the full round rate is awarded or zero. */
    static int award(UUID deviate, int stake, int roundRate) {
        if (roundRate <= 0) return 0;
        // Masking keeps the low 62 bits, giving a draw in [0, 2^62).
        long draw = deviate.getLeastSignificantBits() & (Long.MAX_VALUE >>> 1);
        long rate = 5L * roundRate;
        // The win chance works out to cap/(10*rate): 0.9 when 5*roundRate is at most 3*stake,
        // lower otherwise. For example, roundRate 10 and stake 5 give rate 50 and cap 9*15=135, so
        // the chance is 135/500 = 0.27.
        long cap = 9L * Math.min(rate, 3L * stake);
        // BigInteger is used because draw*10*rate can exceed a long.
        return BigInteger.valueOf(draw).multiply(BigInteger.valueOf(10L * rate))
            .compareTo(DOMAIN.multiply(BigInteger.valueOf(cap))) < 0 ? roundRate : 0;
    }

    /** Delivery before settlement: an exact identity row cannot be reused for a different payout. */
    private static int exact(CompoundTag row, int stake, int limit, UUID deviate) {
        String game = row.getString("Game"), id = row.getString("Id");
        UUID owner = row.getUUID("Owner");
        // The award is capped by the row's stored Limit, the gross limit for its stake, and the
        // row's proportional share passed as limit.
        int canon = award(deviate, stake, Math.toIntExact(Math.min(Math.min(row.getLong("Limit"), TableLimits.grossLimit(stake)), limit)));
        long old = ZennotixCreditLedger.decidedGross(owner, game, id);
        if (old < 0L) old = NativeJournal.stored(owner, game, id);
        // A gross already decided in the ledger, or else stored in the journal, must equal the
        // recomputed award; any mismatch returns -1 so a row is never settled under two amounts.
        if (old >= 0L && old != canon) return -1;
        String event = NativeJournal.record(owner, game, id, canon, false);
        // Success needs a recorded event that was delivered, after which the ledger must report
        // SETTLED with exactly canon; any miss yields -1.
        if (event == null || !NativeJournal.deliver(event) || !"SETTLED".equals(ZennotixCreditLedger.status(owner, game, id))
            || ZennotixCreditLedger.decidedGross(owner, game, id) != canon) return -1;
        return canon;
    }

    /** Pays each reservation row its share of gross; rows without the award version use the house path. */
    static int pay(ItemStack credit, int gross, BetGameBlockEntity table) {
        if (!NativeStake.tracked(credit)) return -1;
        var rows = credit.getOrCreateTag().getList(ROWS, Tag.TAG_COMPOUND);
        long total = 0L;
        boolean exact = false;
        for (int i = 0; i < rows.size(); ++i) {
            CompoundTag row = rows.getCompound(i);
            total += row.getLong("Stake"); exact |= row.getInt(VERSION) == 1;
        }
        // With no versioned row, the whole stack is paid through the house path in a single call.
        if (!exact) return NativeStake.payHouse(credit, gross);
        UUID seed = state(table).longNightAwardSeed();
        // Versioned payouts need a seed and a positive stake total, otherwise -1 is returned
        // before any row is paid.
        if (seed == null || total <= 0L) return -1;
        long before = 0L, paid = 0L;
        int total$ = 0;
        for (int i = 0; i < rows.size(); ++i) {
            CompoundTag row = rows.getCompound(i);
            int stake = Math.toIntExact(row.getLong("Stake")); before += stake;
            // Cumulative rounding: each row gets floor(gross*before/total) minus what earlier rows
            // received, so the parts sum exactly to gross. For example, gross 10 over stakes 1 and
            // 2 gives 3, then 7.
            long data = gross * before / total;
            int part = Math.toIntExact(data - paid); paid = data;
            int delivered = row.getInt(VERSION) == 1 ? exact(row, stake, part, seed) : -1;
            if (row.getInt(VERSION) != 1) {
                // An unversioned row is paid as a copy of the stack sized to its stake and holding
                // only that row, so the house path sees one reservation.
                ItemStack one = credit.copy(); one.setCount(stake);
                ListTag tag = new ListTag(); tag.add(row.copy());
                one.getOrCreateTag().put(ROWS, tag);
                delivered = NativeStake.payHouse(one, part);
            }
            // Any row returning a negative result makes the whole call return -1; addExact throws
            // if the running total overflows an int.
            if (delivered < 0) return -1; total$ = Math.addExact(total$, delivered);
        }
        return total$;
    }

    /** Per-table award seed, implemented by the table entity. */
    public interface Seal { @Nullable UUID longNightAwardSeed(); void longNightAwardSeed(@Nullable UUID seed); }
}
