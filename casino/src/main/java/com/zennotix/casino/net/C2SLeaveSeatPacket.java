/*
 * Has no payload: write sends nothing and read builds a fresh empty record. handle runs on the
 * server and checks only the vehicle type, with no spectator or distance test.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.entity.SeatEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Player asks to stand up from their seat. */
public record C2SLeaveSeatPacket() implements CasinoPacket {
    public static final CustomPacketPayload.Type<C2SLeaveSeatPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "leave_seat"));
    public static final StreamCodec<RegistryFriendlyByteBuf, C2SLeaveSeatPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> p.write(buf), C2SLeaveSeatPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
    }

    public static C2SLeaveSeatPacket read(RegistryFriendlyByteBuf buf) {
        return new C2SLeaveSeatPacket();
    }

    public void handle(ServerPlayer player) {
        // Only a SeatEntity vehicle is dismounted. A player riding another entity, or nothing at
        // all, is left as is.
        if (player.getVehicle() instanceof SeatEntity) {
            player.stopRiding();
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
