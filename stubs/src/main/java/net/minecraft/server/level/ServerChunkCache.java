// Stand-in (stubs/) for Minecraft's ServerChunkCache: plain, only what the mod uses.
package net.minecraft.server.level;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.chunk.LevelChunk;

/** The server level's chunks; every chunk of the stand-in's level counts as loaded. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return new LevelChunk(level, chunkX, chunkZ);
    }

    public ServerLevel getLevel() {
        return level;
    }
}
