// Stand-in (stubs/) for Minecraft's EntityDimensions: plain, only what the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Width, height and eye height of an entity's box. */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {

    /** Eye height is 85% of the height. */
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, false);
    }

    /** The box standing centred on the point. */
    public AABB makeBoundingBox(Vec3 pos) {
        return makeBoundingBox(pos.x, pos.y, pos.z);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        float half = width / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }
}
