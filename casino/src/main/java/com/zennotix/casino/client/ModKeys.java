/*
 * Client-side key handling for the casino: seven key mappings start with no key assigned and are
 * turned into slot machine, poker or blackjack packets sent to the server. preTick, run per frame,
 * swallows swap-offhand presses and turns use presses into opening the table screen while seated
 * at blackjack or poker. tick first handles leaving a seat, drops tables that are out of watching
 * range and advances both client table states. It then dispatches key presses with this priority:
 * a slot machine stool first, then a poker seat, then blackjack. The static fields wasSeated and
 * wasSneaking carry edge-detection state from one tick to the next.
 */
package com.zennotix.casino.client;

import com.zennotix.casino.block.SlotStoolBlock;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.client.builder.BuilderPreview;
import com.zennotix.casino.client.screen.TableScreen;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.net.C2SBlackjackActionPacket;
import com.zennotix.casino.net.C2SLeaveSeatPacket;
import com.zennotix.casino.net.C2SPokerActionPacket;
import com.zennotix.casino.net.C2SSlotActionPacket;
import com.zennotix.casino.net.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Casino key bindings and the ticks that act on them. */
public final class ModKeys {
    private static final String CATEGORY = "key.categories.kirriscasino";
    /**
     * Compared against squared distances, so 64.0 means 8 blocks from the table block's centre.
     */
    private static final double WATCH_DISTANCE_SQR = 64.0;

    public static final KeyMapping BET = create("bet");
    public static final KeyMapping CHIP = create("chip");
    public static final KeyMapping HIT = create("hit");
    public static final KeyMapping STAND = create("stand");
    public static final KeyMapping DOUBLE = create("double");
    public static final KeyMapping CLEAR_BET = create("clear_bet");
    public static final KeyMapping SPLIT = create("split");

    /**
     * Each binding uses the translation key "key.kirriscasino.<name>" and is a KEYSYM mapping
     * whose key code is InputConstants.UNKNOWN, so it has no key until the player assigns one; all
     * of them share CATEGORY.
     */
    private static KeyMapping create(String name) {
        return new KeyMapping(
                "key.kirriscasino." + name,
                InputConstants.Type.KEYSYM,
                InputConstants.UNKNOWN.getValue(),
                CATEGORY);
    }

    private ModKeys() {}

    public static KeyMapping[] all() {
        return new KeyMapping[] {BET, CHIP, HIT, STAND, DOUBLE, CLEAR_BET, SPLIT};
    }

    /** Per-frame: the builder preview, and table input handling while seated. */
    public static void preTick() {
        BuilderPreview.preTick();
        Minecraft mc = Minecraft.getInstance();
        // A slot stool does not count as seated here, so use and swap-offhand keep their normal
        // behaviour on a stool.
        if (mc.player == null || !(ClientBlackjackState.isSeated() || ClientPokerState.isSeated())) {
            return;
        }
        // while seated, swap-offhand does nothing and use opens the table screen
        while (mc.options.keySwapOffhand.consumeClick()) {}
        boolean open = false;
        // Use clicks are drained only while no screen is open, and several queued clicks still
        // open a single TableScreen through the open flag.
        while (mc.screen == null && mc.options.keyUse.consumeClick()) {
            open = true;
        }
        if (open) {
            mc.setScreen(new TableScreen());
        }
    }

