// Stand-in (stubs/) for Minecraft's Goal: plain, only what the mod uses.
package net.minecraft.world.entity.ai.goal;

/** One behaviour of a mob: starts when it can, ticks while it may go on. */
public abstract class Goal {
    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return canUse();
    }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }
}
