/*
 * Draws the blackjack panel for a seated or watching player from the values held in
 * ClientBlackjackState. render calls draw once with paint off to measure the panel height, lets
 * HudLayout choose a scale and position from that height, then panel paints the background,
 * outline, flash and timer bar before calling draw again with paint on. Both passes of draw must
 * move the y cursor by the same amounts, or the measured height stops matching what is painted.
 * The remaining helpers build cards, arrows, fitted text and rounded shapes out of plain fill
 * calls.
 */
package com.zennotix.casino.client.hud;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.client.ClientBlackjackState;
import com.zennotix.casino.client.TurnAlert;
import com.zennotix.casino.client.screen.TableScreen;
import com.zennotix.casino.game.Card;
import com.zennotix.casino.net.S2CBlackjackStatePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * In-world blackjack HUD. Seated: the panel is centred at the top of the
 * screen. Watching: it is pinned to the configured screen corner.
 * Either way it is scaled down to fit the free space.
 */
public final class BlackjackHud {

    private BlackjackHud() {}

    /**
     * W is the unscaled panel width, and every x offset below is relative to it; MARGIN is both
     * the screen margin and the inset for the turn arrow.
     */
    private static final int W = 156, MARGIN = 6;
    /**
     * Colours are ARGB, so the 0xE6 alpha on C_GLASS leaves the background slightly see-through.
     */
    private static final int C_GLASS = 0xE6180A0E, C_GOLD = 0xFFD8B54A, C_GOLD_DIM = 0xFF6E5C28;
    private static final int C_TEXT = 0xFFEDE9E0, C_TEXT_DIM = 0xFFB89C94;
    private static final int C_CHIP = 0xFFF0C64B, C_RED = 0xFFE8574C, C_GREEN = 0xFF57D07A;
    private static final int C_EDGE = 0x44FFFFFF;

    public static void render(GuiGraphics gg) {
        Minecraft mc = Minecraft.getInstance();
        // Any open screen other than TableScreen hides the panel, so it still shows over the table
        // screen.
        if (mc.player == null || mc.options.hideGui
                || (mc.screen != null && !(mc.screen instanceof TableScreen))) return;
        if (!ClientBlackjackState.isSeated() && !ClientBlackjackState.isWatching()) return;
        // measure first, then paint at the fitted scale
        int h = draw(gg, 0, 0, false) + 4;
        float scale = HudLayout.fit(gg, W, h, MARGIN);
        // The position uses the scaled size because the translate below is applied before the
        // scale; the seated placement is top-centred and needs only the width.
        int[] at = ClientBlackjackState.isSeated()
                ? HudLayout.placeSeated(gg, Math.round(W * scale), MARGIN)
                : HudLayout.place(gg, Math.round(W * scale), Math.round(h * scale), MARGIN);
        gg.pose().pushPose();
        gg.pose().translate(at[0], at[1], 0f);
        gg.pose().scale(scale, scale, 1f);
        // The finally block always pops the pose, so the HUD parts drawn after this one never
        // inherit this translate and scale.
        try {
            panel(gg, 0, 0, h);
        } finally {
            gg.pose().popPose();
        }
    }

    private static void panel(GuiGraphics gg, int x, int y, int h) {
        roundRect(gg, x, y, W, h, C_GLASS);
        float flash = TurnAlert.strength();
        int edge = ClientBlackjackState.myTurn() ? C_GREEN : C_GOLD;
        roundOutline(gg, x, y, W, h, edge);
        if (flash > 0f) {
            // At strength 0.5 the inner ring gets alpha 100 and the outer ring 50, both in the
            // same RGB as C_GREEN.
            int alpha = (int) (flash * 200f);
            roundOutline(gg, x - 1, y - 1, W + 2, h + 2, (alpha << 24) | 0x57d07a);
            roundOutline(gg, x - 2, y - 2, W + 4, h + 4, ((alpha / 2) << 24) | 0x57d07a);
        }
        // The timer bar below is painted over this divider, one pixel taller than it.
        gg.fill(x + 8, y + 20, x + W - 8, y + 21, C_GOLD_DIM);
        int max = ClientBlackjackState.timerMax();
        if (max > 0 && ClientBlackjackState.timer() > 0 && !ClientBlackjackState.isWatching()) {
            // Example: timer 60 of max 200 gives ratio 0.3, which picks C_CHIP and a bar round(140
            // * 0.3) = 42 px wide.
            float ratio = Math.min(1f, ClientBlackjackState.timer() / (float) max);
            int bar = ratio > 0.5f ? C_GREEN : ratio > 0.2f ? C_CHIP : C_RED;
            gg.fill(x + 8, y + 20, x + 8 + Math.round((W - 16) * ratio), y + 22, bar);
        }
        draw(gg, x, y, true);
    }

