/*
 * Draws one frame of a Baccarat table from a hand seed and the elapsed tick. render builds the
 * fixed shoe and the two plaques, then rebuilds the hand with Baccarat.deal(seed). It times each
 * card against BaccaratTimeline's deal, flip and result ticks. renderChips draws every betting
 * spot's stake, reading live bets until finishedTicks turns non-negative and locked bets after
 * that, and animates payouts and sweeps once the result tick passes. Plaque totals count only
 * cards whose flip is well under way, so each total builds up as the cards turn.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.game.Baccarat;
import com.zennotix.casino.game.BaccaratTimeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

/**
 * Renders the Baccarat table: the shoe, the Player and Banker plaques, the
 * chip stacks on each betting spot and the dealt cards with their totals.
 */
final class BaccaratTableRenderer {
    private BaccaratTableRenderer() {}

    private static final int C_SHOE = 0x2B1710;
    private static final int C_SHOE_DARK = 0x160B08;
    private static final int C_GOLD = 0xD8B54A;
    private static final int C_GOLD_BRIGHT = 0xFFE27A;
    private static final int C_CARD_EDGE = 0xEDE6D3;
    private static final int C_PLAQUE = 0x140608;
    /**
     * The three text colours carry a full alpha byte and are used only for text, while the box
     * colours above are plain RGB.
     */
    private static final int C_PLAYER = 0xFF7FB2FF;
    private static final int C_BANKER = 0xFFFF7A86;
    private static final int C_TIE = 0xFF8CF0A6;

