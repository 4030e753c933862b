package com.zennotix.casino.client.render;

import com.zennotix.casino.entity.DealerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

import org.jetbrains.annotations.NotNull;

/**
 * Humanoid dealer renderer. Card dealers additionally show the deck and
 * cards in their hands, drawn as solid boxes.
 */
public class DealerRenderer extends HumanoidMobRenderer<DealerEntity, DealerModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "dealer"), "main");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "kirriscasino", "textures/entity/dealer.png");

    public DealerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DealerModel(ctx.bakeLayer(LAYER)), 0.5F);
        // The card layer draws from this model's hand positions, so it is added after the model is
        // built.
        this.addLayer(new CardsInHand(this));
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(@NotNull DealerEntity dealer) {
        return TEXTURE;
    }

    /**
     * Deck and cards held by a card dealer: while dealing the deck sits in
     * the hand away from the recipient and a card waits in the other hand;
     * shuffling splits the deck between both hands; reveal flips a card.
     */
    private static class CardsInHand extends RenderLayer<DealerEntity, DealerModel> {
        private static final int BACK = 0xB3162B;
        private static final int EDGE = 0xF4F1E6;

        CardsInHand(RenderLayerParent<DealerEntity, DealerModel> parent) {
            super(parent);
        }

        @Override
        public void render(@NotNull PoseStack pose, @NotNull MultiBufferSource buffers, int light,
                           @NotNull DealerEntity dealer, float limbSwing, float limbSwingAmount,
                           float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            // Only card dealers hold cards; other roles get no box geometry.
            if (dealer.clientRole() != DealerEntity.Role.CARDS) {
                return;
            }
            DealerEntity.Gesture gesture = dealer.clientGesture(ageInTicks);
            float t = dealer.clientGestureProgress(ageInTicks);
            // Solid boxes are tinted per vertex on a plain white texture.
            VertexConsumer vc = buffers.getBuffer(RenderType.entitySolid(Draw3D.WHITE));
            // A zero white-flash value still passes the entity's hurt tint.
            int overlay = LivingEntityRenderer.getOverlayCoords(dealer, 0.0F);
            switch (gesture) {
                case DEAL -> {
                    // The deck stays in the opposite hand; the drawn card
                    // is shown in the dealing hand for the first half.
                    boolean right = dealer.clientDealYaw() >= 0.0F;
                    // The deck sits in the hand away from the recipient; a yaw of exactly zero
                    // counts as right, the same split the model uses.
                    deck(pose, vc, light, overlay, right ? HumanoidArm.LEFT : HumanoidArm.RIGHT, 0.060F);
                    if (t < 0.5F) {
                        card(pose, vc, light, overlay, right ? HumanoidArm.RIGHT : HumanoidArm.LEFT, 0.0F);
                    }
                }
                case REVEAL -> {
                    if (t > 0.15F && t < 0.75F) {
                        // Over t 0.15..0.75 the card turns 0..180 degrees; at t = 0.45 it is
                        // edge-on at 90.
                        card(pose, vc, light, overlay, HumanoidArm.RIGHT, ((t - 0.15F) / 0.6F) * 180.0F);
                    }
                }
                case SHUFFLE -> {
                    // The left half varies from 0.035 to 0.055 and the right half gets 0.09 minus
                    // that, so the two halves together stay constant.
                    float h = 0.035F + Math.abs(Mth.sin(t * Mth.PI * 8.0F)) * 0.020F;
                    deck(pose, vc, light, overlay, HumanoidArm.LEFT, h);
                    deck(pose, vc, light, overlay, HumanoidArm.RIGHT, 0.09F - h);
                }
                default -> { }
            }
        }

        /** A squared deck: back faces top and bottom, white edges between. */
        private void deck(PoseStack pose, VertexConsumer vc, int light, int overlay, HumanoidArm arm, float h) {
            pose.pushPose();
            toHand(pose, arm);
            float w = 0.055F, d = 0.080F;
            Draw3D.box(pose, vc, light, overlay, BACK, -w, -0.010F, -d, w, -0.007F, d);
            Draw3D.box(pose, vc, light, overlay, EDGE, -0.052F, -0.007F, -0.077F, 0.052F, -0.007F + h,
                    0.077F);
            Draw3D.box(pose, vc, light, overlay, BACK, -w, -0.007F + h, -d, w, -0.004F + h, d);
            // Gold inlay on the top back.
            Draw3D.box(pose, vc, light, overlay, 0xD8B54A, -0.040F, -0.0035F + h, -0.065F,
                    0.040F, -0.003F + h, 0.065F);
            pose.popPose();
        }

        /** One card at the given hand, rotated by zRot degrees about its long axis. */
        private void card(PoseStack pose, VertexConsumer vc, int light, int overlay, HumanoidArm arm,
                          float zRot) {
            pose.pushPose();
            toHand(pose, arm);
            pose.mulPose(Axis.ZP.rotationDegrees(zRot));
            float w = 0.055F, d = 0.080F;
            Draw3D.box(pose, vc, light, overlay, EDGE, -w, -0.0030F, -d, w, 0.0000F, d);
            Draw3D.box(pose, vc, light, overlay, BACK, -w, 0.0000F, -d, w, 0.0030F, d);
            Draw3D.box(pose, vc, light, overlay, 0xD8B54A, -0.042F, 0.0030F, -0.066F, 0.042F, 0.0035F, 0.066F);
            pose.popPose();
        }

        /** Moves into the given palm and lays the card frame flat against it. */
        private void toHand(PoseStack pose, HumanoidArm arm) {
            this.getParentModel().translateToHand(arm, pose);
            // One pixel outward, about 0.66 down the arm, and slightly forward, mirrored per side
            // so both hands match.
            pose.translate((arm == HumanoidArm.LEFT ? 1.0F : -1.0F) / 16.0F, 0.66F, -0.020F);
            // A quarter turn about X lays the card frame flat against the palm.
            pose.mulPose(Axis.XP.rotationDegrees(90.0F));
        }
    }
}
