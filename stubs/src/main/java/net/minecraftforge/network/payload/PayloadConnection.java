// Stand-in (stubs/) for Forge's PayloadConnection: plain, only what the mod uses.
package net.minecraftforge.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** A payload channel before its protocol (connection phase) is chosen. */
public final class PayloadConnection {
    private final ResourceLocation name;

    public PayloadConnection(ResourceLocation name) {
        this.name = name;
    }

    /** The in-game (play) phase. */
    public PayloadProtocol<RegistryFriendlyByteBuf, CustomPacketPayload> play() {
        return new PayloadProtocol<>(name);
    }
}