    /**
     * A negative seed means no hand: only the shoe, the plaques, the bet chips and "-" totals are
     * drawn. liveBet and lockedBet map a spot index from 0 to 6 to its stake.
     */
    static void render(PoseStack pose, MultiBufferSource bufferSource, Font font,
            int light, int overlay, int seed, float tick, float finishedTicks,
            float gameTime, float yaw,
            IntUnaryOperator liveBet,
            IntUnaryOperator lockedBet) {
        // Every box in this method and in renderChips goes into this one solid buffer.
        VertexConsumer solid = bufferSource.getBuffer(RenderType.entitySolid(Draw3D.WHITE));

        // The shoe.
        float shoeX = -0.78f;
        float shoeZ = 1.72f;
        float topY = 0.75f;
        Draw3D.box(pose, solid, light, overlay, C_SHOE,
                shoeX - 0.13f, topY, shoeZ - 0.10f,
                shoeX + 0.13f, topY + 0.09f, shoeZ + 0.20f);
        Draw3D.box(pose, solid, light, overlay, C_SHOE_DARK,
                shoeX - 0.11f, topY + 0.03f, shoeZ - 0.102f,
                shoeX + 0.11f, topY + 0.085f, shoeZ - 0.10f);
        Draw3D.box(pose, solid, light, overlay, C_GOLD,
                shoeX - 0.135f, topY + 0.09f, shoeZ - 0.105f,
                shoeX + 0.135f, topY + 0.10f, shoeZ + 0.205f);
        // Cards inside the shoe and the red cut card.
        Draw3D.box(pose, solid, light, overlay, C_CARD_EDGE,
                shoeX - 0.10f, topY + 0.04f, shoeZ - 0.09f,
                shoeX + 0.10f, topY + 0.08f, shoeZ + 0.18f);
        Draw3D.box(pose, solid, light, overlay, 0x8C2020,
                shoeX - 0.085f, topY + 0.045f, shoeZ - 0.115f,
                shoeX + 0.085f, topY + 0.05f, shoeZ - 0.06f);

        // With no hand, order is empty, revealed stays false and winner is -1, so the card loop
        // and the banner are skipped.
        Baccarat.Hand hand = seed >= 0 ? Baccarat.deal(seed) : null;
        int[][] order = hand != null ? hand.dealOrder() : new int[0][];
        // The result tick depends on how many cards this hand deals.
        boolean revealed = hand != null && tick >= BaccaratTimeline.resultTick(order.length);
        int winner = hand != null ? hand.winner() : -1;
        // flash alternates every 4 game ticks: gameTime 0 to 3.99 gives true, 4 to 7.99 gives
        // false.
        boolean flash = ((int) (gameTime / 4f)) % 2 == 0;

        // Plaques: Player at +x, Banker at -x.
        for (int s = 0; s < 2; s++) {
            float cx = s == 0 ? 1.32f : -0.32f;
            // Winner 2 is a tie, which lights both plaques.
            boolean win = revealed && (winner == s || winner == 2);
            int border = win ? (flash ? C_GOLD_BRIGHT : C_GOLD) : C_GOLD;
            float hw = 0.30f;
            float sz = 1.66f;
            // 0xF000F0 is full packed light, so a winning plaque stays bright whatever the world
            // light is.
            Draw3D.box(pose, solid, win ? 0xF000F0 : light, overlay, border,
                    cx - hw, topY, sz, cx + hw, topY + 0.26f, sz + 0.05f);
            Draw3D.box(pose, solid, win ? 0xF000F0 : light, overlay, C_PLAQUE,
                    cx - hw + 0.03f, topY + 0.025f, sz - 0.004f,
                    cx + hw - 0.03f, topY + 0.235f, sz);
            // The frame at z 1.16 ± 0.42 spans 0.74 to 1.58, which encloses the card rows at z
            // 1.30 and 0.95.
            if (win) glowFrame(pose, solid, overlay, cx, 1.16f, 0.36f, 0.42f, topY, flash);
        }

        renderChips(pose, solid, light, overlay, hand, seed, order,
                tick, finishedTicks, liveBet, lockedBet);

        // Cards.
        List<CardRender.Label> faceLabels = new ArrayList<>();
        int[] shown = new int[2];
        int[] pts = new int[2];
        if (hand != null) {
            for (int i = 0; i < order.length; i++) {
                // A negative dealT means the card is not dealt yet, so it is neither drawn nor
                // counted.
                float dealT = tick - BaccaratTimeline.dealTick(i);
                if (dealT < 0) continue;
                // Each order entry is {side, draw index}, with side 0 for Player and 1 for Banker.
                int side = order[i][0];
                int draw = order[i][1];
                int rank = side == 0 ? hand.player()[draw] : hand.banker()[draw];
                float panelX = side == 0 ? 1.32f : -0.32f;
                int slot = Math.min(draw, 2);
                float cardX;
                float cardZ;
                float staticSpin = 0f;
                if (slot < 2) {
                    // The first two cards sit ±0.165 from the plaque centre. For Player, card 0 is
                    // at x 1.485 and card 1 at x 1.155.
                    cardX = panelX + (slot == 0 ? 0.5f : -0.5f) * 0.33f;
                    cardZ = 1.30f;
                } else {
                    cardX = panelX;
                    cardZ = 0.95f;
                    staticSpin = 90f; // the third card lies crosswise
                }
                CardRender.Pose target = pose(
                        dealT, tick - BaccaratTimeline.flipTick(i), cardX, topY, cardZ, staticSpin);
                drawScaled(pose, solid, faceLabels, font, light, overlay, target, rank);
                // A card counts 5.4 ticks into its 9-tick flip. At that point smoothstep gives e ≈
                // 0.648, so the flip angle is about 63°.
                if (target.faceUp() && tick >= BaccaratTimeline.flipTick(i) + 5.4f) {
                    shown[side]++;
                    // Totals are kept modulo 10. For example, a 7 then an 8 gives 15 % 10 = 5.
                    pts[side] = (pts[side] + Baccarat.points(rank)) % 10;
                }
            }
        }
        // Face labels gathered while the cards were drawn are flushed in a single pass after the
        // whole loop.
        CardRender.flushLabels(faceLabels, font, bufferSource, light);

        for (int s = 0; s < 2; s++) {
            float cx = s == 0 ? 1.32f : -0.32f;
            float sz = 1.66f - 0.006f;
            int tone = s == 0 ? C_PLAYER : C_BANKER;
            Draw3D.flatText(pose, bufferSource, font, s == 0 ? "PLAYER" : "BANKER",
                    cx, topY + 0.225f, sz, 0.0062f, 0.5f, tone);
            String total = shown[s] > 0 ? String.valueOf(pts[s]) : "-";
            boolean win = revealed && (winner == s || winner == 2);
            Draw3D.flatText(pose, bufferSource, font, total,
                    cx, topY + 0.165f, sz, 0.0145f, 0.5f,
                    win && flash ? 0xFFFFFFFF : 0xFFFFD45A);
        }

        if (revealed) {
            float ft = tick - BaccaratTimeline.resultTick(order.length);
            // The banner shows while the round is unfinished, or for the first 120 ticks after it
            // finishes.
            if (finishedTicks < 0 || finishedTicks < 120f) {
                // The scale pops from 0.4 at ft 0 to 0.9 at ft 5, then holds at 1 from ft 6.
                float pop = ft < 6f ? 0.4f + ft / 10f : 1f;
                // The banner rises 0.25 over the first ten ticks after the result.
                float lift = Math.min(1f, ft / 10f) * 0.25f;
                String msg = winner == 2 ? "TIE " + hand.playerTotal()
                    : winner == 0 ? "PLAYER WINS " + hand.playerTotal() + " - " + hand.bankerTotal()
                    : "BANKER WINS " + hand.playerTotal() + " - " + hand.bankerTotal();
                int color = winner == 2 ? C_TIE : winner == 0 ? C_PLAYER : C_BANKER;
                pose.pushPose();
                // A sine bob of ±0.015 keeps the banner moving gently.
                pose.translate(0.5, 1.05 + topY + lift + Mth.sin(gameTime * 0.15f) * 0.015f, 1f);
                Draw3D.billboard(pose, bufferSource, font, msg, color, 0.022f * pop, yaw);
                pose.popPose();
            }
        }
    }

