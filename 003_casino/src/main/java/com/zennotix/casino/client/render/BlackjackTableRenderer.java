/*
 * Draws a blackjack table block entity every frame. After culling and drawing the dealers, it
 * turns into the table's own frame around the block center. It then lays down lighting and the
 * felt decal, the three seat hands (split hands set sideways), the dealer hand with its hole card
 * and the bet stacks. In the PAYOUT phase it also draws the payout animations. Every animation
 * compares the world time plus partial tick with timestamps the block entity stores (card dealt,
 * bet placed, payout started, hole revealed), so the renderer keeps no per-frame state beyond the
 * font. Card labels are gathered while cards fill one shared buffer, then flushed once after all
 * hands.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.client.StakeAppearance;
import com.zennotix.casino.game.BlackjackHand;
import com.zennotix.casino.game.SettlementText;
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
 * The 3D blackjack table: cards, bets and payout effects, driven by the
 * state of the {@link BlackjackTableBlockEntity}.
 *
 * <p>Works in the block's local frame: dealer cards at {@code z≈1.55}, seat
 * cards at {@code z≈0.78}, the shoe at {@code z≈1.95}.
 */
public class BlackjackTableRenderer implements BlockEntityRenderer<BlackjackTableBlockEntity> {

    private static final float TABLE_TOP = 0.7505f; // table top

    /** Spacing between cards in a hand. */
    private static final float CARD_STEP = 0.122f;
    /**
     * Seat centers along x, one block apart; a seat's cards and bet share this x, shifted by
     * SPLIT_OFFSET when split.
     */
    private static final float[] SEAT_X = {-0.50f, 0.50f, 1.50f};
    private static final float SEAT_CARDS_Z = 0.78f;
    private static final float SEAT_BET_Z = 0.40f;
    private static final float DEALER_CARDS_Z = 1.55f;
    private static final float SHOE_X = 0.5f;
    private static final float SHOE_Y = 1.15f;
    private static final float SHOE_Z = 1.95f;
    /**
     * When split, the main hand and bet move +0.24 and the split hand and bet -0.24, so seat 0
     * draws them at x -0.26 and -0.74.
     */
    private static final float SPLIT_OFFSET = 0.24f;

    /** Tick animation lengths (20 ticks = 1s). */
    private static final float CHIP_TICKS = 6f;

    private static final float PAY_TICKS = 18f;

    /** Within this squared distance, cards are drawn in detail. */
    private static final double DETAIL_DISTANCE_SQR = 20.0 * 20.0;
    private static final ResourceLocation PRINT = Draw3D.print("blackjack");
    private final Font font;

