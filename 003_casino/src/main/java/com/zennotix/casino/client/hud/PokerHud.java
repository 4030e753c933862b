/*
 * Draws the Texas Hold'em side panel from the latest poker state held in ClientPokerState, for a
 * seated player or a spectator. render decides whether anything is shown and picks the seat to
 * describe; draw sizes the panel, asks HudLayout for a scale and position, and applies them
 * through the pose stack. body then lays everything out top to bottom in unscaled coordinates:
 * header, board, pot row, hole cards, seat rows, timer and hints. The height computed in draw must
 * match the vertical steps taken in body.
 */
package com.zennotix.casino.client.hud;

import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.client.ClientPokerState;
import com.zennotix.casino.client.StakeAppearance;
import com.zennotix.casino.client.TurnAlert;
import com.zennotix.casino.client.render.CardArt;
import com.zennotix.casino.client.screen.Glass;
import com.zennotix.casino.client.screen.TableScreen;
import com.zennotix.casino.game.PokerHands;
import com.zennotix.casino.game.SettlementText;
import com.zennotix.casino.net.S2CPokerStatePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * HUD panel for Texas Hold'em.
 *
 * <p>Mirrors the client's {@link S2CPokerStatePacket}: the five community cards, the prize or
 * pot size, the current call, the local hole cards and stack, seat rows, the timer bar and a
 * compact control footer.
 */
public final class PokerHud {

    /**
     * Unscaled panel width; all layout in body uses it, and the fitted scale is applied afterwards
     * through the pose stack.
     */
    private static final int W = 178;
    private static final int MARGIN = 6;
    private static final int PAD = 8;
    private static final int CARD_W = 20;
    private static final int CARD_H = 28;
    private static final int CARD_GAP = 4;

    /**
     * Colours are ARGB, with the top byte as alpha; the translucent ones tint what lies beneath
     * them.
     */
    private static final int C_GLASS = 0xE6180A0E;
    private static final int C_GOLD = 0xFFD8B54A;
    private static final int C_GOLD_DIM = 0xFF6E5C28;
    private static final int C_TEXT = 0xFFEDE9E0;
    private static final int C_TEXT_DIM = 0xFFB89C94;
    private static final int C_CHIP = 0xFFF0C64B;
    private static final int C_RED = 0xFFE8574C;
    private static final int C_GREEN = 0xFF57D07A;
    private static final int C_EDGE = 0x44FFFFFF;
    private static final int C_SLOT = 0x66000000;
    private static final int C_ROW_TURN = 0x33D8B54A;
    private static final int C_ROW_WIN = 0x3357D07A;

    /** Placeholder shown while the player is watching but has no seat. */
    private static final S2CPokerStatePacket.SeatView SPECTATOR = new S2CPokerStatePacket.SeatView(
            "", 0, 0, 0, 0, new byte[]{-2, -2}, 0, -1, -1);

    /**
     * Only static methods are used, so the class is never instantiated.
     */
    private PokerHud() {
    }

    /** Draws the poker panel in the top-right corner of the screen. */
    public static void render(GuiGraphics gfx) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Hidden behind any screen other than the table screen.
        if (mc.f_91080_ != null && !(mc.f_91080_ instanceof TableScreen)) return;
        S2CPokerStatePacket state = ClientPokerState.state();
        S2CPokerStatePacket.SeatView me = ClientPokerState.me();
        // Seated players get their own seat. Spectators get a placeholder seat; anyone else
        // sees nothing.
        if (state == null) return;
        // With no own seat, only a watching client gets a panel, described through the placeholder
        // seat.
        if (me == null) {
            if (!ClientPokerState.isWatching()) return;
            me = SPECTATOR;
        }

