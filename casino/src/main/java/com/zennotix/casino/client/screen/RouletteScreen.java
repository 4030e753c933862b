package com.zennotix.casino.client.screen;

import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.client.ClientRouletteState;
import com.zennotix.casino.client.panel.RoulettePanelLayout;
import com.zennotix.casino.game.Bet;
import com.zennotix.casino.game.BetType;
import com.zennotix.casino.game.RouletteWheel;
import com.zennotix.casino.net.C2SRouletteActionPacket;
import com.zennotix.casino.net.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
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

/**
 * The roulette betting panel, floating in screen space next to the table. Everything it shows comes
 * from {@link ClientRouletteState} and the table's block entity; clicks are forwarded to the server.
 *
 * The geometry hit-tests run against {@link RoulettePanelLayout}, so a cell is exactly the cell that
 * draws under the cursor.
 */
public class RouletteScreen extends Screen {

    /** Beyond this distance from the table the panel closes itself. */
    private static final double MAX_DISTANCE_SQR = 10.0 * 10.0;

    // ARGB palette.
    private static final int C_SHADOW = 0x66000000;
    private static final int C_GLASS = 0xF2180A0E;
    private static final int C_PANEL = 0xFF1E0E12;
    private static final int C_PANEL_LIGHT = 0xFF2E151B;
    private static final int C_FELT = 0xFF0C4E2E;
    private static final int C_FELT_DARK = 0xFF06331E;
    private static final int C_GOLD = 0xFFD8B54A;
    private static final int C_GOLD_DIM = 0xFF6E5C28;
    private static final int C_RED = 0xFFB01B22;
    private static final int C_BLACK = 0xFF14171B;
    private static final int C_GREEN = 0xFF11793C;
    private static final int C_TEXT = 0xFFEDE9E0;
    private static final int C_TEXT_DIM = 0xFFB89C94;
    private static final int C_CHIP = 0xFFF0C64B;
    private static final int C_EDGE = 0x44FFFFFF;
    private static final int C_ALERT = 0xFFE86A5C;

    /** {@code true}: the simple board of outside bets; {@code false}: the full table. */
    private static boolean simple = true;

    private final BlockPos tablePos;

    /** The table's centre in GUI pixels; NaN while it cannot be projected. */
    private final float[] projected = new float[2];

    /** Panel origin, following the table across the screen. */
    private int panelX;
    private int panelY;
    private int selectedChip;
    private long openedAt;

    private RoulettePanelLayout.Hit hit = RoulettePanelLayout.Hit.NONE;
    private List<Component> tooltip;

    public RouletteScreen(BlockPos tablePos) {
        super(Component.translatable("block.kirriscasino.roulette_table"));
        this.tablePos = tablePos;
    }

    @Override
    protected void init() {
        super.init();
        openedAt = System.currentTimeMillis();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Walking off, or the table going away, closes the panel outright.
        Minecraft mc = Minecraft.getInstance();
        // Checked every tick: no player, no level, the block entity no longer a roulette table, or
        // the player beyond 10 blocks all close the panel.
        if (mc.player == null
                || mc.level == null
                || !(mc.level.getBlockEntity(tablePos) instanceof RouletteTableBlockEntity)
                || mc.player.distanceToSqr(Vec3.atCenterOf(tablePos)) > MAX_DISTANCE_SQR) {
            this.onClose();
        }
    }

