/*
 * Builds the /casino command tree with Brigadier and sends each branch to a private handler that
 * reads or changes the casino config and the saved casino data. Any source can use the read-only
 * branches: stats, top, quests, and the currency, dealer and quest-NPC display. Changing settings,
 * spawning NPCs and resetting limits need permission level 2. Every setter sets the config value,
 * saves it, then pushes the settings packet to each online player through CasinoGuide.onJoin
 * before echoing the new state. Name-based lookups scan every saved record without regard to case,
 * so a name only resolves once that player has a record.
 */
package com.zennotix.casino.util;

import com.zennotix.casino.builder.CasinoBuilderService;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.entity.DealerMode;
import com.zennotix.casino.quest.CasinoQuests;
import com.zennotix.casino.quest.QuestBook;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Everything reachable through {@code /casino …}. */
public final class CasinoCommands {

    /**
     * Number of leaderboard rows printed by /casino top; fewer are printed when fewer players have
     * finished a round.
     */
    private static final int TOP = 5;

    private CasinoCommands() {
    }

    /**
     * Call once with the server's dispatcher when commands are registered. A requires() on a node
     * hides that node and all its children from sources below the level. Handlers return 1 on
     * success and 0 on rejected input, and that number becomes the command's result.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("casino")
                // /casino stats [player]
                .then(Commands.literal("stats")
                        .executes(c -> showOwn(c.getSource()))
                        .then(Commands.argument("player", StringArgumentType.word())
                                .executes(c -> showNamed(c.getSource(),
                                        StringArgumentType.getString(c, "player")))))
                .then(Commands.literal("top")
                        .executes(c -> showTop(c.getSource())))
                .then(Commands.literal("quests")
                        .executes(c -> {
                            // getPlayerOrException throws a CommandSyntaxException for non-player
                            // sources such as the console, so only players can list quests.
                            CasinoQuests.list(c.getSource().getPlayerOrException());
                            return 1;
                        }))
                // /casino npc <kind> — op-only spawner for quest-book characters.
                .then(Commands.literal("npc")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("who", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(QuestBook.Npc.values())
                                                .map(QuestBook.Npc::id), b))
                                .executes(c -> spawnNpc(c.getSource(),
                                        StringArgumentType.getString(c, "who")))))
                // /casino dealers [mode] — shows the dealer and quest NPC settings; setting a mode is op only
                .then(Commands.literal("dealers")
                        .executes(c -> showNpcSettings(c.getSource()))
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .requires(s -> s.hasPermission(2))
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(DealerMode.MODES, b))
                                .executes(c -> setDealers(c.getSource(),
                                        StringArgumentType.getString(c, "mode")))))
                .then(Commands.literal("questnpcs")
                        .executes(c -> showNpcSettings(c.getSource()))
                        .then(Commands.literal("on")
                                .requires(s -> s.hasPermission(2))
                                .executes(c -> setQuestNpcs(c.getSource(), true)))
                        .then(Commands.literal("off")
                                .requires(s -> s.hasPermission(2))
                                .executes(c -> setQuestNpcs(c.getSource(), false))))
                // /casino limit reset <player> — clear today's wagers (op only)
                .then(Commands.literal("limit")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("reset")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(c -> resetLimit(c.getSource(),
                                                StringArgumentType.getString(c, "player"))))))
                // /casino currency [any|hand|item] — the casino currency (changing it is op only)
                .then(Commands.literal("currency")
                        .executes(c -> showCurrency(c.getSource()))
                        .then(Commands.literal("any")
                                .requires(s -> s.hasPermission(2))
                                .executes(c -> setCurrency(c.getSource(), "any")))
                        .then(Commands.literal("hand")
                                .requires(s -> s.hasPermission(2))
                                .executes(c -> setCurrency(c.getSource(),
                                        BuiltInRegistries.ITEM.getKey(
                                                c.getSource().getPlayerOrException()
                                                        .getMainHandItem().getItem()).toString())))
                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                .requires(s -> s.hasPermission(2))
                                .executes(c -> setCurrency(c.getSource(),
                                        ResourceLocationArgument.getId(c, "item").toString())))));
    }

    /**
     * Reads the server dealer mode and the quest-NPC flag and prints them as one gold line. The
     * mode string becomes part of a translation key, so each entry in DealerMode.MODES needs a
     * matching config.kirriscasino.dealers_ key. It always returns 1, and both setters return its
     * result.
     */
    private static int showNpcSettings(CommandSourceStack source) {
        String mode = DealerMode.server();
        boolean npcs = CasinoConfig.QUEST_NPCS.get();
        source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.dealers_is",
                Component.translatable("config.kirriscasino.dealers_" + mode),
                Component.translatable(npcs ? "config.kirriscasino.on" : "config.kirriscasino.off"))
                .withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    private static int setDealers(CommandSourceStack source, String raw) {
        // Trimming and lowercasing come before the MODES check, so input typed with spaces or
        // capitals still matches a lowercase entry; the failure message echoes the text exactly as
        // typed.
        String mode = raw.trim().toLowerCase(Locale.ROOT);
        if (!DealerMode.MODES.contains(mode)) {
            source.sendFailure(Component.translatable("cmd.kirriscasino.dealers_bad", raw));
            return 0;
        }
        // The value is set first and then saved, so the file on disk holds the new mode and it
        // survives a restart; clients only learn of it from resendSettings.
        CasinoConfig.DEALERS.set(mode);
        CasinoConfig.save();
        resendSettings(source);
        return showNpcSettings(source);
    }

