package com.zennotix.casino.game;

import java.util.Random;

/**
 * Baccarat: one deal, no shoe, no commission. The whole round resolves on a single
 * seed, so the hand can be replayed card by card and the payout will agree.
 *
 * <p>The drawing rules are the standard tableau.
 */
public final class Baccarat {

    private Baccarat() {}

    /** Bet spots and their pays (to 1). */
    public static final int PLAYER = 0;
    public static final int BANKER = 1;
    public static final int TIE = 2;
    public static final int PLAYER_PAIR = 3;
    public static final int BANKER_PAIR = 4;
    public static final int DRAGON = 5;
    public static final int PANDA = 6;
    public static final int SPOTS = 7;

    /**
     * Indexed by the spot constants above; the order must match them.
     */
    public static final int[] PAYS = { 1, 1, 8, 11, 11, 40, 25 };

    /** The dealt hand; third slots hold -1 when no third card is drawn. */
    public record Hand(int[] player, int[] banker) {

        public int playerCount() {
            // A third card of -1 means no draw, and card 0 is a valid card, so the test is >= 0.
            return player[2] >= 0 ? 3 : 2;
        }

        public int bankerCount() {
            return banker[2] >= 0 ? 3 : 2;
        }

        public int playerTotal() {
            return total(player);
        }

        public int bankerTotal() {
            return total(banker);
        }

        public int winner() {
            final int p = playerTotal();
            final int b = bankerTotal();
            return p > b ? PLAYER : b > p ? BANKER : TIE;
        }

        /** Cards in the order they are dealt: {who, round} pairs (0=P, 1=B; round 2 = draw). */
        public int[][] dealOrder() {
            // Array length depends on which sides drew; the banker's third card always comes last.
            int count = 4 + (player[2] >= 0 ? 1 : 0) + (banker[2] >= 0 ? 1 : 0);
            final int[][] order = new int[count][];
            order[0] = new int[] { 0, 0 };
            order[1] = new int[] { 1, 0 };
            order[2] = new int[] { 0, 1 };
            order[3] = new int[] { 1, 1 };
            int next = 4;
            if (player[2] >= 0) order[next++] = new int[] { 0, 2 };
            if (banker[2] >= 0) order[next] = new int[] { 1, 2 };
            return order;
        }
    }

    /** Round seed: baccarat has no multiplier curve, so any int works. */
    public static int roll(Random random) {
        // Results lie in [0, Integer.MAX_VALUE), so they are never negative.
        return random.nextInt(Integer.MAX_VALUE);
    }

    public static Hand deal(int seed) {
        // The seed alone fixes the whole deal, so deal(seed) always gives the same hand; cards
        // come from an infinite deck, so repeats are possible.
        final Random random = new Random(seed * 0x5DEECE66DL + 11L);
        final int[] player = { draw(random), -1, -1 };
        final int[] banker = { draw(random), -1, -1 };
        // The order P, B, P, B must match dealOrder and the timeline, or replays show different
        // cards.
        player[1] = draw(random);
        banker[1] = draw(random);
        final int p = total(player);
        final int b = total(banker);
        // A natural 8 or 9 on either side ends the deal with no third cards.
        if (p >= 8 || b >= 8) return new Hand(player, banker);

        final int playerThird;
        if (p <= 5) {
            playerThird = draw(random);
            player[2] = playerThird;
        } else {
            playerThird = -1;
        }
        final boolean bankerDraws;
        if (playerThird < 0) {
            // With no player third card, the banker draws on 0 to 5, like the player.
            bankerDraws = b <= 5;
        } else {
            // The banker tableau is keyed on the point value of the player's third card, not its
            // card index.
            final int third = points(playerThird);
            bankerDraws = switch (b) {
                case 0, 1, 2 -> true;
                case 3 -> third != 8;
                case 4 -> third >= 2 && third <= 7;
                case 5 -> third >= 4 && third <= 7;
                case 6 -> third == 6 || third == 7;
                default -> false;
            };
        }
        if (bankerDraws) banker[2] = draw(random);
        return new Hand(player, banker);
    }

    private static int draw(Random random) {
        return random.nextInt(52);
    }

    /** Baccarat card value: 10s and faces are 0. */
    public static int points(int card) {
        final int rank = Card.rank(card);
        return rank >= 9 ? 0 : rank + 1;
    }

    public static int total(int[] cards) {
        int sum = 0;
        for (final int card : cards) {
            if (card >= 0) sum += points(card);
        }
        // Only the last digit counts: 7 + 6 = 13 gives 3.
        return sum % 10;
    }

    /** A tie returns the main bets; a Banker bet also pushes on a Dragon. */
    public static boolean isPush(int spot, int seed) {
        final Hand hand = deal(seed);
        final int winner = hand.winner();
        // Ties push Player and Banker; a Banker win by Dragon also pushes the Banker bet.
        return (spot == PLAYER || spot == BANKER) && winner == TIE
                || spot == BANKER && winner == BANKER && dragon(hand);
    }

    public static int payout(int spot, int seed) {
        final Hand hand = deal(seed);
        final int winner = hand.winner();
        return switch (spot) {
            case PLAYER -> winner == PLAYER ? PAYS[PLAYER] : 0;
            // A Dragon win pays Banker nothing here; isPush returns the stake instead.
            case BANKER -> winner == BANKER && !dragon(hand) ? PAYS[BANKER] : 0;
            case TIE -> winner == TIE ? PAYS[TIE] : 0;
            case PLAYER_PAIR -> Card.rank(hand.player()[0]) == Card.rank(hand.player()[1])
                    ? PAYS[PLAYER_PAIR] : 0;
            case BANKER_PAIR -> Card.rank(hand.banker()[0]) == Card.rank(hand.banker()[1])
                    ? PAYS[BANKER_PAIR] : 0;
            case DRAGON -> dragon(hand) ? PAYS[DRAGON] : 0;
            // Panda needs a player win with three cards totalling 8.
            case PANDA -> winner == PLAYER && hand.playerCount() == 3
                    && hand.playerTotal() == 8 ? PAYS[PANDA] : 0;
            default -> 0;
        };
    }

    /** Banker win on a three-card total of 7. */
    private static boolean dragon(Hand hand) {
        return hand.winner() == BANKER && hand.bankerCount() == 3 && hand.bankerTotal() == 7;
    }

    public static int maxPayout(int spot) {
        return spot >= 0 && spot < SPOTS ? PAYS[spot] : 0;
    }
}