    /**
     * Holds the {x, z} table position of each spot. Spots 0 and 1 line up with the Player and
     * Banker plaques, and the index is the spot number passed to Baccarat.payout and isPush.
     */
    private static final float[][] SPOT_AT = {
        {1.32f, 0.47f}, {-0.32f, 0.47f}, {0.5f, 0.47f},
        {1.66f, 0.66f}, {-0.66f, 0.66f}, {0.24f, 0.66f}, {0.76f, 0.66f}
    };
    /**
     * Holds one chip colour per spot, in the same order as SPOT_AT.
     */
    private static final int[] SPOT_CHIP = {
        0x2F6BD0, 0xC8202E, 0x23A050, 0x6FA8F0, 0xF07A84, 0xE0A020, 0x202028
    };

    /** Draws each spot's stake as a chip stack, with payouts and sweeps once the hand is decided. */
    private static void renderChips(PoseStack pose, VertexConsumer vc, int light, int overlay,
            Baccarat.Hand hand, int handSeed, int[][] order, float tick, float finishedTicks,
            IntUnaryOperator liveBet,
            IntUnaryOperator lockedBet) {
        // Once the round has been finished for more than 70 ticks, no chips are drawn at all.
        boolean done = finishedTicks >= 0;
        if (done && finishedTicks > 70) return;
        // expose is the number of ticks since the result tick, or -1 when there is no hand.
        float expose = hand == null ? -1
            : tick - BaccaratTimeline.resultTick(order.length);
        for (int s = 0; s < SPOT_AT.length; s++) {
            int stake = done ? lockedBet.applyAsInt(s) : liveBet.applyAsInt(s);
            if (stake <= 0) continue;
            float bx = SPOT_AT[s][0];
            float bz = SPOT_AT[s][1];
            int stack = chipsFor(stake);
            // Until the result is shown, every stake stands still on its spot.
            if (hand == null || expose < 0) {
                stack(pose, vc, light, overlay, bx, bz, stack, SPOT_CHIP[s], 0f);
                continue;
            }
            int payout = Baccarat.payout(s, handSeed);
            boolean push = Baccarat.isPush(s, handSeed);
            // Winning and pushed stakes stay in place. Only winners also get a payout stack.
            if (payout > 0 || push) {
                stack(pose, vc, light, overlay, bx, bz, stack, SPOT_CHIP[s], 0f);
                if (payout > 0) {
                    // The payout stack starts 26 ticks after the result and takes 16 ticks to
                    // slide from (0.5, 1.85) to 0.24 left of the spot. At expose 34, t = 0.5 and
                    // the ease-out gives e = 0.75.
                    float t = Mth.clamp((expose - 26f) / 16f, 0f, 1f);
                    if (t > 0) {
                        float e = 1f - (1f - t) * (1f - t);
                        float hx = bx - 0.24f;
                        // The payout stack is sized from stake × payout, gold coloured, and lifted
                        // along a sine arc that peaks at 0.06 mid-slide.
                        stack(pose, vc, light, overlay, Mth.lerp(e, 0.5f, hx), Mth.lerp(e, 1.85f, bz),
                            chipsFor(stake * payout), 0xE8B840, Mth.sin(t * 3.1415927f) * 0.06f);
                    }
                }
            } else {
                // Losing stakes are swept away.
                float c = Mth.clamp((expose - 12f) / 18f, 0f, 1f);
                if (c >= 1f) continue;
                // Smoothstep easing is used, so the sweep starts and ends slowly.
                float e = c * c * (3f - 2f * c);
                // The stack moves 60% of the way toward x 0.5 while its z moves fully to 1.85.
                stack(pose, vc, light, overlay, bx + (0.5f - bx) * e * 0.6f,
                    Mth.lerp(e, bz, 1.85f), stack, SPOT_CHIP[s], 0f);
            }
        }
    }

