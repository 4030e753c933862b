/*
 * Holds the roulette and slot rules and connects them to ZennotixCreditLedger, which records each
 * wager under an id from WagerRequests. Slots settle in one instant call per spin. Roulette
 * reserves each bet under an anchor built from the table's dimension and position, then records it
 * locally as a part on a tracked Bet stack in the table's betting map. restore rebuilds those
 * stacks from the ledger, decide settles all parts in one batch, and refund returns a bet part by
 * part. gross is the one payout formula shared by the reservation, payAmount and decide, so
 * changing it changes both what is reserved and what is paid.
 */
package com.zennotix.casino.game;

import cn.zzb.deadworldeconomy.ZennotixCreditLedger;

import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.economy.WagerRequests;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * 轮盘 / 老虎机的玩法规则与 Zennotix 信用账本的入账桥梁。
 */
public final class ZennotixWheels {

    private ZennotixWheels() {
    }

    /** 按下标循环取三倍档倍数。 */
    public static int triple(int risk) {
        // floorMod wraps any index: 7 gives 4 and −1 gives 10.
        return TRIPLES[Math.floorMod(risk, TRIPLES.length)];
    }

    /** 三倍档倍数表。 */
    private static final int[] TRIPLES = {3, 4, 5, 6, 8, 10};

    /** 下注档位。 */
    public static int[] betSteps() {
        // Returns a new array on each call, so callers may change it freely.
        return new int[]{20, 50, 100, 200, 500};
    }

    /** 毛派彩系数：毛派彩 = 注额 × 111 / (5 × (36 / (1 + 赔率)))。 */
    private static final int BET_COMBO = 111;

    /** 按注额算出的毛派彩（超出 int 时抛异常）。 */
    public static int gross(BetType type, int onceStake) {
        // For a type paying 35, 36 / 36 = 1 gives a divisor of 5, so a stake of 100 grosses 100 ×
        // 111 / 5 = 2220. A type paying 1 gives a divisor of 90, so the same stake grosses 123.
        // The long product avoids overflow before dividing, and toIntExact throws if the result
        // does not fit an int.
        return Math.toIntExact((long) onceStake * BET_COMBO / (5 * (36 / (1 + type.payout()))));
    }

    // ======================================================== 单注回报展示

    /** 单注回报标注：能除尽时写小数倍率，否则写最简分数。 */
    public static String label(BetType type) {
        // Uses the same divisor as gross, so the label matches the actual payout.
        int d = 5 * (36 / (1 + type.payout()));
        try {
            // divide without a scale throws ArithmeticException when the quotient does not
            // terminate. A divisor of 5 gives "22.2×".
            BigDecimal r = new BigDecimal(BET_COMBO).divide(new BigDecimal(d));
            return r.stripTrailingZeros().toPlainString() + "×";
        } catch (ArithmeticException notTerminating) {
            // For a divisor of 90, gcd(111, 90) = 3, which gives "37/30×".
            int g = BigInteger.valueOf(BET_COMBO).gcd(BigInteger.valueOf(d)).intValueExact();
            return (BET_COMBO / g) + "/" + (d / g) + "×";
        }
    }

    // ======================================================== 老虎机

    /** 转三轴；中奖时有一定概率重转，直到不中奖为止。 */
    public static int[] spin(RandomSource rand) {
        int[] s = {SlotReels.spinOne(rand), SlotReels.spinOne(rand), SlotReels.spinOne(rand)};
        // When the first spin wins, some draws discard it and respin all three reels until they
        // show no win.
        if (mult(s) > 0 && rand.nextInt(0x393F) >= 0x3000) {
            do {
                for (int i = 0; i < 3; i++) {
                    s[i] = SlotReels.spinOne(rand);
                }
            } while (mult(s) > 0);
        }
        return s;
    }

    /** 三轴图案的赔付倍数。 */
    public static int mult(int[] signs) {
        // Passes 10 as the last argument to SlotReels.payoutMultiplier for every spin.
        return SlotReels.payoutMultiplier(signs[0], signs[1], signs[2], 10);
    }

    // ======================================================== 入账桥梁

    /** 账本拒绝受理时告知玩家。 */
    public static void refused(ServerPlayer p) {
        p.displayClientMessage(Component.literal("本次下注未受理。"), true);
    }

    /**
     * 老虎机单把即时结算；被拒时告知玩家。
     */
    public static boolean instant(ServerPlayer p, int stake, int[] signs) {
        // A fresh request id per spin gives each spin its own ledger entry.
        String id = WagerRequests.next().toString();
        // Passes the stake, ten times the stake, and the win of stake × multiplier, which is 0 on
        // a losing spin.
        boolean accepted = ZennotixCreditLedger.instant(p, "slots", id, stake, 10L * stake, (long) stake * mult(signs));
        if (!accepted) {
            refused(p);
        }
        return accepted;
    }

    // ======================================================== 轮盘（按桌锚点预留，开奖时批量结算）

    /** 账本锚点：维度 + 方块位置。 */
    private static String anchor(BlockEntity wheel) {
        // Built as "roulette/", then the dimension id, "/" and the packed block position, so each
        // table has its own ledger scope.
        return "roulette/" + wheel.getLevel().dimension().location() + "/" + wheel.getBlockPos().asLong();
    }

    /** 注单堆栈上记录的分笔（id 与注额）。 */
    private static ListTag parts(ItemStack stack) {
        // Tag type 10 selects the list of compound entries, each holding one part's id and stake.
        return stack.getOrCreateTag().getList("ZennotixWheelParts", Tag.TAG_COMPOUND);
    }

