/*
 * Draws the poker table's heads-up panel from the latest state packet held in ClientPokerState,
 * either for the local seat or, when only watching, for a placeholder seat with two empty card
 * slots. render checks whether the panel should show at all. draw then totals the panel height
 * from the seat rows and hint lines, gets a scale and position from HudLayout, and hands off to
 * body under a translated and scaled pose. body paints from top to bottom with a running cursor
 * whose steps must add up to the same height total. At showdown, a bit mask from PokerHands
 * outlines the cards that make up the local player's best hand.
 */
package com.zennotix.casino.client.hud;

import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.client.ClientPokerState;
import com.zennotix.casino.client.TurnAlert;
import com.zennotix.casino.client.render.CardArt;
import com.zennotix.casino.client.screen.Glass;
import com.zennotix.casino.client.screen.TableScreen;
import com.zennotix.casino.game.PokerHands;
import com.zennotix.casino.net.S2CPokerStatePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * 扑克桌 HUD：公共牌、底池、己方手牌与牌型、座位列表、计时条与操作提示；旁观时以空座位视图显示。
 */
public final class PokerHud {

	/**
	 * Panel width in unscaled pixels; every horizontal position is laid out against it, and the
	 * HUD scale is applied afterwards through the pose.
	 */
	private static final int W = 178;
	private static final int MARGIN = 6;
	private static final int PAD = 8;
	private static final int CARD_W = 20;
	private static final int CARD_H = 28;
	private static final int CARD_GAP = 4;

	/**
	 * Colours are ARGB with alpha in the top byte, so the 0x33 and 0x44 row and edge colours are
	 * translucent overlays.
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

	// 旁观者使用的空座位视图（两张空牌位）
	private static final S2CPokerStatePacket.SeatView SPECTATOR =
			new S2CPokerStatePacket.SeatView("", 0, 0, 0, 0, new byte[]{-2, -2}, 0, -1, -1);

	private PokerHud() {
	}

	public static void render(final GuiGraphics graphics) {
		final Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || minecraft.options.hideGui) {
			return;
		}
		// 仅在无界面或桌面界面打开时显示
		if (minecraft.screen != null && !(minecraft.screen instanceof TableScreen)) {
			return;
		}
		final S2CPokerStatePacket state = ClientPokerState.state();
		S2CPokerStatePacket.SeatView me = ClientPokerState.me();
		if (state == null) {
			return;
		}
		// 未入座时仅在旁观状态下显示
		if (me == null) {
			if (!ClientPokerState.isWatching()) {
				return;
			}
			// The placeholder is swapped in so the rest of the code can test `me == SPECTATOR` by
			// identity to mean "watching".
			me = SPECTATOR;
		}
		final int x = graphics.guiWidth() - W - MARGIN;
		final int y = MARGIN;
		draw(graphics, minecraft.font, state, me, x, y);
	}

	/** 按内容计算高度，缩放并放置后绘制面板 */
	private static void draw(final GuiGraphics graphics, final Font font,
							 final S2CPokerStatePacket state, final S2CPokerStatePacket.SeatView me,
							 final int ignoredX, final int ignoredY) {
		final PokerTableBlockEntity.Phase phase = ClientPokerState.phase();
		final boolean myTurn = ClientPokerState.myTurn();
		final boolean watching = me == SPECTATOR;
		// In these phases the panel draws a 3-pixel timer bar plus a 5-pixel gap; other phases
		// draw a 1-pixel rule and take 4 pixels in total.
		final boolean timed = phase == PokerTableBlockEntity.Phase.ANTE
				|| phase == PokerTableBlockEntity.Phase.REGISTER
				|| phase == PokerTableBlockEntity.Phase.BETTING;
		// 列出有人入座或仍在本局中的座位
		final List<Integer> rows = new ArrayList<>();
		for (int i = 0; i < state.seats().size(); i++) {
			final S2CPokerStatePacket.SeatView seat = state.seats().get(i);
			if (seat.occupied() || seat.inHand()) {
				rows.add(i);
			}
		}
		final List<Component> controls = me == SPECTATOR
				? List.of(Component.translatable("gui.kirriscasino.ctrl_watching"))
				: controls(state, me, phase, myTurn);
		// The fixed part adds up to 105, which is exactly where body's cursor stands before the
		// seat list. Each term must change along with the matching cursor step in body, or the
		// panel background will not fit its content. Example: 3 rows, a timed phase and 1 hint
		// line give 105+33+2+8+10+4 = 162.
		final int height = PAD + 13 + 9 + 20 + 14 + 6 + CARD_H + 6 + 1
				+ rows.size() * 11 + 2 + (timed ? 3 + 5 : 4)
				+ controls.size() * 10 + 4;
		// The same scale shrinks both dimensions, so the placement calls below receive the scaled
		// width and height, not the raw ones.
		final float scale = HudLayout.fit(graphics, W, height, MARGIN);
		// Seated players are positioned from the scaled width alone, while spectators pass both
		// scaled dimensions to the general placement.
		final int[] at = me != SPECTATOR
				? HudLayout.placeSeated(graphics, Math.round(W * scale), MARGIN)
				: HudLayout.place(graphics, Math.round(W * scale), Math.round(height * scale), MARGIN);
		graphics.pose().pushPose();
		graphics.pose().translate(at[0], at[1], 0f);
		graphics.pose().scale(scale, scale, 1f);
		// The pose is popped in finally so the matrix stack is restored even if drawing throws;
		// body draws at 0,0 because the translation already carries the screen position.
		try {
			body(graphics, font, state, me, 0, 0, height, rows, controls, phase, myTurn, watching, timed);
		} finally {
			graphics.pose().popPose();
		}
	}