    private static int draw(GuiGraphics gg, int x, int y, boolean paint) {
        var fr = Minecraft.getInstance().font;
        var phase = ClientBlackjackState.phase();
        boolean watching = ClientBlackjackState.isWatching();
        int lx = x + 8, lw = W - 16;
        // y2 is the running layout cursor, and each section adds a fixed height whether or not it
        // paints.
        int y2 = y + 6;

        if (paint) {
            gg.drawString(fr, Component.translatable("gui.kirriscasino.blackjack"), x + 8, y2, C_GOLD, false);
            String label = Component.translatable(watching ? "gui.kirriscasino.watching" : phaseKey(phase)).getString();
            int max = ClientBlackjackState.timerMax();
            int rightEdge = x + W - 8;
            if (!watching && max > 0 && ClientBlackjackState.timer() > 0) {
                float ratio = Math.min(1f, ClientBlackjackState.timer() / (float) max);
                int tint = ratio > 0.5f ? C_GREEN : ratio > 0.2f ? C_CHIP : C_RED;
                // ticks rounded up to whole seconds
                String secs = ((ClientBlackjackState.timer() + 19) / 20) + "s";
                gg.drawString(fr, secs, rightEdge - fr.width(secs), y2, tint, false);
                // The phase label must then end 5 px left of the seconds text.
                rightEdge -= fr.width(secs) + 5;
            }
            int startX = x + 12 + fr.width(Component.translatable("gui.kirriscasino.blackjack"));
            // The label is right-aligned but never starts left of startX, 4 px past the title, and
            // drawFit shrinks or cuts it to the width between.
            drawFit(gg, fr, label, Math.max(startX, rightEdge - fr.width(label)), y2, rightEdge - Math.max(startX, rightEdge - fr.width(label)), C_TEXT_DIM);
        }
        y2 += 18;

        // The dealer row exists only once the dealer holds cards: a 10 px label line over an 18 px
        // card row, 30 px in all.
        boolean dealt = ClientBlackjackState.dealerCards().length > 0;
        if (dealt) {
            if (paint) {
                gg.drawString(fr, Component.translatable("gui.kirriscasino.dealer", ClientBlackjackState.dealerVisibleValue()), x + 8, y2, C_TEXT_DIM, false);
                drawCards(gg, x + 8, y2 + 10, ClientBlackjackState.dealerCards(), ClientBlackjackState.holeHidden());
            }
            y2 += 30;
        }

        if (watching) {
            boolean showedAny = false;
            for (int i = 0; i < ClientBlackjackState.seats().size(); i++) {
                var sv = ClientBlackjackState.seats().get(i);
                // A seat with an empty name is skipped as unoccupied.
                if (sv.name().isEmpty()) continue;
                showedAny = true;
                boolean mine = ClientBlackjackState.turnSeat() == i;
                y2 = hand(gg, fr, x, lx, lw, y2, paint, sv.name(), sv.cards(), sv.bet(), sv.bet().getCount(),
                        mine && sv.activeHand() == 0);
                // The split hand is passed an empty name, which makes hand label it as the split
                // hand, and it shows splitBet instead of the main stack count.
                if (sv.hasSplit())
                    y2 = hand(gg, fr, x, lx, lw, y2, paint, "", sv.splitCards(), sv.bet(), sv.splitBet(),
                            mine && sv.activeHand() == 1);
            }
            // When no seat is occupied, a single idle line takes the place of the hands.
            if (!showedAny) {
                if (paint) gg.drawString(fr, Component.translatable("gui.kirriscasino.phase_idle"), x + 8, y2, C_TEXT_DIM, false);
                y2 += 12;
            }
        } else {
            var me = ClientBlackjackState.seat(ClientBlackjackState.mySeat());
            // A missing seat is treated as an empty hand, so the hand row is skipped.
            byte[] mine = me == null ? new byte[0] : me.cards();
            boolean myTurn = ClientBlackjackState.myTurn();
            int total = ClientBlackjackState.handValue(mine);

            if (mine.length > 0) {
                if (paint) {
                    // The arrow marks the main hand only when there is a split; a single hand gets
                    // no arrow.
                    boolean active = myTurn && me != null && me.hasSplit() && me.activeHand() == 0;
                    gg.drawString(fr, Component.translatable("gui.kirriscasino.your_hand", total), lx, y2, valueColor(total), false);
                    if (active) arrow(gg, x + W - MARGIN - 8, y2);
                    drawCards(gg, lx, y2 + 10, mine, false);
                }
                y2 += 30;
            }
            if (me != null && me.hasSplit()) {
                int sTotal = ClientBlackjackState.handValue(me.splitCards());
                if (paint) {
                    gg.drawString(fr, Component.translatable("gui.kirriscasino.split_hand", sTotal), lx, y2, valueColor(sTotal), false);
                    if (myTurn && me.activeHand() == 1) arrow(gg, x + W - MARGIN - 8, y2);
                    drawCards(gg, lx, y2 + 10, me.splitCards(), false);
                }
                y2 += 30;
            }

            if (paint) {
                var bet = me == null ? ItemStack.EMPTY : me.bet();
                if (bet.isEmpty()) {
                    gg.drawString(fr, Component.translatable("gui.kirriscasino.no_bet"), lx, y2, C_TEXT_DIM, false);
                } else {
                    // The item icon is drawn 4 px above the text line so it lines up with the
                    // amount text beside it.
                    gg.renderItem(bet, lx, y2 - 4);
                    // Example: bet 5, split bet 5 and insurance 2 give "x5 + x5 (+2)".
                    String amt = "x" + bet.getCount()
                            + (me.hasSplit() ? " + x" + me.splitBet() : "")
                            + (me.insurance() > 0 ? " (+" + me.insurance() + ")" : "");
                    gg.drawString(fr, amt, lx + 18, y2, C_CHIP, false);
                }
                String chips = Component.translatable("gui.kirriscasino.chip_amount", ClientBlackjackState.chipAmount()).getString();
                gg.drawString(fr, chips, x + W - 8 - fr.width(chips), y2, C_CHIP, false);
            }
            // The bet row's 14 px is added outside the paint check so that the measuring pass
            // counts it too.
            y2 += 14;
        }

        if (paint) gg.fill(x + 8, y2 - 3, x + W - 8, y2 - 2, C_EDGE);
        // Each control line adds 10 px; the list can be empty, which leaves only the separator.
        for (var line : controls(phase, watching)) {
            if (paint) drawFit(gg, fr, line.getString(), lx, y2, lw, C_TEXT_DIM);
            y2 += 10;
        }
        return y2;
    }

