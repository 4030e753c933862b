/*
 * The casino's own journal of credit settlements. record writes the amount a wager settles for
 * (or its refund) once, under the wager's owner/game/request key, and returns an event id; deliver
 * applies that event to ZennotixCreditLedger. A key never holds two amounts, so a wager can't be
 * settled twice for different sums, and the journal is saved so that this holds across restarts.
 */
package com.zennotix.casino.economy;

import cn.zzb.deadworldeconomy.ZennotixCreditLedger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class NativeJournal {
    /** In the game folder: keys hold fresh request ids, so one file serves every world. */
    private static final Path FILE = Path.of("kirriscasino-journal.json");
    private static final Gson GSON = new Gson();
    private static Map<String, Entry> entries;
    private NativeJournal() { }

    /** One recorded settlement: the gross paid, or the stake given back when refund is set. */
    private record Entry(long amount, boolean refund) { }

    /** The amount recorded for this wager, or -1 when none is. */
    public static synchronized long stored(UUID owner, String game, String id) {
        Entry entry = entries().get(key(owner, game, id));
        return entry == null ? -1L : entry.amount();
    }

    /**
     * Records the amount and returns the event id, or null when the key already holds another
     * amount or kind. Recording the same settlement again returns the same event.
     */
    public static synchronized String record(UUID owner, String game, String id, long gross, boolean refund) {
        String key = key(owner, game, id);
        Entry old = entries().get(key);
        if (old != null) return old.equals(new Entry(gross, refund)) ? key : null;
        entries().put(key, new Entry(gross, refund));
        try {
            save();
        } catch (RuntimeException e) {
            entries().remove(key);
            throw e;
        }
        return key;
    }

    /** Applies a recorded event to the ledger; true once the ledger shows it settled or refunded. */
    public static synchronized boolean deliver(String event) {
        Entry entry = entries().get(event);
        if (entry == null) return false;
        String[] key = event.split("/", -1);
        UUID owner = UUID.fromString(key[0]);
        if (entry.refund()) {
            ZennotixCreditLedger.refund(owner, key[1], key[2]);
            return "REFUNDED".equals(ZennotixCreditLedger.status(owner, key[1], key[2]));
        }
        if (ZennotixCreditLedger.decidedGross(owner, key[1], key[2]) < 0) {
            ZennotixCreditLedger.decideBatch(Map.of(event, entry.amount()));
        }
        return "SETTLED".equals(ZennotixCreditLedger.status(owner, key[1], key[2]))
            && ZennotixCreditLedger.decidedGross(owner, key[1], key[2]) == entry.amount();
    }

    private static String key(UUID owner, String game, String id) {
        return owner + "/" + game + "/" + id;
    }

    private static Map<String, Entry> entries() {
        if (entries == null) {
            entries = new LinkedHashMap<>();
            try {
                if (Files.exists(FILE)) {
                    Map<String, Entry> saved = GSON.fromJson(Files.readString(FILE, StandardCharsets.UTF_8),
                        new TypeToken<LinkedHashMap<String, Entry>>() { }.getType());
                    if (saved == null) throw new IllegalStateException("empty journal");
                    entries.putAll(saved);
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("[Zennotix's Casino] could not read " + FILE + ": " + e);
                entries = null;
                throw new IllegalStateException("could not read " + FILE, e);
            }
        }
        return entries;
    }

    private static void save() {
        try {
            Files.writeString(FILE, GSON.toJson(entries), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[Zennotix's Casino] could not save " + FILE + ": " + e);
            throw new UncheckedIOException(e);
        }
    }
}
