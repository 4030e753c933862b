package com.zennotix.casino.economy;

import java.util.UUID;

/** Fresh ids for credit wagers: one per call, never containing "/" (ledger keys split on it). */
public final class WagerRequests {
    private WagerRequests() { }

    public static UUID next() {
        return UUID.randomUUID();
    }
}
