/*
 * Draws one poker table each frame from the block entity's latest synced state snapshot. The
 * dealer is always drawn, and the table lights get the showdown flag. Everything else is skipped
 * when the phase is idle, the snapshot is older than STALE_TICKS, or the table is off-screen. The
 * rest works in a table-local frame rotated to the block's facing: board cards, then each seat's
 * markers. Flat quads go into one white-texture buffer and text labels are queued. Card art is
 * flushed before the queued labels are drawn, and the banner and chip-pile items come last, so
 * that draw order must be kept.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.PokerTableBlock;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.game.PokerHands;
import com.zennotix.casino.net.S2CPokerStatePacket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders a poker table: the dealer, the table lights, the board and hole cards,
 * turn and dealer-button markers, bet labels, chip piles and the showdown banner.
 */
public class PokerTableRenderer implements BlockEntityRenderer<PokerTableBlockEntity> {

    /**
     * Sampled only at its centre UV, so every flat quad takes its colour from the vertex colour
     * alone.
     */
    private static final ResourceLocation WHITE = ResourceLocation.fromNamespaceAndPath(
            "kirriscasino", "textures/block/white.png");
    /** Horizontal scale of the showdown banner. */
    private static final float BILLBOARD_X = 1f;
    /** Top surface of the table, in block-local space. */
    private static final float TABLE_TOP = 0.7505f;
    /** Lift off the surface, to avoid z-fighting. */
    private static final float LAYER = 0.0012f;
    /** Card size. */
    private static final float CARD_W = 0.12f;
    private static final float CARD_H = 0.17f;
    /** Gap between adjacent cards. */
    private static final float CARD_GAP = 0.016f;
    /** Dealer button rim, button face, and the gold turn/win marks. */
    private static final int COLOR_EDGE = 0x2A2A2A;
    private static final int COLOR_GOLD = 0xE2BE52;
    private static final int COLOR_BUTTON = 0xF2EFE4;
    /** Centre of the board row. */
    private static final float BOARD_X = 0.44f;
    private static final float BOARD_Z = 1f;
    /** Pot stack position. */
    private static final float POT_X = 1.05f;
    private static final float POT_Z = 1f;

    /** Seat positions (block-local) and the direction each seat faces. */
    private static final float[] SEAT_X = {-0.62f, -0.3f, 0.5f, 1.3f, 1.62f, 0.5f};
    private static final float[] SEAT_Z = {1f, 0.5f, 0.36f, 0.5f, 1f, 1.46f};
    private static final float[] SEAT_ROT = {90f, 25f, 0f, -25f, -90f, 180f};
    /** Distance of a player's bet in front of their cards. */
    private static final float BET_FORWARD = 0.23f;
    /**
     * Length of the card deal animation in ticks; appear() divides elapsed time by it.
     */
    private static final float DEAL_TICKS = 7f;
    /** A snapshot older than this (no packet renewed it) is stale: render nothing. */
    private static final long STALE_TICKS = 100L;
    /** Beyond 20 blocks, labels and markers are skipped. */
    private static final double DETAIL_DISTANCE_SQR = 400;

    /**
     * Taken from the provider context; used both to measure label widths and to draw the deferred
     * labels.
     */
    private final Font font;
    /** A deferred text quad; all labels are drawn AFTER the card quads, so the
     *  POLYGON_OFFSET text overdraws coplanar art. */
    private record Label(Matrix4f matrix, String text, float x, float y, int color, int light) {}

