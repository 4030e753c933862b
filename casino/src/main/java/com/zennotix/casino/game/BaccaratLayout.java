package com.zennotix.casino.game;

/**
 * Felt layout in the local frame the chips use: the two hand panels, the card
 * lines and the shoe position.
 */
public final class BaccaratLayout {

    private BaccaratLayout() {}

    /** Betting line. */
    public static final float TOP = 0.75f;

    /** Player panel. */
    public static final float PLAYER_X = 1.32f;

    /** Banker panel. */
    public static final float BANKER_X = -0.32f;

    /** Line the first two cards of each hand sit on. */
    public static final float CARDS_Z = 1.3f;

    /** The third card sits on a second line. */
    public static final float THIRD_Z = 0.95f;

    /** Card pitch within a hand, local x. */
    public static final float CARD_GAP = 0.33f;

    /** Shoe position. */
    public static final float SHOE_X = -0.78f;

    public static final float SHOE_Z = 1.72f;

    /** Card size on the felt. */
    public static final float CARD_SCALE = 2.10f;
}
