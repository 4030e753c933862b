/*
 * Builds roulette tooltip lines for a hovered table spot. withAmounts reads the chip amount and
 * this spot's stake from client state, then amounts appends an accepted-payout line and either a
 * quote for the new bet or the table allowance left.
 */
package com.zennotix.casino.client.screen;

import cn.zzb.deadworldeconomy.TableLimits;

import com.zennotix.casino.client.ClientRouletteState;
import com.zennotix.casino.client.panel.RoulettePanelLayout;
import com.zennotix.casino.game.BetType;
import com.zennotix.casino.game.ZennotixWheels;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

final class RouletteQuoteTip {
    private RouletteQuoteTip() {
    }

    /** Adds the accepted payout and the payout for the selected chip to the tooltip lines. */
    static List<Component> withAmounts(
            List<Component> base,
            RoulettePanelLayout.Hit hit,
            int chipIndex
    ) {
        // Only betting spots with a bet type get quotes; any other hit returns the given list
        // unchanged.
        if (hit == null || hit.type() == null || !hit.is(RoulettePanelLayout.HitKind.SPOT)) {
            return base;
        }
        int amount = WagerInput.amount(RoulettePanelLayout.CHIPS[chipIndex]);
        int current = ZennotixWheels.acceptedGross(hit.type(), ClientRouletteState.betOn(hit.type(), hit.value()));
        return amounts(base, hit.type(), amount, ClientRouletteState.totalStaked(), current);
    }

    static List<Component> amounts(
            List<Component> base,
            BetType type,
            int amount,
            int existingStake,
            int currentAccepted
    ) {
        // Copies base so the caller's list is never modified.
        List<Component> lines = new ArrayList<>(base);
        // A negative accepted value adds no accepted line.
        if (currentAccepted >= 0) {
            lines.add(Component.m_237110_("gui.kirriscasino.roulette_accepted_quote",
                    Integer.valueOf(currentAccepted)));
        }
        // With limit 100, amount 30 and stake 80, the check is 80 > 70, so it shows 20 remaining
        // instead of a quote.
        if (!TableLimits.accepts("roulette", amount)
                || existingStake > TableLimits.limit("roulette") - amount) {
            lines.add(Component.m_237110_("gui.kirriscasino.roulette_remaining",
                    Integer.valueOf(Math.max(0, TableLimits.limit("roulette") - existingStake))));
        } else {
            int payout = ZennotixWheels.gross(type, amount);
            lines.add(Component.m_237110_("gui.kirriscasino.roulette_new_quote",
                    Integer.valueOf(amount), Integer.valueOf(payout)));
        }
        return lines;
    }
}
