/*
 * Turns an amount received and a stake into result text. Table games get plain Chinese strings,
 * and instant games such as scratch cards and arcade rounds get translatable components. Every
 * variant compares the two amounts to choose between won, broke even and lost.
 */
package com.zennotix.casino.game;

import com.zennotix.casino.net.S2CArcadePacket;
import com.zennotix.casino.net.S2CScratchPacket;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Payout wording for table results and instant-game messages.
 */
public final class NetOutcome {

    private NetOutcome() {
    }

    /**
     * For example, won 150 with bet 100 reports a 50 CR gain, won 0 reports the full 100 as lost,
     * and equal amounts report the stake returned.
     */
    public static String result(int won, int bet) {
        return won > bet ? "赢得 " + (won - bet) + " CR。"
                : won == bet ? "持平，退回 " + bet + " CR 本金。" : "亏损 " + (bet - won) + " CR。";
    }

    public static String table(int bet, String player, int won) {
        return player + "，" + result(won, bet);
    }

    public static String roulette(int bet, int won) {
        return "，" + result(won, bet);
    }

    public static String hand(int won, int bet) {
        return "本手" + result(won, bet);
    }

    public static String insurance(int won, int bet) {
        return "保险" + result(won, bet);
    }

    public static MutableComponent message(int received, int bet) {
        // Subtracts in long so that int amounts far apart cannot overflow the difference.
        long diff = (long) received - bet;
        String outcome = diff > 0 ? "won" : diff == 0 ? "even" : "lost";
        String pattern = diff > 0 ? "Won %s CR"
                : diff == 0 ? "Broke even. %s CR stake returned." : "Lost %s CR";
        // The key ends in won, even or lost, with pattern as fallback text. The argument is the
        // bet when even and otherwise the absolute difference, so a loss of 30 shows 30, not -30.
        return Component.translatableWithFallback("result.kirriscasino.net." + outcome, pattern,
                diff == 0 ? bet : Math.abs(diff));
    }

    public static MutableComponent scratch(S2CScratchPacket packet) {
        // A scratch ticket's prize counts as the amount received and its price as the stake.
        return message(packet.prize(), packet.price());
    }

    public static MutableComponent arcade(S2CArcadePacket packet) {
        return message(packet.payout(), packet.bet());
    }
}
