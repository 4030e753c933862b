/*
 * Places twenty small textured quads on the face of a fortune wheel, one per sector, each centred
 * on its sector at 72% of the radius and aligned with that radius. The sector angles include the
 * wheel's current rotation, so the marks turn with it. FortuneWheel.spotOf picks each quad's
 * column from a four-column texture. All positions are in the caller's pose, in a plane of
 * constant z.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.game.FortuneWheel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Marks on the fortune wheel face: one textured quad per sector, placed inside the
 * rim and picked from a four-column texture strip by {@link FortuneWheel#spotOf}.
 */
public final class WheelFaceMarks {
    /**
     * One render type, created once and shared by every draw.
     */
    private static final RenderType MATERIAL =
            RenderType.entityCutoutNoCull(new ResourceLocation("kirriscasino",
                    "textures/block/fortune_face_marks.png"));
    /** One sector in degrees of wheel rotation. */
    private static final float STEP = 18f;

    private WheelFaceMarks() {}

    /**
     * cx and cy are the wheel centre in the face plane, z is the face depth, and rotation is in
     * degrees, added to every sector angle.
     */
    static void draw(PoseStack ps, MultiBufferSource buf, float cx, float cy, float z,
                     float radius, float rotation) {
        VertexConsumer vc = buf.getBuffer(MATERIAL);
        PoseStack.Pose pose = ps.last();
        // Each mark is a square of side 2 × 0.087 × radius, centred 0.72 × radius from the hub.
        float r = radius * 0.72f;
        float half = radius * 0.087f;
        float dr = half, dt = half;
        for (int slot = 0; slot < 20; slot++) {
            // The digit picks a quarter-width texture column. Only 0 to 3 stays inside the
            // texture.
            int digit = FortuneWheel.spotOf(slot);
            // Each mark sits at the middle of its sector, offset by the wheel's rotation.
            float angle = (90f + rotation + (slot + 0.5f) * STEP) * 0.017453292f;
            float ca = Mth.cos(angle), sa = Mth.sin(angle);
            float px = cx + ca * r;
            float py = cy + sa * r;
            // A small inset keeps neighbouring columns of the texture out.
            float u0 = (digit + 0.005f) * 0.25f, u1 = (digit + 0.995f) * 0.25f;
            float v0 = 0.005f, v1 = 0.995f;
            // Slightly in front of the face.
            float front = z - 0.009f * radius;
            // (ox, oy) runs along the tangent and (nx, ny) along the radius. Texture v0 is placed
            // on the outer edge, so the top of each mark points away from the hub.
            float ox = -sa * dr, oy = ca * dr;
            float nx = ca * dt, ny = sa * dt;
            vertex(pose, vc, px - ox + nx, py - oy + ny, front, u0, v0);
            vertex(pose, vc, px - nx - ox, py - ny - oy, front, u0, v1);
            vertex(pose, vc, px + ox - nx, py + oy - ny, front, u1, v1);
            vertex(pose, vc, px + nx + ox, py + ny + oy, front, u1, v0);
        }
    }

    /**
     * Every vertex is white with fixed overlay and light values and a normal along -z, so the
     * marks do not depend on world lighting.
     */
    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, float x, float y, float z, float u, float v) {
        vc.addVertex(pose.pose(), x, y, z)
                .setColor(0xFF, 0xFF, 0xFF, 0xFF)
                .setUv(u, v)
                .setOverlay(0xA0000)
                .setLight(0xF000F0)
                .normal(pose.normal(), 0f, 0f, -1f)
                .endVertex();
    }
}
