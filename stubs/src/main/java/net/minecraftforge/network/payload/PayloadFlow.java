// Stand-in (stubs/) for Forge's PayloadFlow: plain, only what the mod uses.
package net.minecraftforge.network.payload;

import java.util.function.BiConsumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.Channel;

/** One direction of a {@link PayloadProtocol}: payload types with their codec and handler. */
public final class PayloadFlow<B, M> {
    private final PayloadProtocol<B, M> protocol;
    private final boolean toServer;

    PayloadFlow(PayloadProtocol<B, M> protocol, boolean toServer) {
        this.protocol = protocol;
        this.toServer = toServer;
    }

    /** Binds a payload type to its codec and to the handler run where it arrives. */
    public <P extends M> PayloadFlow<B, M> addMain(CustomPacketPayload.Type<? extends CustomPacketPayload> type,
            StreamCodec<? super B, P> codec, BiConsumer<P, CustomPayloadEvent.Context> handler) {
        protocol.add(toServer, type.id(), codec, handler);
        return this;
    }

    /** Continues with the server-to-client direction of the same protocol. */
    public PayloadFlow<B, M> clientbound() {
        return protocol.clientbound();
    }

    /** Finishes the channel with everything bound in both directions. */
    public Channel<M> build() {
        return protocol.build();
    }
}
