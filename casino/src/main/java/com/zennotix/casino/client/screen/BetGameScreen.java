package com.zennotix.casino.client.screen;

import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.client.ClientGameState;
import com.zennotix.casino.client.render.BetGameRenderer;
import com.zennotix.casino.client.render.CardArt;
import com.zennotix.casino.game.Baccarat;
import com.zennotix.casino.game.BaccaratTimeline;
import com.zennotix.casino.game.Card;
import com.zennotix.casino.game.FortuneWheel;
import com.zennotix.casino.game.GameKind;
import com.zennotix.casino.game.HorseRace;
import com.zennotix.casino.game.SicBo;
import com.zennotix.casino.net.C2SGameActionPacket;
import com.zennotix.casino.net.ModNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Betting board of a game table: title bar with the last result, the animated game band,
 * a status line, the betting spots of the current game kind and a footer with chip
 * selection, held stake and the action buttons.
 */
public class BetGameScreen extends Screen {
    /** Width and height of the board in screen pixels. */
    private static final int W = 248;
    private static final int H = 210;

    /** Position of the central game band, relative to the board origin. */
    private static final int STAGE_X = 8;
    private static final int STAGE_Y = 22;
    private static final int STAGE_W = 232;
    private static final int STAGE_H = 54;

    /** Line of the status display below the game band. */
    private static final int STATUS_Y = 79;

    /** Position and size of the betting spot area. */
    private static final int BOARD_X = 8;
    private static final int BOARD_Y = 90;
    private static final int BOARD_W = 232;
    private static final int BOARD_H = 62;

    /** Layout of the chip selection row. */
    private static final int CHIP_Y = 158;
    private static final int CHIP_X = 44;
    private static final int CHIP_W = 19;
    private static final int CHIP_H = 18;
    private static final int HAND_X = 166;
    private static final int HAND_W = 74;
    private static final int BUTTON_Y = 182;
    private static final int BUTTON_H = 20;
    private static final int CLEAR_W = 72;
    private static final int REPEAT_X = 82;
    private static final int REPEAT_W = 72;
    private static final int START_X = 156;
    private static final int START_W = 84;

    /** Values of the chips. */
    private static final int[] CHIPS = {1, 4, 8, 16, 32, 64};

    /** Colors of the board (ARGB). */
    private static final int C_SHADOW = 0x88000000;
    private static final int C_PANEL = -15070192;
    private static final int C_PANEL_LIGHT = -14020072;
    private static final int C_STAGE = -15858168;
    private static final int C_FELT = -15970770;
    private static final int C_FELT_ALT = -15638470;
    private static final int C_GOLD = -2575030;
    private static final int C_GOLD_DIM = -9544664;
    private static final int C_TEXT = -1185312;
    private static final int C_TEXT_DIM = -4678508;
    private static final int C_CHIP = -997813;
    private static final int C_EDGE = 0x44ffffff;
    private static final int C_ALERT = -1545636;
    private static final int C_DIE = -724506;
    private static final int C_PIP = -15066598;

    private final BlockPos pos;

    /**
     * Clickable betting spot, positioned relative to {@link #BOARD_X}/{@link #BOARD_Y}.
     *
     * @param id    Spot id sent to the server
     * @param x     X position relative to the board
     * @param y     Y position relative to the board
     * @param w     Width of the spot
     * @param h     Height of the spot
     * @param label Main text of the spot
     * @param sub   Secondary text (payout), may be empty
     * @param color Area color (ARGB)
     */
    private record Spot(int id, int x, int y, int w, int h, String label, String sub, int color) {}

    private final List<Spot> spots = new ArrayList<>();

    /** Upper left corner of the board on the screen. */
    private int left;
    private int top;

    /** Index into {@link #CHIPS} of the chip currently to be placed. */
    private int selectedChip;

    /** Spot id under the mouse in the current frame, or {@code -1}. */
    private int hovered = -1;

    /** Tooltip collected while rendering the spots; drawn last. */
    private @Nullable List<Component> tooltip;

    public BetGameScreen(BlockPos pos) {
        super(Component.empty());
        this.pos = pos;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        this.left = (this.width - W) / 2;
        // Centered, moved up 8 px, but never closer than 4 px to the top edge on small windows.
        this.top = Math.max(4, (this.height - H) / 2 - 8);
        buildSpots();
    }

    @Override
    public void tick() {
        super.tick();
        // The table is gone or the player walked away: close the board.
        final Minecraft mc = Minecraft.getInstance();
        // 64.0 is a squared distance, so the board closes beyond 8 blocks from the table center.
        if (mc.player == null || table() == null || mc.player.distanceToSqr(Vec3.atCenterOf(this.pos)) > 64.0) {
            onClose();
        }
    }

    private @Nullable BetGameBlockEntity table() {
        final Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getBlockEntity(this.pos) instanceof final BetGameBlockEntity be ? be : null;
    }

