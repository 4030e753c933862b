// Stand-in (stubs/) for Minecraft's ServerLevelAccessor: plain, only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A server-side level accessor, as structure placement takes it. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
