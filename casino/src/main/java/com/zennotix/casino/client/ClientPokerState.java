package com.zennotix.casino.client;

import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity.Phase;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.game.PokerHands;
import com.zennotix.casino.net.S2CPokerStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Cached copy of the poker table the player is seated at or spectates. The
 * HUD and the ride check read it; every {@link S2CPokerStatePacket}
 * repopulates it.
 */
public final class ClientPokerState {

    /** Discrete chip denominations the chip dial steps through. */
    private static final int[] CHIPS = {1, 2, 4, 8, 16, 32, 64};

    /** Ticks we may be off a seat before the seated cache is dropped. */
    private static final int LEFT_SEAT_GRACE_TICKS = 40;

    @Nullable private static S2CPokerStatePacket state;
    private static int timer;
    /**
     * Starts at index 1, so the dial opens on 2 rather than 1.
     */
    private static int selectedChip = 1;
    private static int notRidingTicks;

    /** The table being spectated when {@link #state}'s mySeat is -1, else {@code null}. */
    @Nullable private static BlockPos watching;

    private ClientPokerState() {}

    public static void accept(S2CPokerStatePacket packet) {
        // The BE mirrors every packet for the renderer, seated or spectating.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getBlockEntity(packet.pos()) instanceof PokerTableBlockEntity table) {
            table.applyView(packet);
        }
        // A seated packet always wins and replaces any spectator view, whatever table it comes
        // from.
        if (packet.mySeat() >= 0) {
            boolean wasMyTurn = myTurn();
            state = packet;
            timer = packet.timer();
            // A fresh seated packet proves we still sit, so the dismount grace restarts.
            notRidingTicks = 0;
            watching = null; // seating ends spectating: we hold one table at a time
            if (!wasMyTurn && myTurn()) TurnAlert.fire();
        } else if (packet.pos().equals(watching) && !isSeated()) {
            // A spectator view of the table we watch.
            state = packet;
            timer = packet.timer();
        } else if (state != null && state.pos().equals(packet.pos())) {
            // We no longer sit here: forget the snapshot. Other tables'
            // broadcasts fall through above instead of erasing ours.
            state = null;
        }
    }

    public static void clear() {
        state = null;
        timer = 0;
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
            watching = null;
            // A seated snapshot is kept; only a spectator view goes along with the watch.
            if (state != null && state.mySeat() < 0) state = null;
        }
    }

    /** The table we spectate, or {@code null}. */
    @Nullable
    public static BlockPos watching() { return watching; }

    /** Whether the current cache is a table we spectate (no seat at it). */
    public static boolean isWatching() { return watching != null && state != null && state.mySeat() < 0; }

    /** Per-tick: count down the visual timer, verify we still ride, and time out drops. */
    public static void tick() {
        if (state == null) return;
        // Counts down locally between packets; each packet resets it to the server's value.
        if (timer > 0) timer--;
        if (state.mySeat() < 0) {
            // Spectating has no ride to verify.
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        boolean riding = mc.player != null && mc.player.getVehicle() instanceof SeatEntity;
        // Any tick spent riding resets the count, so only an unbroken run of more than 40
        // non-riding ticks clears the cache.
        notRidingTicks = riding ? 0 : notRidingTicks + 1;
        // clear() also drops any watch, so after leaving a seat this way the player is neither
        // seated nor spectating.
        if (notRidingTicks > LEFT_SEAT_GRACE_TICKS) clear();
    }

    @Nullable public static S2CPokerStatePacket state() { return state; }
    @Nullable public static BlockPos pos() { return state == null ? null : state.pos(); }
    public static boolean isSeated() { return state != null && state.mySeat() >= 0; }

    public static Phase phase() {
        return state == null ? Phase.IDLE : Phase.byId(state.phase());
    }

    public static int timer() { return timer; }

    @Nullable
    public static S2CPokerStatePacket.SeatView me() {
        // Guards against a seat index outside the packet's seat list, which would otherwise throw.
        return state == null || state.mySeat() < 0 || state.mySeat() >= state.seats().size()
                ? null : state.seats().get(state.mySeat());
    }

    /** True only during a betting round when the action is on this player. */
    public static boolean myTurn() {
        return state != null && state.mySeat() >= 0 && phase() == Phase.BETTING
                && state.turnSeat() == state.mySeat();
    }

    /** What calling costs me right now. */
    public static int toCall() {
        S2CPokerStatePacket.SeatView me = me();
        if (state == null || me == null) return 0;
        // Clamped at zero, so a street bet above the current bet never yields a negative call.
        return Math.max(0, state.currentBet() - me.streetBet());
    }

    /** The most I can still put in, limited by my stack and the table cap. */
    public static int available() {
        S2CPokerStatePacket.SeatView me = me();
        if (state == null || me == null) return 0;
        // Capped by the table limit less what is already committed: stack 50, max 40, committed 30
        // gives 10.
        return Math.max(0, Math.min(state.myStack(), state.maxBet() - me.committed()));
    }

    // ----- Chip dial -----

    public static int chipAmount() { return CHIPS[Math.floorMod(selectedChip, CHIPS.length)]; }
    public static void cycleChip() { selectedChip = (selectedChip + 1) % CHIPS.length; }
    public static void shiftChip(int delta) {
        selectedChip = Math.max(0, Math.min(CHIPS.length - 1, Math.floorMod(selectedChip, CHIPS.length) + delta));
    }

    /**
     * My best score across my hole cards and the board, or -1 when I hold no
     * cards.
     */
    public static int myScore() {
        S2CPokerStatePacket.SeatView me = me();
        // A negative card byte marks a missing hole card.
        if (state == null || me == null || me.cards()[0] < 0 || me.cards()[1] < 0) return -1;
        // Two hole cards plus up to five board cards; only dealt board cards (non-negative) are
        // added and counted.
        int[] cards = new int[7];
        int count = 0;
        cards[count++] = me.cards()[0];
        cards[count++] = me.cards()[1];
        for (byte card : state.board()) if (card >= 0) cards[count++] = card;
        return PokerHands.best(cards, count);
    }
}
