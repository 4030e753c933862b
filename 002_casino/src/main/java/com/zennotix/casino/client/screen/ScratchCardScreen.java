/*
 * Shows a scratch-card ticket from an S2CScratchPacket as a 3x3 grid of symbols hidden under foil,
 * which the player rubs away by clicking and dragging. Mouse presses and drags call scratchAt,
 * which marks foil blocks in the scratched grid and calls reveal once most of a panel is cleared.
 * m_88315_ redraws from that state each frame, making the winning panels glow and showing the
 * result text once everything is revealed. A button below the grid reveals every panel at once.
 * Drawing and hit tests both measure from left and top, which m_7856_ computes.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.game.NetOutcome;
import com.zennotix.casino.game.ScratchCard;
import com.zennotix.casino.net.S2CScratchPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/**
 * Scratch card: nine foil-covered panels. Rubbing off most of a panel reveals it; once all are revealed
 * the panels showing the ticket's winning symbol glow.
 */
public class ScratchCardScreen extends Screen {

    private static final int W = 300;
    private static final int H = 214;
    /**
     * Panels are CELL px square and start CELL+GAP px apart, so the grid spans 3*46 + 2*6 = 150
     * px, starting GRID_X px from the card's left edge.
     */
    private static final int CELL = 46;
    private static final int GAP = 6;
    private static final int GRID_X = 14;
    private static final int TABLE_X = 176;
    private static final int GRID_Y = 34;
    /**
     * Each panel's foil is an 8x8 grid of 64 blocks, stored flat as index s with column s % DOTS
     * and row s / DOTS.
     */
    private static final int DOTS = 8;
    /**
     * A panel reveals once its scratched blocks reach this fraction: 64*0.6 = 38.4, so 39 blocks
     * are needed.
     */
    private static final float REVEAL_AT = 0.6F;

    private static final int C_CARD = 0xFF6B1420;
    private static final int C_CARD_LIGHT = 0xFF8C2030;
    private static final int C_GOLD = 0xFFD8B54A;
    private static final int C_FACE = 0xFFF4F1E6;
    // Scratchable coating: a silver foil with light flecks, worn away as the player rubs.
    private static final int C_SILVER = 0xFFB9BEC6;
    private static final int C_SILVER_DARK = 0xFF8E949C;

    private final S2CScratchPacket ticket;
    /**
     * Holds scratched[panel][block] for foil rubbed away; revealed is per panel and is never
     * cleared once set.
     */
    private final boolean[][] scratched = new boolean[9][DOTS * DOTS];
    private final boolean[] revealed = new boolean[9];
    private int left;
    private int top;
    private long lastSound;
    /**
     * Set to the time the last panel was revealed and left at -1 until then, so the finish sound
     * plays only once.
     */
    private long finishedAt = -1;

    public ScratchCardScreen(S2CScratchPacket ticket) {
        super(Component.m_237115_("item.kirriscasino.scratch_card"));
        this.ticket = ticket;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the 178 px card within f_96543_ and keeps it at least 4 px from the top when
        // f_96544_ is shorter than H.
        this.left = (this.f_96543_ - 178) / 2;
        this.top = Math.max(4, (this.f_96544_ - H) / 2);
    }

