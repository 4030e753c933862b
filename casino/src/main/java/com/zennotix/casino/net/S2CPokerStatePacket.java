/*
 * Carries one viewer's view of a poker table: table counters, the five board cards, six seats, the
 * viewer's seat and stack, and tournament figures. `of` builds it from `PokerTableBlockEntity` and
 * hides other players' hole cards unless they are revealed. `write` clamps most counters to
 * non-negative values and shifts each seat stack by one. `read` mirrors the field order, resizes
 * card arrays, trims or pads the seat list to exactly six, and `handleClient` passes the result to
 * `ClientPokerState`.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.client.ClientPokerState;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.game.PokerHands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Полное состояние покерного стола для клиента с приватностью рук:
 * свои карманные карты — всегда; чужие — только после вскрытия, до того
 * приходят как -1 «рубашкой»; у сбросивших и пустых мест карты приходят как -2.
 * Вне турнира {@link SeatView#stack} равен {@code -1}.
 */

public record S2CPokerStatePacket(
        BlockPos pos, int phase, int street, int timer, int timerMax,
        int turnSeat, int button, int currentBet, int ante, int pot,
        int maxBet, ItemStack material, byte[] board,
        List<SeatView> seats, int mySeat, int myStack,
        int tournament, int blind, int prize) implements CasinoPacket {

    /**
     * `flags` is a bitmask of the FLAG_ constants below, `category` is -1 unless the hand was
     * revealed, and `stack` is -1 outside a tournament.
     */
    public record SeatView(String name, int flags, int committed, int streetBet, int action,
                           byte[] cards, int won, int category, int stack) {
        public boolean occupied()  { return (flags & FLAG_OCCUPIED) != 0; }
        public boolean inHand()    { return (flags & FLAG_IN_HAND) != 0; }
        public boolean folded()    { return (flags & FLAG_FOLDED) != 0; }
        public boolean allIn()     { return (flags & FLAG_ALL_IN) != 0; }
        public boolean revealed()  { return (flags & FLAG_REVEALED) != 0; }
        public boolean winner()    { return (flags & FLAG_WINNER) != 0; }
    }

    /**
     * Each flag is a separate bit, and all six fit in the single byte that `write` sends per seat.
     */
    public static final int FLAG_OCCUPIED = 1;
    public static final int FLAG_IN_HAND  = 1 << 1;
    public static final int FLAG_FOLDED   = 1 << 2;
    public static final int FLAG_ALL_IN   = 1 << 3;
    public static final int FLAG_REVEALED = 1 << 4;
    public static final int FLAG_WINNER   = 1 << 5;

    public static final CustomPacketPayload.Type<S2CPokerStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "poker_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CPokerStatePacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2CPokerStatePacket::read);

    /**
     * Собирает снимок стола глазами игрока {@code viewer}:
     * {@code -1} = закрытая карта, {@code -2} = карты нет.
     */
    public static S2CPokerStatePacket of(PokerTableBlockEntity poker, ServerPlayer viewer) {
        int mySeat = poker.seatOf(viewer);
        // The board always has five entries; a negative board card from the table becomes -2,
        // meaning no card.
        byte[] board = new byte[5];
        for (int i = 0; i < board.length; i++) {
            int c = poker.getBoardCard(i);
            board[i] = c < 0 ? (byte) -2 : (byte) c;
        }
        List<SeatView> seats = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            PokerTableBlockEntity.Seat s = poker.getSeat(i);
            int flags = 0;
            // Seat index 5 is flagged occupied while it is in a hand, even when `occupied()` is
            // false for it.
            boolean house = i == 5;
            if (s.occupied() || (house && s.inHand)) flags |= FLAG_OCCUPIED;
            if (s.inHand)   flags |= FLAG_IN_HAND;
            if (s.folded)   flags |= FLAG_FOLDED;
            if (s.allIn)    flags |= FLAG_ALL_IN;
            if (s.revealed) flags |= FLAG_REVEALED;
            if (s.winner)   flags |= FLAG_WINNER;

            byte[] cards = new byte[2];
            for (int c = 0; c < 2; c++) {
                // Cards are checked in order: no hand or a negative card gives -2, the viewer's
                // own or revealed cards are shown, folded cards give -2, and anything else is
                // hidden as -1. For example, an unrevealed opponent still in the hand arrives as
                // [-1, -1].
                if (!s.inHand || s.hole[c] < 0) cards[c] = -2;          // карты нет
                else if (i == mySeat || s.revealed) cards[c] = (byte) s.hole[c];
                else if (s.folded) cards[c] = (byte) -2;
                else cards[c] = -1;
            }
            seats.add(new SeatView(s.occupied() ? s.name : "", flags, s.committed, s.streetBet,
                    s.lastAction, cards, s.won,
                    s.revealed ? PokerHands.category(s.score) : -1,
                    s.inTournament ? s.stack : -1));
        }
        ItemStack material = poker.getMaterial().copy();
        return new S2CPokerStatePacket(poker.getBlockPos(), poker.getPhase().ordinal(),
                poker.getStreet(), poker.getTimer(), poker.getTimerMax(),
                poker.getTurnSeat(), poker.getButton(), poker.getCurrentBet(),
                poker.getAnte(), poker.potTotal(),
                poker.getTournamentState() > 0
                        ? 536870911 : CasinoConfig.POKER_MAX_BET.get(),
                material, board,
                seats, mySeat, mySeat >= 0 ? poker.stackOf(viewer) : 0,
                poker.getTournamentState(),
                poker.getTournamentState() == 1
                        ? poker.getBuyIn() : poker.getBigBlind(),
                poker.getPrizePool());
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        // Field order here must match `read` exactly; all counters except the per-seat stack are
        // clamped at zero.
        buf.writeBlockPos(pos);
        buf.writeByte(phase);
        buf.writeByte(street);
        buf.writeVarInt(Math.max(0, timer));
        buf.writeVarInt(Math.max(0, timerMax));
        buf.writeByte(turnSeat);
        buf.writeByte(button);
        buf.writeVarInt(Math.max(0, currentBet));
        buf.writeVarInt(Math.max(0, ante));
        buf.writeVarInt(Math.max(0, pot));
        buf.writeVarInt(Math.max(0, maxBet));
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, material);
        buf.writeByteArray(board);
        buf.writeByte(seats.size());
        for (SeatView s : seats) {
            buf.writeUtf(s.name(), 32);
            buf.writeByte(s.flags());
            buf.writeVarInt(Math.max(0, s.committed()));
            buf.writeVarInt(Math.max(0, s.streetBet()));
            buf.writeByte(s.action());
            buf.writeByteArray(s.cards());
            buf.writeVarInt(Math.max(0, s.won()));
            buf.writeByte(s.category());
            // Shifting by one keeps the VarInt non-negative, and `read` subtracts one again: a
            // stack of 250 travels as 251, and -1 travels as 0.
            buf.writeVarInt(s.stack() + 1); // -1 (стак не показывается) передаётся как 0
        }
        buf.writeByte(mySeat);
        buf.writeVarInt(Math.max(0, myStack));
        buf.writeByte(tournament);
        buf.writeVarInt(Math.max(0, blind));
        buf.writeVarInt(Math.max(0, prize));
    }

    public static S2CPokerStatePacket read(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int phase = buf.readByte();
        int street = buf.readByte();
        int timer = buf.readVarInt();
        int timerMax = buf.readVarInt();
        int turnSeat = buf.readByte();
        int button = buf.readByte();
        int currentBet = buf.readVarInt();
        int ante = buf.readVarInt();
        int pot = buf.readVarInt();
        int maxBet = buf.readVarInt();
        ItemStack material = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        // At most 16 board bytes are accepted, and the array is then fitted to exactly five
        // entries.
        byte[] board = sized(buf.readByteArray(16), 5);
        // Читаем по присланному счётчику, чтобы не съехать с байтами;
        // места сверх шести отбрасываем.
        int sent = buf.readByte() & 0xFF;
        List<SeatView> seats = new ArrayList<>(6);
        for (int i = 0; i < sent; i++) {
            String name = buf.readUtf(32);
            int flags = buf.readByte();
            int committed = buf.readVarInt();
            int streetBet = buf.readVarInt();
            int action = buf.readByte();
            // Up to 8 card bytes are accepted per seat, then fitted to exactly two.
            byte[] cards = sized(buf.readByteArray(8), 2);
            int won = buf.readVarInt();
            int category = buf.readByte();
            // Undoes the +1 shift from `write`, so 0 comes back as -1.
            int stack = buf.readVarInt() - 1;
            if (i < 6)
                seats.add(new SeatView(name, flags, committed, streetBet, action, cards, won, category, stack));
        }
        // Недостающие места добиваем пустышками до шести.
        while (seats.size() < 6) {
            // Filler seats have no flags, two -2 cards, and -1 for both category and stack, the
            // same markers `of` uses for a hidden category and no tournament stack.
            seats.add(new SeatView("", 0, 0, 0, 0,
                    sized(new byte[0], 2), 0, -1, -1));
        }
        int mySeat = buf.readByte();
        int myStack = buf.readVarInt();
        int tournament = buf.readByte();
        int blind = buf.readVarInt();
        int prize = buf.readVarInt();
        return new S2CPokerStatePacket(pos, phase, street, timer, timerMax, turnSeat,
                button, currentBet, ante, pot, maxBet, material, board,
                seats, mySeat, myStack, tournament, blind, prize);
    }

    /** Подгоняет массив карт под нужную длину: лишнее отрезает, недостающее добивает «-2». */
    private static byte[] sized(byte[] src, int length) {
        // An array that already has the right length is returned unchanged. Otherwise a new one is
        // filled: a one-byte source resized to 2 becomes [src[0], -2].
        if (src.length == length) return src;
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) out[i] = i < src.length ? src[i] : (byte) -2;
        return out;
    }

    @Override
    public void handleClient() { ClientPokerState.accept(this); }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
