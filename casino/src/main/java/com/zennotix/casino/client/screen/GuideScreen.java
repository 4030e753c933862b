/*
 * Renders a read-only guide as an open book, centring a 360×222 rectangle each frame and painting
 * the cover and paper first. The left half holds a clickable contents list and the right half
 * holds the chapter picked by the single mutable field page. Chapter text comes from translation
 * keys built from a PAGES entry plus 1..LINES[i], so PAGES and LINES must stay the same length and
 * in step. Clicks, scrolling and keys all funnel into open, which clamps the target and plays a
 * page-turn sound only when the page changes. The click hit-boxes repeat render's layout
 * arithmetic, so the two must change together.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.game.SlotReels;
import com.zennotix.casino.registry.ModContent;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Two-page open book. Left page: a table of contents. Right page: the current
 * subject with a small title and its text laid out in paragraphs. Click the
 * contents or the page arrows (or use the arrow keys, or scroll) to move.
 */
public class GuideScreen extends Screen {
    /** Chapter keys, table of contents order — each maps to book.&lt;key&gt;.* text and an icon. */
    private static final String[] PAGES = {
            "intro", "bet", "roulette", "blackjack", "poker", "baccarat", "slots",
            "sicbo", "wheel", "race", "scratch", "arcade", "owner"
    };
    /** Number of body lines per page (each line is a lang entry). */
    private static final int[] LINES = {4, 1, 4, 4, 3, 3, 2, 3, 2, 2, 2, 5, 3};

    /**
     * Outer book size in GUI pixels; render and mouseClicked both centre it with (screen − size) /
     * 2, so changing it moves drawing and hit-testing together.
     */
    private static final int W = 360;
    private static final int H = 222;
    /**
     * Cover margin around the paper block; each page half is (360 − 2·7) / 2 = 173 pixels wide.
     */
    private static final int COVER = 7;
    /** Height of one contents-page entry. */
    private static final int ROW = 13;

    // Leather cover, gilt trim and warm parchment.
    private static final int C_COVER = 0xFF5E0F18;
    /**
     * Drawn as a one-pixel frame just outside the C_COVER fill.
     */
    private static final int C_COVER_DARK = 0xFF3A070E;
    private static final int C_GOLD = 0xFFD8B54A;
    private static final int C_GOLD_DARK = 0xFF8E6418;
    private static final int C_PAPER = 0xFFF4EBD6;
    private static final int C_PAPER_EDGE = 0xFFE4D5B4;
    private static final int C_PAPER_SHADE = 0xFFD2BF98;
    private static final int C_INK = 0xFF3A2A1E;
    private static final int C_INK_SOFT = 0xFF7D6750;
    private static final int C_RED = 0xFF8E1A22;
    /**
     * Alpha 0x30 tint for a hovered contents row; the current row uses the same gold at alpha 0x40
     * so it reads stronger.
     */
    private static final int C_HILITE = 0x30C89B3C;

    /**
     * Zero-based index into PAGES and LINES; only open writes it, clamped to 0..PAGES.length − 1.
     */
    private int page;

    public GuideScreen() {
        // Uses the guide item's name key, the same key the contents heading draws.
        super(Component.translatable("item.kirriscasino.casino_guide"));
    }

    @Override
    public boolean isPauseScreen() {
        return false; // doesn't freeze the singleplayer world behind it
    }

    // ---------------------------------------------------------------- icons

