package com.zennotix.casino.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuración del casino: un <b>único</b> archivo JSON editable a mano. Un ajuste ausente
 * (o un archivo viejo que no lo conoce) vale su valor por defecto, que se escribe al
 * archivo al cargarlo.
 */
public final class CasinoConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "kirriscasino.json";

    /** Cada ajuste del archivo, en el orden en que se guarda. */
    private static final List<Value<?>> VALUES = new ArrayList<>();

    /** Un valor plano del casino. Conoce su entrada del JSON para leer/guardar sin magia. */
    public abstract static class Value<T> {
        private final String key;
        private final T defaultValue;
        private T value;

        private Value(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
            // Registration happens in the constructor, so VALUES must be initialised before any
            // Value field below. Saving and loading follow declaration order.
            VALUES.add(this);
        }

        /** Clave en el JSON. */
        public String key() { return key; }

        public T get() { return value; }

        /**
         * Every write goes through clamp, so get() never returns null or an out-of-range value.
         */
        public void set(T newValue) { value = clamp(newValue); }

        /** Deja el valor dentro del rango aceptable; un valor nulo vuelve al de por defecto. */
        protected T clamp(T candidate) { return candidate == null ? defaultValue : candidate; }

        abstract JsonElement write();

        abstract void read(JsonElement json);
    }

    /* ---------------------- Tipos de valor ---------------------- */

    public static final class BoolValue extends Value<Boolean> {
        private BoolValue(String key, boolean defaultValue) { super(key, defaultValue); }

        @Override JsonElement write() { return new JsonPrimitive(get()); }

        @Override void read(JsonElement json) {
            // Non-primitive or missing entries leave the current value untouched.
            if (json != null && json.isJsonPrimitive()) set(json.getAsBoolean());
        }
    }

    /** Entero acotado a [min, max]. */
    public static final class IntValue extends Value<Integer> {
        private final int min;
        private final int max;

        private IntValue(String key, int defaultValue, int min, int max) {
            super(key, defaultValue);
            this.min = min;
            this.max = max;
        }

        public int min() { return min; }
        public int max() { return max; }

        @Override protected Integer clamp(Integer candidate) {
            if (candidate == null) return super.clamp(null);
            // For example, with range [1, 60], a value of 100 becomes 60 and -3 becomes 1.
            return Math.min(max, Math.max(min, candidate));
        }

        @Override JsonElement write() { return new JsonPrimitive(get()); }

        @Override void read(JsonElement json) {
            if (json != null && json.isJsonPrimitive()) {
                // A non-numeric string throws here, and the previous value is then kept.
                try { set(json.getAsInt()); } catch (NumberFormatException ignored) { }
            }
        }
    }

    /** Texto no vacío. */
    public static final class StringValue extends Value<String> {
        private StringValue(String key, String defaultValue) { super(key, defaultValue); }

        @Override protected String clamp(String candidate) {
            // Blank or null text falls back to the default rather than being stored.
            return candidate == null || candidate.isBlank() ? super.clamp(null) : candidate;
        }

        @Override JsonElement write() { return new JsonPrimitive(get()); }

        @Override void read(JsonElement json) {
            if (json != null && json.isJsonPrimitive()) set(json.getAsString());
        }
    }

    /** Lista de textos: los materiales aceptados. */
    public static final class StringListValue extends Value<List<String>> {
        private StringListValue(String key, List<String> defaultValue) {
            // The default is copied, so later changes to the caller's list cannot alter it.
            super(key, List.copyOf(defaultValue));
        }

        @Override protected List<String> clamp(List<String> candidate) {
            // An empty list reverts to the defaults, so there is always at least one accepted
            // material.
            return candidate == null || candidate.isEmpty() ? super.clamp(null) : List.copyOf(candidate);
        }

        @Override JsonElement write() {
            JsonArray array = new JsonArray();
            get().forEach(array::add);
            return array;
        }

        @Override void read(JsonElement json) {
            if (json == null || !json.isJsonArray()) return;
            List<String> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                // Blank and non-string entries are dropped before clamp; if none remain, the
                // defaults apply.
                if (e.isJsonPrimitive() && !e.getAsString().isBlank()) list.add(e.getAsString());
            }
            set(list);
        }
    }

    /** Lista de enteros: los importes de las apuestas (de 1 a 512). */
    public static final class IntListValue extends Value<List<Integer>> {
        private IntListValue(String key, List<Integer> defaultValue) {
            super(key, List.copyOf(defaultValue));
        }

        @Override protected List<Integer> clamp(List<Integer> candidate) {
            if (candidate == null || candidate.isEmpty()) return super.clamp(null);
            List<Integer> clean = new ArrayList<>(candidate.size());
            // Only amounts from 1 to 512 survive. For example, [0, 8, 600] becomes [8], and a list
            // with no valid amount reverts to the defaults.
            for (Integer value : candidate) if (value != null && value > 0 && value <= 512) clean.add(value);
            return clean.isEmpty() ? super.clamp(null) : List.copyOf(clean);
        }

        @Override JsonElement write() {
            JsonArray array = new JsonArray();
            get().forEach(array::add);
            return array;
        }

        @Override void read(JsonElement json) {
            if (json == null || !json.isJsonArray()) return;
            List<Integer> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    // Entries that are not numbers are skipped individually instead of discarding
                    // the whole list.
                    try { list.add(e.getAsInt()); } catch (NumberFormatException ignored) { }
                }
            }
            set(list);
        }
    }

    /* ---------------------- Catálogo ---------------------- */

    /* Límites de las apuestas en las mesas y duración del giro. */
    public static final IntValue MAX_ITEMS_PER_SPOT = new IntValue("maxItemsPerSpot", 64, 1, 1024);
    public static final IntValue MAX_SPOTS_PER_PLAYER = new IntValue("maxSpotsPerPlayer", 15, 1, 60);
    /**
     * The range is in ticks; the default of 140 is 7 seconds at 20 ticks per second.
     */
    public static final IntValue SPIN_DURATION_TICKS = new IntValue("spinDurationTicks", 140, 40, 1200);

    /* Blackjack: tiempos de apuesta y de turno, en segundos. */
    public static final IntValue BETTING_SECONDS = new IntValue("blackjackBettingSeconds", 10, 3, 120);
    public static final IntValue TURN_SECONDS = new IntValue("blackjackTurnSeconds", 20, 5, 120);

    /* La moneda: qué materiales se aceptan como apuesta. */
    public static final List<String> DEFAULT_ACCEPTED_MATERIALS = List.of(
            "minecraft:iron_ingot",
            "minecraft:gold_ingot",
            "minecraft:copper_ingot",
            "minecraft:emerald",
            "minecraft:diamond",
            "minecraft:netherite_ingot",
            "minecraft:lapis_lazuli",
            "minecraft:amethyst_shard",
            "minecraft:quartz",
            "minecraft:iron_block",
            "minecraft:gold_block",
            "minecraft:emerald_block",
            "minecraft:diamond_block",
            "minecraft:netherite_block");

    public static final BoolValue ALLOW_ANY_MATERIAL = new BoolValue("allowAnyMaterial", false);
    public static final StringListValue ACCEPTED_MATERIALS =
            new StringListValue("acceptedMaterials", DEFAULT_ACCEPTED_MATERIALS);
    /** Moneda ("any" por defecto). */
    public static final StringValue CURRENCY = new StringValue("currency", "any");
    /** Todo objeto que sea un lingote vale como apuesta. */
    public static final BoolValue ACCEPT_ALL_INGOTS = new BoolValue("acceptAllIngots", false);

    /* Tragaperras: el material aceptado, los importes, el jackpot fijo y la parte del bote
       progresivo. */
    public static final List<Integer> DEFAULT_SLOT_BETS = List.of(1, 2, 4, 8);

    public static final StringValue SLOT_MATERIAL = new StringValue("slotMaterial", "minecraft:iron_ingot");
    public static final IntListValue SLOT_BETS = new IntListValue("slotBets", DEFAULT_SLOT_BETS);
    public static final IntValue SLOT_JACKPOT = new IntValue("slotJackpot", 40, 5, 500);
    public static final IntValue SLOT_PROGRESSIVE_PERCENT =
            new IntValue("slotProgressivePercent", 5, 0, 50);
    /**
     * The default equals the maximum, so the bonus can only be lowered from the file.
     */
    public static final IntValue LUCK_BONUS_PERCENT = new IntValue("luckBonusPercent", 15, 0, 15);

    /* Poker: tiempos de ante y de turno, en segundos, y apuesta máxima. */
    public static final IntValue POKER_ANTE_SECONDS = new IntValue("pokerAnteSeconds", 12, 3, 120);
    public static final IntValue POKER_TURN_SECONDS = new IntValue("pokerTurnSeconds", 30, 5, 180);
    public static final IntValue POKER_MAX_BET = new IntValue("pokerMaxBet", 64, 4, 4096);
    /** La casa también juega las manos. */
    public static final BoolValue POKER_HOUSE_PLAYS = new BoolValue("pokerHousePlays", true);

    /* Torneo de poker: fichas iniciales y manos por nivel de ciegas. */
    public static final IntValue POKER_TOURNAMENT_CHIPS = new IntValue("pokerTournamentChips", 200, 20, 10000);
    public static final IntValue POKER_TOURNAMENT_BLIND_HANDS = new IntValue("pokerTournamentBlindHands", 4, 1, 50);

    public static final BoolValue CRAFTING_ENABLED = new BoolValue("craftingEnabled", true);
    public static final BoolValue OWNED_TABLES = new BoolValue("ownedTables", true);
    /** El constructor de casinos también sirve en supervivencia, sin ser operador. */
    public static final BoolValue CASINO_BUILDER_SURVIVAL = new BoolValue("casinoBuilderSurvival", true);
    /** Crupieres: "all", "tables_only" o "none" (ver DealerMode). */
    public static final StringValue DEALERS = new StringValue("dealers", "all");
    /** Los PNJ de misiones aparecen. */
    public static final BoolValue QUEST_NPCS = new BoolValue("questNpcs", true);
    public static final IntValue DAILY_WAGER_LIMIT = new IntValue("dailyWagerLimit", 0, 0, 1_000_000);
    /* Precio del rasca y gana. */
    public static final IntValue SCRATCH_PRICE = new IntValue("scratchCardPrice", 2, 1, 64);
    /** Efectos al ganar. */
    public static final BoolValue WIN_EFFECTS = new BoolValue("winEffects", true);
    public static final IntValue SAFE_CUT_PERCENT = new IntValue("safeCutPercent", 10, 0, 50);
    public static final IntValue SAFE_RADIUS = new IntValue("safeRadius", 16, 1, 64);

    public static final IntValue ARCADE_MAX_BET = new IntValue("arcadeMaxBet", 64, 1, 640);
    /**
     * Only four values are allowed, from 0 to 3.
     */
    public static final IntValue HUD_CORNER = new IntValue("hudCorner", 0, 0, 3);
    public static final BoolValue TURN_ALERT = new BoolValue("turnAlert", true);

    /* ---------------------- Ciclo de vida ---------------------- */

    private static Path file;

    private CasinoConfig() { }

    /** Lee el archivo (o crea uno con todos los valores por defecto) y lo reescribe
        completo, para que tenga las claves —y el formato— al día. */
    public static void load(Path configDir) {
        file = configDir.resolve(FILE_NAME);
        // A missing file is created with every default and nothing is read.
        if (!Files.isRegularFile(file)) {
            save();
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            // A root that is not an object leaves all values as they are, and the file is then
            // rewritten from them.
            if (root != null && root.isJsonObject()) {
                JsonObject json = root.getAsJsonObject();
                for (Value<?> value : VALUES) {
                    // A missing key gives null, which each read ignores, so that setting keeps its
                    // default.
                    value.read(json.get(value.key()));
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[Zennotix's Casino] no se pudo leer " + file + ": " + e);
            // An unreadable file is left as it is, so the user's edits are not replaced by defaults.
            return;
        }
        // Rewriting after every load adds keys the file lacks and normalises out-of-range values
        // to their clamped form.
        save();
    }

    /** Guarda el estado actual. */
    public static void save() {
        // Before load sets the path, saving does nothing.
        if (file == null) return;
        JsonObject json = new JsonObject();
        for (Value<?> value : VALUES) {
            json.add(value.key(), value.write());
        }
        try {
            // The config directory may not exist yet on first start.
            Files.createDirectories(file.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                writer.write(GSON.toJson(json));
            }
        } catch (IOException e) {
            System.err.println("[Zennotix's Casino] no se pudo guardar " + file + ": " + e);
        }
    }

    /** Los importes de apuesta como array (cada uno al menos 1). */
    public static int[] slotBets() {
        List<Integer> bets = SLOT_BETS.get();
        int[] result = new int[bets.size()];
        // Clamping already keeps every amount at 1 or more, and this floor holds that same lower
        // bound for the returned array.
        for (int i = 0; i < result.length; i++) result[i] = Math.max(1, bets.get(i));
        return result;
    }
}
