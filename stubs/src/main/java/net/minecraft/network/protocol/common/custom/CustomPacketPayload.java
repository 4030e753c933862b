// Stand-in (stubs/) for Minecraft's CustomPacketPayload: plain, only what the mod uses.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod payload, identified by its {@link Type}; loaders encode it with the codec registered for that type. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The id of a payload kind. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
