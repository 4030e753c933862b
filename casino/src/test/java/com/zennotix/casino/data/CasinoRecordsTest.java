/*
 * Runs one shared NeoForge session in a fixed order: the marquee test first, then the
 * board-and-record test, which stops the session and so has to be last. The second test wins at a
 * gold slot machine, checks both boards and /casino top, then waits for the record file
 * orlascasino.json. It reads that file back through a fresh MinecraftServer over the same world
 * directory and checks the player's stats and the top win. It then corrupts the wins array to show
 * that reading skips the bad entry and keeps the rest.
 */
package com.zennotix.casino.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import host.Session;
import net.minecraft.server.MinecraftServer;

/** The record file, the boards that show it, and the marquee sign. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CasinoRecordsTest {
    /**
     * The name-based UUID of "OfflinePlayer:Player", which is how Minecraft names an offline
     * player called Player. The record file is keyed by this UUID.
     */
    private static final UUID PLAYER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));

    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() {
        game = Session.start("neoforge", dir);
    }

    /** Gives the item and selects the hotbar slot that holds it. */
    private static void hold(String item, int count) {
        String inv = game.run("give " + item + " " + count, "inv");
        // Matches an inventory line for hotbar slots 0 to 8 that holds the item, and captures the
        // slot digit.
        Matcher m = Pattern.compile("  ([0-8]): \\d+ x .*\\(" + item + "\\)").matcher(inv);
        assertTrue(m.find(), inv);
        game.run("select " + m.group(1));
    }

    @Test
    @Order(1)
    void marqueeShowsTheNameOfTheItemUsedOnIt() {
        String out = game.run("place kirriscasino:marquee_sign 2 0 -3 south", "look 2 0 -3");
        assertTrue(out.contains("[look 2 0 -3: Marquee Sign, Block{kirriscasino:marquee_sign}[facing=south]]\n  CASINO\n"), out);
        hold("minecraft:gold_ingot", 1);
        out = game.run("name High Roller", "use 2 0 -3", "look 2 0 -3");
        // "High Roller" becomes HIGH ROLLE: upper-cased and cut after ten characters, space
        // included.
        assertTrue(out.contains("  HIGH ROLLE\n"), "upper case, ten letters at most:\n" + out);
    }

    @Test
    @Order(2)
    void winShowsOnTheBoardsAndTheRecordSurvivesARestart() throws Exception {
        // The 20 ticks let the boards fill in before they are looked at.
        String out = game.run("place kirriscasino:leaderboard 0 0 -3 south", "place kirriscasino:live_board -1 0 -3 south",
                "place kirriscasino:slot_machine_gold -3 0 0 south", "tick 20", "look 0 0 -3");
        assertTrue(out.contains("Top Wins\n  No wins yet"), out);
        hold("minecraft:iron_ingot", 64);
        out = game.run("use -3 0 0 south", "tick 25", "look -1 0 -3");
        assertTrue(out.contains("Gold Slot Machine\n  Spinning..."), "the live board shows the round:\n" + out);
        // The first use above counts as a spin. Every retry spin adds one, so spins ends equal to
        // the rounds the record should hold.
        int spins = 1;
        out = game.run("tick 45");
        while (!out.contains("You won") && spins < 40) {
            // Each retry gets 70 ticks, the same time the first round got (25 plus 45).
            out = game.run("use -3 0 0 south", "tick 70");
            spins++;
        }
        assertTrue(out.contains("You won"), "no win in 40 spins");
        out = game.run("tick 20", "look 0 0 -3", "cmd casino top");
        assertTrue(out.contains("Top Wins\n  1. Player\n"), out);
        assertTrue(out.contains("1. Player:"), out);

        // The record is written at most every five seconds while the game runs; then the server stops.
        Thread.sleep(5200);
        game.run("tick 20");
        game.stop();
        Path file = dir.resolve("world/data/orlascasino.json");
        // Example: a win on the third spin looks for "slots":{"rounds":3, in the file.
        String expected = "\"slots\":{\"rounds\":" + spins + ",";
        // Polls up to 50 times, 100 ms apart, about five seconds in all, until the file exists and
        // holds that rounds count.
        for (int i = 0; i < 50 && !(Files.exists(file) && Files.readString(file).contains(expected)); i++) {
            Thread.sleep(100);
        }
        // A new server on the same world reads the file back.
        CasinoData read = CasinoData.get(new MinecraftServer(dir.resolve("world")));
        CasinoData.PlayerStats stats = read.stats(PLAYER);
        assertNotNull(stats, Files.exists(file) ? Files.readString(file) : "no record file");
        assertEquals(spins, stats.games.get("slots").rounds);
        assertEquals("Player", read.wins().get(0).player());
        assertEquals("slots", read.wins().get(0).game());

        // A malformed win is skipped; the wins and players after it are still read.
        Files.writeString(file, Files.readString(file).replace("\"wins\":[", "\"wins\":[7,"));
        read = CasinoData.get(new MinecraftServer(dir.resolve("world")));
        assertEquals("Player", read.wins().get(0).player());
        assertNotNull(read.stats(PLAYER), Files.readString(file));
    }
}
