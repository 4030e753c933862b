package com.zennotix.casino.client.hud;

import com.zennotix.casino.block.RouletteTableBlock;
import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.client.screen.HotbarPicker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Entry point for the in-world casino HUD: the game panels, the turn
 * banner and the hotbar picker shown while looking at a roulette table
 * or slot machine.
 */
public final class CasinoHud {

    private CasinoHud() {}

    public static void render(GuiGraphics gg) {
        // Order sets the layering: later layers draw over earlier ones, so the turn banner and
        // picker sit on top of the panels.
        BlackjackHud.render(gg);
        PokerHud.render(gg);
        SlotPaytableHud.render(gg);
        HudLayout.renderTurnAlert(gg);
        lookingAtGame(gg);
    }

    private static void lookingAtGame(GuiGraphics gg) {
        Minecraft mc = Minecraft.getInstance();
        // The picker only shows in plain play, with no screen open at all, not even a table
        // screen.
        if (mc.screen != null || mc.options.hideGui || mc.level == null) return;
        if (!(mc.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) return;
        Block target = mc.level.getBlockState(hit.getBlockPos()).getBlock();
        if (target instanceof RouletteTableBlock || target instanceof SlotMachineBlock)
            HotbarPicker.render(gg, gg.guiWidth(), gg.guiHeight(), -1, -1);
    }
}
