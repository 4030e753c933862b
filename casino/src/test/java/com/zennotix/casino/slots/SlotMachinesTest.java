/*
 * Drives one shared host session through placing, using and ticking slot machines, and reads every
 * result back from the printed text. The inventory listing gives stakes and payouts, action-bar
 * lines give messages, and the HUD gives the paytable and the pot. The helpers hold, count, won
 * and pot each parse that text with a regular expression. All tests share one world and one
 * inventory, so each uses its own coordinates, and stacks won in one test may still be there in
 * another.
 */
package com.zennotix.casino.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zennotix.casino.registry.ModContent;

import host.Session;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The four slot machines in the host (Fabric): a spin paid from the main hand at the face, the
 * deck buttons and the stool keys, the progressive pot and the refusals. The player stands at the
 * origin; the machines stand around it, each test at its own spot.
 */
class SlotMachinesTest {
    private static final String IRON = "minecraft:iron_ingot";

    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        session = Session.start("fabric", dir);
    }

    /** Gives the items and selects the hotbar slot holding the most of them. */
    static void hold(String item, int count) {
        if (count > 0) session.run("give " + item + " " + count);
        // Only single-digit slot numbers match, so only hotbar stacks are candidates. The largest
        // stack wins, and a tie keeps the first one listed. With count 0 nothing is given, so the
        // item must already be in the inventory.
        Matcher m = Pattern.compile("(?m)^  (\\d): (\\d+) x .*\\(" + Pattern.quote(item) + "\\)$").matcher(session.run("inv"));
        int slot = -1;
        int most = 0;
        while (m.find()) {
            if (Integer.parseInt(m.group(2)) > most) {
                most = Integer.parseInt(m.group(2));
                slot = Integer.parseInt(m.group(1));
            }
        }
        assertTrue(slot >= 0, item + " in the hotbar");
        session.run("select " + slot);
    }

    /** How many of the item the inventory holds. */
    static int count(String item) {
        // Unlike hold, any slot number matches, so stacks outside the hotbar are summed too; an
        // absent item gives 0.
        Matcher m = Pattern.compile("(?m)^  \\d+: (\\d+) x .*\\(" + Pattern.quote(item) + "\\)$").matcher(session.run("inv"));
        int n = 0;
        while (m.find()) n += Integer.parseInt(m.group(1));
        return n;
    }

    /** The sum of the "You won N!" messages in the output. */
    static int won(String out) {
        // Messages from several spins in one batch add up: "You won 3!" and "You won 5!" give 8,
        // and no win gives 0.
        Matcher m = Pattern.compile("\\[action bar\\] You won (\\d+)!").matcher(out);
        int n = 0;
        while (m.find()) n += Integer.parseInt(m.group(1));
        return n;
    }

    @Test
    void eachMachineSpinsForTheStakeInHandAndPaysTheResult() {
        hold(IRON, 64);
        int start = count(IRON);
        for (int i = 0; i < ModContent.SLOT_NAMES.length; i++) {
            // For i = 0 to 3 this gives x = -3, -1, 1 and 3, two blocks apart, all at z = -2
            // facing south.
            int x = -3 + 2 * i;
            assertTrue(session.run("place kirriscasino:" + ModContent.SLOT_NAMES[i] + " " + x + " 0 -2 south")
                    .contains("[facing=south,upper=false]"), ModContent.SLOT_NAMES[i]);
            session.run("use " + x + " 0 -2 south");
            // Each use takes the bet of 1 at once, before its spin ends, so after the machine at
            // index 2 the count is start - 3.
            assertEquals(start - 1 - i, count(IRON), "the bet of 1 leaves the hand at " + ModContent.SLOT_NAMES[i]);
        }
        // y = 1 above the machine at x = -1 is its upper half, which answers for that same
        // spinning machine.
        assertTrue(session.run("use -1 1 -2 south").contains("[action bar] This machine is still spinning."),
                "the upper half reaches the spinning machine");
        String hud = session.run("hud");
        assertTrue(hud.contains("Paytable") && hud.contains("JACKPOT") && hud.contains("x20") && hud.contains("x1"),
                "aiming at a machine shows the paytable:\n" + hud);
        // 66 ticks let all four spins finish; the expected count is start minus the four stakes
        // plus everything announced as won.
        String out = session.run("tick 66");
        assertEquals(start - 4 + won(out), count(IRON), "the four results are paid as announced:\n" + out);
    }

    @Test
    void theDeckButtonsAndTheStoolKeysCycleTheBet() {
        session.run("place kirriscasino:slot_machine_gold 0 0 2 north", "place kirriscasino:slot_stool 0 0 1 north");
        hold(IRON, 64);
        // The trailing numbers are the hit point on the face: x = 0.7 is the bet button, and x =
        // 0.5 at the same height is the auto button.
        String bet = "use 0 0 2 north 0.7 0.8 2.07";
        String cycled = session.run(bet, bet, bet, bet);
        // Each press doubles the bet up to 8, and the fourth press wraps back to 1; the stakes of
        // 1 below depend on that.
        assertTrue(cycled.matches("(?s).*Bet set to 2\\..*Bet set to 4\\..*Bet set to 8\\..*Bet set to 1\\..*"), cycled);

        int before = count(IRON);
        String auto = "use 0 0 2 north 0.5 0.8 2.07";
        assertTrue(session.run(auto).contains("[action bar] Auto spin: 10 spins."));
        // The first auto spin starts on the press and takes the bet of 1; a second press stops the
        // run.
        assertEquals(before - 1, count(IRON), "auto spins at once");
        assertTrue(session.run(auto).contains("[action bar] Auto spin stopped."));
        session.run("tick 66");

        String seated = session.run("use 0 0 1", "tick");
        assertTrue(seated.contains("Seated: press Hit to spin, Bet to change the stake."), seated);
        assertTrue(session.run("hud").contains("Paytable"), "the paytable while seated");
        assertTrue(session.run("key bet", "tick").contains("[action bar] Bet set to 2."));
        before = count(IRON);
        // The stool keys act on the machine in front of the stool: Bet raised the stake to 2, so
        // Hit takes 2.
        session.run("key hit", "tick");
        assertEquals(before - 2, count(IRON), "the HIT key spins for the bet of 2");
        session.run("tick 66", "sneak on", "tick", "sneak off", "tick");
        assertFalse(session.run("hud").contains("Paytable"), "left the stool");
    }

    @Test
    void everyBetFeedsTheSharedProgressivePot() {
        session.run("place kirriscasino:slot_machine_ruby -2 0 2 north", "place kirriscasino:slot_machine_gold -4 0 2 north");
        hold(IRON, 64);
        // x = -1.3 is the bet button of the machine at x = -2, the same 0.7 offset as at the
        // origin, so three presses go from 1 to 2, 4 and 8.
        String bet = "use -2 0 2 north -1.3 0.8 2.07";
        assertTrue(session.run(bet, bet, bet).contains("Bet set to 8."));
        int pot = pot(session.run("hud"));
        StringBuilder out = new StringBuilder();
        for (int spin = 0; spin < 5; spin++) {
            out.append(session.run("use -2 0 2 north", "tick 66"));
        }
        // A jackpot win empties the pot, so the sum below would not hold; the test is skipped
        // rather than failed.
        assumeFalse(out.toString().contains("hit the progressive jackpot"), "three sevens took the pot");
        // 5% of 5 bets of 8 is 2 whole items.
        assertEquals(pot + 2, pot(session.run("hud")), "the pot shown on the machine\n" + out);
        assertEquals(pot + 2, pot(session.run("tick 40", "look -4 0 2", "hud")), "the pot is shared");
    }

    /** The pot in the machine's tooltip ("Jackpot: N", none while it is empty). */
    private static int pot(String hud) {
        Matcher m = Pattern.compile("\\[jade\\] Jackpot: (\\d+)").matcher(hud);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void theWrongItemAndAnEmptyBankAreRefused() {
        session.run("place kirriscasino:slot_machine_emerald 5 0 4 north");
        hold("minecraft:gold_ingot", 5);
        // Gold is not the stake item, so the machine asks for 1 of its own item and the five
        // ingots stay.
        String wrong = session.run("use 5 0 4 north");
        assertTrue(wrong.contains("[action bar] You need 1 "), wrong);
        assertEquals(5, count("minecraft:gold_ingot"));

        // With this empty chest directly behind the north-facing machine, the spin is refused with
        // the bank message and no iron leaves the hand.
        session.run("place minecraft:chest 5 0 5");
        hold(IRON, 64);
        int iron = count(IRON);
        String bank = session.run("use 5 0 4 north");
        assertTrue(bank.contains("[action bar] Player's bank cannot cover that bet."), bank);
        assertEquals(iron, count(IRON), "no stake is taken");
    }

    /** The configurator's one material for a machine is its stake and its payout; the machine beside it plays iron. */
    @Test
    void aFilteredMachinePlaysItsOwnMaterial() {
        // Iron won in earlier rounds may fill the hotbar: it goes into a chest first.
        session.run("place minecraft:chest -2 0 -3");
        // Slot numbers 0 to 8 keep this to the hotbar. Each iron stack is selected, the chest is
        // opened and the held stack is stored.
        for (Matcher m = Pattern.compile("(?m)^  ([0-8]): \\d+ x .*\\(minecraft:iron_ingot\\)$").matcher(session.run("inv")); m.find(); ) {
            session.run("select " + m.group(1), "use -2 0 -3", "store");
        }
        session.run("place kirriscasino:slot_machine_gold 3 0 -5 south", "place kirriscasino:slot_machine_gold 1 0 -5 south",
                "give kirriscasino:casino_configurator", "gamemode creative");
        hold("kirriscasino:casino_configurator", 0);
        // In creative, an attack with the configurator opens its panel on the machine at x = 3.
        // The clicks and the typed text save diamond as its only material, then survival is
        // restored.
        String saved = session.run("attack 3 0 -5", "clickat 100 40", "type diamond", "clickat 78 60", "click Save",
                "gamemode survival");
        assertTrue(saved.contains("Material filter saved: 1 items."), saved);

        hold(IRON, 8);
        assertTrue(session.run("use 3 0 -5 south").contains("[action bar] You need 1 Diamond to play."));
        int iron = count(IRON);
        session.run("use 1 0 -5 south");
        assertEquals(iron - 1, count(IRON), "the machine beside takes iron");
        session.run("tick 70");
        hold("minecraft:diamond", 32);
        // Each spin must cost exactly one diamond and pay any prize in diamonds. The first win
        // ends the test, and 30 spins without one fail it.
        for (int spin = 0; spin < 30; spin++) {
            int diamonds = count("minecraft:diamond");
            Matcher won = Pattern.compile("You won (\\d+)!").matcher(session.run("use 3 0 -5 south", "tick 70"));
            int prize = won.find() ? Integer.parseInt(won.group(1)) : 0;
            assertEquals(diamonds - 1 + prize, count("minecraft:diamond"), "staked and paid in diamonds");
            if (prize > 0) {
                return;
            }
        }
        throw new AssertionError("no win in 30 spins");
    }
}
