// Stand-in (stubs/) for Minecraft's LevelRenderer: plain, only what the mod uses.
package net.minecraft.client.renderer;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Draws the client's level: its block entities' and entities' renderers run (with the pose maths). */
public class LevelRenderer {
    private final Minecraft minecraft;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;
    private final Map<String, Integer> drawn = new TreeMap<>();
    private final Map<BlockPos, List<String>> text = new java.util.HashMap<>();

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * One frame of the client's level: the block entities' renderers, then the entities' (the
     * camera's own player is not drawn, as in first person). {@link #drawnLastFrame()} tells which
     * renderers ran.
     */
    public void renderLevel(PoseStack pose, Camera camera, float partialTick) {
        drawn.clear();
        renderBlockEntities(pose, camera, partialTick);
        renderEntities(pose, camera, partialTick);
    }

    /** The text each block entity's renderer drew in the last {@link #renderBlockEntities}, by position. */
    public Map<BlockPos, List<String>> textLastFrame() {
        return text;
    }

    /** How many times each renderer (by class name) ran in the last {@link #renderLevel}. */
    public Map<String, Integer> drawnLastFrame() {
        return drawn;
    }

    /** An entity renderer ran in this frame (its {@code EntityRenderer.render} was reached). */
    public void entityRendererRan(EntityRenderer<?> renderer) {
        drawn.merge(renderer.getClass().getSimpleName(), 1, Integer::sum);
    }

    /** Runs each entity's renderer through the dispatcher, camera-relative. */
    public void renderEntities(PoseStack pose, Camera camera, float partialTick) {
        if (minecraft.level == null) {
            return;
        }
        Vec3 cam = camera.getPosition();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        for (Entity entity : minecraft.level.getAllEntities()) {
            if (entity == minecraft.player) {
                continue;
            }
            dispatcher.render(entity, entity.getX() - cam.x, entity.getY() - cam.y, entity.getZ() - cam.z,
                    entity.getYRot(), partialTick, pose, buffers, LightTexture.FULL_BRIGHT);
        }
        buffers.endBatch();
    }

    /** Runs the registered renderer of every block entity in the client's level, camera-relative. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderBlockEntities(PoseStack pose, Camera camera, float partialTick) {
        if (minecraft.level == null) {
            return;
        }
        if (renderers == null) {
            renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(minecraft.font));
        }
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        text.clear();
        buffers.takeText();
        for (BlockEntity blockEntity : List.copyOf(minecraft.level.blockEntities().values())) {
            BlockEntityRenderer renderer = renderers.get(blockEntity.getType());
            if (renderer == null) {
                continue;
            }
            BlockPos pos = blockEntity.getBlockPos();
            drawn.merge(renderer.getClass().getSimpleName(), 1, Integer::sum);
            pose.pushPose();
            pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            renderer.render(blockEntity, partialTick, pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            pose.popPose();
            List<String> lines = buffers.takeText();
            if (!lines.isEmpty()) {
                text.put(pos, lines);
            }
        }
        buffers.endBatch();
    }

    /** The 12 edges of a box as line vertices, through the pose. */
    public static void renderLineBox(PoseStack pose, VertexConsumer consumer, AABB box, float red, float green,
            float blue, float alpha) {
        float[] xs = {(float) box.minX, (float) box.maxX};
        float[] ys = {(float) box.minY, (float) box.maxY};
        float[] zs = {(float) box.minZ, (float) box.maxZ};
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                line(pose, consumer, xs[0], ys[a], zs[b], xs[1], ys[a], zs[b], red, green, blue, alpha);
                line(pose, consumer, xs[a], ys[0], zs[b], xs[a], ys[1], zs[b], red, green, blue, alpha);
                line(pose, consumer, xs[a], ys[b], zs[0], xs[a], ys[b], zs[1], red, green, blue, alpha);
            }
        }
    }

    private static void line(PoseStack pose, VertexConsumer consumer, float x1, float y1, float z1, float x2,
            float y2, float z2, float red, float green, float blue, float alpha) {
        consumer.addVertex(pose.last(), x1, y1, z1).setColor(red, green, blue, alpha);
        consumer.addVertex(pose.last(), x2, y2, z2).setColor(red, green, blue, alpha);
    }
}
