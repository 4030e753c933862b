// Stand-in (stubs/) for Minecraft's BlockEntityRenderer: plain, only what the mod uses.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Draws a block entity. The mod overrides both the 1.21 names and the 1.20.1 (SRG) names, so each
 * 1.21 method calls its SRG twin, which holds the default.
 */
public interface BlockEntityRenderer<T extends BlockEntity> {
    default void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
        m_6922_(blockEntity, partialTick, poseStack, buffers, packedLight, packedOverlay);
    }

    default void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
    }

    default boolean shouldRenderOffScreen(T blockEntity) {
        return m_5932_(blockEntity);
    }

    default boolean m_5932_(T blockEntity) {
        return false;
    }

    default int getViewDistance() {
        return m_142163_();
    }

    default int m_142163_() {
        return 64;
    }
}