	/**
	 * Paints every section in a fixed order; each section's height must stay in step with the sum
	 * computed in draw.
	 */
	private static void body(final GuiGraphics graphics, final Font font,
							 final S2CPokerStatePacket state, final S2CPokerStatePacket.SeatView me,
							 final int x, final int y, final int height,
							 final List<Integer> rows,
							 final List<Component> controls,
							 final PokerTableBlockEntity.Phase phase,
							 final boolean myTurn, final boolean watching, final boolean timed) {
		Glass.panel(graphics, x, y, W, height, 7f);
		Glass.stroke(graphics, x, y, W, height, 7f, 1f, myTurn ? C_GREEN : 0x99E3C46A);
		// 轮到自己时的绿色闪烁外框（TurnAlert）
		final float ember = TurnAlert.strength();
		// The glow uses two outlines: the inner one has alpha strength×200 and the outer one half
		// that. For example, a strength of 0.5 gives alphas of 100 and 50, both on the same green
		// RGB as C_GREEN.
		if (ember > 0f) {
			final int eA = (int) (ember * 200);
			roundOutline(graphics, x - 1, y - 1, W + 2, height + 2, (eA << 24) | 0x57D07A);
			roundOutline(graphics, x - 2, y - 2, W + 4, height + 4, ((eA / 2) << 24) | 0x57D07A);
		}

		int cursor = y + 6;
		graphics.drawString(font, Component.translatable(
						state.tournament() > 0 ? "gui.kirriscasino.poker_tournament" : "gui.kirriscasino.poker"),
				x + PAD, cursor, C_GOLD, false);
		// 右上角阶段名：旁观 / 轮到你 / 当前阶段
		final String status = me == SPECTATOR
				? Component.translatable("gui.kirriscasino.watching").getString()
				: (myTurn
				? Component.translatable("gui.kirriscasino.phase_turn").getString()
				: Component.translatable(phaseKey(phase, state.street())).getString());
		graphics.drawString(font, status, x + W - PAD - font.width(status),
				cursor, myTurn ? C_GREEN : C_TEXT_DIM, false);
		// One-pixel gold rule under the title at y+18; the cursor then jumps to y+22 for the
		// board.
		graphics.fill(x + PAD, y + PAD + 10, x + W - PAD, y + PAD + 11, C_GOLD_DIM);
		cursor = y + PAD + 14;

		// 摊牌阶段且己牌已亮时，高亮组成最佳牌型的牌
		int mask = 0;
		// The mask is only computed once the phase is SHOWDOWN and the player's own cards are
		// revealed; otherwise it stays 0 and no card gets the gold outline.
		if (phase == PokerTableBlockEntity.Phase.SHOWDOWN && me.revealed()) {
			mask = myBestMask(state, me);
		}

		// 公共五牌：5×20 居中
		final int boardW = 5 * CARD_W + 4 * 4;
		// boardW is 5×20+4×4 = 116, so the board starts (178−116)/2 = 31 pixels in. Board card i
		// reads mask bit i+2, because bits 0 and 1 belong to the two hole cards.
		int bx = x + (W - boardW) / 2;
		for (int i = 0; i < 5; i++) {
			drawCard(graphics, font, bx + i * (CARD_W + 4), cursor, state.board()[i], false, (mask & (1 << (i + 2))) != 0);
		}
		cursor += CARD_H + 6;

		// 底池行
		int potX = x + PAD;
		// When a chip item is set, its icon is drawn first and the pot text moves 18 pixels right
		// to clear it.
		if (!state.material().isEmpty()) {
			graphics.renderItem(state.material(), x + PAD - 1, cursor - 4);
			potX += 18;
		}
		// Tournament mode 1 shows the prize instead of the pot.
		graphics.drawString(font, state.tournament() == 1
						? Component.translatable("gui.kirriscasino.poker_prize", state.prize())
						: Component.translatable("gui.kirriscasino.poker_pot", state.pot()),
				potX, cursor, C_CHIP, false);
		// 右侧显示跟注额（下注期）、盲注或底注
		if (phase == PokerTableBlockEntity.Phase.BETTING && me.inHand() && !me.folded()) {
			// The call amount is shown only to a player still in the hand during betting, in red
			// when something is owed.
			final int toCall = ClientPokerState.toCall();
			final String stake = Component.translatable("gui.kirriscasino.poker_to_call", toCall).getString();
			drawFit(graphics, font, stake, x + W - PAD, cursor, 70, toCall > 0 ? C_RED : C_TEXT_DIM, true);
		} else if (state.tournament() == 2) {
			final String blinds = Component.translatable("gui.kirriscasino.poker_blinds",
					state.blind() / 2, state.blind()).getString();
			drawFit(graphics, font, blinds, x + W - PAD, cursor, 70, C_TEXT_DIM, true);
		} else if (state.tournament() == 1) {
			final String entry = Component.translatable("gui.kirriscasino.poker_ante", state.blind()).getString();
			drawFit(graphics, font, entry, x + W - PAD, cursor, 70, C_TEXT_DIM, true);
		} else if (state.ante() > 0) {
			final String ante = Component.translatable("gui.kirriscasino.poker_ante", state.ante()).getString();
			drawFit(graphics, font, ante, x + W - PAD, cursor, 70, C_TEXT_DIM, true);
		}
		cursor += 14;

		// 己方手牌
		graphics.fill(x + PAD, cursor - 3, x + W - PAD, cursor - 2, C_EDGE);
		cursor += 1;
		// Folded hole cards are still drawn, with a dark overlay added in drawCard.
		final boolean folded = me.folded();
		drawCard(graphics, font, x + PAD, cursor, me.cards()[0], folded, (mask & 1) != 0);
		drawCard(graphics, font, x + PAD + CARD_W + CARD_GAP, cursor, me.cards()[1], folded, (mask & 2) != 0);

		// 手牌右侧：牌型或状态，以及筹码
		final int infoX = x + PAD + CARD_W * 2 + CARD_GAP + 8;
		// The info column begins 60 pixels into the panel (8+40+4+8), which leaves 110 pixels of
		// width for text.
		final int infoW = x + W - PAD - infoX;
		final int score = ClientPokerState.myScore();
		final String name;
		final int nameColor;
		// Precedence: folded, then a known hand category (score ≥ 0, drawn in gold for category 1
		// and up), then still in the hand, then out.
		if (me.folded()) {
			name = Component.translatable("gui.kirriscasino.poker_act_fold").getString();
			nameColor = C_TEXT_DIM;
		} else if (score >= 0) {
			name = Component.translatable("poker.kirriscasino.hand_" + PokerHands.category(score)).getString();
			nameColor = PokerHands.category(score) >= 1 ? C_GOLD : C_TEXT;
		} else if (me.inHand()) {
			name = Component.translatable("gui.kirriscasino.poker_in").getString();
			nameColor = C_GREEN;
		} else {
			name = Component.translatable("gui.kirriscasino.poker_out").getString();
			nameColor = C_TEXT_DIM;
		}
		drawFit(graphics, font, name, infoX, cursor + 2, infoW, nameColor, false);
		// Spectators skip the chip line. The label key is chosen from the seat's stack sign, but
		// the number shown comes from state.myStack().
		if (!watching) {
			final String stack = Component.translatable(me.stack() >= 0
					? "gui.kirriscasino.poker_chips" : "gui.kirriscasino.slot_credit", state.myStack()).getString();
			drawFit(graphics, font, stack, infoX, cursor + 13, infoW, C_TEXT_DIM, false);
		}
		cursor += CARD_H + 5;

		// 座位列表
		graphics.fill(x + PAD, cursor - 2, x + W - PAD, cursor - 1, C_EDGE);
		cursor += 1;
		// Every row advances exactly 11 pixels, matching the rows.size()×11 term in draw.
		for (final int index : rows) {
			drawSeatRow(graphics, font, state, index, x, cursor, phase);
			cursor += 11;
		}
		cursor += 2;

		// 计时条（无计时阶段以分隔线代替）
		if (timed) {
			final int barW = W - PAD * 2;
			// The fraction is capped at 1, and a non-positive maximum yields an empty bar instead
			// of a division by zero. With a maximum of 200, a timer of 50 gives 0.25 (green on
			// your turn), while 49 gives 0.245 (red).
			final float frac = state.timerMax() <= 0 ? 0f : Math.min(1f, (float) ClientPokerState.timer() / state.timerMax());
			final int barColor = !myTurn ? C_GOLD_DIM : (frac < 0.25f ? C_RED : C_GREEN);
			graphics.fill(x + PAD, cursor, x + PAD + barW, cursor + 3, C_SLOT);
			graphics.fill(x + PAD, cursor, x + PAD + Math.round(barW * frac), cursor + 3, barColor);
			cursor += 8;
		} else {
			graphics.fill(x + PAD, cursor, x + W - PAD, cursor + 1, C_EDGE);
			cursor += 4;
		}

		// 操作提示
		for (final Component line : controls) {
			drawFit(graphics, font, line.getString(), x + PAD, cursor, W - PAD * 2, C_TEXT_DIM, false);
			cursor += 10;
		}

	}

