package com.zennotix.casino.client.hud;

import com.zennotix.casino.client.TurnAlert;
import com.zennotix.casino.client.screen.TableScreen;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.platform.Platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Where the in-world HUDs sit. An "auto" corner (config value 0 or less)
 * moves to the right side when a known minimap mod is loaded. While a
 * table screen is open, corner panels stay above its reported top edge.
 */
public final class HudLayout {
    private HudLayout() {}

    private static final String[] MINIMAPS = {
            "xaerominimap", "xaerominimapfair", "journeymap", "voxelmap",
            "ftbchunks", "map_atlases", "mapatlases", "antiqueatlas",
            "minimap", "simplehud"
    };

    /**
     * Cached on first use; null means the loaded mods have not been checked yet.
     */
    private static Boolean minimap;

    private static boolean hasMinimap() {
        if (minimap == null) {
            boolean m = false;
            for (String id : MINIMAPS) if (Platform.get().isModLoaded(id)) { m = true; break; }
            minimap = m;
        }
        return minimap;
    }

    /** 1 = top right, 2 = top left, 3 = right side; 0 or less picks one automatically. */
    public static int corner() {
        int c = CasinoConfig.HUD_CORNER.get();
        return c <= 0 ? (hasMinimap() ? 3 : 1) : c;
    }

    /** Top edge of the open table panel (-1 = not reported). */
    private static int tableTop = -1;

    /** TableScreen reports where its panel starts so corner panels clear it. */
    public static void reserveFrom(int y) { tableTop = y; }

    /** Lowest y a corner panel may reach. */
    private static int bottomLimit(GuiGraphics gg) {
        boolean tableOpen = Minecraft.getInstance().screen instanceof TableScreen;
        // A reported table top leaves a 4 pixel gap. Otherwise 64 pixels are kept clear at the
        // bottom of the screen.
        return tableOpen && tableTop > 0 ? tableTop - 4 : gg.guiHeight() - 64;
    }

    /** Scale (0.5 to 1) that keeps a panel above the bottom limit and within 46% of the view width. */
    public static float fit(GuiGraphics gg, int w, int h, int margin) {
        // The height scale is the room above the bottom limit divided by panel height. With room
        // 150 for a 200 tall panel, that gives 0.75.
        float maxH = (bottomLimit(gg) - margin) / (float) h;
        float maxW = gg.guiWidth() * 0.46f / w;
        // The scale is clamped between 0.5 and 1, so on very small screens a panel may still
        // overflow.
        return Math.max(0.5f, Math.min(1f, Math.min(maxH, maxW)));
    }

    /** Top-left for a w×h panel in the chosen corner. */
    public static int[] place(GuiGraphics gg, int w, int h, int margin) {
        int sw = gg.guiWidth(), sh = gg.guiHeight();
        return switch (corner()) {
            case 2 -> new int[]{margin, margin};
            case 3 -> new int[]{sw - w - margin,
                    Math.max(margin, Math.min((sh - h) / 2, bottomLimit(gg) - h))};
            default -> new int[]{sw - w - margin, margin};
        };
    }

    /** Top-centre position, used while seated at a table. */
    public static int[] placeSeated(GuiGraphics gg, int w, int margin) {
        return new int[]{(gg.guiWidth() - w) / 2, margin};
    }

    /** "YOUR TURN" banner — big, green, above the middle of the screen.
     *  Renders while the TurnAlert strength is above zero. */
    public static void renderTurnAlert(GuiGraphics gg) {
        float s = TurnAlert.strength();
        if (s <= 0f) return;
        Minecraft mc = Minecraft.getInstance();
        String label = Component.translatable("gui.kirriscasino.your_turn_big").getString();
        // grows slightly and fades as the strength drops toward zero
        float scale = 2f + (1f - s) * 0.4f;
        // Alpha reaches full at strength 0.625 and never drops below 8, because near-zero alpha
        // values can be treated as opaque when text is drawn.
        int alpha = Math.max(8, (int) (255 * Math.min(1f, s * 1.6f)));
        gg.pose().pushPose();
        gg.pose().translate(gg.guiWidth() / 2f, gg.guiHeight() / 2f - 46, 0);
        gg.pose().scale(scale, scale, 1f);
        int w = mc.font.width(label);
        gg.drawString(mc.font, label, -w / 2, -4, (alpha << 24) | 0x57d07a, true);
        gg.pose().popPose();
    }
}
