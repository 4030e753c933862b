package com.zennotix.casino.arcade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The arcade machine through the host (Forge), with {@code arcadeMaxBet} set to 8 and the safe's
 * cut to half: the cabinet screen opens on right-click, each game plays a round, and the stake is
 * the main-hand item.
 */
class ArcadeMachineTest {
    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"arcadeMaxBet\": 8, \"safeCutPercent\": 50}");
        game = Session.start("forge", dir);
        game.run("place kirriscasino:arcade_machine 3 0 3 north");
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void eachGamePlaysARoundWithTheStakeCapped() {
        game.run("give minecraft:gold_ingot 64");
        hold("minecraft:gold_ingot");
        assertTrue(game.run("use 3 1 3").contains("[screen ArcadeScreen \"Arcade Machine\"]"));
        clickText("+");
        clickText("+");
        assertTrue(game.run("screen").contains(": 16\n"), "the screen offers a stake of 16");

        // Plinko, coin flip, limbo: the stake goes at once, the result pays after its animation.
        int gold = count("minecraft:gold_ingot");
        clickText("Drop");
        assertEquals(gold - 8, count("minecraft:gold_ingot"), "16 asked, 8 (the cap) staked");
        settles(gold - 8, 40, 4, 45);
        clickText("Coin Flip");
        gold = count("minecraft:gold_ingot");
        clickText("Flip");
        int paid = settles(gold - 8, 25, 0, 16);
        assertTrue(paid == 0 || paid >= 15, "a flip pays 1.94x or nothing");
        clickText("Limbo");
        gold = count("minecraft:gold_ingot");
        clickText("Roll");
        paid = settles(gold - 8, 110, 0, 16);
        assertTrue(paid == 0 || paid == 16, "the x2.00 target pays 2x or nothing");

        // Mines: start, uncover the top-left tile (drawn at 201..218, 38..55), then cash out.
        clickText("Mines");
        String state = clickText("Start");
        assertTrue(state.contains(": x1.00") && state.contains(": Next x1.10"), state);
        String picked = game.run("clickat 210 47", "screen");
        if (picked.contains(": x1.10")) {
            assertTrue(clickText("Cash out 8").matches("(?s).*: You won [89]!\n.*"));
        } else {
            assertTrue(picked.contains(": No win this time."), picked);
        }

        // Hi-lo: deal, guess the likelier side, cash out if it held.
        clickText("Hi-Lo");
        state = clickText("Deal");
        Matcher chance = Pattern.compile("Chance (\\d+)% ▲\n.*Chance (\\d+)% ▼").matcher(state);
        assertTrue(chance.find(), state);
        String guessed = clickText(Integer.parseInt(chance.group(1)) >= Integer.parseInt(chance.group(2)) ? "Higher" : "Lower");
        Matcher cash = Pattern.compile(": (Cash out \\d+)\n").matcher(guessed);
        if (guessed.contains(": No win this time.")) {
            assertTrue(!cash.find(), "a lost hand offers no cash out");
        } else {
            assertTrue(cash.find(), guessed);
            assertTrue(clickText(cash.group(1)).contains(": You won "));
        }
    }

    @Test
    void aStakeTheHandCannotCoverIsRefused() {
        game.run("give minecraft:copper_ingot 5");
        hold("minecraft:copper_ingot");
        game.run("use 3 0 3");
        clickText("Coin Flip");
        clickText("+");
        clickText("+");
        assertTrue(clickText("Flip").contains("You need 8 in your hand for that."), "the cap sets what is asked");
        assertEquals(5, count("minecraft:copper_ingot"));
    }

    /**
     * Logging out loses a mines round in progress: the stake stays gone, the machine opens again
     * with no round, and starting anew settles no old round (a round still held would be recorded
     * as lost then).
     */
    @Test
    void aRoundInProgressIsLostOnRelog() {
        game.run("place kirriscasino:arcade_machine -3 0 3 north", "give minecraft:gold_ingot 16");
        hold("minecraft:gold_ingot");
        game.run("use -3 0 3");
        clickText("Mines");
        int gold = count("minecraft:gold_ingot");
        assertTrue(clickText("Start").contains(": Uncover a tile, or cash out."));
        int staked = gold - count("minecraft:gold_ingot");
        assertTrue(staked > 0, "the round took its stake");
        String stats = game.run("cmd casino stats");
        assertTrue(game.run("relog").contains("[screen closed]"));
        assertEquals(gold - staked, count("minecraft:gold_ingot"), "the stake is not given back");
        assertTrue(game.run("use -3 0 3").contains("[screen ArcadeScreen \"Arcade Machine\"]"));
        String again = clickText("Mines");
        assertTrue(again.contains(": Start\n") && !again.contains("Cash out"), again);
        clickText("Start");
        assertEquals(stats, game.run("cmd casino stats"), "no round was left to settle");
        game.run("relog");
    }

    /** A round left open at one machine is lost there when another machine is played: its safe takes the cut. */
    @Test
    void aRoundLeftOpenIsLostAtItsOwnMachine() {
        game.run("place kirriscasino:arcade_machine -3 0 -3 north", "place kirriscasino:casino_safe -5 0 -3",
                "place kirriscasino:casino_safe 5 0 3", "give minecraft:gold_ingot 16");
        hold("minecraft:gold_ingot");
        game.run("use -3 0 -3");
        clickText("Mines");
        int gold = count("minecraft:gold_ingot");
        clickText("Start");
        int staked = gold - count("minecraft:gold_ingot");
        game.run("key escape", "use 3 0 3");
        clickText("Coin Flip");
        clickText("Flip");
        String mines = game.run("use -5 0 -3");
        assertTrue(mines.contains(": " + staked / 2 + " x Gold Ingot"), "the safe beside the mines machine:\n" + mines);
        String flip = game.run("use 5 0 3");
        assertFalse(flip.contains("Gold Ingot"), "the safe beside the machine played next:\n" + flip);
        game.run("tick 25");
    }

    /**
     * Ticks until the result is paid, checks the payout lies in [low, high] and that the screen's
     * history shows it as a multiple of the stake of 8; returns the payout.
     */
    private static int settles(int staked, int ticks, int low, int high) {
        game.run("tick " + ticks);
        int paid = count("minecraft:gold_ingot") - staked;
        assertTrue(paid >= low && paid <= high, "paid " + paid);
        int m = paid * 100 / 8;
        String chip = m == 0 ? "0x" : (m / 100) + "." + (m % 100) / 10 + "x";
        assertTrue(game.run("screen").contains(": " + chip + "\n"), "history shows " + chip);
        return paid;
    }

    private static String clickText(String label) {
        Matcher m = Pattern.compile("(?m)^  text @(\\d+),(\\d+): " + Pattern.quote(label) + "$").matcher(game.run("screen"));
        assertTrue(m.find(), "the screen shows no " + label);
        return game.run("clickat " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 3), "screen");
    }

    private static void hold(String id) {
        Matcher m = Pattern.compile("(?m)^  ([0-8]): \\d+ x .*\\(" + Pattern.quote(id) + "\\)$").matcher(game.run("inv"));
        assertTrue(m.find(), "no " + id + " in the hotbar");
        game.run("select " + m.group(1));
    }

    private static int count(String id) {
        Matcher m = Pattern.compile("(?m)^  \\d+: (\\d+) x .*\\(" + Pattern.quote(id) + "\\)$").matcher(game.run("inv"));
        int n = 0;
        while (m.find()) {
            n += Integer.parseInt(m.group(1));
        }
        return n;
    }
}
