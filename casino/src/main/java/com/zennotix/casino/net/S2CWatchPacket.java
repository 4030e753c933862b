/*
 * Asks the client to watch the table at a block position. The position is written first and then
 * one byte for the table kind, and handleClient hands the packet to ClientRouletteHooks.watch.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.client.ClientRouletteHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Pide al cliente que observe una mesa; {@code table} indica el tipo de mesa
 * (blackjack o poker).
 */
public record S2CWatchPacket(BlockPos pos, int table) implements CasinoPacket {

    /**
     * These are the codes stored in table; they must fit in one byte.
     */
    public static final int BLACKJACK = 0;
    public static final int POKER = 1;

    public static final CustomPacketPayload.Type<S2CWatchPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "watch_table"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CWatchPacket> STREAM_CODEC =
        StreamCodec.of((buf, pkt) -> pkt.write(buf), S2CWatchPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeByte(table);
    }

    public static S2CWatchPacket read(RegistryFriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the position is read before the table byte,
        // matching write.
        return new S2CWatchPacket(buf.readBlockPos(), buf.readByte());
    }

    public void handleClient() {
        ClientRouletteHooks.watch(this);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
