/*
 * Leaves a roulette spot tooltip unchanged unless the chosen chip's amount breaks the table limit
 * or exceeds the remaining room. In that case it returns a copy with that room appended.
 */
package com.zennotix.casino.client.screen;

import cn.zzb.deadworldeconomy.TableLimits;

import com.zennotix.casino.client.ClientRouletteState;
import com.zennotix.casino.client.panel.RoulettePanelLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Adds the remaining table room to a spot tooltip when the selected chip would not be accepted. */
final class RouletteQuoteTip {
    private RouletteQuoteTip() {
    }

    static List<Component> withAmounts(List<Component> base, RoulettePanelLayout.Hit hit, int chip) {
        // Anything other than a typed spot hit with a valid chip index returns the tooltip as it
        // is.
        if (hit == null || !hit.is(RoulettePanelLayout.HitKind.SPOT) || hit.type() == null
                || chip < 0 || chip >= RoulettePanelLayout.CHIPS.length) {
            return base;
        }
        int amount = WagerInput.amount(RoulettePanelLayout.CHIPS[chip]);
        // With a limit of 500, 450 staked leaves 50, and 600 staked clamps to 0.
        int capacity = Math.max(0, TableLimits.limit("roulette") - ClientRouletteState.totalStaked());
        if (TableLimits.accepts("roulette", amount) && amount <= capacity) {
            return base;
        }
        // Builds a new list so the caller's list stays unchanged.
        List<Component> tip = new ArrayList<>(base);
        tip.add(Component.translatable("gui.kirriscasino.roulette_remaining", capacity));
        return tip;
    }
}
