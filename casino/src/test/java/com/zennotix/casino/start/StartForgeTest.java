package com.zennotix.casino.start;

import host.Session;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start in Forge: the checks of {@link StartFabricTest}, through the Forge entry point. */
class StartForgeTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        session = StartFabricTest.startWithSettings("forge", dir);
    }

    @Test
    void aRouletteRoundRunsFromTypedActions() {
        StartFabricTest.playRound(session);
    }

    @Test
    void theJoiningPlayerGetsTheServerSettings() throws Exception {
        StartFabricTest.settingsArrived(dir);
    }
}