    /** 是否为账本跟踪的注单。 */
    public static boolean tracked(Bet b) {
        // A stack counts as tracked only if its tag holds ZennotixWheelParts as a list (tag type 9);
        // bets placed any other way do not.
        return b.stack().getTag() != null && b.stack().getTag().contains("ZennotixWheelParts", Tag.TAG_LIST);
    }

    /** 合并到同注点的跟踪注单（没有则新建），并记下这一笔。 */
    private static void add(Map<UUID, List<Bet>> bettingMap, UUID player, BetType type, int value, int onceStake, String id) {
        List<Bet> list = bettingMap.computeIfAbsent(player, k -> new ArrayList<>());
        // Bets on the same spot merge into one tracked Bet. Its stack count grows by onceStake and
        // a new part is appended, so the count matches the sum of its part stakes.
        Bet bet = list.stream().filter(b -> b.sameSpot(type, value) && tracked(b)).findFirst().orElse(null);
        if (bet == null) {
            ItemStack stack = new ItemStack(CasinoMaterials.currency());
            stack.setCount(onceStake);
            stack.getOrCreateTag().put("ZennotixWheelParts", new ListTag());
            bet = new Bet(type, value, stack);
            list.add(bet);
        } else {
            bet.stack().grow(onceStake);
        }
        CompoundTag part = new CompoundTag();
        part.putString("id", id);
        part.putInt("stake", onceStake);
        parts(bet.stack()).add(part);
    }

    /** 在账本预留一笔轮盘下注；被拒时告知玩家。 */
    public static boolean open(BlockEntity wheel, Map<UUID, List<Bet>> bettingMap, ServerPlayer p, BetType type, int value, int onceStake) {
        String id = WagerRequests.next().toString();
        // The reservation comes first, and the local bet is recorded only once the ledger accepts
        // it, so a refused bet leaves the map unchanged. The detail string is TYPE/value, which
        // restore reads back.
        if (!ZennotixCreditLedger.reserveAt(p, "roulette", id, onceStake, gross(type, onceStake), anchor(wheel), type.name() + "/" + value)) {
            refused(p);
            return false;
        }
        add(bettingMap, p.getUUID(), type, value, onceStake, id);
        return true;
    }

    /**
     * 按账本中本桌未决的注单重建跟踪注单；本地已有的跟踪注单先全部清掉，以账本为准。
     */
    public static void restore(BlockEntity wheel, Map<UUID, List<Bet>> bettingMap) {
        Map<String, String> undec = ZennotixCreditLedger.undecidedAt(anchor(wheel));
        // Ledger entries replace every local tracked bet. Untracked bets stay, and players left
        // with no bets are removed from the map.
        bettingMap.values().forEach(lst -> lst.removeIf(ZennotixWheels::tracked));
        bettingMap.values().removeIf(List::isEmpty);
        for (Map.Entry<String, String> e : undec.entrySet()) {
            // Keys are read as player/…/id and values as stake/TYPE/value.
            String[] key = e.getKey().split("/", -1);
            String[] val = e.getValue().split("/", -1);
            add(bettingMap, UUID.fromString(key[0]), BetType.valueOf(val[1]), Integer.parseInt(val[2]), Integer.parseInt(val[0]), key[2]);
        }
    }

    /** 中奖时各分笔毛派彩之和；未中或未跟踪为 0。 */
    public static int payAmount(Bet bet, int outcome) {
        if (!bet.wins(outcome)) {
            return 0;
        }
        if (!tracked(bet)) {
            return 0;
        }
        // Sums gross per part rather than on the total. Two parts of 3 at divisor 5 pay 66 + 66 =
        // 132, while a single stake of 6 would give 133; this matches the per-part amounts decide
        // settles. addExact throws on int overflow.
        ListTag ps = parts(bet.stack());
        int sum = 0;
        for (int i = 0; i < ps.size(); i++) {
            sum = Math.addExact(sum, gross(bet.type(), ps.getCompound(i).getInt("stake")));
        }
        return sum;
    }

    /**
     * 把所有分笔按结果批量提交账本结算；有未跟踪注单、重复 id 或没有分笔时返回 false。
     */
    public static boolean decide(Map<UUID, List<Bet>> bettingMap, int outcome) {
        // LinkedHashMap keeps the batch in the betting map's order.
        Map<String, Long> acts = new LinkedHashMap<>();
        for (Map.Entry<UUID, List<Bet>> e : bettingMap.entrySet()) {
            for (Bet b : e.getValue()) {
                // An untracked bet or a repeated part id aborts before the ledger is called, so
                // the batch is never partly submitted.
                if (!tracked(b)) {
                    return false;
                }
                ListTag ps = parts(b.stack());
                for (int i = 0; i < ps.size(); i++) {
                    CompoundTag pt = ps.getCompound(i);
                    if (acts.put(e.getKey() + "/roulette/" + pt.getString("id"),
                            b.wins(outcome) ? (long) gross(b.type(), pt.getInt("stake")) : 0L) != null) {
                        return false;
                    }
                }
            }
        }
        // An empty batch returns false without calling the ledger.
        return !acts.isEmpty() && ZennotixCreditLedger.decideBatch(acts);
    }

    /** 逐笔退款；已退款的分笔也算成功。 */
    public static boolean refund(UUID player, Bet bet) {
        if (!tracked(bet)) {
            return false;
        }
        ListTag ps = parts(bet.stack());
        for (int i = 0; i < ps.size(); i++) {
            String id = ps.getCompound(i).getString("id");
            // Stops at the first part that is neither refunded now nor already marked REFUNDED.
            // Parts before it stay refunded, so a later call retries only the rest.
            if (!ZennotixCreditLedger.refund(player, "roulette", id)
                    && !"REFUNDED".equals(ZennotixCreditLedger.disposition(player, "roulette", id))) {
                return false;
            }
        }
        return true;
    }
}
