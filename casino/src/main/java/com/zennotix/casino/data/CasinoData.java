package com.zennotix.casino.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/** Estado compartido del casino, persistido en JSON bajo {@code data/} del mundo: el bote
 * común, el podio de ganadoras, las estadísticas de cada jugador y los filtros por bloque.
 * Las escrituras a disco van a un único hilo y nunca bloquean el juego. */
public final class CasinoData {

    /** Una entrada del podio: quién, cuánto ganó, con qué objeto y en qué juego. */
    public record Win(String player, int amount, String item, String game) {}

    /** Cuántas ganadoras guarda el podio. */
    public static final int MAX_WINS = 10;

    private static final Gson GSON = new GsonBuilder().create();
    /** Cada cuánto se vuelca a disco si hubo cambios (los cambios fuertes guardan al momento). */
    private static final long SAVE_EVERY_MS = 5000L;

    private static final ExecutorService WRITER = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>(), task -> {
        Thread thread = new Thread(task, "Orla's Casino save");
        // A non-daemon thread keeps the JVM alive while writes are still in the queue; it ends as
        // soon as the queue is empty, so an idle writer does not hold the JVM at exit.
        thread.setDaemon(false);
        return thread;
    });

    private static CasinoData instance;
    private static MinecraftServer owner;

    private final Path file;
    private final List<Win> wins = new ArrayList<>();
    /** El bote en milésimas; {@link #jackpot()} da sólo la parte entera. */
    private long jackpotMilli;
    /** Sube cada vez que cambia algo visible (la parte entera del bote, el podio). */
    private int version;
    private boolean dirty;
    private long lastSave;

    private CasinoData(Path file) {
        this.file = file;
    }

    /** El estado de este servidor: se carga de disco al primer uso y se vuelve a cargar si
     * cambia el servidor. */
    public static synchronized CasinoData get(MinecraftServer server) {
        // This compares by reference. A different server object in the same JVM gets a fresh
        // instance read from its own world folder.
        if (instance == null || owner != server) {
            owner = server;
            instance = new CasinoData(server.getWorldPath(LevelResource.ROOT).resolve("data")
                .resolve("orlascasino.json"));
            instance.load();
        }
        return instance;
    }

    // --- bote común ---

    /** El bote en enteros, saturado en {@code Integer.MAX_VALUE}. */
    public int jackpot() {
        // For example, 12345 milli reads as 12.
        return (int) Math.min(Integer.MAX_VALUE, jackpotMilli / 1000);
    }

    /** Suma milésimas al bote; sube la versión cuando cambia la parte entera. */
    public void addToJackpot(long milli) {
        // Zero and negative amounts are ignored, so the pot never shrinks here.
        if (milli <= 0) return;
        int before = jackpot();
        jackpotMilli += milli;
        dirty = true;
        // The version changes only when the whole part moves. For example, going from 999 to 1000
        // milli bumps it, but 1000 to 1999 does not.
        if (jackpot() != before) version++;
    }

    /** Saca la parte entera del bote y guarda al momento; las milésimas sobrantes se quedan
     * en el bote. */
    public int takeJackpot() {
        int amount = jackpot();
        // Only whole units leave the pot. For example, 12345 milli pays 12 and leaves 345.
        jackpotMilli -= amount * 1000L;
        // The version rises even when 0 was taken.
        version++;
        save();
        return amount;
    }

    // --- el podio: las mayores ganancias, por cantidad ---

    /** Mete al jugador en el podio si supera su propia entrada (una por jugador) y cabe entre
     * las {@link #MAX_WINS} mayores. */
    public void recordWin(String player, int amount, String item, String game) {
        if (amount <= 0 || player.isEmpty()) return;
        // una entrada por jugador: si ya tenía una mayor o igual, no se cambia nada
        for (int i = 0; i < wins.size(); i++) {
            if (wins.get(i).player().equals(player)) {
                // When the amounts are equal, the older entry is kept unchanged.
                if (wins.get(i).amount() >= amount) return;
                wins.remove(i);
                break;
            }
        }
        // The new entry goes after every entry with an equal or larger amount, so earlier ties
        // stay ahead.
        int at = 0;
        while (at < wins.size() && wins.get(at).amount() >= amount) at++;
        // If it would land past the last slot, nothing changes and nothing is saved.
        if (at >= MAX_WINS) return;
        wins.add(at, new Win(player, amount, item, game));
        while (wins.size() > MAX_WINS) wins.remove(wins.size() - 1);
        version++;
        save();
    }

    /** Las ganadoras, la mayor primero. */
    public List<Win> wins() {
        return List.copyOf(wins);
    }

    public int version() {
        return version;
    }

    // --- estadísticas de jugador ---

    /** Los números de un juego concreto de un jugador. */
    public static final class GameStats {
        public long rounds;
        /** Lo apostado y lo devuelto: el neto del juego es {@code returned - staked}. */
        public long staked;
        public long returned;
    }

    /** Todo lo que lleva el casino de cada jugador: su racha, su mejor ganancia, el desglose
     * por juego, lo apostado hoy y el avance de los retos. */
    public static final class PlayerStats {
        /** Último nombre visto. */
        public String name = "";
        /** La mayor ganancia neta en una ronda, su juego, la racha actual y la mejor racha. */
        public int bestWin;
        public String bestGame = "";
        public int streak;
        public int bestStreak;
        /** Por id de juego. */
        public final Map<String, GameStats> games = new TreeMap<>();
        /** La fecha (local) a la que corresponde {@link #stakedToday}. */
        public String day = "";
        public long stakedToday;
        /** Avance de cada reto. */
        public final Map<String, Integer> quests = new LinkedHashMap<>();
        /** Retos ya completados. */
        public final Set<String> questsDone = new LinkedHashSet<>();

        public long rounds() { return games.values().stream().mapToLong(g -> g.rounds).sum(); }
        public long staked()  { return games.values().stream().mapToLong(g -> g.staked).sum(); }
        public long returned() { return games.values().stream().mapToLong(g -> g.returned).sum(); }
        public long net() { return returned() - staked(); }
    }

    private final Map<UUID, PlayerStats> stats = new HashMap<>();

    /** Apunta una ronda cerrada: suma al juego, actualiza la mejor ganancia y la racha (una
     * pérdida la corta, un empate la deja igual). */
    public void recordRound(UUID player, String name, String game, int staked, int returned) {
        // A round with nothing staked and nothing returned is not counted at all.
        if (staked <= 0 && returned <= 0) return;
        PlayerStats s = stats.computeIfAbsent(player, k -> new PlayerStats());
        s.name = name;
        GameStats g = s.games.computeIfAbsent(game, k -> new GameStats());
        g.rounds++;
        g.staked += staked;
        g.returned += returned;
        int net = returned - staked;
        // bestWin starts at 0, so only a positive net can become the best win.
        if (net > s.bestWin) {
            s.bestWin = net;
            s.bestGame = game;
        }
        if (net > 0) {
            s.streak++;
            s.bestStreak = Math.max(s.bestStreak, s.streak);
        } else if (net < 0) {
            s.streak = 0;
        }
        dirty = true;
        // This saves only if the time interval has passed. Otherwise the change waits for a later
        // tick or save.
        tick();
    }

    /** Las cuentas de este jugador (null si aún no tiene). */
    public @Nullable PlayerStats stats(UUID player) {
        return stats.get(player);
    }

    /** Las cuentas de este jugador, creándolas si hace falta; el nombre sólo se pone si
     * faltaba. */
    public PlayerStats statsOf(UUID player, String name) {
        PlayerStats s = stats.computeIfAbsent(player, k -> new PlayerStats());
        // An existing name is never overwritten here. Only recordRound updates it.
        if (s.name.isEmpty()) s.name = name;
        return s;
    }

    /** Marca cambios hechos desde fuera y guarda si toca. */
    public void markDirty() {
        dirty = true;
        tick();
    }

    /** El registro entero, de sólo lectura. */
    public Map<UUID, PlayerStats> allStats() {
        return Collections.unmodifiableMap(stats);
    }

    // --- lo apostado hoy, por jugador ---

    private static String today() {
        // This uses the JVM's default time zone and the ISO form (yyyy-mm-dd), which is compared
        // as text against day.
        return LocalDate.now().toString();
    }

    /** Lo apostado hoy por este jugador (0 si no ha apostado hoy). */
    public long stakedToday(UUID player) {
        PlayerStats s = stats.get(player);
        // A count from an earlier day reads as 0 but stays stored until the next addStakedToday.
        return s != null && today().equals(s.day) ? s.stakedToday : 0L;
    }

    /** Suma a lo apostado hoy (un negativo resta, sin bajar de 0); un día nuevo empieza
     * desde 0. */
    public void addStakedToday(UUID player, String name, long amount) {
        PlayerStats s = stats.computeIfAbsent(player, k -> new PlayerStats());
        if (s.name.isEmpty()) s.name = name;
        String today = today();
        // The day check comes before the addition, so the first stake of a new day starts from 0.
        if (!today.equals(s.day)) {
            // día nuevo: el recuento empieza de cero
            s.day = today;
            s.stakedToday = 0L;
        }
        // For example, 50 plus -80 gives 0, not -30.
        s.stakedToday = Math.max(0L, s.stakedToday + amount);
        dirty = true;
        tick();
    }

    /** Pone a 0 lo apostado hoy por este jugador. */
    public void resetToday(UUID player) {
        PlayerStats s = stats.get(player);
        if (s != null) {
            // This only marks the change. It reaches disk with the next tick or save.
            s.stakedToday = 0L;
            dirty = true;
        }
    }

    // --- filtros por bloque ---

    private final Map<String, List<String>> filters = new HashMap<>();

    /** Clave de un bloque: {@code dimensión@x,y,z}. */
    public static String filterKey(Level level, BlockPos pos) {
        // For example: minecraft:overworld@10,64,-3.
        return level.dimension().location() + "@" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    public @Nullable List<String> filterAt(String key) {
        return filters.get(key);
    }

    /** Guarda la lista de ids de un bloque, o la borra si está vacía, y guarda al momento. */
    public void setFilter(String key, List<String> ids) {
        if (ids.isEmpty()) {
            filters.remove(key);
        } else {
            // The list is copied so later changes to the caller's list do not reach the stored
            // filter.
            filters.put(key, List.copyOf(ids));
        }
        dirty = true;
        save();
    }

    /** Vuelca a disco si hubo cambios y pasó {@link #SAVE_EVERY_MS} desde el último guardado. */
    public void tick() {
        // The change is written only when strictly more than SAVE_EVERY_MS has passed since the
        // last queued save.
        if (dirty && System.currentTimeMillis() - lastSave > SAVE_EVERY_MS) save();
    }

    private void load() {
        // With no file, the state starts empty, with the pot at 0.
        if (!Files.isRegularFile(file)) return;
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (element == null || !element.isJsonObject()) return;
            JsonObject json = element.getAsJsonObject();
            if (json.has("jackpotMilli")) {
                // A negative pot in the file is read as 0.
                jackpotMilli = Math.max(0, json.get("jackpotMilli").getAsLong());
            }
            if (json.has("wins") && json.get("wins").isJsonArray()) {
                for (JsonElement el : json.getAsJsonArray("wins")) {
                    try {
                        JsonObject w = el.getAsJsonObject();
                        wins.add(new Win(w.get("player").getAsString(), w.get("amount").getAsInt(),
                            w.get("item").getAsString(), w.get("game").getAsString()));
                    } catch (RuntimeException e) {
                        System.err.println("[Orla's Casino] entrada no válida en " + file + ": " + e);
                    }
                }
                // The file order is not relied on. A stable sort puts the largest first and keeps
                // the file order among equal amounts, then the list is trimmed to MAX_WINS.
                wins.sort((a, b) -> Integer.compare(b.amount(), a.amount()));
                while (wins.size() > MAX_WINS) wins.remove(wins.size() - 1);
            }
            if (json.has("players") && json.get("players").isJsonObject()) {
                for (var entry : json.getAsJsonObject("players").entrySet()) {
                    try {
                        stats.put(UUID.fromString(entry.getKey()),
                            readStats(entry.getValue().getAsJsonObject()));
                    } catch (RuntimeException e) {
                        System.err.println("[Orla's Casino] entrada no válida en " + file + ": " + e);
                    }
                }
            }
            if (json.has("filters") && json.get("filters").isJsonObject()) {
                for (var entry : json.getAsJsonObject("filters").entrySet()) {
                    try {
                        List<String> ids = new ArrayList<>();
                        for (JsonElement el : entry.getValue().getAsJsonArray()) ids.add(el.getAsString());
                        // Empty lists are skipped, just as setFilter removes them.
                        if (!ids.isEmpty()) filters.put(entry.getKey(), List.copyOf(ids));
                    } catch (RuntimeException e) {
                        System.err.println("[Orla's Casino] entrada no válida en " + file + ": " + e);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[Orla's Casino] no se pudo leer " + file + ": " + e);
        }
    }

    /** Arma el JSON en este hilo y deja la escritura al hilo de guardado. */
    public void save() {
        JsonObject json = new JsonObject();
        json.addProperty("jackpotMilli", jackpotMilli);
        JsonArray winsJson = new JsonArray();
        for (Win w : wins) {
            JsonObject entry = new JsonObject();
            entry.addProperty("player", w.player());
            entry.addProperty("amount", w.amount());
            entry.addProperty("item", w.item());
            entry.addProperty("game", w.game());
            winsJson.add(entry);
        }
        json.add("wins", winsJson);
        JsonObject playersJson = new JsonObject();
        for (var entry : stats.entrySet()) {
            playersJson.add(entry.getKey().toString(), writeStats(entry.getValue()));
        }
        json.add("players", playersJson);
        JsonObject filtersJson = new JsonObject();
        for (var entry : filters.entrySet()) {
            JsonArray ids = new JsonArray();
            entry.getValue().forEach(ids::add);
            filtersJson.add(entry.getKey(), ids);
        }
        json.add("filters", filtersJson);
        String text = GSON.toJson(json);
        Path target = file;
        // The JSON text is built on the calling thread, and only the finished string goes to the
        // writer thread, so that thread never reads the live maps. With a single writer, saves
        // land in the order they were queued, and the newest snapshot is written last.
        WRITER.execute(() -> write(target, text));
        // The state counts as saved once the write is queued, not when it reaches disk. A write
        // that fails later does not set dirty again.
        dirty = false;
        lastSave = System.currentTimeMillis();
    }

    /** Escribe a un temporal y lo mueve encima del archivo, de forma atómica si se puede. */
    private static void write(Path target, String text) {
        try {
            Files.createDirectories(target.getParent());
            // The temporary file sits next to the target so the move stays on the same file
            // system.
            Path temp = target.resolveSibling(target.getFileName() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                writer.write(text);
            }
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // If an atomic replace is not supported, a plain replace is used instead.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            System.err.println("[Orla's Casino] no se pudo guardar " + target + ": " + e);
        }
    }

    private static JsonObject writeStats(PlayerStats stats) {
        JsonObject json = new JsonObject();
        json.addProperty("name", stats.name);
        json.addProperty("bestWin", stats.bestWin);
        json.addProperty("bestGame", stats.bestGame);
        json.addProperty("streak", stats.streak);
        json.addProperty("bestStreak", stats.bestStreak);
        json.addProperty("day", stats.day);
        json.addProperty("stakedToday", stats.stakedToday);
        JsonObject gamesJson = new JsonObject();
        for (var entry : stats.games.entrySet()) {
            JsonObject game = new JsonObject();
            game.addProperty("rounds", entry.getValue().rounds);
            game.addProperty("staked", entry.getValue().staked);
            game.addProperty("returned", entry.getValue().returned);
            gamesJson.add(entry.getKey(), game);
        }
        json.add("games", gamesJson);
        JsonObject questsJson = new JsonObject();
        for (var q : stats.quests.entrySet()) questsJson.addProperty(q.getKey(), q.getValue());
        json.add("quests", questsJson);
        JsonArray doneJson = new JsonArray();
        stats.questsDone.forEach(doneJson::add);
        json.add("questsDone", doneJson);
        return json;
    }

    private static PlayerStats readStats(JsonObject json) {
        PlayerStats stats = new PlayerStats();
        // A missing field falls back to the same default as a new PlayerStats.
        stats.name = json.has("name") ? json.get("name").getAsString() : "";
        stats.bestWin = json.has("bestWin") ? json.get("bestWin").getAsInt() : 0;
        stats.bestGame = json.has("bestGame") ? json.get("bestGame").getAsString() : "";
        stats.streak = json.has("streak") ? json.get("streak").getAsInt() : 0;
        stats.bestStreak = json.has("bestStreak") ? json.get("bestStreak").getAsInt() : 0;
        stats.day = json.has("day") ? json.get("day").getAsString() : "";
        stats.stakedToday = json.has("stakedToday") ? json.get("stakedToday").getAsLong() : 0L;
        if (json.has("games") && json.get("games").isJsonObject()) {
            for (var entry : json.getAsJsonObject("games").entrySet()) {
                JsonObject g = entry.getValue().getAsJsonObject();
                GameStats game = new GameStats();
                game.rounds = g.has("rounds") ? g.get("rounds").getAsLong() : 0L;
                game.staked = g.has("staked") ? g.get("staked").getAsLong() : 0L;
                game.returned = g.has("returned") ? g.get("returned").getAsLong() : 0L;
                stats.games.put(entry.getKey(), game);
            }
        }
        if (json.has("quests") && json.get("quests").isJsonObject()) {
            for (var q : json.getAsJsonObject("quests").entrySet())
                stats.quests.put(q.getKey(), q.getValue().getAsInt());
        }
        if (json.has("questsDone") && json.get("questsDone").isJsonArray()) {
            for (JsonElement el : json.getAsJsonArray("questsDone"))
                stats.questsDone.add(el.getAsString());
        }
        return stats;
    }
}