    private static int chipsFor(int stake) {
        // Uses two chips plus one per factor of 1.6 in the stake, clamped to 2 to 14. For example,
        // stake 1 gives 2 chips, and stake 10 gives round(4.9) = 5, so 7 chips.
        return Mth.clamp(2 + (int) Math.round(Math.log(stake) / Math.log(1.6)), 2, 14);
    }

    private static void stack(PoseStack pose, VertexConsumer vc, int light, int overlay,
            float cx, float cz, int count, int color, float lift) {
        // The stack base sits 0.001 above the 0.75 table height that render uses.
        float baseY = 0.751f + lift;
        float r = 0.095f;
        float hgt = 0.017f;
        for (int i = 0; i < count; i++) {
            float y = baseY + i * hgt;
            // Every odd chip is darkened so the layers read apart.
            int c = i % 2 == 0 ? color : shade(color);
            // Two crossed boxes approximate a round chip, and the third, inset box is a light
            // inlay.
            Draw3D.box(pose, vc, light, overlay, c, cx - r, y, cz - r * 0.42f, cx + r, y + hgt, cz + r * 0.42f);
            Draw3D.box(pose, vc, light, overlay, c, cx - r * 0.42f, y, cz - r, cx + r * 0.42f, y + hgt, cz + r);
            Draw3D.box(pose, vc, light, overlay, 0xF4EEDC,
                cx - r * 0.78f, y + 0.002f, cz - r * 0.78f, cx + r * 0.78f, y + hgt - 0.002f, cz + r * 0.78f);
        }
        // A thin cap in the stack colour sits on top of the last chip.
        float top = baseY + count * hgt;
        Draw3D.box(pose, vc, light, overlay, color,
            cx - r * 0.62f, top - 0.0005f, cz - r * 0.62f, cx + r * 0.62f, top + 0.0005f, cz + r * 0.62f);
    }

