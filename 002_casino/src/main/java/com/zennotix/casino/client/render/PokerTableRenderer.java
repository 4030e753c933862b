/*
 * Draws the client's latest poker state onto a table that spans more than one block, once per
 * frame. Dealers and table lights are drawn first in every case; the rest is drawn only when a
 * fresh, non-idle view exists. The pose stack is rotated by the block's facing, and coloured quads
 * for plates, the turn strip and the dealer button go into one white-textured buffer, while text
 * is queued as Label records. Card art is flushed before the queued text is drawn, so the text
 * lands on top. The showdown banner and item-based chip piles are drawn last, and winningCards
 * re-scores each revealed winner's seven cards to choose the highlights.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.PokerTableBlock;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.client.TableChipModel;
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
 * Draws a poker table's state on its felt: community and hole cards, the dealer
 * button, pot and bet labels and chip piles, plus a floating winner banner at showdown.
 * Seat slots are rotated to face their player.
 */
public class PokerTableRenderer implements BlockEntityRenderer<PokerTableBlockEntity> {
    /**
     * A text draw held back until after the card flush. The pose is a copy of the matrix taken
     * when the label is queued, because the stack has been popped by the time the text is drawn.
     */
    private record Label(Matrix4f pose, String text, float x, float y, int color, int light) {}
    public PokerTableRenderer(BlockEntityRendererProvider.Context ctx) {
        // This font measures label widths for centring and draws every label and banner line.
        this.font = ctx.m_173586_();
    }

    /** Plain white texture; the vertex colours give the quads their colour. */
    private static final ResourceLocation WHITE =
            new ResourceLocation("kirriscasino", "textures/block/white.png");
    private static final float BILLBOARD_X = -1f;
    /**
     * The felt height in block units, passed to the table lights. Decals use nearby heights from
     * 0.7509 to 0.7565, so they stack just above the felt.
     */
    private static final float TABLE_TOP = 0.7505f;
    /** Gap between a decal and the surface it sits on. */
    private static final float LAYER = 0.0012f;
    /** Card size and the gap between neighbouring cards. */
    private static final float CARD_W = 0.12f, CARD_H = 0.17f, CARD_GAP = 0.016f;

    /**
     * The colours are RGB without alpha. flat always writes alpha 255 itself.
     */
    private static final int COLOR_EDGE = 0x2A2A2A;
    private static final int COLOR_GOLD = 0xE2BE52;
    private static final int COLOR_BUTTON = 0xF2EFE4;

    /**
     * Coordinates are table-local in block units. Values above 1 are expected because the table is
     * wider than one block.
     */
    private static final float BOARD_X = 0.44f, BOARD_Z = 1f;
    private static final float POT_X = 1.05f, POT_Z = 1f;
    /** Table-local seat positions; index 5 is the dealer. */
    private static final float[] SEAT_X = { -0.62f, -0.30f, 0.50f, 1.30f, 1.62f, 0.50f };
    /**
     * These arrays are indexed by seat number and line up with SEAT_ROT. The seat loops stop at 6,
     * so a longer seat list never indexes past the arrays.
     */
    private static final float[] SEAT_Z = {  1.00f,  0.50f, 0.36f, 0.50f, 1.00f, 1.46f };
    /** Yaw of each seat slot, in degrees. */
    private static final float[] SEAT_ROT = { 90f, 25f, 0f, -25f, -90f, 180f };
    /** Forward offset of a seat's bet label and chip pile, in the seat's local space. */
    private static final float BET_FORWARD = 0.23f;
    /**
     * easeOut divides elapsed ticks by this value. A card dealt 3.5 ticks ago is therefore at 0.5
     * progress.
     */
    private static final float DEAL_TICKS = 7f;
    private static final long STALE_TICKS = 100; // 5 s

    /** Beyond this squared camera distance, labels are skipped. */
    private static final double DETAIL_DISTANCE_SQR = 20.0d * 20.0d;
    private final Font font;

