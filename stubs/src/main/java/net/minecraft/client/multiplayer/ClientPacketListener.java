// Stand-in (stubs/) for Minecraft's ClientPacketListener: plain, only what the mod uses.
package net.minecraft.client.multiplayer;

import host.Link;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;

/** The client's end of the play connection to the server in the same process. */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Hands a packet to the server, which handles it as the client's player. The mod sends only
     * the selected hotbar slot this way.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ServerboundSetCarriedItemPacket carried) {
            int slot = carried.getSlot();
            if (slot >= 0 && slot < 9) {
                Link.toServer(player -> player.getInventory().selected = slot);
            }
        } else {
            throw new UnsupportedOperationException("no server handling for " + packet.getClass().getSimpleName());
        }
    }
}
