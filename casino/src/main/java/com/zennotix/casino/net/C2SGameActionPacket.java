/*
 * Carries one betting-table command from client to server, such as putting a bet on a numbered
 * spot, removing it, or starting the round. The wire order is the action ordinal, the position,
 * the spot byte and the amount varint. read falls back to REQUEST_STATE for an unknown ordinal.
 * handle ignores spectators, players more than eight blocks from the block centre, and any block
 * entity that is not a BetGameBlockEntity. It then calls the matching table method.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.BetGameBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public record C2SGameActionPacket(Action action, BlockPos pos, int spot, int amount) implements CasinoPacket {
    public enum Action {
        PLACE_BET, REMOVE_BET, CLEAR_BETS, START, REQUEST_STATE, REPEAT;
        private static final Action[] VALUES = values();
        static Action byId(int id) {
            // Out-of-range ids, including negatives from the signed byte read, turn into a state
            // request rather than an error.
            return id >= 0 && id < VALUES.length ? VALUES[id] : REQUEST_STATE;
        }
    }

    /**
     * 64 is eight blocks squared, tighter than the blackjack table's ten.
     */
    private static final double MAX_DISTANCE_SQR = 64.0D;

    public static final CustomPacketPayload.Type<C2SGameActionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "game_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SGameActionPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> p.write(buf), C2SGameActionPacket::read);

    public static C2SGameActionPacket placeBet(BlockPos pos, int spot, int amount) {
        return new C2SGameActionPacket(Action.PLACE_BET, pos, spot, amount);
    }

    public static C2SGameActionPacket removeBet(BlockPos pos, int spot) {
        return new C2SGameActionPacket(Action.REMOVE_BET, pos, spot, 0);
    }

    /**
     * Spot and amount are both 0 for actions that need neither.
     */
    public static C2SGameActionPacket simple(Action action, BlockPos pos) {
        return new C2SGameActionPacket(action, pos, 0, 0);
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(action.ordinal());
        buf.writeBlockPos(pos);
        // spot travels in one signed byte, so only -128..127 survive the round trip; 130 would
        // read back as -126.
        buf.writeByte(spot);
        buf.writeVarInt(Math.max(0, amount));
    }

    public static C2SGameActionPacket read(RegistryFriendlyByteBuf buf) {
        Action action = Action.byId(buf.readByte());
        BlockPos pos = buf.readBlockPos();
        int spot = buf.readByte();
        int amount = buf.readVarInt();
        return new C2SGameActionPacket(action, pos, spot, amount);
    }

    public void handle(ServerPlayer player) {
        if (player.isSpectator()) return;
        if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) > MAX_DISTANCE_SQR) {
            return;
        }
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        if (!(blockEntity instanceof BetGameBlockEntity table)) {
            return;
        }
        // Every enum constant has a case, so each decoded action reaches exactly one table method.
        switch (action) {
            case PLACE_BET -> table.placeBet(player, spot, amount);
            case REMOVE_BET -> table.removeBet(player, spot);
            case CLEAR_BETS -> table.clearBets(player);
            case START -> table.start(player);
            case REQUEST_STATE -> table.syncTo(player);
            case REPEAT -> table.repeatBets(player);
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
