// Stand-in (stubs/) for Minecraft's Packet: plain, only what the mod uses.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * A game packet bound for listener type {@code T}. Client and server share one process in the
 * stand-in, so packets are handed over as objects and the receiver reads them by type.
 */
public interface Packet<T extends PacketListener> {
}
