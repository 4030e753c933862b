package com.zennotix.casino.entity;

import com.zennotix.casino.config.CasinoConfig;

import java.util.List;
import java.util.Locale;

/**
 * Where the casino's dealers show: everywhere, only at tables that are not
 * player-hosted, or nowhere. Also carries the quest NPC setting.
 */
public final class DealerMode {

    public static final String ALL = "all";
    /** Player-hosted tables get no dealer; every other table behaves as
     *  {@link #ALL}. */
    public static final String TABLES_ONLY = "tables_only";
    public static final String NONE = "none";
    /**
     * The only valid values; normalize maps anything else to ALL.
     */
    public static final List<String> MODES = List.of(ALL, TABLES_ONLY, NONE);

    /** The client's mirror of the server's mode. */
    private static volatile String client = ALL;

    /** The client's mirror of the server's quest NPC setting. */
    private static volatile boolean clientQuestNpcs = true;

    private DealerMode() {
    }

    /** Lenient: accepts case/space variants, falls back to {@link #ALL}. */
    public static String normalize(String mode) {
        // Null reads as ALL. For example, " Tables_Only " becomes "tables_only".
        String m = mode == null ? ALL : mode.trim().toLowerCase(Locale.ROOT);
        return MODES.contains(m) ? m : ALL;
    }

    /** Server side: straight from the config. */
    public static String server() {
        return normalize(CasinoConfig.DEALERS.get());
    }

    /** Server side: whether the quest-giving NPCs are shown. */
    public static boolean serverQuestNpcs() {
        return CasinoConfig.QUEST_NPCS.get();
    }

    /** Client side: the last pushed mode (default: everyone shows). */
    public static String client() {
        return client;
    }

    /** Client side: the last pushed quest NPC setting. */
    public static boolean clientQuestNpcs() {
        return clientQuestNpcs;
    }

    /** Adopt the values the server pushes. */
    public static void setClient(String mode, boolean questNpcs) {
        // Normalized on arrival, so the client never holds an unknown mode.
        client = normalize(mode);
        clientQuestNpcs = questNpcs;
    }

    /**
     * Whether THIS table shows a dealer under {@code mode}.
     */
    public static boolean shows(String mode, DealerTable table) {
        // Normalized again, so callers may pass raw config text. An unknown mode shows the dealer.
        return switch (normalize(mode)) {
            case TABLES_ONLY -> !table.isHost();
            case NONE -> false;
            default -> true;
        };
    }
}
