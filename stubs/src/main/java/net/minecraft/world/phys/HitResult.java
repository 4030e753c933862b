// Stand-in (stubs/) for Minecraft's HitResult: plain, only what the mod uses.
package net.minecraft.world.phys;

/** Where a ray met something. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