    /**
     * Paints one watched hand as a name and value line, truncated to 96 px, then its cards, and
     * returns the cursor moved down 30 px.
     */
    private static int hand(GuiGraphics gg, Font fr, int x, int lx, int lw, int y2, boolean paint,
                            String name, byte[] cs, ItemStack chip, int amt, boolean active) {
        if (paint) {
            int v = ClientBlackjackState.handValue(cs);
            drawFit(gg, fr, name.isEmpty()
                    ? Component.translatable("gui.kirriscasino.split_hand", v).getString()
                    : name + ": " + v, lx, y2, 96, active ? C_GREEN : valueColor(v));
            if (active) arrow(gg, x + W - MARGIN - 8, y2);
            // The chip count sits left of the arrow spot and appears only when there is a positive
            // amount and a non-empty stack.
            if (amt > 0 && !chip.isEmpty()) {
                String w = "x" + amt;
                gg.drawString(fr, w, x + W - MARGIN - 14 - fr.width(w), y2, C_CHIP, false);
            }
            drawCards(gg, lx, y2 + 10, cs, false);
        }
        return y2 + 30;
    }

    /**
     * A bust (over 21) shows red, exactly 21 green, and any other total the normal text colour.
     */
    private static int valueColor(int total) {
        return total > 21 ? C_RED : total == 21 ? C_GREEN : C_TEXT;
    }

    /**
     * Builds the footer lines: spectators get one fixed line; a seated player gets a wait-for line
     * while another occupied seat holds the turn, plus a button hint unless the table screen is
     * open.
     */
    private static List<Component> controls(BlackjackTableBlockEntity.Phase phase, boolean watching) {
        var lines = new ArrayList<Component>(2);
        if (watching) {
            lines.add(Component.translatable("gui.kirriscasino.ctrl_watching"));
            return lines;
        }
        if (!ClientBlackjackState.myTurn() && phase == BlackjackTableBlockEntity.Phase.PLAYER_TURN) {
            var ts = ClientBlackjackState.seat(ClientBlackjackState.turnSeat());
            if (ts != null && !ts.name().isEmpty())
                lines.add(Component.translatable("gui.kirriscasino.ctrl_wait_for", ts.name()));
        }
        if (!(Minecraft.getInstance().screen instanceof TableScreen))
            lines.add(Component.translatable("gui.kirriscasino.hint_buttons"));
        return lines;
    }

    private static String phaseKey(BlackjackTableBlockEntity.Phase p) {
        return switch (p) {
            case BETTING      -> "gui.kirriscasino.phase_betting";
            case DEALING      -> "gui.kirriscasino.phase_dealing";
            case INSURANCE    -> "gui.kirriscasino.phase_insurance";
            case PLAYER_TURN  -> "gui.kirriscasino.phase_turn";
            case DEALER_TURN  -> "gui.kirriscasino.phase_dealer";
            case PAYOUT       -> "gui.kirriscasino.phase_payout";
            // Any phase not listed, including idle, falls back to the idle label.
            default           -> "gui.kirriscasino.phase_idle";
        };
    }

