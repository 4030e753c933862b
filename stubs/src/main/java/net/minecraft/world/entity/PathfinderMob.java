// Stand-in (stubs/) for Minecraft's PathfinderMob: plain, only what the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that could walk to places (no pathfinding in the stand-in). */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