    private boolean allRevealed() {
        for (boolean r : revealed) {
            if (!r) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
        int x = left;
        int y = top;

        // Card with a drop shadow and a double border.
        g.m_280509_(x + 3, y + 5, x + 178 + 3, y + H + 5, 0x88000000);
        g.m_280509_(x, y, x + 178, y + H, C_CARD);
        g.m_280509_(x + 4, y + 4, x + 178 - 4, y + H - 4, C_CARD_LIGHT);
        outline(g, x, y, 178, H, C_GOLD);
        outline(g, x + 3, y + 3, 172, H - 6, 0xFF9C7A26);

        // Title in gold.
        String title = Component.m_237115_("gui.kirriscasino.scratch_title").getString();
        g.m_280168_().m_85836_();
        // Translates to the card's centre (89 = 178/2) before scaling by 1.5, so drawing at minus
        // half the unscaled width centres the scaled title.
        g.m_280168_().m_252880_(x + 89F, y + 11, 0);
        g.m_280168_().m_85841_(1.5F, 1.5F, 1F);
        g.m_280056_(this.f_96547_, title, -this.f_96547_.m_92895_(title) / 2, 0, C_GOLD, true);
        g.m_280168_().m_85849_();

        for (int index = 0; index < 9; index++) {
            // Gives each panel's origin: for example, index 4 is column 1, row 1, so cx = x + 14 +
            // 52 and cy = y + 34 + 52.
            int cx = x + GRID_X + (index % 3) * (CELL + GAP);
            int cy = y + GRID_Y + (index / 3) * (CELL + GAP);
            g.m_280509_(cx, cy, cx + CELL, cy + CELL, C_FACE);
            outline(g, cx, cy, CELL, CELL, 0xFF9C7A26);

            // A panel glows only once all panels are revealed, the ticket's tier is above 0, and
            // its symbol equals that tier's entry in ScratchCard.TIER_SYMBOL.
            boolean winCell = allRevealed() && ticket.tier() > 0
                    && ticket.symbols()[index] == ScratchCard.TIER_SYMBOL[ticket.tier()];
            if (winCell) {
                // The sine makes glow pulse between 0 and 1, giving an alpha of 60 to 130 over the
                // gold RGB. The clock is taken modulo 100000 to keep the float argument small.
                float glow = 0.5F + 0.5F * Mth.m_14031_((System.currentTimeMillis() % 100000) / 140F);
                g.m_280509_(cx + 1, cy + 1, cx + CELL - 1, cy + CELL - 1, ((int) (60 + glow * 70)) << 24 | 0xF0C64B);
            }
            // The symbol is drawn before the foil, so unscratched blocks cover it.
            SlotSymbols.draw(g, ticket.symbols()[index], cx + 7, cy + 7, 32F);

            if (!revealed[index]) {
                // Silvery foil over whatever hasn't been rubbed off yet, built in small pixel blocks
                // whose rows alternate between two greys, with a handful of shine specks.
                int dot = 5;
                for (int s = 0; s < DOTS * DOTS; s++) {
                    if (!scratched[index][s]) {
                        int sx = cx + (s % DOTS) * dot;
                        int sy = cy + (s / DOTS) * dot;
                        // A block whose column plus row is a multiple of 5 gets the light fleck
                        // colour, for example (0,0), (2,3) and (4,6).
                        boolean speck = (s % DOTS + s / DOTS) % 5 == 0;
                        // Blocks in the last column and row are widened by CELL - 40 = 6 px, so
                        // the foil reaches the panel's right and bottom edges.
                        g.m_280509_(sx, sy, sx + dot + ((s % DOTS) == DOTS - 1 ? CELL - dot * DOTS : 0),
                                sy + dot + ((s / DOTS) == DOTS - 1 ? CELL - dot * DOTS : 0),
                                speck ? 0xFFD3D7DD : ((s / DOTS) % 2 == 0 ? C_SILVER : C_SILVER_DARK));
                    }
                }
                // The question mark shows only until the first block of that panel is scratched.
                if (untouched(index)) {
                    String mark = "?";
                    g.m_280056_(this.f_96547_, mark, cx + (CELL - this.f_96547_.m_92895_(mark)) / 2, cy + CELL / 2 - 4,
                            0xFF6A7078, false);
                }
            }
        }

        // The button row sits at GRID_Y + 3*CELL + 20. m_6375_ repeats this exact arithmetic for
        // its hit test, so the two must change together.
        int by = y + GRID_Y + 3 * CELL + 12;
        by += 8;
        if (allRevealed()) {
            // Once every panel is revealed, this text replaces the button: the net message for a
            // positive prize, otherwise the loss text.
            String total = (ticket.prize() > 0
                    ? NetOutcome.scratch(ticket).getString()
                    : Component.m_237115_("gui.kirriscasino.scratch_lost").getString());
            g.m_280137_(this.f_96547_, total, x + 89, by + 4, ticket.prize() > 0 ? 0xFF7CF29A : 0xFFE8C9C9);
        } else {
            // The button spans x+48 to x+130 (82 px) and is 16 px tall; hovering only changes its
            // fill.
            boolean hover = mouseX >= x + 48 && mouseX < x + 178 - 48 && mouseY >= by && mouseY < by + 16;
            g.m_280509_(x + 48, by, x + 178 - 48, by + 16, hover ? 0xFF5E4910 : 0xFF3A2D0A);
            outline(g, x + 48, by, 82, 16, C_GOLD);
            g.m_280653_(this.f_96547_, Component.m_237115_("gui.kirriscasino.scratch_all"), x + 89, by + 4,
                    C_GOLD);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderPrizes(GuiGraphics g, int mouseX, int mouseY) {
    }

    private boolean untouched(int index) {
        // Returns true when no block of the panel is scratched; the result is used only to decide
        // whether to draw the question mark.
        for (boolean s : scratched[index]) {
            if (s) {
                return false;
            }
        }
        return true;
    }

    private void scratchAt(double mx, double my) {
        // Every unrevealed panel is checked, and the hit box reaches 4 px past each edge while
        // gaps are 6 px, so one point near a gap can scratch two neighbours.
        for (int index = 0; index < 9; index++) {
            if (revealed[index]) {
                continue;
            }
            int cx = left + GRID_X + (index % 3) * (CELL + GAP);
            int cy = top + GRID_Y + (index / 3) * (CELL + GAP);
            if (mx < cx - 4 || mx >= cx + CELL + 4 || my < cy - 4 || my >= cy + CELL + 4) {
                continue;
            }
            int dot = CELL / DOTS;
            boolean any = false;
            for (int s = 0; s < DOTS * DOTS; s++) {
                double dx = (cx + (s % DOTS) * dot + dot / 2.0) - mx;
                double dy = (cy + (s / DOTS) * dot + dot / 2.0) - my;
                // A block clears when its centre is within about 8.1 px of the point (dot*dot*2.6
                // = 65 squared px), a brush roughly three blocks across.
                if (!scratched[index][s] && dx * dx + dy * dy <= dot * dot * 2.6) {
                    scratched[index][s] = true;
                    any = true;
                }
            }
            // The sound and the reveal check run only when this point cleared new blocks, so
            // holding still does not replay the sound.
            if (any) {
                scratchSound();
                int count = 0;
                for (boolean s : scratched[index]) {
                    if (s) {
                        count++;
                    }
                }
                // The int count is compared against the float 38.4, so reveal needs 39 scratched
                // blocks.
                if (count >= DOTS * DOTS * REVEAL_AT) {
                    reveal(index);
                }
            }
        }
    }

    private void reveal(int index) {
        revealed[index] = true;
        // The finishedAt check keeps the finish sound to one play, even though the button calls
        // reveal on panels that are already revealed.
        if (allRevealed() && finishedAt < 0) {
            finishedAt = System.currentTimeMillis();
            // Picks one of two sound events depending on whether the prize is positive.
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    ticket.prize() > 0 ? SoundEvents.f_12275_ : SoundEvents.f_12507_, 1F, 0.8F));
        }
    }

    private void scratchSound() {
        long now = System.currentTimeMillis();
        // Plays at most one scratch sound per 70 ms, with a random argument between 1.5 and 1.8.
        if (now - lastSound > 70) {
            lastSound = now;
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_276624_,
                    1.5F + (float) Math.random() * 0.3F, 0.5F));
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // This must stay equal to by in m_88315_: top + GRID_Y + 3*CELL + 20.
        int by = top + GRID_Y + 3 * CELL + 12 + 8;
        // A click on the button while panels remain hidden reveals all nine and consumes the click
        // without scratching.
        if (!allRevealed() && mouseX >= left + 48 && mouseX < left + 178 - 48 && mouseY >= by && mouseY < by + 16) {
            for (int index = 0; index < 9; index++) {
                reveal(index);
            }
            return true;
        }
        // Any other click scratches at the press point, so a single click can clear blocks without
        // dragging.
        scratchAt(mouseX, mouseY);
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Splits the drag into one step per 2 px so fast drags leave a continuous trail. For
        // example, a (6, 8) drag is 10 px long, giving 5 steps at 0.2 to 1.0 of the way from the
        // previous point to the current one.
        int steps = Math.max(1, (int) (Math.sqrt(dragX * dragX + dragY * dragY) / 2));
        for (int i = 0; i < steps; i++) {
            double t = (i + 1.0) / steps;
            scratchAt(mouseX - dragX * (1 - t), mouseY - dragY * (1 - t));
        }
        // Always reports the drag as handled, even when it is outside every panel.
        return true;
    }

    private static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Draws four 1 px edges inside the w by h box; the side edges skip the corner pixels
        // already drawn by the top and bottom edges.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }
}
