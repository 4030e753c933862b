/*
 * Starts a Forge session whose config sets one slot bet of 8 and a daily wager limit of 16. Two
 * spins therefore use up the whole day. The single test runs these steps in order: two spins pass,
 * and a third is refused; a reset by a non-operator leaves the refusal in place; after an
 * operator's reset, a spin goes through.
 */
package com.zennotix.casino.economy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Session;

/** The daily wager limit and {@code /casino limit reset}. */
class DailyLimitTest {
    @TempDir
    static Path dir;
    static Session game;

    @BeforeAll
    static void start() throws IOException {
        // The config is written before Session.start, so the game starts with these values rather
        // than the defaults.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"slotBets\": [8], \"dailyWagerLimit\": 16}");
        game = Session.start("forge", dir);
    }

    @Test
    void thirdStakeIsRefusedUntilAnOperatorResetsTheDay() {
        String out = game.run("place kirriscasino:slot_machine_gold 2 0 0 south", "give minecraft:iron_ingot 64",
                "use 2 0 0 south", "tick 70", "use 2 0 0 south", "tick 70");
        assertFalse(out.contains("daily wager limit"), out);
        out = game.run("use 2 0 0 south");
        // 8 + 8 already staked equals the limit of 16, so nothing is left today.
        assertTrue(out.contains("That bet is over the daily wager limit of 16; 0 left today."), out);

        // With operator rights off, the reset does nothing, and the next use is refused again.
        out = game.run("op off", "cmd casino limit reset Player", "use 2 0 0 south");
        assertTrue(out.contains("daily wager limit"), "only operators reset:\n" + out);

        // Operator rights come back and the same reset clears the day, so this spin needs no
        // refusal message.
        out = game.run("op on", "cmd casino limit reset Player", "use 2 0 0 south", "tick 70");
        assertTrue(out.contains("Reset today's wagers for Player."), out);
        assertFalse(out.contains("daily wager limit"), out);
    }
}
