/*
 * Tells the client to open the game screen for the table at a block position. The packet carries
 * only that position, written and read as a single `BlockPos`. `handleClient` passes the whole
 * packet to `ClientRouletteHooks.openGame`.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Открывает экран ставки игры тому, кто ПКМ-нул стол. */
public record S2COpenGamePacket(BlockPos pos) implements CasinoPacket {
    public static final CustomPacketPayload.Type<S2COpenGamePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "open_game"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2COpenGamePacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), S2COpenGamePacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) { buf.writeBlockPos(pos); }

    public static S2COpenGamePacket read(RegistryFriendlyByteBuf buf) {
        // The position is the whole payload, so this read mirrors the single write above it.
        return new S2COpenGamePacket(buf.readBlockPos());
    }

    /**
     * The hook receives the packet itself and takes the table position from it.
     */
    @Override
    public void handleClient() { ClientRouletteHooks.openGame(this); }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