	/** 座位一行：庄家标记、名字与筹码、右侧状态；赢家与当前行动者高亮 */
	private static void drawSeatRow(final GuiGraphics graphics, final Font font,
									final S2CPokerStatePacket state, final int index,
									final int x, final int y, final PokerTableBlockEntity.Phase phase) {
		final S2CPokerStatePacket.SeatView seat = state.seats().get(index);
		// The turn highlight applies only during BETTING, even if turnSeat holds an index in other
		// phases.
		final boolean turn = phase == PokerTableBlockEntity.Phase.BETTING
				&& state.turnSeat() == index;
		final boolean win = phase == PokerTableBlockEntity.Phase.SHOWDOWN && seat.winner();
		// Players who are out of the hand or have folded get dimmed names.
		final boolean gone = !seat.inHand() || seat.folded();

		if (win) {
			graphics.fill(x + PAD - 4, y - 1, x + W - PAD + 4, y + 9, C_ROW_WIN);
		} else if (turn) {
			graphics.fill(x + PAD - 4, y - 1, x + W - PAD + 4, y + 9, C_ROW_TURN);
			// These three fills, 6, 4 and 2 pixels tall, form a small gold pointer just left of
			// the active row.
			graphics.fill(x + PAD - 3, y + 1, x + PAD - 2, y + 7, C_GOLD);
			graphics.fill(x + PAD - 2, y + 2, x + PAD - 1, y + 6, C_GOLD);
			graphics.fill(x + PAD - 1, y + 3, x + PAD, y + 5, C_GOLD);
		}

		int nx = x + PAD + 2;
		// 庄家按钮（空闲与底注阶段不显示）
		if (state.button() == index && phase != PokerTableBlockEntity.Phase.IDLE && phase != PokerTableBlockEntity.Phase.ANTE) {
			roundRect(graphics, nx, y - 1, 9, 9, 0xFFF2EFE6);
			graphics.drawString(font, "D", nx + 2, y, 0xFF161616, false);
		}
		// The name column always starts 12 pixels right, whether or not the dealer badge is drawn,
		// so names stay aligned.
		nx += 12;

		// 座位 5 为荷官
		final String label = index == 5
				? Component.translatable("entity.kirriscasino.dealer").getString() : seat.name();
		// 有筹码记录（stack >= 0）时附在名字后
		final String who = seat.stack() >= 0 ? label + " " + seat.stack() : label;
		// The local seat's name is gold unless that seat is out of the hand.
		final int nameColor = gone ? C_TEXT_DIM : (index == state.mySeat() ? C_GOLD : C_TEXT);
		drawFit(graphics, font, who, nx, y, 62, nameColor, false);

		// 右侧状态
		String status;
		int statusColor;
		// Winners take precedence over every other status. For example, a category 3 winner who
		// won 120 shows the hand name followed by "+120".
		if (win) {
			status = "+" + seat.won();
			if (seat.category() >= 0) {
				status = Component.translatable("poker.kirriscasino.hand_" + seat.category()).getString() + " " + status;
			}
			statusColor = C_GREEN;
		} else if (phase == PokerTableBlockEntity.Phase.REGISTER) {
			// 报名阶段：stack 为 -1 表示未报名
			status = Component.translatable(seat.stack() >= 0 ? "gui.kirriscasino.poker_in"
					: "gui.kirriscasino.poker_out").getString();
			statusColor = seat.stack() >= 0 ? C_GREEN : C_TEXT_DIM;
		} else if (!seat.inHand()) {
			status = "-";
			statusColor = C_TEXT_DIM;
		} else if (seat.folded()) {
			status = Component.translatable("gui.kirriscasino.poker_act_fold").getString();
			statusColor = C_TEXT_DIM;
		} else if (seat.category() >= 0) {
			status = Component.translatable("poker.kirriscasino.hand_" + seat.category()).getString();
			statusColor = C_TEXT;
		} else if (seat.allIn()) {
			status = Component.translatable("gui.kirriscasino.poker_act_allin").getString()
					+ " " + seat.committed();
			statusColor = C_RED;
		} else {
			// An unknown action code gives an empty label. A positive street bet is appended, so
			// "call 20" or just "20". During ANTE with no bet, the label is replaced by the "in"
			// text.
			final String act = actionKey(seat.action());
			status = act == null ? "" : Component.translatable(act).getString();
			if (seat.streetBet() > 0) {
				status += (status.isEmpty() ? "" : " ") + seat.streetBet();
				statusColor = C_CHIP;
			} else if (phase == PokerTableBlockEntity.Phase.ANTE) {
				status = Component.translatable("gui.kirriscasino.poker_in").getString();
				statusColor = C_GREEN;
			} else {
				statusColor = C_TEXT_DIM;
			}
		}
		// Right-aligned to the panel's inner edge and limited to 80 pixels, shrinking or
		// truncating through drawFit.
		drawFit(graphics, font, status, x + W - PAD, y, 80, statusColor, true);
	}

