/*
 * Tells the client to open the roulette betting panel for the block at a given position. The
 * payload is a single `BlockPos`, written and read in the same way. `handleClient` forwards the
 * packet to `ClientRouletteHooks.openPanel`.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Открывает экран ставки тому, кто ПКМ-нул рулетку. */
public record S2COpenRoulettePacket(BlockPos pos) implements CasinoPacket {
    public static final CustomPacketPayload.Type<S2COpenRoulettePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "open_roulette"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenRoulettePacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2COpenRoulettePacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
    }

    public static S2COpenRoulettePacket read(RegistryFriendlyByteBuf buf) {
        // Reads back the one position field that `write` sent.
        return new S2COpenRoulettePacket(buf.readBlockPos());
    }

    @Override
    public void handleClient() {
        // The panel hook gets the whole packet, so it can take the block position directly from
        // `pos`.
        ClientRouletteHooks.openPanel(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