    /**
     * Draws one frame for one table. The partial tick fraction is added to the level's game time
     * so that the deal, pulse and banner animations move smoothly between ticks. Every push on the
     * pose stack is matched by a pop before the method returns.
     */
    @Override
    public void m_6922_(PokerTableBlockEntity be, float partial, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // When ScreenCull reports the table as off-screen, everything is skipped, including the
        // dealers and lights.
        if (com.zennotix.casino.client.render.ScreenCull.offScreen(ps, 5.0)) return;
        Level level = be.m_58904_();
        BlockState state = be.m_58900_();
        // Dealers render regardless of the round state.
        com.zennotix.casino.client.render.TableDealers.render(be, partial, ps, buf, light);
        // Table lights, told whether the round is at showdown.
        if (level != null && state.m_60734_() instanceof PokerTableBlock) {
            // The lights only need the phase. A missing view counts as not being at showdown.
            S2CPokerStatePacket lightView = be.getView();
            boolean between = lightView != null && PokerTableBlockEntity.Phase.byId(lightView.phase())
                    == PokerTableBlockEntity.Phase.SHOWDOWN;
            // Pivot about the block centre: translate to it, turn by the negative facing yaw, then
            // translate back. After this, all coordinates are table-local.
            ps.m_85836_();
            ps.m_85837_(0.5, 0.0, 0.5);
            ps.m_252781_(Axis.f_252436_.m_252977_(-PokerTableBlock.yRotation(state.m_61143_(PokerTableBlock.FACING))));
            ps.m_85837_(-0.5, 0.0, -0.5);
            com.zennotix.casino.client.render.Lights.table(ps, buf, BILLBOARD_X,
                    0f, 2f, 2f,
                    TABLE_TOP, level.m_46467_() + partial, between);
            // This pop restores the stack so the main pass below can apply its own copy of the
            // same rotation.
            ps.m_85849_();
        }
        S2CPokerStatePacket view = be.getView();

        if (level == null || view == null || !(state.m_60734_() instanceof PokerTableBlock)) return;
        var phase = PokerTableBlockEntity.Phase.byId(view.phase());
        // An idle table shows only the dealers and lights.
        if (phase == PokerTableBlockEntity.Phase.IDLE) return;
        // A view that has not been refreshed for a while is not drawn.
        if (level.m_46467_() - be.getViewTime() > STALE_TICKS) return;

        Direction facing = state.m_61143_(PokerTableBlock.FACING);
        // The current time in fractional ticks. It drives the deal animations, the pulses and the
        // banner drift.
        float now = level.m_46467_() + partial;
        // Labels are only drawn when the camera is near enough to read them.
        boolean near = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82557_(be.tableCenter()) < DETAIL_DISTANCE_SQR;
        // Showdown changes several things: winning cards get highlighted, the banner appears, and
        // bet labels and chip piles are hidden.
        boolean reveal = phase == PokerTableBlockEntity.Phase.SHOWDOWN;
        // The dealer button is shown in every drawn phase except ANTE.
        boolean dealing = phase != PokerTableBlockEntity.Phase.ANTE;
        // Outside showdown the masks are all zero, so no card gets a gold plate.
        int[] win = reveal ? winningCards(view) : new int[7];
        // The middle pot is the total pot minus this street's bets. For example, a pot of 120 with
        // street bets of 20 and 40 leaves 60 in the middle. Math.max keeps the result from going
        // below zero.
        int streetBets = 0;
        for (var seat : view.seats()) streetBets += seat.streetBet();
        // The pot without this street's bets lies in the middle; at showdown none is shown.
        int middlePot = reveal ? 0 : Math.max(0, view.pot() - streetBets);

        ps.m_85836_();
        ps.m_85837_(0.5, 0.0, 0.5);
        ps.m_252781_(Axis.f_252436_.m_252977_(-PokerTableBlock.yRotation(facing)));
        ps.m_85837_(-0.5, 0.0, -0.5);
        // Labels are collected here and drawn after the card batch is flushed.
        List<Label> labels = new ArrayList<>();
        // One consumer is shared by every coloured quad. The card faces themselves go through
        // CardArt instead.
        VertexConsumer fill = buf.m_6299_(RenderType.m_110446_(WHITE));

        // ---- Community cards, in a row around BOARD_X --------
        float row = 0.712f;
        // A slot holding -2 is empty and skipped. Other negative ids are still drawn, face down.
        // The x positions are 0.712 minus i times 0.136, giving 0.712, 0.576, 0.44, 0.304 and
        // 0.168, so the middle card sits at BOARD_X.
        for (int i = 0; i < 5; i++) {
            int id = view.board()[i];
            if (id == -2) continue;
            float x = row - i * (CARD_W + CARD_GAP);
            // Each board slot keeps its own deal start time, so cards dealt at different times
            // animate independently.
            float boardRise = easeOut(now, be.boardCardSince(i));
            renderCard(ps, fill, labels, light, overlay, x, BOARD_Z, id,
                    boardRise, (win[6] & (1 << i)) != 0, near);
        }

        // ---- The middle pot label ---------
        if (middlePot > 0) {
            // The pot number lies at z 0.81, short of the chip pile at POT_Z.
            if (near) flatLabel(ps, labels, String.valueOf(middlePot),
                    POT_X, 0.81f, 0.0105f, 0xFFE2BE52, light);
        }

        // ---- Seats: winner plate, hole cards, turn marker, button, bet -----
        for (int i = 0; i < 6 && i < view.seats().size(); i++) {
            var s = view.seats().get(i);
            // Seats out of the hand get no plate, cards, marker, button or bet.
            if (!s.inHand()) continue;
            ps.m_85836_();
            // Move to the seat, then turn by its yaw, so all the offsets below are in the seat's
            // own frame.
            ps.m_252880_(SEAT_X[i], 0f, SEAT_Z[i]);
            ps.m_252781_(Axis.f_252436_.m_252977_(SEAT_ROT[i]));
            boolean hero = reveal && s.winner();
            // Winners get a pulsing gold plate under their cards.
            if (hero) {
                // The sine keeps the plate's brightness between 0.5 and 1.0 of full gold.
                float pulse = 0.75f + 0.25f * Mth.m_14031_(now * 0.25f);
                // The plate spans ±0.15 by ±0.105. This covers both hole cards, which reach ±0.128
                // in x (a 0.068 offset plus a 0.06 half width) and ±0.085 in z. At 0.7509 the
                // plate sits between the felt and the cards' resting height of 0.7525.
                flat(ps, fill, 0xF000F0, overlay, scale(COLOR_GOLD, pulse),
                        -0.14999999f, -0.105000004f,
                        0.14999999f, 0.105000004f,
                        0.75090003f);
            }
            for (int k = 0; k < 2; k++) {
                int id = s.cards()[k];
                // A folded seat stays in the hand but shows no cards. Its button and turn marker
                // still render.
                if (id == -2 || s.folded()) continue;
                // With CARD_W 0.12 and CARD_GAP 0.016, card 0 lands at x +0.068 and card 1 at
                // -0.068.
                float dx = (k == 0 ? 1f : -1f) * (CARD_W + CARD_GAP) * 0.5f;
                float cRise = easeOut(now, be.holeCardSince(i, k));
                renderCard(ps, fill, labels, light, overlay, dx, 0f, id, cRise,
                        (win[i] & (1 << k)) != 0, near);
            }
            // Turn: a pulsing gold strip in front of the acting seat.
            if (phase == PokerTableBlockEntity.Phase.BETTING && view.turnSeat() == i) {
                // This strip pulses more strongly than the winner plate, between 0.3 and 1.0 of
                // full gold.
                float pulse = 0.65f + 0.35f * Mth.m_14031_(now * 0.35f);
                // The strip sits at z from -0.13 to -0.11, just past the cards' -z edge at -0.085.
                flat(ps, fill, 0xF000F0, overlay, scale(COLOR_GOLD, pulse),
                        -0.15f, -0.13f,
                        0.15f, -0.11f,
                        0.7525f);
            }
            if (dealing && view.button() == i) {
                renderButton(ps, fill, labels, light, overlay, -0.205f, -0.030f, near);
            }
            // Bet placed this street.
            if (s.streetBet() > 0 && !reveal) {
                // The bet number lies at local x -0.17, level with the chip pile at BET_FORWARD.
                if (near) flatLabel(ps, labels, String.valueOf(s.streetBet()),
                        -0.17f, BET_FORWARD, 0.0085f, 0xFFFFFFFF, light);
            }
            ps.m_85849_();
        }

        // Card quads are flushed before any text is drawn.
        CardArt.flush(buf);

        // ---- Labels -------
        for (var label : labels) {
            // Labels are drawn in POLYGON_OFFSET mode with no background, which lifts the text off
            // the felt it lies on.
            font.m_271703_(label.text(), label.x(), label.y(), label.color(), false,
                    label.pose(), buf, Font.DisplayMode.POLYGON_OFFSET, 0, label.light());
        }

        // ---- Winner banner --------
        if (reveal) renderBanner(ps, buf, view, now, facing);

        // ---- Chip piles from the table's material ---------
        ItemStack material = view.material();
        // Chip piles need the table's material item. When that stack is empty, no piles are drawn.
        if (!material.m_41619_()) {
            if (middlePot > 0) {
                renderPile(ps, buf, light, overlay, level, material, middlePot,
                        POT_X, POT_Z, 0.30f);
            }
            for (int i = 0; i < 6 && i < view.seats().size(); i++) {
                var s = view.seats().get(i);
                // These conditions match the bet labels, so piles vanish at showdown along with
                // the numbers.
                if (!s.inHand() || s.streetBet() <= 0 || reveal) continue;
                ps.m_85836_();
                ps.m_252880_(SEAT_X[i], 0f, SEAT_Z[i]);
                ps.m_252781_(Axis.f_252436_.m_252977_(SEAT_ROT[i]));
                // Bet piles use scale 0.2, smaller than the pot pile's 0.30.
                renderPile(ps, buf, light, overlay, level, material, s.streetBet(),
                        0f, BET_FORWARD, 0.2f);
                ps.m_85849_();
            }
        }
        // Pops the table rotation pushed before the card pass.
        ps.m_85849_();
    }

