/*
 * Carries a roulette table request from a client to the server. The placeBet, removeBet and simple
 * factories fill the fields each action uses and zero the rest. write sends action, position, bet
 * type, bet value and a non-negative amount, and read rebuilds the record on the server. handle
 * drops requests from more than ten blocks away or from spectators, finds the roulette table at
 * pos and forwards the action, resolving the bet type id first.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.game.BetType;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public record C2SRouletteActionPacket(Action action, BlockPos pos, int betType, int betValue, int amount) implements CasinoPacket {

    private static final double MAX_DISTANCE_SQR = 100.0;

    public enum Action {
        PLACE_BET, REMOVE_BET, CLEAR_BETS, SPIN, REQUEST_STATE;

        private static final Action[] VALUES = values();

        static Action byId(int id) {
            // Out-of-range ids give null here, and read turns that into CLEAR_BETS, so an unknown
            // action id clears the sender's bets rather than being ignored.
            return id >= 0 && id < VALUES.length ? VALUES[id] : null;
        }
    }

    public static final CustomPacketPayload.Type<C2SRouletteActionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "roulette_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, C2SRouletteActionPacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> packet.write(buf), buf -> read(buf));

    public static C2SRouletteActionPacket placeBet(BlockPos pos, BetType type, int value, int amount) {
        // The bet type travels as its ordinal and is turned back into a BetType by BetType.byId in
        // handle.
        return new C2SRouletteActionPacket(Action.PLACE_BET, pos, type.ordinal(), value, amount);
    }

    public static C2SRouletteActionPacket removeBet(BlockPos pos, BetType type, int value) {
        return new C2SRouletteActionPacket(Action.REMOVE_BET, pos, type.ordinal(), value, 0);
    }

    public static C2SRouletteActionPacket simple(Action action, BlockPos pos) {
        return new C2SRouletteActionPacket(action, pos, 0, 0, 0);
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(action.ordinal());
        buf.writeBlockPos(pos);
        // Bet type and value are one byte each and are read back signed, so they survive the round
        // trip only within -128..127; e.g. a value of 200 would be read as -56.
        buf.writeByte(betType);
        buf.writeByte(betValue);
        buf.writeVarInt(Math.max(0, amount));
    }

    public static C2SRouletteActionPacket read(RegistryFriendlyByteBuf buf) {
        Action action = Action.byId(buf.readByte());
        BlockPos pos = buf.readBlockPos();
        int type = buf.readByte();
        int value = buf.readByte();
        int amount = buf.readVarInt();
        return new C2SRouletteActionPacket(action == null ? Action.CLEAR_BETS : action, pos, type, value, amount);
    }

    public void handle(ServerPlayer player) {
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > MAX_DISTANCE_SQR) {
            return;
        }
        if (player.isSpectator()) return;

        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        if (!(blockEntity instanceof RouletteTableBlockEntity table)) {
            return;
        }
        BetType type = BetType.byId(betType);
        switch (action) {
            // Placing and removing are dropped when the type id does not resolve to a BetType;
            // clearing, spinning and syncing ignore the bet fields.
            case PLACE_BET -> { if (type != null) table.placeBet(player, type, betValue, amount); }
            case REMOVE_BET -> { if (type != null) table.removeBet(player, type, betValue); }
            case CLEAR_BETS -> table.clearBets(player);
            case SPIN -> table.startSpin(player);
            case REQUEST_STATE -> table.syncTo(player);
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
