/*
 * Draws a lit paytable panel on the HUD when render is called, but only while the player rides a
 * seat standing in a slot stool block, or aims at a slot machine block within four blocks.
 * HudLayout.place positions the panel, whose height follows the row count. Each row then draws
 * three symbols, or dashes for gaps, with its multiplier; triples are priced by SlotReels from the
 * configured jackpot.
 */
package com.zennotix.casino.client.hud;

import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.block.SlotStoolBlock;
import com.zennotix.casino.client.screen.SlotSymbols;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.game.SlotReels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A small lit panel listing every winning slot line and its payout.
 * It appears only when a slot machine is in reach: seated at a slot
 * stool, or aiming at one. Pure client code.
 */
public final class SlotPaytableHud {
    private SlotPaytableHud() {
    }

    private static final int W = 96;
    private static final int ROW = 12;

    /** The eight lines: three reel symbols, jackpot first. -1 draws a gap. */
    private static final int[][] ROWS = {
            {5, 5, 5}, {4, 4, 4}, {3, 3, 3}, {2, 2, 2},
            {1, 1, 1}, {0, 0, 0},
            {0, 0, -1},   // two of symbol 0
            {0, -1, -1}   // one of symbol 0
    };

    public static void render(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while a screen is open or the GUI is hidden, and the null checks matter
        // because seated and aiming dereference mc.player and mc.level.
        if (mc.player == null || mc.level == null || mc.options.hideGui || mc.screen != null) return;
        if (!seated(mc) && !aiming(mc)) return;

        Font font = mc.font;
        // Height is an 18 px header, 12 px per row and 4 px of padding: with eight rows, 18 + 96 +
        // 4 = 118.
        int h = 18 + ROWS.length * ROW + 4;
        int[] at = HudLayout.place(graphics, W, h, 6);
        int x = at[0];
        int y = at[1];

        graphics.fill(x, y, x + W, y + h, 0xE6180A0E);
        graphics.fill(x, y, x + W, y + 1, 0xFFD8B54A);
        graphics.fill(x, y + h - 1, x + W, y + h, 0xFFD8B54A);
        Component title = Component.translatable("gui.kirriscasino.slot_paytable");
        graphics.drawString(font, title, x + (W - font.width(title)) / 2, y + 5, 0xFFD8B54A, false);

        int jackpot = CasinoConfig.SLOT_JACKPOT.get();
        for (int r = 0; r < ROWS.length; r++) {
            int ry = y + 17 + r * ROW;
            for (int i = 0; i < 3; i++) {
                if (ROWS[r][i] >= 0) {
                    SlotSymbols.draw(graphics, ROWS[r][i], x + 6 + i * 12, ry, 10f);
                } else {
                    // A negative symbol is drawn as a short dash centred where a 10 px icon would
                    // sit.
                    graphics.fill(x + 8 + i * 12, ry + 4, x + 14 + i * 12, ry + 6, 0xFF6E5C28);
                }
            }
            // Triples pay what SlotReels computes; the partial lines pay 2 and 1.
            int mult = ROWS[r][2] >= 0
                    ? SlotReels.triplePayout(ROWS[r][0], jackpot)
                    : (ROWS[r][1] >= 0 ? 2 : 1);
            // Row 0 shows the word instead of a number, so its computed multiplier is never
            // displayed.
            String mtxt = r == 0 ? "JACKPOT" : ("x" + mult);
            graphics.drawString(font, mtxt, x + W - 6 - font.width(mtxt), ry + 1,
                    r == 0 ? 0xFFF0C64B : 0xFFEDE9E0, false);
        }
    }

    private static boolean seated(Minecraft mc) {
        if (mc.player.getVehicle() instanceof SeatEntity seat) {
            // The seat's own block position is tested, so the stool must be the block the seat
            // entity occupies.
            BlockPos p = seat.blockPosition();
            return mc.level.getBlockState(p).getBlock() instanceof SlotStoolBlock;
        }
        return false;
    }

    private static boolean aiming(Minecraft mc) {
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            // 16.0 is a squared distance, so the hit point must be less than 4 blocks from the
            // player.
            return mc.level.getBlockState(hit.getBlockPos()).getBlock() instanceof SlotMachineBlock
                    && mc.player.distanceToSqr(hit.getLocation()) < 16.0;
        }
        return false;
    }
}
