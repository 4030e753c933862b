/*
 * Drives the spot games in a running Fabric game through a host Session, sending text commands and
 * parsing what they print. Tests place tables, open them by using a block, find buttons in the
 * screen dump with textAt and click them. They then tick the world until the round settles and
 * read chat lines and inventory counts. One world and one player serve every test, so each test
 * uses its own coordinates and its own stake material. start() fills the hotbar with 64 of each
 * material before any test runs.
 */
package com.zennotix.casino.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Session;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The spot games through the host: a table is placed and right-clicked, the betting board's
 * spots and buttons are clicked, the round runs on game ticks and settles. Each test bets its own
 * material, so the shared inventory can be counted per test.
 */
class SpotTablesTest {
    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() {
        // One game serves the whole class, in the shared temporary directory.
        game = Session.start("fabric", dir);
        // The full tuxedo adds 25% to wheel wins. Then every stake material goes in the hotbar
        // before any winnings can fill it.
        for (String piece : new String[]{"hat", "jacket", "trousers", "shoes"}) {
            // Each piece is put in slot 0 and used, which wears it, so the slot is free for the
            // next piece.
            game.run("give kirriscasino:tuxedo_" + piece, "select 0", "useitem");
        }
        // Copper comes twice: the limit test stakes one full stack and then needs a second to try
        // again.
        game.run("give minecraft:gold_ingot 64", "give minecraft:iron_ingot 64", "give minecraft:emerald 64",
                "give minecraft:diamond 64", "give minecraft:quartz 64", "give minecraft:copper_ingot 64",
                "give minecraft:copper_ingot 64");
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void sicBoRollsPaysAndTheButtonsMoveTheStakes() {
        game.run("place kirriscasino:sicbo_table 2 0 2 north");
        hold("minecraft:gold_ingot");
        // Using the table opens the betting board.
        assertTrue(game.run("use 2 0 2").contains("[screen BetGameScreen"));
        clickText("Small");
        clickText("Big");
        clickText("Any Triple");
        // One item sits on each of three spots.
        assertTrue(game.run("screen").contains("Staked: 3, players: 1"));
        clickText("Roll");
        // Once Roll is pressed, a spot click is turned away with a message until the round
        // settles.
        assertTrue(clickText("Small").contains("A round is in progress"), "no bets while the dice roll");

        // 70 ticks lets the dice roll and the round settle.
        String out = game.run("tick 70");
        Matcher dice = Pattern.compile("Dice: (\\d) \\+ (\\d) \\+ (\\d) = (\\d+)").matcher(out);
        assertTrue(dice.find(), out);
        boolean triple = dice.group(1).equals(dice.group(2)) && dice.group(2).equals(dice.group(3));
        // Small or Big pays 1:1 unless the dice show a triple, which only Any Triple takes (30:1).
        assertTrue(out.contains(triple ? "You won 30!" : "You won 1!"), out);
        assertEquals(triple, out.contains("[Triple Threat]"), out);
        // Staking three leaves 61. Without a triple, the winning one of Small or Big adds its win
        // of 1 and its stake, giving 63; with a triple, Any Triple adds 30 and its stake, giving
        // 92.
        assertEquals(triple ? 64 - 3 + 31 : 64 - 3 + 2, count("minecraft:gold_ingot"));
        assertTrue(game.run("screen").contains(dice.group().substring("Dice: ".length())), "the board shows the dice");

        int before = count("minecraft:gold_ingot");
        // Repeat puts back the last round's three items, a right click on Small lifts one, and
        // Clear returns the rest, so the count ends where it started.
        clickText("Repeat");
        assertTrue(game.run("screen").contains("Staked: 3, players: 1"), "repeat places the last round again");
        game.run("clickat " + textAt("Small")[0] + " " + textAt("Small")[1] + " right");
        assertTrue(game.run("screen").contains("Staked: 2, players: 1"), "a right click takes a spot back");
        clickText("Clear");
        assertTrue(game.run("screen").contains("Staked: 0, players: 0"));
        assertEquals(before, count("minecraft:gold_ingot"));
    }

    @Test
    void grandWheelPaysTheSliceWithTheLuckBonus() {
        // The table is two blocks tall, and using the block above the base opens the same screen.
        assertTrue(game.run("place kirriscasino:fortune_wheel -2 0 2 north", "use -2 1 2").contains("Fortune Wheel"),
                "the upper half opens the table below");
        game.run("place kirriscasino:fortune_wheel_grand 4 0 -2 north");
        hold("minecraft:iron_ingot");
        // The grand wheel is taller still; a click two blocks up opens it.
        assertTrue(game.run("use 4 2 -2").contains("Grand Fortune Wheel"), "any part opens the wheel");
        clickText("16"); // with the tuxedo's 25%, 16 on each slice makes every bonus whole
        // Four slices at 16 each use all 64 iron.
        for (String slice : new String[]{"x1", "x2", "x5", "x8"}) {
            clickText(slice);
        }
        clickText("Spin");
        String out = game.run("tick 150");
        Matcher stop = Pattern.compile("The wheel stops on x(\\d)").matcher(out);
        assertTrue(stop.find(), out);
        int pays = Integer.parseInt(stop.group(1));
        // A win of 16 × pays gets a 25% bonus of 4 × pays, so the total win is 20 × pays; the
        // winning stake of 16 comes back too.
        assertTrue(out.contains("Luck bonus: +" + 4 * pays), out);
        assertTrue(out.contains("You won " + 20 * pays + "!"), out);
        // Only the x8 slice earns the advancement.
        assertEquals(pays == 8, out.contains("[Top of the Wheel]"), out);
        assertEquals(16 + 20 * pays, count("minecraft:iron_ingot"), "the winning stake comes back with its win");
    }

    @Test
    void raceStartsOnItsCountdownAndTheRunnerUpPushes() {
        game.run("place kirriscasino:race_track 0 0 -3 north");
        hold("minecraft:emerald");
        // The click is one block above the track's base.
        game.run("use 0 1 -3");
        // One emerald goes on each horse, six in all.
        for (int horse = 1; horse <= 6; horse++) {
            clickText("Horse " + horse);
        }
        assertTrue(game.run("screen").contains("Race starts in 10s"));
        // 200 ticks at 20 per second covers the 10 s countdown, after which the screen shows the
        // race running.
        assertTrue(game.run("tick 200", "screen").contains(": ..."), "the race runs once the countdown is over");
        String out = game.run("tick 200");
        Matcher result = Pattern.compile("Winner: Horse (\\d), second: Horse \\d").matcher(out);
        assertTrue(result.find(), out);
        assertTrue(out.contains("You won 3!") && out.contains("[Photo Finish]"), out);
        // Staking six leaves 58. The winner brings back 3 plus its stake, the runner-up its stake,
        // and the other four stakes are lost.
        assertEquals(64 - 6 + 4 + 1, count("minecraft:emerald"), "3:1 on the winner, the stake back on the second");
        assertTrue(game.run("screen").contains(": Horse " + result.group(1)));
    }

    @Test
    void baccaratDealsAndATiePushesBothMainBets() {
        game.run("place kirriscasino:baccarat_table -2 0 -5 north");
        hold("minecraft:diamond");
        // The click lands on a different block of the table from the one placed.
        game.run("use -1 0 -4");
        clickText("Player");
        clickText("Banker");
        // One diamond on each side leaves 62.
        clickText("Deal");
        String out = game.run("tick 200");
        Matcher result = Pattern.compile("(Player|Banker|Tie) wins \\((\\d-\\d)\\)").matcher(out);
        assertTrue(result.find(), out);
        int diamonds = count("minecraft:diamond");
        // A tie returns both stakes, giving 64. A Dragon pushes the Banker bet and loses the
        // Player bet, giving 63, so one is added to match. Otherwise one bet wins 1 and returns
        // its stake, giving 64.
        if (result.group(1).equals("Tie")) {
            assertTrue(out.contains("Push: 2 returned."), out);
        } else if (out.contains("Push: 1 returned.")) {
            assertEquals("Banker", result.group(1), "only a Dragon banker win pushes the Banker bet");
            diamonds++;
        } else {
            assertTrue(out.contains("You won 1!"), out);
        }
        assertEquals(64, diamonds);
        assertTrue(game.run("screen").contains(result.group(1) + " " + result.group(2)), "the board shows the hands");
    }

    @Test
    void aSpotRefusesStakesOverItsLimit() {
        game.run("place kirriscasino:fortune_wheel_mini -4 0 0 north");
        hold("minecraft:copper_ingot");
        assertTrue(game.run("use -4 0 0").contains("Mini Fortune Wheel"));
        clickText("64");
        clickText("x5");
        hold("minecraft:copper_ingot");
        // A second 64 on the x5 spot would pass the limit, so it is refused and the second stack
        // stays in the inventory.
        assertTrue(clickText("x5").contains("A spot takes at most 64 items."));
        assertEquals(64, count("minecraft:copper_ingot"));
        clickText("Clear");
        // Clear returns the 64 staked.
        assertEquals(128, count("minecraft:copper_ingot"));
    }

    @Test
    void lossesFeedTheSafeAndAnEmptyBankRefusesStakes() {
        // The sic bo table at 4 0 4 has an empty chest beside it, which serves as its bank and
        // cannot cover a payout.
        game.run("place kirriscasino:casino_safe 1 0 5 north",
                "place minecraft:chest 5 0 4 north", "place kirriscasino:sicbo_table 4 0 4 north");
        hold("minecraft:quartz");
        game.run("use 4 0 4");
        assertTrue(clickText("Small").contains("Player's bank cannot cover that bet."), "the chest beside is the bank");
        assertEquals(64, count("minecraft:quartz"));

        // The safe's take for the day, read before the losing round.
        int before = safeToday();
        game.run("place kirriscasino:sicbo_table -1 0 5 north", "use -1 0 5");
        // 32 goes on Small and 32 on Big. Without a triple one side loses 32; with a triple both
        // lose, 64 in all.
        clickText("32");
        clickText("Small");
        clickText("Big");
        clickText("Roll");
        // The backreference matches three equal faces, a triple.
        Matcher dice = Pattern.compile("Dice: (\\d) \\+ \\1 \\+ \\1 ").matcher(game.run("tick 70"));
        int lost = dice.find() ? 64 : 32;
        int cut = safeToday() - before;
        // The safe gets ten percent of what was lost, rounded either way: 3 or 4 of 32, 6 or 7 of
        // 64.
        assertTrue(cut == lost / 10 || cut == lost / 10 + 1, "10% of " + lost + " lost, got " + cut);
    }

    private static int safeToday() {
        // Using the safe prints its takings for the day.
        Matcher m = Pattern.compile("Today: (\\d+)").matcher(game.run("use 1 0 5"));
        assertTrue(m.find(), "the safe tells its take");
        return Integer.parseInt(m.group(1));
    }

    /** Clicks the last place the open screen drew {@code label} (spots and buttons come last). */
    private static String clickText(String label) {
        int[] at = textAt(label);
        return game.run("clickat " + at[0] + " " + at[1]);
    }

    private static int[] textAt(String label) {
        // Only whole lines of the screen dump that name exactly this label match. The loop keeps
        // the last one, and the click point is set 2 right and 3 down from the reported position.
        Matcher m = Pattern.compile("(?m)^  text @(\\d+),(\\d+): " + Pattern.quote(label) + "$").matcher(game.run("screen"));
        int[] at = null;
        while (m.find()) {
            at = new int[]{Integer.parseInt(m.group(1)) + 2, Integer.parseInt(m.group(2)) + 3};
        }
        assertTrue(at != null, "the screen shows no " + label);
        return at;
    }

    /** Selects the first hotbar slot holding the item. */
    private static void hold(String id) {
        // inv prints slots as "  n: count x name (id)". Only slots 0 to 8, the hotbar, match, and
        // the first one found is selected.
        Matcher m = Pattern.compile("(?m)^  ([0-8]): \\d+ x .*\\(" + Pattern.quote(id) + "\\)$").matcher(game.run("inv"));
        assertTrue(m.find(), "no " + id + " in the hotbar");
        game.run("select " + m.group(1));
    }

    private static int count(String id) {
        // Adds up every stack of the item across all printed slots.
        Matcher m = Pattern.compile("(?m)^  \\d+: (\\d+) x .*\\(" + Pattern.quote(id) + "\\)$").matcher(game.run("inv"));
        int n = 0;
        while (m.find()) {
            n += Integer.parseInt(m.group(1));
        }
        return n;
    }
}
