package com.zennotix.casino.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * One card's life in 3D: the glide into place and the flip that turns it over.
 */
public final class CardRender {

    /** Width/height of a card. */
    public static final float WIDTH = 0.11f;
    public static final float HEIGHT = 0.16f;

    /** Ticks a dealt card takes to glide from the shoe to the felt. */
    public static final float FLY_TICKS = 7.0f;

    /** Ticks a card takes to flip over. */
    public static final float FLIP_TICKS = 5.0f;

    /** A text label queued for drawing after the cards. */
    public record Label(Matrix4f matrix, String text, float x, int color) {}

    private CardRender() {}

    /** Where to draw one card and which way up. */
    public record Pose(float x, float y, float z, float flip, float spin) {

        /** Flip angle 0 shows the face, 180 shows the back. */
        public boolean faceUp() {
            return flip < 90f;
        }
    }

    public static Pose pose(float age, float fromX, float fromY, float fromZ,
                            float toX, float toY, float toZ, boolean faceUp, float flipAge) {
        // Glide phase: an ease-out in x and z, plus a sine arc that peaks 0.16 high at mid-flight.
        // At t = 0.5, ease is 0.75.
        if (age < FLY_TICKS) {
            // Clamped at 0, so a card stamped ahead of now waits at the shoe.
            float t = Math.max(0.0f, age / FLY_TICKS);
            float ease = 1.0f - (1.0f - t) * (1.0f - t);
            float x = Mth.lerp(ease, fromX, toX);
            float z = Mth.lerp(ease, fromZ, toZ);
            float y = Mth.lerp(ease, fromY, toY) + Mth.sin(t * Mth.PI) * 0.16f;
            // The card flies face down, and its 160° spin unwinds as it lands.
            return new Pose(x, y, z, 180f, (1.0f - ease) * 160f);
        }

        if (!faceUp) return new Pose(toX, toY, toZ, 180f, 0f);

        // flipAge, when given, is the time since the card was revealed; otherwise the flip
        // starts as soon as the glide ends.
        float since = flipAge >= 0.0f ? flipAge : age - FLY_TICKS;
        // Angle falls from 180 to 0 over 5 ticks. faceUp switches at 2.5 ticks, when the angle
        // passes 90.
        float flip = since >= FLIP_TICKS ? 0.0f : 180f * (1.0f - since / FLIP_TICKS);
        // The card lifts up to 0.05 at mid-flip and is back on the felt when the flip ends.
        float lift = Mth.sin(Mth.clamp(since / FLIP_TICKS, 0.0f, 1.0f) * Mth.PI) * 0.05f;
        return new Pose(toX, toY + lift, toZ, flip, 0f);
    }

    /**
     * Queues both faces of a card at the given pose into {@link CardArt}; they are drawn when the
     * queue is flushed.
     */
    public static void draw(PoseStack pose, VertexConsumer face, List<Label> labels, Font font, int light,
                            int overlay, Pose pos, int card, boolean detailed) {
        pose.pushPose();
        pose.translate(pos.x(), pos.y(), pos.z());
        // Spin turns the card around Y, then the flip rolls it around its own Z axis.
        if (pos.spin() != 0f) pose.mulPose(Axis.YP.rotationDegrees(pos.spin()));
        if (pos.flip() != 0f) pose.mulPose(Axis.ZP.rotationDegrees(pos.flip()));

        float hw = WIDTH * 0.5f;
        float hh = HEIGHT * 0.5f;
        // The top face shows the card, or the empty-slot art while face down; the underside shows the back.
        CardArt.flat(pose, pos.faceUp() ? card : -1, false, -hw, -hh, hw, hh, 0.0006f, false, light);
        // The back sits 0.0006 under the card plane, mirrored so it reads correctly once turned
        // over.
        CardArt.flat(pose, card, true, -hw, -hh, hw, hh, -0.0006f, true, light);

        pose.popPose();
    }

    /** Flushes the queued card faces, then draws the queued labels. */
    public static void flushLabels(List<Label> labels, Font font, MultiBufferSource buffers, int light) {
        // Cards are flushed first so the labels draw after them.
        CardArt.flush(buffers);
        for (Label label : labels) {
            font.drawInBatch(label.text(), label.x(), -4.0f, label.color(), false, label.matrix(),
                    buffers, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        }
        labels.clear();
    }
}
