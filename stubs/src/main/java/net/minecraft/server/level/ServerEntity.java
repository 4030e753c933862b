// Stand-in (stubs/) for Minecraft's ServerEntity: plain, only what the mod uses.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** The server's tracker for one entity: what the clients were last told about it. */
public class ServerEntity {
    private final ServerLevel level;
    private final Entity entity;

    public ServerEntity(ServerLevel level, Entity entity) {
        this.level = level;
        this.entity = entity;
    }

    public ServerLevel level() {
        return level;
    }

    public Entity entity() {
        return entity;
    }
}
