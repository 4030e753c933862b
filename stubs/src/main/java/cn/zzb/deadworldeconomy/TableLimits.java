// Stand-in (stubs/) for Dead World Economy's TableLimits: a small working replacement.
package cn.zzb.deadworldeconomy;

/** Stake limits of the credit tables: 20 to 5,000 credits a wager, payouts capped at 36 times the stake. */
public final class TableLimits {
    public static final int MIN_STAKE = 20;
    private static final int TABLE_LIMIT = 5000;
    private static final long GROSS_FACTOR = 36L;

    private TableLimits() {}

    /** Largest stake one player may have on a table of this game. */
    public static int limit(String game) {
        return TABLE_LIMIT;
    }

    public static boolean accepts(String game, int amount) {
        return amount >= MIN_STAKE && amount <= limit(game);
    }

    /** Largest gross a stake can be paid; never below the stake. */
    public static long grossLimit(int stake) {
        return Math.max(stake, GROSS_FACTOR * stake);
    }
}
