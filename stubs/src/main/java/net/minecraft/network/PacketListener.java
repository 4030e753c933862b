// Stand-in (stubs/) for Minecraft's PacketListener: plain, only what the mod uses.
package net.minecraft.network;

/** Receiver side of a connection (marker; the stand-in's packets are consumed by type). */
public interface PacketListener {
}
