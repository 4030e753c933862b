/*
 * Drives one shared Fabric session through the quest, guide-book and crafting-gate scenarios by
 * sending host commands and asserting on the text they return. All tests run against the same
 * session, so the inventory, placed blocks, quest progress and config changes carry over between
 * them. For that reason selectSlotOf finds items by parsing the inventory listing instead of
 * assuming a slot. The quest test runs spawn, dialog, acceptance, slot play, reward and NPC hiding
 * in a fixed order, because each step needs the state the step before it left.
 */
package com.zennotix.casino.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
 * Quests with NPCs, the guide book and Fabric's crafting gate, through the Fabric entry point:
 * spawn, talk, accept, play, collect; the first-use book and hints; the guide's pages.
 */
class QuestNpcTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        // Starts the Fabric host once for the class, and every test below sends its commands to
        // this one session.
        session = Session.start("fabric", dir);
    }

    /** Selects the hotbar slot that holds {@code name} (the tests share one inventory). */
    private static void selectSlotOf(String name) {
        // The single \d keeps the match to listed slots 0 to 9, and Pattern.quote keeps any regex
        // characters in the name literal. find takes the first listed slot when the item sits in
        // several.
        Matcher slot = Pattern.compile("  (\\d): \\d+ x " + Pattern.quote(name)).matcher(session.run("inv"));
        // The failure message is the item name, so a failed lookup says which item was missing.
        assertTrue(slot.find(), name);
        session.run("select " + slot.group(1));
    }

    /**
     * Counts occurrences by splitting: with limit -1, trailing empty pieces are kept, so "aXbX"
     * split on "X" gives ["a", "b", ""], which is 3 pieces and a count of 2.
     */
    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Accept Victoria's first quest, play three slot rounds, collect; then hide the NPCs. */
    @Test
    void aQuestIsAcceptedPlayedAndCollected() {
        // The NPC is spawned and used in one run; the expected result pairs client SUCCESS with
        // server CONSUME, and the dialog must be Victoria's welcome.
        String talk = session.run("cmd casino npc victoria", "useentity nearest");
        assertTrue(talk.contains("useentity kirriscasino:casino_npc: client SUCCESS, server CONSUME"), talk);
        assertTrue(talk.contains("[screen NpcDialogScreen \"Victoria\"]") && talk.contains("Welcome to the"), talk);

        // Advances two ticks, pages twice with Next to reach Accept, then lists quests so the new
        // quest shows at 0/3.
        String accepted = session.run("tick 2", "click Next", "click Next", "click Accept", "cmd casino quests");
        assertFalse(accepted.contains("no screen is open"), "the dialog stays open while its NPC is near: " + accepted);
        assertTrue(accepted.contains("New quest: Welcome to the Casino - Play 3 rounds on the slot machines"), accepted);
        assertTrue(accepted.contains("Welcome to the Casino: Play 3 rounds on the slot machines (0/3)"), accepted);

        // Puts iron in hand before the machine is used; selectSlotOf finds where the give landed,
        // because other tests may already fill slots.
        session.run("give minecraft:iron_ingot 16");
        selectSlotOf("Iron Ingot");
        // Three uses, each followed by 100 ticks, make the three rounds the quest needs. The
        // output gathers every message of all three, so the counts below prove the book and the
        // hint each appear once across them.
        String played = session.run("place kirriscasino:slot_machine_gold 3 0 3 north", "use 3 0 3 north", "tick 100", "use 3 0 3 north", "tick 100", "use 3 0 3 north", "tick 100");
        assertEquals(1, count(played, "You received the Casino Guide."), "the book comes once: " + played);
        assertEquals(1, count(played, "Slots: hold your stake"), "the slots hint shows once: " + played);
        // The action bar shows progress after the second round; the third round finishes the
        // quest.
        assertTrue(played.contains("[action bar] Welcome to the Casino: 2/3"), played);
        assertTrue(played.contains("Welcome to the Casino is done! Return to Victoria for your reward."), played);

        session.run("effects");
        String collected = session.run("useentity nearest", "click Collect reward", "inv", "cmd casino quests");
        assertTrue(collected.contains("Quest complete: Welcome to the Casino"), collected);
        assertTrue(collected.contains("1 x Tuxedo Top Hat (kirriscasino:tuxedo_hat)")
                && collected.contains("8 x ") && collected.contains("(minecraft:gold_ingot)")
                && collected.contains("1 x Cigar (kirriscasino:cigar)"), collected);
        // Twelve quests exist in all, and with the only active one collected, none is left in
        // progress.
        assertTrue(collected.contains("Quests completed: 1 of 12") && collected.contains("No quests in progress."), collected);
        // Cuts the output at the Collect click so the dialog check ignores text printed before it
        // in the same run.
        String next = collected.substring(collected.indexOf("> click Collect reward"));
        assertTrue(next.contains("[screen NpcDialogScreen \"Victoria\"]") && next.contains("First Hand")
                && next.contains("[GlassButton \"Accept\""), "the next quest's dialog shows after Collect: " + next);
        // A separate screen command confirms the follow-up dialog is still open after the batch
        // ends.
        assertTrue(session.run("screen").contains("First Hand"), "and stays open");
        // The reward is celebrated as a jackpot (24 on 1): gold, fireworks and totem sparks, the
        // blast, and an 8-note chime on the client.
        String fx = session.run("tick 16", "effects");
        assertTrue(fx.contains("server particle minecraft:dust x38") && fx.contains("server particle minecraft:item x42")
                && fx.contains("server particle minecraft:firework x13") && fx.contains("server particle minecraft:totem_of_undying x12")
                && fx.contains("server sound minecraft:entity.firework_rocket.twinkle")
                && fx.contains("server sound minecraft:entity.firework_rocket.large_blast"), fx);
        // Exactly eight pickup sounds must reach the client, one per chime note.
        assertEquals(8, count(fx, "client plays minecraft:entity.experience_orb.pickup"), fx);

        // With NPCs off, useentity passes on both sides and opens no dialog; switching them back
        // on and ticking restores them for the rest of the shared session.
        String hidden = session.run("cmd casino questnpcs off", "tick", "useentity nearest", "cmd casino questnpcs on", "tick");
        assertTrue(hidden.contains("useentity kirriscasino:casino_npc: client PASS, server PASS"), hidden);
        assertFalse(hidden.contains("[screen NpcDialogScreen"), hidden);
    }

    /**
     * Page 1 of 13 opens first, and one click moves to page 2. That page's contents line, clicked
     * at its screen position, jumps to page 7.
     */
    @Test
    void theGuideOpensAndTurnsItsPages() {
        session.run("give kirriscasino:casino_guide");
        selectSlotOf("Casino Guide");
        String guide = session.run("useitem");
        assertTrue(guide.contains("[screen GuideScreen \"Casino Guide\"]") && guide.contains("1 / 13"), guide);
        String next = session.run("clickat 360 210", "screen");
        assertTrue(next.contains("2 / 13"), next);
        String slots = session.run("clickat 100 130", "screen");
        assertTrue(slots.contains("7 / 13"), "the contents line opens its chapter: " + slots);
    }

    /** Fabric's "fabric:load_conditions": the recipes go with craftingEnabled (changed in /kirriscasino). */
    @Test
    void recipesLoadOnlyWhileCraftingIsEnabled() {
        // Seventeen recipes load while crafting is enabled, which is the session's starting state.
        assertTrue(session.run("recipes").contains("[recipes: 17]"));
        // In the settings screen, "click >" flips craftingEnabled; after a reload, the load
        // conditions leave no recipes.
        String off = session.run("cmd kirriscasino", "click >", "reload", "recipes");
        assertTrue(off.contains("[screen CasinoConfigScreen \"Casino Settings\"]") && off.contains("[recipes: 0]"), off);
        // A second "click >" flips the setting back and Done closes the screen. The reload then
        // restores all 17 recipes, so later tests in the session still have them.
        String on = session.run("click >", "click Done", "reload", "recipes");
        assertTrue(on.contains("[recipes: 17]") && on.contains("kirriscasino:roulette_table"), on);
    }
}
