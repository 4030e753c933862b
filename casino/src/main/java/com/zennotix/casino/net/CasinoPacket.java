package com.zennotix.casino.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Common type of every casino packet, so the dispatch can treat them uniformly. */
public interface CasinoPacket extends CustomPacketPayload {
    /**
     * Each payload serialises itself here; every STREAM_CODEC delegates to it.
     */
    void write(RegistryFriendlyByteBuf buf);

    /** Client-side handling; ModNetwork.handleClient calls it on the packets sent to clients. */
    default void handleClient() {}
}
