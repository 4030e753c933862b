// Stand-in (stubs/) for Dead World Economy's ZennotixCreditLedger: a small working replacement.
package cn.zzb.deadworldeconomy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Credit balances and wagers. A wager is a row under {@code owner/game/request}: reserving takes
 * the stake from the balance and leaves the row pending; deciding pays its gross (at most the
 * covered amount) and settles it; refunding gives the stake back. Saved with the world as JSON.
 */
public final class ZennotixCreditLedger {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "deadworldeconomy_ledger.json";

    private static Map<String, Long> balances = new HashMap<>();
    private static Map<String, Row> rows = new LinkedHashMap<>();
    private static Path file;

    private ZennotixCreditLedger() {}

    /** One wager. status is PENDING, SETTLED or REFUNDED. */
    private static final class Row {
        String owner;
        long stake;
        long coverage;
        String anchor;
        String detail;
        String status;
        long gross = -1;
    }

    private record Saved(Map<String, Long> balances, Map<String, Row> rows) {}

    public static long available(ServerPlayer player) {
        attach(player);
        return balances.getOrDefault(player.getUUID().toString(), 0L);
    }

    public static boolean reserve(ServerPlayer player, String game, String request, int stake, long coverage) {
        return reserveAt(player, game, request, stake, coverage, null, null);
    }

    public static boolean reserveAt(ServerPlayer player, String game, String request, int stake, long coverage,
                                    String anchor, String detail) {
        attach(player);
        Row row = open(player, game, request, stake, coverage);
        if (row == null) return false;
        row.anchor = anchor;
        row.detail = detail;
        row.status = "PENDING";
        save();
        return true;
    }

    /** Pending rows of one anchor: key {@code owner/game/request}, value {@code stake/detail}. */
    public static Map<String, String> undecidedAt(String anchor) {
        Map<String, String> out = new LinkedHashMap<>();
        rows.forEach((key, row) -> {
            if ("PENDING".equals(row.status) && anchor.equals(row.anchor)) out.put(key, row.stake + "/" + row.detail);
        });
        return out;
    }

    /** Settles every row with its gross, or none when any row is not pending or over its coverage. */
    public static boolean decideBatch(Map<String, Long> decisions) {
        for (Map.Entry<String, Long> e : decisions.entrySet()) {
            Row row = rows.get(e.getKey());
            if (row == null || !"PENDING".equals(row.status) || e.getValue() < 0 || e.getValue() > row.coverage) {
                return false;
            }
        }
        decisions.forEach((key, gross) -> settle(rows.get(key), gross));
        save();
        return true;
    }

    /** Takes the stake and pays the gross at once. */
    public static boolean instant(ServerPlayer player, String game, String request, int stake, long coverage, long gross) {
        attach(player);
        if (gross < 0 || gross > coverage) return false;
        Row row = open(player, game, request, stake, coverage);
        if (row == null) return false;
        settle(row, gross);
        save();
        return true;
    }

    public static boolean refund(UUID owner, String game, String request) {
        Row row = rows.get(key(owner, game, request));
        if (row == null || !"PENDING".equals(row.status)) return false;
        balances.merge(row.owner, row.stake, Long::sum);
        row.status = "REFUNDED";
        save();
        return true;
    }

    /** MISSING, PENDING, SETTLED or REFUNDED. */
    public static String disposition(UUID owner, String game, String request) {
        return status(owner, game, request);
    }

    public static String status(UUID owner, String game, String request) {
        Row row = rows.get(key(owner, game, request));
        return row == null ? "MISSING" : row.status;
    }

    /** The settled gross, or -1 while undecided. */
    public static long decidedGross(UUID owner, String game, String request) {
        Row row = rows.get(key(owner, game, request));
        return row != null && "SETTLED".equals(row.status) ? row.gross : -1L;
    }

    static JsonObject state() {
        JsonObject all = new JsonObject();
        JsonObject pending = new JsonObject();
        rows.forEach((key, row) -> {
            JsonObject json = new JsonObject();
            json.addProperty("stake", row.stake);
            json.addProperty("coverage", row.coverage);
            if (row.anchor != null) json.addProperty("anchor", row.anchor);
            if ("SETTLED".equals(row.status)) json.addProperty("gross", row.gross);
            all.add(key, json);
            if ("PENDING".equals(row.status)) pending.add(key, json);
        });
        JsonObject ledger = new JsonObject();
        ledger.add("rows", all);
        ledger.add("pending", pending);
        JsonObject state = new JsonObject();
        state.add("kirriCreditV1", ledger);
        return state;
    }

    private static String key(UUID owner, String game, String request) {
        return owner + "/" + game + "/" + request;
    }

    /** A new row with the stake taken, or null when the request is known or the balance is short. */
    private static Row open(ServerPlayer player, String game, String request, int stake, long coverage) {
        String owner = player.getUUID().toString();
        String key = key(player.getUUID(), game, request);
        long balance = balances.getOrDefault(owner, 0L);
        if (rows.containsKey(key) || stake <= 0 || coverage < stake || balance < stake) return null;
        balances.put(owner, balance - stake);
        Row row = new Row();
        row.owner = owner;
        row.stake = stake;
        row.coverage = coverage;
        rows.put(key, row);
        return row;
    }

    private static void settle(Row row, long gross) {
        balances.merge(row.owner, gross, Long::sum);
        row.gross = gross;
        row.status = "SETTLED";
    }

    /** Binds the ledger to the world of this player's server, loading what it saved. */
    private static void attach(ServerPlayer player) {
        if (player.getServer() == null) return;
        Path world = player.getServer().getWorldPath(LevelResource.ROOT).resolve("data").resolve(FILE);
        if (world.equals(file)) return;
        file = world;
        balances = new HashMap<>();
        rows = new LinkedHashMap<>();
        if (Files.exists(file)) {
            try {
                Saved saved = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Saved.class);
                if (saved.balances() != null) balances.putAll(saved.balances());
                if (saved.rows() != null) rows.putAll(saved.rows());
            } catch (IOException | RuntimeException e) {
                System.err.println("[ledger] could not read " + file + ": " + e);
            }
        }
    }

    private static void save() {
        if (file == null) return;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(new Saved(balances, rows)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[ledger] could not save " + file + ": " + e);
        }
    }
}
