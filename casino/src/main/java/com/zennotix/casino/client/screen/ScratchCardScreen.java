/*
 * Client screen that draws a 3x3 scratch card from an S2CScratchPacket and lets the player rub
 * silver covers off its cells by clicking or dragging. Each cell's cover is a grid of dots;
 * scratchAt clears the dots near the cursor and reveals the cell once enough are gone. The
 * scratched and revealed arrays are the only local state. render and the mouse handlers read them,
 * and both compute cell and button positions from the same layout constants, so hit tests match
 * what is drawn. When every cell is revealed, either by scratching or by the bottom button, the
 * screen plays a win or loss sound once, shows the outcome and highlights the matching prize row.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.game.ScratchCard;
import com.zennotix.casino.net.S2CScratchPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

public class ScratchCardScreen extends Screen {

    /**
     * Panel size in pixels; init centres a panel of this size, and every other position is an
     * offset from its top-left corner.
     */
    private static final int W = 300, H = 214;
    private static final int CELL = 46;
    private static final int GAP = 6;
    private static final int GRID_X = 14;
    private static final int TABLE_X = 176;
    private static final int GRID_Y = 34;

    /**
     * Each cell's cover is an 8x8 grid of dots, which gives 64 entries per cell in scratched.
     */
    private static final int DOTS = 8;
    /** Un quadrato si rivela quando libero almeno questa frazione. */
    private static final float REVEAL_AT = 0.6F;

    private static final int C_CARD = 0xFF6B1420;
    private static final int C_CARD_LIGHT = 0xFF8C2030;
    private static final int C_GOLD = 0xFFD8B54A;
    private static final int C_FACE = 0xFFF4F1E6;
    private static final int C_SILVER = 0xFFB9BEC6;
    private static final int C_SILVER_DARK = 0xFF8E949C;

    private final S2CScratchPacket ticket;
    /** Pallini liberati per cella e aree già rivelate. */
    private final boolean[][] scratched = new boolean[9][DOTS * DOTS];
    /**
     * Set by reveal and never cleared, so a revealed cell stays uncovered and scratchAt skips it.
     */
    private final boolean[] revealed = new boolean[9];
    private int left, top;
    /**
     * Time of the last scratch sound, used by scratchSound to space sounds at least 70 ms apart.
     */
    private long lastSound;
    /**
     * Stays -1 until the last cell is revealed, which makes the finishing sound play only once.
     */
    private long finishedAt = -1L;

    public ScratchCardScreen(S2CScratchPacket ticket) {
        super(Component.translatable("item.kirriscasino.scratch_card"));
        this.ticket = ticket;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        left = (width - W) / 2;
        // Top is clamped to at least 4 so the card does not start above the window on short
        // screens.
        top = Math.max(4, (height - H) / 2);
    }

    private boolean allRevealed() {
        for (boolean r : revealed) {
            if (!r) return false;
        }
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // niente sfondo predefinito: lo disegna render().
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // renderBackground is empty, so this translucent fill is what dims the game behind the
        // card.
        g.fill(0, 0, width, height, 0x88000000);
        int x = left, y = top;
        g.fill(x + 3, y + 5, x + W + 3, y + H + 5, 0x88000000);
        g.fill(x, y, x + W, y + H, C_CARD);
        g.fill(x + 4, y + 4, x + W - 4, y + H - 4, C_CARD_LIGHT);
        outline(g, x, y, W, H, C_GOLD);
        outline(g, x + 3, y + 3, W - 6, H - 6, 0xFF9C7A26);

        // Titolo.
        String title = Component.translatable("gui.kirriscasino.scratch_title").getString();
        g.pose().pushPose();
        g.pose().translate(x + W / 2F, y + 11, 0);
        g.pose().scale(1.5F, 1.5F, 1F);
        g.drawString(font, title, -font.width(title) / 2, 0, C_GOLD, true);
        g.pose().popPose();

        // Griglia 3x3: simbolo disegnato, poi la toppa.
        for (int cell = 0; cell < 9; cell++) {
            // The cell index gives the column (cell % 3) and row (cell / 3), each step being 52
            // px; for example, cell 5 sits at column 2, row 1.
            int cx = x + GRID_X + (cell % 3) * (CELL + GAP);
            int cy = y + GRID_Y + (cell / 3) * (CELL + GAP);
            // sede scavata
            g.fill(cx, cy, cx + CELL, cy + CELL, C_FACE);
            outline(g, cx, cy, CELL, CELL, 0xFF9C7A26);

            // A cell glows only after the whole card is revealed, on a winning ticket (tier above
            // 0), and only where its symbol is that tier's symbol.
            boolean winning = allRevealed() && ticket.tier() > 0
                    && ticket.symbols()[cell] == ScratchCard.TIER_SYMBOL[ticket.tier()];
            if (winning) {
                // Taking the time modulo 100000 keeps the float small enough to animate smoothly,
                // and the alpha swings between 60 and 130.
                float pulse = 0.5F + 0.5F * Mth.sin((System.currentTimeMillis() % 100000L) / 140F);
                int a = (int) (60 + pulse * 70);
                g.fill(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, (a << 24) | 0xF0C64B);
            }
            SlotSymbols.draw(g, ticket.symbols()[cell], cx + 7, cy + 7, 32F);

            if (!revealed[cell]) {
                // toppa: puntini argento, righe alterne + riflesso fisso
                int px = CELL / DOTS;
                // px is 46 / 8 = 5, so the dots cover 40 px; the last column and row are widened
                // by the remaining 6 px so the cover fills the whole cell.
                for (int i = 0; i < DOTS * DOTS; i++) {
                    if (scratched[cell][i]) continue;
                    int dx = cx + (i % DOTS) * px, dy = cy + (i / DOTS) * px;
                    // Dots whose column plus row is a multiple of 5 form fixed diagonal
                    // highlights; the remaining rows alternate between two silvers.
                    boolean glint = ((i % DOTS) + (i / DOTS)) % 5 == 0;
                    g.fill(dx, dy, dx + px + (i % DOTS == DOTS - 1 ? CELL - px * DOTS : 0),
                        dy + px + (i / DOTS == DOTS - 1 ? CELL - px * DOTS : 0),
                        glint ? 0xFFD3D7DD : (i / DOTS % 2 == 0 ? C_SILVER : C_SILVER_DARK));
                }
                // scritta riservata finché non iniziano a grattare
                if (untouched(cell)) {
                    String hint = "?";
                    g.drawString(font, hint, cx + (CELL - font.width(hint)) / 2, cy + CELL / 2 - 4, 0xFF6A7078, false);
                }
            }
        }

        // Tabellone premi a destra.
        renderPrizes(g, x + TABLE_X, y + GRID_Y);

        // Riga in fondo: esito o pulsante.
        int bottomY = y + GRID_Y + 3 * CELL + 2 * GAP + 8;
        // The bottom row sits 192 px below top (34 + 3*46 + 2*6 + 8); mouseClicked repeats this
        // sum, so the button's hit box stays aligned with its drawing.
        if (allRevealed()) {
            String msg = ticket.prize() > 0
                ? Component.translatable("gui.kirriscasino.scratch_won", ticket.prize(), ticket.material().getHoverName()).getString()
                : Component.translatable("gui.kirriscasino.scratch_lost").getString();
            int col = ticket.prize() > 0 ? 0xFF7CF29A : 0xFFE8C9C9;
            g.drawCenteredString(font, msg, x + W / 2, bottomY + 4, col);
        } else {
            boolean hovered = mouseX >= x + 48 && mouseX < x + W - 48
                && mouseY >= bottomY && mouseY < bottomY + 16;
            g.fill(x + 48, bottomY, x + W - 48, bottomY + 16, hovered ? 0xFF5E4910 : 0xFF3A2D0A);
            outline(g, x + 48, bottomY, W - 96, 16, C_GOLD);
            g.drawCenteredString(font, Component.translatable("gui.kirriscasino.scratch_all"),
                x + W / 2, bottomY + 4, C_GOLD);
        }

        // Runs last so that any widgets from the base Screen draw over the card.
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one row per tier from the highest multiplier down to tier 1, with three tier symbols,
     * the prize and the material icon, and then the rule text beneath.
     */
    private void renderPrizes(GuiGraphics g, int tx, int ty) {
        int tw = 112;
        int th = 3 * CELL + 2 * GAP;
        g.fill(tx, ty, tx + tw, ty + th, 0x55000000);
        outline(g, tx, ty, tw, th, 0xFF9C7A26);
        String head = Component.translatable("gui.kirriscasino.scratch_prizes").getString();
        g.drawCenteredString(font, head, tx + tw / 2, ty + 5, C_GOLD);

        int rowH = 24;
        int rowsTop = ty + 18;
        // dal premio più alto in giù
        for (int tier = ScratchCard.MULTIPLIER.length - 1; tier >= 1; tier--) {
            // Row 0 holds the highest tier, so the rows count down as the tier goes up.
            int row = ScratchCard.MULTIPLIER.length - 1 - tier;
            int ry = rowsTop + row * rowH;
            boolean won = allRevealed() && ticket.tier() == tier;
            if (won) g.fill(tx + 2, ry - 2, tx + tw - 2, ry + rowH - 4, 0x66F0C64B);
            // tre copie del simbolo del tier
            int sym = ScratchCard.TIER_SYMBOL[tier];
            for (int k = 0; k < 3; k++) {
                SlotSymbols.draw(g, sym, tx + 5 + k * 13, ry + 2, 12F);
            }
            // Each prize is the ticket price times the tier's multiplier; for example, price 5
            // with multiplier 10 shows "= 50".
            int prize = ticket.price() * ScratchCard.MULTIPLIER[tier];
            String amt = "= " + prize;
            g.drawString(font, amt, tx + 46, ry + 5, won ? 0xFF7CF29A : 0xFFF4ECDA, false);
            // icona del materiale del biglietto dopo la somma
            g.renderItem(ticket.material(), tx + 48 + font.width(amt), ry);
        }

        // regola del gioco
        String rule = Component.translatable("gui.kirriscasino.scratch_rule").getString();
        // The rule is shrunk to fit 106 px (112 - 6) but never enlarged; the Math.max keeps the
        // divisor at least 1.
        float fit = Math.min(1F, (tw - 6F) / Math.max(1, font.width(rule)));
        // centrata nella fascia libera in fondo al tabellone
        g.pose().pushPose();
        // Placed five row heights below the first row and centred horizontally, with the scale
        // applied around that point.
        g.pose().translate(tx + tw / 2F, rowsTop + 5 * rowH + 1, 0);
        g.pose().scale(fit, fit, 1F);
        g.drawString(font, rule, -font.width(rule) / 2, 0, 0xFFE8C9C9, false);
        g.pose().popPose();
    }

    /** true finché non hai grattato nulla su quella cella. */
    private boolean untouched(int cell) {
        for (boolean b : scratched[cell]) {
            if (b) return false;
        }
        return true;
    }

    /**
     * Scratching works on every unrevealed cell whose box, padded by 4 px, contains the point, and
     * each cell checks its own reveal threshold.
     */
    private void scratchAt(double mx, double my) {
        for (int cell = 0; cell < 9; cell++) {
            if (revealed[cell]) continue;
            int cx = left + GRID_X + (cell % 3) * (CELL + GAP);
            int cy = top + GRID_Y + (cell / 3) * (CELL + GAP);
            if (mx < cx - 4 || mx >= cx + CELL + 4 || my < cy - 4 || my >= cy + CELL + 4) continue;
            int px = CELL / DOTS;
            boolean any = false;
            for (int i = 0; i < DOTS * DOTS; i++) {
                double dx = cx + (i % DOTS) * px + px / 2.0 - mx;
                double dy = cy + (i / DOTS) * px + px / 2.0 - my;
                // A dot clears when its centre lies within sqrt(25 * 2.6), about 8 px, of the
                // cursor, so one click clears a small patch of dots.
                if (!scratched[cell][i] && dx * dx + dy * dy <= (px * px) * 2.6) {
                    scratched[cell][i] = true;
                    any = true;
                }
            }
            // Without any newly cleared dot, no sound plays and the reveal count is not checked
            // again.
            if (!any) continue;
            scratchSound();
            int free = 0;
            for (boolean b : scratched[cell]) if (b) free++;
            // 64 * 0.6 = 38.4, so a cell reveals once 39 of its dots are cleared.
            if (free >= DOTS * DOTS * REVEAL_AT) reveal(cell);
        }
    }

    /**
     * Also reached from the reveal-all button; the finishing check lives here, so both paths end
     * the card the same way.
     */
    private void reveal(int cell) {
        revealed[cell] = true;
        if (allRevealed() && finishedAt < 0) {
            finishedAt = System.currentTimeMillis();
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                ticket.prize() > 0 ? SoundEvents.PLAYER_LEVELUP : SoundEvents.VILLAGER_NO, 1F, 0.8F));
        }
    }

    private void scratchSound() {
        long now = System.currentTimeMillis();
        // Throttles sounds during drags, which call scratchAt many times per frame.
        if (now - lastSound > 70) {
            lastSound = now;
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.BRUSH_GENERIC, 1.5F + (float) Math.random() * 0.3F, 0.5F));
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int bottomY = top + GRID_Y + 3 * CELL + 2 * GAP + 8;
        // The button only reacts while something is still hidden, and a click on it is consumed
        // without scratching.
        if (!allRevealed() && mx >= left + 48 && mx < left + W - 48 && my >= bottomY && my < bottomY + 16) {
            for (int cell = 0; cell < 9; cell++) reveal(cell);
            return true;
        }
        scratchAt(mx, my);
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dragX, double dragY) {
        // Samples the drag segment every 2 px or so; a 10 px drag gives 5 points at t = 0.2 to
        // 1.0, running from the previous position to the cursor, so fast strokes leave no gaps.
        int steps = Math.max(1, (int) (Math.sqrt(dragX * dragX + dragY * dragY) / 2.0));
        for (int i = 0; i < steps; i++) {
            double t = (i + 1.0) / steps;
            scratchAt(mx - dragX * (1 - t), my - dragY * (1 - t));
        }
        // Always reports the drag as handled, so the base Screen does not process it.
        return true;
    }

    /**
     * Draws a 1 px border inside the rectangle as four fills, and the side strips skip the corners
     * already covered by the top and bottom strips.
     */
    private static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }
}