    private static ItemStack icon(int page) {
        // Items are looked up on every call, so any RuntimeException from a lookup lands in the
        // catch; a key not listed in the switch, which here is only intro, gets the guide item
        // itself.
        try {
            return switch (PAGES[page]) {
                case "bet" -> new ItemStack(Items.GOLD_INGOT);
                case "roulette" -> new ItemStack(ModContent.ROULETTE_TABLE_ITEM.get());
                case "blackjack" -> new ItemStack(ModContent.BLACKJACK_TABLE_ITEM.get());
                case "poker" -> new ItemStack(ModContent.POKER_TABLE_ITEM.get());
                case "baccarat" -> new ItemStack(ModContent.item("baccarat_table"));
                case "slots" -> new ItemStack(ModContent.SLOT_ITEMS[1].get());
                case "sicbo" -> new ItemStack(ModContent.item("sicbo_table"));
                case "wheel" -> new ItemStack(ModContent.item("fortune_wheel"));
                case "race" -> new ItemStack(ModContent.item("race_track"));
                case "scratch" -> new ItemStack(ModContent.item("scratch_card"));
                case "arcade" -> new ItemStack(ModContent.item("arcade_machine"));
                case "owner" -> new ItemStack(ModContent.item("casino_safe"));
                default -> new ItemStack(ModContent.item("casino_guide"));
            };
        } catch (RuntimeException missing) {
            return ItemStack.EMPTY; // a missing item never crashes the page
        }
    }

    // ---------------------------------------------------------------- render

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Base rendering runs before the book, so the book is painted over it.
        super.render(graphics, mouseX, mouseY, partialTick);

        Font font = this.font;
        // With a 480×270 GUI the book's top-left is ((480 − 360) / 2, (270 − 222) / 2) = (60, 24).
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;

        book(graphics, x, y);