    public PokerTableRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(PokerTableBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Tables well outside the camera view skip the whole body
        if (ScreenCull.offScreen(poseStack, 5)) return;
        Level level = be.getLevel();
        BlockState state = be.getBlockState();

        // The dealer renders even with no hand live
        TableDealers.render(be, partialTick, poseStack, bufferSource, packedLight);

        if (level == null || !(state.getBlock() instanceof PokerTableBlock)) return;
        var synced = be.getView();
        boolean live = synced != null
                && PokerTableBlockEntity.Phase.byId(synced.phase()) == PokerTableBlockEntity.Phase.SHOWDOWN;
        poseStack.pushPose();
        // Rotates about the block centre (0.5, 0, 0.5) by the negative facing yaw, so every
        // table-local coordinate works the same for any facing.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-PokerTableBlock.yRotation(
                state.getValue(PokerTableBlock.FACING))));
        poseStack.translate(-0.5, 0, -0.5);
        Lights.table(poseStack, bufferSource, -1f, 0f, 2f, 2f, TABLE_TOP,
                level.getGameTime() + partialTick, live);
        poseStack.popPose();

        // Treats a missing snapshot as IDLE, so the later getView() calls can rely on a non-null
        // view.
        PokerTableBlockEntity.Phase phase = be.getView() == null ? PokerTableBlockEntity.Phase.IDLE
                : PokerTableBlockEntity.Phase.byId(be.getView().phase());
        if (phase == PokerTableBlockEntity.Phase.IDLE) return;
        // Stops drawing when no packet has renewed the view for more than 100 ticks, rather than
        // freezing an old hand on the table.
        if (level.getGameTime() - be.getViewTime() > STALE_TICKS) return;
        Direction facing = state.getValue(PokerTableBlock.FACING);
        float now = level.getGameTime() + partialTick;
        boolean detail = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .distanceToSqr(be.tableCenter()) < DETAIL_DISTANCE_SQR;
        boolean showdown = phase == PokerTableBlockEntity.Phase.SHOWDOWN;
        // IDLE has already returned, so every phase except ANTE counts as dealt.
        boolean dealt = phase != PokerTableBlockEntity.Phase.ANTE;

        // Gold stroke on the winning cards: board mask at [6], hole masks per seat
        int[] won = showdown ? winningCards(be.getView()) : new int[7];

        // Chips in the middle: the pot minus the bets still in front of the players
        int streets = 0;
        for (S2CPokerStatePacket.SeatView s : be.getView().seats()) streets += s.streetBet();
        // Worked example: pot 120 with street bets 20 and 30 leaves 70 in the middle. The result
        // is clamped at zero, and at showdown nothing is shown in the middle.
        int centerBet = showdown ? 0 : Math.max(0, be.getView().pot() - streets);

        poseStack.pushPose();
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-PokerTableBlock.yRotation(facing)));
        poseStack.translate(-0.5, 0, -0.5);

        List<Label> labels = new ArrayList<>();
        // One solid buffer for every gold quad and button piece; text is only collected in labels
        // here.
        VertexConsumer vc = bufferSource.getBuffer(RenderType.entitySolid(WHITE));

        // ---- Board ----
        float x0 = 0.712f;
        // Card x positions run 0.712, 0.576, 0.44, 0.304, 0.168. The pitch 0.136 is CARD_W plus
        // CARD_GAP, and the middle card lands on BOARD_X.
        for (int i = 0; i < 5; i++) {
            // A value of -2 marks an empty board slot and is skipped; other negative values still
            // render, face down, through renderCard.
            if (be.getView().board()[i] == -2) continue;
            float since = appear(now, be.boardCardSince(i));
            renderCard(poseStack, vc, labels, packedLight, packedOverlay,
                    x0 - i * 0.13599999f, BOARD_Z, be.getView().board()[i], since,
                    (won[6] & 1 << i) != 0, detail);
        }
        if (centerBet > 0 && detail) {
            flatLabel(poseStack, labels, String.valueOf(centerBet), POT_X, 0.81f, 0.0105f, 0xFFE2BE52, packedLight);
        }

        // Capped at six because the seat arrays have six entries, and also at the snapshot's seat
        // count.
        for (int s = 0; s < 6 && s < be.getView().seats().size(); s++) {
            S2CPokerStatePacket.SeatView seat = be.getView().seats().get(s);
            if (!seat.inHand()) continue;
            poseStack.pushPose();
            poseStack.translate(SEAT_X[s], 0, SEAT_Z[s]);
            poseStack.mulPose(Axis.YP.rotationDegrees(SEAT_ROT[s]));
            boolean winner = showdown && seat.winner();
            if (winner) {
                // Pulsing gold glow under a winner's cards
                float breath = 0.75f + 0.25f * Mth.sin(now * 0.25f);
                // Spans plus or minus 0.15 by 0.105, a little wider than both hole cards together.
                // It sits at 0.7509, between the table top and the resting card height of 0.7525.
                flat(poseStack, vc, 0xF000F0, packedOverlay,
                        scale(COLOR_GOLD, breath), -0.14999999f, -0.105000004f, 0.14999999f, 0.105000004f,
                        0.75090003f);
            }
            // Hole cards; folded hands show none
            for (int c = 0; c < 2; c++) {
                if (seat.cards()[c] == -2) continue;
                // Folded seats keep their card values but none are drawn.
                if (seat.folded()) continue;
                // Card 0 goes to +x and card 1 to -x, each half a card pitch (0.068) from the seat
                // centre.
                float sign = c == 0 ? 1f : -1f;
                float since = appear(now, be.holeCardSince(s, c));
                renderCard(poseStack, vc, labels, packedLight, packedOverlay,
                        sign * 0.13599999f * 0.5f, 0f, seat.cards()[c], since,
                        (won[s] & 1 << c) != 0, detail);
            }
            // Pulsing gold bar in front of the acting player
            if (phase == PokerTableBlockEntity.Phase.BETTING && be.getView().turnSeat() == s) {
                // Ranges 0.3 to 1.0; the thin bar at z -0.13..-0.11 is on the opposite side of the
                // cards from the bet at +BET_FORWARD.
                float glow = 0.65f + 0.35f * Mth.sin(now * 0.35f);
                flat(poseStack, vc, 0xF000F0, packedOverlay,
                        scale(COLOR_GOLD, glow), -0.15f, -0.13f, 0.15f, -0.11f, 0.7525f);
            }
            // The dealer button, once cards are dealt
            if (dealt && be.getView().button() == s) {
                renderButton(poseStack, vc, labels, packedLight, packedOverlay, -0.205f, -0.03f, detail);
            }
            // The bet amount is hidden at showdown, matching the chip piles, which are also
            // dropped then.
            if (seat.streetBet() > 0 && !showdown && detail) {
                flatLabel(poseStack, labels, String.valueOf(seat.streetBet()), -0.17f,
                        BET_FORWARD, 0.0085f, 0xFFFFFFFF, packedLight);
            }
            poseStack.popPose();
        }
        // Card art is emitted before any label, so the POLYGON_OFFSET text is drawn over the
        // coplanar card faces.
        CardArt.flush(bufferSource);
        for (Label l : labels) {
            font.drawInBatch(l.text, l.x, l.y, l.color, false, l.matrix, bufferSource,
                    Font.DisplayMode.POLYGON_OFFSET, 0, l.light);
        }

        if (showdown) renderBanner(poseStack, bufferSource, be.getView(), now, facing);

        // Chip piles: the pot in the middle and each player's current bet
        ItemStack chip = be.getView().material();
        // An empty material stack means no chip items are drawn at all, though the text amounts
        // still appear.
        if (!chip.isEmpty()) {
            if (centerBet > 0) {
                renderPile(poseStack, bufferSource, packedLight, packedOverlay, level, chip, centerBet, POT_X, POT_Z, 0.30f);
            }
            for (int s = 0; s < 6 && s < be.getView().seats().size(); s++) {
                S2CPokerStatePacket.SeatView seat = be.getView().seats().get(s);
                if (!seat.inHand() || seat.streetBet() <= 0 || showdown) continue;
                poseStack.pushPose();
                poseStack.translate(SEAT_X[s], 0, SEAT_Z[s]);
                poseStack.mulPose(Axis.YP.rotationDegrees(SEAT_ROT[s]));
                renderPile(poseStack, bufferSource, packedLight, packedOverlay, level, chip, seat.streetBet(), 0f, BET_FORWARD, 0.20f);
                poseStack.popPose();
            }
        }
        // Pops the facing rotation pushed before the board; the banner and piles above were drawn
        // inside it.
        poseStack.popPose();
    }

    /** Client-clock appearance progress: 0 (arriving) to 1 (settled). */
    private static float appear(float now, long since) {
        // Example: now 103.5 with since 100 gives 3.5 / 7 = 0.5. A card whose start time is still
        // ahead of the client clock stays at 0.
        return Mth.clamp((now - since) / DEAL_TICKS, 0f, 1f);
    }

    /** Winning-card masks: board bits at [6], hole-card bits per seat index.
     *  All zero while the board is incomplete. */
    private static int[] winningCards(S2CPokerStatePacket view) {
        // Slots 0..4 of board hold the five board cards; slots 5 and 6 are overwritten with each
        // winner's hole cards in turn.
        int[] mask = new int[7];
        int[] board = new int[7];
        for (int i = 0; i < 5; i++) {
            // Any negative board card means the board is unfinished, and the all-zero masks are
            // returned.
            if (view.board()[i] < 0) return mask;
            board[i] = view.board()[i];
        }
        for (int s = 0; s < 6 && s < view.seats().size(); s++) {
            S2CPokerStatePacket.SeatView seat = view.seats().get(s);
            // Only revealed winners with two known hole cards add bits; other winners leave their
            // seat mask at zero.
            if (!seat.winner() || !seat.revealed()
                    || seat.cards()[0] < 0 || seat.cards()[1] < 0) continue;
            board[5] = seat.cards()[0];
            board[6] = seat.cards()[1];
            int full = PokerHands.bestMask(board, 7);
            // Bits 0..4 of the best-hand mask are board cards; they are OR-ed, so board cards used
            // by any winner all glow.
            mask[6] |= full & 31;
            // Shifts out the board bits and keeps bits 5 and 6 as this seat's two hole-card bits.
            mask[s] = full >> 5 & 3;
        }
        return mask;
    }

    /** One card lying flat: slides in and arcs onto its spot over DEAL_TICKS. */
    private void renderCard(PoseStack poseStack, VertexConsumer vc, List<Label> labels,
                            int packedLight, int packedOverlay, float cx, float cz, int card,
                            float since, boolean won, boolean detail) {
        // Ease-out curve: since 0.5 gives 0.75. The card then still sits 0.105 toward +z and rises
        // to its arc peak of 0.8025.
        float ease = 1f - (1f - since) * (1f - since);
        float x = cx;
        float z = cz + (1f - ease) * 0.42f;
        float y = 0.7525f + Mth.sin(since * Mth.PI) * 0.05f;
        float w = CARD_W / 2f;
        float h = CARD_H / 2f;
        boolean hidden = card < 0;
        // The gold border is 0.006 larger on each side and drawn one LAYER below the card art, so
        // only a rim shows.
        if (won) {
            flat(poseStack, vc, 0xF000F0, packedOverlay, COLOR_GOLD,
                    x - w - 0.006f, z - h - 0.006f, x + w + 0.006f, z + h + 0.006f, y);
        }
        CardArt.flat(poseStack, card, hidden, x - w, z - h, x + w, z + h,
                y + LAYER, false, packedLight);
    }

    /** The dealer button: a rounded chip with a dark rim and a "D" on top. */
    private void renderButton(PoseStack poseStack, VertexConsumer vc, List<Label> labels,
                              int packedLight, int packedOverlay, float cx, float cz, boolean detail) {
        // Sits above the resting card height (0.7525), so the button covers any card it overlaps.
        float t = 0.75350004f;
        // Dark rim: three overlapping quads approximate a disc
        flat(poseStack, vc, packedLight, packedOverlay, COLOR_EDGE,
                cx - 0.036f, cz - 0.020f, cx + 0.036f, cz + 0.020f, t);
        flat(poseStack, vc, packedLight, packedOverlay, COLOR_EDGE,
                cx - 0.020f, cz - 0.036f, cx + 0.020f, cz + 0.036f, t);
        flat(poseStack, vc, packedLight, packedOverlay, COLOR_EDGE,
                cx - 0.030f, cz - 0.030f, cx + 0.030f, cz + 0.030f, t);
        // Light button face, one layer up
        flat(poseStack, vc, packedLight, packedOverlay, COLOR_BUTTON,
                cx - 0.030f, cz - 0.016f, cx + 0.030f, cz + 0.016f, t + LAYER);
        flat(poseStack, vc, packedLight, packedOverlay, COLOR_BUTTON,
                cx - 0.016f, cz - 0.030f, cx + 0.016f, cz + 0.030f, t + LAYER);
        flat(poseStack, vc, packedLight, packedOverlay, COLOR_BUTTON,
                cx - 0.024f, cz - 0.024f, cx + 0.024f, cz + 0.024f, t + LAYER);
        // The letter is placed 0.0024 above the button's rim layer and shifted 0.022 in z; it is
        // skipped beyond detail distance.
        if (detail) flatLabelAt(poseStack, labels, "D", cx, t + 0.0024f, cz + 0.022f, 0.0058f, 0xFF161616, packedLight);
    }

    /** A label lying flat on the table, centred on x. */
    private void flatLabel(PoseStack poseStack, List<Label> labels, String text, float cx, float cz,
                           float scale, int color, int light) {
        // Uses a fixed height just above the resting cards. It shifts z by four scaled font units,
        // about half a text line, so the label sits near cz rather than starting at it.
        flatLabelAt(poseStack, labels, text, cx, 0.75450003f, cz + 4f * scale, scale, color, light);
    }

    /** A flat label at an arbitrary height. */
    private void flatLabelAt(PoseStack poseStack, List<Label> labels, String text, float cx, float ty,
                             float cz, float scale, int color, int light) {
        poseStack.pushPose();
        poseStack.translate(cx, ty, cz);
        // Turning 90 degrees about X lays the text plane on the table; the negative x and y scale
        // then mirrors the font's axes to match.
        poseStack.mulPose(Axis.XP.rotationDegrees(90f));
        poseStack.scale(-scale, -scale, scale);
        // The pose matrix is copied into a new Matrix4f because the stack entry is popped before
        // the label is drawn.
        labels.add(new Label(new Matrix4f(poseStack.last().pose()), text,
                -font.width(text) / 2f, 0, color, light));
        poseStack.popPose();
    }

    /**
     * Builds one camera-facing banner from every winning seat; it returns without drawing when no
     * seat is marked winner.
     */
    private void renderBanner(PoseStack poseStack, MultiBufferSource bufferSource,
                              S2CPokerStatePacket view, float now, Direction facing) {
        String title = "";
        int payout = 0;
        int handCategory = -1;
        for (int s = 0; s < view.seats().size(); s++) {
            S2CPokerStatePacket.SeatView seat = view.seats().get(s);
            if (!seat.winner()) continue;
            // Seat 5 is the dealer's
            String name = s == 5
                    ? Component.translatable("entity.kirriscasino.dealer").getString() : seat.name();
            // Joins several winners with commas, e.g. two winners with a top payout of 40 give "A,
            // B  +40".
            title = title.isEmpty() ? name : title + ", " + name;
            // Keeps the highest hand category and the largest single payout among the winners.
            handCategory = Math.max(handCategory, seat.category());
            payout = Math.max(payout, seat.won());
        }
        if (title.isEmpty()) return;
        String text = title + "  +" + payout;
        String sub = handCategory < 0 ? "" : Component.translatable(
                "poker.kirriscasino.hand_" + handCategory).getString();
        // The scale breathes between 0.95 and 1.05 of 0.022.
        float pulse = 1f + Mth.sin(now * 0.12f) * 0.05f;
        float s = 0.022f * pulse;
        poseStack.pushPose();
        // Camera-facing banner above the table
        poseStack.translate(0.5, 2.25, BILLBOARD_X);
        // Positive yaw undoes the facing rotation still active from render, so the camera
        // orientation that follows makes the banner face the viewer at any table facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(PokerTableBlock.yRotation(facing)));
        poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        // The negative y scale turns the font's downward y axis upward in world space.
        poseStack.scale(BILLBOARD_X * s, -s, s);
        Matrix4f mat = poseStack.last().pose();
        float w = -font.width(text) / 2f;
        float ws = -font.width(sub) / 2f;
        // Two layers: a dim ghost that shows through blocks, and the normal text
        font.drawInBatch(text, w, -10, 0x20FFFFFF, false, mat, bufferSource,
                Font.DisplayMode.SEE_THROUGH, 0x66000000, 0xF000F0);
        font.drawInBatch(text, w, -10, 0xFFFFE27A, false, mat, bufferSource,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        if (!sub.isEmpty()) {
            font.drawInBatch(sub, ws, 1, 0x20FFFFFF, false, mat, bufferSource,
                    Font.DisplayMode.SEE_THROUGH, 0x66000000, 0xF000F0);
            font.drawInBatch(sub, ws, 1, 0xFFFFFFFF, false, mat, bufferSource,
                    Font.DisplayMode.NORMAL, 0, 0xF000F0);
        }
        poseStack.popPose();
    }

    /** Stacked chip items that grow with the stake (up to six layers), lit by the world. */
    private void renderPile(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                            int packedOverlay, Level level, ItemStack chip, int stake,
                            float cx, float cz, float scale) {
        // One layer per 8 chips staked, at least one and at most six: a stake of 5 gives 1 layer,
        // 8 gives 2, and 40 or more gives 6.
        int layers = Math.min(6, 1 + stake / 8);
        for (int i = 0; i < layers; i++) {
            poseStack.pushPose();
            // Each layer is raised by 6 percent of the item scale and turned 37 degrees from the
            // one below, so the stack looks uneven.
            poseStack.translate(cx, 0.7565f + i * scale * 0.06f, cz);
            poseStack.mulPose(Axis.YP.rotationDegrees(i * 37f));
            poseStack.mulPose(Axis.XP.rotationDegrees(90f));
            poseStack.scale(scale, scale, scale);
            Minecraft.getInstance().getItemRenderer().renderStatic(chip,
                    ItemDisplayContext.FIXED, packedLight, packedOverlay,
                    poseStack, bufferSource, level, 0);
            poseStack.popPose();
        }
    }

    /** Multiply a 0xRRGGBB color by a factor (the pulse). */
    private static int scale(int color, float factor) {
        // Each channel is scaled separately and clamped at 255. Example: gold 0xE2BE52 at 0.5
        // gives 113, 95, 41.
        int r = Math.min(255, Math.round((color >> 16 & 255) * factor));
        int g = Math.min(255, Math.round((color >> 8 & 255) * factor));
        int b = Math.min(255, Math.round((color & 255) * factor));
        return r << 16 | g << 8 | b;
    }

    /** A flat quad at a fixed height, with front and back faces. */
    private static void flat(PoseStack poseStack, VertexConsumer vc, int packedLight, int packedOverlay, int color,
                             float x0, float z0, float x1, float z1, float y) {
        PoseStack.Pose pose = poseStack.last();
        int r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
        Vector3f up = new Vector3f(0, 1, 0);
        // The first four vertices face up; the next four repeat the corners in reverse winding
        // with the normal negated, giving the quad a second, downward face.
        vertex(pose, vc, x0, y, z0, r, g, b, packedLight, packedOverlay, up, 1f);
        vertex(pose, vc, x0, y, z1, r, g, b, packedLight, packedOverlay, up, 1f);
        vertex(pose, vc, x1, y, z1, r, g, b, packedLight, packedOverlay, up, 1f);
        vertex(pose, vc, x1, y, z0, r, g, b, packedLight, packedOverlay, up, 1f);
        vertex(pose, vc, x1, y, z0, r, g, b, packedLight, packedOverlay, up, -1f);
        vertex(pose, vc, x1, y, z1, r, g, b, packedLight, packedOverlay, up, -1f);
        vertex(pose, vc, x0, y, z1, r, g, b, packedLight, packedOverlay, up, -1f);
        vertex(pose, vc, x0, y, z0, r, g, b, packedLight, packedOverlay, up, -1f);
    }

    /** UV points at the centre of the white texture. */
    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, float x, float y, float z,
                               int r, int g, int b, int packedLight, int packedOverlay, Vector3f normal, float sign) {
        // Alpha is fixed at 255, and the constant UV means only the vertex colour decides what is
        // seen.
        vc.addVertex(pose.pose(), x, y, z)
                .setColor(r, g, b, 255)
                .setUv(0.5f, 0.5f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(pose, normal.x() * sign, normal.y() * sign, normal.z() * sign);
    }

    public AABB getRenderBoundingBox(PokerTableBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(PokerTableBlockEntity be) {
        // Lets the table draw even when its block is outside the frustum; render relies on
        // ScreenCull for its own culling.
        return true;
    }

    public int getViewDistance() {
        // Sets the distance in blocks within which the renderer is drawn.
        return 128;
    }
}
