// Stand-in (stubs/) for Forge's PayloadProtocol: plain, only what the mod uses.
package net.minecraftforge.network.payload;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.Channel;

/** The payloads of one channel phase, per direction; {@link PayloadFlow}s fill it. */
public final class PayloadProtocol<B, M> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, Channel.Registration> serverbound = new LinkedHashMap<>();
    private final Map<ResourceLocation, Channel.Registration> clientbound = new LinkedHashMap<>();

    PayloadProtocol(ResourceLocation name) {
        this.name = name;
    }

    /** Payloads sent from the client to the server. */
    public PayloadFlow<B, M> serverbound() {
        return new PayloadFlow<>(this, true);
    }

    /** Payloads sent from the server to the client. */
    public PayloadFlow<B, M> clientbound() {
        return new PayloadFlow<>(this, false);
    }

    @SuppressWarnings("unchecked")
    void add(boolean toServer, ResourceLocation id, StreamCodec<?, ?> codec, BiConsumer<?, CustomPayloadEvent.Context> handler) {
        Map<ResourceLocation, Channel.Registration> table = toServer ? serverbound : clientbound;
        if (table.containsKey(id)) {
            throw new IllegalStateException("Payload " + id + " registered twice on channel " + name);
        }
        table.put(id, new Channel.Registration((StreamCodec<Object, Object>) codec,
                (BiConsumer<Object, CustomPayloadEvent.Context>) handler));
    }

    Channel<M> build() {
        return new Channel<>(name, serverbound, clientbound);
    }
}
