/*
 * Runs a NeoForge session whose config lists 8 as the only slot bet, and checks decor blocks, the
 * wearable and smokable items, and Jade tooltips through the host's printed output. hold() gives
 * an item and selects the hotbar slot holding it, so the next use, click or spin acts with that
 * item. spinToWin repeats spins on the gold slot machine until the WON pattern finds a payout. The
 * tests share one world and place their blocks at separate coordinates; the suit and the cigar's
 * effect from the payout test are never removed.
 */
package com.zennotix.casino.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zennotix.casino.registry.ModContent;

import host.Session;

/**
 * Decor: every extra block places; the banister, connecting ropes, the tuxedo and the cigar, the
 * ashtray on a table top; Jade tooltips of the machines and tables.
 */
class DecorBlocksTest {
    /**
     * Captures the amount from a win message, e.g. "You won 10!" yields 10.
     */
    private static final Pattern WON = Pattern.compile("You won (\\d+)!");

    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        // With 8 as the only slot bet every spin stakes 8, which the payout arithmetic in the suit
        // test depends on.
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"slotBets\": [8]}");
        game = Session.start("neoforge", dir);
    }

    /** Gives the item and selects the hotbar slot that holds it. */
    private static void hold(String item, int count) {
        String inv = game.run("give " + item + " " + count, "inv");
        // Only slots 0 to 8 match, so an item that lands outside the hotbar fails the assert
        // rather than selecting a wrong slot.
        Matcher m = Pattern.compile("  ([0-8]): \\d+ x .*\\(" + item + "\\)").matcher(inv);
        assertTrue(m.find(), inv);
        game.run("select " + m.group(1));
    }

    @Test
    void everyExtraBlockPlacesAlongThePlacersLine() {
        int x = 0;
        for (ModContent.BlockDef def : ModContent.EXTRA_BLOCKS) {
            // x steps by 8 per block, placing them at 8, 16, 24 and on along z = 40, each 8 blocks
            // from the last.
            x += 8;
            String out = game.run("place kirriscasino:" + def.name() + " " + x + " 0 40 east");
            // CONSUME in the place line means the placement went through, and the block in it must
            // be this definition's block.
            assertTrue(out.contains("place: CONSUME -> Block{kirriscasino:" + def.name() + "}"), out);
            // Placed looking west: whatever faces, faces along that line.
            if (out.contains("facing=")) {
                assertTrue(out.contains("facing=east") || out.contains("facing=west"), out);
            }
        }
    }

    @Test
    void ropesJoinAndTheBanisterTogglesWithAnEmptyHand() {
        String out = game.run("place kirriscasino:velvet_rope 0 0 -6", "place kirriscasino:velvet_rope 1 0 -6");
        // The rope at x = 1 shows a connection only toward the west, where the rope at x = 0
        // stands.
        assertTrue(out.contains("velvet_rope}[north=false,east=false,south=false,west=true"), out);
        // Each use of the stairs toggles the banister property: after one use it reads false,
        // after the next true.
        out = game.run("select 8", "place kirriscasino:grand_stairs 0 0 6 north", "use 0 0 6", "look 0 0 6");
        assertTrue(out.contains("banister=false"), out);
        out = game.run("use 0 0 6", "look 0 0 6");
        assertTrue(out.contains("banister=true"), out);
    }

    @Test
    void tuxedoAndCigarRaiseSlotPayoutsAndJadeNamesTheOwner() {
        for (String piece : new String[] {"tuxedo_hat", "tuxedo_jacket", "tuxedo_trousers", "tuxedo_shoes"}) {
            // All four pieces are put on before spinning, since the check below expects the full
            // suit's 25%.
            hold("kirriscasino:" + piece, 1);
            game.run("useitem");
        }
        String out = game.run("place kirriscasino:slot_machine_gold -3 0 0 south", "look -3 0 0", "hud");
        assertTrue(out.contains("[jade] Gold Slot Machine\n  [jade] Owner: Player"), out);
        hold("minecraft:iron_ingot", 64);
        // The full suit adds 25%: a win of 8 × n pays 10 × n, with nothing left to chance.
        int won = spinToWin();
        // A win of 8 × n plus 25% pays 10 × n, e.g. 8 × 3 = 24 becomes 30, always a multiple of
        // 10.
        assertEquals(0, won % 10, "paid " + won);

        hold("kirriscasino:cigar", 1);
        // The cigar is held in use for 60 ticks and then released, which gives the luck checked in
        // the next spin.
        game.run("useitem", "tick 60", "release");
        hold("minecraft:iron_ingot", 64);
        // Luck (15%) on top: 8 × n × 1.4, never a whole ten for small n.
        won = spinToWin();
        // For example n = 1 gives 8 × 1.4 = 11.2, which is no multiple of 10.
        assertNotEquals(0, won % 10, "paid " + won);
    }

    @Test
    void theAshtrayTakesACigarAndGivesItBackAndSitsOnTheTableTop() {
        // The first ashtray goes on the roulette table's top at y = 1, the second on bare ground
        // at y = 0 for comparison.
        String placed = game.run("place kirriscasino:roulette_table 4 0 -10 north", "place kirriscasino:ashtray 4 1 -10",
                "place kirriscasino:ashtray 8 0 -10");
        assertTrue(placed.contains("ashtray}[cigar=0,sink=3]"), "on the felt (13/16 high) it sinks 3/16: " + placed);
        assertTrue(placed.contains("ashtray}[cigar=0,sink=0]"), "with nothing under it, it does not: " + placed);

        hold("kirriscasino:cigar", 1);
        game.run("useitem", "tick 20", "release"); // a puff wears the cigar
        // Reads the selected slot from the inv printout, then, across lines via (?s), the
        // ashtray's cigar value from look; the check treats any value under 40 as worn.
        Matcher down = Pattern.compile("selected slot (\\d)\\]\n(?s).*cigar=(\\d+),").matcher(game.run("use 4 1 -10", "inv", "look 4 1 -10"));
        assertTrue(down.find() && Integer.parseInt(down.group(2)) < 40, "the cigar rests, worn: " + down);
        String slot = down.group(1), worn = "cigar=" + down.group(2) + ",";
        // The slot that held the cigar is now absent from the inventory printout.
        assertFalse(game.run("inv").contains("  " + slot + ": "), "the hand gave it up");
        hold("minecraft:gold_ingot", 1);
        assertTrue(game.run("use 4 1 -10", "look 4 1 -10").contains(worn), "a full hand leaves it there");
        String inv = game.run("inv");
        int free = 0;
        while (inv.contains("  " + free + ": ")) free++;
        String back = game.run("select " + free, "use 4 1 -10", "look 4 1 -10", "inv");
        // Taking it back resets the ashtray to cigar=0 and puts the single cigar into the chosen
        // slot.
        assertTrue(back.contains("cigar=0,") && back.contains("  " + free + ": 1 x Cigar (kirriscasino:cigar)"), back);
        // Resting the same cigar again shows the earlier wear value.
        assertTrue(game.run("use 4 1 -10", "look 4 1 -10").contains(worn), "its wear came back with it");
    }

    @Test
    void jadeTellsEachTablesStateAndOwner() {
        game.run("place kirriscasino:roulette_table 4 0 -16 north", "place kirriscasino:blackjack_table -4 0 -16 north",
                "place kirriscasino:sicbo_table 8 0 -16 north");
        // Any part of a table reads its core: the roulette's far corner, the sic bo's upper half.
        assertTrue(game.run("look 5 0 -15", "hud").contains("[jade] Roulette Table\n  [jade] Open for bets\n  [jade] Owner: Player"));
        assertTrue(game.run("look 8 1 -16", "hud").contains("[jade] Sic Bo Table\n  [jade] Open for bets\n  [jade] Owner: Player"));
        hold("minecraft:gold_ingot", 8);
        // Two uses at exact hit points on the table's surface; after them the wheel reports
        // Spinning.
        game.run("use 5 0 -16 up 5.130 0.8 -15.800", "use 5 0 -15 up 5.000 0.8 -14.550");
        assertTrue(game.run("look 5 0 -15", "hud").contains("[jade] Spinning"), "a spinning wheel");

        assertTrue(game.run("look -3 0 -16", "hud").contains("[jade] Blackjack Table\n  [jade] Waiting for players"));
        // Sits at the blackjack table, closes its screen with escape, then bets with the bet key.
        game.run("use -4 0 -16", "tick 2", "key escape", "key bet", "tick");
        assertTrue(game.run("look -3 0 -16", "hud").contains("[jade] Open for bets"), "a bet opens the betting");
        // After 200 ticks the hand is being played, and the tooltip still names the owner.
        String dealt = game.run("tick 200", "look -3 0 -16", "hud");
        assertTrue(dealt.contains("[jade] Playing\n  [jade] Owner: Player"), dealt);
        // Stands the player up from the blackjack seat.
        game.run("sneak on", "tick 2", "sneak off");
    }

    /**
     * Spins at most 40 times, 70 ticks each, and returns the first payout; that win's output must
     * also mention the Luck bonus, and no win at all fails the test.
     */
    private static int spinToWin() {
        for (int i = 0; i < 40; i++) {
            String out = game.run("use -3 0 0 south", "tick 70");
            Matcher m = WON.matcher(out);
            if (m.find()) {
                assertTrue(out.contains("Luck bonus"), out);
                return Integer.parseInt(m.group(1));
            }
        }
        throw new AssertionError("no win in 40 spins");
    }
}
