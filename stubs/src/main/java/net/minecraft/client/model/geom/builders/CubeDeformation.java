// Stand-in (stubs/) for Minecraft's CubeDeformation: plain, only what the mod uses.
package net.minecraft.client.model.geom.builders;

/** How much a model's cubes grow on each side. */
public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F, 0.0F, 0.0F);
}