	private static List<Component> controls(final S2CPokerStatePacket state,
											final S2CPokerStatePacket.SeatView me,
											final PokerTableBlockEntity.Phase phase,
											final boolean myTurn) {
		// Returns at most two hint lines: the chip-item prompt when the table is idle and the
		// player is not in a hand, and the key hint when the table screen is closed.
		final List<Component> lines = new ArrayList<>(2);
		// 空闲且未入局时提示放入筹码物品
		if (phase == PokerTableBlockEntity.Phase.IDLE && !me.inHand()) {
			lines.add(Component.translatable("gui.kirriscasino.poker_ctrl_material"));
		}
		// 桌面界面未打开时提示按键
		if (!(Minecraft.getInstance().screen instanceof TableScreen)) {
			lines.add(Component.translatable("gui.kirriscasino.hint_buttons"));
		}
		return lines;
	}

	/**
	 * The street is clamped to 0..3. BOARD shows the next street's name, so street 1 reads as
	 * street 2 while cards are being laid out.
	 */
	private static String phaseKey(final PokerTableBlockEntity.Phase phase, final int street) {
		return switch (phase) {
			case ANTE -> "gui.kirriscasino.poker_phase_ante";
			case REGISTER -> "gui.kirriscasino.poker_phase_register";
			case DEALING -> "gui.kirriscasino.phase_dealing";
			case BETTING -> "gui.kirriscasino.poker_street_" + Math.max(0, Math.min(3, street));
			case BOARD -> "gui.kirriscasino.poker_street_" + Math.max(0, Math.min(3, street + 1));
			case SHOWDOWN -> "gui.kirriscasino.poker_phase_showdown";
			default -> "gui.kirriscasino.phase_idle";
		};
	}