        // half = 173, so the left page starts at x + 7 and the right page at x + 180, meeting at
        // the spine.
        int half = (W - COVER * 2) / 2;
        contents(graphics, font, x + COVER, y + COVER, half, mouseX, mouseY);
        pageContent(graphics, font, x + COVER + half, y + COVER, half, mouseX, mouseY);
    }

    /** Cover, gilt corner hinges and the parted paper block with a spine shadow. */
    private void book(GuiGraphics graphics, int x, int y) {
        // Offset 3 right and 4 down from the cover so the shadow peeks out below and to the right.
        graphics.fill(x + 3, y + 4, x + W + 3, y + H + 4, 0x66000000); // drop shadow
        graphics.fill(x, y, x + W, y + H, C_COVER_DARK);
        graphics.fill(x + 1, y + 1, x + W - 1, y + H - 1, C_COVER);

        // four gilt hinge corners
        for (int[] corner : new int[][]{
                {x, y}, {x + W - 9, y}, {x, y + H - 9}, {x + W - 9, y + H - 9}}) {
            graphics.fill(corner[0], corner[1], corner[0] + 9, corner[1] + 9, C_GOLD_DARK);
            graphics.fill(corner[0] + 1, corner[1] + 1, corner[0] + 8, corner[1] + 8, C_GOLD);
        }

        // the open block of leaves, parted down the spine
        int px = x + COVER;
        int py = y + COVER;
        int pw = W - COVER * 2;
        int ph = H - COVER * 2;
        // One pixel wider on each side and two pixels lower than the paper, so it shows as the
        // edge of the page block.
        graphics.fill(px - 1, py + 2, px + pw + 1, py + ph + 2, C_PAPER_SHADE);
        graphics.fill(px, py, px + pw, py + ph, C_PAPER);

        int mid = px + pw / 2; // spine
        // Five stacked translucent bands, band i spanning mid − 1 − 2i to mid + 1 + 2i; their
        // alphas add up so the shadow is darkest at the spine and fades outward.
        int[] shade = {0x38000000, 0x26000000, 0x18000000, 0x0E000000, 0x06000000};
        for (int i = 0; i < shade.length; i++) {
            graphics.fill(mid - 1 - i * 2, py, mid + 1 + i * 2, py + ph, shade[i]);
        }
        // Drawn after the bands so this one-pixel crease sits on top of them.
        graphics.fill(mid, py, mid + 1, py + ph, 0x55000000);

        graphics.fill(px, py, px + 2, py + ph, C_PAPER_EDGE); // the page edge
        graphics.fill(px + pw - 2, py, px + pw, py + ph, C_PAPER_EDGE);
    }

    /** Left page: the table of contents — one entry per chapter. */
    private void contents(GuiGraphics graphics, Font font, int x, int y, int w, int mouseX, int mouseY) {
        centered(graphics, font, Component.translatable("item.kirriscasino.casino_guide"),
                x + w / 2, y + 8, C_RED, 1.25f);
        drawOrnament(graphics, x + w / 2, y + 22, w - 40);

        // Entries start 30 pixels below the page top; mouseClicked uses the same origin and ROW
        // height to map a click back to an index, so the 13 rows span 169 pixels.
        int top = y + 30;
        for (int i = 0; i < PAGES.length; i++) {
            int rowY = top + i * ROW;
            // Same box as the highlight fill, 10 pixels in from each page edge.
            boolean hover = mouseX >= x + 10 && mouseX < x + w - 10
                    && mouseY >= rowY && mouseY < rowY + ROW;
            // The current page takes precedence over hover, so the selected row keeps its stronger
            // tint and red bar.
            if (i == page) {
                graphics.fill(x + 10, rowY, x + w - 10, rowY + ROW, 0x40C89B3C);
                graphics.fill(x + 10, rowY, x + 12, rowY + ROW, C_RED); // current-page mark
            } else if (hover) {
                graphics.fill(x + 10, rowY, x + w - 10, rowY + ROW, C_HILITE);
            }

            // Scaling by 0.75 makes the 16-pixel item 12 pixels tall, fitting inside the 13-pixel
            // row.
            ItemStack icon = icon(i);
            if (!icon.isEmpty()) {
                graphics.pose().pushPose();
                graphics.pose().translate(x + 15, rowY + 1, 0);
                graphics.pose().scale(0.75f, 0.75f, 1f);
                graphics.renderItem(icon, 0, 0);
                graphics.pose().popPose();
            }

            Component name = Component.translatable("book.kirriscasino." + PAGES[i] + ".title");
            // Trimmed to w − 56 pixels (117 with the default half) so a long title never runs into
            // the right-aligned chapter number.
            String shown = font.plainSubstrByWidth(name.getString(), w - 56);
            graphics.drawString(font, shown, x + 30, rowY + 3,
                    i == page ? C_RED : C_INK, false);

            // One-based, right-aligned 14 pixels from the page edge.
            String number = String.valueOf(i + 1);
            graphics.drawString(font, number, x + w - 14 - font.width(number), rowY + 3, C_INK_SOFT, false);
        }
    }

    /** Right page: the chapter title, its text in paragraphs, and the turn controls. */
    private void pageContent(GuiGraphics graphics, Font font, int x, int y, int w, int mouseX, int mouseY) {
        String key = "book.kirriscasino." + PAGES[page];

        ItemStack icon = icon(page);
        if (!icon.isEmpty()) {
            graphics.pose().pushPose();
            graphics.pose().translate(x + 14, y + 6, 0);
            graphics.pose().scale(1.5f, 1.5f, 1f);
            graphics.renderItem(icon, 0, 0);
            graphics.pose().popPose();
        }

        Component title = Component.translatable(key + ".title");
        int titleX = x + 44;
        // Drops from 1.25 to 1.0 when the scaled width would exceed w − 56; a 100-pixel title
        // scales to 125 > 117 and is drawn at normal size.
        float titleScale = font.width(title) * 1.25f > w - 56 ? 1.0f : 1.25f;
        graphics.pose().pushPose();
        graphics.pose().translate(titleX, y + 14, 0);
        graphics.pose().scale(titleScale, titleScale, 1f);
        graphics.drawString(font, title, 0, 0, C_RED, false);
        graphics.pose().popPose();
        drawOrnament(graphics, x + w / 2, y + 34, w - 30);

        int textX = x + 22;
        int textW = w - 36;
        // Footer row for the page number and arrows; with y already at the paper top this is y +
        // 222 − 14 − 18, which mouseClicked recomputes from the book's top with COVER added.
        int footY = y + H - COVER * 2 - 18;

        // Measure the wrapped text and tighten the spacing if it would overflow the room.
        int lines = 0;
        for (int i = 1; i <= LINES[page]; i++) {
            lines += font.split(Component.translatable(key + "." + i), textW).size();
        }
        // The paytable below the text needs 8 rows of 11 pixels plus its frame.
        int extra = "slots".equals(PAGES[page]) ? 92 : 0; // leaves room for the paytable
        // Normally footY − 6 − (y + 42) = 190 − 48 = 142 pixels for text; the slots page keeps 50.
        int room = footY - 6 - (y + 42) - extra;
        int lineH = 9;
        int gap = 4;
        // Three tiers: 9-pixel lines with 4-pixel paragraph gaps, then 1-pixel gaps, then 8-pixel
        // lines. With 142 pixels of room, 14 lines in 4 paragraphs need 126 + 16 = 142 and fit; 15
        // lines need 151, so the gap drops to 1 and 135 + 4 = 139 fits.
        if (lines * lineH + LINES[page] * gap > room) {
            gap = 1;
            if (lines * lineH + LINES[page] > room) {
                lineH = 8;
            }
        }

        // Advances by lineH per wrapped line and by gap per paragraph, so after the loop it marks
        // where the paytable or materials grid begins.
        int cursor = y + 42;
        for (int i = 1; i <= LINES[page]; i++) {
            // a small gilt cross marks the start of each paragraph
            graphics.fill(x + 15, cursor + 3, x + 18, cursor + 4, C_GOLD_DARK);
            graphics.fill(x + 16, cursor + 2, x + 17, cursor + 5, C_GOLD_DARK);

            // Splits with the same width as the measuring pass, so the drawn line count equals the
            // counted one.
            for (FormattedCharSequence line : font.split(Component.translatable(key + "." + i), textW)) {
                graphics.drawString(font, line, textX, cursor, C_INK, false);
                cursor += lineH;
            }
            cursor += gap;
        }

        if ("slots".equals(PAGES[page])) {
            paytable(graphics, font, x + 18, cursor + 2, w - 36);
        }
        if ("bet".equals(PAGES[page])) {
            // The grid stops 4 pixels above the footer so its icons stay clear of the arrows.
            materials(graphics, font, x + 18, cursor + 2, w - 36, footY - 4, mouseX, mouseY);
        }

        // page indicator + turn controls (hidden at the ends)
        String number = (page + 1) + " / " + PAGES.length;
        graphics.drawString(font, number, x + (w - font.width(number)) / 2, footY + 4, C_INK_SOFT, false);
        drawArrow(graphics, font, false, x + 12, footY, page > 0, mouseX, mouseY);
        drawArrow(graphics, font, true, x + w - 32, footY, page < PAGES.length - 1, mouseX, mouseY);
    }

    /** A thin rule flanked by a small diamond, like an inked divider. */
    private void drawOrnament(GuiGraphics graphics, int cx, int y, int width) {
        // Both rules stop 4 pixels from the centre, leaving a gap for the diamond drawn on top.
        graphics.fill(cx - width / 2, y, cx - 4, y + 1, C_GOLD_DARK);
        graphics.fill(cx + 4, y, cx + width / 2, y + 1, C_GOLD_DARK);
        graphics.fill(cx - 1, y - 2, cx + 1, y + 3, C_GOLD);
        graphics.fill(cx - 2, y - 1, cx + 2, y + 2, C_GOLD);
    }

    private void centered(GuiGraphics graphics, Font font, Component text, int cx, int y, int color, float scale) {
        graphics.pose().pushPose();
        graphics.pose().translate(cx, y, 0);
        graphics.pose().scale(scale, scale, 1f);
        // Drawn at minus half the unscaled width after translating to the centre, so scaling keeps
        // the text centred on cx.
        graphics.drawString(font, text, -font.width(text) / 2, 0, color, false);
        graphics.pose().popPose();
    }

    /** Stake materials from config, so the book names whatever the casino actually accepts. */
    private void materials(
            GuiGraphics graphics,
            Font font,
            int x,
            int y,
            int w,
            int bottom,
            int mouseX,
            int mouseY
    ) {
        // The notice shows only when any item may be staked and no currency is set; each wrapped
        // line takes 10 pixels, with a 4-pixel gap before the grid.
        if (CasinoMaterials.allowAny() && CasinoMaterials.currency() == null) {
            for (FormattedCharSequence line : font.split(Component.translatable("book.kirriscasino.bet.any"), w)) {
                graphics.drawString(font, line, x, y, C_RED, false);
                y += 10;
            }
            y += 4;
        }

        List<Item> items = CasinoMaterials.bettable();
        int cell = 18;
        int cols = Math.max(1, w / cell);
        // Fits as many 18-pixel cells as the space down to bottom allows, never fewer than one row
        // or one column.
        int rows = Math.max(1, (bottom - y) / cell);
        int room = cols * rows;

        boolean more = items.size() > room;
        // With 7 columns and 2 rows there are 14 cells, so 20 items draw 13 icons and the 14th
        // cell shows "+7".
        int shown = more ? room - 1 : items.size(); // keep one cell free for the "+N" summary
        ItemStack hovered = ItemStack.EMPTY;

        for (int i = 0; i < shown; i++) {
            int cx = x + (i % cols) * cell;
            int cy = y + (i / cols) * cell;
            graphics.fill(cx, cy, cx + 17, cy + 17, 0x1E5E0F18); // faint slot square

            ItemStack stack = new ItemStack(items.get(i));
            graphics.renderItem(stack, cx + 1, cy + 1);
            // If cells overlap the cursor, the last one drawn wins.
            if (mouseX >= cx && mouseX < cx + 17 && mouseY >= cy && mouseY < cy + 17) {
                hovered = stack;
            }
        }
        if (more) {
            int cx = x + (shown % cols) * cell;
            int cy = y + (shown / cols) * cell;
            String rest = "+" + (items.size() - shown);
            graphics.drawString(font, rest, cx + (17 - font.width(rest)) / 2, cy + 5, C_RED, false);
        }
        // Drawn after the whole grid so no later icon paints over the tooltip.
        if (!hovered.isEmpty()) {
            // tooltip for the hovered material
            graphics.renderTooltip(font, hovered, mouseX, mouseY);
        }
    }

    /** Paytable from config, so the book matches the configured jackpot. */
    private void paytable(GuiGraphics graphics, Font font, int x, int y, int w) {
        // Read on every frame, so a changed jackpot setting shows on the next redraw.
        int jackpot = CasinoConfig.SLOT_JACKPOT.get().intValue();
        // {reel0, reel1, reel2}: a full triple pays SlotReels.triplePayout(symbol,
        // jackpot); -1 = any symbol. Two leading matches pay 2, one pays 1.
        final int[][] rows = {
                {5, 5, 5},
                {4, 4, 4},
                {3, 3, 3},
                {2, 2, 2},
                {1, 1, 1},
                {0, 0, 0},
                {0, 0, -1},
                {0, -1, -1}
        };
        // Row height, shared by the frame size, the symbol rows and the row rules.
        int rowH = 11;

        graphics.fill(x - 3, y - 3, x + w + 3, y + rows.length * rowH + 2, 0xFF2A161B); // outer border
        graphics.fill(x - 2, y - 2, x + w + 2, y + rows.length * rowH + 1, 0xFF1A0C10); // dark ground
        for (int r = 0; r < rows.length; r++) {
            int rowY = y + r * rowH;
            for (int i = 0; i < 3; i++) {
                int symbol = rows[r][i];
                int cellX = x + 2 + i * 12;
                if (symbol >= 0) {
                    SlotSymbols.draw(graphics, symbol, cellX, rowY, 10.0f);
                } else {
                    // "any" — a small dash
                    graphics.fill(cellX + 2, rowY + 4, cellX + 8, rowY + 6, C_GOLD_DARK);
                }
            }
            // Full triples ask SlotReels for the payout of the first reel's symbol; otherwise the
            // second reel decides, with a real symbol meaning two leading matches (x2) and a dash
            // meaning one (x1).
            int mult = rows[r][2] >= 0 ? SlotReels.triplePayout(rows[r][0], jackpot)
                    : (rows[r][1] >= 0 ? 2 : 1);
            // The top row shows the word JACKPOT instead of its multiplier.
            String text = r == 0 ? "JACKPOT" : "x" + mult;
            graphics.drawString(font, text, x + w - 2 - font.width(text), rowY + 1,
                    r == 0 ? C_GOLD : 0xFFEDE9E0, false);

            if (r < rows.length - 1) {
                // Rules start at x + 40, just past the three symbol cells (2 + 3·12 = 38), and the
                // last row gets none.
                graphics.fill(x + 40, rowY + rowH - 1, x + w - 2, rowY + rowH, 0x30FFFFFF); // row rule
            }
        }
    }

    /** A drawn triangular turn control. */
    private void drawArrow(GuiGraphics graphics, Font font, boolean next, int x, int y, boolean active, int mouseX, int mouseY) {
        if (!active) {
            return;
        }
        // This 20×14 box matches the arrow ranges that mouseClicked tests.
        boolean hover = mouseX >= x && mouseX < x + 20 && mouseY >= y && mouseY < y + 14;
        graphics.fill(x, y, x + 20, y + 14, C_GOLD_DARK);
        graphics.fill(x + 1, y + 1, x + 19, y + 13, hover ? C_RED : C_COVER);
        int cx = x + 10;
        int cy = y + 7;
        // Column i spans 7 − 2i pixels (7, 5, 3, 1); next puts the widest column on the left so
        // the point faces right.
        for (int i = 0; i < 4; i++) { // a 4-column triangle pointing left or right
            int col = next ? cx - 2 + i : cx + 1 - i;
            graphics.fill(col, cy - 3 + i, col + 1, cy + 4 - i, C_GOLD);
        }
    }

    // ---------------------------------------------------------------- input

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;
        int half = (W - COVER * 2) / 2;

        // contents entries turn to that page
        int left = x + COVER;
        int top = y + COVER + 30;
        if (mouseX >= left + 10 && mouseX < left + half - 10
                && mouseY >= top && mouseY < top + PAGES.length * ROW) {
            // Truncating (mouseY − top) / ROW gives the row index; a click 30 pixels below top
            // lands on row 2, the third chapter.
            return open((int) ((mouseY - top) / ROW));
        }

        // page arrows
        int right = x + COVER + half;
        int footY = y + COVER + H - COVER * 2 - 18;
        if (mouseY >= footY && mouseY < footY + 14) {
            if (mouseX >= right + 12 && mouseX < right + 32) {
                return turn(-1);
            }
            if (mouseX >= right + half - 32 && mouseX < right + half - 12) {
                return turn(1);
            }
        }
        // Clicks outside the contents and arrow boxes fall through to the base screen.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // Positive scrollY (wheel up) goes back a page, and negative goes forward.
            return turn(scrollY > 0 ? -1 : 1);
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 263 || keyCode == 266 || keyCode == 265) { // left / page up / up
            return turn(-1);
        }
        if (keyCode == 262 || keyCode == 267 || keyCode == 264) { // right / page down / down
            return turn(1);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private boolean turn(int step) {
        return open(page + step);
    }

    private boolean open(int target) {
        // The clamp keeps out-of-range targets from the arrows, scroll or keys inside the book, so
        // open(13) stays on page 12.
        int next = Math.max(0, Math.min(PAGES.length - 1, target));
        if (next != page) {
            page = next;
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
        }
        // Returns true even when the page did not change, so the input counts as handled and goes
        // no further.
        return true;
    }
}
