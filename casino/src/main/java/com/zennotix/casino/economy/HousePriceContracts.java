/*
 * Fixes the outcome of undecided blackjack, insurance and hi-lo wagers ahead of time with a
 * 32-byte random quote point. stamp stores the point in a new ledger value, held reads it back
 * from the player's row, and priced turns point, stake and cap into either the full cap or 0.
 * Seats of one blackjack cycle share a point, so they settle from one draw.
 */
package com.zennotix.casino.economy;

import cn.zzb.deadworldeconomy.CorporateLedgerApi;
import cn.zzb.deadworldeconomy.TableLimits;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Random private quote points that fix the house-priced outcome of blackjack and hi-lo wagers. */
public final class HousePriceContracts {
    private static final String POINT = "houseQuote90V1";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long BASE = 1L << 32;
    private HousePriceContracts() { }
    private static boolean blackjack(String game) { return "blackjack".equals(game) || "blackjack_insurance".equals(game); }
    private static byte[] point() { byte[] b = new byte[32]; RANDOM.nextBytes(b); return b; }
    public static byte[] instantPoint(int prize) { return prize >= 0 && prize <= 2 ? point() : null; }
    public static void stamp(JsonObject state, JsonObject value, String game, String cycle, long gross) {
        // Only values whose gross is still negative, meaning undecided, and only blackjack or
        // hi-lo games, get a point.
        if (gross >= 0 || (!blackjack(game) && !"hilo".equals(game))) return;
        String hex = null;
        if (blackjack(game) && cycle != null) {
            JsonObject rows = state.getAsJsonObject("rows");
            for (String id : state.getAsJsonObject("pending").keySet()) {
                JsonObject row = rows.getAsJsonObject(id);
                // Reuses the point of a pending blackjack row anchored to the same cycle and
                // carrying no intent, so every blackjack wager of that round is priced from one
                // draw.
                if (!row.has(POINT) || row.has("intent") || !row.has("anchor") || !cycle.equals(row.get("anchor").getAsString())) continue;
                // Row ids have the form owner/game/request, and the game is the text between the
                // first and last slash.
                int split = id.indexOf('/'), tail = id.lastIndexOf('/');
                if (split < 0 || tail <= split || !blackjack(id.substring(split + 1, tail))) continue;
                hex = row.get(POINT).getAsString(); break;
            }
        }
        value.addProperty(POINT, hex == null ? HexFormat.of().formatHex(point()) : hex);
    }
    static int priced(int amount, int limit, byte[] point) {
        int cap = (int) Math.min(TableLimits.grossLimit(amount), Math.max(0, limit));
        if (cap == 0) return 0;
        if (point == null || point.length != 32) throw new IllegalArgumentException("Invalid private quote point");
        // Reads the point as a base-2^32 fraction and compares it digit by digit with the win probability;
        // the SHA-256 digest extends the expansion when all digits tie.
        long a = 9L * Math.min(5L * cap, 3L * amount), d = 50L * cap; byte[] random = point;
        while (true) {
            for (ByteBuffer in = ByteBuffer.wrap(random); in.hasRemaining();) {
                long n = a * BASE, q = n / d, x = Integer.toUnsignedLong(in.getInt());
                // A digit below q wins the cap and a digit above it loses. On a tie the remainder
                // carries to the next digit, and a zero remainder means the point equals the
                // probability exactly, which loses.
                if (x < q) return cap; if (x > q) return 0; a = n % d; if (a == 0) return 0;
            }
            try { random = MessageDigest.getInstance("SHA-256").digest(random); }
            catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
        }
    }
    public static int held(int amount, int limit, UUID player, String game, String request) {
        if (!blackjack(game) && !"hilo".equals(game)) return NativeStake.quote(amount, limit);
        try {
            JsonObject row = CorporateLedgerApi.snapshot().state().getAsJsonObject(
                "kirriCreditV1").getAsJsonObject("rows"
            ).getAsJsonObject(player + "/" + game + "/" + request);
            // -1 means no usable price: the row is missing, its stake differs from the receipt's,
            // or reading the snapshot failed.
            if (row == null || row.get("stake").getAsLong() != amount) return -1;
            if (row.has("gross")) return Math.toIntExact(row.get("gross").getAsLong());
            return row.has(POINT) ? priced(amount, limit, HexFormat.of().parseHex(row.get(POINT).getAsString()))
                : NativeStake.quote(amount, limit);
        } catch (RuntimeException e) { return -1; }
    }
    /**
     * A negative gross yields null, which payHouse treats as a failed settlement.
     */
    public static String record(UUID p, String g, String r, long gross, boolean refund) { return gross < 0 ? null : NativeJournal.record(p,g,r,gross,refund); }
    public static int instant(ServerPlayer player, String game, int amount, int limit, int prize, boolean exact, byte[] point) {
        // With exact the prize is paid as given. Otherwise priced caps the draw at the smaller of
        // limit and prize, and the result is passed as house-determined, so NativeStake makes no
        // second draw.
        return NativeStake.instant(player, game, amount, limit, exact ? prize : priced(amount, Math.min(limit, prize), point), true);
    }
}
