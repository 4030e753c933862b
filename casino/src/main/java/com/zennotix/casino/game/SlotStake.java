/*
 * Exposes a slot machine's accepted stake and its remaining result-display ticks.
 */
package com.zennotix.casino.game;

public interface SlotStake {
    int acceptedStake();

    int resultTicksLeft();
}
