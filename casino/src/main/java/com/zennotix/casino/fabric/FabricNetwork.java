package com.zennotix.casino.fabric;

import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.net.ModNetwork;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class FabricNetwork {

    private static final Map<CustomPacketPayload.Type<?>, ResourceLocation> CHANNELS = new HashMap<>();

    static {
        for (ModNetwork.Entry<?> e : ModNetwork.TO_SERVER) CHANNELS.put(e.type(), e.type().id());
        // Both directions share one map keyed by payload type, so a type listed in both lists
        // keeps the TO_CLIENT id.
        for (ModNetwork.Entry<?> e : ModNetwork.TO_CLIENT) CHANNELS.put(e.type(), e.type().id());
    }

    private FabricNetwork() {}

    static ResourceLocation channelOf(CasinoPacket packet) {
        return channelOfType(packet.type());
    }

    static ResourceLocation channelOfType(CustomPacketPayload.Type<?> type) {
        ResourceLocation id = CHANNELS.get(type);
        // Any payload type absent from both lists fails here.
        if (id == null) throw new IllegalArgumentException("Mensaje sin canal: " + type.id());
        return id;
    }

    /** Registra los receptores cliente -> servidor. */
    public static void registerServerReceivers() {
        for (ModNetwork.Entry<?> entry : ModNetwork.TO_SERVER) {
            register(entry);
        }
    }

    private static <T extends CasinoPacket> void register(ModNetwork.Entry<T> entry) {
        ServerPlayNetworking.registerGlobalReceiver(entry.type(), (msg, context) -> {
            // The payload arrives decoded by the codec registered for its type.
            // Handling is queued on the server thread so game state is only touched there.
            context.server().execute(() -> ModNetwork.handleServer(msg, context.player()));
        });
    }
}