	/** 动作编号对应的翻译键；未知动作返回 null */
	private static String actionKey(final int action) {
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

	/**
	 * Returns 0 if either hole card or any board card is negative (hidden or empty). The
	 * seven-card order, hole cards first and then the board, fixes which mask bit belongs to which
	 * drawn card.
	 */
	private static int myBestMask(final S2CPokerStatePacket state, final S2CPokerStatePacket.SeatView me) {
		if (me.cards()[0] < 0 || me.cards()[1] < 0) {
			return 0;
		}
		final int[] seven = new int[7];
		seven[0] = me.cards()[0];
		seven[1] = me.cards()[1];
		for (int i = 0; i < 5; i++) {
			if (state.board()[i] < 0) {
				return 0;
			}
			seven[2 + i] = state.board()[i];
		}
		return PokerHands.bestMask(seven, 7);
	}

	private static void drawCard(final GuiGraphics graphics, final Font font, final int x, final int y,
								 final int code, final boolean dim, final boolean win) {
		// Code −2 is an empty slot. Any other negative code is passed to CardArt with its back
		// flag set, and codes of 0 and above are drawn face up.
		if (code == -2) { // 空牌位
			roundRect(graphics, x, y, CARD_W, CARD_H, C_SLOT);
			roundOutline(graphics, x, y, CARD_W, CARD_H, C_EDGE);
			return;
		}
		// The gold win outline and the fold overlay both apply only to face-up cards.
		if (win && code >= 0) {
			roundOutline(graphics, x - 1, y - 1, CARD_W + 2, CARD_H + 2, C_GOLD);
		}
		CardArt.blit(graphics, x, y, CARD_W, CARD_H, code, code < 0);
		if (dim && code >= 0) {
			roundRect(graphics, x, y, CARD_W, CARD_H, 0xA0180A0E);
		}
	}

	/** 在给定宽度内绘制文字：超宽时先缩小（最小 0.6 倍），仍超宽则截断 */
	private static void drawFit(final GuiGraphics graphics, final Font font, final String text,
								final int x, final int y, final int maxWidth, final int color,
								final boolean rightAlign) {
		// Empty text draws nothing, which seat rows with no status rely on.
		if (text.isEmpty()) {
			return;
		}
		int w = font.width(text);
		if (w <= maxWidth) {
			graphics.drawString(font, text, rightAlign ? x - w : x, y, color, false);
			return;
		}
		// The shrink factor never goes below 0.6. If maxWidth is 70 and the text is 100 wide, a
		// scale of 0.7 fits exactly. At 140 wide, the scale floors at 0.6 (84 > 70), so the text
		// is cut to 116 unscaled pixels (70/0.6 = 116.67).
		final float scale = Math.max(0.6F, (float) maxWidth / w);
		String text2 = text;
		if (w * scale > maxWidth) {
			text2 = font.plainSubstrByWidth(text, (int) (maxWidth / scale));
			w = font.width(text2);
		}
		final float drawW = w * scale;
		graphics.pose().pushPose();
		// Right alignment uses the scaled width. Shifting down by 4×(1−scale) keeps the smaller
		// text near the middle of a full-size line.
		graphics.pose().translate(rightAlign ? x - drawW : x, y + 4 * (1f - scale), 0f);
		graphics.pose().scale(scale, scale, 1f);
		graphics.drawString(font, text2, 0, 0, color, false);
		graphics.pose().popPose();
	}

	private static void roundRect(final GuiGraphics graphics, final int x, final int y, final int w, final int h, final int color) {
		// The corner radius is capped at 3 and at half the shorter side, so the 9×9 dealer badge
		// and the 20×28 cards both get radius 3.
		Glass.round(graphics, x, y, w, h, Math.min(3f, Math.min(w, h) / 2f), color);
	}

	private static void roundOutline(final GuiGraphics graphics, final int x, final int y, final int w, final int h, final int color) {
		Glass.stroke(graphics, x, y, w, h, Math.min(3f, Math.min(w, h) / 2f), 1f, color);
	}
}