    /**
     * Work out where the panel floats. The anchor is the table's centre projected into GUI pixels, so the
     * panel sits above where the table is standing. Tracking runs every frame, not once, so turning the
     * view keeps the panel on the table.
     */
    private void updateAnchor() {
        int x = (width - 260) / 2;
        int y = (height - 180) / 2 - 20;

        // Reset to NaN before projecting. If the table is gone or cannot be projected this frame,
        // renderStem then sees NaN and skips the stem instead of using a stale point.
        projected[0] = Float.NaN;
        Vec3 centre = tableCenter();
        if (centre != null && ClientRouletteState.project(centre.x, centre.y, centre.z, width, height, projected)) {
            // Centred a little above the table.
            x = Math.round(projected[0]) - 130;
            // 130 is half the 260-pixel panel width. The panel's bottom edge lands 20 pixels above
            // the projected centre.
            y = Math.round(projected[1]) - 180 - 20;
        }

        // Keep the panel on screen.
        panelX = Mth.clamp(x, 6, Math.max(6, width - 260 - 6));
        // The bottom margin is 44 rather than 6. The Math.max keeps the upper bound from dropping
        // below the lower one on a screen shorter than the panel, in which case the panel pins to
        // 6.
        panelY = Mth.clamp(y, 6, Math.max(6, height - 180 - 44));
    }