    /** Dealing animation: 0..1 progress of the deal started at {@code since}. */
    private static float easeOut(float now, long since) {
        // Progress is clamped to the range 0 to 1. A start time still in the future gives 0, and
        // anything DEAL_TICKS or more in the past gives 1.
        return Mth.m_14036_((now - since) / DEAL_TICKS, 0f, 1f);
    }

    /**
     * Which cards make the winning hands: index 6 holds a bit mask over the five
     * board cards, each winning seat's index a two-bit mask over its hole cards.
     * Empty until the whole board is dealt.
     */
    private static int[] winningCards(S2CPokerStatePacket view) {
        // The result holds seven masks. Entries 0 to 5 are per-seat hole masks and entry 6 is the
        // board mask. All stay zero when nothing qualifies.
        int[] flags = new int[7];
        // Slots 0 to 4 hold the board once. Slots 5 and 6 are overwritten for each winner in turn.
        int[] seven = new int[7];
        for (int i = 0; i < 5; i++) {
            // Any board slot that is empty or face down (negative) stops the scan and returns all
            // zeros.
            if (view.board()[i] < 0) return flags;
            seven[i] = view.board()[i];
        }
        for (int i = 0; i < 6 && i < view.seats().size(); i++) {
            var s = view.seats().get(i);
            // A winner whose cards are not revealed, or whose cards are negative, gets no
            // highlight.
            if (!s.winner() || !s.revealed()) continue;
            if (s.cards()[0] < 0 || s.cards()[1] < 0) continue;
            seven[5] = s.cards()[0];
            seven[6] = s.cards()[1];
            // bestMask is read here as a mask over the seven positions: bits 0 to 4 are board
            // slots, bits 5 and 6 are the hole cards. For example, 0b1100111 gives board mask
            // 0b00111 and hole mask 0b11.
            int best = PokerHands.bestMask(seven, 7);
            // The board masks are ORed together, so with a split pot the board shows every
            // winner's cards.
            flags[6] |= best & 0b11111;
            flags[i] = (best >> 5) & 0b11; // hole mask: bit0 = cards[0], bit1 = cards[1]
        }
        return flags;
    }

