// Stand-in (stubs/) for Forge's Channel: plain, only what the mod uses.
package net.minecraftforge.network;

import java.util.Map;
import java.util.function.BiConsumer;

import host.Link;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * A built payload channel. {@link #send} encodes the payload with the codec registered for its
 * type, and on the receiving side ({@code host.Link}) decodes it and runs the registered handler.
 */
public final class Channel<M> {
    /** A payload type's codec and handler. */
    public record Registration(StreamCodec<Object, Object> codec,
            BiConsumer<Object, CustomPayloadEvent.Context> handler) {}

    private final ResourceLocation name;
    private final Map<ResourceLocation, Registration> serverbound;
    private final Map<ResourceLocation, Registration> clientbound;

    public Channel(ResourceLocation name, Map<ResourceLocation, Registration> serverbound,
            Map<ResourceLocation, Registration> clientbound) {
        this.name = name;
        this.serverbound = Map.copyOf(serverbound);
        this.clientbound = Map.copyOf(clientbound);
    }

    public void send(M message, PacketDistributor.PacketTarget target) {
        ResourceLocation id = ((CustomPacketPayload) message).type().id();
        Registration registration = (target.toClient() ? clientbound : serverbound).get(id);
        if (registration == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered "
                    + (target.toClient() ? "clientbound" : "serverbound") + " on channel " + name);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        registration.codec().encode(buf, message);
        if (target.toClient()) {
            Link.toClient(target.player(), () -> deliver(registration, buf, new CustomPayloadEvent.Context(false, null)));
        } else {
            Link.toServer(sender -> deliver(registration, buf, new CustomPayloadEvent.Context(true, sender)));
        }
    }

    private static void deliver(Registration registration, RegistryFriendlyByteBuf buf, CustomPayloadEvent.Context context) {
        Object payload = registration.codec().decode(buf);
        registration.handler().accept(payload, context);
    }
}