        Font font = mc.f_91062_;
        int x = gfx.m_280182_() - W - MARGIN;
        int y = MARGIN;
        draw(gfx, font, state, me, x, y);
    }

    private static void draw(GuiGraphics gfx, Font font, S2CPokerStatePacket state,
            S2CPokerStatePacket.SeatView me, int x, int y) {
        PokerTableBlockEntity.Phase phase = ClientPokerState.phase();
        boolean myTurn = ClientPokerState.myTurn();
        // Identity comparison: only the single placeholder instance counts as watching, even if a
        // real seat held equal values.
        boolean watching = me == SPECTATOR;
        // Only these phases show a timer bar, which also makes the panel 8 px taller rather than
        // 4.
        boolean timed = phase == PokerTableBlockEntity.Phase.ANTE
                || phase == PokerTableBlockEntity.Phase.REGISTER
                || phase == PokerTableBlockEntity.Phase.BETTING;

        // Rows for occupied seats and seats still in the hand.
        List<Integer> rows = new ArrayList<>();
        // Seat indices are kept, not the seats, so each row can be matched against turnSeat,
        // button and mySeat.
        for (int i = 0; i < state.seats().size(); i++) {
            S2CPokerStatePacket.SeatView seat = state.seats().get(i);
            if (seat.occupied() || seat.inHand()) rows.add(i);
        }
        // A spectator gets one fixed line in place of the computed hints.
        List<Component> controls = me == SPECTATOR
                ? List.of(Component.m_237115_("gui.kirriscasino.ctrl_watching"))
                : controls(state, me, phase, myTurn);
        // 105 is where body reaches the seat rows (6 header, 16 to the board, 34 board, 14 pot
        // row, 1, 33 hole cards, 1), followed by 11 per row, a 2 px gap, the timer or separator,
        // 10 per hint and 4 px of bottom padding. Three rows, a timed phase and one hint give
        // 105+33+2+8+10+4 = 162.
        int h = 105 + rows.size() * 11 + 2 + (timed ? 8 : 4) + controls.size() * 10 + 4;
        // Shrink the panel so it fits on the screen.
        float s = HudLayout.fit(gfx, W, h, MARGIN);
        // Seated players use the seated placement; spectators the general one.
        int[] at = me != SPECTATOR
                ? HudLayout.placeSeated(gfx, Math.round(W * s), MARGIN)
                : HudLayout.place(gfx, Math.round(W * s), Math.round(h * s), MARGIN);
        // Translate and then scale, so body can draw at 0,0 in unscaled units; the finally block
        // pops the pose even when drawing throws, keeping the stack balanced.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(at[0], at[1], 0);
        gfx.m_280168_().m_85841_(s, s, 1f);
        try {
            body(gfx, font, state, me, 0, 0, h, rows, controls, phase, myTurn, watching, timed);
        } finally {
            gfx.m_280168_().m_85849_();
        }
    }

    private static void body(GuiGraphics gfx, Font font, S2CPokerStatePacket state,
            S2CPokerStatePacket.SeatView me, int x, int y, int h, List<Integer> rows,
            List<Component> controls, PokerTableBlockEntity.Phase phase, boolean myTurn,
            boolean watching, boolean timed) {
        Glass.panel(gfx, x, y, W, h, 7f);
        // The border turns solid green while it is the local player's turn.
        int edge = myTurn ? C_GREEN : 0x99E3C46A;
        Glass.stroke(gfx, x, y, W, h, 7f, 1f, edge);
        // Green glow around the panel while the turn alert is active.
        float pulse = TurnAlert.strength();
        if (pulse > 0f) {
            // The alert strength becomes the alpha of two green rings; a strength of 0.5 gives
            // alpha 100 on the inner ring and 50 on the outer one.
            int glow = (int) (pulse * 200f);
            roundOutline(gfx, x - 1, y - 1, W + 2, h + 2, (glow << 24) | (C_GREEN & 0xFFFFFF));
            roundOutline(gfx, x - 2, y - 2, W + 4, h + 4,
                    ((glow / 2) << 24) | (C_GREEN & 0xFFFFFF));
        }
        int rx = x + PAD;
        int rw = W - 2 * PAD;
        int ry = y + 6;

        // --- Top: title + phase ---
        gfx.m_280614_(font, Component.m_237115_(state.tournament() > 0
                        ? "gui.kirriscasino.poker_tournament" : "gui.kirriscasino.poker"),
                rx, ry, C_GOLD, false);
        // Right-hand label precedence: watching, then my turn, then the phase or street name.
        String right = Component.m_237115_(watching ? "gui.kirriscasino.watching"
                : myTurn ? "gui.kirriscasino.phase_turn" : phaseKey(phase, state.street())).getString();
        // Right-aligned by subtracting the text width from the inner right edge.
        gfx.m_280056_(font, right, x + W - PAD - font.m_92895_(right), ry,
                myTurn ? C_GREEN : C_TEXT_DIM, false);
        gfx.m_280509_(rx, y + 18, x + W - PAD, y + 19, C_GOLD_DIM);
        ry = y + 22;

        // --- Board: five fixed slots ---
        int highlight = phase == PokerTableBlockEntity.Phase.SHOWDOWN && me.revealed()
                ? myBestMask(state, me) : 0;
        // Five 20 px cards and four 4 px gaps make 116 px, so bx sits (178-116)/2 = 31 px in from
        // the panel edge.
        int boardW = 5 * CARD_W + 4 * CARD_GAP;
        int bx = x + (W - boardW) / 2;
        for (int i = 0; i < 5; i++) {
            drawCard(gfx, font, bx + i * (CARD_W + CARD_GAP), ry, state.board()[i], false,
                    (highlight & (1 << (i + 2))) != 0);
        }
        ry += 34;

        // --- Material, prize or pot, and call/blind ---
        int px = rx;
        // The stake icon is drawn only when this check passes, and it shifts the pot text 18 px to
        // the right.
        if (!state.material().m_41619_()) {
            StakeAppearance.draw(gfx, state.material(), rx - 1, ry - 4);
            px += 18;
        }
        // Tournament mode 1 shows the prize; every other mode shows the pot.
        gfx.m_280614_(font, state.tournament() == 1
                        ? Component.m_237110_("gui.kirriscasino.poker_prize", state.prize())
                        : Component.m_237110_("gui.kirriscasino.poker_pot", state.pot()),
                px, ry, C_CHIP, false);
        // Only one right-hand figure appears: the amount to call for a live player during betting,
        // otherwise the blinds in mode 2 (a blind of 50 shows 25 and 50), the ante taken from
        // blind in mode 1, or a positive cash ante.
        if (phase == PokerTableBlockEntity.Phase.BETTING && me.inHand() && !me.folded()) {
            int call = ClientPokerState.toCall();
            String txt = Component.m_237110_("gui.kirriscasino.poker_to_call", call).getString();
            drawFit(gfx, font, txt, x + W - PAD, ry, 70, call > 0 ? C_RED : C_TEXT_DIM, true);
        } else if (state.tournament() == 2) {
            String txt = Component.m_237110_("gui.kirriscasino.poker_blinds",
                    state.blind() / 2, state.blind()).getString();
            drawFit(gfx, font, txt, x + W - PAD, ry, 70, C_TEXT_DIM, true);
        } else if (state.tournament() == 1) {
            String txt = Component.m_237110_("gui.kirriscasino.poker_ante", state.blind())
                    .getString();
            drawFit(gfx, font, txt, x + W - PAD, ry, 70, C_TEXT_DIM, true);
        } else if (state.ante() > 0) {
            String txt = Component.m_237110_("gui.kirriscasino.poker_ante", state.ante()).getString();
            drawFit(gfx, font, txt, x + W - PAD, ry, 70, C_TEXT_DIM, true);
        }
        ry += 14;
        gfx.m_280509_(rx, ry - 3, x + W - PAD, ry - 2, C_EDGE);
        ry++;

        // --- The local hole cards, hand status and stack ---
        boolean folded = me.folded();
        // The spectator placeholder's -2 codes make these draw as empty slots.
        drawCard(gfx, font, rx, ry, me.cards()[0], folded, (highlight & 1) != 0);
        drawCard(gfx, font, rx + CARD_W + CARD_GAP, ry, me.cards()[1], folded, (highlight & 2) != 0);
        // The text column starts 52 px in from rx, which leaves tw = 110 px before the right
        // padding.
        int tx = rx + 2 * CARD_W + CARD_GAP + 8;
        int tw = x + W - PAD - tx;
        int score = ClientPokerState.myScore();
        String status;
        int sc = C_TEXT;
        // Status precedence: folded, then a known hand score named by its category, then in hand,
        // then out; categories of 1 and above are drawn in gold.
        if (me.folded()) {
            status = Component.m_237115_("gui.kirriscasino.poker_act_fold").getString();
            sc = C_TEXT_DIM;
        } else if (score >= 0) {
            status = Component.m_237115_("poker.kirriscasino.hand_" + PokerHands.category(score)).getString();
            sc = PokerHands.category(score) >= 1 ? C_GOLD : C_TEXT;
        } else if (me.inHand()) {
            status = Component.m_237115_("gui.kirriscasino.poker_in").getString();
            sc = C_GREEN;
        } else {
            status = Component.m_237115_("gui.kirriscasino.poker_out").getString();
            sc = C_TEXT_DIM;
        }
        drawFit(gfx, font, status, tx, ry + 2, tw, sc, false);
        if (!watching) {
            // The label is chosen by the sign of the seat's stack, while the amount shown is
            // myStack from the state.
            String st = Component.m_237110_(me.stack() >= 0
                            ? "gui.kirriscasino.poker_chips" : "gui.kirriscasino.slot_credit", state.myStack())
                    .getString();
            drawFit(gfx, font, st, tx, ry + 13, tw, C_TEXT_DIM, false);
        }
        ry += CARD_H + 5;
        gfx.m_280509_(rx, ry - 2, x + W - PAD, ry - 1, C_EDGE);
        ry++;

        // --- Seat roster ---
        for (int i : rows) {
            drawSeatRow(gfx, font, state, i, x, ry, phase);
            ry += 11;
        }
        ry += 2;

        // --- Timer bar (timed phases only) + control footer ---
        if (timed) {
            int barW = W - 2 * PAD;
            // A timerMax of 0 or less gives an empty bar, and the fraction is capped at 1. For
            // example, a timer of 30 out of 200 gives 0.15, a red bar round(162 * 0.15) = 24 px
            // wide.
            float frac = state.timerMax() <= 0 ? 0f
                    : Math.min(1f, (float) ClientPokerState.timer() / state.timerMax());
            int col = !myTurn ? C_GOLD_DIM : frac < 0.25f ? C_RED : C_GREEN;
            gfx.m_280509_(rx, ry, rx + barW, ry + 3, C_SLOT);
            gfx.m_280509_(rx, ry, rx + Math.round(barW * frac), ry + 3, col);
            ry += 8;
        } else {
            // Outside timed phases a 1 px separator replaces the bar, using 4 px rather than 8.
            gfx.m_280509_(rx, ry, x + W - PAD, ry + 1, C_EDGE);
            ry += 4;
        }
        for (Component c : controls) {
            drawFit(gfx, font, c.getString(), rx, ry, rw, C_TEXT_DIM, false);
            ry += 10;
        }
    }

    private static void drawSeatRow(GuiGraphics gfx, Font font, S2CPokerStatePacket state, int i,
            int x, int ry, PokerTableBlockEntity.Phase phase) {
        S2CPokerStatePacket.SeatView seat = state.seats().get(i);
        // The turn marker appears only during betting, and at showdown a winner's green row takes
        // priority over it.
        boolean turn = phase == PokerTableBlockEntity.Phase.BETTING && state.turnSeat() == i;
        boolean won = phase == PokerTableBlockEntity.Phase.SHOWDOWN && seat.winner();
        boolean out = !seat.inHand() || seat.folded();
        if (won) {
            gfx.m_280509_(x + 4, ry - 1, x + W - 4, ry + 9, C_ROW_WIN);
        } else if (turn) {
            gfx.m_280509_(x + 4, ry - 1, x + W - 4, ry + 9, C_ROW_TURN);
            // Three gold columns of heights 6, 4 and 2 form a small arrow at the left edge of the
            // row.
            gfx.m_280509_(x + 5, ry + 1, x + 6, ry + 7, C_GOLD);
            gfx.m_280509_(x + 6, ry + 2, x + 7, ry + 6, C_GOLD);
            gfx.m_280509_(x + 7, ry + 3, x + 8, ry + 5, C_GOLD);
        }
        int nx = x + PAD + 2;
        // Current dealer button.
        if (state.button() == i && phase != PokerTableBlockEntity.Phase.IDLE
                && phase != PokerTableBlockEntity.Phase.ANTE) {
            roundRect(gfx, nx, ry - 1, 9, 9, 0xFFF2EFE6);
            gfx.m_280056_(font, "D", nx + 2, ry, 0xFF161616, false);
        }
        // The name column moves 12 px whether or not the button was drawn, so names stay aligned.
        nx += 12;
        // Seat 5 is the dealer.
        String name = i == 5 ? Component.m_237115_("entity.kirriscasino.dealer").getString() : seat.name();
        // A non-negative stack is appended to the name.
        if (seat.stack() >= 0) name += " " + seat.stack();
        int nameColor = out ? C_TEXT_DIM : (i == state.mySeat() ? C_GOLD : C_TEXT);
        drawFit(gfx, font, name, nx, ry, 62, nameColor, false);

        String st;
        int sc = C_TEXT_DIM;
        // Right-column precedence: winner payout, registration state, not in hand, folded, hand
        // category, all-in with the committed amount, then the last action.
        if (won) {
            // The winner text is built from the amount won and the amount committed, with the hand
            // name in front when a category is known.
            st = SettlementText.pokerHud(seat.won(), seat.committed());
            if (seat.category() >= 0) {
                st = Component.m_237115_("poker.kirriscasino.hand_" + seat.category()).getString()
                        + " " + st;
            }
            sc = C_GREEN;
        } else if (phase == PokerTableBlockEntity.Phase.REGISTER) {
            st = Component.m_237115_(seat.stack() >= 0 ? "gui.kirriscasino.poker_in"
                    : "gui.kirriscasino.poker_out").getString();
            sc = seat.stack() >= 0 ? C_GREEN : C_TEXT_DIM;
        } else if (!seat.inHand()) {
            st = "-";
        } else if (seat.folded()) {
            st = Component.m_237115_("gui.kirriscasino.poker_act_fold").getString();
        } else if (seat.category() >= 0) {
            st = Component.m_237115_("poker.kirriscasino.hand_" + seat.category()).getString();
            sc = C_TEXT;
        } else if (seat.allIn()) {
            st = Component.m_237115_("gui.kirriscasino.poker_act_allin").getString()
                    + " " + seat.committed();
            sc = C_RED;
        } else {
            // Action codes 1 to 6 map to labels, and any other code gives an empty label. A code
            // of 4 with a street bet of 40 shows the raise label followed by " 40" in chip colour.
            String actionKey = actionKey(seat.action());
            st = actionKey == null ? "" : Component.m_237115_(actionKey).getString();
            if (seat.streetBet() > 0) {
                st = (st.isEmpty() ? "" : st + " ") + seat.streetBet();
                sc = C_CHIP;
            } else if (phase == PokerTableBlockEntity.Phase.ANTE) {
                st = Component.m_237115_("gui.kirriscasino.poker_in").getString();
                sc = C_GREEN;
            }
        }
        drawFit(gfx, font, st, x + W - PAD, ry, 80, sc, true);
    }

    // ------------------------------------------------------------ controls

    private static List<Component> controls(S2CPokerStatePacket state, S2CPokerStatePacket.SeatView me,
            PokerTableBlockEntity.Phase phase, boolean myTurn) {
        // Sized for the two hints at most.
        List<Component> c = new ArrayList<>(2);
        // While idle and outside a hand, hint at choosing the stake material.
        if (phase == PokerTableBlockEntity.Phase.IDLE && !me.inHand()) {
            c.add(Component.m_237115_("gui.kirriscasino.poker_ctrl_material"));
        }
        // The button hint is only shown outside the table screen.
        if (!(Minecraft.m_91087_().f_91080_ instanceof TableScreen)) {
            c.add(Component.m_237115_("gui.kirriscasino.hint_buttons"));
        }
        return c;
    }

    private static String phaseKey(PokerTableBlockEntity.Phase phase, int street) {
        return switch (phase) {
            case REGISTER -> "gui.kirriscasino.poker_phase_register";
            case ANTE -> "gui.kirriscasino.poker_phase_ante";
            case DEALING -> "gui.kirriscasino.phase_dealing";
            // The street number is clamped to 0..3 so the key always exists; a value of 5 becomes
            // 3.
            case BETTING -> "gui.kirriscasino.poker_street_" + Math.max(0, Math.min(3, street));
            // In the board phase the label is one street ahead, so street 1 shows street_2.
            case BOARD -> "gui.kirriscasino.poker_street_" + Math.max(0, Math.min(3, street + 1));
            case SHOWDOWN -> "gui.kirriscasino.poker_phase_showdown";
            default -> "gui.kirriscasino.phase_idle";
        };
    }

    private static String actionKey(int action) {
        return switch (action) {
            case 1 -> "gui.kirriscasino.poker_act_check";
            case 2 -> "gui.kirriscasino.poker_act_call";
            case 3 -> "gui.kirriscasino.poker_act_bet";
            case 4 -> "gui.kirriscasino.poker_act_raise";
            case 5 -> "gui.kirriscasino.poker_act_fold";
            case 6 -> "gui.kirriscasino.poker_act_allin";
            default -> null;
        };
    }

    /** Bit mask (bits 0..6) of the cards making the best hand, for highlighting at showdown. */
    private static int myBestMask(S2CPokerStatePacket state, S2CPokerStatePacket.SeatView me) {
        // Any hidden (negative) hole or board card means no highlight is drawn.
        if (me.cards()[0] < 0 || me.cards()[1] < 0) return 0;
        // The array order fixes the mask layout: hole cards at indices 0 and 1, board cards at
        // indices 2 to 6.
        int[] seven = new int[7];
        seven[0] = me.cards()[0];
        seven[1] = me.cards()[1];
        for (int i = 0; i < 5; i++) {
            if (state.board()[i] < 0) return 0;
            seven[i + 2] = state.board()[i];
        }
        return PokerHands.bestMask(seven, 7);
    }

    // ---------------------------------------------------------------- card

    private static void drawCard(GuiGraphics gfx, Font font, int x, int y, int code, boolean dim,
            boolean highlight) {
        // -2 marks an empty slot; any other negative code is drawn face down.
        if (code == -2) {
            // Empty card slot.
            roundRect(gfx, x, y, CARD_W, CARD_H, C_SLOT);
            roundOutline(gfx, x, y, CARD_W, CARD_H, C_EDGE);
        } else {
            // The gold ring and the dark folded overlay apply only to face-up cards.
            if (highlight && code >= 0) {
                roundOutline(gfx, x - 1, y - 1, CARD_W + 2, CARD_H + 2, C_GOLD);
            }
            // Negative codes are drawn face down.
            CardArt.blit(gfx, x, y, CARD_W, CARD_H, code, code < 0);
            if (dim && code >= 0) roundRect(gfx, x, y, CARD_W, CARD_H, 0xA0180A0E);
        }
    }

    // ------------------------------------------------------------- helpers

    /** Draws a string so it never runs past {@code maxW}: first by shrinking, then by cutting.
     *  Shrink is capped so small text stays legible. */
    private static void drawFit(GuiGraphics gfx, Font font, String s, int x, int y, int maxW,
                                int color, boolean rightAligned) {
        // Empty strings draw nothing and take no pose push.
        if (s.isEmpty()) return;
        int w = font.m_92895_(s);
        // When it fits, the text is drawn at full size, and for right alignment x is the column's
        // right edge.
        if (w <= maxW) {
            gfx.m_280056_(font, s, rightAligned ? x - w : x, y, color, false);
            return;
        }
        // Прислонён к правому краю — x это правая граница колонки.
        // Уменьшаем до 60% — ниже совсем мелко, тогда лучше обрезать.
        float scale = Math.max(0.6f, maxW / (float) w);
        String cut = s;
        if (w * scale > maxW) {
            // The string is trimmed to maxW / scale unscaled pixels, about 116 for a 70 px column,
            // and then measured again so the right alignment uses the cut width.
            cut = font.m_92834_(s, (int) (maxW / scale));
            w = font.m_92895_(cut);
        }
        float drawnW = w * scale;
        gfx.m_280168_().m_85836_();
        // The shrunk text is moved down by (1 - scale) * 4, so at 0.6 it drops 1.6 px and stays
        // roughly centred on the full-size line.
        gfx.m_280168_().m_252880_(rightAligned ? x - drawnW : x, y + (1f - scale) * 4f, 0);
        gfx.m_280168_().m_85841_(scale, scale, 1f);
        gfx.m_280056_(font, cut, 0, 0, color, false);
        gfx.m_280168_().m_85849_();
    }

    private static void roundRect(GuiGraphics gfx, int x, int y, int w, int h, int color) {
        // The corner radius is min(3, half of the shorter side): a 20x28 card gets 3, and a 4x4
        // box gets 2.
        Glass.round(gfx, x, y, w, h, Math.min(3f, Math.min(w, h) / 2f), color);
    }

    /** Thin rounded ring (1px). */
    private static void roundOutline(GuiGraphics gfx, int x, int y, int w, int h, int color) {
        Glass.stroke(gfx, x, y, w, h, Math.min(3f, Math.min(w, h) / 2f), 1f, color);
    }
}
