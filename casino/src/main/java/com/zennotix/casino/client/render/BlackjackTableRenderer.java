package com.zennotix.casino.client.render;

import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.game.BlackjackHand;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Renderer for the blackjack table.
 *
 * <p>The whole table is drawn in a local frame that is rotated with the block's facing, so the
 * layout follows whichever way the table faces.</p>
 */
public class BlackjackTableRenderer implements BlockEntityRenderer<BlackjackTableBlockEntity> {

    /**
     * Top of the felt in block units; flat prints and bet piles are offset upward from this
     * height.
     */
    private static final float TABLE_TOP = 0.7505f;

    /* ------------------------------------------------------------------
     *  Layout, in the table's local frame
     * ------------------------------------------------------------------ */

    /** Spacing between neighbouring cards in a hand. */
    private static final float CARD_STEP = 0.122f;

    /** X of each seat along the front edge. */
    private static final float[] SEAT_X = {-0.5f, 0.5f, 1.5f};

    /** Z of the seat-hand row and the bet pile. */
    private static final float SEAT_CARDS_Z = 0.78f;
    /**
     * Bets sit nearer the seat edge than the cards (0.40 against 0.78), so piles and hands don't
     * overlap.
     */
    private static final float SEAT_BET_Z = 0.40f;

    /** Z of the dealer's hand. */
    private static final float DEALER_CARDS_Z = 1.55f;

    /** Where a dealt card is picked up: the shoe. */
    private static final float SHOE_X = 0.5f;
    private static final float SHOE_Y = 1.15f;
    private static final float SHOE_Z = 1.95f;

    /** Sideways spread for a split pair, and the ticks a new stake takes to drop in. */
    private static final float SPLIT_OFFSET = 0.24f;
    /**
     * Float so that dividing elapsed ticks by it gives a fractional progress value.
     */
    private static final float CHIP_TICKS = 6;

    /** Ticks for a settled bet to slide to its winner. */
    private static final float PAY_TICKS = 18;

    /** Squared camera distance under which cards are drawn in detail. */
    private static final double DETAIL_DISTANCE_SQR = 20.0 * 20.0;

    private static final ResourceLocation PRINT = Draw3D.print("blackjack");

    private final Font font;

    public BlackjackTableRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(BlackjackTableBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // The table draws outside its own block, so this cull on a 5-block margin decides
        // visibility, not the block's bounds.
        if (ScreenCull.offScreen(pose, 5.0)) return;
        Level level = be.getLevel();
        BlockState state = be.getBlockState();
        // Drawn before the level and block check, so dealers still render when that check returns
        // early.
        TableDealers.render(be, partialTick, pose, buffers, light);
        if (level == null || !(state.getBlock() instanceof BlackjackTableBlock)) return;

        Direction facing = state.getValue(BlackjackTableBlock.FACING);
        float yaw = BlackjackTableBlock.yRotation(facing);
        // Beyond 20 blocks from the table centre, cards are drawn without detail.
        boolean detailed = Minecraft.getInstance().gameRenderer.getMainCamera()
                .getPosition().distanceToSqr(be.tableCenter()) < DETAIL_DISTANCE_SQR;
        // Game time plus the partial tick keeps every animation smooth between ticks.
        float now = level.getGameTime() + partialTick;
        boolean showdown = be.getPhase() == BlackjackTableBlockEntity.Phase.PAYOUT;

        // Rotates about the block column's centre (0.5, 0.5), so the whole layout pivots in place
        // with the facing.
        pose.pushPose();
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.translate(-0.5, 0.0, -0.5);

        Lights.table(pose, buffers, -1, 0, 2, 2, 0.75f, now, showdown);
        // `now % 400 % 50` cycles through 0 to 50 every 50 ticks.
        if (showdown) Lights.pillar(pose, buffers, 0.5f, 0.76f, 1.0f, 4.0f, 0.9f, 0xFFD25A, now % 400 % 50, 50.0f);

        List<CardRender.Label> labels = new ArrayList<>();
        // Spans local x from -1 to 2 and z from 0 to 2, a 3x2 area; the three seats sit at its
        // quarter points.
        Draw3D.flatDecal(pose, buffers, PRINT, light, overlay, -1, 0, 2, 2, 0.7503f);

        // Card faces are queued and drawn in one batch together with the collected labels.
        VertexConsumer solid = buffers.getBuffer(RenderType.entitySolid(Draw3D.WHITE));
        for (int seat = 0; seat < 3; seat++) {
            BlackjackTableBlockEntity.Seat row = be.getSeat(seat);
            boolean split = row.split.size() > 0;
            // With a split, the main hand moves right by 0.24 and the split hand left. For seat 0
            // that gives -0.26 and -0.74.
            renderHand(pose, solid, labels, light, overlay, be, seat, 0, row.hand,
                    SEAT_X[seat] + (split ? SPLIT_OFFSET : 0), SEAT_CARDS_Z, false, detailed, now);
            if (split) {
                renderHand(pose, solid, labels, light, overlay, be, seat, 1, row.split,
                        SEAT_X[seat] - SPLIT_OFFSET, SEAT_CARDS_Z, false, detailed, now);
            }
        }
        // Seat index 3 marks the dealer; renderHand treats card 1 of that hand as the hole card.
        renderHand(pose, solid, labels, light, overlay, be, 3, 0,
                be.getDealerHand(), 0.5f, DEALER_CARDS_Z, be.isHoleHidden(), detailed, now);
        // Draws every card queued above, then the labels, and empties both queues for the next
        // frame.
        CardRender.flushLabels(labels, font, buffers, light);

        // The stakes, with a second pile beside the first for a split hand.
        for (int seat = 0; seat < 3; seat++) {
            BlackjackTableBlockEntity.Seat row = be.getSeat(seat);
            boolean split = row.splitBet.isEmpty() == false;
            // Progress 0 to 1 over 6 ticks since the stake was placed. It stays at 1 once settled,
            // and at 0 while the timestamp is still ahead.
            float settle = Mth.clamp((now - be.betSince(seat)) / CHIP_TICKS, 0f, 1f);
            renderBet(pose, buffers, light, overlay, level, row.bet,
                    SEAT_X[seat] + (split ? SPLIT_OFFSET : 0), SEAT_BET_Z, settle);
            if (split) {
                // The split stake is drawn already settled, with no drop-in.
                renderBet(pose, buffers, light, overlay, level, row.splitBet,
                        SEAT_X[seat] - SPLIT_OFFSET, SEAT_BET_Z, 1f);
            }
            if (showdown) renderPayout(pose, buffers, light, overlay, level, be, seat, now, yaw);
        }
        pose.popPose();
    }

