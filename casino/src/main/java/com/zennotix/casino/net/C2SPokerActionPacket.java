/*
 * Carries a poker table request from a client to the server. The client builds one with simple or
 * amount, and write puts the action, table position and a non-negative amount on the wire; read
 * rebuilds it on the server. handle then checks that the sender is not a spectator and is within
 * ten blocks of the table centre. It looks up the poker table at pos and passes the action to the
 * matching table method.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.entity.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public record C2SPokerActionPacket(Action action, BlockPos pos, int amount) implements CasinoPacket {

    private static final double MAX_DISTANCE_SQR = 100.0;

    /**
     * The ordinal is the wire id, so reordering these constants changes what every existing id
     * means; new actions belong at the end.
     */
    public enum Action {
        ANTE, LEAVE_ANTE, CHECK_CALL, RAISE, FOLD, ALL_IN, REQUEST_STATE,
        TOURNAMENT,
        /** Stand up from the seat (eject from the SeatEntity). */
        LEAVE;
        private static final Action[] VALUES = values();
        /**
         * An unknown id, including a negative one from the signed byte, falls back to
         * REQUEST_STATE, so a bad packet only asks for a state sync.
         */
        static Action byId(int id) { return id >= 0 && id < VALUES.length ? VALUES[id] : REQUEST_STATE; }
    }

    public static final CustomPacketPayload.Type<C2SPokerActionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "poker_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SPokerActionPacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> packet.write(buf), buf -> read(buf));

    public static C2SPokerActionPacket simple(Action action, BlockPos pos) {
        return new C2SPokerActionPacket(action, pos, 0);
    }

    public static C2SPokerActionPacket amount(Action action, BlockPos pos, int amount) {
        return new C2SPokerActionPacket(action, pos, amount);
    }

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(action.ordinal());
        buf.writeBlockPos(pos);
        // Negative amounts go out as 0, e.g. an amount of -5 is written as 0; read takes the
        // varint as it arrives.
        buf.writeVarInt(Math.max(0, amount));
    }

    public static C2SPokerActionPacket read(RegistryFriendlyByteBuf buf) {
        Action action = Action.byId(buf.readByte());
        BlockPos pos = buf.readBlockPos();
        int amount = buf.readVarInt();
        return new C2SPokerActionPacket(action, pos, amount);
    }

    public void handle(ServerPlayer player) {
        if (player.isSpectator()) return;
        // Squared distance from the block centre, where 100 allows up to 10 blocks; e.g. a player
        // 8 blocks east and 6 up gives 64 + 36 = 100 and still passes.
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > MAX_DISTANCE_SQR) return;
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        if (!(blockEntity instanceof PokerTableBlockEntity table)) return;
        switch (action) {
            case REQUEST_STATE -> table.syncTo(player);
            case TOURNAMENT -> table.startTournament(player, amount);
            case ANTE -> table.ante(player, amount);
            case LEAVE_ANTE -> table.leaveAnte(player);
            case CHECK_CALL -> table.checkOrCall(player);
            case FOLD -> table.fold(player);
            case RAISE -> table.raise(player, amount);
            case ALL_IN -> table.allIn(player);
            // Standing up needs a poker table at pos like every other action, and only ejects the
            // player when the vehicle is a SeatEntity.
            case LEAVE -> { if (player.getVehicle() instanceof SeatEntity) player.stopRiding(); }
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