    private static int setQuestNpcs(CommandSourceStack source, boolean on) {
        CasinoConfig.QUEST_NPCS.set(on);
        CasinoConfig.save();
        resendSettings(source);
        return showNpcSettings(source);
    }

    /**
     * CasinoGuide.onJoin only sends the current settings packet, so calling it for every online
     * player refreshes each client's copy without repeating any other join behaviour.
     */
    private static void resendSettings(CommandSourceStack source) {
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            CasinoGuide.onJoin(player);
        }
    }

    private static int spawnNpc(CommandSourceStack source, String who) throws CommandSyntaxException {
        // Spawning is refused while quest NPCs are disabled in config, even for operators.
        if (!CasinoConfig.QUEST_NPCS.get()) {
            source.sendFailure(Component.translatable("cmd.kirriscasino.npcs_off"));
            return 0;
        }
        QuestBook.Npc npc = QuestBook.Npc.byId(who);
        if (npc == null) {
            // An unknown id is reported back as the bare text entered, with no translation key.
            source.sendFailure(Component.literal(who));
            return 0;
        }
        ServerPlayer player = source.getPlayerOrException();
        double spread = 2.0; // two steps in front of the caller, turned to face them
        // The look vector has length 1, and zeroing its Y part keeps the NPC at the player's
        // height. Looking level east gives an offset of (2, 0, 0). Looking 45° down leaves about
        // 0.71 of horizontal length, so the offset shrinks to about 1.41 blocks, and looking
        // straight down puts the NPC almost on the player.
        Vec3 at = player.position().add(player.getLookAngle().multiply(spread, 0, spread));
        // Adding 180 degrees to the caller's yaw turns the NPC back toward the caller.
        CasinoBuilderService.spawnNpc(player.serverLevel(), npc, at, player.getYRot() + 180f);
        return 1;
    }

    // ── /casino currency ──────────────────────────────────────────────────────────
    private static int showCurrency(CommandSourceStack source) {
        // A null currency means any item is accepted, and that case prints the grey "any" message.
        Item item = CasinoMaterials.currency();
        source.sendSuccess(() -> item == null
                ? Component.translatable("cmd.kirriscasino.currency_any").withStyle(ChatFormatting.GRAY)
                : Component.translatable("cmd.kirriscasino.currency_is", item.getDescription())
                        .withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * "any" skips validation. Any other id must parse to an item whose stack size is above 1;
     * unknown ids and single-stack items such as tools are rejected, with the id echoed. The
     * "hand" branch passes the registry id of the held item, so it goes through the same check.
     */
    private static int setCurrency(CommandSourceStack source, String id) {
        if (!"any".equals(id)) {
            Item item = CasinoMaterials.parseItem(id);
            if (item == null || new ItemStack(item).getMaxStackSize() == 1) {
                source.sendFailure(Component.translatable("cmd.kirriscasino.currency_bad", id));
                return 0;
            }
        }
        // Config is set and saved before CasinoMaterials.setCurrency updates the live value, so
        // the saved file and the in-game currency agree before clients are told.
        CasinoConfig.CURRENCY.set(id);
        CasinoConfig.save();
        CasinoMaterials.setCurrency(id);
        // Push the new settings to everyone online.
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            CasinoGuide.onJoin(player);
        }
        // Echoes the new currency and returns 1 through showCurrency.
        return showCurrency(source);
    }

    // ── /casino stats ────────────────────────────────────────────────────────────
    private static int showOwn(CommandSourceStack source) throws CommandSyntaxException {
        // Console sources throw here, so only a player can see their own stats.
        ServerPlayer player = source.getPlayerOrException();
        CasinoData data = CasinoData.get(source.getServer());
        show(source, player.getGameProfile().getName(), data.stats(player.getUUID()));
        // The player's own printout may add how much of today's allowance is used.
        int cap = CasinoConfig.DAILY_WAGER_LIMIT.get();
        // A cap of zero or below means no daily limit, so the line is skipped. Otherwise it prints
        // today's staked total against the cap, for example 340 against 1000.
        if (cap > 0) {
            source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.today",
                    data.stakedToday(player.getUUID()), cap).withStyle(ChatFormatting.GRAY), false);
        }
        return 1;
    }

    /**
     * When no record matches, it still prints the "no stats" line using the name as typed rather
     * than sending a failure, and returns 0. On a hit it prints the recorded name, so the
     * capitalisation follows the record and not the input.
     */
    private static int showNamed(CommandSourceStack source, String name) {
        CasinoData data = CasinoData.get(source.getServer());
        // Lookup by the name they last played under.
        Map.Entry<UUID, CasinoData.PlayerStats> hit = find(data, name);
        if (hit == null) {
            show(source, name, null);
            return 0;
        }
        show(source, hit.getValue().name, hit.getValue());
        return 1;
    }

    /**
     * A missing record and a record with zero rounds print the same "no stats" line. Otherwise it
     * prints a header, the totals with net shown by balance, one line per game in the map's
     * iteration order, and a best-win line only when bestWin is positive.
     */
    private static void show(CommandSourceStack source, String name,
                             @Nullable CasinoData.PlayerStats stats) {
        if (stats == null || stats.rounds() == 0) {
            source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.stats_none", name)
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }
        source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.stats_header", name)
                .withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.stats_total",
                stats.rounds(), stats.staked(), stats.returned(), balance(stats.net())), false);
        for (Map.Entry<String, CasinoData.GameStats> e : stats.games.entrySet()) {
            CasinoData.GameStats g = e.getValue();
            // Each game's net is returned minus staked: staking 50 and getting back 80 shows +30
            // in green.
            source.sendSuccess(() -> Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.translatable("cmd.kirriscasino.stats_game",
                            gameName(e.getKey()), g.rounds,
                            balance(g.returned - g.staked)).withStyle(ChatFormatting.GRAY)), false);
        }
        if (stats.bestWin > 0) {
            source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.stats_best",
                    stats.bestWin, gameName(stats.bestGame), stats.bestStreak)
                    .withStyle(ChatFormatting.GRAY), false);
        }
    }

    // ── /casino top ──────────────────────────────────────────────────────────────
    private static int showTop(CommandSourceStack source) {
        // Players with zero rounds are dropped. Comparing b to a sorts by net from highest to
        // lowest: nets of 500, -20 and 1200 print as 1. 1200, 2. 500, 3. -20. The header is always
        // sent, with an "empty" line after it when nobody qualifies.
        CasinoData data = CasinoData.get(source.getServer());
        List<CasinoData.PlayerStats> all = new ArrayList<>();
        for (CasinoData.PlayerStats s : data.allStats().values()) {
            if (s.rounds() > 0) all.add(s);
        }
        // Highest net first.
        all.sort((a, b) -> Long.compare(b.net(), a.net()));

        source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.top_header")
                .withStyle(ChatFormatting.GOLD), false);
        if (all.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.top_empty")
                    .withStyle(ChatFormatting.GRAY), false);
        }
        // Math.min keeps the loop within TOP rows and within the list size.
        for (int i = 0; i < Math.min(TOP, all.size()); i++) {
            CasinoData.PlayerStats s = all.get(i);
            // A fresh final copy of the index is needed because the lambda cannot capture the
            // changing loop variable.
            final int rank = i + 1;
            source.sendSuccess(() -> Component.literal(rank + ". " + s.name + ": ")
                    .append(balance(s.net())), false);
        }
        return 1;
    }

    // ── /casino limit reset ──────────────────────────────────────────────────────
    private static int resetLimit(CommandSourceStack source, String name) {
        // Uses the same case-insensitive name lookup as showNamed. An unknown name is sent as a
        // failure that reuses the stats_none message. The success message is sent with broadcast
        // enabled, so other operators see it too.
        CasinoData data = CasinoData.get(source.getServer());
        Map.Entry<UUID, CasinoData.PlayerStats> hit = find(data, name);
        if (hit == null) {
            source.sendFailure(Component.translatable("cmd.kirriscasino.stats_none", name));
            return 0;
        }
        data.resetToday(hit.getKey());
        source.sendSuccess(() -> Component.translatable("cmd.kirriscasino.limit_reset",
                hit.getValue().name), true);
        return 1;
    }

    /** Finds a player's stats by their recorded name, ignoring case. */
    @Nullable
    private static Map.Entry<UUID, CasinoData.PlayerStats> find(CasinoData data, String name) {
        // A linear scan that returns the first match in the map's iteration order; if two UUIDs
        // share a recorded name that differs only in case, which one is returned depends on that
        // order.
        for (var e : data.allStats().entrySet()) {
            if (e.getValue().name.equalsIgnoreCase(name)) return e;
        }
        return null;
    }

    /** "+1200" / "-340" / "0", coloured by who is up. */
    private static MutableComponent balance(long net) {
        return Component.literal(net > 0 ? "+" + net : String.valueOf(net))
                .withStyle(net > 0 ? ChatFormatting.GREEN
                        : net < 0 ? ChatFormatting.RED : ChatFormatting.WHITE);
    }

    /** An id's human name, whether or not a game object exists for it. */
    private static Component gameName(String gameId) {
        return Component.translatable("game.kirriscasino.name_" + gameId);
    }
}
