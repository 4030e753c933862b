package com.zennotix.casino.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Session;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Forge: the stake typed in the custom wager box is the amount that the game screens bet. */
class CustomStakeTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        session = Session.start("forge", dir);
    }

    /** The custom stake is what a table, a spot game and the arcade take; the screen's own chip drops it. */
    @Test
    void aCustomStakeIsTheAmountBet() {
        String[] custom30 = {"clickat 330 5", "key backspace", "key backspace", "type 30", "key enter"};
        session.run("give minecraft:gold_ingot 64", "place kirriscasino:blackjack_table 0 0 4 north", "use 0 0 4", "tick");
        clickText(session.run(custom30), "Bet 30");
        assertEquals(34, gold(), "blackjack");
        session.run("key escape", "sneak on", "tick 2", "sneak off", "tick 2", "give minecraft:gold_ingot 30");
        int gold = gold();
        session.run("place kirriscasino:sicbo_table -3 0 4 north", "use -3 0 4");
        clickText(session.run(custom30), "Small");
        assertEquals(gold - 30, gold(), "sic bo");
        clickText(session.run("screen"), "1");
        clickText(session.run("screen"), "Big");
        assertEquals(gold - 31, gold(), "a chip of the screen drops the custom stake");
        session.run("key escape", "place kirriscasino:arcade_machine 2 0 0 north", "use 2 0 0 north");
        clickText(session.run(custom30), "Drop");
        assertEquals(gold - 61, gold(), "arcade");
    }

    /** Clicks a text that the screen drew. */
    private static void clickText(String screen, String label) {
        Matcher at = Pattern.compile("text @(\\d+),(\\d+): " + Pattern.quote(label) + "\n").matcher(screen);
        assertTrue(at.find(), label + " in " + screen);
        session.run("clickat " + (Integer.parseInt(at.group(1)) + 2) + " " + (Integer.parseInt(at.group(2)) + 2));
    }

    /** The gold in the inventory. */
    private static int gold() {
        Matcher gold = Pattern.compile("(?m)^  \\d+: (\\d+) x Gold Ingot").matcher(session.run("inv"));
        int n = 0;
        while (gold.find()) n += Integer.parseInt(gold.group(1));
        return n;
    }
}
