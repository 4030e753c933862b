package com.zennotix.casino.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Session;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's frame in Fabric: every table, machine, board and sign gets its block-entity
 * renderer, the server's entities are mirrored on the client and drawn by their renderers, and
 * the HUD layers draw; no renderer throws (the host prints "[render error]" when one does). The
 * screens the server opens for an item are shown.
 */
class ClientFrameTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        session = Session.start("fabric", dir);
        session.run(
                "place kirriscasino:roulette_table 0 0 -12 north",
                "place kirriscasino:roulette_mini 4 0 -12 north",
                "place kirriscasino:roulette_grand 8 0 -12 north",
                "place kirriscasino:blackjack_table -4 0 -3 north",
                "place kirriscasino:poker_table -8 0 -12 north",
                "place kirriscasino:slot_machine_ruby 0 0 3 north",
                "place kirriscasino:slot_machine_gold 2 0 12 north",
                "place kirriscasino:slot_machine_emerald 4 0 12 north",
                "place kirriscasino:slot_machine_sapphire 6 0 12 north",
                "place kirriscasino:sicbo_table -4 0 12 north",
                "place kirriscasino:fortune_wheel -6 0 12 north",
                "place kirriscasino:fortune_wheel_mini -8 0 12 north",
                "place kirriscasino:fortune_wheel_grand -10 0 12 north",
                "place kirriscasino:race_track 0 0 16 north",
                "place kirriscasino:baccarat_table 4 0 16 north",
                "place kirriscasino:leaderboard -4 0 16 north",
                "place kirriscasino:jackpot_sign -6 0 16 north",
                "place kirriscasino:live_board -8 0 16 north",
                "place kirriscasino:marquee_sign 8 0 16 north",
                "place kirriscasino:arcade_machine 10 0 16 north");
    }

    @Test
    void everyBlockEntityAndEntityRendererDrawsAFrame() {
        String out = session.run(
                // a quest NPC in front of the player, and a seat entity under the player
                "cmd casino npc victoria",
                "place kirriscasino:bar_stool 1 0 1 north",
                "use 1 0 1",
                "tick 20",
                "frame");
        assertFalse(out.contains("[render error]"), out);
        // Entity renderers that table renderers run count too: two dealers in view, and the race
        // track's six horses and six jockeys (vanilla mobs: no-op renderers here).
        assertTrue(out.contains("[frame] {ArcadeMachineRenderer=1, BetGameRenderer=6, BlackjackTableRenderer=1, "
                + "CasinoNpcRenderer=1, DealerRenderer=2, DisplayBoardRenderer=3, MarqueeRenderer=1, NoopRenderer=13, "
                + "PokerTableRenderer=1, RouletteTableRenderer=3, SlotMachineRenderer=4}"), out);

        // Standing up removes the seat on the server; its copy on the client goes with it.
        out = session.run("sneak on", "tick 2", "sneak off", "frame");
        assertTrue(out.contains("[frame] {ArcadeMachineRenderer=1, BetGameRenderer=6, BlackjackTableRenderer=1, "
                + "CasinoNpcRenderer=1, DealerRenderer=2, DisplayBoardRenderer=3, MarqueeRenderer=1, NoopRenderer=12, "
                + "PokerTableRenderer=1, RouletteTableRenderer=3, SlotMachineRenderer=4}"), out);
    }

    @Test
    void theHudLayersDraw() {
        String out = session.run("look 0 0 3", "hud");
        assertTrue(out.contains("Paytable") && out.contains("JACKPOT"), "slot paytable while aiming at a machine: " + out);

        out = session.run("use -4 0 -3 north", "tick 2", "hud");
        assertTrue(out.contains("[screen TableScreen \"Blackjack\"]"), out);
        assertTrue(out.contains("No bet placed"), "blackjack panel while seated: " + out);
        assertFalse(out.contains("[render error]"), out);
        session.run("key escape", "sneak on", "tick 2", "sneak off", "tick 1");
    }

    @Test
    void theServerOpensTheItemScreens() {
        assertTrue(hold("scratch_card", "useitem").contains("[screen ScratchCardScreen \"Scratch Card\"]"));
        assertTrue(hold("casino_configurator", "sneak on", "use 10 0 16 north", "sneak off")
                .contains("[screen MaterialFilterScreen \"Casino Materials\"]"));
        assertTrue(hold("casino_builder", "useitem").contains("[screen CasinoBuilderScreen \"Casino Builder\"]"));
    }

    /** Gives the item, selects its hotbar slot, runs the actions and closes the screen they opened. */
    private static String hold(String item, String... actions) {
        Matcher slot = Pattern.compile("(\\d): 1 x .* \\(kirriscasino:" + item + "\\)")
                .matcher(session.run("give kirriscasino:" + item + " 1", "inv"));
        assertTrue(slot.find(), item + " in the hotbar");
        session.run("select " + slot.group(1));
        String out = session.run(actions);
        session.run("key escape");
        return out;
    }
}