    /**
     * Three columns 6, 4 and 2 px tall, stepping leftward, make a small triangle pointing left.
     */
    private static void arrow(GuiGraphics gg, int x, int y) {
        gg.fill(x + 4, y + 1, x + 5, y + 7, C_GREEN);
        gg.fill(x + 3, y + 2, x + 4, y + 6, C_GREEN);
        gg.fill(x + 2, y + 3, x + 3, y + 5, C_GREEN);
    }

    private static void drawCards(GuiGraphics gg, int x, int y, byte[] ids, boolean hideSecond) {
        var fr = Minecraft.getInstance().font;
        int cx = x;
        for (int i = 0; i < ids.length; i++) {
            // Only the second card can be hidden, which is how the dealer's hole card is shown
            // face down.
            boolean facedown = hideSecond && i == 1;
            if (facedown) {
                miniCard(gg, cx, y, 0xFF8C2020, true);
            } else {
                int id = ids[i];
                miniCard(gg, cx, y, 0xFFF2EFE6, false);
                int c = Card.isRed(id) ? 0xFFC0181F : 0xFF161616;
                String r = Card.rankLabel(id);
                // The rank is centred in the 14 px card, and a 4 px square in the same colour sits
                // below it.
                gg.drawString(fr, r, cx + (14 - fr.width(r)) / 2, y + 2, c, false);
                gg.fill(cx + 5, y + 11, cx + 9, y + 15, c);
            }
            cx += 16;
            // Cards step 16 px, a 14 px card plus a 2 px gap, and drawing stops once the next card
            // would pass x + W - 16. Starting at a panel offset of 8, that allows cards at 8
            // through 120, so at most 8.
            if (cx + 14 > x + W - 16) break;
        }
    }

    private static void miniCard(GuiGraphics gg, int x, int y, int color, boolean back) {
        roundRect(gg, x, y, 14, 18, color);
        roundOutline(gg, x, y, 14, 18, back ? C_GOLD : 0xFF2A2A2A);
    }

    /**
     * Text that fits is drawn as is; otherwise it is scaled down to no less than 0.6. Example: 200
     * px of text in maxW 100 gives a scale of 0.6, and since 120 px is still too wide, it is cut
     * to the prefix that fits in 166 px before scaling.
     */
    private static void drawFit(GuiGraphics gg, Font fr, String s, int x, int y, int maxW, int color) {
        int width = fr.width(s);
        if (width <= maxW) {
            gg.drawString(fr, s, x, y, color, false);
            return;
        }
        float sc = Math.max(0.6f, maxW / (float) width);
        String out = width * sc > maxW ? fr.plainSubstrByWidth(s, (int) (maxW / sc)) : s;
        gg.pose().pushPose();
        // The (1 - sc) * 4 offset shifts the shrunken text down so it stays near the middle of the
        // full-size line.
        gg.pose().translate(x, y + (1f - sc) * 4f, 0);
        gg.pose().scale(sc, sc, 1f);
        gg.drawString(fr, out, 0, 0, color, false);
        gg.pose().popPose();
    }

    private static void roundRect(GuiGraphics gg, int x, int y, int w, int h, int color) {
        // The two rounded rows at each end need at least 5 rows of height, so smaller or
        // zero-sized boxes are not drawn.
        if (w <= 0 || h <= 4) return;
        gg.fill(x + 2, y, x + w - 2, y + 1, color);
        gg.fill(x + 1, y + 1, x + w - 1, y + 2, color);
        gg.fill(x, y + 2, x + w, y + h - 2, color);
        gg.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, color);
        gg.fill(x + 2, y + h - 1, x + w - 2, y + h, color);
    }

    /**
     * Draws a one-pixel border whose corners are cut by two pixels, with a single pixel at each
     * corner to round the step.
     */
    private static void roundOutline(GuiGraphics gg, int x, int y, int w, int h, int color) {
        gg.fill(x + 2, y, x + w - 2, y + 1, color);
        gg.fill(x + 2, y + h - 1, x + w - 2, y + h, color);
        gg.fill(x, y + 2, x + 1, y + h - 2, color);
        gg.fill(x + w - 1, y + 2, x + w, y + h - 2, color);
        gg.fill(x + 1, y + 1, x + 2, y + 2, color);
        gg.fill(x + w - 2, y + 1, x + w - 1, y + 2, color);
        gg.fill(x + 1, y + h - 2, x + 2, y + h - 1, color);
        gg.fill(x + w - 2, y + h - 2, x + w - 1, y + h - 1, color);
    }
}
