package com.zennotix.casino.fabric;

import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.net.ModNetwork;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.ResourceLocation;

public final class FabricNetwork {

    private static final Map<Class<?>, ResourceLocation> CHANNELS = new HashMap<>();

    static {
        for (ModNetwork.Entry<?> e : ModNetwork.TO_SERVER) CHANNELS.put(e.type(), e.id());
        // Both directions share one map keyed by packet class, so a class listed in both lists
        // keeps the TO_CLIENT id.
        for (ModNetwork.Entry<?> e : ModNetwork.TO_CLIENT) CHANNELS.put(e.type(), e.id());
    }

    private FabricNetwork() {}

    static ResourceLocation channelOf(CasinoPacket packet) {
        return channelOfType(packet.getClass());
    }

    static ResourceLocation channelOfType(Class<?> type) {
        ResourceLocation id = CHANNELS.get(type);
        // Any packet class absent from both lists fails here.
        if (id == null) throw new IllegalArgumentException("Mensaje sin canal: " + type.getName());
        return id;
    }

    /** Registra los receptores cliente -> servidor. */
    public static void registerServerReceivers() {
        for (ModNetwork.Entry<?> entry : ModNetwork.TO_SERVER) {
            register(entry);
        }
    }

    private static <T extends CasinoPacket> void register(ModNetwork.Entry<T> entry) {
        ServerPlayNetworking.registerGlobalReceiver(entry.id(), (server, player, handler, buf, responseSender) -> {
            // The buffer is decoded here on the network thread, before the hand-off, since it
            // cannot be read later.
            T msg = entry.reader().apply(buf);
            // Handling is queued on the server thread so game state is only touched there.
            server.execute(() -> ModNetwork.handleServer(msg, player));
        });
    }
}