    /** Per-tick: consume key presses and send the matching table actions. */
    public static void tick() {
        tickLeaveSeat();
        tickWatching();
        ClientPokerState.tick();
        ClientBlackjackState.tick();
        Minecraft mc = Minecraft.getInstance();
        boolean seatedNow = mc.player != null && (ClientBlackjackState.isSeated() || ClientPokerState.isSeated());
        // The screen opens only on the tick seating changes from false to true, and only if no
        // other screen is showing; because wasSeated is updated every tick, closing the screen
        // while still seated does not reopen it.
        if (seatedNow && !wasSeated && mc.screen == null) {
            mc.setScreen(new TableScreen());
        }
        wasSeated = seatedNow;

        // slot machine seat takes priority over the table bindings
        BlockPos slot = seatedSlot();
        // On a slot stool only HIT (play) and BET (cycle stake) are read, and the early return
        // keeps the poker and blackjack handlers from running.
        if (slot != null) {
            while (HIT.consumeClick()) {
                ModNetwork.sendToServer(new C2SSlotActionPacket(C2SSlotActionPacket.Action.PLAY, slot));
            }
            while (BET.consumeClick()) { // cycle the stake
                ModNetwork.sendToServer(new C2SSlotActionPacket(C2SSlotActionPacket.Action.CYCLE_BET, slot));
            }
            return;
        }

        if (ClientPokerState.isSeated()) {
            tickPoker();
            return;
        }
        BlockPos pos = ClientBlackjackState.pos();
        boolean seated = ClientBlackjackState.isSeated();
        // CHIP clicks are always drained, but they cycle the chip only while seated.
        while (CHIP.consumeClick()) {
            if (seated) {
                ClientBlackjackState.cycleChip();
            }
        }
        // With no table position or no seat, one queued click of each action bind is consumed and
        // no packet is sent.
        if (pos == null || !seated) {
            // not seated: drain the binds anyway
            BET.consumeClick();
            HIT.consumeClick();
            STAND.consumeClick();
            DOUBLE.consumeClick();
            CLEAR_BET.consumeClick();
            SPLIT.consumeClick();
            return;
        }
        while (BET.consumeClick()) {
            // The bet amount is whatever chip ClientBlackjackState currently has selected.
            send(C2SBlackjackActionPacket.bet(pos, ClientBlackjackState.chipAmount()));
        }
        while (CLEAR_BET.consumeClick()) {
            send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.CLEAR_BET, pos));
        }
        while (HIT.consumeClick()) {
            send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.HIT, pos));
        }
        while (STAND.consumeClick()) {
            send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.STAND, pos));
        }
        while (DOUBLE.consumeClick()) {
            send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.DOUBLE, pos));
        }
        while (SPLIT.consumeClick()) { // doubles as insurance during that phase
            // The phase is read again for each click, so SPLIT sends INSURANCE while the table is
            // in its insurance phase and SPLIT otherwise.
            boolean insureWindow = ClientBlackjackState.phase() == BlackjackTableBlockEntity.Phase.INSURANCE;
            send(C2SBlackjackActionPacket.simple(
                    insureWindow ? C2SBlackjackActionPacket.Action.INSURANCE
                            : C2SBlackjackActionPacket.Action.SPLIT,
                    pos));
        }
    }

    /**
     * Seated state from the previous tick, used by tick to open the screen only on the change to
     * seated.
     */
    private static boolean wasSeated;
    /**
     * Whether the previous tick met all the leave conditions, so holding sneak sends one leave
     * packet instead of one per tick.
     */
    private static boolean wasSneaking;

    /** Sneak (edge) while riding a seat asks the server to dismount it. */
    private static void tickLeaveSeat() {
        Minecraft mc = Minecraft.getInstance();
        // All four conditions are needed: a player, no open screen, riding a SeatEntity and sneak
        // held; releasing sneak resets the edge.
        boolean seated = mc.player != null && mc.screen == null
                && mc.player.getVehicle() instanceof SeatEntity && mc.options.keyShift.isDown();
        if (seated && !wasSneaking) {
            ModNetwork.sendToServer(new C2SLeaveSeatPacket());
        }
        wasSneaking = seated;
    }

    /** Stop "watching" a table once you walk out of range or leave the world. */
    private static void tickWatching() {
        Minecraft mc = Minecraft.getInstance();
        BlockPos bj = ClientBlackjackState.watching();
        BlockPos poker = ClientPokerState.watching();
        // If no table is being watched, there is nothing to check.
        if (bj == null && poker == null) {
            return;
        }
        // With no player, for example after leaving the world, both watches are cleared.
        if (mc.player == null) {
            ClientBlackjackState.stopWatching();
            ClientPokerState.stopWatching();
            return;
        }
        // Distance is measured to the block centre; a player 9 blocks away along x gives 81 > 64,
        // so watching stops.
        if (bj != null && mc.player.distanceToSqr(bj.getX() + 0.5, bj.getY() + 0.5, bj.getZ() + 0.5) > WATCH_DISTANCE_SQR) {
            ClientBlackjackState.stopWatching();
        }
        if (poker != null
                && mc.player.distanceToSqr(poker.getX() + 0.5, poker.getY() + 0.5, poker.getZ() + 0.5) > WATCH_DISTANCE_SQR) {
            ClientPokerState.stopWatching();
        }
    }

    /** The slot machine that the stool you're seated on faces, or null. */
    private static BlockPos seatedSlot() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || !(mc.player.getVehicle() instanceof SeatEntity seat)) {
            return null;
        }
        // The seat entity's block position is taken to be the stool, and the stool's FACING
        // property points at the machine.
        BlockPos stool = seat.blockPosition();
        BlockState st = mc.level.getBlockState(stool);
        if (!(st.getBlock() instanceof SlotStoolBlock)) {
            return null;
        }
        BlockPos machine = stool.relative(st.getValue(SlotStoolBlock.FACING));
        // The position is returned only if the block entity there is a slot machine.
        return mc.level.getBlockEntity(machine)
                        instanceof SlotMachineBlockEntity
                ? machine
                : null;
    }

    private static void tickPoker() {
        BlockPos pos = ClientPokerState.pos();
        if (pos == null) {
            return;
        }
        var phase = ClientPokerState.phase();
        // IDLE, ANTE and REGISTER count as between hands, when ante and withdraw are allowed.
        boolean pre = phase == PokerTableBlockEntity.Phase.IDLE
                || phase == PokerTableBlockEntity.Phase.ANTE
                || phase == PokerTableBlockEntity.Phase.REGISTER;
        // myTurn is read once, so every click handled in this tick sees the same turn state.
        boolean myTurn = ClientPokerState.myTurn();
        // CHIP always cycles
        while (CHIP.consumeClick()) {
            ClientPokerState.cycleChip();
        }
        // BET: between hands it posts the ante; during play it RAISES to the chip; calls live on HIT
        while (BET.consumeClick()) {
            if (pre) {
                ModNetwork.sendToServer(C2SPokerActionPacket.amount(
                        C2SPokerActionPacket.Action.ANTE, pos, ClientPokerState.chipAmount()));
            } else if (myTurn) {
                ModNetwork.sendToServer(C2SPokerActionPacket.amount(
                        C2SPokerActionPacket.Action.RAISE, pos, ClientPokerState.chipAmount()));
            }
        }
        while (CLEAR_BET.consumeClick()) { // withdraw the ante between hands
            if (pre) {
                ModNetwork.sendToServer(C2SPokerActionPacket.simple(
                        C2SPokerActionPacket.Action.LEAVE_ANTE, pos));
            }
        }
        while (SPLIT.consumeClick()) { // while idle: tournament with the current chip amount
            if (phase == PokerTableBlockEntity.Phase.IDLE) {
                ModNetwork.sendToServer(C2SPokerActionPacket.amount(
                        C2SPokerActionPacket.Action.TOURNAMENT, pos, ClientPokerState.chipAmount()));
            }
        }
        // your turn: HIT = call, DOUBLE = all in, STAND = fold
        while (HIT.consumeClick()) {
            if (myTurn) {
                ModNetwork.sendToServer(C2SPokerActionPacket.simple(
                        C2SPokerActionPacket.Action.CHECK_CALL, pos));
            }
        }
        while (STAND.consumeClick()) {
            if (myTurn) {
                ModNetwork.sendToServer(C2SPokerActionPacket.simple(
                        C2SPokerActionPacket.Action.FOLD, pos));
            }
        }
        while (DOUBLE.consumeClick()) {
            if (myTurn) {
                ModNetwork.sendToServer(C2SPokerActionPacket.simple(
                        C2SPokerActionPacket.Action.ALL_IN, pos));
            }
        }
    }

    /**
     * Sends a blackjack packet through ModNetwork.sendToServer.
     */
    private static void send(C2SBlackjackActionPacket packet) {
        ModNetwork.sendToServer(packet);
    }
}
