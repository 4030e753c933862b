/*
 * Outlines hotbar slots that hold items CasinoMaterials accepts and lets a mouse click or a hotbar
 * key change the selected slot. render and click share the slot geometry from slotX and slotY, and
 * click and key both end in select, which changes the selected slot and plays a sound. Every path
 * reads the player from the Minecraft instance and does nothing without one.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.economy.CasinoMaterials;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

public final class HotbarPicker {
    private HotbarPicker() {}

    /**
     * Each slot is 20 pixels wide, starting 91 pixels left of screen centre; for width 400, slot 2
     * gives 200 - 91 + 40 + 3 = 152.
     */
    private static int slotX(int screenWidth, int slot) {
        return screenWidth / 2 - 91 + slot * 20 + 3;
    }

    private static int slotY(int screenHeight) {
        return screenHeight - 19;
    }

    /** Paint an outline around accepted casino items in the hotbar, pulsing unless one is in hand. */
    public static void render(GuiGraphics graphics, int width, int height, int mouseX, int mouseY) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // The modulo keeps the sine argument small, and pulse swings between 0 and 1 about every
        // 1.13 seconds (2π × 180 ms).
        float pulse = 0.5f + 0.5f * (float) Math.sin((System.currentTimeMillis() % 100000L) / 180.0);
        boolean handOk = CasinoMaterials.isAccepted(player.getMainHandItem());
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!CasinoMaterials.isAccepted(stack)) continue;
            // The box reaches 2 pixels up and left of the slot position, so click tests the same
            // 20 by 20 area.
            int x = slotX(width, slot) - 2, y = slotY(height) - 2;
            boolean hover = mouseX >= x && mouseX < x + 20 && mouseY >= y && mouseY < y + 20;
            // Pulse 0 gives alpha 140 and pulse 1 gives 255.
            int alpha = (slot == player.getInventory().selected) ? 255
                    : (handOk && !hover) ? 120
                    : (int) (140 + 115 * pulse);
            // Alpha goes in the top byte, ahead of the RGB bytes, giving an ARGB colour.
            int color = (alpha << 24) | 0xF0C64B;
            graphics.fill(x, y, x + 20, y + 1, color);
            graphics.fill(x, y + 19, x + 20, y + 20, color);
            graphics.fill(x, y, x + 1, y + 20, color);
            graphics.fill(x + 19, y, x + 20, y + 20, color);
        }
    }

    /** Select the hotbar slot under the mouse, if any. */
    public static boolean click(int width, int height, double mouseX, double mouseY) {
        // Returns false when no slot box contains the point.
        for (int slot = 0; slot < 9; slot++) {
            int x = slotX(width, slot) - 2, y = slotY(height) - 2;
            if (mouseX >= x && mouseX < x + 20 && mouseY >= y && mouseY < y + 20) {
                return select(slot);
            }
        }
        return false;
    }

    public static boolean key(int keyCode, int scanCode) {
        var minecraft = Minecraft.getInstance();
        for (int slot = 0; slot < 9; slot++) {
            // The first slot whose hotbar key binding matches wins.
            if (minecraft.options.keyHotbarSlots[slot].matches(keyCode, scanCode)) {
                return select(slot);
            }
        }
        return false;
    }

    private static boolean select(int slot) {
        var minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) return false;
        // The sound plays only when the slot actually changes.
        if (player.getInventory().selected != slot) {
            player.getInventory().selected = slot;
            minecraft.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.UI_BUTTON_CLICK, 1.6f));
        }
        return true;  //handled even when the slot was already selected
    }
}
