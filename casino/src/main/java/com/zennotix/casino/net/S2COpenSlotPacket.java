/*
 * Tells the client to open the slot machine screen for the block at a given position. The only
 * payload is a `BlockPos`, which `write` and `read` handle symmetrically. `handleClient` passes
 * the packet to `ClientRouletteHooks.openSlot`.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Открывает экран игрового автомата тому, кто ПКМ-нул слот. */
public record S2COpenSlotPacket(BlockPos pos) implements CasinoPacket {
    public static final CustomPacketPayload.Type<S2COpenSlotPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "open_slot"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenSlotPacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2COpenSlotPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
    }

    public static S2COpenSlotPacket read(RegistryFriendlyByteBuf buf) {
        // Decodes the single position field that is the whole payload.
        return new S2COpenSlotPacket(buf.readBlockPos());
    }

    @Override
    public void handleClient() {
        // The packet is handed to the slot hook as-is, so the hook takes the slot block position
        // from the packet.
        ClientRouletteHooks.openSlot(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
