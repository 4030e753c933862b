// Stand-in (stubs/) for Minecraft's FluidState: plain, only what the mod uses.
package net.minecraft.world.level.material;

/** The fluid in a block (a source; no levels). */
public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }
}
