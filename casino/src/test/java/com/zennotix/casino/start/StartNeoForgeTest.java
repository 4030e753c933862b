package com.zennotix.casino.start;

import host.Session;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start in NeoForge: the checks of {@link StartFabricTest}, through the NeoForge entry point. */
class StartNeoForgeTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        session = StartFabricTest.startWithSettings("neoforge", dir);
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
