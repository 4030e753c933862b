/*
 * Carries one arcade-game request from client to server: a block position, a game number, an
 * action code, an amount and a free parameter. write and read use the same field order. On the
 * server, handle passes the whole packet to ArcadeService, so this class makes no range or
 * distance check of its own.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.arcade.ArcadeService;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record C2SArcadePacket(BlockPos pos, int game, int action, int amount, int param) implements CasinoPacket {
    /**
     * Codes for the action field. Like game, the action field travels as one signed byte.
     */
    public static final int PLAY = 0;
    public static final int PICK = 1;
    public static final int CASHOUT = 2;

    public static final CustomPacketPayload.Type<C2SArcadePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "arcade_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SArcadePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> packet.write(buf), C2SArcadePacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeByte(game);
        buf.writeByte(action);
        // Negative amount and param are sent as zero, so -5 goes out as 0.
        buf.writeVarInt(Math.max(0, amount));
        buf.writeVarInt(Math.max(0, param));
    }

    public static C2SArcadePacket read(RegistryFriendlyByteBuf buf) {
        return new C2SArcadePacket(buf.readBlockPos(), buf.readByte(), buf.readByte(),
                buf.readVarInt(), buf.readVarInt());
    }

    public void handle(ServerPlayer player) {
        ArcadeService.handle(player, this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
