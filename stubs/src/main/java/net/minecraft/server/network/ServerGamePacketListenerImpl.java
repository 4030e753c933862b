// Stand-in (stubs/) for Minecraft's ServerGamePacketListenerImpl: plain, only what the mod uses.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** The server's end of one player's play connection (Fabric's connection events hand it over). */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
