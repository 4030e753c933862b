package com.zennotix.casino.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Light-side drawing on the glow pass: additive halos, beams, chase-light rows and pillars.
 * Everything glowing goes through {@link GlowType#GLOW} so it adds rather than occludes.
 */
public final class Lights {

    /**
     * Static helpers only.
     */
    private Lights() {}

    /* ------------------------------------------------------------------ halos */

    /** A soft flat disc in the XY plane (additive) with a bright core fading to transparent edges. */
    public static void haloXY(PoseStack p, MultiBufferSource buf, float cx, float cy, float z,
                              float radius, int rgb, float strength) {
        halo(p, buf, cx, cy, z, radius, radius, rgb, strength, 0);
    }

    /** A flat disc facing +Y — floor pools, table washes. */
    public static void haloXZ(PoseStack p, MultiBufferSource buf, float cx, float y, float cz,
                              float rx, float rz, int rgb, float strength) {
        halo(p, buf, cx, y, cz, rx, rz, rgb, strength, 1);
    }

    /** A flat disc facing +X. */
    public static void haloZY(PoseStack p, MultiBufferSource buf, float x, float cy, float cz,
                              float radius, int rgb, float strength) {
        halo(p, buf, x, cy, cz, radius, radius, rgb, strength, 2);
    }

    private static void halo(PoseStack p, MultiBufferSource buf, float cx, float cy, float cz,
                             float ra, float rb, int rgb, float strength, int plane) {
        // Below this, alpha truncates to 2 or less, so nothing is emitted and the buffer is not
        // fetched.
        if (strength <= 0.01f) return;
        VertexConsumer vc = buf.getBuffer(GlowType.GLOW);
        Matrix4f m = p.last().pose();
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Strength above 1 saturates at 255. The top byte of rgb is ignored.
        int a = (int) (Mth.clamp(strength, 0f, 1f) * 255);
        // Large discs use the ring falloff; small ones keep the cheaper 16-spoke fan.
        if (Math.max(ra, rb) > 0.5f) {
            ringHalo(vc, m, plane, cx, cy, cz, ra, rb, r, g, b, a);
            return;
        }
        int segs = 16;
        for (int i = 0; i < segs; i++) {
            float a0 = Mth.TWO_PI * i / segs, a1 = Mth.TWO_PI * (i + 1) / segs;
            // Fan: bright hub → transparent rim.
            put(vc, m, plane, cx, cy, cz, 0, 0, r, g, b, a);
            put(vc, m, plane, cx, cy, cz, Mth.cos(a0) * ra, Mth.sin(a0) * rb, r, g, b, 0);
            put(vc, m, plane, cx, cy, cz, Mth.cos(a1) * ra, Mth.sin(a1) * rb, r, g, b, 0);
            // Repeating the hub makes a four-vertex quad collapse into one triangle of the fan.
            put(vc, m, plane, cx, cy, cz, 0, 0, r, g, b, a);
            // Back faces too, so the disc shows from either side.
            put(vc, m, plane, cx, cy, cz, 0, 0, r, g, b, a);
            put(vc, m, plane, cx, cy, cz, Mth.cos(a1) * ra, Mth.sin(a1) * rb, r, g, b, 0);
            put(vc, m, plane, cx, cy, cz, Mth.cos(a0) * ra, Mth.sin(a0) * rb, r, g, b, 0);
            put(vc, m, plane, cx, cy, cz, 0, 0, r, g, b, a);
        }
    }

    private static final int RING_SEGS = 24;
    private static final int RINGS = 4;
    /**
     * One extra entry holds the 2π angle, so `i + 1` at the last segment closes the ring without a
     * modulo.
     */
    private static final float[] RING_COS = new float[RING_SEGS + 1], RING_SIN = new float[RING_SEGS + 1];
    static {
        for (int i = 0; i <= RING_SEGS; i++) {
            RING_COS[i] = Mth.cos(Mth.TWO_PI * i / RING_SEGS);
            RING_SIN[i] = Mth.sin(Mth.TWO_PI * i / RING_SEGS);
        }
    }

    /**
     * Concentric rings with a quadratic alpha falloff from the centre outwards, drawn
     * double-sided on the given plane.
     */
    private static void ringHalo(VertexConsumer vc, Matrix4f m, int plane,
                                 float cx, float y, float cz, float ra, float rb,
                                 int r, int g, int b, int a) {
        for (int k = 0; k < RINGS; k++) {
            float t0 = (float) k / RINGS, t1 = (float) (k + 1) / RINGS;
            // Quadratic falloff per ring edge. For a = 255 and RINGS = 4 the edges get 255, 143,
            // 63, 15 and 0. On ring 0, t0 is 0, so q0 and q3 meet at the centre and each quad
            // becomes a triangle.
            int a0 = (int) (a * (1 - t0) * (1 - t0)), a1 = (int) (a * (1 - t1) * (1 - t1));
            for (int i = 0; i < RING_SEGS; i++) {
                float c0 = RING_COS[i], s0 = RING_SIN[i], c1 = RING_COS[i + 1], s1 = RING_SIN[i + 1];
                put(vc, m, plane, cx, y, cz, c0 * ra * t0, s0 * rb * t0, r, g, b, a0);   // q0
                put(vc, m, plane, cx, y, cz, c0 * ra * t1, s0 * rb * t1, r, g, b, a1);   // q1
                put(vc, m, plane, cx, y, cz, c1 * ra * t1, s1 * rb * t1, r, g, b, a1);   // q2
                put(vc, m, plane, cx, y, cz, c1 * ra * t0, s1 * rb * t0, r, g, b, a0);   // q3
                // Back faces.
                put(vc, m, plane, cx, y, cz, c1 * ra * t0, s1 * rb * t0, r, g, b, a0);
                put(vc, m, plane, cx, y, cz, c1 * ra * t1, s1 * rb * t1, r, g, b, a1);
                put(vc, m, plane, cx, y, cz, c0 * ra * t1, s0 * rb * t1, r, g, b, a1);
                put(vc, m, plane, cx, y, cz, c0 * ra * t0, s0 * rb * t0, r, g, b, a0);
            }
        }
    }

    private static void put(VertexConsumer vc, Matrix4f m, int plane, float cx, float y, float cz,
                            float u, float v, int r, int g, int b, int a) {
        // Plane 1 maps u to X and v to Z. Plane 2 maps u to Z and v to Y. Plane 0 and any other
        // value map to XY.
        switch (plane) {
            case 1 -> vertex(vc, m, cx + u, y, cz + v, r, g, b, a);
            case 2 -> vertex(vc, m, cx, y + v, cz + u, r, g, b, a);
            default -> vertex(vc, m, cx + u, y + v, cz, r, g, b, a);
        }
    }

    /* ------------------------------------------------------------------ beams */

    /**
     * An additive beam between two points: a quad on each side of the axis, bright along the axis
     * and fading to nothing at the edges. {@code flat} spreads the beam in the XZ plane; otherwise
     * it spreads in the XY plane.
     */
    public static void beam(PoseStack p, MultiBufferSource buf,
                            float x0, float y0, float z0, float x1, float y1, float z1,
                            float width, int rgb, float strength, boolean flat) {
        if (strength <= 0.01f) return;
        VertexConsumer vc = buf.getBuffer(GlowType.GLOW);
        Matrix4f m = p.last().pose();
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int a = (int) (Mth.clamp(strength, 0f, 1f) * 255);
        float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0, px, py, pz;
        if (flat) { // perpendicular to the travel direction within the XZ plane
            float len = Mth.sqrt(dx * dx + dz * dz);
            // A path with no XZ extent, such as a vertical flat beam, has no defined
            // perpendicular, so it falls back to spreading along X.
            px = len < 1e-5f ? 1 : -dz / len;
            py = 0;
            pz = len < 1e-5f ? 0 : dx / len;
        } else { // perpendicular to the travel direction within the XY plane
            float len = Mth.sqrt(dx * dx + dy * dy);
            // A vertical non-flat beam, as in pillar, gets dx = 0, so it spreads along X. At zero
            // length it uses the same X fallback.
            px = len < 1e-5f ? 1 : -dy / len;
            py = len < 1e-5f ? 0 : dx / len;
            pz = 0;
        }
        float h = width * 0.5f;
        // Sides -1 and +1 give one quad on each side of the axis, so the beam is `width` across in
        // total.
        for (int side = -1; side <= 1; side += 2) {
            float ox = px * h * side, oy = py * h * side, oz = pz * h * side;
            // Long axis at full strength, edges fading to nothing.
            vertex(vc, m, x0, y0, z0, r, g, b, a);
            vertex(vc, m, x1, y1, z1, r, g, b, a);
            vertex(vc, m, x1 + ox, y1 + oy, z1 + oz, r, g, b, 0);
            vertex(vc, m, x0 + ox, y0 + oy, z0 + oz, r, g, b, 0);
            // Reverse winding so both faces exist.
            vertex(vc, m, x0 + ox, y0 + oy, z0 + oz, r, g, b, 0);
            vertex(vc, m, x1 + ox, y1 + oy, z1 + oz, r, g, b, 0);
            vertex(vc, m, x1, y1, z1, r, g, b, a);
            vertex(vc, m, x0, y0, z0, r, g, b, a);
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float z,
                               int r, int g, int b, int a) {
        vc.addVertex(m, x, y, z).setColor(r, g, b, a);
    }

    /* ------------------------------------------------------------------ chase lights */

    /**
     * A row of light bulbs between two points with a chase ({@code every}-spaced on at once,
     * stepping at {@code speed}). Lit bulbs are full-colour boxes with halos; unlit bulbs stay in
     * the row as dimmed boxes. Bulb colours cycle through {@code palette}.
     */
    public static void bulbRow(PoseStack p, MultiBufferSource buf, int overlay,
                               float x0, float y0, float x1, float y1, float z,
                               int count, float size, float time, float speed, int every,
                               int[] palette, int phaseOffset) {
        VertexConsumer solid = buf.getBuffer(RenderType.entitySolid(Draw3D.WHITE));
        // Chase steps `speed` times per 20 time units. For example, time = 50 and speed = 4 gives
        // offset 10.
        int offset = (int) Math.floor(time * speed / 20f);
        float h = size * 0.5f;
        for (int i = 0; i < count; i++) {
            // A single bulb sits at the midpoint, which also avoids dividing by zero. Otherwise
            // both endpoints get a bulb.
            float t = count == 1 ? 0.5f : i / (float) (count - 1);
            float x = Mth.lerp(t, x0, x1), y = Mth.lerp(t, y0, y1);
            // floorMod keeps the lit slot non-negative as `offset` grows. The lit pattern moves
            // one bulb per step. `every` must be at least 1, and 1 lights every bulb.
            boolean lit = Math.floorMod(i + phaseOffset - offset, every) == 0;
            // Bulbs share a colour in runs of `every`, and the palette advances one entry every 7
            // chase steps. An empty palette throws. The halo pass repeats this formula so each
            // halo matches its box.
            int color = palette[Math.floorMod(i / every + offset / 7, palette.length)];
            // Full-bright light; unlit bulbs are dimmed so the chase is visible.
            Draw3D.box(p, solid, 15728880, overlay, lit ? color : dim(color, 0.28f),
                    x - h, y - h, z - h * 0.6f, x + h, y + h, z + h * 0.6f);
        }
        // Boxes and halos are drawn in two passes so every write to `solid` happens before the
        // glow buffer is requested. With a batching buffer source, switching render types can end
        // the earlier batch and leave `solid` unusable.
        for (int i = 0; i < count; i++) {
            float t = count == 1 ? 0.5f : i / (float) (count - 1);
            if (Math.floorMod(i + phaseOffset - offset, every) != 0) continue;
            int color = palette[Math.floorMod(i / every + offset / 7, palette.length)];
            // z - 0.7·h sits just past the box's front face at z - 0.6·h, so the halo is not
            // buried in the box.
            haloXY(p, buf, Mth.lerp(t, x0, x1), Mth.lerp(t, y0, y1), z - h * 0.7f, size * 2.6f, color, 0.55f);
        }
    }

    /* ------------------------------------------------------------------ flat chase rails */

    /**
     * The same chase as {@link #bulbRow} laid on a horizontal plane at {@code y}, with the halos
     * in the XZ plane just above the bulbs.
     */
    public static void bulbRowFlat(PoseStack p, MultiBufferSource buf, int overlay,
                                   float x0, float z0, float x1, float z1, float y,
                                   int count, float size, float time, float speed, int every,
                                   int[] palette, int phaseOffset) {
        VertexConsumer solid = buf.getBuffer(RenderType.entitySolid(Draw3D.WHITE));
        int offset = (int) Math.floor(time * speed / 20f);
        float h = size * 0.5f;
        for (int i = 0; i < count; i++) {
            float t = count == 1 ? 0.5f : i / (float) (count - 1);
            float x = Mth.lerp(t, x0, x1), z = Mth.lerp(t, z0, z1);
            boolean lit = Math.floorMod(i + phaseOffset - offset, every) == 0;
            int color = palette[Math.floorMod(i / every + offset / 7, palette.length)];
            Draw3D.box(p, solid, 15728880, overlay, lit ? color : dim(color, 0.28f),
                    x - h, y, z - h, x + h, y + size * 0.8f, z + h);
        }
        for (int i = 0; i < count; i++) {
            float t = count == 1 ? 0.5f : i / (float) (count - 1);
            if (Math.floorMod(i + phaseOffset - offset, every) != 0) continue;
            int color = palette[Math.floorMod(i / every + offset / 7, palette.length)];
            // 0.85·size lifts the halo just above the box top, which is at y + 0.8·size.
            haloXZ(p, buf, Mth.lerp(t, x0, x1), y + size * 0.85f, Mth.lerp(t, z0, z1),
                    size * 2.4f, size * 2.4f, color, 0.5f);
        }
    }

    /* ------------------------------------------------------------------ pillars */

    /**
     * A vertical light shaft: a beam spreading along X plus a second pair of quads spreading
     * along Z. With {@code age} in ticks it grows over the first 6 ticks, flickers slightly, and
     * fades out over the last 40% of {@code life}.
     */
    public static void pillar(PoseStack p, MultiBufferSource buf, float x, float yBase, float z,
                              float height, float width, int rgb, float age, float life) {
        if (age < 0 || age > life) return;
        // Height ramps linearly, so age 3 gives half height.
        float grow = Math.min(1f, age / 6f);
        // Full strength until 60% of life, then linear to 0 at life. With life = 100 and age = 80
        // the factor is 0.5. The flicker ranges from 0.7 to 1.0, so the peak is 0.65.
        float alpha = (1f - Math.max(0f, (age - life * 0.6f) / (life * 0.4f)))
                * 0.65f * (0.85f + 0.15f * Mth.sin(age * 0.8f));
        float yTop = yBase + height * grow;
        beam(p, buf, x, yBase, z, x, yTop, z, width, rgb, alpha, false);
        // Second pair of quads, spread along Z, crossing the beam.
        VertexConsumer vc = buf.getBuffer(GlowType.GLOW);
        Matrix4f m = p.last().pose();
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Same alpha as the beam, but with no 0.01 cutoff. These quads are emitted even when the
        // beam call skipped its own.
        int a = (int) (Mth.clamp(alpha, 0f, 1f) * 255);
        float h = width * 0.5f;
        for (int side = -1; side <= 1; side += 2) {
            vertex(vc, m, x, yBase, z, r, g, b, a);
            vertex(vc, m, x, yTop, z, r, g, b, a);
            vertex(vc, m, x, yTop, z + h * side, r, g, b, 0);
            vertex(vc, m, x, yBase, z + h * side, r, g, b, 0);
            vertex(vc, m, x, yBase, z + h * side, r, g, b, 0);
            vertex(vc, m, x, yTop, z + h * side, r, g, b, 0);
            vertex(vc, m, x, yTop, z, r, g, b, a);
            vertex(vc, m, x, yBase, z, r, g, b, a);
        }
    }

    /* ------------------------------------------------------------------ table rig */

    /**
     * The table's light rig in table-local coordinates: a pool of light over the felt, a rail
     * beam along the near edge with a running chaser, and during a win a wider floor glow and a
     * second chaser running the other way.
     */
    public static void table(PoseStack p, MultiBufferSource buf,
                             float minX, float minZ, float maxX, float maxZ,
                             float railTop, float gameTime, boolean celebrating) {
        float cx = (minX + maxX) / 2f, cz = (minZ + maxZ) / 2f;
        float rx = (maxX - minX) / 2f, rz = (maxZ - minZ) / 2f;
        // Pool over the felt; breathes during a win.
        float breathe = celebrating ? breathe(gameTime, 6f, 0.4f) : 0.8f;
        // Lifted slightly above railTop so the disc does not sit exactly on that height.
        haloXZ(p, buf, cx, railTop + 0.004f, cz, rx * 0.95f, rz * 0.95f,
                celebrating ? 0xFFE27A : 0xC8FFD8, (celebrating ? 0.45f : 0.24f) * breathe);
        // Win: a warm glow on the floor reaching past the table.
        if (celebrating) {
            float bx = rx * 1.3f, bz = rz * 1.3f;
            haloXZ(p, buf, cx, 0.012f, cz, bx, bz, 0xFFC83A, 0.55f * breathe);
        }

        // Rail beam and chaser along the near edge.
        float railY = railTop - 0.05f, railZ = minZ - 0.012f;
        int railColor = celebrating ? 0xFFD25A : 0xFFB040;
        beam(p, buf, minX + 0.05f, railY, railZ, maxX - 0.05f, railY, railZ, 0.05f, railColor,
                celebrating ? 0.95f : 0.65f, false);
        // Goes from 0 to 1 every 50 ticks. gameTime 125 puts the chaser mid-rail.
        float chase = (gameTime % 50f) / 50f;
        float cxs = Mth.lerp(chase, minX + 0.05f, maxX - 0.05f);
        // Radius 0.14 is under 0.5, so this halo takes the fan path.
        haloXY(p, buf, cxs, railY, railZ - 0.002f, 0.14f, 0xFFF4C8, 0.9f);
        if (celebrating) { // a second chaser rides the win
            // Mirrors the first chaser, so the two cross at mid-rail.
            float cx2 = Mth.lerp(1f - chase, minX + 0.05f, maxX - 0.05f);
            haloXY(p, buf, cx2, railY, railZ - 0.002f, 0.09f, 0xFFF4C8, 0.7f);
        }
    }

    /* ------------------------------------------------------------------ shared math */

    /** Pulses between {@code floor} and 1.0 over {@code period} ticks. */
    public static float breathe(float t, float period, float floor) {
        // With floor 0.4 the output ranges from 0.4 to 1.0 and starts at 0.7 when t = 0.
        return floor + (1f - floor) * (0.5f + 0.5f * Mth.sin(t * Mth.TWO_PI / period));
    }

    /** Position within the current {@code period}-tick cycle, from 0 up to {@code period}. */
    public static float sweep(float t, float period) {
        // The whole part wraps with floorMod and the fraction is added back. t = 53.25 with period
        // 20 gives 13.25, and t = -1.5 gives 18.5. A period below 1 truncates to 0 and throws.
        return Math.floorMod((int) t, (int) period) + (t - (int) t);
    }

    /**
     * Each channel is scaled and truncated, and the top byte is dropped. 0xFFD25A at 0.28 gives
     * 0x473A19.
     */
    public static int dim(int rgb, float k) {
        int r = (int) (((rgb >> 16) & 0xFF) * k), g = (int) (((rgb >> 8) & 0xFF) * k), b = (int) ((rgb & 0xFF) * k);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * t = 0 gives a and t = 1 gives b. Channels truncate, so mixing 0x000000 with 0xFF0000 at 0.5
     * gives 0x7F0000.
     */
    public static int mix(int a, int b, float t) {
        int r = (int) Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int c = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | c;
    }

    /** Common marquee palettes. */
    public static final int[] CASINO = {0xFFD25A, 0xFFF4C8, 0xFF3A4A, 0xFFD25A, 0xFF6FC0};
    public static final int[] GOLDEN = {0xFFD25A, 0xFFF0A0};
    public static final int[] NEON = {0xFF4FA3, 0x5EE6FF, 0xFFE27A, 0x7CF29A, 0xB57CFF};
}
