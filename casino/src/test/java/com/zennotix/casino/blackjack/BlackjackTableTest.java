/*
 * Drives blackjack tables through one shared Fabric session: each test places or reuses a table,
 * sits, stakes the held item with the screen's "Bet 1" button, fixes the shoe with stack, then
 * advances ticks and checks the HUD, chat, screen and inventory printouts. Tests share the player,
 * inventory, placed tables and seat, so each one records its own starting gold and asserts on
 * differences. The after-each sneak leaves the seat so that deal can sit the player at the next
 * table. Card counts below follow the dealing order given above.
 */
package com.zennotix.casino.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.client.ClientBlackjackState;

import host.Link;
import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Blackjack through the host (Fabric): sit at the table, bet from the table screen, play with the
 * keys, and the dealer and settlement rules. Betting closes after 3 s (60 ticks); the deal takes
 * 45 ticks, a dealer step 14, the payout pause 120. Rounds are fixed with the table's own
 * {@code debugStackShoe}; cards are dealt player, dealer up card, player, dealer hole card.
 */
class BlackjackTableTest {
    /**
     * One static directory serves the whole class, matching the single session started once for
     * all tests.
     */
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before Session.start, so the file is already in place when the session starts.
        Files.writeString(dir.resolve("config/kirriscasino.json"), "{\"blackjackBettingSeconds\": 3}");
        // Shared by every test; anything a test leaves behind (items, tables, an open round)
        // carries into the next.
        session = Session.start("fabric", dir);
    }

    /** A spade of rank 1 (ace) .. 13 (king), as {@code game.Card} numbers them. */
    static int card(int rank) {
        // Maps a rank to a spade index, e.g. ace 1 gives 0 and king 13 gives 12.
        return rank - 1;
    }

    /**
     * Converts ranks with card and hands them to the table at core; if core holds no blackjack
     * table the cast or the call fails the test. Example: ranks 10, 10, 5, 7, 4 become 9, 9, 4, 6,
     * 3.
     */
    static void stack(BlockPos core, int... ranks) {
        int[] cards = new int[ranks.length];
        for (int i = 0; i < ranks.length; i++) cards[i] = card(ranks[i]);
        ((BlackjackTableBlockEntity) Link.clientPlayer().level().getBlockEntity(core)).debugStackShoe(cards);
    }

    static int gold(String inventory) {
        int n = 0;
        // Sums every matching stack, so 64 in one slot and 2 in another gives 66; the pattern is
        // not anchored to a line start.
        for (Matcher m = Pattern.compile("(\\d+) x .*\\(minecraft:gold_ingot\\)").matcher(inventory); m.find(); ) {
            n += Integer.parseInt(m.group(1));
        }
        return n;
    }

    /** Gives the items and selects the hotbar slot they went to. */
    static void hold(String item, int count) {
        session.run("give " + item + " " + count);
        // The single-digit slot keeps the match to the hotbar; find takes the first such line,
        // which may be a stack the new items merged into.
        Matcher m = Pattern.compile("(?m)^  (\\d): \\d+ x .*\\(" + Pattern.quote(item) + "\\)$").matcher(session.run("inv"));
        assertTrue(m.find(), item + " in the hotbar");
        session.run("select " + m.group(1));
    }

    /** Clicks the table screen's button whose label the screen printout shows. */
    static String press(String label) {
        String screen = session.run("screen");
        // The trailing newline makes the label match exactly, so "Bet 1" does not match a longer
        // label that starts the same way.
        Matcher m = Pattern.compile("text @(\\d+),(\\d+): " + Pattern.quote(label) + "\n").matcher(screen);
        assertTrue(m.find(), "no \"" + label + "\" on the screen:\n" + screen);
        // Clicks 2 px right and down from the text origin; returns only the click's output, not a
        // fresh screen.
        return session.run("clickat " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2));
    }

    @AfterEach
    void leaveTheSeat() {
        // Leaves any seat so deal's isSeated check sits the next test at its own table; the two
        // ticks let the dismount reach the client.
        session.run("sneak on", "tick 2", "sneak off");
    }

    @Test
    void oneRoundFromTheSeatToSettlement() {
        BlockPos core = new BlockPos(0, 0, 3);
        hold("minecraft:gold_ingot", 64);
        String sat = session.run("place kirriscasino:blackjack_table 0 0 3 north", "use 0 0 3", "tick");
        assertTrue(sat.contains("[screen TableScreen \"Blackjack\"]") && sat.contains("Bet 1"), sat);
        assertTrue(ClientBlackjackState.isSeated() && core.equals(ClientBlackjackState.pos()), "the state packet seats us");
        int before = gold(session.run("inv"));

        press("Bet 1");
        press("Clear bet");
        assertEquals(before, gold(session.run("inv")), "the cleared bet came back");
        // The bet key with the screen closed, then a right-click opens the screen again.
        session.run("key escape", "key bet", "tick", "key use", "tick");
        press("Bet 1");
        // Together with the bet key above the stake is 2. Player 10 and 5 make 15, the dealer
        // shows 10 with a hidden 7, and the 4 is the next card drawn.
        stack(core, 10, 10, 5, 7, 4);
        String betting = session.run("hud");
        assertTrue(betting.contains("Place your bets") && betting.contains("x2"), betting);
        assertEquals(before - 2, gold(session.run("inv")), "the stake leaves the hand");

        // 105 ticks cover the 60-tick betting window plus the 45-tick deal.
        String dealt = session.run("tick 105", "hud", "screen");
        assertTrue(dealt.contains("Your hand: 15") && dealt.contains("Dealer: 10") && dealt.contains("YOUR TURN")
                && dealt.contains("Your turn: you have 15."), dealt);

        String hit = session.run("key escape", "key hit", "tick", "hud");
        assertTrue(hit.contains("[screen closed]") && hit.contains("Your hand: 19"), hit);
        // The hit took the 4, so 19 stands against 17; one 14-tick dealer step reveals the hole
        // card and the dealer stands.
        String settled = session.run("key stand", "tick", "hud", "tick 14");
        assertTrue(settled.contains("Dealer's turn") && settled.contains("Dealer: 17"), settled);
        assertTrue(settled.contains("[chat] You win: 19 against the dealer's 17."), settled);
        assertEquals(before + 2, gold(session.run("inv")), "won 1:1");

        // After the payout pause the screen offers to repeat the last stake of 2.
        String next = session.run("tick 120", "key use", "tick", "screen");
        assertTrue(next.contains("[screen TableScreen") && next.contains("Repeat 2"), next);
        session.run("sneak on", "tick 2", "sneak off");
        assertFalse(ClientBlackjackState.isSeated(), "sneaking left the seat");
    }

    /** Sits at the table (placing it first if need be), bets {@code stake} single chips and deals the cards. */
    static String deal(BlockPos core, boolean place, int stake, int... ranks) {
        String at = core.getX() + " 0 " + core.getZ();
        String out = place ? session.run("place kirriscasino:blackjack_table " + at + " north") : "";
        // Sits only when not already seated at this table, so consecutive rounds reuse the seat.
        if (!ClientBlackjackState.isSeated() || !core.equals(ClientBlackjackState.pos())) out += session.run("use " + at, "tick");
        // Seated, a right-click opens the table screen again.
        if (Minecraft.getInstance().screen == null) out += session.run("key use", "tick");
        // Each press adds one chip of the held item.
        for (int i = 0; i < stake; i++) out += press("Bet 1");
        stack(core, ranks);
        return out + session.run("tick 105", "hud", "screen");
    }

    @Test
    void splitPlaysBothHandsAndDoublingTakesTwoCards() {
        BlockPos core = new BlockPos(4, 0, 3);
        hold("minecraft:gold_ingot", 20);
        int before = gold(session.run("inv"));
        // Eights against a dealer 17; after the split 8+3 doubles to 20, 8+2 hits to 18.
        String dealt = deal(core, true, 2, 8, 10, 8, 7, 3, 2, 9, 8);
        assertTrue(dealt.contains("Your hand: 16") && dealt.contains(": Split\n"), dealt);
        String split = press("Split") + session.run("hud");
        assertTrue(split.contains("Your hand: 11") && split.contains("Split hand: 10") && split.contains("x2 + x2"), split);
        String again = session.run("key escape", "key split", "tick");
        // A hand that has already been split cannot split again.
        assertTrue(again.contains("[action bar] You cannot split this hand."), again);
        String doubled = session.run("key double", "tick", "hud");
        assertTrue(doubled.contains("Your hand: 20") && doubled.contains("x4 + x2"), doubled);
        String late = session.run("key hit", "tick", "key double", "tick", "hud");
        // The split hand has three cards after the hit, so doubling is refused.
        assertTrue(late.contains("[action bar] You cannot double now.") && late.contains("Split hand: 18"), late);
        String settled = session.run("key stand", "tick 15");
        assertTrue(settled.contains("[chat] Player has made the advancement [Double Trouble]"), "both split hands won: " + settled);
        assertTrue(settled.contains("[chat] You win: 20 against the dealer's 17.")
                && settled.contains("[chat] You win: 18 against the dealer's 17."), settled);
        assertEquals(before + 6, gold(session.run("inv")), "4 doubled and 2 split, each won 1:1");
        session.run("tick 120");
    }

    @Test
    void insuranceAgainstAnAceThenNaturalsAndPushes() {
        BlockPos core = new BlockPos(-4, 0, 3);
        hold("minecraft:gold_ingot", 20);
        int before = gold(session.run("inv"));
        // Player 10 and king make 20; the dealer shows an ace over a king, a natural 21. Insurance
        // costs half the stake of 2.
        String offered = deal(core, true, 2, 10, 1, 13, 13);
        assertTrue(offered.contains("Insurance?") && offered.contains("take insurance?") && offered.contains("Insure (1)"), offered);
        // The split key insures while the window is open; only once.
        String insured = session.run("key escape", "key split", "tick", "key split", "tick");
        assertTrue(insured.contains("[action bar] Insurance taken for 1.")
                && insured.contains("[action bar] You cannot take insurance now."), insured);
        String settled = session.run("tick 10");
        assertTrue(settled.contains("[chat] Insurance pays 2.")
                && settled.contains("[chat] You lose: 20 against the dealer's 21."), settled);
        // Net zero: the bet of 2 and insurance of 1 go out, and the insurance returns its 1 plus
        // 2.
        assertEquals(before, gold(session.run("inv")), "insurance 2:1 covers the lost bet");

        // The payout pause of the last round runs first. Ace and king are a natural against the
        // dealer's 10 and 7; 3:2 on 2 pays 3.
        String natural = session.run("tick 120", "effects") + deal(core, false, 2, 1, 10, 13, 7) + session.run("tick 14");
        assertTrue(natural.contains("[chat] Blackjack! 21 against the dealer's 17."), natural);
        assertTrue(natural.contains("[chat] Player has made the advancement [Natural]"), natural);
        // 3 won on 2 staked is a real win (tier 1): 18 gold dust and 18 of the stake rise, and
        // the client plays a rising chime of 4 notes, one every 2 ticks.
        String fx = session.run("tick 7", "effects");
        assertTrue(fx.contains("server particle minecraft:dust x18") && fx.contains("server particle minecraft:item x18"), fx);
        assertTrue(fx.contains("client plays minecraft:entity.experience_orb.pickup pitch 0.95\n")
                && fx.contains("client plays minecraft:entity.experience_orb.pickup pitch 1.22"), fx);
        assertEquals(4, fx.split("client plays minecraft:entity.experience_orb.pickup").length - 1, fx);
        assertEquals(before + 3, gold(session.run("inv")), "blackjack pays 3:2");

        // Both sides hold 19 (10 and 9 each), a push.
        String push = session.run("tick 120") + deal(core, false, 2, 10, 10, 9, 9) + session.run("key escape", "key stand", "tick 15");
        assertTrue(push.contains("[chat] Push: 19 against 19, your stake is returned."), push);
        assertEquals(before + 3, gold(session.run("inv")), "a push returns the stake");
        session.run("tick 120");
    }

    @Test
    void theDealerDrawsToSeventeenAndABustAlwaysLoses() {
        BlockPos core = new BlockPos(0, 0, -3);
        hold("minecraft:gold_ingot", 20);
        session.run("place kirriscasino:blackjack_table 0 0 -3 south");
        int before = gold(session.run("inv"));
        // Player 18; the dealer's 16 draws 9 to 25. 29 ticks allow two 14-tick dealer steps.
        String drew = deal(core, false, 2, 10, 10, 8, 6, 9) + session.run("key escape", "key stand", "tick 29");
        assertTrue(drew.contains("[chat] You win: 18 against the dealer's 25."), "16 draws and busts:\n" + drew);

        // Player 16 hits a king to 26 and busts; the dealer still draws 9 to 25, and the player
        // loses anyway.
        String bust = session.run("tick 120") + deal(core, false, 2, 10, 10, 6, 6, 13, 9) + session.run("key escape", "key hit", "tick 29");
        assertTrue(bust.contains("[chat] You lose: 26 against the dealer's 25."), "a bust loses to a bust:\n" + bust);

        // Soft 17 stands; insurance against it is lost.
        String soft = session.run("tick 120") + deal(core, false, 2, 10, 1, 8, 6)
                + session.run("key escape", "key split", "tick 10", "key stand", "tick 15");
        // Ace with 6 is a soft 17; the insurance of 1 on the ace is lost.
        assertTrue(soft.contains("[chat] Insurance lost.") && soft.contains("[chat] You win: 18 against the dealer's 17."), soft);
        // Win 2, lose 2, win 2, lost insurance 1.
        assertEquals(before + 2 - 2 + 2 - 1, gold(session.run("inv")));
        session.run("tick 120");
    }

    @Test
    void theOwnersBankPaysTheWinAndRefusesWhatItCannotCover() {
        // The chest below the table starts empty, so the first bet is refused.
        session.run("place minecraft:chest 0 -1 -8", "place kirriscasino:blackjack_table 0 0 -8 north");
        hold("minecraft:emerald", 64);
        String refused = session.run("use 0 0 -8", "tick") + press("Bet 1");
        assertTrue(refused.contains("[action bar] Player's bank cannot cover that bet."), refused);

        // Stores the 64 held emeralds in the chest, which then backs the table.
        session.run("use 0 -1 -8", "store");
        hold("minecraft:emerald", 10);
        // Player 19 against 17; the 2 won come out of the chest, leaving 62.
        String won = deal(new BlockPos(0, 0, -8), false, 2, 10, 10, 9, 7) + session.run("key escape", "key stand", "tick 15");
        assertTrue(won.contains("[chat] You win: 19 against the dealer's 17."), won);
        Matcher bank = Pattern.compile("(?m)^  \\d+: (\\d+) x .*\\(minecraft:emerald\\)$").matcher(session.run("use 0 -1 -8"));
        assertTrue(bank.find());
        assertEquals(62, Integer.parseInt(bank.group(1)), "the win of 2 came out of the chest");
    }

    @Test
    void aLostInsuranceIsSettledOnceAndALeaversBetGoesToTheBank() {
        BlockPos core = new BlockPos(-4, 0, -6);
        // The chest holds 20 gold before the round.
        session.run("place minecraft:chest -4 -1 -6", "place kirriscasino:blackjack_table -4 0 -6 north");
        hold("minecraft:gold_ingot", 20);
        session.run("use -4 -1 -6", "store");
        hold("minecraft:gold_ingot", 20);
        // 19 against an ace and a 7: the insurance of 1 is lost, then the player leaves on their turn.
        String lost = deal(core, false, 2, 10, 1, 9, 7) + session.run("key escape", "key split", "tick 12");
        assertTrue(lost.contains("[chat] Insurance lost."), lost);
        session.run("sneak on", "tick 2", "sneak off");
        Matcher bank = Pattern.compile("(?m)^  \\d+: (\\d+) x .*\\(minecraft:gold_ingot\\)$").matcher(session.run("use -4 -1 -6"));
        assertTrue(bank.find());
        // 20 stored, 1 lost insurance, 2 forfeited when the player left mid-turn.
        assertEquals(20 + 1 + 2, Integer.parseInt(bank.group(1)), "the lost insurance and the forfeited bet");

        // The same round after the turn runs out and the payout pause; broken on the player's turn,
        // the table gives back the bet alone.
        session.run("tick 540");
        deal(core, false, 2, 10, 1, 9, 7);
        // Breaking the table on the player's turn drops the stake of 2 and the table itself; the
        // insurance was already settled and is not returned.
        String broken = session.run("key escape", "key split", "tick 12", "attack -4 0 -6");
        assertTrue(broken.contains("[chat] Insurance lost."), broken);
        assertEquals(List.of("[drop] 2 x Gold Ingot", "[drop] 1 x Blackjack Table"),
                broken.lines().filter(line -> line.startsWith("[drop] ")).toList(), broken);
        // The client still counts itself seated at the broken table; a reconnect clears that.
        session.run("relog");
    }
}