    /** Draws one hand as cards laid one after another along the table's width. */
    private void renderHand(PoseStack pose, VertexConsumer solid, List<CardRender.Label> labels,
                            int light, int overlay, BlackjackTableBlockEntity be, int seat, int which,
                            BlackjackHand hand, float center, float z,
                            boolean holeHidden, boolean detailed, float now) {
        int cards = hand.size();
        if (cards == 0) return;

        // Cards run toward -x from startX, which centres the hand on `center`. For 3 cards at 0.5
        // they land at 0.622, 0.5 and 0.378.
        float startX = center + CARD_STEP * (cards - 1) * 0.5f;

        // Just above the felt (0.7505) and the decal (0.7503).
        float resting = 0.7525f;

        for (int i = 0; i < cards; i++) {
            boolean hole = seat == 3 && i == 1;
            boolean up = !(holeHidden && hole);
            float flyAge = now - be.cardSince(seat, which, i);
            // Once the dealer's hole card is shown, its flip is timed from the moment it was revealed.
            float flipAge = -1f;
            // A negative reveal time means none was recorded, so the flip is timed from the end of
            // the glide instead.
            if (hole && !holeHidden && be.holeRevealedAt() >= 0) {
                flipAge = now - be.holeRevealedAt();
            }
            CardRender.Pose cardPose = CardRender.pose(flyAge, SHOE_X, SHOE_Y, SHOE_Z,
                    startX - i * CARD_STEP, resting, z, up, flipAge);
            CardRender.draw(pose, solid, labels, font, light, overlay, cardPose, hand.cardAt(i), detailed);
        }
    }

    /** The table's rules, printed flat onto the felt. */
    private void renderFeltPrint(PoseStack pose, MultiBufferSource buffers, int light) {
        printFlat(pose, buffers, light, "BLACKJACK PAYS 3 TO 2", 0.5f, 1.17f, 0.0078f, 0xFFD8B54A);
        printFlat(pose, buffers, light, "DEALER MUST STAND ON 17", 0.5f, 1.05f, 0.0052f, 0xFFC9B27A);
        printFlat(pose, buffers, light, "INSURANCE PAYS 2 TO 1", 0.5f, 0.97f, 0.0046f, 0xFFC9B27A);
    }

