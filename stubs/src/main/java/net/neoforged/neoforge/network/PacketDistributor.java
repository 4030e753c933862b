// Stand-in (stubs/) for NeoForge's PacketDistributor: plain, only what the mod uses.
package net.neoforged.neoforge.network;

import host.Link;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Sends payloads: encodes with the codec registered for the payload's type, and on the receiving
 * side ({@code host.Link}) decodes it and runs the registered handler.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    /** Client to server; the handler gets the sending player. */
    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.Registration registration = NetworkRegistry.get(true, payload.type());
        RegistryFriendlyByteBuf buf = encode(registration, payload);
        Link.toServer(sender -> registration.handle(buf, () -> sender));
    }

    /** Server to one player's client; the handler gets the client's player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.Registration registration = NetworkRegistry.get(false, payload.type());
        RegistryFriendlyByteBuf buf = encode(registration, payload);
        Link.toClient(player, () -> registration.handle(buf, () -> Minecraft.getInstance().player));
    }

    private static RegistryFriendlyByteBuf encode(NetworkRegistry.Registration registration, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        registration.codec().encode(buf, payload);
        return buf;
    }
}