    /**
     * Keeps the context font for card labels, felt text and the result plaques.
     */
    public BlackjackTableRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.m_173586_();
    }

    @Override
    public void m_6922_(BlackjackTableBlockEntity table, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Returns before any drawing, dealers included, when the table is judged off screen with a
        // margin of 5.
        if (ScreenCull.offScreen(pose, 5.0)) return;
        Level level = table.m_58904_();
        BlockState state = table.m_58900_();
        // Dealers are drawn before the level and block check, so they still render when that check
        // fails.
        TableDealers.render(table, partialTick, pose, buffers, light);
        if (level == null || !(state.m_60734_() instanceof BlackjackTableBlock)) return;

        Direction facing = state.m_61143_(BlackjackTableBlock.FACING);
        float rot = BlackjackTableBlock.yRotation(facing);
        // Compares the squared camera distance to the table center with 400, so cards are drawn in
        // detail within 20 blocks.
        boolean detail = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82557_(table.tableCenter()) < DETAIL_DISTANCE_SQR;
        // Fractional tick time; each animation below measures elapsed ticks as now minus a stored
        // timestamp.
        float now = level.m_46467_() + partialTick;
        boolean fanfare = table.getPhase() == BlackjackTableBlockEntity.Phase.PAYOUT;

        pose.m_85836_();
        // Translate to the block center, turn by the facing's negative yaw, translate back: the
        // table turns about its own center, and all coordinates below are in that local frame
        // until the matching restore at the end.
        pose.m_85837_(0.5, 0, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(-rot));
        pose.m_85837_(-0.5, 0, -0.5);
        // Table lighting, plus a light pillar during payout.
        Lights.table(pose, buffers, -1f, 0f, 2f, 2f, 0.75f, now, fanfare);
        if (fanfare) {
            // The pillar phase counts 0 to 50 and wraps every 50 ticks.
            Lights.pillar(pose, buffers, 0.5f, 0.76f, 1f, 4f, 0.90f,
                    0xFFD25A, (now % 400f) % 50f, 50f);
        }

        // Logo print on the felt.
        List<CardRender.Label> labels = new ArrayList<>();
        // The decal sits at 0.7503, just above the felt; cards rest at 0.7525 and chips start at
        // 0.7545, so each layer is drawn a little higher than the one beneath it.
        Draw3D.flatDecal(pose, buffers, PRINT, light, overlay,
                -1f, 0f, 2f, 2f, 0.7503f);

        // One solid vertex consumer serves every hand; labels are queued and drawn by flushLabels
        // only after all card geometry.
        VertexConsumer solid = buffers.m_6299_(RenderType.m_110446_(Draw3D.WHITE));
        for (int seat = 0; seat < 3; seat++) {
            BlackjackTableBlockEntity.Seat s = table.getSeat(seat);
            // A hand counts as split when its split list has cards; the bet loop below uses
            // splitBet instead.
            boolean split = s.split.size() > 0;
            renderHand(pose, solid, labels, light, overlay, table, seat, 0, s.hand,
                    SEAT_X[seat] + (split ? SPLIT_OFFSET : 0f), SEAT_CARDS_Z, false, detail, now);
            if (split) {
                renderHand(pose, solid, labels, light, overlay, table, seat, 1, s.split,
                        SEAT_X[seat] - SPLIT_OFFSET, SEAT_CARDS_Z, false, detail, now);
            }
        }
        // Index 3 stands for the dealer both in cardSince and in renderHand's hole-card test; its
        // hand is centered at x 0.50.
        renderHand(pose, solid, labels, light, overlay, table,
                    3, 0, table.getDealerHand(), 0.50f, DEALER_CARDS_Z,
                    table.isHoleHidden(), detail, now);
        CardRender.flushLabels(labels, font, buffers, light);

        for (int seat = 0; seat < 3; seat++) {
            BlackjackTableBlockEntity.Seat s = table.getSeat(seat);
            boolean split = !s.splitBet.m_41619_();
            // Share of the chip drop done: (now - betSince) / 6 clamped to 0..1, so 3 ticks after
            // the bet it is 0.5.
            float landed = Mth.m_14036_((now - table.betSince(seat)) / CHIP_TICKS, 0f, 1f);
            renderBet(pose, buffers, light, overlay, level, s.bet,
                        SEAT_X[seat] + (split ? SPLIT_OFFSET : 0f), SEAT_BET_Z, landed);
            if (split) {
                // The split bet is always drawn as already landed.
                renderBet(pose, buffers, light, overlay, level, s.splitBet, SEAT_X[seat] - SPLIT_OFFSET, SEAT_BET_Z, 1f);
            }
            if (fanfare) {
                renderPayout(pose, buffers, light, overlay, level, table, seat, now, rot);
            }
        }
        pose.m_85849_();
    }

    /** Renders one hand's cards, centered at {@code centerX}, each animated from its dealt tick. */
    private void renderHand(PoseStack pose, VertexConsumer solid, List<CardRender.Label> labels, int light, int overlay,
                            BlackjackTableBlockEntity table, int seat, int hand, BlackjackHand cards,
                            float centerX, float z, boolean holeHidden, boolean detail, float now) {
        int count = cards.size();
        if (count == 0) return;
        // Cards run from left towards -x, CARD_STEP apart, centered on centerX: three cards at 0.5
        // give left 0.622 and cards at 0.622, 0.5 and 0.378.
        float left = centerX + (count - 1) * CARD_STEP * 0.5f;
        float restY = 0.7525f;
        for (int i = 0; i < count; i++) {
            // Seat index 3 is the dealer; its second card is the hole card.
            boolean isHole = seat == 3 && i == 1;
            boolean faceDown = holeHidden && isHole;
            // Ticks since this card was dealt, which drive its flight from the shoe to its resting
            // spot.
            float age = now - table.cardSince(seat, hand, i);
            // -1 means no flip; the hole card gets a flip age only once it is no longer hidden and
            // a reveal time has been recorded.
            float flipAge = -1f;
            if (isHole && !holeHidden && table.holeRevealedAt() >= 0L) {
                flipAge = now - table.holeRevealedAt();
            }
            CardRender.draw(pose, solid, labels, font, light, overlay,
                    CardRender.pose(age, SHOE_X, SHOE_Y, SHOE_Z,
                            left - i * CARD_STEP, restY, z, !faceDown, flipAge),
                    cards.cardAt(i), detail);
        }
    }

    /** Rule text printed on the felt. */
    private void renderFeltPrint(PoseStack pose, MultiBufferSource buffers, int light) {
        printFlat(pose, buffers, light, "DEALER MUST STAND ON 17", 0.50f, 1.05f, 0.0052f, 0xFFC9B27A);
    }

    /** Text glyphs lying flat on the felt. */
    private void printFlat(PoseStack pose, MultiBufferSource buffers, int light,
                           String text, float cx, float cz, float scale, int color) {
        pose.m_85836_();
        pose.m_252880_(cx, 0.75200003f, cz);
        pose.m_252781_(Axis.f_252529_.m_252977_(90f));
        pose.m_85841_(-scale, -scale, scale);
        font.m_271703_(text, -font.m_92895_(text) / 2f, -4, color, false,
                pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.m_85849_();
    }

    /** Resting bet stack beside the cards; the top pile drops in as {@code landed} goes from 0 to 1. */
    private void renderBet(PoseStack pose, MultiBufferSource buffers, int light, int overlay, Level level,
                           ItemStack bet, float cx, float cz, float landed) {
        if (bet.m_41619_()) return;
        // Quadratic ease: landed 0 lifts the top pile 0.22, landed 0.5 lifts it 0.055, landed 1
        // lets it rest.
        float drop = (1f - landed) * (1f - landed) * 0.22f;
        // One pile per 16 items plus one, capped at 4: 40 items give 3 piles, 64 give 4.
        int stacks = Math.min(4, 1 + bet.m_41613_() / 16);
        for (int i = 0; i < stacks; i++) {
            pose.m_85836_();
            // Piles stack 0.018 apart, and only the top pile carries the drop offset.
            pose.m_252880_(cx, 0.75450003f + i * 0.018f + (i == stacks - 1 ? drop : 0f), cz);
            // Turned 90 degrees about x so the item lies flat, then scaled to 0.32.
            pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            pose.m_85841_(0.32f, 0.32f, 0.32f);
            StakeAppearance.table(Minecraft.m_91087_().m_91291_(), bet,
                    ItemDisplayContext.FIXED, light, overlay, pose, buffers, level, 0);
            pose.m_85849_();
        }
    }

    /** Payout: lost bets slide to the dealer, other bets stay, and the result plaque floats up. */
    private void renderPayout(PoseStack pose, MultiBufferSource buffers, int light, int overlay, Level level,
                              BlackjackTableBlockEntity table, int seat, float now, float rot) {
        ItemStack bet = table.shownBet(seat);
        BlackjackTableBlockEntity.Seat s = table.getSeat(seat);
        // Nothing is drawn for an empty shown bet or a seat with no result.
        if (bet.m_41619_() || s.result == BlackjackTableBlockEntity.Result.NONE) return;
        // Payout progress over 18 ticks, clamped to 0..1; eased is the smoothstep 3t²-2t³, so t
        // 0.25 gives about 0.156 and t 0.5 gives 0.5.
        float flight = Mth.m_14036_((now - table.payoutSince(seat)) / PAY_TICKS, 0f, 1f);
        float eased = flight * flight * (3f - 2f * flight);
        float x = SEAT_X[seat];
        String label;
        int color;
        int credited = bet.m_41613_();
        // Chooses what the chips do and the plaque color; any result other than LOSE and PUSH is
        // treated as a win, and BLACKJACK gets its own color.
        switch (s.result) {
            case LOSE -> {
                if (flight < 1f) { // lost chips slide to the dealer
                    // Moves from the seat's bet spot (x, 0.40) to the dealer spot (0.50, 1.55);
                    // once flight reaches 1 the lost chips are no longer drawn.
                    renderBet(pose, buffers, light, overlay, level, bet,
                            Mth.m_14179_(eased, x, 0.50f), Mth.m_14179_(eased, SEAT_BET_Z, DEALER_CARDS_Z), 1f);
                }
                label = "-" + credited;
                color = 0xFFE8574C;
            }
            case PUSH -> {
                renderBet(pose, buffers, light, overlay, level, bet, x, SEAT_BET_Z, 1f);
                label = "=";
                color = 0xFFEDE9E0;
            }
            default -> {
                credited = s.result == BlackjackTableBlockEntity.Result.BLACKJACK ? credited * 3 / 2 : credited;
                renderBet(pose, buffers, light, overlay, level, bet, x, SEAT_BET_Z, 1f);
                label = (s.result == BlackjackTableBlockEntity.Result.BLACKJACK ? "BLACKJACK! +" : "+") + credited;
                color = s.result == BlackjackTableBlockEntity.Result.BLACKJACK ? 0xFFFFD45A : 0xFF57D07A;
            }
        }
        // Result plaque rising above the seat.
        float v = Math.min(1f, (now - table.payoutSince(seat)) / 10f);
        // v grows over 10 ticks, so the plaque rises 0.15 from y 1.2005 to 1.3505 and then stays
        // there.
        pose.m_85836_();
        pose.m_252880_(x, 1.2005f + v * 0.15f, SEAT_CARDS_Z);
        // The text comes from SettlementText.cardResult for the seat's result, drawn in the color
        // chosen above.
        Draw3D.billboard(pose, buffers, font, SettlementText.cardResult(s.result), color, 0.018f, rot);
        pose.m_85849_();
    }

    @Override
    public boolean m_5932_(BlackjackTableBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int m_142163_() {
        return 128;
    }

    /**
     * Delegates the render bounds to the block entity.
     */
    public AABB getRenderBoundingBox(BlackjackTableBlockEntity table) {
        return table.getRenderBoundingBox();
    }
}