    private GameKind kind() {
        final BetGameBlockEntity table = table();
        // While the table is missing, sic bo is used as a fallback so the layout code always has a
        // kind; tick closes the screen soon after.
        return table == null ? GameKind.SICBO : table.kind();
    }

    /** The id of the game played at this table ("sicbo", "wheel", "race", "baccarat"). */
    public String gameAtTable() {
        return kind().id();
    }

    /** The position of the table this board bets on. */
    public BlockPos tablePosition() {
        return this.pos;
    }

    /** Lays out the betting spots of the current game kind. */
    private void buildSpots() {
        this.spots.clear();
        switch (kind()) {
            // Dice: small/triple/big above, single faces in the middle, totals below.
            case SICBO -> {
                this.spots.add(new Spot(0, 0, 0, 76, 18, Component.translatable("game.kirriscasino.sicbo_small").getString(), "", C_FELT));
                this.spots.add(new Spot(8, 78, 0, 76, 18, Component.translatable("game.kirriscasino.sicbo_triple").getString(), "", -8773845));
                this.spots.add(new Spot(1, 156, 0, 76, 18, Component.translatable("game.kirriscasino.sicbo_big").getString(), "", C_FELT));
                for (int f = 0; f < 6; f++)
                    this.spots.add(new Spot(2 + f, f * 39, 20, 37, 18, "", "", C_FELT_ALT));
                for (int i = 0; i < 14; i++) {
                    // Fourteen total fields split the 232 px width by integer division, so the
                    // widths vary by a pixel and the last field ends exactly at BOARD_W. Each
                    // field leaves a 1 px gap.
                    final int x0 = i * BOARD_W / 14, x1 = (i + 1) * BOARD_W / 14;
                    final int spot = 9 + i;
                    // Spot ids 9..22 are the totals; SicBo maps each id to its total and payout.
                    this.spots.add(new Spot(spot, x0, 40, x1 - x0 - 1, 22, String.valueOf(SicBo.totalOf(spot)),
                        String.valueOf(SicBo.maxPayout(spot)), (i % 2 == 0) ? C_FELT : C_FELT_ALT));
                }
            }
            // Wheel: one field per segment color.
            case WHEEL -> {
                final int w = 56;
                for (int s = 0; s < 4; s++)
                    this.spots.add(new Spot(s, s * (w + 2), 0, w, 62, "x" + FortuneWheel.SPOT_PAYS[s],
                        FortuneWheel.segmentsOf(s) + "/20", 0xff000000 | darken(BetGameRenderer.WHEEL_COLORS[s])));
            }
            // Race: six horses as a 3 by 2 block.
            case RACE -> {
                for (int h = 0; h < 6; h++)
                    this.spots.add(new Spot(h, (h % 3) * 78, (h / 3) * 30, 76, 28,
                        Component.translatable("game.kirriscasino.race_horse", h + 1).getString(), "3:1",
                        0xff000000 | darken(BetGameRenderer.HORSE_COLORS[h])));
            }
            // Baccarat: player/tie/banker on top, side bets below.
            case BACCARAT -> {
                // Spot ids are not in screen order: player 0, tie 2 and banker 1 on top. The
                // side-bet ids are likewise mixed.
                baccaratSpot(0, 0, 0, 76, 26, -14725492);
                baccaratSpot(2, 78, 0, 76, 26, -15441604);
                baccaratSpot(1, 156, 0, 76, 26, -7594197);
                baccaratSpot(3, 0, 28, 56, 34, -15254938);
                baccaratSpot(6, 58, 28, 56, 34, -14013910);
                baccaratSpot(5, 116, 28, 56, 34, -10601974);
                baccaratSpot(4, 174, 28, 58, 34, -10086624);
            }
            default -> {}
        }
    }

    /**
     * Adds a baccarat bet field.
     *
     * @param id    Spot id of the field
     * @param x     X position within the board
     * @param y     Y position within the board
     * @param w     Width of the field
     * @param h     Height of the field
     * @param color Area color (ARGB)
     */
    private void baccaratSpot(int id, int x, int y, int w, int h, int color) {
        this.spots.add(new Spot(id, x, y, w, h, Component.translatable("game.kirriscasino.baccarat_" + id).getString(),
            Baccarat.PAYS[id] + ":1", color));
    }

    /** Scales each RGB channel to 5/9 of its value; the alpha byte is dropped. */
    private static int darken(int color) {
        final int r = (color >> 16 & 0xff) * 5 / 9;
        final int g = (color >> 8 & 0xff) * 5 / 9;
        final int b = (color & 0xff) * 5 / 9;
        return r << 16 | g << 8 | b;
    }

    /** Spot id at this screen position or {@code -1}. */
    private int spotAt(double mx, double my) {
        final double x = mx - this.left - BOARD_X, y = my - this.top - BOARD_Y;
        // The first matching spot wins; the layouts do not overlap, so the order does not matter.
        for (final Spot s : this.spots)
            if (x >= s.x() && x < s.x() + s.w() && y >= s.y() && y < s.y() + s.h())
                return s.id();
        return -1;
    }

