package com.zennotix.casino.client;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.game.BlackjackHand;
import com.zennotix.casino.game.Card;
import com.zennotix.casino.net.S2CBlackjackStatePacket;
import com.zennotix.casino.net.S2CBlackjackStatePacket.SeatView;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Cached Blackjack mirror the renderer and the HUD read. The table block
 * entity receives a copy of every {@link S2CBlackjackStatePacket} so the BE
 * renderer draws from the same snapshot.
 */
public final class ClientBlackjackState {

    /**
     * Chip denominations the dial steps through; selectedChip indexes this array, so 0 picks 1 and
     * 5 picks 64.
     */
    private static final int[] CHIPS = {1, 4, 8, 16, 32, 64};

    @Nullable private static BlockPos pos;
    private static BlackjackTableBlockEntity.Phase phase = BlackjackTableBlockEntity.Phase.IDLE;
    private static int timer;
    private static int timerMax;
    private static int turnSeat = -1;
    private static boolean holeHidden = true;
    /**
     * Card bytes as the packet sends them; an empty array means no dealer cards, and
     * dealerVisibleValue then sums nothing.
     */
    private static byte[] dealer = new byte[0];
    private static List<SeatView> seats = List.of();
    private static int mySeat = -1;
    private static int selectedChip;
    /**
     * Kept across rounds and across clear(), so the last stake is still known after the mirror is
     * dropped.
     */
    private static int lastBet;

    /** The table being spectated when {@link #mySeat} is -1, {@code null} if not watching. */
    @Nullable private static BlockPos watching;

    private ClientBlackjackState() {}

    /**
     * The block entity is updated before any filtering, so the renderer mirrors every table in
     * view, even ones this cache ignores.
     */
    public static void accept(S2CBlackjackStatePacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getBlockEntity(packet.pos()) instanceof BlackjackTableBlockEntity table) {
            table.applyView(packet);
        }
        boolean followedSpectate = packet.pos().equals(watching);
        // A spectator broadcast is kept only for the table we watch or the table already mirrored;
        // others would overwrite a seated player's state.
        if (packet.mySeat() < 0 && !followedSpectate
                && (pos == null || !pos.equals(packet.pos()))) {
            return; // ignore broadcasts from tables we never spectated or rode
        }
        if (packet.mySeat() >= 0) {
            // Seating ends spectating elsewhere: we hold one table at a time.
            watching = null;
        } else if (isSeated() && followedSpectate && !packet.pos().equals(pos)) {
            return; // still riding another table; not spectating this one
        }

        // Read before the fields change, so the alert fires only on the transition into our turn,
        // not on every packet during it.
        boolean wasMyTurn = myTurn();
        pos = packet.pos();
        phase = BlackjackTableBlockEntity.Phase.byId(packet.phase());
        timer = packet.timer();
        timerMax = packet.timerMax();
        turnSeat = packet.turnSeat();
        holeHidden = packet.holeHidden();
        dealer = packet.dealer();
        seats = List.copyOf(packet.seats());
        mySeat = packet.mySeat();

