// Stand-in (stubs/) for Minecraft's ClientboundAddEntityPacket: plain, only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;

/**
 * Tells the client to add an entity. Client and server share one process, so the packet carries
 * the server entity itself; the client mirror makes its copy from it.
 */
public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;

    public ClientboundAddEntityPacket(Entity entity, ServerEntity serverEntity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
