/*
 * Checks that CasinoConfig.load(dir) writes kirriscasino.json with every default on a first load,
 * clamps out-of-range numbers and writes the clamped values back, keeps defaults for malformed
 * entries, and leaves an unparsable file alone. The settings are static fields that every test
 * shares, so restoreDefaults puts them back after each test. file() re-reads what the last load
 * persisted in the per-test temp directory, so the assertions can check the file as well as the
 * in-memory values.
 */
package com.zennotix.casino.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file: written with defaults, read back, clamped, and kept when malformed. */
class CasinoConfigTest {

    @TempDir
    Path dir;

    @AfterEach
    void restoreDefaults() {
        // The settings are static and outlive a test. Without this reset, a loaded value such as
        // dealers "none" would leak into whichever test JUnit runs next.
        CasinoConfig.MAX_ITEMS_PER_SPOT.set(64);
        CasinoConfig.MAX_SPOTS_PER_PLAYER.set(15);
        CasinoConfig.SAFE_CUT_PERCENT.set(10);
        CasinoConfig.DEALERS.set("all");
        CasinoConfig.QUEST_NPCS.set(true);
        CasinoConfig.SLOT_BETS.set(CasinoConfig.DEFAULT_SLOT_BETS);
    }

    /**
     * Parses the file fresh from disk, so an assertion sees only what load actually wrote.
     */
    private JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("kirriscasino.json"))).getAsJsonObject();
    }

    @Test
    void firstLoadWritesEveryDefault() throws Exception {
        CasinoConfig.load(dir);
        JsonObject json = file();
        assertEquals(64, json.get("maxItemsPerSpot").getAsInt());
        assertEquals("all", json.get("dealers").getAsString());
        assertTrue(json.get("questNpcs").getAsBoolean());
        assertTrue(json.has("acceptAllIngots") && json.has("casinoBuilderSurvival"));
    }

    @Test
    void outOfRangeValuesAreClampedAndWrittenBack() throws Exception {
        // Example: 99999 items ends as 1024, -4 percent ends as 0, and the slot bet 0 is dropped,
        // leaving [3].
        Files.writeString(dir.resolve("kirriscasino.json"),
                "{\"maxItemsPerSpot\": 99999, \"safeCutPercent\": -4, \"dealers\": \"none\", \"slotBets\": [0, 3]}");
        CasinoConfig.load(dir);
        assertEquals(1024, CasinoConfig.MAX_ITEMS_PER_SPOT.get());
        assertEquals(0, CasinoConfig.SAFE_CUT_PERCENT.get());
        assertEquals("none", CasinoConfig.DEALERS.get());
        assertEquals(List.of(3), CasinoConfig.SLOT_BETS.get(), "amounts outside 1..512 are dropped");
        // The clamp reaches the file too, not just the field.
        assertEquals(1024, file().get("maxItemsPerSpot").getAsInt());
    }

    @Test
    void malformedValuesKeepTheirDefaults() throws Exception {
        Files.writeString(dir.resolve("kirriscasino.json"),
                "{\"maxSpotsPerPlayer\": \"many\", \"questNpcs\": false, \"dealers\": \"  \"}");
        CasinoConfig.load(dir);
        assertEquals(15, CasinoConfig.MAX_SPOTS_PER_PLAYER.get());
        assertFalse(CasinoConfig.QUEST_NPCS.get());
        assertEquals("all", CasinoConfig.DEALERS.get());
        // The first load in this test set questNpcs to false, so an unreadable file must leave
        // that value and its own text as they are.
        Files.writeString(dir.resolve("kirriscasino.json"), "not json {");
        CasinoConfig.load(dir);
        assertFalse(CasinoConfig.QUEST_NPCS.get(), "an unreadable file changes nothing");
        assertEquals("not json {", Files.readString(dir.resolve("kirriscasino.json")), "and is not overwritten");
        // Neither file mentions slotBets, so the default list reset after each test still stands.
        assertEquals(List.of(1, 2, 4, 8), CasinoConfig.SLOT_BETS.get());
    }
}
