// Stand-in (stubs/) for Minecraft's Fluid: plain, only what the mod uses.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

/** A kind of fluid; the stand-in's fluids do not flow. */
public class Fluid {
    private final String name;
    private final int tickDelay;
    private final FluidState defaultState;

    Fluid(String name, int tickDelay) {
        this.name = name;
        this.tickDelay = tickDelay;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /** Ticks between flow updates. */
    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    @Override
    public String toString() {
        return name;
    }
}
