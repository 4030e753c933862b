/*
 * Starts a NeoForge session from a config that makes builders operator-only, turns crafting off
 * and sets maxItemsPerSpot out of range, then checks how the file is read back and how building
 * behaves. buildKiosk runs the whole flow from the builder screen to confirmation and ends with an
 * inventory printout, so tests can see whether slot 0 still holds the builder. The tests share one
 * session and one config file, so each one that turns op off or flips the survival flag restores
 * it before asserting.
 */
package com.zennotix.casino.builder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennotix.casino.config.CasinoConfig;
import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The casino builder and the config file through the NeoForge entry point. The config is written
 * by hand before the start: builders for operators only, crafting off, one value out of range.
 */
class CasinoBuilderTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // 99999 is above the allowed range; the first test expects it written back as 1024.
        Files.writeString(dir.resolve("config/kirriscasino.json"),
                "{\"casinoBuilderSurvival\": false, \"craftingEnabled\": false, \"maxItemsPerSpot\": 99999}");
        session = Session.start("neoforge", dir);
        // Something to aim at: the player looks south from the origin.
        session.run("place kirriscasino:black_marble 0 1 8");
    }

    /** Picks the kiosk, locks the aimed spot and confirms; the builder item is in the main hand. */
    private static String buildKiosk() {
        // The returned printout ends with inv, so callers can check whether slot 0 still holds the
        // builder.
        return session.run("give kirriscasino:casino_builder", "select 0", "useitem", "clickat 200 80", "useitem",
                "click Build", "inv");
    }

    @Test
    void theConfigFileIsReadBackClampedAndChangedFromTheModList() throws Exception {
        String file = Files.readString(dir.resolve("config/kirriscasino.json"));
        // Loading also writes values absent from the hand-written file back into it, such as
        // dealers set to all.
        assertTrue(file.contains("\"maxItemsPerSpot\": 1024") && file.contains("\"casinoBuilderSurvival\": false")
                && file.contains("\"dealers\": \"all\""), file);
        // Zero recipes while crafting is off in the config.
        assertTrue(session.run("recipes").contains("[recipes: 0]"), "neoforge:conditions hold crafting off");
        // Clicking ">" in the config screen, then Done and a reload, turns crafting on: 17 recipes
        // appear and the file holds craftingEnabled true.
        String on = session.run("config", "click >", "click Done", "reload", "recipes");
        assertTrue(on.contains("[screen CasinoConfigScreen \"Casino Settings\"]") && on.contains("[recipes: 17]"), on);
        assertTrue(Files.readString(dir.resolve("config/kirriscasino.json")).contains("\"craftingEnabled\": true"));
    }

    @Test
    void anOperatorBuildsTheKioskWithItsHost() {
        String built = buildKiosk();
        assertTrue(built.contains("[screen CasinoBuilderScreen \"Casino Builder\"]") && built.contains("Monte Carlo"), built);
        assertTrue(built.contains("[screen BuilderConfirmScreen \"Build this casino?\"]")
                && built.contains("Kiosk: 9 x 9 x 7") && built.contains("[Checkbox \"With hosts\""), built);
        assertTrue(built.contains("[chat] Kiosk built!"), built);
        assertTrue(built.contains("0: 1 x Casino Builder"), "an operator keeps the builder: " + built);
        // The built kiosk has a host NPC; using the nearest entity shows it is a casino_npc named
        // Victoria.
        String host = session.run("useentity nearest");
        assertTrue(host.contains("useentity kirriscasino:casino_npc") && host.contains("Victoria"), host);
    }

    @Test
    void aPlainPlayerIsRefusedWhileBuildersAreForOperators() {
        session.run("op off");
        String refused = buildKiosk();
        // Op is restored before asserting, so a failed check still leaves the player an operator
        // for the other tests.
        session.run("op on");
        assertTrue(refused.contains("Only creative players and operators can build casinos."), refused);
        assertFalse(refused.contains("built!"), refused);
        assertTrue(refused.contains("0: 1 x Casino Builder"), refused);
    }

    /** With casinoBuilderSurvival on (the file changed and read again), a plain player's build uses the builder up. */
    @Test
    void aSurvivalBuildUsesTheBuilderUp() throws Exception {
        Path file = dir.resolve("config/kirriscasino.json");
        // Flips the flag in the file and reloads through CasinoConfig.load, so the change applies
        // without restarting the session.
        Files.writeString(file, Files.readString(file).replace("\"casinoBuilderSurvival\": false", "\"casinoBuilderSurvival\": true"));
        CasinoConfig.load(file.getParent());
        session.run("op off");
        String built = buildKiosk();
        session.run("op on");
        // Restored right after the build and before the asserts, so the other tests still see
        // builders as operator-only.
        Files.writeString(file, Files.readString(file).replace("\"casinoBuilderSurvival\": true", "\"casinoBuilderSurvival\": false"));
        CasinoConfig.load(file.getParent());
        assertTrue(built.contains("[chat] Kiosk built!"), built);
        // Slot 0 no longer holds a builder: the survival build used it up.
        assertFalse(built.contains("0: 1 x Casino Builder"), "the builder is used up: " + built);
    }
}
