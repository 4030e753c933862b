/*
 * Checks how a player-owned roulette table settles its bets against a chest bank or, when no chest
 * is present, a casino safe, in one Fabric session configured for 40-tick spins. Each test places
 * its own chest or safe and table at separate coordinates and bets its own item, so bank counts
 * from one test never mix with another's. Bets go through RouletteFeltTest.click, while hold and
 * inMenu turn the host's text listings into slot numbers and item counts.
 */
package com.zennotix.casino.roulette;

import static com.zennotix.casino.roulette.RouletteFeltTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The owner's table: a chest below or beside it is its bank, which pays the wins, keeps the
 * losses and refuses what it can't cover; without one, the house cut of a loss goes to the
 * owner's casino safe. Each test bets its own material.
 */
class RouletteBankTest {
    /**
     * A win matches only as "You won 1!", which fits the one-item red bets of the bank test.
     */
    private static final Pattern LANDED = Pattern.compile("The ball landed on \\d+\\. (You won 1!|No win this time\\.)");

    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Sets spins to 40 ticks so that each round's "tick 40" reaches the result.
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"spinDurationTicks\": 40}");
        session = Session.start("fabric", dir);
    }

    /** Gives the items and selects the hotbar slot they went to. */
    static void hold(String item, int count) {
        session.run("give " + item + " " + count);
        // (?m) makes ^ and $ match at each line; the line must end with the item id in
        // parentheses, and the single digit limits it to hotbar slots 0 to 9.
        Matcher m = Pattern.compile("(?m)^  (\\d): \\d+ x .*\\(" + Pattern.quote(item) + "\\)$").matcher(session.run("inv"));
        assertTrue(m.find(), item + " in the hotbar");
        session.run("select " + m.group(1));
    }

    /** How many of the item the opened container menu shows. */
    static int inMenu(String menu, String item) {
        // Sums the matching stacks over every listed slot, with slot numbers of any width, and
        // returns 0 when the item is absent.
        Matcher m = Pattern.compile("(?m)^  \\d+: (\\d+) x .*\\(" + Pattern.quote(item) + "\\)$").matcher(menu);
        int n = 0;
        while (m.find()) n += Integer.parseInt(m.group(1));
        return n;
    }

    @Test
    void theBankPaysWinsAndKeepsLosses() {
        // The chest sits one block below where the table goes.
        session.run("place minecraft:chest 2 -1 -6");
        hold("minecraft:emerald", 64);
        // Opens the chest and stores the held 64 emeralds as the bank, then places the table
        // directly above it.
        session.run("use 2 -1 -6", "store", "place kirriscasino:roulette_table 2 0 -6 north");
        hold("minecraft:emerald", 64);
        // Tracks the expected bank contents: a won red bet of 1 is paid from the chest and a lost
        // one adds the stake, so 64 becomes 65 after a loss and 64 again after a win.
        int bank = 64;
        boolean won = false;
        boolean lost = false;
        // Plays up to 40 rounds of a red bet followed by a spin, stopping as soon as both a win
        // and a loss have been seen.
        for (int round = 0; round < 40 && !(won && lost); round++) {
            Matcher m = LANDED.matcher(session.run(click(2, -6, 1.13, 0.2), click(2, -6, 1.0, 1.45), "tick 40"));
            assertTrue(m.find());
            boolean win = m.group(1).startsWith("You won");
            bank += win ? -1 : 1;
            won |= win;
            lost |= !win;
            // After every round the chest must hold exactly the tracked count, whichever way the
            // round went.
            assertEquals(bank, inMenu(session.run("use 2 -1 -6"), "minecraft:emerald"), "the bank after round " + round);
        }
        assertTrue(won && lost, "a red bet both won and lost in 40 rounds");
    }

    @Test
    void aBankThatCannotCoverABetRefusesIt() {
        // The chest is one block west of the table, at the same height, so a bank beside the table
        // is tested.
        session.run("place minecraft:chest -3 0 -4");
        hold("minecraft:diamond", 16);
        session.run("use -3 0 -4", "store", "place kirriscasino:roulette_table -2 0 -4 north");
        assertEquals(16, inMenu(session.run("use -3 0 -4"), "minecraft:diamond"), "the bank west of the table");
        hold("minecraft:diamond", 16);
        // Number 1 pays 35 to 1, so a bet of 16 diamonds would need 560 from a bank holding 16;
        // the bet is refused and the diamonds stay in hand.
        String straight = session.run(click(-2, -4, 1.74, 0.5), "inv");
        assertTrue(straight.contains("[action bar] Player's bank cannot cover that bet."), "35 to 1 on 16 diamonds:\n" + straight);
        assertTrue(straight.matches("(?s).*16 x .*\\(minecraft:diamond\\).*"), "the hand keeps its diamonds");
        // A red bet of 16 pays 1 to 1 and needs only the 16 the bank holds, so it is accepted.
        String red = session.run(click(-2, -4, 1.13, 0.2));
        assertFalse(red.contains("cannot cover"), red);
    }

    @Test
    void withoutABankTheHouseCutGoesToTheOwnersSafe() {
        // The safe is two blocks west of the table and there is no chest, so no bank is found.
        session.run("place kirriscasino:casino_safe 2 0 -14", "place kirriscasino:roulette_table 4 0 -14 north");
        hold("minecraft:iron_ingot", 64);
        // Ten clicks with the default chip of 1 stake 10 iron on number 1.
        String ten = click(4, -14, 1.74, 0.5);
        int losses = 0;
        // Stops at the first loss or after five rounds.
        for (int round = 0; round < 5 && losses == 0; round++) {
            String out = session.run(ten, ten, ten, ten, ten, ten, ten, ten, ten, ten, click(4, -14, 1.0, 1.45), "tick 40");
            if (out.contains("No win this time.")) losses++;
        }
        assertEquals(1, losses, "ten on number 1 loses within five rounds");
        String safe = session.run("use 2 0 -14");
        // The house cut is 10% of the lost 10, so the safe reports 1 today and 1 in total and
        // holds one iron ingot.
        assertTrue(safe.contains("[action bar] Today: 1  Total: 1"), "10% of the lost 10:\n" + safe);
        assertEquals(1, inMenu(safe, "minecraft:iron_ingot"), safe);
    }
}
