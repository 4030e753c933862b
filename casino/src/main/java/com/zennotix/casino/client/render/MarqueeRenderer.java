package com.zennotix.casino.client.render;

import com.zennotix.casino.block.MarqueeSignBlock;
import com.zennotix.casino.block.entity.MarqueeSignBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws a marquee sign's text in gold on its front, between two rows of chasing bulbs. Turned
 * about Y to the side the sign faces, like {@link DisplayBoardRenderer}.
 */
public class MarqueeRenderer implements BlockEntityRenderer<MarqueeSignBlockEntity> {

    /** Z of the front plane, just before the sign's 3px panel (facing north). */
    private static final float FRONT_Z = 0.805F;
    private static final int C_GOLD = 0xFFFFD75E;

    private final Font font;

    public MarqueeRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.getFont();
    }

    @Override
    public void render(MarqueeSignBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        // getValue throws on a state without FACING, so a foreign block state is skipped.
        if (!(state.getBlock() instanceof MarqueeSignBlock)) {
            return;
        }
        Direction facing = state.getValue(MarqueeSignBlock.FACING);

        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRotation(facing)));
        poseStack.translate(-0.5D, 0.0D, -0.5D);

        float clock = be.getLevel() == null ? 0.0F : (float) be.getLevel().getGameTime() + partialTick;
        // A top and a bottom row; the bottom one is offset so the two chases do not line up.
        Lights.bulbRow(poseStack, buffers, packedOverlay, 0.08F, 0.88F, 0.92F, 0.88F, FRONT_Z,
                8, 0.06F, clock, 4.0F, 3, Lights.CASINO, 0);
        Lights.bulbRow(poseStack, buffers, packedOverlay, 0.08F, 0.12F, 0.92F, 0.12F, FRONT_Z,
                8, 0.06F, clock, 4.0F, 3, Lights.CASINO, 1);
        // The text shrinks to the width between the bulbs' ends.
        Draw3D.flatText(poseStack, buffers, font, be.getText(),
                0.5F, 0.62F, FRONT_Z, 0.030F, 0.84F, C_GOLD);
        poseStack.popPose();
    }

    private static int yRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }
}
