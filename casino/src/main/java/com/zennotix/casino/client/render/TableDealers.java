/*
 * Draws the dealer entity of a dealer table through the game's normal entity renderer. render
 * works only when the block entity is a DealerTable that has a client dealer. It turns the table's
 * world-space dealer spot into an offset from the block's position and skips the draw when the
 * entity's own distance check rejects it. draw then pushes a pose, translates by that offset plus
 * the renderer's own render offset, renders with the given yaw, and pops.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.DealerTable;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Renders a dealer table's client-side dealer at the table's dealer spot,
 * facing the table's dealer yaw.
 */
public final class TableDealers {

    private TableDealers() {}

    public static void render(
            BlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // Other block entities, or a table with no client dealer, draw nothing.
        if (!(be instanceof DealerTable table)) return;
        DealerEntity dealer = DealerTable.clientDealer(be, table);
        if (dealer == null) return;

        Vec3 spot = table.dealerSpot();
        // The offset is taken from the block's origin: a spot at x 10.5 over a block at x 10 gives
        // 0.5.
        double x = spot.x - be.getBlockPos().getX();
        double y = spot.y - be.getBlockPos().getY();
        double z = spot.z - be.getBlockPos().getZ();

        // Distance from the camera, used for the entity's own render-distance check.
        float dx = (float) poseStack.last().pose()
                .transformPosition((float) x, (float) y, (float) z, new Vector3f()).length();
        // The length is squared because the check takes a squared distance.
        if (!dealer.shouldRenderAtSqrDistance((double) dx * dx)) return;

        draw(dealer, x, y, z, table.dealerYaw(), partialTick, poseStack, buffers, light);
    }

    /** Draws any entity at a block-local offset, yaw in degrees. */
    public static <E extends Entity> void draw(
            E e, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        EntityRenderer<? super E> renderer = dispatcher.getRenderer(e);
        // The renderer's offset is added so entity-specific shifts still apply at the table spot.
        Vec3 offset = renderer.getRenderOffset(e, partialTick);
        // The push/pop pair keeps this translation out of whatever the caller draws next.
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        renderer.render(e, yaw, partialTick, poseStack, buffers, light);
        poseStack.popPose();
    }

}
