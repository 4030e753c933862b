package com.zennotix.casino.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Geometry and text primitives for the animated parts of the block renderers.
 */
public final class Draw3D {

    /** Texture used for plain-colored faces; tinted via vertex color. */
    public static final ResourceLocation WHITE =
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "textures/block/white.png");

    /** Horizontal scale factor for billboard text. */
    private static final float BILLBOARD_X = 1.0f;

    /** Distance in blocks within which decals are drawn. */
    public static final double LABEL_DISTANCE = 12.0;

    /** Texture under {@code textures/print/} with the given name. */
    public static ResourceLocation print(String name) {
        return ResourceLocation.fromNamespaceAndPath("kirriscasino",
                "textures/print/" + name + ".png");
    }

    private Draw3D() {}

    // --- Shared geometry ------------------------------------------------

    /** True when the camera is close enough to read decals from this block. */
    public static boolean near(BlockPos pos) {
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Compares squared distances so no square root is taken; with LABEL_DISTANCE 12 the limit
        // is 144, measured from the block centre.
        return cam.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < LABEL_DISTANCE * LABEL_DISTANCE;
    }

    /**
     * Emit one flat-shaded quad, once in each winding so it is visible from
     * both sides. {@code color} is 0xRRGGBB.
     */
    public static void quad(PoseStack ps, VertexConsumer vc, int light, int overlay, int color,
                            float x1, float y1, float z1, float x2, float y2, float z2,
                            float x3, float y3, float z3, float x4, float y4, float z4) {
        PoseStack.Pose pose = ps.last();
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        // Normal is (p2-p1) x (p4-p1), so it follows the winding: counter-clockwise corners seen
        // from the viewer give a normal toward the viewer.
        Vector3f n = new Vector3f(x2 - x1, y2 - y1, z2 - z1)
                .cross(new Vector3f(x4 - x1, y4 - y1, z4 - z1));
        // When p1 and p4 coincide (a sector with inner radius 0) the normal is taken at p2 instead,
        // as (p3-p2) x (p1-p2), which points the same way for the same winding.
        if (n.lengthSquared() < 1.0e-8f) {
            n = new Vector3f(x3 - x2, y3 - y2, z3 - z2)
                    .cross(new Vector3f(x1 - x2, y1 - y2, z1 - z2));
        }
        // A fully degenerate quad (collinear or coincident corners) still has a near-zero cross
        // product; normalizing it would give NaN, so straight up is used instead.
        if (n.lengthSquared() < 1.0e-8f) {
            n.set(0, 1, 0);
        } else {
            n.normalize();
        }
        // Front face, then the back face with reversed winding and flipped normal.
        vertex(pose, vc, x1, y1, z1, r, g, b, light, overlay, n, 1.0f);
        vertex(pose, vc, x2, y2, z2, r, g, b, light, overlay, n, 1.0f);
        vertex(pose, vc, x3, y3, z3, r, g, b, light, overlay, n, 1.0f);
        vertex(pose, vc, x4, y4, z4, r, g, b, light, overlay, n, 1.0f);
        // The back copy repeats the corners in reverse order with the normal negated, so back-face
        // culling keeps exactly one of the two faces from any side.
        vertex(pose, vc, x4, y4, z4, r, g, b, light, overlay, n, -1.0f);
        vertex(pose, vc, x3, y3, z3, r, g, b, light, overlay, n, -1.0f);
        vertex(pose, vc, x2, y2, z2, r, g, b, light, overlay, n, -1.0f);
        vertex(pose, vc, x1, y1, z1, r, g, b, light, overlay, n, -1.0f);
    }

    /**
     * nudge is 1 for the front face and -1 for the back; it only flips the normal, never the
     * position. UV is pinned to the texture centre so the tint comes from vertex color alone.
     */
    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, float x, float y, float z,
                               int r, int g, int b, int light, int overlay, Vector3f normal, float nudge) {
        vc.addVertex(pose.pose(), x, y, z)
                .setColor(r, g, b, 255)
                .setUv(0.5f, 0.5f)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, normal.x * nudge, normal.y * nudge, normal.z * nudge);
    }

    /**
     * A textured quad; {@code p1..p4} get the UVs 0,0 / 1,0 / 1,1 / 0,1 in
     * that order.
     */
    public static void decal(PoseStack ps, MultiBufferSource buffers, ResourceLocation texture,
                             int light, int overlay, float[] p1, float[] p2, float[] p3, float[] p4) {
        // The cutout, no-cull type draws the decal from both sides with one set of four vertices,
        // unlike quad, which emits each face twice.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
        PoseStack.Pose pose = ps.last();
        Vector3f n = new Vector3f(p2[0] - p1[0], p2[1] - p1[1], p2[2] - p1[2])
                .cross(new Vector3f(p4[0] - p1[0], p4[1] - p1[1], p4[2] - p1[2]));
        // Same degenerate-quad guard as in quad: a zero-area decal gets an upward normal instead
        // of NaN.
        if (n.lengthSquared() < 1.0e-8f) {
            n.set(0, 1, 0);
        } else {
            n.normalize();
        }
        // Keep the normal pointing upward whatever the winding.
        if (n.y < 0.0f) {
            // Lighting then stays the same whichever way the corners are wound; for a vertical
            // decal, whose normal has y 0, the winding still decides the direction.
            n.negate();
        }
        texVertex(pose, vc, p1, 0.0f, 0.0f, light, overlay, n);
        texVertex(pose, vc, p2, 1.0f, 0.0f, light, overlay, n);
        texVertex(pose, vc, p3, 1.0f, 1.0f, light, overlay, n);
        texVertex(pose, vc, p4, 0.0f, 1.0f, light, overlay, n);
    }

    /** A decal lying flat at height {@code y}. */
    public static void flatDecal(PoseStack ps, MultiBufferSource buffers, ResourceLocation texture,
                                 int light, int overlay, float x0, float z0, float x1, float z1, float y) {
        // Corner order (x1,z1), (x0,z1), (x0,z0), (x1,z0) puts UV 0,0 at the x1/z1 corner, so the
        // texture runs from x1 toward x0 and from z1 toward z0.
        decal(ps, buffers, texture, light, overlay,
                new float[]{x1, y, z1}, new float[]{x0, y, z1},
                new float[]{x0, y, z0}, new float[]{x1, y, z0});
    }

    private static void texVertex(PoseStack.Pose pose, VertexConsumer vc, float[] p,
                                  float u, float v, int light, int overlay, Vector3f n) {
        vc.addVertex(pose.pose(), p[0], p[1], p[2])
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, n.x, n.y, n.z);
    }

    /** Axis-aligned box from (x0,y0,z0) to (x1,y1,z1), all six faces. */
    public static void box(PoseStack ps, VertexConsumer vc, int light, int overlay, int color,
                           float x0, float y0, float z0, float x1, float y1, float z1) {
        // Each face comes from quad and is therefore double-sided, so the winding of these corner
        // lists only decides which side the shading normal faces.
        quad(ps, vc, light, overlay, color, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0); // top
        quad(ps, vc, light, overlay, color, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1); // bottom
        quad(ps, vc, light, overlay, color, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0); // -Z
        quad(ps, vc, light, overlay, color, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1); // +Z
        quad(ps, vc, light, overlay, color, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0); // -X
        quad(ps, vc, light, overlay, color, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1); // +X
    }

    /** Axis-aligned cube centred on the origin, side length {@code size}. */
    public static void cube(PoseStack ps, VertexConsumer vc, int light, int overlay, int color, float size) {
        float h = size * 0.5f;
        box(ps, vc, light, overlay, color, -h, -h, -h, h, h, h);
    }

    /**
     * A flat annular sector in the X/Y plane at depth {@code z}, centred on
     * (cx,cy), spanning degrees {@code a0..a1}; {@code ri..ro} are the
     * inner/outer radii.
     */
    public static void sector(PoseStack ps, VertexConsumer vc, int light, int overlay, int color,
                              float cx, float cy, float z, float ri, float ro, float a0, float a1) {
        float c0 = (float) Math.cos(Math.toRadians(a0));
        float s0 = (float) Math.sin(Math.toRadians(a0));
        float c1 = (float) Math.cos(Math.toRadians(a1));
        float s1 = (float) Math.sin(Math.toRadians(a1));
        quad(ps, vc, light, overlay, color,
                cx + ri * c0, cy + ri * s0, z,
                cx + ro * c0, cy + ro * s0, z,
                cx + ro * c1, cy + ro * s1, z,
                cx + ri * c1, cy + ri * s1, z);
    }

    /**
     * A full disc in the X/Y plane at depth {@code z}, built as a fan of
     * {@code stripes} sectors around the centre (cx,cy).
     */
    public static void disc(PoseStack ps, VertexConsumer vc, int light, int overlay, int color,
                            float cx, float cy, float z, float radius, int stripes) {
        // stripes must be positive: 0 gives an infinite step and the loop draws nothing; a
        // negative value also draws nothing. Example: 8 stripes make 45-degree sectors.
        float step = 360.0f / stripes;
        for (int i = 0; i < stripes; i++) {
            // Inner radius 0 collapses two corners of each sector onto the centre, so each quad
            // renders as a triangle; quad then takes the normal at the outer edge.
            sector(ps, vc, light, overlay, color, cx, cy, z, 0.0f, radius, i * step, (i + 1) * step);
        }
    }

    // --- Text -----------------------------------------------------------

    /**
     * Camera-facing text: {@code blockYaw} is applied first, then the camera
     * orientation. Drawn as a faint see-through pass under a normal pass.
     * {@code size} is in model units.
     */
    public static void billboard(PoseStack ps, MultiBufferSource buffers, Font font,
                                 String text, int color, float size, float blockYaw) {
        ps.pushPose();
        ps.mulPose(Axis.YP.rotationDegrees(blockYaw));
        ps.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        // Negative Y scale flips font space, where y grows downward, into world space. Example:
        // size 0.02 makes an 8-unit glyph line 0.16 units tall.
        ps.scale(BILLBOARD_X * size, -size, size);
        Matrix4f m = ps.last().pose();
        float x = -font.width(text) / 2.0f;
        // The faint see-through pass shows through geometry and carries the 0x66000000 background;
        // the normal pass then draws the real color on top when not hidden. The y of -4 centres
        // the line vertically.
        font.drawInBatch(text, x, -4.0f, 0x20FFFFFF, false, m, buffers,
                Font.DisplayMode.SEE_THROUGH, 0x66000000, LightTexture.FULL_BRIGHT);
        font.drawInBatch(text, x, -4.0f, color, false, m, buffers,
                Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
        ps.popPose();
    }

    /**
     * Text centred on {@code cx} with its top at {@code topY}, at depth
     * {@code z}; shrunk to fit {@code maxWidth}.
     */
    public static void flatText(PoseStack ps, MultiBufferSource buffers, Font font,
                                String text, float cx, float topY, float z,
                                float size, float maxWidth, int color) {
        // Empty text returns before measuring, so the shrink below never divides by a zero width.
        if (text.isEmpty()) {
            return;
        }
        float natural = font.width(text) * size;
        // Only shrinks, never enlarges. Example: width 100 at size 0.01 is 1.0; with maxWidth 0.8
        // the scale becomes 0.008.
        float s = natural > maxWidth ? size * maxWidth / natural : size;
        ps.pushPose();
        ps.translate(cx, topY, z);
        // Turn the glyphs around to read from the opposite side.
        ps.mulPose(Axis.YP.rotationDegrees(180.0f));
        ps.scale(s, -s, s);
        // Uses polygon offset so text lying on a surface at the same depth does not z-fight with
        // it.
        font.drawInBatch(text, -font.width(text) / 2.0f, 0.0f, color, false,
                ps.last().pose(), buffers, Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
        ps.popPose();
    }
}
