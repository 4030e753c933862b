// Stand-in (stubs/) for Fabric API's PayloadTypeRegistry: plain, only what the mod uses.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The codec of each payload type, per direction. Sending encodes a payload with its registered
 * codec into a fresh buffer; the receiving side decodes it from that buffer.
 */
public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<ResourceLocation, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> id,
            StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is already registered");
        }
    }

    /** Writes the payload with the codec registered for its type. */
    @SuppressWarnings("unchecked")
    public static RegistryFriendlyByteBuf encode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry,
            CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) registry.codecs.get(payload.type().id());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.EMPTY);
        codec.encode(buf, payload);
        return buf;
    }

    /** Reads back a payload of the given type from the buffer {@link #encode} wrote. */
    public static CustomPacketPayload decode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry,
            CustomPacketPayload.Type<?> type, RegistryFriendlyByteBuf buf) {
        return (CustomPacketPayload) registry.codecs.get(type.id()).decode(buf);
    }
}
