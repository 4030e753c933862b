/*
 * Buys and plays scratch cards in one NeoForge session, with the tests run in method-name order so
 * that the second starts from the iron and cards the first leaves. find parses the inventory
 * listing into a total count and the last slot holding the item; the tests use the total to check
 * payments and prizes, and the slot to select the stack. A card is scratched by clicking two
 * pixels right of the position that the screen dump reports for its "Scratch all" text.
 */
package com.zennotix.casino.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Session;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scratch cards in the host (NeoForge): the ticket machine sells a card for the price in the slot
 * currency, using the card pays its prize and shows it on the scratch card screen.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ScratchCardsTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        session = Session.start("neoforge", dir);
    }

    /** How many of the item the inventory holds, and in which slot (the last one listed). */
    static int[] find(String item) {
        // Slot numbers may have several digits, so the whole inventory is searched, not only the
        // hotbar.
        Matcher m = Pattern.compile("(?m)^  (\\d+): (\\d+) x .*\\(" + Pattern.quote(item) + "\\)$").matcher(session.run("inv"));
        // Holds the total and the slot; the slot stays -1 when the item is absent.
        int[] found = {0, -1};
        while (m.find()) {
            found[0] += Integer.parseInt(m.group(2));
            found[1] = Integer.parseInt(m.group(1));
        }
        return found;
    }

    @Test
    void aCardIsBoughtScratchedAndItsPrizePaid() {
        session.run("place kirriscasino:ticket_machine 2 0 0 west");
        // With no currency in hand the machine refuses and names the price of 2.
        String refused = session.run("use 2 0 0");
        assertTrue(refused.contains("[action bar] You need 2 "), "no currency in hand:\n" + refused);
        assertEquals(0, find("kirriscasino:scratch_card")[0]);

        // Five iron are given and the price of 2 is paid from them, leaving 3.
        session.run("give minecraft:iron_ingot 5", "select " + find("minecraft:iron_ingot")[1], "use 2 0 0");
        assertEquals(3, find("minecraft:iron_ingot")[0], "the price of 2 is paid");
        int[] card = find("kirriscasino:scratch_card");
        assertEquals(1, card[0], "one card bought");

        String screen = session.run("select " + card[1], "useitem");
        assertTrue(screen.contains("[screen ScratchCardScreen \"Scratch Card\"]"), screen);
        assertEquals(0, find("kirriscasino:scratch_card")[0], "the card is used up");
        // Takes the text position from the screen dump so the click does not depend on the
        // screen's layout.
        Matcher button = Pattern.compile("text @(\\d+),(\\d+): Scratch all").matcher(screen);
        assertTrue(button.find(), screen);
        String result = session.run("clickat " + (Integer.parseInt(button.group(1)) + 2) + " " + button.group(2), "screen");

        Matcher won = Pattern.compile("You won (\\d+) ").matcher(result);
        // The prize is 0 when the result has no "You won" line.
        int prize = won.find() ? Integer.parseInt(won.group(1)) : 0;
        assertTrue(prize > 0 || result.contains("No prize this time."), result);
        // A nonzero prize must appear on the card's prize table as a line ending in "= prize".
        assertTrue(prize == 0 || screen.contains("= " + prize + "\n"), "the prize is one on the card's table: " + prize);
        // The prize is added to the 3 iron left after paying.
        assertEquals(3 + prize, find("minecraft:iron_ingot")[0], "the prize is paid in the slot currency");
        assertTrue(session.run("cmd casino stats").contains("Scratch Cards: 1 rounds"));
    }

    @Test
    void aWinningLastCardLeavesItsPrize() {
        // With every iron stack full, the first free slot is the card's own: the prize must not
        // land there before the spent card is written back to the hand.
        session.run("place kirriscasino:ticket_machine -2 0 0 east");
        // Buys and scratches cards, up to 60, until one wins.
        for (int card = 0; card < 60; card++) {
            int[] iron = find("minecraft:iron_ingot");
            // Tops the iron up to full stacks before buying: 3 iron gives (64 - 3) % 64 = 61 to
            // reach 64, and a full 64 gives 0. The 2 given after the purchase replace the price,
            // so the stacks are full again.
            session.run("give minecraft:iron_ingot " + (64 - iron[0] % 64) % 64, "select " + iron[1], "use -2 0 0",
                    "give minecraft:iron_ingot 2");
            int before = find("minecraft:iron_ingot")[0];
            // before is taken while every iron stack is full and the card is in hand.
            String used = session.run("select " + find("kirriscasino:scratch_card")[1], "useitem");
            Matcher button = Pattern.compile("text @(\\d+),(\\d+): Scratch all").matcher(used);
            assertTrue(button.find(), used);
            Matcher won = Pattern.compile("You won (\\d+) ").matcher(session.run(
                    "clickat " + (Integer.parseInt(button.group(1)) + 2) + " " + button.group(2), "screen", "key escape"));
            if (won.find()) {
                // The whole prize must be added to the iron count, with nothing lost in the card's
                // slot.
                assertEquals(before + Integer.parseInt(won.group(1)), find("minecraft:iron_ingot")[0], used);
                return;
            }
        }
        throw new AssertionError("no card won in 60");
    }
}