    private Component spotName(int id) {
        return switch (kind()) {
            case SICBO -> id == 0
                ? Component.translatable("game.kirriscasino.sicbo_small")
                : id == 1
                ? Component.translatable("game.kirriscasino.sicbo_big")
                : id == 8
                ? Component.translatable("game.kirriscasino.sicbo_triple")
                : id < 8
                ? Component.translatable("game.kirriscasino.sicbo_single", SicBo.faceOf(id))
                : Component.translatable("game.kirriscasino.sicbo_total", SicBo.totalOf(id));
            case WHEEL -> Component.literal("x" + FortuneWheel.SPOT_PAYS[id]);
            case RACE -> Component.translatable("game.kirriscasino.race_horse", id + 1);
            case BACCARAT -> Component.translatable("game.kirriscasino.baccarat_" + id);
        };
    }

    /** The board draws its own dimmed background in {@link #render}. */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        final BetGameBlockEntity be = table();
        if (be == null)
            return;

        // The tooltip is reset every frame; renderSpot sets it only for the hovered spot.
        this.tooltip = null;
        this.hovered = spotAt(mouseX, mouseY);
        g.fill(0, 0, this.width, this.height, C_SHADOW);

        final GameKind kind = be.kind();
        final float p = be.progress(partialTick);
        // progress is negative outside a running round. While running, the pending outcome is
        // animated; otherwise the last result is shown.
        final boolean running = p >= 0;
        final int shown = running ? be.getPending() : be.getLast();
        final Minecraft mc = Minecraft.getInstance();
        // Without a level the animation time stays at 0, so the cycling effects freeze.
        final float t = mc.level == null ? 0f : mc.level.getGameTime() + partialTick;

        final int l = this.left, tp = this.top;

        // Plate: drop shadow, panel, rim and title separator.
        g.fill(l + 3, tp + 5, l + W + 3, tp + H + 5, C_SHADOW);
        g.fill(l, tp, l + W, tp + H, C_PANEL);
        outline(g, l, tp, W, H, C_GOLD);
        g.fill(l + 8, tp + 18, l + W - 8, tp + 19, C_GOLD_DIM);
        drawFitted(g, be.getBlockState().getBlock().getName().getString(), l + 10, tp + 7, 130, C_GOLD, false);

        renderResult(g, kind, shown, running, l, tp);

        // Game band (clip area for the game animation).
        g.fill(l + STAGE_X, tp + STAGE_Y, l + STAGE_X + STAGE_W, tp + STAGE_Y + STAGE_H, C_STAGE);
        // The scissor is 1 px inside the band so the animations never paint over its outline,
        // which is drawn after.
        g.enableScissor(l + STAGE_X + 1, tp + STAGE_Y + 1, l + STAGE_X + STAGE_W - 1, tp + STAGE_Y + STAGE_H - 1);
        switch (kind) {
            case SICBO -> renderDice(g, shown, p, t);
            case WHEEL -> renderWheel(g, shown, p, t);
            case RACE -> renderRace(g, shown, p);
            case BACCARAT -> renderBaccarat(g, shown, p, be.getTotalTicks());
            default -> {}
        }
        g.disableScissor();
        outline(g, l + STAGE_X, tp + STAGE_Y, STAGE_W, STAGE_H, C_GOLD_DIM);

        drawFitted(g, Component.translatable("gui.kirriscasino.status",
            ClientGameState.totalStaked(this.pos), ClientGameState.activePlayers(this.pos)).getString(),
            l + STAGE_X, tp + STATUS_Y, STAGE_W, C_TEXT_DIM, false);

        for (Spot spot : this.spots) renderSpot(g, kind, spot);

        if (kind == GameKind.RACE)
            drawFitted(g, Component.translatable("game.kirriscasino.race_rule", 3).getString(),
                l + BOARD_X, tp + BOARD_Y + 60, BOARD_W, C_GOLD, true);

