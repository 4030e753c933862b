/*
 * Helpers that decide which id counts as a round's starter and which players count as its viewers.
 */
package com.zennotix.casino.game;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class RoundViewers {

    private RoundViewers() {
    }

    // A machine-started round without a starter gets a fresh random id.
    public static UUID forManualStart(boolean fromMachine, UUID starter) {
        // A start that is not from a machine returns starter unchanged, even when it is null.
        return fromMachine && starter == null ? UUID.randomUUID() : starter;
    }

    public static List<UUID> includingStarter(List<UUID> nearby, UUID starter) {
        // Returns the given list itself when there is nothing to add; otherwise returns a copy
        // with the starter appended, leaving nearby unmodified.
        if (starter == null || nearby.contains(starter)) {
            return nearby;
        }
        List<UUID> viewers = new ArrayList<>(nearby);
        viewers.add(starter);
        return viewers;
    }
}
