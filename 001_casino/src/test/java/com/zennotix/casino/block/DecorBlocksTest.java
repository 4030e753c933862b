package com.zennotix.casino.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

/** Decor: every extra block places; the banister, connecting ropes, the tuxedo and the cigar; a Jade tooltip. */
class DecorBlocksTest {
    private static final Pattern WON = Pattern.compile("You won (\\d+)!");

    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"slotBets\": [8]}");
        game = Session.start("neoforge", dir);
    }

    /** Gives the item and selects the hotbar slot that holds it. */
    private static void hold(String item, int count) {
        String inv = game.run("give " + item + " " + count, "inv");
        Matcher m = Pattern.compile("  ([0-8]): \\d+ x .*\\(" + item + "\\)").matcher(inv);
        assertTrue(m.find(), inv);
        game.run("select " + m.group(1));
    }

    @Test
    void everyExtraBlockPlacesAlongThePlacersLine() {
        int x = 0;
        for (ModContent.BlockDef def : ModContent.EXTRA_BLOCKS) {
            x += 8;
            String out = game.run("place kirriscasino:" + def.name() + " " + x + " 0 40 east");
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
        assertTrue(out.contains("velvet_rope}[north=false,east=false,south=false,west=true"), out);
        out = game.run("select 8", "place kirriscasino:grand_stairs 0 0 6 north", "use 0 0 6", "look 0 0 6");
        assertTrue(out.contains("banister=false"), out);
        out = game.run("use 0 0 6", "look 0 0 6");
        assertTrue(out.contains("banister=true"), out);
    }

    @Test
    void tuxedoAndCigarRaiseSlotPayoutsAndJadeNamesTheOwner() {
        for (String piece : new String[] {"tuxedo_hat", "tuxedo_jacket", "tuxedo_trousers", "tuxedo_shoes"}) {
            hold("kirriscasino:" + piece, 1);
            game.run("useitem");
        }
        String out = game.run("place kirriscasino:slot_machine_gold -3 0 0 south", "look -3 0 0", "hud");
        assertTrue(out.contains("[jade] Gold Slot Machine\n  [jade] Owner: Player"), out);
        hold("minecraft:iron_ingot", 64);
        // The full suit adds 25%: a win of 8 × n pays 10 × n, with nothing left to chance.
        int won = spinToWin();
        assertEquals(0, won % 10, "paid " + won);

        hold("kirriscasino:cigar", 1);
        game.run("useitem", "tick 60", "release");
        hold("minecraft:iron_ingot", 64);
        // Luck (15%) on top: 8 × n × 1.4, never a whole ten for small n.
        won = spinToWin();
        assertNotEquals(0, won % 10, "paid " + won);
    }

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
