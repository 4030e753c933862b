// Stand-in (stubs/) for Minecraft's LivingEntityRenderer: plain, only what the mod uses.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/** Poses the model from the entity, then runs the layers (the maths only; nothing is drawn). */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    protected final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    /** The overlay for the red tint (a dying entity; no hurt time is kept) and a white flash. */
    public static int getOverlayCoords(LivingEntity entity, float whiteOverlay) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlay), OverlayTexture.v(!entity.isAlive()));
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
        pose.pushPose();
        float bodyRot = entity.yBodyRot;
        float headYaw = entity.yHeadRot - bodyRot;
        float ageInTicks = entity.tickCount + partialTick;
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0F, -1.501F, 0.0F);
        // Limb swing and its amount are fixed at 0, while the game reads them from the walk
        // animation; prepareMobModel, setupRotations and scale are also skipped.
        model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, headYaw, entity.getXRot());
        // Always entitySolid here; the game asks getRenderType, which can skip drawing an
        // invisible entity.
        model.renderToBuffer(pose, buffers.getBuffer(RenderType.entitySolid(getTextureLocation(entity))),
                packedLight, getOverlayCoords(entity, 0.0F), -1);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffers, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, headYaw,
                    entity.getXRot());
        }
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }
}
