// Stand-in (stubs/) for Minecraft's ServerGamePacketListener: plain, only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The server's receiver of game packets. */
public interface ServerGamePacketListener extends PacketListener {
}
