// Stand-in (stubs/) for Minecraft's NoopRenderer: plain, only what the mod uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Renders nothing (for invisible entities such as seats). */
public class NoopRenderer<T extends Entity> extends EntityRenderer<T> {
    private static final ResourceLocation BLOCK_ATLAS =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");

    public NoopRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return BLOCK_ATLAS;
    }
}