    /**
     * The labels argument is not used for cards. hole is true for negative ids and is passed on to
     * CardArt.
     */
    private void renderCard(PoseStack ps, VertexConsumer fill, List<Label> labels, int light, int overlay,
                            float x, float z, int cardId, float rise, boolean underline, boolean near) {
        // The card slides in from +z and arcs up while it is dealt.
        float s = 1f - (1f - rise) * (1f - rise);
        // The ease-out value s = 1 - (1 - rise)^2 slides the card in from 0.42 toward +z. At rise
        // 0.5, s is 0.75 and the card is still 0.105 from its place.
        float rx = x, rz = z + (1f - s) * 0.42f;
        // The arc peaks at rise 0.5, 0.05 above the resting height of 0.7525, and returns to rest
        // at rise 1.
        float ry = 0.7525f + Mth.m_14031_(rise * 3.1415927f) * 0.05f;
        float half = CARD_W * 0.5f, hz = CARD_H * 0.5f;
        boolean hole = cardId < 0;
        // Cards in the winning hand get a gold plate beneath them.
        if (underline) {
            // The plate is 0.006 wider than the card on every side and sits at the card's height,
            // one LAYER below its face.
            flat(ps, fill, 0xF000F0, overlay, COLOR_GOLD,
                    rx - half - 0.006f, rz - hz - 0.006f, rx + half + 0.006f, rz + hz + 0.006f,
                    ry);
        }
        CardArt.flat(ps, cardId, hole, rx - half, rz - hz, rx + half, rz + hz,
                ry + LAYER, false, light);
    }

