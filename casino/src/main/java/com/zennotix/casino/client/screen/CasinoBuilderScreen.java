/*
 * Lays out one card per entry of CasinoBlueprints.ALL in a centred grid, with 1 to 3 columns
 * depending on screen width. render and mouseClicked each recompute card positions from columns,
 * left and top, so both agree on where every card lies. Hovering outlines a card. Clicking one
 * plays the button sound, hands that blueprint to BuilderPreview.select, and closes the screen.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.builder.CasinoBlueprints;
import com.zennotix.casino.client.builder.BuilderPreview;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

public class CasinoBuilderScreen extends Screen {

    /**
     * Each card holds its picture inside a 6 px margin: 6 + 188 + 6 = 200 wide.
     */
    private static final int CARD_W = 200;
    private static final int CARD_H = 150;
    private static final int GAP = 10;
    private static final int PIC_W = 188;
    private static final int PIC_H = 94;

    private static final int C_BG = 0xF0220A10;
    private static final int C_EDGE = 0xFFD8B54A;
    private static final int C_EDGE_DARK = 0xFF8E6418;
    private static final int C_CARD = 0xFF3A0F18;
    private static final int C_CARD_HOVER = 0xFF5A1A26;
    private static final int C_TEXT = 0xFFF4EBD6;
    private static final int C_SOFT = 0xFFBFA98A;
    private static final int C_GOLD = 0xFFE9C45A;

    public CasinoBuilderScreen() {
        super(Component.translatable("item.kirriscasino.casino_builder"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int columns() {
        // Three cards and two gaps take 620 px, which fits from width 640. Two take 410 px, which
        // fits from 430.
        return width >= 640 ? 3 : width >= 430 ? 2 : 1;
    }

    private int left() {
        int columns = columns();
        // This centres the grid: at width 700 with 3 columns, the left edge is (700 - 620) / 2 =
        // 40.
        return (width - (columns * CARD_W + (columns - 1) * GAP)) / 2;
    }

    private int top() {
        // The row count rounds up: 5 blueprints in 3 columns gives (5 + 2) / 3 = 2 rows and a
        // total height of 2*150 + 10 = 310. The floor of 26 keeps the title, drawn 18 px above, on
        // screen.
        int rows = (CasinoBlueprints.ALL.size() + columns() - 1) / columns();
        int total = rows * CARD_H + (rows - 1) * GAP;
        return Math.max(26, (height - total) / 2 + 8);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The default render comes first so the cards and text are drawn over it.
        super.render(graphics, mouseX, mouseY, partialTick);
        var font = this.font;

        graphics.drawCenteredString(font,
                title.copy().withStyle(s -> s.withBold(true)), width / 2, top() - 18, C_GOLD);

        List<CasinoBlueprints.Blueprint> all = CasinoBlueprints.ALL;
        for (int i = 0; i < all.size(); i++) {
            CasinoBlueprints.Blueprint bp = all.get(i);
            // Cards fill row by row: with 3 columns, index 4 lands in column 1 of row 1.
            int x = left() + (i % columns()) * (CARD_W + GAP);
            int y = top() + (i / columns()) * (CARD_H + GAP);
            // The right and bottom edges are excluded so neighbouring cards never both count as
            // hovered.
            boolean hover = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H;

            Glass.panel(graphics, x, y, CARD_W, CARD_H, 8, hover ? 0xA8401420 : 0x9A2A0C14);
            if (hover) {
                Glass.stroke(graphics, x, y, CARD_W, CARD_H, 8, 1.25F, 0xFFE3C46A);
            }

            int px = x + 6;
            int py = y + 6;
            Glass.round(graphics, px - 1, py - 1, PIC_W + 2, PIC_H + 2, 3, C_EDGE_DARK);
            // The picture is drawn 1:1 from a texture of exactly PIC_W by PIC_H.
            graphics.blit(bp.picture(), px, py, 0, 0, PIC_W, PIC_H, PIC_W, PIC_H);

            graphics.drawString(font, Component.translatable(bp.nameKey()).withStyle(s -> s.withBold(true)),
                    x + 7, py + PIC_H + 6, C_GOLD, false);
            Component size = Component.translatable("casino_builder.kirriscasino.size",
                    bp.width(), bp.depth(), bp.height());
            // The size text is right-aligned 7 px in from the card's right edge.
            graphics.drawString(font, size, x + CARD_W - 7 - font.width(size), py + PIC_H + 6, C_SOFT, false);

            // The description wraps to the picture width, and any lines past the second are
            // dropped.
            List<FormattedCharSequence> lines = font.split(
                    Component.translatable(bp.descriptionKey()), PIC_W - 2);
            for (int l = 0; l < Math.min(2, lines.size()); l++) {
                graphics.drawString(font, lines.get(l), x + 7, py + PIC_H + 19 + l * 10, C_TEXT, false);
            }
        }

        // The hint sits 2 px below the last row, using the same rounded-up row count.
        graphics.drawCenteredString(font, Component.translatable("casino_builder.kirriscasino.pick"),
                width / 2, top() + ((all.size() + columns() - 1) / columns()) * (CARD_H + GAP) + 2, C_SOFT);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<CasinoBlueprints.Blueprint> all = CasinoBlueprints.ALL;
        for (int i = 0; i < all.size(); i++) {
            int x = left() + (i % columns()) * (CARD_W + GAP);
            int y = top() + (i / columns()) * (CARD_H + GAP);
            // This is the same rectangle test as render's hover, so a click selects exactly the
            // highlighted card.
            if (mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H) {
                Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                BuilderPreview.select(all.get(i));
                onClose();
                return true;
            }
        }
        // Clicks outside every card fall through to the default screen handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
