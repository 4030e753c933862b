// Stand-in (stubs/) for Minecraft's LevelChunk: plain, only what the mod uses.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A 16x16 column of a level, as a view: the level keeps the blocks. */
public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level getLevel() {
        return level;
    }

    /** The block entities standing in this column, by position (a copy). */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> inside = new HashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> e : level.blockEntities().entrySet()) {
            BlockPos pos = e.getKey();
            if (pos.getX() >> 4 == x && pos.getZ() >> 4 == z) {
                inside.put(pos, e.getValue());
            }
        }
        return inside;
    }
}
