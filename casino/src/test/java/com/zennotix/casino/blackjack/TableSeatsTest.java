/*
 * Drives a Fabric game session through text commands and checks seat behaviour by matching the
 * printed output and by reading server and client state directly. One session is started for all
 * three tests, with a config that sets the blackjack betting window to 3 seconds, and each test
 * places its blocks at its own coordinates. Helpers sum the gold in the inventory printout, check
 * that both the server and client player ride a SeatEntity, and press screen buttons by finding
 * their label's position in the screen printout.
 */
package com.zennotix.casino.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.client.ClientBlackjackState;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.net.C2SBlackjackActionPacket;

import host.Link;
import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Seats through the host (Fabric): a table seat and what leaving it does to the bet, watching a
 * table with a sneaking right-click until the watcher is more than 8 blocks away, and the lounge
 * seats and stools, each left by sneaking.
 */
class TableSeatsTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        // The config is written before Session.start, so the 3-second betting setting is in place
        // when the game starts.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"blackjackBettingSeconds\": 3}");
        session = Session.start("fabric", dir);
    }

    /**
     * Reads the level of Link.clientPlayer(), the server-side player (the second test assigns it
     * to a ServerPlayer), where block entities and dropped items are looked up.
     */
    static Level server() {
        return Link.clientPlayer().level();
    }

    /**
     * True only when both sides agree: the server's player and the client's Minecraft player must
     * each ride a SeatEntity, so a seat present on one side only reads as not riding.
     */
    static boolean riding() {
        return Link.clientPlayer().getVehicle() instanceof SeatEntity
                && Minecraft.getInstance().player.getVehicle() instanceof SeatEntity;
    }

    /**
     * Sums every inventory line naming minecraft:gold_ingot, e.g. lines "64 x ..." and "3 x ..."
     * give 67; returns 0 when none match.
     */
    static int gold() {
        int n = 0;
        Matcher m = Pattern.compile("(\\d+) x .*\\(minecraft:gold_ingot\\)").matcher(session.run("inv"));
        while (m.find()) n += Integer.parseInt(m.group(1));
        return n;
    }

    /** Clicks the table screen's button whose label the screen printout shows. */
    static String press(String label) {
        String screen = session.run("screen");
        // The label is quoted so characters such as '+' match literally, and the trailing newline
        // stops "Bet 1" from matching a longer label such as "Bet 10".
        Matcher m = Pattern.compile("text @(\\d+),(\\d+): " + Pattern.quote(label) + "\n").matcher(screen);
        assertTrue(m.find(), "no \"" + label + "\" on the screen:\n" + screen);
        // The printout gives each text's top-left as "@x,y"; clicking 2 pixels right and below
        // that point lands inside the label.
        return session.run("clickat " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2));
    }

    @Test
    void leavingTheSeatDropsABetBeforeTheDealAndForfeitsItAfter() {
        BlockPos core = new BlockPos(0, 0, 3);
        session.run("give minecraft:gold_ingot 64", "place kirriscasino:blackjack_table 0 0 3 north", "use 0 0 3", "tick");
        // (?m) makes ^ and $ work per line; the two-space indent and single digit pick a hotbar
        // slot holding gold, which is then selected.
        Matcher slot = Pattern.compile("(?m)^  (\\d): \\d+ x .*\\(minecraft:gold_ingot\\)$").matcher(session.run("inv"));
        assertTrue(slot.find() && riding());
        session.run("select " + slot.group(1));
        // Gold before any bet; the last check expects four fewer, two for each round's two "Bet 1"
        // presses.
        int before = gold();
        press("Bet 1");
        press("Bet 1");
        String left = session.run("sneak on", "tick 2", "sneak off");
        BlackjackTableBlockEntity table = (BlackjackTableBlockEntity) server().getBlockEntity(core);
        assertTrue(left.contains("[screen closed]") && !riding() && !ClientBlackjackState.isSeated(), left);
        // seatOf returns -1 when the player holds no seat at the table.
        assertEquals(-1, table.seatOf(Link.clientPlayer()), "the empty seat freed the table seat");
        // A 3-block margin around the core catches the drop; exactly one item entity with count 2
        // means both 1-gold bets came back as one stack.
        AABB around = new AABB(core).inflate(3);
        List<ItemEntity> dropped = server().getEntitiesOfClass(ItemEntity.class, around);
        assertEquals(1, dropped.size());
        assertEquals(2, dropped.get(0).getItem().getCount(), "the bet lies at the table");
        assertTrue(server().getEntitiesOfClass(SeatEntity.class, around).isEmpty(), "the seat entity is gone");

        // Second round: the player sits again and bets 2 gold, and the stacked shoe makes the
        // player's hand total 17.
        session.run("use 0 0 3", "tick");
        press("Bet 1");
        press("Bet 1");
        table.debugStackShoe(9, 9, 6, 7); // spades 10, 10, 7, 8
        // 105 ticks outlasts the 3-second betting window (60 ticks at 20 per second), so the cards
        // are dealt and the player's turn starts.
        String playing = session.run("tick 105", "screen");
        assertTrue(playing.contains("Your turn: you have 17."), playing);
        String leave = press("Leave") + session.run("tick 2");
        assertTrue(leave.contains("[screen closed]") && !riding() && !ClientBlackjackState.isSeated(), leave);
        // Still one item entity, the first round's stack, so leaving mid-hand dropped nothing.
        assertEquals(1, server().getEntitiesOfClass(ItemEntity.class, around).size(), "a bet in play is forfeited");
        // Net loss of 4: the first 2 lie on the ground rather than in the inventory, and the
        // second 2 were forfeited.
        assertEquals(before - 4, gold());
    }

    @Test
    void aSneakingRightClickWatchesUntilEightBlocksAway() {
        BlockPos core = new BlockPos(-4, 0, -3);
        // Using the table while sneaking watches it instead of seating the player, as the asserts
        // that follow check.
        String watch = session.run("place kirriscasino:blackjack_table -4 0 -3 south", "select 8", "sneak on",
                "use -4 0 -3", "sneak off", "tick", "hud");
        assertTrue(watch.contains("[action bar] Watching the table. Walk away to stop.")
                && watch.contains("Watching\n") && watch.contains("Watching: walk away to stop"), watch);
        assertTrue(ClientBlackjackState.isWatching() && !ClientBlackjackState.isSeated() && !riding());
        // watching() holds the watched table's core position; it reads null once the watcher has
        // left range.
        assertEquals(core, ClientBlackjackState.watching());

        // A second player (a server player without a client) sits and plays; the watcher sees the hands.
        ServerPlayer host = Link.clientPlayer();
        // A client-less ServerPlayer with a UUID derived from its name, so it is the same on every
        // run, joined to the server's player list.
        ServerPlayer guest = new ServerPlayer(host.getServer(), host.serverLevel(),
                new GameProfile(UUID.nameUUIDFromBytes("Guest".getBytes()), "Guest"));
        host.getServer().getPlayerList().placeNewPlayer(guest);
        guest.getInventory().add(new ItemStack(Items.GOLD_INGOT, 8));
        // With no client to send input, the guest's seat and 2-gold bet go straight through
        // seatPlayer and the packet's handle.
        BlackjackTableBlock.seatPlayer(server(), (BlackjackTableBlockEntity) server().getBlockEntity(core), guest);
        C2SBlackjackActionPacket.bet(core, 2).handle(guest);
        ((BlackjackTableBlockEntity) server().getBlockEntity(core)).debugStackShoe(9, 8, 4, 6); // spades 10, 9, 5, 7
        // 105 ticks passes the betting window so the cards are dealt; the watcher's HUD then shows
        // the guest's total, the dealer's total and the "x2" marker.
        String hands = session.run("tick 105", "hud");
        assertTrue(hands.contains("Guest: 15") && hands.contains("Dealer: 9") && hands.contains("x2"), hands);

        // A bar stool 8.5 blocks east of the table: sitting there is out of watching range.
        String away = session.run("place kirriscasino:bar_stool 4 0 0", "use 4 0 0", "tick", "hud");
        // Riding the stool out of range clears every Watching text from the HUD.
        assertTrue(riding() && !away.contains("Watching"), away);
        assertNull(ClientBlackjackState.watching());
        // Standing up so the player is not left riding the stool.
        session.run("sneak on", "tick 2", "sneak off");
        assertFalse(riding());
    }

    @Test
    void everySeatBlockSeatsThePlayerAndSneakingLeaves() {
        // Each block goes at x = i*2-6, i.e. -6, -4, -2, 0, 2 on z = -7, inside the box from -10
        // to 10, -2 to 3, -10 to -6 used to count seats.
        String[] seats = {"bar_stool", "lounge_armchair", "velvet_sofa", "velvet_ottoman", "slot_stool"};
        for (int i = 0; i < seats.length; i++) {
            String at = (i * 2 - 6) + " 0 -7";
            session.run("place kirriscasino:" + seats[i] + " " + at + " south", "use " + at, "tick");
            assertTrue(riding(), seats[i] + " seats the player");
            // Using the block again while seated must not add a second seat, so exactly one
            // SeatEntity stays in the box.
            session.run("use " + at, "tick");
            assertEquals(1, server().getEntitiesOfClass(SeatEntity.class, new AABB(-10, -2, -10, 10, 3, -6)).size(),
                    seats[i] + " makes one seat");
            session.run("sneak on", "tick 2", "sneak off");
            assertFalse(riding(), "sneaking leaves the " + seats[i]);
            // Standing up removes the seat entity, leaving the box empty before the next block is
            // tried.
            assertTrue(server().getEntitiesOfClass(SeatEntity.class, new AABB(-10, -2, -10, 10, 3, -6)).isEmpty());
        }
    }
}
