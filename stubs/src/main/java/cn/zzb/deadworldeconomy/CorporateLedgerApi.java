// Stand-in (stubs/) for Dead World Economy's CorporateLedgerApi: a small working replacement.
package cn.zzb.deadworldeconomy;

import com.google.gson.JsonObject;

/** Read-only view of the credit ledger's rows. */
public final class CorporateLedgerApi {
    private CorporateLedgerApi() {}

    public static Snapshot snapshot() {
        return new Snapshot(ZennotixCreditLedger.state());
    }

    /** {@code {"kirriCreditV1": {"rows": {...}, "pending": {...}}}}, a copy taken when asked. */
    public record Snapshot(JsonObject state) {}
}
