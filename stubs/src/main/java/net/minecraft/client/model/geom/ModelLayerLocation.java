// Stand-in (stubs/) for Minecraft's ModelLayerLocation: plain, only what the mod uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one model layer: a model id and a layer name. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    public ResourceLocation getModel() {
        return model;
    }

    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