    /**
     * The dealer button: a dark outline of three overlapping plates with a lighter,
     * slightly smaller fill on top and a "D" when labels are shown.
     */
    private void renderButton(PoseStack ps, VertexConsumer fill, List<Label> labels, int light, int overlay,
                              float cx, float cz, boolean labeled) {
        // This height is above the resting cards (0.7525) and the plates, so the button draws over
        // them. Unlike the plates, it uses the world light.
        float y = 0.75350004f;
        // ---- Outline --------
        flat(ps, fill, light, overlay, COLOR_EDGE, cx - .036f, cz - .02f, cx + .036f, cz + .02f, y);
        flat(ps, fill, light, overlay, COLOR_EDGE, cx - .02f, cz - .036f, cx + .02f, cz + .036f, y);
        flat(ps, fill, light, overlay, COLOR_EDGE, cx - .03f, cz - .03f, cx + .03f, cz + .03f, y);
        // ---- Fill, one layer above the outline ---
        flat(ps, fill, light, overlay, COLOR_BUTTON, cx - .03f, cz - .016f, cx + .03f, cz + .016f, y + LAYER);
        flat(ps, fill, light, overlay, COLOR_BUTTON, cx - .016f, cz - .03f, cx + .016f, cz + .03f, y + LAYER);
        flat(ps, fill, light, overlay, COLOR_BUTTON, cx - .024f, cz - .024f, cx + .024f, cz + .024f, y + LAYER);
        // The "D" sits two layers up, above the fill.
        if (labeled) flatLabelAt(ps, labels, "D", cx, y + LAYER * 2, cz + 0.022f, 0.0058f, 0xFF161616, light);
    }

