// Stand-in (stubs/) for Minecraft's Fluids: plain, only what the mod uses.
package net.minecraft.world.level.material;

/** The fluids: none, and water. */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", 0);
    public static final Fluid WATER = new Fluid("water", 5);

    private Fluids() {}
}