    private @Nullable Vec3 tableCenter() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !(mc.level.getBlockEntity(tablePos) instanceof RouletteTableBlockEntity table)) {
            return null;
        }
        return table.tableCenter();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Deliberately empty: the world behind stays visible. The faded background vanilla draws here
        // would hide the table this panel points at.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared every frame. spot and renderInsideBets may set it while drawing, and the last
        // one drawn under the cursor wins.
        tooltip = null;
        updateAnchor();
        // Hit coordinates are relative to the panel origin, so the anchor must be updated first.
        // Otherwise the hit test would run against last frame's position while the panel is
        // moving.
        hit = RoulettePanelLayout.hitTest(mouseX - panelX, mouseY - panelY, simple);

        // A short ease-out so the panel arrives instead of appearing.
        float t = Mth.clamp((System.currentTimeMillis() - openedAt) / 150f, 0f, 1f);
        // Quadratic ease-out over 150 ms. At t = 0.5, eased = 0.75, so the scale is 0.9925 and the
        // panel still sits 2 pixels low. From t = 1 on it is exactly 1.0 with no offset.
        float eased = 1f - (1f - t) * (1f - t);
        float scale = 0.97f + 0.03f * eased;

        float cx = panelX + 130f;
        float cy = panelY + 90f;

        graphics.pose().pushPose();
        graphics.pose().translate(cx, cy, 0f);
        graphics.pose().scale(scale, scale, 1f);
        // Translate to the panel centre, scale, then translate back, so the panel grows about its
        // own centre rather than the screen origin. The extra (1 − eased) × 8 slides it up into
        // place while it eases in.
        graphics.pose().translate(-cx, -cy + (1f - eased) * 8f, 0f);

        renderStem(graphics);
        renderPanel(graphics);

        graphics.pose().popPose();

        super.render(graphics, mouseX, mouseY, partialTick);

        // Tooltips go out after the popped scale, or they come out squashed along with everything else.
        if (tooltip != null) {
            graphics.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * The little beam from the panel down toward the table, tapering as it goes. It ties a floating
     * window to the object it belongs to, and it is left out when the table is not below the panel.
     */
    private void renderStem(GuiGraphics graphics) {
        float tx = projected[0];
        float ty = projected[1];
        // The stem is drawn only when the table projects below the panel's bottom edge and falls
        // at least 20 pixels inside its left and right sides. Otherwise the beam would hang off a
        // corner or point upward.
        if (Float.isNaN(tx) || ty <= panelY + 180 || tx < panelX + 20 || tx > panelX + 260 - 20) {
            return;
        }

        int from = Math.round(tx);
        int top = panelY + 180;
        // The stem is at most 14 pixels long, and shorter when the table's projected point is
        // closer than that.
        int to = Math.min(top + 14, Math.round(ty));
        for (int y = top; y < to; y++) {
            // Tapering toward the bottom: a tether, not a legend.
            int half = Math.max(1, 7 - (y - top) * 7 / Math.max(1, to - top));
            graphics.fill(from - half, y, from + half, y + 1, C_GLASS);
        }
    }

    /** The panel proper: glass, rim, header, the board, and the controls beneath it. */
    private void renderPanel(GuiGraphics graphics) {
        int x = panelX;
        int y = panelY;
        int w = 260;
        int h = 180;

        // Soft drop shadow, then the rim and body: a thin gold frame around dark glass.
        roundRect(graphics, x - 1, y + 3, w + 2, h, C_SHADOW);
        roundRect(graphics, x, y, w, h, C_GLASS);
        roundOutline(graphics, x, y, w, h, C_GOLD);

        // A faint highlight along the top edge, so it reads as lit glass rather than a flat card.
        graphics.fill(x + 8, y + 1, x + w - 8, y + 1 + 1, C_EDGE);

        renderHeader(graphics, x, y);
        if (simple) {
            renderSimpleBoard(graphics, x, y);
        } else {
            renderBoard(graphics, x, y);
        }
        renderSideColumn(graphics, x, y);
        renderFooter(graphics, x, y);
    }

    private void renderHeader(GuiGraphics graphics, int x, int y) {
        // Title and the last result, and the spin timer once the wheel is moving.
        graphics.fill(x + 10, y + 26 - 1, x + 260 - 10, y + 26, C_GOLD_DIM);

        drawFitted(graphics, title.getString(), x + 12, y + 9, 110, C_GOLD, false);

        // Right-hand badge: spin countdown while running, last number otherwise.
        int bx = x + 260 - 88;
        int by = y + 6;
        roundRect(graphics, bx, by, 76, 15, C_PANEL_LIGHT);

        int ticksLeft = spinTicksLeft();
        if (ticksLeft > 0) {
            int total = Math.max(1, spinTotalTicks());
            // The bar fills up as the spin runs out.
            int drained = Math.round(76f * (1f - (float) ticksLeft / total));
            // The filled part is at least 5 pixels wide, so a spin that has only just started
            // still shows a sliver of bar.
            roundRect(graphics, bx, by, Math.max(5, drained), 15, C_GOLD_DIM);
            drawFitted(graphics, Component.translatable("gui.kirriscasino.spinning",
                    String.format("%.1f", ticksLeft / 20f)).getString(), bx + 3, by + 4, 70, C_GOLD, true);
        } else {
            int last = ClientRouletteState.lastResult();
            drawFitted(graphics, Component.translatable("gui.kirriscasino.result").getString(), bx + 4, by + 4, 42, C_TEXT_DIM, false);
            drawFitted(graphics, last < 0 ? "--" : String.valueOf(last), bx + 48, by + 4, 24, resultColor(last), true);
        }
    }

    /** Simple board: the outside bets only, laid out row by row from {@link RoulettePanelLayout#SIMPLE_ROWS}. */
    private void renderSimpleBoard(GuiGraphics graphics, int x, int y) {
        roundRect(graphics, x + 8, y + 30, 188, 122, C_FELT_DARK);

        String[] dozens = {"1-12", "13-24", "25-36"};
        for (int row = 0; row < RoulettePanelLayout.SIMPLE_ROWS.length; row++) {
            for (int col = 0; col < RoulettePanelLayout.SIMPLE_ROWS[row].length; col++) {
                BetType type = RoulettePanelLayout.SIMPLE_ROWS[row][col];
                // For dozens the column index is the bet value, 0 to 2. Every other outside bet
                // carries value 0.
                int value = type == BetType.DOZEN ? col : 0;
                int[] r = RoulettePanelLayout.simpleRect(row, col);
                int color = switch (type) {
                    case RED -> C_RED;
                    case BLACK -> C_BLACK;
                    default -> C_FELT;
                };
                String label = type == BetType.DOZEN
                        ? dozens[col]
                        : Component.translatable(type.translationKey()).getString();
                spot(graphics, x, y, r[0], r[1], r[2], r[3], color, label, type, value);

                // Small payout figure in the corner: the odds you are taking, kept out of the label.
                String pays = type.payout() + ":1";
                graphics.pose().pushPose();
                graphics.pose().translate(x + r[0] + r[2] - 3 - font.width(pays) * 0.75f, y + r[1] + 2, 0);
                graphics.pose().scale(0.75f, 0.75f, 1f);
                graphics.drawString(font, pays, 0, 0, C_CHIP, true);
                graphics.pose().popPose();
            }
        }

        // What has been staked across the table, and by how many players.
        int[] last = RoulettePanelLayout.simpleRect(RoulettePanelLayout.SIMPLE_ROWS.length - 1, 0);
        drawFitted(graphics, Component.translatable("gui.kirriscasino.status",
                ClientRouletteState.totalStaked(), ClientRouletteState.activePlayers()).getString(),
                x + 11, y + last[1] + last[3] + 6, 180, C_TEXT_DIM, false);
    }

    /** Full board: the classic table, zero single on the left, the 12 × 3 grid, outside bets below. */
    private void renderBoard(GuiGraphics graphics, int x, int y) {
        roundRect(graphics, x + 8, y + 30, 188, 122, C_FELT_DARK);

        // Zero spans all three rows.
        spot(graphics, x, y, 11, 34, 12, 48, C_GREEN, "0", BetType.STRAIGHT, 0);

        for (int col = 0; col < 12; col++) {
            for (int band = 0; band < 3; band++) {
                int n = RoulettePanelLayout.numberAt(col, band);
                int px = 24 + col * 13;
                int py = 34 + band * 16;
                spot(graphics, x, y, px, py, 13, 16,
                        RouletteWheel.isRed(n) ? C_RED : C_BLACK, String.valueOf(n), BetType.STRAIGHT, n);
            }
        }

        // The three column bets, on the right edge.
        for (int band = 0; band < 3; band++) {
            int py = 34 + band * 16;
            // Bands run top to bottom, while column values run the other way. The top band is
            // column value 2 and the bottom band is 0.
            spot(graphics, x, y, 181, py, 12, 16, C_FELT, "2:1", BetType.COLUMN, 2 - band);
        }

        // Dozens under the grid.
        String[] dozens = {"1-12", "13-24", "25-36"};
        for (int d = 0; d < 3; d++) {
            // Dozen values match the simple board: 0 for 1-12, 1 for 13-24, 2 for 25-36.
            spot(graphics, x, y, 24 + d * 52, 84, 52, 16, C_FELT, dozens[d], BetType.DOZEN, d);
        }

        // The outside bets under the dozens.
        for (int i = 0; i < RoulettePanelLayout.OUTSIDE_BETS.length; i++) {
            BetType type = RoulettePanelLayout.OUTSIDE_BETS[i];
            int color = switch (type) {
                case RED -> C_RED;
                case BLACK -> C_BLACK;
                default -> C_FELT;
            };
            spot(graphics, x, y, 24 + i * 26, 102, 26, 16,
                    color, Component.translatable(type.shortKey()).getString(), type, 0);
        }

        // The inside bets, drawn last so they sit over the cells they cover.
        renderInsideBets(graphics, x, y);

        drawFitted(graphics, Component.translatable("gui.kirriscasino.status",
                ClientRouletteState.totalStaked(), ClientRouletteState.activePlayers()).getString(),
                x + 11, y + 121, 180, C_TEXT_DIM, false);
    }

    /** Inside bets as chips on the intersections they cover. */
    private void renderInsideBets(GuiGraphics graphics, int x, int y) {
        for (Bet bet : ClientRouletteState.bets()) {
            if (!bet.type().isInside()) {
                continue;
            }
            int[] at = RoulettePanelLayout.markerOf(bet.type(), bet.value());
            marker(graphics, x + at[0], y + at[1], C_CHIP, 0xFF2A1E09);
        }

        // The spot under the cursor gets a ghost chip when nothing is on it yet, and a tooltip.
        if (hit.isInside() && hit.type() != null) {
            BetType type = hit.type();
            int value = hit.value();
            int[] at = RoulettePanelLayout.markerOf(type, value);

            ItemStack existing = ClientRouletteState.betOn(type, value);
            // The ghost chip marks a place with no bet yet. An existing bet is already drawn by
            // the loop above.
            if (existing.isEmpty()) {
                marker(graphics, x + at[0], y + at[1], 0xAAFFFFFF, 0xFF2A1E09);
            }

            StringBuilder covered = new StringBuilder();
            for (int n : type.numbers(value)) {
                if (covered.length() > 0) {
                    covered.append(" \u00b7 ");
                }
                covered.append(n);
            }
            List<Component> lines = new ArrayList<>(4);
            lines.add(Component.translatable(type.translationKey()).append(Component.literal(": " + covered)));
            lines.add(Component.translatable("gui.kirriscasino.pays", type.payout()));
            if (!existing.isEmpty()) {
                lines.add(Component.translatable("gui.kirriscasino.your_bet", existing.getCount(), existing.getHoverName()));
            }
            tooltip = lines;
        }
    }

    private void marker(GuiGraphics graphics, int cx, int cy, int fill, int border) {
        // A little diamond-cut chip: round enough to read as a token, not a blob.
        graphics.fill(cx - 2, cy - 3, cx + 2, cy + 3, border);
        graphics.fill(cx - 3, cy - 2, cx + 3, cy + 2, border);
        graphics.fill(cx - 2, cy - 2, cx + 2, cy + 2, fill);
    }

    /**
     * One cell or spot: filled flat, a bright rim when it is being aimed at, the bets already on it,
     * and the label. Flat fills on purpose: at this size anything glossier turns to mud.
     */
    private void spot(GuiGraphics graphics, int ox, int oy, int rx, int ry, int w, int h,
                      int fill, String label, BetType type, int value) {
        int x = ox + rx;
        int y = oy + ry;
        boolean selected = hit.isSpot(type, value);
        // Lights up every straight cell that a hovered multi-number bet would cover, not just the
        // hovered spot itself.
        boolean covered = type == BetType.STRAIGHT && hit.covers(value);

        graphics.fill(x, y, x + w, y + h, fill);
        // A lift on the cell the cursor is over, and on every cell a multi-number bet lands on.
        if (selected || covered) {
            graphics.fill(x, y, x + w, y + h, 0x40FFFFFF);
        }

        int rim = selected ? C_GOLD : C_EDGE;
        outline(graphics, x, y, w, h, rim);

        ItemStack existing = ClientRouletteState.betOn(type, value);
        // With a stake present, the label moves to the top edge to leave the bottom 8 pixels for
        // the stake strip.
        int labelY = existing.isEmpty() ? y + (h - 8) / 2 : y;
        drawFitted(graphics, label, x + 2, labelY, w - 4, C_TEXT, true);

        if (!existing.isEmpty()) {
            // Stake along the bottom edge, like chips piled on the cloth.
            int stakeY = y + h - 8;
            graphics.fill(x + 1, stakeY, x + w - 1, y + h - 1, 0xFF2A1E09);
            drawFitted(graphics, "x" + existing.getCount(), x + 2, stakeY, w - 4, C_CHIP, true);
        }

        if (selected) {
            List<Component> lines = new ArrayList<>(4);
            lines.add(Component.translatable(type.translationKey()));
            lines.add(Component.translatable("gui.kirriscasino.pays", type.payout()));
            if (!existing.isEmpty()) {
                lines.add(Component.translatable("gui.kirriscasino.your_bet", existing.getCount(), existing.getHoverName()));
            }
            tooltip = lines;
        }
    }

    /** The right-hand column: chip selector, the held stack, then spin beneath. */
    private void renderSideColumn(GuiGraphics graphics, int x, int y) {
        int cx = x + 200;
        int cy = y + 30;
        int cw = 52;
        int ch = 122;
        roundRect(graphics, cx, cy, cw, ch, C_PANEL);

        drawFitted(graphics, Component.translatable("gui.kirriscasino.chip").getString(), cx + 3, cy + 4, cw - 6, C_TEXT_DIM, true);

        for (int i = 0; i < RoulettePanelLayout.CHIPS.length; i++) {
            int chipX = x + RoulettePanelLayout.chipX(i);
            int chipY = y + RoulettePanelLayout.chipY(i);
            boolean picked = selectedChip == i;
            roundRect(graphics, chipX, chipY, 25, 14, picked ? 0xFF473509 : C_PANEL_LIGHT);
            // A picked chip keeps its gold rim whether or not it is hovered. Otherwise hovering
            // alone turns the rim gold.
            roundOutline(graphics, chipX, chipY, 25, 14, picked ? C_CHIP : (hit.isChip(i) ? C_CHIP : C_EDGE));
            drawFitted(graphics, String.valueOf(RoulettePanelLayout.CHIPS[i]), chipX + 2, chipY + 3,
                    21, picked ? C_CHIP : C_TEXT, true);
        }

        renderHandBox(graphics, x, y);

        // Spin is shown enabled only when no spin is running and at least one player is active.
        boolean canSpin = spinTicksLeft() <= 0 && ClientRouletteState.activePlayers() > 0;
        button(graphics, cx, y + 124, cw, 22,
                Component.translatable("gui.kirriscasino.spin").getString(),
                hit.is(RoulettePanelLayout.HitKind.SPIN), canSpin);
    }

    /**
     * The held stack and its count, or a hint when the hand is empty. The box is purely informational:
     * the hand is changed with the number keys or the mouse wheel while the panel is open.
     */
    private void renderHandBox(GuiGraphics graphics, int x, int y) {
        int bx = x + 200;
        int by = y + 92;
        int bw = 52;
        int bh = 28;
        roundRect(graphics, bx, by, bw, bh, C_PANEL_LIGHT);

        ItemStack hand = handStack();
        if (hand.isEmpty()) {
            drawFitted(graphics, Component.translatable("gui.kirriscasino.empty_hand").getString(),
                    bx + 3, by + 5, bw - 6, C_ALERT, true);
            drawFitted(graphics, Component.translatable("gui.kirriscasino.scroll_hint").getString(),
                    bx + 3, by + 16, bw - 6, C_TEXT_DIM, true);
            return;
        }

        // The stack, then its count beside it.
        int iconX = bx + 5;
        int iconY = by + 6;
        graphics.renderItem(hand, iconX, iconY);
        drawFitted(graphics, "x" + hand.getCount(), bx + 25, iconY + 4, 24, C_CHIP, true);
    }

    private void renderFooter(GuiGraphics graphics, int x, int y) {
        int fy = y + 156;
        button(graphics, x + 8, fy, 92, 18,
                Component.translatable("gui.kirriscasino.clear").getString(),
                hit.is(RoulettePanelLayout.HitKind.CLEAR), ClientRouletteState.totalStaked() > 0);
        button(graphics, x + 104, fy, 92, 18,
                Component.translatable(simple ? "gui.kirriscasino.roulette_all" : "gui.kirriscasino.roulette_simple").getString(),
                hit.is(RoulettePanelLayout.HitKind.TOGGLE), true);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        RoulettePanelLayout.Hit clicked = RoulettePanelLayout.hitTest((float) mouseX - panelX, (float) mouseY - panelY, simple);

        // Right-click a bet spot to take that bet back.
        if (button == 1) {
            // A right-click anywhere other than a bet spot falls through to the default screen
            // handling.
            if (clicked.kind() == RoulettePanelLayout.HitKind.SPOT && clicked.type() != null) {
                send(C2SRouletteActionPacket.removeBet(tablePos, clicked.type(), clicked.value()));
                click();
                return true;
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        switch (clicked.kind()) {
            // The chip's hit value is its index into CHIPS. The SPOT case below indexes CHIPS with
            // selectedChip.
            case CHIP -> selectedChip = clicked.value();
            case TOGGLE -> simple = !simple;
            case SPIN -> send(C2SRouletteActionPacket.simple(C2SRouletteActionPacket.Action.SPIN, tablePos));
            case CLEAR -> send(C2SRouletteActionPacket.simple(C2SRouletteActionPacket.Action.CLEAR_BETS, tablePos));
            case SPOT -> {
                if (clicked.type() != null) {
                    send(C2SRouletteActionPacket.placeBet(tablePos, clicked.type(), clicked.value(),
                            RoulettePanelLayout.CHIPS[selectedChip]));
                }
            }
            // Clicks on empty panel space, or outside the panel, get the default handling and no
            // click sound.
            default -> {
                return super.mouseClicked(mouseX, mouseY, button);
            }
        }
        click();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                // Vanilla convention: wheel up moves to the previous slot, i.e. selected - signum.
                int selected = mc.player.getInventory().selected;
                // floorMod keeps the slot in 0..8 when it wraps. From slot 0, one notch up gives
                // floorMod(-1, 9) = 8, the last slot, and one notch down from slot 8 gives
                // floorMod(9, 9) = 0.
                selectHotbar(Math.floorMod(selected - (int) Math.signum(scrollY), 9));
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Number keys 1 to 9 pick a hotbar slot, as they would without the panel open.
        if (keyCode >= InputConstants.KEY_1 && keyCode <= InputConstants.KEY_9) {
            // KEY_1 to KEY_9 are consecutive codes, so subtracting KEY_1 gives hotbar slots 0 to
            // 8.
            selectHotbar(keyCode - InputConstants.KEY_1);
            return true;
        }
        // The inventory key acts as this panel's own close.
        if (Minecraft.getInstance().options.keyInventory.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Set the selected hotbar slot client-side and tell the server, as the hotbar would. */
    private void selectHotbar(int slot) {
        Minecraft mc = Minecraft.getInstance();
        // Slots outside 0..8 are dropped, as is any call made before a player and connection
        // exist.
        if (mc.player == null || mc.getConnection() == null || slot < 0 || slot > 8) {
            return;
        }
        mc.player.getInventory().selected = slot;
        mc.getConnection().send(new ServerboundSetCarriedItemPacket(slot));
    }

    /** The stack in the local player's main hand. */
    private ItemStack handStack() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
    }

    /** Total spin length in ticks, read off the table. */
    private int spinTotalTicks() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !(mc.level.getBlockEntity(tablePos) instanceof RouletteTableBlockEntity table)) {
            // Returns 1 rather than 0 when the table is absent, so callers can divide by it.
            return 1;
        }
        return table.getSpinTotalTicks();
    }

    private int spinTicksLeft() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return 0;
        }
        if (!(mc.level.getBlockEntity(tablePos) instanceof RouletteTableBlockEntity table)) {
            return 0;
        }
        // A negative pending result or start time means no spin is in progress. In that case no
        // countdown is shown at all.
        if (table.getPendingResult() < 0 || table.getSpinStartGameTime() < 0L) {
            return 0;
        }
        long elapsed = mc.level.getGameTime() - table.getSpinStartGameTime();
        // Clamped at 0, so once the elapsed ticks pass the total, the countdown stops instead of
        // going negative.
        return (int) Math.max(0L, table.getSpinTotalTicks() - elapsed);
    }

    private void send(C2SRouletteActionPacket packet) {
        ModNetwork.sendToServer(packet);
    }

    private void click() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    private static int resultColor(int last) {
        if (last < 0) {
            return C_TEXT_DIM;
        }
        if (last == 0) {
            // Zero gets its own green, apart from the red and neutral colours used for the other
            // numbers. Negative values mean no result yet and are drawn dim.
            return 0xFF54D07A;
        }
        return RouletteWheel.isRed(last) ? 0xFFFF6B6B : C_TEXT;
    }

    /** A filled rectangle with the corners clipped off: stacked fills, cheap and dependency-free. */
    private static void roundRect(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        // The top and bottom corner steps use two rows each, so anything 4 pixels tall or less is
        // skipped. Below that the rows would overlap.
        if (w <= 0 || h <= 4) {
            return;
        }
        graphics.fill(x + 3, y, x + w - 3, y + 1, color);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, color);

        graphics.fill(x, y + 2, x + w, y + h - 2, color);

        graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, color);
        graphics.fill(x + 3, y + h - 1, x + w - 3, y + h, color);
    }

    private static void roundOutline(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.fill(x + 3, y, x + w - 3, y + 1, color);
        graphics.fill(x + 3, y + h - 1, x + w - 3, y + h, color);
        graphics.fill(x, y + 3, x + 1, y + h - 3, color);
        graphics.fill(x + w - 1, y + 3, x + w, y + h - 3, color);
        // Corner steps.
        graphics.fill(x + 1, y + 1, x + 3, y + 3, color);
        graphics.fill(x + w - 3, y + 1, x + w - 1, y + 3, color);
        graphics.fill(x + 1, y + h - 3, x + 3, y + h - 1, color);
        graphics.fill(x + w - 3, y + h - 3, x + w - 1, y + h - 1, color);
    }

    private static void outline(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.fill(x, y, x + w, y + 1, color);
        graphics.fill(x, y + h - 1, x + w, y + h, color);
        graphics.fill(x, y + 1, x + 1, y + h - 1, color);
        graphics.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    private void button(GuiGraphics graphics, int x, int y, int w, int h, String label,
                        boolean highlighted, boolean enabled) {
        int body = !enabled ? 0xFF2A161A : (highlighted ? 0xFF5E4910 : 0xFF3A2D0A);
        roundRect(graphics, x, y, w, h, body);
        roundOutline(graphics, x, y, w, h, enabled ? C_GOLD : C_EDGE);
        drawFitted(graphics, label, x + 4, y + (h - 8) / 2, w - 8, enabled ? C_GOLD : C_TEXT_DIM, true);
    }

    /**
     * Draw text within its cell: at full size when it fits, otherwise scaled down (to no less than half
     * size) and clipped if it still does not fit.
     */
    private void drawFitted(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color, boolean centered) {
        if (maxWidth <= 0 || text.isEmpty()) {
            return;
        }
        int width = font.width(text);
        if (width <= maxWidth) {
            graphics.drawString(font, text, centered ? x + (maxWidth - width) / 2 : x, y, color, false);
            return;
        }
        // Too long at vanilla size: scale it down. Below half size it is unreadable anyway, so clip
        // whatever is still too long.
        float scale = Math.max(0.5f, (float) maxWidth / width);
        // Clipping works in unscaled font pixels, which is why the width is divided by the scale.
        // With maxWidth 40 and a 100-pixel text, the scale floors at 0.5 and the text is clipped
        // to 80 pixels, which draws at 40.
        String clipped = font.plainSubstrByWidth(text, (int) (maxWidth / scale));
        float drawnWidth = font.width(clipped) * scale;
        graphics.pose().pushPose();
        // Shifts down by half of what the 8-pixel line lost, so scaled text stays vertically
        // centred on the row. At scale 0.5 that is 2 pixels.
        graphics.pose().translate(centered ? x + (maxWidth - drawnWidth) / 2f : x, y + (1f - scale) * 4f, 0);
        graphics.pose().scale(scale, scale, 1f);
        graphics.drawString(font, clipped, 0, 0, color, false);
        graphics.pose().popPose();
    }
}
