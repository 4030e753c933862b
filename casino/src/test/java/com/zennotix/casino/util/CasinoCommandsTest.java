/*
 * Drives one Forge session through the /casino commands, the mod-list config screen and the
 * configurator's material filter. It checks chat, screen and action-bar text, the written config
 * file and the settings the client received. The tests share one world, inventory and config.
 * Tests that change a setting or operator status set it back before they end.
 */
package com.zennotix.casino.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennotix.casino.entity.DealerMode;
import host.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The {@code /casino} commands and the per-game material filter, through the Forge entry point
 * (commands from Forge's RegisterCommandsEvent, the config screen from the mod list's button).
 */
class CasinoCommandsTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() {
        session = Session.start("forge", dir);
    }

    @Test
    void statsTopAndLimitFollowAPlayedRound() {
        // Before any round is played there are no stats, no leaderboard and none of the 12 quests
        // done.
        String before = session.run("cmd casino stats", "cmd casino top", "cmd casino quests");
        assertTrue(before.contains("No casino stats for Player.") && before.contains("Nobody has played yet.")
                && before.contains("Quests completed: 0 of 12"), before);
        session.run("place kirriscasino:slot_machine_ruby -3 0 3 north", "give minecraft:iron_ingot 8");
        selectSlotOf("Iron Ingot");
        // 100 ticks let the spin finish before the stats are read. The round counts once with a
        // stake of 1, and the player then heads the top list.
        String after = session.run("use -3 0 3 north", "tick 100", "cmd casino stats player", "cmd casino top", "cmd casino limit reset player");
        assertTrue(after.contains("Casino stats for Player") && after.contains("Rounds: 1, staked: 1"), after);
        assertTrue(after.contains("1. Player: "), after);
        assertTrue(after.contains("Reset today's wagers for Player."), after);
        // A name with no stats is reported, not reset.
        assertTrue(session.run("cmd casino limit reset Ghost").contains("No casino stats for Ghost."));
    }

    @Test
    void settingCommandsSaveAndResendTheSettings() throws Exception {
        // Without an argument, dealers only reads the settings, here still the defaults, before
        // the two changes.
        String set = session.run("cmd casino dealers", "cmd casino dealers tables_only", "cmd casino questnpcs off");
        assertTrue(set.contains("Dealers: Everywhere, quest NPCs: On"), set);
        assertTrue(set.contains("quest NPCs: Off"), set);
        assertEquals("tables_only", DealerMode.client(), "the settings packet reached the client");
        assertFalse(DealerMode.clientQuestNpcs());
        assertTrue(session.run("cmd casino npc rosa").contains("Quest NPCs are turned off in the config."));
        String currency = session.run("cmd casino currency minecraft:iron_ingot", "cmd casino currency");
        assertTrue(currency.contains("The casino currency is "), currency);
        // The setting commands have already written all three changes to the config file.
        String file = Files.readString(dir.resolve("config/kirriscasino.json"));
        assertTrue(file.contains("\"currency\": \"minecraft:iron_ingot\"") && file.contains("\"questNpcs\": false")
                && file.contains("\"dealers\": \"tables_only\""), file);
        // Restores the defaults, since checks elsewhere in the shared session expect dealers
        // everywhere and quest NPCs on.
        String back = session.run("cmd casino currency any", "cmd casino dealers all", "cmd casino questnpcs on");
        assertTrue(back.contains("The casino accepts any item as currency."), back);
        assertTrue(DealerMode.clientQuestNpcs());
    }

    @Test
    void badArgumentsAndPlainPlayersAreRefused() {
        String bad = session.run("cmd casino currency Bad:Id!", "cmd casino currency minecraft:nope",
                "cmd casino dealers sometimes", "cmd casino npc nobody");
        // "casino currency " is 16 characters long, so position 16 is the first character of the
        // bad ID.
        assertTrue(bad.contains("Invalid ID at position 16"), "the parser's error: " + bad);
        assertTrue(bad.contains("minecraft:nope cannot be used as currency"), bad);
        assertTrue(bad.contains("Unknown dealer mode: sometimes"), bad);
        // Without operator rights the changing commands fail to parse. op on comes last so later
        // tests run as operator again.
        String plain = session.run("op off", "cmd casino dealers none", "cmd casino questnpcs off",
                "cmd casino limit reset Player", "cmd casino dealers", "op on");
        assertTrue(plain.contains("Incorrect argument for command"), plain);
        assertFalse(plain.contains("quest NPCs: Off") || plain.contains("Reset today's"), plain);
        // The bare dealers command still answers, showing settings that the refused commands left
        // unchanged.
        assertTrue(plain.contains("Dealers: Everywhere, quest NPCs: On"), "reading stays open to all: " + plain);
    }

    /** Forge's mod-list config button and "forge:conditions": crafting off there drops the recipes. */
    @Test
    void theModListConfigScreenGatesTheRecipes() {
        // Each check reloads before counting, so the recipe count reflects the setting just
        // clicked.
        String off = session.run("config", "click >", "reload", "recipes");
        assertTrue(off.contains("[screen CasinoConfigScreen \"Casino Settings\"]") && off.contains("[recipes: 0]"), off);
        // Pressing > again turns crafting back on, and after Done and a reload all 17 recipes are
        // back.
        String on = session.run("click >", "click Done", "reload", "recipes");
        assertTrue(on.contains("[recipes: 17]"), on);
    }

    /** Selects the hotbar slot that holds {@code name} (the tests share one inventory). */
    private static void selectSlotOf(String name) {
        // Takes the first slot whose line shows the name; the single-digit slot number keeps it to
        // the hotbar, and a missing name fails the test.
        Matcher slot = Pattern.compile("  (\\d): \\d+ x " + Pattern.quote(name)).matcher(session.run("inv"));
        assertTrue(slot.find(), name);
        session.run("select " + slot.group(1));
    }

    /**
     * Configurator (sneak-right-click) -> MaterialFilterScreen -> saved filter -> the table refuses a
     * diamond; a left-click with the configurator (creative) opens the panel too.
     */
    @Test
    void aSavedMaterialFilterIsHonouredByTheTable() {
        session.run("place kirriscasino:roulette_table 2 0 -4 north", "give kirriscasino:casino_configurator",
                "give minecraft:diamond 4", "give minecraft:gold_ingot 4");
        selectSlotOf("Casino Configurator");
        // As a non-creative player without operator rights the sneak-use is refused; op on then
        // restores the rights while the player still sneaks.
        String denied = session.run("op off", "sneak on", "use 2 0 -4", "op on", "tick 20");
        assertTrue(denied.contains("Only creative players and operators can use the configurator."), denied);
        // Still sneaking, the operator's use opens the filter panel, and "Add all ingots" fills it
        // with 4 items before Save.
        String saved = session.run("use 2 0 -4", "click Add all ingots", "click Save", "sneak off");
        assertTrue(saved.contains("[screen MaterialFilterScreen \"Casino Materials\"]"), saved);
        assertTrue(saved.contains("Material filter saved: 4 items."), saved);

        selectSlotOf("Diamond");
        String diamond = session.run("use 2 0 -4", "inv");
        // Diamond is outside the saved filter, so it is refused and all 4 diamonds stay.
        assertTrue(diamond.contains("This table does not accept that item."), diamond);
        assertTrue(diamond.contains("4 x Diamond"), "no diamond was staked: " + diamond);
        selectSlotOf("Gold Ingot");
        String gold = session.run("use 2 0 -4", "inv");
        assertFalse(gold.contains("does not accept"), "an ingot of the filter is staked: " + gold);
        // Gold is in the filter, so the stake leaves the stack and it no longer shows 4.
        assertFalse(gold.contains("4 x Gold Ingot"), gold);

        // A left-click in creative asks the held item first: the configurator opens the panel and the table stays.
        selectSlotOf("Casino Configurator");
        // Escape closes the panel again, and survival is restored for the tests that follow.
        String left = session.run("tick 20", "gamemode creative", "attack 2 0 -4", "key escape", "gamemode survival");
        assertTrue(left.contains("[screen MaterialFilterScreen \"Casino Materials\"]"), left);
        assertFalse(left.contains("attack: broke"), "the configurator never breaks the game: " + left);
    }
}