        SeatView me = seat(mySeat);
        // The bet is remembered only while stakes can still be placed; in later phases the stack
        // may be split or doubled and no longer reflects the wager.
        if (me != null && !me.bet().isEmpty()
                && (phase == BlackjackTableBlockEntity.Phase.IDLE
                        || phase == BlackjackTableBlockEntity.Phase.BETTING)) {
            lastBet = me.bet().getCount();
        }
        if (!wasMyTurn && myTurn()) {
            TurnAlert.fire();
        }
    }

    public static void tick() {
        // Counts down locally between packets; each packet resets it to the server's value.
        if (timer > 0) timer--;
    }

    public static int timerMax() { return timerMax; }

    /** Forget everything. */
    public static void clear() {
        pos = null;
        mySeat = -1;
        seats = List.of();
        dealer = new byte[0];
        watching = null;
    }

    // ----- Spectating -----

    /** Start spectating a table; no-op while we hold a seat. */
    public static void watch(BlockPos table) {
        if (!isSeated()) watching = table;
    }

    /** Stop spectating. */
    public static void stopWatching() {
        if (watching != null) {
            // Only forget our own mirror: `pos` may already belong to a table
            // we ride now, which must stay playable.
            if (watching.equals(pos) && mySeat < 0) {
                pos = null;
                seats = List.of();
                dealer = new byte[0];
            }
            watching = null;
        }
    }

    /** The table we spectate, or {@code null}. */
    @Nullable
    public static BlockPos watching() { return watching; }

    /** Whether the current mirror is a table we spectate (no seat at it). */
    public static boolean isWatching() {
        return watching != null && watching.equals(pos) && mySeat < 0;
    }

    @Nullable public static BlockPos pos() { return pos; }
    public static boolean isSeated() { return pos != null && mySeat >= 0; }
    public static BlackjackTableBlockEntity.Phase phase() { return phase; }
    public static int timer() { return timer; }
    public static int turnSeat() { return turnSeat; }
    public static boolean myTurn() { return mySeat >= 0 && turnSeat == mySeat; }
    public static boolean holeHidden() { return holeHidden; }
    public static byte[] dealerCards() { return dealer; }
    public static List<SeatView> seats() { return seats; }
    public static int mySeat() { return mySeat; }

    @Nullable
    public static SeatView seat(int index) {
        return index >= 0 && index < seats.size() ? seats.get(index) : null;
    }

    // ----- Chips -----

    public static int selectedChip() { return selectedChip; }
    public static int lastBet() { return lastBet; }
    /**
     * floorMod keeps the index in range even if selectedChip went negative.
     */
    public static int chipAmount() { return CHIPS[Math.floorMod(selectedChip, CHIPS.length)]; }
    /**
     * Wraps past the largest chip back to the smallest, e.g. index 5 (64) becomes 0 (1).
     */
    public static void cycleChip() { selectedChip = (selectedChip + 1) % CHIPS.length; }

    public static void shiftChip(int delta) {
        // Clamps rather than wraps: shifting +1 from 64 stays at 64, and shifting -1 from 1 stays
        // at 1.
        selectedChip = Math.max(0, Math.min(CHIPS.length - 1, Math.floorMod(selectedChip, CHIPS.length) + delta));
    }

    // ----- Evaluation (pure over the public view) -----

    public static int handValue(byte[] cards) {
        BlackjackHand hand = new BlackjackHand();
        hand.fromBytes(cards);
        return hand.value();
    }

    /** The dealer value as the table shows it: just the up card while hidden. */
    public static int dealerVisibleValue() {
        // With the hole card hidden only the first card counts, so a dealer showing a 10 with a
        // hidden card reads 10.
        if (holeHidden && dealer.length > 1) return handValue(new byte[]{dealer[0]});
        return handValue(dealer);
    }

    /** A pair the player may split: two cards of equal value, not yet split or doubled. */
    public static boolean canSplit() {
        SeatView me = seat(mySeat);
        return me != null && myTurn() && !me.hasSplit() && !me.doubled()
                && me.cards().length == 2
                && Card.highValue(me.cards()[0]) == Card.highValue(me.cards()[1]);
    }

    /** The insurance wager for my seat (half my bet), 0 when not offered. */
    public static int insuranceCost() {
        SeatView me = seat(mySeat);
        if (me != null && phase == BlackjackTableBlockEntity.Phase.INSURANCE
                && me.insurance() <= 0 && !me.bet().isEmpty()) {
            // Integer halving rounds down: a 7-chip bet costs 3, and a 1-chip bet costs 0, which
            // reads the same as not offered.
            return me.bet().getCount() / 2;
        }
        return 0;
    }

    public static ItemStack myBet() {
        SeatView me = seat(mySeat);
        return me == null ? ItemStack.EMPTY : me.bet();
    }
}
