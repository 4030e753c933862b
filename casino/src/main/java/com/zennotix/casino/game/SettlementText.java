/*
 * Turns slot machine and card table results into player-facing text by comparing payout with
 * stake. The slot helpers read stake and result ticks through the machine's SlotStake view, pick
 * an outcome word in slotKey and an amount in slotAmount, and join them in slot. Round, chip and
 * poker texts share delta for the net.
 */
package com.zennotix.casino.game;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class SettlementText {
    private SettlementText() {}

    // The slot machine entity also carries the stake history through SlotStake.
    private static SlotStake history(SlotMachineBlockEntity machine) {
        return (SlotStake) machine;
    }

    public static boolean showSlot(SlotMachineBlockEntity machine) {
        // Because && binds tighter than ||, a positive last win alone shows the text; otherwise
        // result ticks, an accepted stake and a stopped spin are all needed.
        return machine.getLastWin() > 0 || history(machine).resultTicksLeft() > 0
                && history(machine).acceptedStake() > 0 && !machine.isSpinning();
    }

    public static String slotKey(SlotMachineBlockEntity machine) {
        int stake = history(machine).acceptedStake();
        int win = machine.getLastWin();
        // With no accepted stake the payout counts as plain payment; stake 10 with win 25 gives
        // "won", win 10 gives "even", win 4 gives "lost".
        String outcome = stake <= 0 ? "paid" : win > stake ? "won" : win == stake ? "even" : "lost";
        return "result.kirriscasino.short." + outcome;
    }

    public static int slotAmount(SlotMachineBlockEntity machine) {
        int stake = history(machine).acceptedStake();
        int win = machine.getLastWin();
        // Matches slotKey: stake 10 with win 25 gives 15, win 4 gives 6, and stake 0 with win 5
        // gives 5.
        return stake <= 0 ? win : Math.abs(win - stake);
    }

    public static MutableComponent slot(SlotMachineBlockEntity machine) {
        String key = slotKey(machine);
        // The fallback follows the key's suffix, so it always agrees with the outcome slotKey
        // chose.
        String fallback = key.endsWith(".won") ? "Net win %s CR" : key.endsWith(".lost") ? "Net loss %s CR"
                : key.endsWith(".even") ? "Broke even" : "Paid %s CR";
        return Component.translatableWithFallback(key, fallback, new Object[]{slotAmount(machine)});
    }

    public static String floatingSlot(SlotMachineBlockEntity machine) {
        int stake = history(machine).acceptedStake();
        // Staked spins use the signed net form from pokerHud, and unstaked ones use the full slot
        // text.
        return stake > 0 ? pokerHud(machine.getLastWin(), stake) : slot(machine).getString();
    }

    public static String cardResult(BlackjackTableBlockEntity.Result result) {
        String word = result == BlackjackTableBlockEntity.Result.BLACKJACK ? "natural"
                : result == BlackjackTableBlockEntity.Result.WIN ? "win"
                : result == BlackjackTableBlockEntity.Result.PUSH ? "push" : "loss";
        return Component.translatable("result.kirriscasino.cards." + word).getString();
    }

    public static MutableComponent round(int paid, int stake) {
        return delta(paid, stake, false);
    }

    private static MutableComponent delta(int paid, int stake, boolean chips) {
        // Subtracting as long stops extreme paid or stake values from wrapping before the sign
        // test.
        long net = (long) paid - stake;
        String category = chips ? "chips" : "round";
        String outcome = net > 0 ? "won" : net == 0 ? "even" : "lost";
        String fallback = net == 0 ? "Broke even" : net > 0 ? "Net win %s" : "Net loss %s";
        // Only non-zero chip results get the unit, so "Broke even" stays bare.
        if (chips && net != 0) fallback += " chips";
        return Component.translatableWithFallback("result.kirriscasino." + category + "." + outcome,
                fallback, new Object[]{Math.abs(net)});
    }

    public static MutableComponent poker(String key, Object[] args, int stake, boolean chips) {
        // args[0] must be a Number holding the amount paid, and a showdown also shows args[1]
        // beside the net.
        MutableComponent net = delta(((Number) args[0]).intValue(), stake, chips);
        if (key.endsWith("_fold")) {
            return Component.translatableWithFallback("result.kirriscasino.fold", "Others folded. %s", new Object[]{net});
        }
        return Component.translatableWithFallback("result.kirriscasino.showdown", "%s (%s)", new Object[]{net, args[1]});
    }

    public static String pokerHud(int paid, int stake) {
        long net = (long) paid - stake;
        // Positive nets get an explicit plus, and negatives keep their minus, so paid 5 against
        // stake 20 gives "-15".
        return net > 0 ? "+" + net : Long.toString(net);
    }
}
