// Stand-in (stubs/) for Minecraft's ClientGamePacketListener: plain, only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client's receiver of game packets. */
public interface ClientGamePacketListener extends PacketListener {
}
