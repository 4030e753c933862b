/*
 * Plays whole poker hands in a running Fabric game, mixing host commands (place, use, key, tick,
 * hud, screen) with direct calls into the server through Link. Tests read the table's block entity
 * for its phase, seats and pot. They create a second ServerPlayer, seat it by calling the block's
 * use handler, and pass that player's moves straight to the action packet's handle method. The
 * config written in start() shortens the ante and turn timers, caps bets at 16 and raises
 * tournament blinds after every hand. playOut is the loop most tests share, and leave() stands the
 * host up so a later test can sit down fresh.
 */
package com.zennotix.casino.poker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity.Phase;
import com.zennotix.casino.client.ClientPokerState;
import com.zennotix.casino.net.C2SPokerActionPacket;
import com.zennotix.casino.net.C2SPokerActionPacket.Action;
import com.zennotix.casino.net.S2CPokerStatePacket;

import host.Link;
import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Poker at the table, through the host (Fabric): a hand against the house from the ante to the
 * showdown, then the table's own rules: a fold hands the pot over, the all-in cap, a side pot paid
 * to the short stack, and a tournament's buy-in, rising blinds and prize. A second player (a
 * "guest", without a client) sits through the block and acts through the action packet's handler,
 * as a second client's packets would reach it. Each test has its own table and its own material.
 */
class PokerTableTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        // The config file is written before the session starts, so the game reads these values.
        Files.createDirectories(dir.resolve("config"));
        // Ante 3 s, turns 5 s, a bet cap of 16, and blinds going up after every hand.
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"pokerAnteSeconds\": 3, \"pokerTurnSeconds\": 5,"
                + " \"pokerMaxBet\": 16, \"pokerTournamentBlindHands\": 1}");
        session = Session.start("fabric", dir);
    }

    static int count(String item) {
        return count(Link.clientPlayer(), item);
    }

    static int count(Player player, String item) {
        int n = 0;
        // Walks every slot the inventory holds, not only the hotbar, and sums the stacks whose
        // registry id matches.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(item)) n += s.getCount();
        }
        return n;
    }

    /** Gives the host's player the items and selects the hotbar slot they went to. */
    static void hold(String item, int n) {
        session.run("give " + item + " " + n);
        // The first inventory line holding the item gives the slot to select.
        Matcher m = Pattern.compile("(\\d+): \\d+ x .*\\(" + item + "\\)").matcher(session.run("inv"));
        assertTrue(m.find());
        session.run("select " + m.group(1));
    }

    /** Clicks the open screen's text (the table's buttons are drawn, not widgets). */
    static void click(String label) {
        // The first matching text is clicked, 2 right and 2 down from its reported position.
        Matcher m = Pattern.compile("text @(\\d+),(\\d+): " + Pattern.quote(label)).matcher(session.run("screen"));
        assertTrue(m.find(), "no \"" + label + "\" on the screen");
        session.run("clickat " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2));
    }

    static PokerTableBlockEntity table(BlockPos pos) {
        // The host's player is a ServerPlayer, so this reads the server's block entity.
        return (PokerTableBlockEntity) Link.clientPlayer().level().getBlockEntity(pos);
    }

    /** A second player at the origin with items of the material, seated through the block. */
    static ServerPlayer guest(String name, BlockPos pos, String item, int n) {
        ServerPlayer host = Link.clientPlayer();
        // The UUID is derived from the name, so the same name gives the same id.
        ServerPlayer guest = new ServerPlayer(host.getServer(), host.serverLevel(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        // Joins the player to the server's player list, as a login would.
        host.getServer().getPlayerList().placeNewPlayer(guest);
        guest.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), n));
        // A bare-hand use on the table's top face, the same path a right click takes, seats the
        // guest.
        guest.level().getBlockState(pos).useWithoutItem(guest.level(), guest,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertTrue(table(pos).seatOf(guest) >= 0, "the guest sits");
        return guest;
    }

    static void send(ServerPlayer guest, Action action, BlockPos pos, int amount) {
        // Builds the packet with an amount and runs its handler with the guest as sender, with no
        // network in between.
        C2SPokerActionPacket.amount(action, pos, amount).handle(guest);
    }

    /** Ticks until the hand reaches its showdown; on each turn the host presses its key, the guest acts. */
    static String playOut(BlockPos pos, String key, ServerPlayer guest, Action guestAction) {
        StringBuilder out = new StringBuilder();
        PokerTableBlockEntity table = table(pos);
        // Runs at most 400 steps of 5 ticks, 2000 ticks in all.
        for (int i = 0; i < 400 && table.getPhase() != Phase.SHOWDOWN; i++) {
            out.append(session.run("tick 5", "hud"));
            // The host's turn is read from the client's copy of the state. The tests press hit to
            // check or call, stand to fold and double to go all in.
            if (ClientPokerState.myTurn()) {
                out.append(session.run("key " + key));
            } else if (guest != null && table.getPhase() == Phase.BETTING && table.getTurnSeat() == table.seatOf(guest)) {
                send(guest, guestAction, pos, 0);
            }
        }
        // When the showdown never comes, the collected HUD text becomes the failure message.
        assertEquals(Phase.SHOWDOWN, table.getPhase(), out.toString());
        return out.toString();
    }

    /** Whether the host's player holds the advancement {@code kirriscasino:casino/<id>}. */
    static boolean done(String id) {
        ServerPlayer player = Link.clientPlayer();
        var advancement = player.getServer().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("kirriscasino", "casino/" + id));
        return player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    static void leave() {
        // Toggling sneak, with ticks between so the server sees each change, stands the host up
        // from the table.
        session.run("sneak on", "tick 2", "sneak off", "tick 2");
    }

    @Test
    void aHandAgainstTheHouseFromAnteToShowdownPaysThePotAsItems() {
        BlockPos pos = new BlockPos(0, 0, 3);
        // 64 gold are selected as the stake.
        hold("minecraft:gold_ingot", 64);
        session.run("place kirriscasino:poker_table 0 0 3 north", "use 0 0 3", "tick 2");
        // The chip doubles with each +, so one click makes it 2; Join antes 2 and leaves 62.
        click("+");
        click("Join (2)");
        assertEquals(62, count("minecraft:gold_ingot"), "the ante comes from the inventory");
        // Closing the screen lets the HUD and key presses reach the game.
        session.run("key escape");
        // Checking and calling only: the house never faces a bet, so the hand always reaches the showdown.
        String hand = playOut(pos, "hit", null, null) + session.run("tick", "hud");
        // The extra tick after playOut prints the showdown's HUD line. Each stage's label must
        // show on the HUD at some step.
        for (String street : new String[] {"Ante up", "Dealing", "Pre-flop", "Flop", "Turn", "River", "Showdown"}) {
            assertTrue(hand.contains(street), street + " on the HUD:\n" + hand);
        }
        S2CPokerStatePacket.SeatView me = ClientPokerState.me();
        // The house sits in a fixed seat.
        S2CPokerStatePacket.SeatView house = ClientPokerState.state().seats().get(PokerTableBlockEntity.HOUSE);
        assertTrue(me.revealed() && house.revealed() && house.inHand(), "both hands are shown");
        // What both seats put in equals what both are paid, so nothing is kept back.
        assertEquals(me.committed() + house.committed(), me.won() + house.won(), "the whole pot is handed out");
        assertTrue(me.won() > 0 ? hand.contains("[chat] You win " + me.won() + " with")
                : hand.contains("[chat] Dealer wins with"), hand);
        // After 200 ticks the table is idle again and the pot has been paid out.
        session.run("tick 200");
        assertEquals(Phase.IDLE, table(pos).getPhase());
        // The count is the starting 64, less the stake, plus winnings.
        assertEquals(64 - me.committed() + me.won(), count("minecraft:gold_ingot"), "the pot is paid as items");
        leave();
        // Using the table while sneaking and not seated starts watching it.
        String watch = session.run("select 8", "sneak on", "use 0 0 3", "sneak off", "tick", "hud");
        assertTrue(watch.contains("Watching the table") && watch.contains("Watching: walk away to stop"), watch);
    }

    @Test
    void foldingHandsThePotToTheHouse() {
        BlockPos pos = new BlockPos(8, 0, 3);
        hold("minecraft:iron_ingot", 30);
        // key bet joins the hand without going through the screen.
        session.run("place kirriscasino:poker_table 8 0 3 north", "use 8 0 3", "tick 2", "key escape", "key bet", "tick");
        // stand folds at the first turn, so the house wins without a contest.
        playOut(pos, "stand", null, null);
        S2CPokerStatePacket.SeatView me = ClientPokerState.me();
        S2CPokerStatePacket.SeatView house = ClientPokerState.state().seats().get(PokerTableBlockEntity.HOUSE);
        assertTrue(me.folded() && house.winner() && !me.winner());
        assertEquals(ClientPokerState.state().pot(), house.won(), "the house takes the whole pot");
        session.run("tick 100");
        // The count is 30 less what went in, and nothing comes back.
        assertEquals(30 - me.committed(), count("minecraft:iron_ingot"));
        leave();
    }

    @Test
    void anteAndAllInAreCappedByPokerMaxBet() {
        BlockPos pos = new BlockPos(-8, 0, 3);
        hold("minecraft:copper_ingot", 40);
        session.run("place kirriscasino:poker_table -8 0 3 north", "use -8 0 3", "tick 2");
        // Doubling from 1, six clicks give 2, 4, 8, 16, 32 and 64.
        for (int i = 0; i < 6; i++) click("+");
        assertTrue(session.run("screen").contains("Chip: 64"));
        click("Join (2)");
        // The ante is held to 16 / 8 = 2, not the chip of 64.
        assertEquals(2, table(pos).getSeat(table(pos).seatOf(Link.clientPlayer())).committed,
                "an ante of 64 is held to an eighth of the cap of 16");
        // Waits up to 500 ticks for the host's first turn.
        for (int i = 0; i < 100 && !ClientPokerState.myTurn(); i++) session.run("tick 5");
        // The cap of 16, less the ante of 2 already in, leaves 14.
        click("All in (14)");
        assertEquals(16, ClientPokerState.me().committed(), "all in stops at the cap, not at the 40 held");
        // 40 - 16 = 24 left.
        assertEquals(24, count("minecraft:copper_ingot"));
        playOut(pos, "hit", null, null);
        int won = ClientPokerState.me().won();
        // An all-in seat at the showdown: a winner makes "All In and Alive", a loser "Busted". If
        // the house folded to the all-in there is no showdown, and no such advancement.
        if (table(pos).getSeat(PokerTableBlockEntity.HOUSE).live()) {
            assertTrue(done(ClientPokerState.me().winner() ? "poker_allin" : "poker_bust") && done("root"),
                    "the all-in advancement, with the root");
        }
        session.run("tick 200");
        // Only the winnings come back on top of the 24 left.
        assertEquals(24 + won, count("minecraft:copper_ingot"));
        click("Leave");
        // Leave closes the screen and frees the seat.
        assertTrue(session.run("tick 2").contains("[screen closed]") && table(pos).seatOf(Link.clientPlayer()) < 0);
    }

    @Test
    void aSidePotGoesBackToTheBiggerStack() {
        BlockPos pos = new BlockPos(0, 0, -5);
        hold("minecraft:emerald", 6);
        // The host holds only 6 emeralds, so it is the short stack.
        session.run("place kirriscasino:poker_table 0 0 -5 north", "use 0 0 -5", "tick 2", "key escape", "key bet", "tick");
        ServerPlayer guest = guest("Guest", pos, "minecraft:emerald", 40);
        // The guest antes 2 through the packet.
        send(guest, Action.ANTE, pos, 2);
        // Both go all in, the host for its 6 and the guest up to the cap.
        playOut(pos, "double", guest, Action.ALL_IN);
        PokerTableBlockEntity table = table(pos);
        PokerTableBlockEntity.Seat me = table.getSeat(table.seatOf(Link.clientPlayer()));
        PokerTableBlockEntity.Seat other = table.getSeat(table.seatOf(guest));
        assertEquals(6, me.committed, "the short stack is all in for all it has");
        assertEquals(16, other.committed, "the guest is all in up to the cap");
        int won = me.won;
        // The called pot is 6 + 6 = 12, and the host takes none of it, half on a tie, or all of
        // it.
        assertTrue(won == 0 || won == 6 || won == 12, "the short stack wins at most twice its stake: " + won);
        // The guest's 10 above the host's 6 is contested by no one else. The guest gets that 10
        // plus whatever of the 12 the host did not win.
        assertEquals(22 - won, other.won, "the uncalled 10 always go back to the guest");
        session.run("tick 200");
        assertEquals(won, count("minecraft:emerald"));
        // The guest had 40 and put in 16, leaving 24.
        assertEquals(24 + 22 - won, count(guest, "minecraft:emerald"));
        leave();
    }

    @Test
    void aTournamentTakesBuyInsRaisesTheBlindsAndPaysThePool() {
        BlockPos pos = new BlockPos(8, 0, -5);
        hold("minecraft:diamond", 20);
        session.run("place kirriscasino:poker_table 8 0 -5 north", "use 8 0 -5", "tick 2");
        // Six - clicks bring the buy-in down to 1.
        for (int i = 0; i < 6; i++) click("-");
        // The host buys in for 1 diamond.
        click("Tournament (1)");
        ServerPlayer guest = guest("Rival", pos, "minecraft:diamond", 20);
        // The guest's ante with an amount of 0 still buys in at 1, making the pool 2.
        send(guest, Action.ANTE, pos, 0);
        PokerTableBlockEntity table = table(pos);
        assertEquals(2, table.getPrizePool(), "two buy-ins of 1");
        assertEquals(19, count("minecraft:diamond"));
        String out = session.run("key escape", "tick 40", "hud");
        assertTrue(out.contains("Poker Tournament") && out.contains("Blinds: 1/2"), out);
        // The blinds may already be out, so the pot is counted with the stacks to reach 400.
        assertEquals(400, table.getSeat(table.seatOf(Link.clientPlayer())).stack + table.getSeat(table.seatOf(guest)).stack
                + table.potTotal(), "200 chips each");
        // First hand: fold; the blinds go up after every hand. Then all in until a stack is gone.
        out = playOut(pos, "stand", guest, Action.CHECK_CALL);
        out += session.run("tick 80");
        assertTrue(out.contains("[chat] Blinds are up: 2/4"), out);
        // Plays up to 40 more hands of a host all-in against a calling guest, until the tournament
        // ends.
        for (int hand = 0; hand < 40 && table.getTournamentState() > 0; hand++) {
            out += playOut(pos, "double", guest, Action.CHECK_CALL) + session.run("tick 180");
        }
        assertEquals(0, table.getTournamentState(), out);
        boolean won = out.contains("[chat] Player wins the tournament and takes 2!");
        assertTrue(won || out.contains("[chat] Rival wins the tournament and takes 2!"), out);
        assertTrue(out.contains((won ? "Player" : "Rival") + " has made the advancement [Tournament Champion]"), out);
        // The winner gets the pool of 2 on top of 19, and the loser keeps 19.
        assertEquals(won ? 21 : 19, count("minecraft:diamond"), "the pool is paid as items to the last stack");
        assertEquals(won ? 19 : 21, count(guest, "minecraft:diamond"));
        leave();
    }

    /** A slot picked with the hotbar picker on the table screen reaches the server on the client's tick. */
    @Test
    void theStakePickedOnTheTableScreenIsTheOneAnted() {
        // Lapis goes in hand first, so the wrong stake would show as lapis missing.
        hold("minecraft:lapis_lazuli", 8);
        Matcher shard = Pattern.compile("(\\d+): 8 x .*\\(minecraft:amethyst_shard\\)")
                .matcher(session.run("give minecraft:amethyst_shard 8", "inv"));
        assertTrue(shard.find());
        // Hotbar keys count from 1, so slot n is key n + 1; the tick sends the pick to the server.
        session.run("place kirriscasino:poker_table -8 0 -5 north", "use -8 0 -5", "tick 2",
                "key hotbar." + (Integer.parseInt(shard.group(1)) + 1), "tick");
        click("Join (2)");
        // Some shards went in, and no lapis.
        assertTrue(count("minecraft:amethyst_shard") < 8, "the picked stake is anted");
        assertEquals(8, count("minecraft:lapis_lazuli"));
        leave();
    }
}
