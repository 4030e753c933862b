/*
 * Carries a full snapshot of one blackjack table from server to client. `of` reads the table block
 * entity and its three seats into plain views, and `write` encodes the snapshot in a fixed field
 * order. `read` must consume the same fields in the same order, and `handleClient` hands the
 * decoded record to `ClientBlackjackState`. The snapshot is built for one viewer, whose seat index
 * travels as `mySeat`. Item bets go through the item codec and then carry their exact count again
 * as a separate VarInt.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.client.ClientBlackjackState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Полное состояние стола блэкджека для клиента (дилер + все 3 места). */
public record S2CBlackjackStatePacket(
        BlockPos pos, int phase, int timer, int timerMax, int turnSeat, boolean holeHidden,
        byte[] dealer, List<SeatView> seats, int mySeat) implements CasinoPacket {

    /**
     * One seat as the client sees it: cards are the byte form of a hand, `result` and
     * `splitResult` are enum ordinals, and `splitBet` is a bare count rather than a stack.
     */
    public record SeatView(String name, ItemStack bet, byte[] cards, boolean standing,
                           boolean doubled, int result,
                           byte[] splitCards, int splitBet, int splitResult,
                           int activeHand, int insurance) {
        /**
         * A seat is treated as split only while its split bet count is positive; split cards alone
         * do not make this true.
         */
        public boolean hasSplit() { return splitBet > 0; }
    }

    public static final CustomPacketPayload.Type<S2CBlackjackStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "blackjack_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CBlackjackStatePacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2CBlackjackStatePacket::read);

    /**
     * Always builds exactly three seat views; an unoccupied seat gets an empty name, and the bet
     * stack is copied so the packet holds its own instance.
     */
    public static S2CBlackjackStatePacket of(BlackjackTableBlockEntity bj, ServerPlayer viewer) {
        List<SeatView> seats = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            BlackjackTableBlockEntity.Seat s = bj.getSeat(i);
            seats.add(new SeatView(
                    s.occupied() ? s.name : "",
                    s.bet.copy(),
                    s.hand.toBytes(),
                    s.standing,
                    s.doubled,
                    s.result.ordinal(),
                    s.split.toBytes(),
                    s.splitBet.getCount(),
                    s.splitResult.ordinal(),
                    s.activeHand,
                    s.insurance));
        }
        // Phase is sent as its enum ordinal, so the client must decode it against the same enum
        // order.
        return new S2CBlackjackStatePacket(bj.getBlockPos(), bj.getPhase().ordinal(),
                bj.getTimer(), bj.getTimerMax(), bj.getTurnSeat(),
                bj.isHoleHidden(), bj.getDealerHand().toBytes(), seats, bj.seatOf(viewer));
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        // Every write here has a matching read in `read` in the same position; adding or
        // reordering a field means changing both.
        buf.writeBlockPos(pos);
        buf.writeByte(phase);
        // Timers are clamped to zero, so a negative server value reaches the client as 0.
        buf.writeVarInt(Math.max(0, timer));
        buf.writeVarInt(Math.max(0, timerMax));
        // `writeByte` keeps the low 8 bits and `readByte` is signed, so a value of -1 travels as
        // 0xFF and comes back as -1.
        buf.writeByte(turnSeat);
        buf.writeBoolean(holeHidden);
        buf.writeByteArray(dealer);
        buf.writeByte(seats.size());
        for (SeatView s : seats) {
            buf.writeUtf(s.name(), 32);
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s.bet());
            // The exact count follows the encoded stack, and `read` puts it back onto the decoded
            // stack when it is positive.
            buf.writeVarInt(s.bet().getCount());
            buf.writeByteArray(s.cards());
            buf.writeBoolean(s.standing());
            buf.writeBoolean(s.doubled());
            // Result ordinals fit in one byte; `read` reads them back signed.
            buf.writeByte(s.result());
            buf.writeByteArray(s.splitCards());
            buf.writeVarInt(Math.max(0, s.splitBet()));
            buf.writeByte(s.splitResult());
            buf.writeByte(s.activeHand());
            buf.writeVarInt(Math.max(0, s.insurance()));
        }
        buf.writeByte(mySeat);
    }

    /**
     * Decodes in the exact order `write` encodes; any mismatch shifts every following field.
     */
    public static S2CBlackjackStatePacket read(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int phase = buf.readByte();
        int timer = buf.readVarInt();
        int timerMax = buf.readVarInt();
        int turnSeat = buf.readByte();
        boolean holeHidden = buf.readBoolean();
        // Dealer cards are capped at 64 bytes, and a longer array makes decoding fail.
        byte[] dealer = buf.readByteArray(64);
        // The count is masked to read as unsigned, then capped so that at most three seats are
        // decoded.
        int n = Math.min(buf.readByte() & 0xFF, 3);
        List<SeatView> seats = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String name = buf.readUtf(32);
            ItemStack bet = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            int betCount = buf.readVarInt();
            // The separate count replaces the codec's count only for a non-empty stack with a
            // positive count; otherwise the decoded stack keeps its own count.
            if (!bet.isEmpty() && betCount > 0) bet.setCount(betCount);
            // Hand and split arrays are each capped at 32 bytes on read.
            byte[] cards = buf.readByteArray(32);
            boolean standing = buf.readBoolean();
            boolean doubled = buf.readBoolean();
            int result = buf.readByte();
            byte[] split = buf.readByteArray(32);
            int splitBet = buf.readVarInt();
            int splitResult = buf.readByte();
            int activeHand = buf.readByte();
            int insurance = buf.readVarInt();
            seats.add(new SeatView(name, bet, cards, standing, doubled, result,
                    split, splitBet, splitResult, activeHand, insurance));
        }
        int mySeat = buf.readByte();
        return new S2CBlackjackStatePacket(pos, phase, timer, timerMax, turnSeat,
                holeHidden, dealer, seats, mySeat);
    }

    @Override
    public void handleClient() { ClientBlackjackState.accept(this); }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