    private static int shade(int c) {
        // Each RGB channel is scaled by 3/4 with integer division, so 0xC8 (200) becomes 150. Any
        // alpha byte is dropped.
        return ((c >> 16 & 255) * 3 / 4) << 16 | ((c >> 8 & 255) * 3 / 4) << 8 | (c & 255) * 3 / 4;
    }

    /** Card pose: slides out of the shoe, settles face down, then flips face up. */
    private static CardRender.Pose pose(float dealT, float flipT,
            float toX, float topY, float toZ, float staticSpin) {
        float shoeXlocal = -0.78f;
        float shoeZ = 1.54f;
        float shoeY = topY + 0.07f;
        // Over 9 ticks the card slides out of the shoe with a cubic ease-out, hops up to 0.05
        // mid-way and turns from -35° to its resting spin. A flip of 180 keeps it face down.
        if (dealT < 9f) {
            float t = dealT / 9f;
            float e = 1f - (1f - t) * (1f - t) * (1f - t);
            float x = Mth.lerp(e, shoeXlocal, toX);
            float z = Mth.lerp(e, shoeZ, toZ);
            float y = Mth.lerp(e, shoeY, topY + 0.003f) + Mth.sin(t * 3.1415927f) * 0.05f;
            float spin = Mth.lerp(e, -35f, staticSpin);
            return new CardRender.Pose(x, y, z, 180f, spin);
        }
        // The card rests face down until its flip tick, with a 0.008 bounce over its first 4 ticks
        // on the table.
        if (flipT < 0) {
            float r = dealT - 9f;
            float y = topY + 0.003f + (r < 4f ? Mth.sin(r / 4f * 3.1415927f) * 0.008f : 0f);
            return new CardRender.Pose(toX, y, toZ, 180f, staticSpin);
        }
        // The flip uses smoothstep over 9 ticks, turning 180° to 0° while arcing up to 0.12 above
        // the table.
        float t = Mth.clamp(flipT / 9f, 0f, 1f);
        float e = t * t * (3f - 2f * t);
        float arc = Mth.sin(t * 3.1415927f) * 0.12f;
        return new CardRender.Pose(toX, topY + 0.003f + arc, toZ, 180f * (1f - e), staticSpin);
    }

    private static void drawScaled(PoseStack pose, VertexConsumer vc,
            List<CardRender.Label> labels, Font font, int light, int overlay,
            CardRender.Pose outer, int rank) {
        // The card is drawn at the origin after translating and scaling by 2.1, so CardRender
        // works in unit card space.
        float scale = 2.1f;
        pose.pushPose();
        pose.translate(outer.x(), outer.y(), outer.z());
        pose.scale(scale, scale, scale);
        CardRender.draw(pose, vc, labels, font, light, overlay,
            new CardRender.Pose(0, 0, 0, outer.flip(), outer.spin()), rank, true);
        pose.popPose();
    }

    /**
     * Draws four thin full-bright strips 0.018 wide that outline a rectangle of half-size hw by hd
     * just above the table.
     */
    private static void glowFrame(PoseStack pose, VertexConsumer vc, int overlay,
            float cx, float cz, float hw, float hd, float topY, boolean flash) {
        int color = flash ? C_GOLD_BRIGHT : C_GOLD;
        float y = topY + 0.001f;
        float y1 = topY + 0.006f;
        float w = 0.018f;
        int light = 0xF000F0;
        Draw3D.box(pose, vc, light, overlay, color, cx - hw, y, cz - hd, cx + hw, y1, cz - hd + w);
        Draw3D.box(pose, vc, light, overlay, color, cx - hw, y, cz + hd - w, cx + hw, y1, cz + hd);
        Draw3D.box(pose, vc, light, overlay, color, cx - hw, y, cz - hd, cx - hw + w, y1, cz + hd);
        Draw3D.box(pose, vc, light, overlay, color, cx + hw - w, y, cz - hd, cx + hw, y1, cz + hd);
    }
}
