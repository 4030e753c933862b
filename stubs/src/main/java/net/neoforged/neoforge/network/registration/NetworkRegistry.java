// Stand-in (stubs/) for NeoForge's NetworkRegistry: plain, only what the mod uses.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registered payload types per direction, with their codec and handler. */
public final class NetworkRegistry {
    /** A payload type's codec and handler. */
    public record Registration(StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec,
            IPayloadHandler<CustomPacketPayload> handler) {
        /** Decodes the payload from {@code buf} and runs the handler. */
        public void handle(RegistryFriendlyByteBuf buf, IPayloadContext context) {
            handler.handle(codec.decode(buf), context);
        }
    }

    private static final Map<ResourceLocation, Registration> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Registration> TO_CLIENT = new HashMap<>();

    private NetworkRegistry() {}

    @SuppressWarnings("unchecked")
    static void register(boolean toServer, CustomPacketPayload.Type<?> type,
            StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
        Map<ResourceLocation, Registration> table = toServer ? TO_SERVER : TO_CLIENT;
        if (table.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
        table.put(type.id(), new Registration(
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codec,
                (IPayloadHandler<CustomPacketPayload>) handler));
    }

    /** The registration of a payload type in one direction; throws when there is none. */
    public static Registration get(boolean toServer, CustomPacketPayload.Type<?> type) {
        Registration registration = (toServer ? TO_SERVER : TO_CLIENT).get(type.id());
        if (registration == null) {
            throw new IllegalArgumentException("Payload " + type.id() + " is not registered "
                    + (toServer ? "to the server" : "to the client"));
        }
        return registration;
    }
}