    /** A flat label lying on the felt. */
    private void flatLabel(PoseStack ps, List<Label> labels, String text, float x, float z,
                          float scale, int color, int light) {
        // The label lies at height 0.7545, and its top edge is placed 4 text units past z. For the
        // pot label that is 4 × 0.0105 = 0.042.
        flatLabelAt(ps, labels, text, x, 0.75450003f, z + 4f * scale, scale, color, light);
    }

    /**
     * Queue a flat label, horizontally centred on {@code x}; it is drawn after the
     * card batch is flushed. {@code topZ} is the label's top edge.
     */
    private void flatLabelAt(PoseStack ps, List<Label> labels, String text,
                             float x, float y, float topZ, float scale, int color, int light) {
        ps.m_85836_();
        ps.m_252880_(x, y, topZ);
        // The 90° turn about X lays the text plane flat on the felt.
        ps.m_252781_(Axis.f_252529_.m_252977_(90f));
        // The negative x and y scale turns the font's pixel axes into table units at the requested
        // scale.
        ps.m_85841_(-scale, -scale, scale);
        // Offsetting x by minus half the text width centres the text. The matrix is copied because
        // the stack is popped right after.
        labels.add(new Label(new Matrix4f(ps.m_85850_().m_252922_()), text, -font.m_92895_(text) / 2f, 0f, color, light));
        ps.m_85849_();
    }

    /**
     * Floating sign above the table at showdown: the winners' names and the largest
     * win on top, the best hand category below. Each line is drawn as a faint
     * see-through pass and then a normal pass.
     */
    private void renderBanner(PoseStack ps, MultiBufferSource buf,
                              S2CPokerStatePacket view, float now, Direction facing) {
        String who = "";
        int best = -1, gain = 0;
        for (int i = 0; i < view.seats().size(); i++) {
            var s = view.seats().get(i);
            if (!s.winner()) continue;
            // Seat 5 is the dealer, whose name comes from a translation key instead of the seat's
            // own name.
            String name = i == 5
                    ? Component.m_237115_("entity.kirriscasino.dealer").getString()
                    : s.name();
            who = who.isEmpty() ? name : who + ", " + name;
            // For split pots, the banner shows the highest category among the winners and the
            // largest single win.
            best = Math.max(best, s.category());
            gain = Math.max(gain, s.won());
        }
        // When no seat is marked as a winner, no banner is drawn.
        if (who.isEmpty()) return;
        String line1 = who + "  +" + gain;
        // A category below zero leaves the second line empty, so only one line is drawn.
        String line2 = best < 0
                ? "" : Component.m_237115_("poker.kirriscasino.hand_" + best).getString();

        // Slight pulsing of the banner's size.
        float drift = 1f + Mth.m_14031_(now * 0.12f) * 0.05f;
        float scale = 0.022f * drift, y = 2.25f, x1 = 0.5f, z1 = 1f;
        ps.m_85836_();
        ps.m_85837_(x1, y, z1);
        // Turning by +yaw cancels the table's -yaw already on the stack. Applying the camera
        // orientation after that makes the banner face the viewer from any side.
        ps.m_252781_(Axis.f_252436_.m_252977_(PokerTableBlock.yRotation(facing)));
        ps.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        ps.m_85841_(-scale, -scale, scale);
        Matrix4f m = ps.m_85850_().m_252922_();
        float w1 = -font.m_92895_(line1) / 2f, w2 = -font.m_92895_(line2) / 2f;
        // The full light value is used here and for the winner and turn plates.
        int full = 0xF000F0; // fullbright
        // Gold name line, white hand line below.
        font.m_271703_(line1, w1, -10f, 0x20FFFFFF, false, m, buf,
                Font.DisplayMode.SEE_THROUGH, 0x66000000, full);
        font.m_271703_(line1, w1, -10f, 0xFFFFE27A, false, m, buf,
                Font.DisplayMode.NORMAL, 0, full);
        if (!line2.isEmpty()) {
            font.m_271703_(line2, w2, 1f, 0x20FFFFFF, false, m, buf,
                    Font.DisplayMode.SEE_THROUGH, 0x66000000, full);
            font.m_271703_(line2, w2, 1f, 0xFFFFFFFF, false, m, buf,
                    Font.DisplayMode.NORMAL, 0, full);
        }
        ps.m_85849_();
    }

