// Stand-in (stubs/) for Forge's ChannelBuilder: plain, only what the mod uses.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.payload.PayloadConnection;

/** Starts a named network channel. */
public final class ChannelBuilder {
    private final ResourceLocation name;
    private int protocolVersion;

    private ChannelBuilder(ResourceLocation name) {
        this.name = name;
    }

    public static ChannelBuilder named(ResourceLocation name) {
        return new ChannelBuilder(name);
    }

    /** Client and server share one process here, so the versions always match. */
    public ChannelBuilder networkProtocolVersion(int version) {
        this.protocolVersion = version;
        return this;
    }

    public int protocolVersion() {
        return protocolVersion;
    }

    /** A channel whose messages are {@code CustomPacketPayload}s, each with its own codec. */
    public PayloadConnection payloadChannel() {
        return new PayloadConnection(name);
    }
}
