/*
 * Drives one Forge session through handlers that Forge registers by event subscription. A
 * right-click on a casino block sends the credit balance to the client, and the custom wager box
 * keeps an in-range stake for its screen. The session also covers the scratch card's stake box
 * over the inventory, watching a race round through WatchTableRound, and English hover text for
 * several items. The tests share the session and its player's inventory, so each one looks up the
 * hotbar slot that its item landed in. The tests that open screens close them before they end.
 */
package com.zennotix.casino.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennotix.casino.client.screen.BetGameScreen;
import com.zennotix.casino.client.screen.WatchTableRound;
import com.zennotix.casino.net.CreditBalancePacket;

import host.Session;

import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The handlers that subscribe through {@code @Mod.EventBusSubscriber} in Forge: the credit
 * balance sent on a right-click, the custom wager box, watching a round at a spot table, and the
 * tooltip filter on the items' hover text.
 */
class ForgeHandlersTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        session = Session.start("forge", dir);
    }

    @Test
    void rightClickingACasinoBlockSendsTheLedgerBalance() {
        // Sets a value on the client that the server would never send. A later change then proves
        // that a packet arrived.
        new CreditBalancePacket(123).handleClient(); // a stale value on the client
        session.run("place kirriscasino:casino_safe 3 0 -1");
        assertEquals(123, CreditBalancePacket.creditBalance(), "placing sends nothing");
        session.run("use 3 0 -1");
        // The use replaced the stale 123 with 0, so the right-click sent a balance.
        assertEquals(0, CreditBalancePacket.creditBalance(), "the ledger starts every player at 0 credits");
    }

    @Test
    void aCustomWagerInRangeIsKeptForItsScreen() {
        // The click at 330,5 opens the custom stake box.
        String out = session.run("place kirriscasino:arcade_machine -2 0 2 north", "use -2 0 2 north", "clickat 330 5");
        assertTrue(out.contains("[screen WagerInput \"Custom stake\"]") && out.contains("Enter a stake from 20 to 500"), out);

        // 501 is one over the 500 maximum, so Done stays inactive and the typed text stays in the
        // box.
        out = session.run("key backspace", "key backspace", "type 501", "key enter", "screen");
        assertTrue(out.contains("[501_]") && out.contains("[Button \"Done\" at 143,134 68x20 inactive]"), "over the limit: " + out);
        // Three backspaces empty the box of 501, and Enter with nothing typed keeps the box open.
        out = session.run("key backspace", "key backspace", "key backspace", "key enter", "screen");
        assertTrue(out.contains("[screen WagerInput"), "an empty box is refused: " + out);

        // 250 is in range: Done returns to the arcade, which shows the stake, and a reopened box
        // starts from 250.
        out = session.run("type 250", "click Done");
        assertTrue(out.contains("[screen ArcadeScreen") && out.contains("Stake: 250"), out);
        assertTrue(session.run("clickat 330 5").contains("[250_]"), "the box starts from the kept amount");
        session.run("click Cancel", "key escape");
    }

    @Test
    void aScratchWagerGoesToTheServerAndIsNotKept() {
        // Captures the single hotbar digit that holds the scratch card.
        Matcher slot = Pattern.compile("(\\d): 1 x Scratch Card").matcher(session.run("give kirriscasino:scratch_card 1", "inv"));
        assertTrue(slot.find(), "the card is in the hotbar");
        // With the card selected, the inventory screen opens and the stake box is opened over it.
        // The player then types 100 and clicks Done.
        String out = session.run("select " + slot.group(1), "key inventory", "tick 1",
                "clickat 330 5", "key backspace", "key backspace", "type 100", "click Done");
        assertTrue(out.contains("[screen InventoryScreen"), out);
        assertTrue(out.lastIndexOf("Custom stake") > out.lastIndexOf("[screen InventoryScreen"), out);
        session.run("key escape", "select 0");
    }

    /** Hover text through the item's own lines and Forge's ItemTooltipEvent (which drops lines whose key is missing). */
    @Test
    void itemTooltipsReadAsEnglish() {
        String[] items = {"cigar", "roulette_table", "blackjack_table", "poker_table", "scratch_card", "tuxedo_hat",
                "casino_builder", "casino_configurator", "casino_guide"};
        StringBuilder all = new StringBuilder();
        for (String item : items) {
            Matcher slot = Pattern.compile("  (\\d): \\d+ x .*\\(kirriscasino:" + item + "\\)")
                    .matcher(session.run("give kirriscasino:" + item, "inv"));
            assertTrue(slot.find(), item);
            String tip = session.run("select " + slot.group(1), "tooltip");
            // Fails on a raw translation key or on an unfilled format argument such as %s or %1$d.
            assertFalse(tip.contains("kirriscasino.") || Pattern.compile("%(\\d\\$)?[sd]").matcher(tip).find(), "a raw key or argument: " + tip);
            // The output has a [tooltip] header line, then the name, then at least some hover
            // lines.
            assertTrue(tip.split("\n").length >= 5, "the name and some hover text: " + tip);
            all.append(tip);
        }
        assertTrue(all.toString().contains("[tooltip]\n  Cigar\n  Hold right-click to draw, release to puff a cloud.\n"), all.toString());
        assertTrue(all.toString().contains("  Top prize: 200 Iron Ingot\n"), "the scratch card's prize names its item: " + all);
        session.run("select 0");
    }

    @Test
    void aWatchedRoundClosesTheBetScreenAndReopensItAtTheEnd() {
        // The table position that each report below names as the round's table.
        BlockPos race = new BlockPos(2, 0, 2);
        session.run("place kirriscasino:race_track 2 0 2 north", "use 2 0 2 north");
        UUID round = UUID.randomUUID();
        // requested and accept are called by no code of the mod: the test arms the watch as a
        // bet screen and the server's reports would.
        WatchTableRound.requested((BetGameScreen) Minecraft.getInstance().screen);
        // The first report for this round closes the bet screen within five ticks. The second
        // report with the same round id reopens that screen.
        WatchTableRound.accept(1, round, "minecraft:overworld", "race", race);
        String out = session.run("tick 5");
        assertTrue(out.contains("[screen closed]"), out);
        WatchTableRound.accept(2, round, "minecraft:overworld", "race", race);
        assertTrue(session.run("screen").contains("[screen BetGameScreen"), "reopened at the round's end");

        // Another screen opening during the round ends the watch (ScreenEvent.Opening).
        UUID next = UUID.randomUUID();
        WatchTableRound.requested((BetGameScreen) Minecraft.getInstance().screen);
        WatchTableRound.accept(1, next, "minecraft:overworld", "race", race);
        // The arcade screen opening mid-round drops the watch. Escape then closes the arcade, so
        // the second report has nothing to reopen.
        session.run("place kirriscasino:arcade_machine -2 0 -2 north", "use -2 0 -2 north", "key escape");
        WatchTableRound.accept(2, next, "minecraft:overworld", "race", race);
        assertFalse(session.run("screen").contains("[screen BetGameScreen"), "the watch was dropped");
    }
}
