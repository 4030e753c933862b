package com.zennotix.casino.client.screen;

import com.zennotix.casino.client.render.SymbolArt;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws the slot symbols in 2D (screens, HUD, guide) from the same 16x16 pixel art the reels use
 * ({@link SymbolArt}).
 */
public final class SlotSymbols {

    private SlotSymbols() {}

    /**
     * Draws {@code symbol} with its top-left corner at {@code x, y}, {@code size} GUI pixels wide
     * and high. Each rectangle edge is rounded on its own, so neighbouring rectangles still meet.
     */
    public static void draw(GuiGraphics graphics, int symbol, int x, int y, float size) {
        float cell = size / 16f;
        for (SymbolArt.Rect rect : SymbolArt.rects(symbol)) {
            graphics.fill(x + Math.round(rect.x0() * cell), y + Math.round(rect.y0() * cell),
                    x + Math.round(rect.x1() * cell), y + Math.round(rect.y1() * cell), rect.color());
        }
    }
}
