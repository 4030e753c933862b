/*
 * Carries a world position and a note count from server to client, where handleClient passes the
 * record to ClientRouletteHooks.winChime.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: a win chime of a number of notes at a position. */
public record S2CWinChimePacket(double x, double y, double z, int notes) implements CasinoPacket {
    public static final CustomPacketPayload.Type<S2CWinChimePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "win_chime"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CWinChimePacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2CWinChimePacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        // The coordinates are sent as full 8-byte doubles, so the position arrives without loss.
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        // Only the low 8 bits of notes are sent, and readByte returns them signed: 5 stays 5, but
        // 130 arrives as -126.
        buf.writeByte(notes);
    }

    public static S2CWinChimePacket read(RegistryFriendlyByteBuf buf) {
        // The three readDouble calls run left to right, so x, y and z come back in the order they
        // were written.
        return new S2CWinChimePacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readByte());
    }

    public void handleClient() {
        ClientRouletteHooks.winChime(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