    /** Chip pile: up to six layers, each turned 37 degrees from the one below. */
    private void renderPile(PoseStack ps, MultiBufferSource buf, int light, int overlay, Level level,
                            ItemStack material, int amount, float cx, float cz, float pitch) {
        // Layer count is min(6, 1 + amount/8). An amount of 20 gives 3 layers, and 40 or more
        // gives 6.
        int chips = Math.min(6, 1 + amount / 8);
        for (int i = 0; i < chips; i++) {
            ps.m_85836_();
            // Each layer rises pitch × 0.06, so the stack height scales with the pile's size.
            ps.m_252880_(cx, 0.7565f + i * pitch * 0.06f, cz);
            ps.m_252781_(Axis.f_252436_.m_252977_(i * 37f));
            ps.m_252781_(Axis.f_252529_.m_252977_(90f));
            ps.m_85841_(pitch, pitch, pitch);
            // The full amount is passed to the chip model for every layer.
            TableChipModel.poker(Minecraft.m_91087_().m_91291_(), material,
                    ItemDisplayContext.FIXED, light, overlay, ps, buf, level, amount);
            ps.m_85849_();
        }
    }

    /**
     * Multiplies each RGB channel and caps it at 255, dropping any alpha. For example, COLOR_GOLD
     * at 0.5 gives 0x715F29.
     */
    private static int scale(int color, float f) {
        int r = Math.min(255, Math.round(((color >> 16) & 0xFF) * f));
        int g = Math.min(255, Math.round(((color >> 8) & 0xFF) * f));
        int b = Math.min(255, Math.round((color & 0xFF) * f));
        return (r << 16) | (g << 8) | b;
    }

    /** One horizontal quad, emitted for both sides (normal up, then down). */
    private static void flat(PoseStack ps, VertexConsumer vc, int light, int overlay, int color,
                             float x0, float z0, float x1, float z1, float y) {
        // The quad is written twice: first with an up normal, then in reverse winding with a down
        // normal. This makes it visible from above and below.
        var last = ps.m_85850_();
        int r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
        Vector3f up = new Vector3f(0f, 1f, 0f);
        vertex(last, vc, x0, y, z0, r, g, b, light, overlay, up, 1f);
        vertex(last, vc, x0, y, z1, r, g, b, light, overlay, up, 1f);
        vertex(last, vc, x1, y, z1, r, g, b, light, overlay, up, 1f);
        vertex(last, vc, x1, y, z0, r, g, b, light, overlay, up, 1f);
        vertex(last, vc, x1, y, z0, r, g, b, light, overlay, up, -1f);
        vertex(last, vc, x1, y, z1, r, g, b, light, overlay, up, -1f);
        vertex(last, vc, x0, y, z1, r, g, b, light, overlay, up, -1f);
        vertex(last, vc, x0, y, z0, r, g, b, light, overlay, up, -1f);
    }

    /** The stock position+color+tex+overlay+light+normal format, with a signed normal. */
    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, float x, float y, float z,
                               int r, int g, int b, int light, int overlay, Vector3f normal, float sign) {
        // Alpha is always 255, so flat quads never blend.
        vc.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(r, g, b, 255)
                .m_7421_(0.5f, 0.5f) // centre of the white texture
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), normal.x() * sign, normal.y() * sign, normal.z() * sign)
                .m_5752_();
    }

    /**
     * The bounds come straight from the block entity.
     */
    public AABB getRenderBoundingBox(PokerTableBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    @Override
    public boolean m_5932_(PokerTableBlockEntity be) {
        return true;
    }

    public int m_142163_() {
        return 128;
    }
}