        renderFooter(g, be, mouseX, mouseY);
        // Widgets from super are drawn over the board, the hotbar picker over those, and the
        // tooltip last so it is never covered.
        super.render(g, mouseX, mouseY, partialTick);
        // Hotbar picker is drawn over the board.
        HotbarPicker.render(g, this.width, this.height, mouseX, mouseY);
        if (this.tooltip != null)
            g.renderComponentTooltip(this.font, this.tooltip, mouseX, mouseY);
    }

    /** Result of the last round (or countdown / running marker) at the right of the title bar. */
    private void renderResult(GuiGraphics g, GameKind kind, int shown, boolean running, int l, int tp) {
        String text; int color = C_TEXT;
        final BetGameBlockEntity be = table();
        final int secs = be == null ? 0 : be.getCountdownSeconds();
        // Priority: a running round, then the countdown, then no result yet (shown < 0), then the
        // last outcome.
        if (running)            { text = "...";       color = C_TEXT_DIM; }
        else if (secs > 0)      { text = Component.translatable("game.kirriscasino.race_in", secs).getString(); color = -11022214; }
        else if (shown < 0)     { text = "--";        color = C_TEXT_DIM; }
        else {
            switch (kind) {
                case SICBO -> text = SicBo.die(shown, 0) + " + " + SicBo.die(shown, 1) + " + " + SicBo.die(shown, 2)
                    + " = " + SicBo.total(shown);
                case WHEEL -> { final int s = FortuneWheel.spotOf(shown); text = "x" + FortuneWheel.SPOT_PAYS[s]; color = 0xff000000 | BetGameRenderer.WHEEL_COLORS[s]; }
                case BACCARAT -> {
                    final Baccarat.Hand hand = Baccarat.deal(shown);
                    final int w = hand.winner();
                    text = Component.translatable("game.kirriscasino.baccarat_" + w).getString() + " " + hand.playerTotal() + "-" + hand.bankerTotal();
                    // Winner colors: player, banker, tie.
                    color = w == 0 ? -9459472 : w == 1 ? -1017212 : -8588646;
                }
                default -> { final int wn = HorseRace.winner(shown); text = Component.translatable("game.kirriscasino.race_horse", wn + 1).getString(); color = 0xff000000 | BetGameRenderer.HORSE_COLORS[wn]; }
            }
        }
        // The result is right-aligned within a 96 px slot; longer text is scaled by drawFitted.
        final int w = Math.min(96, this.font.width(text));
        drawFitted(g, text, l + W - 10 - w, tp + 7, 96, color, false);
    }

    /**
     * One betting spot: colored area, label, payout (if it fits) and a strip at the bottom
     * with the player's own stake. Single-face dice spots show a die instead of text.
     */
    private void renderSpot(GuiGraphics g, GameKind kind, Spot sp) {
        final int x = this.left + BOARD_X + sp.x(), y = this.top + BOARD_Y + sp.y();
        final boolean hover = this.hovered == sp.id();
        g.fill(x, y, x + sp.w(), y + sp.h(), sp.color());
        if (hover) g.fill(x, y, x + sp.w(), y + sp.h(), 0x40ffffff);
        outline(g, x, y, sp.w(), sp.h(), hover ? C_GOLD : C_EDGE);
        final ItemStack staked = ClientGameState.betOn(this.pos, sp.id());
        // Spots 2..7 of sic bo are single faces; they show a die instead of a label.
        final boolean single = kind == GameKind.SICBO && sp.id() >= 2 && sp.id() < 8;
        if (single)
            drawDie(g, x + (sp.w() - 12) / 2, y + (staked.isEmpty() ? 3 : 1), 12, SicBo.faceOf(sp.id()));
        else if (!sp.sub().isEmpty() && (staked.isEmpty() || sp.h() >= 30)) {
            // room is the height left above the stake strip; the two lines sit 9 px above and 1 px
            // below its middle.
            final int room = sp.h() - (staked.isEmpty() ? 0 : 9);
            drawFitted(g, sp.label(), x + 2, y + room / 2 - 9, sp.w() - 4, C_TEXT, true);
            drawFitted(g, sp.sub(), x + 2, y + room / 2 + 1, sp.w() - 4, C_TEXT_DIM, true);
        } else
            drawFitted(g, sp.label(), x + 2, staked.isEmpty() ? y + (sp.h() - 8) / 2 : y + 1, sp.w() - 4, C_TEXT, true);
        // Own stake as a strip with the count at the bottom edge of the spot.
        if (!staked.isEmpty()) {
            // The stake strip takes the lowest 9 px inside the spot's border.
            final int by = y + sp.h() - 9;
            g.fill(x + 1, by, x + sp.w() - 1, y + sp.h() - 1, -14017015);
            drawFitted(g, "x" + staked.getCount(), x + 2, by, sp.w() - 4, C_CHIP, true);
        }
        if (hover) {
            final List<Component> lines = new ArrayList<>(4);
            lines.add(spotName(sp.id()));
            if (single)
                lines.add(Component.translatable("game.kirriscasino.sicbo_single_pays"));
            else
                lines.add(Component.translatable("gui.kirriscasino.pays", kind.maxPayout(sp.id())));
            if (!staked.isEmpty())
                lines.add(Component.translatable("gui.kirriscasino.your_bet", staked.getCount(),
                    staked.getHoverName()));
            this.tooltip = lines;
        }
    }

    /** Chip row, held stake and the clear / repeat / start buttons. */
    private void renderFooter(GuiGraphics g, BetGameBlockEntity be, int mouseX, int mouseY) {
        final int l = this.left, tp = this.top;

        drawFitted(g, Component.translatable("gui.kirriscasino.bet_label").getString(), l + 8, tp + CHIP_Y + 5, 33, C_TEXT_DIM, false);
        for (int i = 0; i < CHIPS.length; i++) {
            final int cx = l + CHIP_X + i * (CHIP_W + 1);
            final boolean sel = this.selectedChip == i;
            final boolean chipHover = inside(mouseX, mouseY, cx, tp + CHIP_Y, CHIP_W, CHIP_H);
            g.fill(cx, tp + CHIP_Y, cx + CHIP_W, tp + CHIP_Y + CHIP_H, sel ? -12110583 : C_PANEL_LIGHT);
            outline(g, cx, tp + CHIP_Y, CHIP_W, CHIP_H, !sel && !chipHover ? C_EDGE : C_CHIP);
            drawFitted(g, String.valueOf(CHIPS[i]), cx + 2, tp + CHIP_Y + 5, 15, sel ? C_CHIP : C_TEXT, true);
        }

        // Currently held stack.
        final int hx = l + HAND_X;
        g.fill(hx, tp + CHIP_Y, hx + HAND_W, tp + CHIP_Y + CHIP_H, C_PANEL_LIGHT);
        final ItemStack hand = handStack();
        if (hand.isEmpty()) {
            drawFitted(g, Component.translatable("gui.kirriscasino.empty_hand").getString(), hx + 3, tp + CHIP_Y + 5, HAND_W - 6, C_ALERT, true);
        } else {
            g.renderItem(hand, hx + 2, tp + CHIP_Y + 1);
            drawFitted(g, "x" + hand.getCount() + " " + hand.getHoverName().getString(), hx + 21, tp + CHIP_Y + 5, HAND_W - 24, C_TEXT, false);
        }

        // Idle means no round flag is set and no animation is playing; the clear, repeat and start
        // buttons are shown enabled only then. These flags are for display; clicks send the action
        // regardless.
        final boolean idle = !be.isRunning() && be.progress(0f) < 0;
        button(g, l + 8, tp + BUTTON_Y, CLEAR_W, BUTTON_H, Component.translatable("gui.kirriscasino.clear").getString(),
            inside(mouseX, mouseY, l + 8, tp + BUTTON_Y, CLEAR_W, BUTTON_H),
            idle && ClientGameState.totalStaked(this.pos) > 0);
        button(g, l + REPEAT_X, tp + BUTTON_Y, REPEAT_W, BUTTON_H, Component.translatable("gui.kirriscasino.repeat").getString(),
            inside(mouseX, mouseY, l + REPEAT_X, tp + BUTTON_Y, REPEAT_W, BUTTON_H),
            idle && ClientGameState.totalStaked(this.pos) == 0 && !handStack().isEmpty());
        final int sx = l + START_X, sy = tp + BUTTON_Y;
        // Start needs at least one player who has placed a bet.
        final boolean ready = idle && ClientGameState.activePlayers(this.pos) > 0;
        button(g, sx, sy, START_W, BUTTON_H, Component.translatable(switch (be.kind()) {
            case SICBO -> "gui.kirriscasino.game_roll";
            case WHEEL -> "gui.kirriscasino.spin";
            case RACE -> "gui.kirriscasino.game_race";
            case BACCARAT -> "gui.kirriscasino.game_deal";
        }).getString(),
            inside(mouseX, mouseY, sx, sy, START_W, BUTTON_H), ready);
    }

    /**
     * Three dice: while rolling they cycle through faces and hop, otherwise they show the
     * faces of the outcome (or 1, 2, 3 without one).
     */
    private void renderDice(GuiGraphics g, int total, float p, float t) {
        final boolean rolling = p >= 0 && p < 0.8f;
        final int size = 30, gap = 16;
        final int x0 = this.left + STAGE_X + (STAGE_W - size * 3 - gap * 2) / 2, y0 = this.top + STAGE_Y + (STAGE_H - size) / 2;
        for (int i = 0; i < 3; i++) {
            int hop = 0;
            int face;
            if (rolling) {
                // Each die cycles at its own speed and offset.
                face = 1 + Math.floorMod((int) (t * (0.9f + i * 0.23f)) * 7 + i * 3, 6);
                // The hop height fades to zero as p nears the end of the roll at 0.8. The rest of
                // the progress shows the final faces.
                hop = (int) (Math.abs(Mth.sin(t * 0.55f + i * 1.9f)) * 9f * (1 - p));
            } else
                face = total >= 0 ? SicBo.die(total, i) : i + 1;
            drawDie(g, x0 + i * (size + gap), y0 - hop, size, face);
        }
    }

    /**
     * Draws a die with the given face.
     *
     * @param g    The graphics context
     * @param x    Left position of the die in pixels
     * @param y    Top position of the die in pixels
     * @param size Side length of the die in pixels
     * @param f    The face value of the die (1 to 6)
     */
    private static void drawDie(GuiGraphics g, int x, int y, int size, int f) {
        g.fill(x, y, x + size, y + size, C_DIE);
        outline(g, x, y, size, size, -7435652);
        final int pip = Math.max(2, size / 6), step = size / 4;
        for (int cy = -1; cy <= 1; cy++)
            for (int cx = -1; cx <= 1; cx++)
                if (BetGameRenderer.hasPip(f, cx, cy))
                    g.fill(x + size / 2 + cx * step - pip / 2, y + size / 2 + cy * step - pip / 2,
                        x + size / 2 + cx * step - pip / 2 + pip, y + size / 2 + cy * step - pip / 2 + pip,
                        C_PIP);
    }

    /** Wheel as a horizontal strip of segments moving under a fixed pointer. */
    private void renderWheel(GuiGraphics g, int shown, float p, float t) {
        // 20 segments of 18 degrees each.
        final float seg = 18f;
        // The angle is turned into a count of segments; it is negated so that a growing wheel
        // angle moves the strip to the left under the pointer.
        final float turn = -BetGameRenderer.wheelAngle(shown, p, t) / seg;
        final int segW = 30;
        final int cx = this.left + STAGE_X + STAGE_W / 2;
        final int y0 = this.top + STAGE_Y + 10, y1 = this.top + STAGE_Y + STAGE_H - 6;
        // Eleven segments around the pointer are drawn, which covers the 232 px band at 30 px
        // each. k can be negative or beyond 19, so spotOf must wrap it.
        final int i0 = Mth.floor(turn);
        for (int k = i0 - 5; k <= i0 + 5; k++) {
            final int s = FortuneWheel.spotOf(k);
            // The fractional part of turn gives the smooth sliding; at turn = 3.5, segment 3
            // starts 15 px left of the pointer.
            int sx = Math.round(cx + (k - turn) * segW);
            g.fill(sx + 1, y0, sx + segW - 1, y1, 0xff000000 | BetGameRenderer.WHEEL_COLORS[s]);
            String name = "x" + FortuneWheel.SPOT_PAYS[s];
            g.drawString(this.font, name, sx + (segW - this.font.width(name)) / 2, (y0 + y1) / 2 - 4, C_PANEL, false);
        }
        // Pointer triangle and center line.
        for (int i = 0; i < 6; i++)
            g.fill(cx - 6 + i, this.top + STAGE_Y + 2 + i, cx + 6 - i, this.top + STAGE_Y + 3 + i, C_GOLD);
        g.fill(cx, y0, cx + 1, y1, 0x88ffffff);
    }

    /** Six lanes; horses move according to {@link HorseRace#position}. */
    private void renderRace(GuiGraphics g, int shown, float p) {
        final int startX = this.left + STAGE_X + 6, endX = this.left + STAGE_X + STAGE_W - 10;
        final int laneH = 8, y0 = this.top + STAGE_Y + 3;
        // A finished race shows the final positions.
        final float frac = p >= 0 ? p : 1f;
        // Finishing line.
        g.fill(endX - 2, y0, endX, y0 + laneH * 6, -855310);
        for (int h = 0; h < 6; h++) {
            final int y = y0 + h * laneH;
            g.fill(startX - 4, y, endX + 6, y + laneH - 1, h % 2 == 0 ? C_FELT : C_FELT_ALT);
            final float ran = shown < 0 ? 0 : HorseRace.position(shown, h, frac);
            // The range ends 12 px before the finish line, so a horse at position 1 touches the
            // line with its head and does not cross it.
            final int px = Math.round(Mth.lerp(ran, startX, endX - 12));
            final int c = 0xff000000 | BetGameRenderer.HORSE_COLORS[h];
            g.fill(px, y + 2, px + 9, y + laneH - 2, c);
            g.fill(px + 8, y + 1, px + 12, y + laneH - 4, c); // head
        }
        // Finishing line again, translucent over the horses.
        g.fill(endX - 2, y0, endX, y0 + laneH * 6, -1997344014);
    }

    /**
     * Baccarat: player hand on the left, banker hand on the right. Cards land one by one
     * following {@link BaccaratTimeline} and flip face up; totals count only flipped cards.
     */
    private void renderBaccarat(GuiGraphics g, int shown, float p, int total) {
        final int x0 = this.left + STAGE_X, y0 = this.top + STAGE_Y, half = STAGE_W / 2;
        g.fill(x0 + half - 1, y0 + 4, x0 + half, y0 + STAGE_H - 4, 1440265546);
        final String player = Component.translatable("game.kirriscasino.baccarat_0").getString();
        final String banker = Component.translatable("game.kirriscasino.baccarat_1").getString();
        if (shown < 0) {
            g.drawString(this.font, player, x0 + 6, y0 + 4, -9459472, false);
            g.drawString(this.font, banker, x0 + half + 6, y0 + 4, -1017212, false);
            return;
        }
        final Baccarat.Hand hand = Baccarat.deal(shown);
        // A finished round uses an infinite timeline position, so every card counts as landed and
        // fully flipped.
        final float t = p >= 0 ? p * total : Float.MAX_VALUE;
        final int[][] order = hand.dealOrder();
        final int[] player2 = new int[3], banker2 = new int[3];
        Arrays.fill(player2, -1);
        Arrays.fill(banker2, -1);
        for (int i = 0; i < order.length; i++) {
            // Cards are tested in deal order; each one appears at its own landing tick and takes 6
            // ticks to flip.
            final float land = BaccaratTimeline.landTick(i);
            if (t < land) continue;
            // Example: 3 ticks after landing gives k = 0.5, the edge-on moment of the flip.
            final float k = Mth.clamp((t - land) / 6f, 0, 1);
            final int side = order[i][0], slot = order[i][1];
            final int card = side == 0 ? hand.player()[slot] : hand.banker()[slot];
            final int cx = x0 + (side == 0 ? 8 : half + 8) + slot * 24;
            drawCard(g, this.font, cx, y0 + 15, 20, 28, card, k);
            // Only a card that is fully face up counts toward the hand total shown. Slots not yet
            // filled stay -1.
            if (k >= 1) { (side == 0 ? player2 : banker2)[slot] = card; }
        }
        final int playerSum = Baccarat.total(player2), bankerSum = Baccarat.total(banker2);
        g.drawString(this.font, player + " " + playerSum, x0 + 6, y0 + 4, -9459472, false);
        g.drawString(this.font, banker + " " + bankerSum, x0 + half + 6, y0 + 4, -1017212, false);
        // The winner outline appears only after the round has ended; p < 0 means not running.
        if (p < 0) {
            // Outline around the winning hand, or both on a tie.
            final int w = hand.winner();
            final int c = -1437085574;
            if (w == 0) outline(g, x0 + 2, y0 + 2, half - 4, 50, c);
            else if (w == 1) outline(g, x0 + half + 2, y0 + 2, half - 4, 50, c);
            else outline(g, x0 + 2, y0 + 2, 228, 50, c);
        }
    }

    /**
     * One card flipping around its vertical axis: the width follows {@code |cos(k * pi)|},
     * the back shows before half-way, the face after it. Rank and suit art are drawn only
     * when the face is (almost) fully turned.
     */
    static void drawCard(GuiGraphics g, Font font, int x, int y, int w, int h, int card, float k) {
        // The card's visible width is |cos(k*pi)| times w. It is full at k = 0 and k = 1 and zero
        // at k = 0.5, where the back changes to the face. Example: k = 0.25 gives about 0.71 * 20
        // = 14 px.
        final float eff = Math.abs(Mth.cos(k * (float) Math.PI)) * w;
        final int cx = Math.round(x + (w - eff) / 2), x1 = Math.round(x + (w + eff) / 2);
        // Near half-way the card is less than a pixel wide; a zero-width fill or outline would
        // draw wrong, so nothing is drawn.
        if (x1 - cx < 1) return;
        final boolean face = k >= 0.5f;
        g.fill(cx, y, x1, y + h, face ? -856090 : -7593952);
        outline(g, cx, y, x1 - cx, h, face ? -14013910 : C_GOLD);
        // Rank and suit are placed by the full card width, so they are drawn only once the face is
        // almost fully turned. Drawn earlier, they would overhang the narrow card.
        if (face && x1 - cx >= w - 2) {
            final int pipCol = Card.isRed(card) ? -4188129 : -15329770;
            String rank = Card.rankLabel(card);
            g.drawString(font, rank, x + (w - font.width(rank)) / 2, y + 3, pipCol, false);
            // Suit symbol as 7x7 pixel art, given as runs per row.
            for (int py = 0; py < 7; py++) {
                final int[] runs = CardArt.runs(card, py);
                // The run array is read as start/end pairs of x offsets within the 7 px row; an
                // unpaired last value is ignored.
                for (int r = 0; r + 1 < runs.length; r += 2)
                    g.fill(x + (w - 7) / 2 + runs[r], y + h - 11 + py,
                        x + (w - 7) / 2 + runs[r + 1], y + h - 10 + py, pipCol);
            }
        } else if (!face && x1 - cx > 6)
            g.fill(cx + 3, y + 3, x1 - 3, y + h - 3, -9562088);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The hotbar picker is checked before the board, since it is drawn on top.
        if (button == 0 && HotbarPicker.click(this.width, this.height, mx, my))
            return true;
        final int l = this.left, tp = this.top;
        final int spot = spotAt(mx, my);
        // Right click removes the own bet from the spot.
        if (button == 1 && spot >= 0) {
            send(C2SGameActionPacket.removeBet(this.pos, spot));
            return true;
        }
        if (button != 0) return super.mouseClicked(mx, my, button);

        if (spot >= 0) {
            // The stake sent is the value of the selected chip; the server decides whether the bet
            // is taken.
            send(C2SGameActionPacket.placeBet(this.pos, spot, WagerInput.amount(CHIPS[this.selectedChip])));
            return true;
        }
        for (int i = 0; i < CHIPS.length; i++)
            if (inside(mx, my, l + CHIP_X + i * (CHIP_W + 1), tp + CHIP_Y, CHIP_W, CHIP_H)) {
                this.selectedChip = i;
                WagerInput.preset();
                click();
                return true;
            }
        if (inside(mx, my, l + 8, tp + BUTTON_Y, CLEAR_W, BUTTON_H)) {
            send(C2SGameActionPacket.simple(C2SGameActionPacket.Action.CLEAR_BETS, this.pos));
            return true;
        }
        if (inside(mx, my, l + REPEAT_X, tp + BUTTON_Y, REPEAT_W, BUTTON_H)) {
            send(C2SGameActionPacket.simple(C2SGameActionPacket.Action.REPEAT, this.pos));
            return true;
        }
        if (inside(mx, my, l + START_X, tp + BUTTON_Y, START_W, BUTTON_H)) {
            send(C2SGameActionPacket.simple(C2SGameActionPacket.Action.START, this.pos));
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Scrolling up selects the slot to the left, wrapping around the 9 hotbar slots; the
        // choice is sent to the server like a normal slot change.
        if (sy != 0) { final var mc = Minecraft.getInstance(); if (mc.player != null) { selectHotbar(Math.floorMod(mc.player.getInventory().selected - (int) Math.signum(sy), 9)); return true; } }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Hotbar selection with the number keys.
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) { selectHotbar(key - GLFW.GLFW_KEY_1); return true; }
        // Space or enter starts the round.
        if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER) {
            send(C2SGameActionPacket.simple(C2SGameActionPacket.Action.START, this.pos));
            return true;
        }
        // The inventory key closes the board like a container screen.
        if (Minecraft.getInstance().options.keyInventory.matches(key, scan)) { onClose(); return true; }
        return super.keyPressed(key, scan, mods);
    }

    private void selectHotbar(int i) {
        final Minecraft mc = Minecraft.getInstance();
        // The slot is set locally and then sent, so the held stack shown in the footer changes at
        // once.
        if (mc.player != null && mc.getConnection() != null && i >= 0 && i <= 8) {
            mc.player.getInventory().selected = i;
            mc.getConnection().send(new ServerboundSetCarriedItemPacket(i));
        }
    }

    private ItemStack handStack() {
        final Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
    }

    private void send(C2SGameActionPacket packet) {
        // Every action sent plays the click sound, whether or not the server accepts it.
        ModNetwork.sendToServer(packet);
        click();
    }

    private void click() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    private void button(GuiGraphics g, int x, int y, int w, int h, String label, boolean hover, boolean enabled) {
        final int background = !enabled ? -14019046 : hover ? -10598128 : -12964598;
        g.fill(x, y, x + w, y + h, background);
        outline(g, x, y, w, h, enabled ? C_GOLD : C_EDGE);
        drawFitted(g, label, x + 4, y + (h - 8) / 2, w - 8, enabled ? C_GOLD : C_TEXT_DIM, true);
    }

    /**
     * Draws text within {@code maxW} pixels: text that does not fit is scaled down
     * (to at most half size) and cut off if it still does not fit.
     */
    private void drawFitted(GuiGraphics g, String text, int x, int y, int maxW, int color, boolean centered) {
        // A slot with no width or an empty text draws nothing, which also keeps the division by w
        // below away from a zero width.
        if (maxW <= 0 || text.isEmpty())
            return;
        final int w = this.font.width(text);
        if (w <= maxW) {
            g.drawString(this.font, text, centered ? x + (maxW - w) / 2 : x, y, color, false);
            return;
        }
        // Shrinks the text to fit, but never below half size. Example: a 150 px label in a 100 px
        // slot gets scale 0.667 and is drawn whole; a 300 px label is clamped to 0.5, cut to 200
        // unscaled pixels and drawn 100 px wide.
        final float scale = Math.max(0.5f, (float) maxW / w);
        // The width limit is in unscaled pixels, so it is divided by the scale; the cut text then
        // fills maxW after scaling.
        final String fitted = this.font.plainSubstrByWidth(text, (int) (maxW / scale));
        final float fittedW = this.font.width(fitted) * scale;
        g.pose().pushPose();
        // Moves the scaled text down by half the lost height of the 8 px line, so it stays
        // vertically centered. At scale 0.5 the offset is 2 px.
        g.pose().translate(centered ? x + (maxW - fittedW) / 2f : x, y + (1f - scale) * 4f, 0f);
        g.pose().scale(scale, scale, 1f);
        g.drawString(this.font, fitted, 0, 0, color, false);
        g.pose().popPose();
    }

}
