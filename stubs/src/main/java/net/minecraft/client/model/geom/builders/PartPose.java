// Stand-in (stubs/) for Minecraft's PartPose: plain, only what the mod uses.
package net.minecraft.client.model.geom.builders;

/** A part's rest pivot (pixels) and rotation (radians). */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose ZERO = offset(0.0F, 0.0F, 0.0F);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z, 0.0F, 0.0F, 0.0F);
    }
}
