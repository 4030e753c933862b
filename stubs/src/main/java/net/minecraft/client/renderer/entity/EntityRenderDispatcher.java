// Stand-in (stubs/) for Minecraft's EntityRenderDispatcher: plain, only what the mod uses.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Finds an entity's renderer (made once per type from the registered provider; types with none
 * get a {@link NoopRenderer}) and runs it at a place.
 */
public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final ItemRenderer itemRenderer;
    private final EntityModelSet modelSet;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Minecraft minecraft, ItemRenderer itemRenderer, EntityModelSet modelSet) {
        this.minecraft = minecraft;
        this.itemRenderer = itemRenderer;
        this.modelSet = modelSet;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Made lazily per type here; the game builds every renderer at resource reload and returns
        // null for an unregistered type, rather than a NoopRenderer.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider.Context context =
                    new EntityRendererProvider.Context(this, itemRenderer, modelSet, minecraft.font);
            EntityRendererProvider<?> provider = EntityRenderers.provider(type);
            return provider != null ? provider.create(context) : new NoopRenderer<>(context);
        });
    }

    /** The main camera's rotation, to turn billboards toward the viewer. */
    public Quaternionf cameraOrientation() {
        Camera camera = minecraft.gameRenderer.getMainCamera();
        float deg = (float) (Math.PI / 180.0);
        return new Quaternionf().rotationYXZ((float) Math.PI - camera.getYRot() * deg, -camera.getXRot() * deg, 0.0F);
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        var offset = renderer.getRenderOffset(entity, partialTick);
        pose.pushPose();
        pose.translate(x + offset.x, y + offset.y, z + offset.z);
        // Unlike the game, no shadow or fire is drawn after the renderer runs.
        renderer.render(entity, yaw, partialTick, pose, buffers, packedLight);
        pose.popPose();
    }
}