    /** Draws one line of text lying flat on the felt. */
    private void printFlat(PoseStack pose, MultiBufferSource buffers, int light,
                           String text, float localX, float localZ, float scale, int color) {
        pose.pushPose();
        // Just above the felt, like a print on the surface.
        pose.translate(localX, TABLE_TOP + 0.0015f, localZ);
        pose.mulPose(Axis.XP.rotationDegrees(90));
        // Negative X and Y flip the font's screen axes so the text reads the right way on the
        // felt.
        pose.scale(-scale, -scale, scale);
        font.drawInBatch(text, -font.width(text) / 2f, -4f,
                color, false, pose.last().pose(), buffers,
                Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.popPose();
    }

    /** A stake in play: up to four piles, more for a bigger stack, the top one dropping in as it settles. */
    private void renderBet(PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                           Level level, ItemStack bet, float x, float z, float settle) {
        if (bet.isEmpty()) return;
        // Quadratic ease: the top pile starts 0.22 above and lands when settle reaches 1. At
        // settle 0.5 it is 0.055 up.
        float drop = (1f - settle) * (1f - settle) * 0.22f;
        // One pile per 16 items, at most four. Counts 1-15 give 1 pile, 16 gives 2, and 48 or more
        // give 4.
        int stacks = Math.min(4, 1 + bet.getCount() / 16);
        for (int i = 0; i < stacks; i++) {
            pose.pushPose();
            // Piles stack 0.018 apart; only the topmost takes the drop offset.
            pose.translate(x, TABLE_TOP + 0.004f + i * 0.018f + (i == stacks - 1 ? drop : 0), z);
            pose.mulPose(Axis.XP.rotationDegrees(90));
            pose.scale(0.32f, 0.32f, 0.32f);
            Minecraft.getInstance().getItemRenderer().renderStatic(bet, ItemDisplayContext.FIXED,
                    light, overlay, pose, buffers, level, 0);
            pose.popPose();
        }
    }

    /**
     * Settles one seat's stake: a loss slides the bet to the dealer, a win slides the prize -
     * paid 3 to 2 for a blackjack - to the player, a push leaves it in place. A caption above the
     * seat shows the result.
     */
    private void renderPayout(PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                              Level level, BlackjackTableBlockEntity be, int seat, float now, float yaw) {
        ItemStack bet = be.shownBet(seat);
        BlackjackTableBlockEntity.Seat row = be.getSeat(seat);
        if (bet.isEmpty() || row.result == BlackjackTableBlockEntity.Result.NONE) return;

        float moved = be.payoutSince(seat);
        // Progress 0 to 1 over 18 ticks after the payout began.
        float t = Mth.clamp((now - moved) / PAY_TICKS, 0f, 1f);
        // Smoothstep: 0.25 gives 0.156 and 0.5 gives 0.5, so it is slow at both ends.
        float eased = t * t * (3f - 2f * t);
        float seatX = SEAT_X[seat];

        int stake = bet.getCount();
        String caption;
        int captionColor;
        switch (row.result) {
            case LOSE -> {
                // A lost bet slides to the dealer and stops being drawn when it arrives.
                if (t < 1f) {
                    renderBet(pose, buffers, light, overlay, level, bet,
                            Mth.lerp(eased, seatX, 0.5f), Mth.lerp(eased, SEAT_BET_Z, DEALER_CARDS_Z), 1f);
                }
                caption = "-" + stake;
                captionColor = 0xFFE8574C;
            }
            case PUSH -> {
                renderBet(pose, buffers, light, overlay, level, bet, seatX, SEAT_BET_Z, 1f);
                caption = "=";
                captionColor = 0xFFEDE9E0;
            }
            // NONE returned above; every other result is paid as a win, and BLACKJACK pays 3 to 2.
            default -> {
                int payout = row.result == BlackjackTableBlockEntity.Result.BLACKJACK
                        ? stake * 3 / 2 : stake;
                renderBet(pose, buffers, light, overlay, level, bet, seatX, SEAT_BET_Z, 1f);
                ItemStack prize = bet.copy();
                // Never below 1, so the prize stack is never empty.
                prize.setCount(Math.max(1, payout));
                renderBet(pose, buffers, light, overlay, level, prize,
                        Mth.lerp(eased, 0.5f, seatX + 0.13f), Mth.lerp(eased, DEALER_CARDS_Z, SEAT_BET_Z), 1f);
                caption = (row.result == BlackjackTableBlockEntity.Result.BLACKJACK ? "BLACKJACK! +" : "+")
                        + payout;
                captionColor = row.result == BlackjackTableBlockEntity.Result.BLACKJACK ? 0xFFFFD45A : 0xFF57D07A;
            }
        }
        // The caption rises 0.15 over its first 10 ticks, then holds.
        float captionT = Math.min(1f, (now - be.payoutSince(seat)) / 10.0f);
        pose.pushPose();
        pose.translate(seatX, TABLE_TOP + 0.45f + captionT * 0.15f, SEAT_CARDS_Z);
        Draw3D.billboard(pose, buffers, font, caption, captionColor, 0.018f, yaw);
        pose.popPose();
    }

    public AABB getRenderBoundingBox(BlackjackTableBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(BlackjackTableBlockEntity be) {
        // Cards and captions reach past the block's bounds; culling is done by ScreenCull in
        // render instead.
        return true;
    }

    public int getViewDistance() {
        return 128;
    }
}
