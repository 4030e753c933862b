// Stand-in (stubs/) for Fabric API's ClientPlayNetworking: plain, only what the mod uses.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import host.Link;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client side of play payloads: receivers for server-sent payloads, and sending to the server. */
public final class ClientPlayNetworking {
    private static final Map<ResourceLocation, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    /** @return false when a receiver for this type was already registered */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes the payload and hands it to the server, which decodes it as sent by the client's player. */
    public static void send(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = PayloadTypeRegistry.encode(PayloadTypeRegistry.playC2S(), payload);
        Link.toServer(player -> ServerPlayNetworking.receive(player,
                PayloadTypeRegistry.decode(PayloadTypeRegistry.playC2S(), payload.type(), buf)));
    }

    /** Server to client hand-over: runs the receiver for the payload's type, if any. */
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler =
                (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context() {
                @Override
                public Minecraft client() {
                    return Minecraft.getInstance();
                }

                @Override
                public LocalPlayer player() {
                    return Minecraft.getInstance().player;
                }
            });
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client that received the payload. */
    public interface Context {
        Minecraft client();

        LocalPlayer player();
    }
}
