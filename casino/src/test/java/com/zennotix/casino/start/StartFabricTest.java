package com.zennotix.casino.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennotix.casino.entity.DealerMode;

import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start in Fabric: the mod loads through its metadata, reads and rewrites its config, syncs
 * the settings to the joining player, and a roulette round runs from typed actions.
 * {@link StartForgeTest} and {@link StartNeoForgeTest} run the same checks in their loaders.
 */
class StartFabricTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        session = startWithSettings("fabric", dir);
    }

    @Test
    void aRouletteRoundRunsFromTypedActions() {
        playRound(session);
    }

    @Test
    void theJoiningPlayerGetsTheServerSettings() throws Exception {
        settingsArrived(dir);
    }

    /** Starts the loader with a config that differs from the client's defaults. */
    static Session startWithSettings(String loader, Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/kirriscasino.json"),
                "{\"dealers\": \"tables_only\", \"questNpcs\": false, \"spinDurationTicks\": 40}");
        return Session.start(loader, dir);
    }

    /** A table, a bet on red and one on black, a spin, its payout and the stats. */
    static void playRound(Session session) {
        String out = session.run("place kirriscasino:roulette_table 2 0 2 north", "give minecraft:gold_ingot 64",
                "use 3 0 2 up 3.13 0.8 2.2", "use 2 0 2 up 2.87 0.8 2.2", "use 3 0 3 up 3.0 0.8 3.45", "tick 40");
        assertTrue(out.contains("place: CONSUME -> Block{kirriscasino:roulette_table}[facing=north,part=0]"), out);
        Matcher m = Pattern.compile("The ball landed on (\\d+)\\. (You won 1!|No win this time\\.)").matcher(out);
        assertTrue(m.find(), out);
        assertEquals(m.group(1).equals("0"), m.group(2).startsWith("No"), "only zero loses both colours");
        String stats = session.run("cmd casino stats");
        assertTrue(stats.contains("[chat] Casino stats for Player") && stats.contains("Rounds: 1, staked: 2"), stats);
    }

    /** The config was read and written back whole, and the settings packet reached the client. */
    static void settingsArrived(Path dir) throws Exception {
        String config = Files.readString(dir.resolve("config/kirriscasino.json"));
        assertTrue(config.contains("\"maxItemsPerSpot\": 64") && config.contains("\"dealers\": \"tables_only\""), config);
        assertEquals(DealerMode.TABLES_ONLY, DealerMode.client(), "S2CSettingsPacket handled on the client");
        assertFalse(DealerMode.clientQuestNpcs());
    }
}
