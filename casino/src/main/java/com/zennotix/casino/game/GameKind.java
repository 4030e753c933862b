package com.zennotix.casino.game;

import java.util.Locale;
import java.util.Random;

/** The spot-betting games, each routed to its own rules class. */
public enum GameKind {
    /**
     * Each constant carries its spot count and round length in ticks; the order matters because
     * byId indexes values() by ordinal.
     */
    SICBO(23, 70),
    WHEEL(4, 150),
    RACE(HorseRace.SPOTS, 200),
    BACCARAT(7, 200);

    private final int spots;
    private final int roundTicks;

    GameKind(int spots, int roundTicks) {
        this.spots = spots;
        this.roundTicks = roundTicks;
    }

    public int spots() {
        return spots;
    }

    /** Length of one round, in game ticks. */
    public int roundTicks() {
        return roundTicks;
    }

    /**
     * A spot is valid only in [0, spots); for SICBO that is 0..22.
     */
    public boolean isValidSpot(int spot) {
        return spot >= 0 && spot < spots;
    }

    /** Rolls an outcome code, routed by kind. */
    public int roll(Random random) {
        return switch (this) {
            case SICBO -> SicBo.roll(random);
            case WHEEL -> FortuneWheel.roll(random);
            case RACE -> HorseRace.roll(random);
            case BACCARAT -> Baccarat.roll(random);
        };
    }

    /** Profit multiplier of a staked spot under an outcome code (0 = the player loses the stake). */
    public int payout(int spot, int outcome) {
        return switch (this) {
            case SICBO -> SicBo.payout(spot, outcome);
            case WHEEL -> FortuneWheel.payout(spot, outcome);
            case RACE -> HorseRace.payout(spot, outcome);
            case BACCARAT -> Baccarat.payout(spot, outcome);
        };
    }

    /** Push predicate: a pushed spot gets its stake back. */
    public boolean isPush(int spot, int outcome) {
        return switch (this) {
            case RACE -> HorseRace.isPush(spot, outcome);
            case BACCARAT -> Baccarat.isPush(spot, outcome);
            default -> false;
        };
    }

    /** Upper bound on a spot's multiplier. */
    public int maxPayout(int spot) {
        return switch (this) {
            case SICBO -> SicBo.maxPayout(spot);
            // Indexes the array directly, so a spot outside the wheel's range throws instead of
            // returning 0.
            case WHEEL -> FortuneWheel.SPOT_PAYS[spot];
            // Every race lane has the same cap, whatever the spot.
            case RACE -> HorseRace.WIN_PAYS;
            case BACCARAT -> Baccarat.maxPayout(spot);
        };
    }

    /** Lower-case name of the kind. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static GameKind byId(int id) {
        GameKind[] values = values();
        // An out-of-range id falls back to SICBO rather than failing, so a bad id still yields a
        // playable kind.
        return id >= 0 && id < values.length ? values[id] : SICBO;
    }
}
