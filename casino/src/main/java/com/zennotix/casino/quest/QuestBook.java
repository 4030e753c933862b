package com.zennotix.casino.quest;

import com.zennotix.casino.registry.ModContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The whole quest catalogue. Each NPC offers a short chain of quests; a quest lists
 * the goal to reach, the game it applies to (or "any"), an amount, an optional
 * prerequisite, and the rewards paid on completion.
 *
 * Rewards are built lazily by a Supplier.
 */
public final class QuestBook {

    public enum Npc {
        VICTORIA, LOU, ROSA, FAUSTO;
        /**
         * The lowercase name is used in translation keys and "met:" markers.
         */
        public String id() { return name().toLowerCase(Locale.ROOT); }
        /**
         * Cached because values() returns a new array on each call.
         */
        private static final Npc[] VALUES = values();
        /**
         * Out-of-range ordinals wrap around: -1 gives FAUSTO and 4 gives VICTORIA.
         */
        public static Npc byOrdinal(int ordinal) { return VALUES[Math.floorMod(ordinal, VALUES.length)]; }
        @Nullable public static Npc byId(String id) {
            for (Npc n : VALUES) if (n.id().equals(id)) return n;
            return null;
        }
    }

    /** What progress a quest tracks. */
    public enum Goal {
        PLAY,   // rounds played
        WIN,    // rounds won
        STAKE,  // total amount staked
        PROFIT, // net winnings
        STREAK, // current win streak reached
        EVENT   // special recorded event (e.g. "slots_jackpot")
    }

    public record Quest(String id, Npc npc, @Nullable String after, Goal goal, String game, int amount,
                        Supplier<List<ItemStack>> rewards) {
        /**
         * For example, "quest.kirriscasino.welcome.title".
         */
        public String key(String part) { return "quest.kirriscasino." + id + "." + part; }
        @Nullable public String after() { return after; }
    }

    private static ItemStack mod(String id, int count) { return new ItemStack(ModContent.item(id), count); }

    /**
     * Order matters. talk and choose scan quests in this order, and rewardsOf uses the index to
     * pick the tuxedo piece, so reordering changes rewards. Every after value must equal the id of
     * another quest here.
     */
    public static final List<Quest> ALL = List.of(
            // ---- Victoria ----
            new Quest("welcome", Npc.VICTORIA, null, Goal.PLAY, "slots", 3,
                    () -> List.of(new ItemStack(Items.GOLD_INGOT, 8), mod("cigar", 1))),
            new Quest("first_hand", Npc.VICTORIA, "welcome", Goal.WIN, "blackjack", 1,
                    () -> List.of(new ItemStack(Items.DIAMOND, 3), mod("tuxedo_hat", 1))),
            new Quest("red_or_black", Npc.VICTORIA, "first_hand", Goal.PLAY, "roulette", 5,
                    () -> List.of(new ItemStack(Items.GOLD_INGOT, 16), mod("tuxedo_shoes", 1))),
            new Quest("high_roller", Npc.VICTORIA, "red_or_black", Goal.PROFIT, "any", 64,
                    () -> List.of(mod("tuxedo_jacket", 1), new ItemStack(Items.DIAMOND, 4))),
            new Quest("legend", Npc.VICTORIA, "high_roller", Goal.EVENT, "slots_jackpot", 1,
                    () -> List.of(mod("tuxedo_trousers", 1), new ItemStack(Items.GOLD_BLOCK, 4), new ItemStack(Items.NETHERITE_INGOT, 1))),

            // ---- Lou ----
            new Quest("hot_streak", Npc.LOU, "welcome", Goal.STREAK, "any", 3,
                    () -> List.of(new ItemStack(Items.EMERALD, 6), mod("cigar", 1))),
            new Quest("photo_finish", Npc.LOU, "hot_streak", Goal.WIN, "race", 1,
                    () -> List.of(new ItemStack(Items.GOLDEN_HORSE_ARMOR, 1), new ItemStack(Items.GOLD_INGOT, 8))),

            // ---- Rosa ----
            new Quest("lucky_scratch", Npc.ROSA, "welcome", Goal.PLAY, "scratch", 5,
                    () -> List.of(mod("champagne_bucket", 1), mod("chip_stack", 2))),
            new Quest("arcade_night", Npc.ROSA, "lucky_scratch", Goal.PLAY, "arcade", 10,
                    () -> List.of(new ItemStack(Items.DIAMOND, 2), mod("giant_dice", 1))),

            // ---- Fausto ----
            new Quest("small_favour", Npc.FAUSTO, "first_hand", Goal.STAKE, "any", 128,
                    () -> List.of(new ItemStack(Items.EMERALD_BLOCK, 2))),
            new Quest("all_in", Npc.FAUSTO, "small_favour", Goal.WIN, "poker", 1,
                    () -> List.of(new ItemStack(Items.DIAMOND, 8))),
            new Quest("spin_to_win", Npc.FAUSTO, "all_in", Goal.WIN, "wheel", 3,
                    () -> List.of(new ItemStack(Items.NETHERITE_INGOT, 1), new ItemStack(Items.GOLD_BLOCK, 2)))
    );

    private QuestBook() {}

    // Every quest pays one tuxedo piece, chosen by the quest's position in ALL.
    // Tuxedo pieces in the reward templates are replaced by it; other items are kept.
    private static final String[] TUXEDO = {"tuxedo_hat", "tuxedo_jacket", "tuxedo_trousers", "tuxedo_shoes"};

    /** Completion rewards: a tuxedo piece picked by the quest's index in ALL, then
     *  the quest's own non-tuxedo items. */
    public static List<ItemStack> rewardsOf(Quest quest) {
        List<ItemStack> out = new ArrayList<>();
        // The quest must be an element of ALL. Otherwise indexOf gives -1 and the array lookup
        // throws. Indices 0 to 3 give hat, jacket, trousers and shoes, and index 4 ("legend")
        // wraps back to the hat.
        String piece = TUXEDO[ALL.indexOf(quest) % TUXEDO.length];
        out.add(mod(piece, 1));
        // The Supplier builds new stacks on each call. Tuxedo items in the template are dropped,
        // so "first_hand" pays the jacket, not its listed hat.
        for (ItemStack stack : quest.rewards().get()) if (!isTuxedo(stack)) out.add(stack);
        return out;
    }

    private static boolean isTuxedo(ItemStack stack) {
        // Matches by the item registered under each id, not by stack count.
        for (String id : TUXEDO) if (stack.is(ModContent.item(id))) return true;
        return false;
    }

    @Nullable
    public static Quest byId(String id) {
        for (Quest q : ALL) if (q.id().equals(id)) return q;
        return null;
    }
}
