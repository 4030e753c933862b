package com.zennotix.casino.block.entity;

import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.economy.CasinoBank;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.economy.CasinoSafe;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.DealerTable;
import com.zennotix.casino.game.BlackjackHand;
import com.zennotix.casino.game.BlackjackShoe;
import com.zennotix.casino.game.Card;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CBlackjackStatePacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoFx;
import com.zennotix.casino.util.CasinoLimits;
import com.zennotix.casino.util.CasinoRewards;
import com.zennotix.casino.util.StackNbt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A three-spot blackjack table: players sit, bet, play, and everyone shares one shoe. */
public class BlackjackTableBlockEntity extends BlockEntity implements DealerTable {
    public static final int SEATS = 3;

    public enum Phase {
        IDLE, BETTING, DEALING, PLAYER_TURN, DEALER_TURN, PAYOUT, INSURANCE;

        /**
         * Phases are saved and synced by ordinal, so reordering or inserting constants changes
         * what existing saves and packets decode to.
         */
        private static final Phase[] VALUES = values();

        public static Phase byId(int id) {
            // Out-of-range ids from a save or packet fall back to IDLE rather than throwing.
            return id >= 0 && id < VALUES.length ? VALUES[id] : IDLE;
        }
    }

    /** Result of a settled hand, kept until the round ends. */
    public enum Result {
        NONE, LOSE, PUSH, WIN, BLACKJACK;

        /**
         * Results are also saved by ordinal; the same ordering rule as Phase applies.
         */
        private static final Result[] VALUES = values();

        public static Result byId(int id) {
            // Unknown ids read as NONE, which backOf treats like a loss.
            return id >= 0 && id < VALUES.length ? VALUES[id] : NONE;
        }
    }

    private static final int DEAL_STEP_TICKS = 9;   // one card animation
    private static final int DEALER_STEP_TICKS = 14;
    private static final int PAYOUT_TICKS = 120;    // ~6s to admire the win
    private static final int INSURANCE_TICKS = 160;

    public static final class Seat {
        @Nullable public UUID player;
        public String name = "";
        /** Bet per hand; the split hand stakes the same amount. */
        public ItemStack bet = ItemStack.EMPTY;
        public final BlackjackHand hand = new BlackjackHand();
        public boolean standing;
        public boolean doubled;
        public Result result = Result.NONE;

        /** The second hand when the player splits. */
        public final BlackjackHand split = new BlackjackHand();
        public ItemStack splitBet = ItemStack.EMPTY;
        public boolean splitStanding;
        public boolean splitDoubled;
        /**
         * Set from the first card before the pair is split, and it blocks doubling on either hand
         * and forces both hands to stand after one card each.
         */
        public boolean splitAces;               // split aces only ever receive one card
        public Result splitResult = Result.NONE;
        /** Which hand is currently being played (0 = main, 1 = split). */
        public int activeHand;
        /** Insurance staked against the dealer showing an ace (half the bet). */
        public int insurance;

        public boolean occupied() { return player != null; }

        public boolean playing() { return occupied() && !bet.isEmpty(); }

        public boolean hasSplit() { return !splitBet.isEmpty(); }

        /** True while either hand still wants decisions. */
        public boolean canAct() {
            // A seat without a bet never acts, even if seated.
            if (!playing()) return false;
            boolean main = !standing && !hand.isBust();
            // The split hand only counts once a split stake exists, so an empty split hand never
            // keeps a seat's turn open.
            boolean split = hasSplit() && !splitStanding && !this.split.isBust();
            return main || split;
        }

        /**
         * Clears the round state only; the occupant and the main bet are kept so a seat can carry
         * a bet into the next deal.
         */
        void reset() {
            hand.clear();
            standing = false;
            doubled = false;
            result = Result.NONE;
            split.clear();
            splitBet = ItemStack.EMPTY;
            splitStanding = false;
            splitDoubled = false;
            splitAces = false;
            splitResult = Result.NONE;
            activeHand = 0;
            insurance = 0;
        }
    }

    /**
     * Index is the seat number (0..SEATS-1); the client read model and the cardSince array rely on
     * this fixed order.
     */
    private final Seat[] seats = new Seat[SEATS];
    private final BlackjackHand dealer = new BlackjackHand();
    private final BlackjackShoe shoe = new BlackjackShoe();

    private Phase phase = Phase.IDLE;
    private int timer;
    private int dealStep;
    private int turnSeat = -1;
    /** True while the dealer's hole card is face down. */
    private boolean holeHidden = true;
    /** Ticks the win redstone signal stays lit. */
    private int winSignal;
    @Nullable private UUID owner;
    private String ownerName = "";

    /**
     * World-time each card appeared, per [seat][hand 0=main/1=split][card index]; seat
     * index 3 is the dealer. Client-side only and never persisted; lets the renderer
     * animate each card as it is dealt.
     */
    private final long[][][] cardSince = new long[SEATS + 1][2][12];
    /** World-time the dealer's hole card was revealed, or -1 while still hidden. */
    private long holeRevealedAt = -1L;
    /** The bet each seat is paying out but no longer stakes, kept so the renderer can
        sweep it to the player rather than the chips just vanishing. */
    private final ItemStack[] shownBet = new ItemStack[SEATS];
    /** World-time a seat's bet appeared (from the synced chips). */
    private final long[] betSince = new long[SEATS];
    /** World-time a seat's payout chips came back to view, for the sweep-to-player. */
    private final long[] payoutSince = new long[SEATS];

    public BlackjackTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.BLACKJACK_TABLE_BE.get(), pos, state);
        for (int i = 0; i < SEATS; i++) {
            seats[i] = new Seat();
            shownBet[i] = ItemStack.EMPTY;
        }
    }

    public void setOwner(Player player) {
        owner = player.getUUID();
        ownerName = player.getGameProfile().getName();
        setChanged();
    }

    @Nullable
    private CasinoBank bank() {
        return CasinoBank.of(level, worldPosition, owner, ownerName);
    }

    /** What the banked chips are already owed for: every stake and doubling, twice
        its value (the winning payout), plus twice any insurance. */
    private int liability(ItemStack material) {
        // Only seats staking this exact material count, so different accepted materials are
        // covered separately.
        int staked = 0;
        for (Seat seat : seats) {
            if (!seat.bet.isEmpty() && ItemStack.isSameItemSameComponents(seat.bet, material)) {
                // Example: bet 10 with a split of 10 owes (10 + 10) * 2 = 40 if both hands win
                // even money.
                staked += (seat.bet.getCount() + seat.splitBet.getCount()) * 2;
                // Insurance pays 2:1, so a 5 insurance stake owes 10 here.
                staked += seat.insurance * 2;
            }
        }
        return staked;
    }

    /** Refuses a bet the treasury cannot cover before the chips leave the player. */
    private boolean bankCovers(ServerPlayer player, ItemStack material, int added) {
        CasinoBank bank = bank();
        // With no bank the table never refuses; lost stakes then go to the casino safe in settle.
        if (bank == null || bank.covers(material, liability(material) + added)) return true;
        // The refusal happens before any item is taken from the player, so nothing needs to be
        // refunded.
        bank.refuse(player);
        return false;
    }

    // --- Client read model ---
    public Phase getPhase() { return phase; }
    public int getTimer() { return timer; }
    public int getTurnSeat() { return turnSeat; }
    public boolean isHoleHidden() { return holeHidden; }

    /** Ticks left in the current timed phase, for the countdown HUD (0 if untimed). */
    public int getTimerMax() {
        return switch (phase) {
            // Config seconds are converted to ticks at 20 per second, e.g. 30 s gives 600.
            case BETTING -> CasinoConfig.BETTING_SECONDS.get() * 20;
            case PLAYER_TURN -> CasinoConfig.TURN_SECONDS.get() * 20;
            case INSURANCE -> INSURANCE_TICKS;
            default -> 0;
        };
    }

    /** World-time a dealt card appeared (-1000 when out of range), for the deal animation. */
    public long cardSince(int seat, int hand, int card) {
        // Seat index SEATS is the dealer, so the upper bound is inclusive there but exclusive for
        // card indexes.
        if (seat < 0 || seat > SEATS || hand < 0 || hand > 1
                || card < 0 || card >= 12) return -1000L;
        return cardSince[seat][hand][card];
    }

    /** World-time the dealer's hole card was revealed, or -1 while still hidden. */
    public long holeRevealedAt() { return holeRevealedAt; }

    /** The bet a finished seat is paying out (empty once collected). */
    public ItemStack shownBet(int seat) { return shownBet[Math.floorMod(seat, SEATS)]; }
    /** When this seat's bet appeared (drives the chips animation). */
    public long betSince(int seat) { return betSince[Math.floorMod(seat, SEATS)]; }
    /** When this seat's payout chips returned to view, for the sweep to the player. */
    public long payoutSince(int seat) { return payoutSince[Math.floorMod(seat, SEATS)]; }

    /** Stamps the cards that just appeared in a hand slot from old count to new. */
    private void stamp(int seat, int hand, int from, int to, long now) {
        // Cards past index 11 are dealt but not stamped.
        for (int i = from; i < to && i < 12; i++) {
            cardSince[seat][hand][i] = now;
        }
    }
    /**
     * Full strength while lit, independent of how many ticks remain.
     */
    public int getWinSignal() { return winSignal > 0 ? 15 : 0; }
    public BlackjackHand getDealerHand() { return dealer; }
    public Seat getSeat(int index) { return seats[Math.floorMod(index, SEATS)]; }

    /** Sets the redstone signal and notifies every part of the table. */
    private void setWinSignal(int ticks) {
        winSignal = ticks;
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof BlackjackTableBlock)) return;
        List<BlockPos> neighbors = new ArrayList<>();
        // The table spans six block parts; each one is notified so redstone reads the signal from
        // any of them.
        for (int part = 0; part < 6; part++) {
            neighbors.add(BlackjackTableBlock.partPos(worldPosition,
                    state.getValue(BlackjackTableBlock.FACING), part));
        }
        CasinoRewards.notifySignal(level, neighbors);
    }

    public int seatOf(Player player) {
        for (int i = 0; i < SEATS; i++) {
            if (player.getUUID().equals(seats[i].player)) return i;
        }
        return -1;
    }

    public boolean isFull() {
        for (Seat seat : seats) if (!seat.occupied()) return false;
        return true;
    }

    /** World point the whole table crowds around (mid top of the surface). */
    public Vec3 tableCenter() {
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof BlackjackTableBlock)) {
            return Vec3.atCenterOf(worldPosition);
        }
        Direction facing = state.getValue(BlackjackTableBlock.FACING);
        return BlackjackTableBlock.localToWorld(worldPosition, facing, 0.5, 1.0).add(0, 0.9, 0);
    }

    // --- Server actions ---

    public void sit(ServerPlayer player, int seat) {
        // The caller must pass a valid, free seat index; this overwrites any occupant without
        // checks.
        Seat s = seats[seat];
        s.player = player.getUUID();
        s.name = player.getGameProfile().getName();
        // Reset leaves the previous bet field in place, so a seat is expected to be empty of stake
        // before sitting.
        s.reset();
        setChanged();
        syncToNearby();
    }

    public void standUp(UUID playerId) {
        for (Seat s : seats) {
            if (playerId.equals(s.player)) {
                // A bet placed but not dealt is dropped at the table; one already in play
                // is forfeited.
                if (phase == Phase.DEALING && s.playing()) dealStep -= dealtTo(s);
                if (!s.bet.isEmpty() && (phase == Phase.IDLE || phase == Phase.BETTING)) {
                    dropAtTable(s.bet.copy());
                } else if (!s.bet.isEmpty()) {
                    // As in settle and resolveInsurance: only the bank takes an insurance stake.
                    int lost = s.bet.getCount() + s.splitBet.getCount();
                    CasinoBank bank = bank();
                    if (bank != null) bank.deposit(level, s.bet, lost + s.insurance);
                    else CasinoSafe.collect(level, worldPosition, owner, s.bet, lost);
                }
                s.player = null;
                s.name = "";
                s.bet = ItemStack.EMPTY;
                s.reset();
                setChanged();
                syncToNearby();
                return;
            }
        }
    }

    /** Deal steps already spent on a seat, so the deal order can shrink without skipping. */
    private int dealtTo(Seat seat) {
        int n = 0;
        int step = 0;
        for (int round = 0; round < 2; round++) {
            for (Seat other : seats) {
                if (other.playing()) {
                    if (step++ < dealStep && other == seat) n++;
                }
            }
            step++; // dealer
        }
        return n;
    }

    public void placeBet(ServerPlayer player, int amount) {
        int seat = seatOf(player);
        if (seat < 0) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.not_seated"), true);
            return;
        }
        if (phase != Phase.IDLE && phase != Phase.BETTING) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.round_running"), true);
            return;
        }
        Seat s = seats[seat];
        ItemStack inHand = player.getMainHandItem();
        if (!CasinoMaterials.isAccepted(inHand, level, worldPosition)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.not_accepted"), true);
            return;
        }
        if (!s.bet.isEmpty() && !ItemStack.isSameItemSameComponents(s.bet, inHand)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.mixed_spot"), true);
            return;
        }
        // Room left on this spot, e.g. limit 64 with 40 already bet leaves 24.
        int room = CasinoConfig.MAX_ITEMS_PER_SPOT.get() - s.bet.getCount();
        // The take is the smallest of the requested amount, what is held and the room left.
        int take = Math.min(Math.min(amount, inHand.getCount()), room);
        if (take <= 0) {
            player.displayClientMessage(Component.translatable(
                    "msg.kirriscasino.spot_limit", CasinoConfig.MAX_ITEMS_PER_SPOT.get()), true);
            return;
        }
        // The bank is checked for twice the take, the full even-money payout, before the player
        // limit is consulted.
        if (!bankCovers(player, inHand, take * 2)
                || !CasinoLimits.allow(player, take)) {
            return; // treasury too thin to pay this spot out, or player over the limit
        }
        playSound(SoundEvents.CHAIN_PLACE, 1.1f);
        if (s.bet.isEmpty()) {
            ItemStack bet = inHand.copy();
            bet.setCount(take);
            s.bet = bet;
        } else {
            // Growing the existing stack keeps its components, which were matched against the held
            // item above.
            s.bet.grow(take);
        }
        inHand.shrink(take);

        // The first bet at an idle table starts the betting countdown; later bets do not extend
        // it.
        if (phase == Phase.IDLE) {
            phase = Phase.BETTING;
            timer = CasinoConfig.BETTING_SECONDS.get() * 20;
        }
        setChanged();
        syncToNearby();
    }

    public void clearBet(ServerPlayer player) {
        int seat = seatOf(player);
        // Bets can only be withdrawn before the cards are dealt.
        if (seat < 0 || phase != Phase.IDLE && phase != Phase.BETTING) {
            return;
        }
        Seat s = seats[seat];
        if (!s.bet.isEmpty()) {
            // The limit counter is credited back so a withdrawn bet does not count against the
            // player.
            CasinoLimits.refund(player, s.bet.getCount());
            Platform.get().giveOrDrop(player, s.bet.copy());
            s.bet = ItemStack.EMPTY;
            setChanged();
            syncToNearby();
        }
    }

    private boolean isTurnOf(ServerPlayer player) {
        return phase == Phase.PLAYER_TURN && turnSeat >= 0 && seatOf(player) == turnSeat;
    }

    public void hit(ServerPlayer player) {
        if (!isTurnOf(player)) {
            return;
        }
        Seat s = seats[turnSeat];
        // Hits always go to the hand marked active, main or split.
        BlackjackHand hand = s.activeHand == 1 ? s.split : s.hand;
        hand.add(drawCard());
        playSound(SoundEvents.BOOK_PAGE_TURN, 1.1f);
        CasinoFx.dealTo(level, worldPosition, seatPoint(s));
        // Busts and hitting 21 end the hand at once.
        if (hand.isBust() || hand.value() == 21) {
            finishHand(s);
        } else {
            // Each action restarts the turn timer so the player is not auto-stood mid-decision.
            timer = CasinoConfig.TURN_SECONDS.get() * 20;
        }
        setChanged();
        syncToNearby();
    }

    public void stand(ServerPlayer player) {
        if (!isTurnOf(player)) {
            return;
        }
        finishHand(seats[turnSeat]);
        setChanged();
        syncToNearby();
    }

    public void doubleDown(ServerPlayer player) {
        if (!isTurnOf(player)) {
            return;
        }
        Seat s = seats[turnSeat];
        boolean split = s.activeHand == 1;
        BlackjackHand hand = split ? s.split : s.hand;
        ItemStack bet = split ? s.splitBet : s.bet;
        boolean already = split ? s.splitDoubled : s.doubled;
        // Doubling needs exactly two cards in the active hand and is refused on any hand of split
        // aces.
        if (already || hand.size() != 2 || s.splitAces) {
            // Only once per hand, on two cards, and never on split aces.
            player.displayClientMessage(Component.translatable("msg.kirriscasino.cannot_double"), true);
            return;
        }
        // Doubling adds the hand's current stake, so 8 becomes 16.
        int add = bet.getCount();
        // Checked against the bank first so the chips are never removed from the player if the
        // treasury cannot cover the extra payout.
        if (!bankCovers(player, bet, add * 2)) {
            return;
        }
        // The held stack must match the bet's material, as the extra stake is taken from the main
        // hand.
        if (!hasInHand(player, bet, add) || !CasinoLimits.allow(player, add)
                || !takeFromHand(player, bet, add)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.cannot_double"), true);
            return;
        }
        bet.grow(add);
        if (split) s.splitDoubled = true;
        else s.doubled = true;
        // Exactly one card is drawn after doubling.
        hand.add(drawCard());
        playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.3f);
        finishHand(s); // doubling always ends the hand
        setChanged();
        syncToNearby();
    }

    /**
     * Splits a pair of equal-value cards into two hands. Each gets its own card and
     * is played out in turn (Ace Ace: each receives one card and stands).
     */
    public void split(ServerPlayer player) {
        if (!isTurnOf(player)) {
            return;
        }
        Seat s = seats[turnSeat];
        if (!canSplit(s)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.cannot_split"), true);
            return;
        }
        // The split hand stakes the same amount as the main bet.
        int add = s.bet.getCount();
        if (!bankCovers(player, s.bet, add * 2)) {
            return;
        }
        if (!hasInHand(player, s.bet, add) || !CasinoLimits.allow(player, add)
                || !takeFromHand(player, s.bet, add)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.cannot_split"), true);
            return;
        }
        CasinoFx.dealerGesture(level, worldPosition);
        s.splitBet = s.bet.copy();
        // Read before removeLast, while both pair cards are still in the main hand.
        s.splitAces = Card.isAce(s.hand.cardAt(0));
        // The second card of the pair moves to the split hand; each hand then gets one fresh card.
        s.split.add(s.hand.removeLast());
        // Deal one to each hand.
        s.hand.add(drawCard());
        s.split.add(drawCard());
        s.activeHand = 0;
        playSound(SoundEvents.BOOK_PAGE_TURN, 0.9f);

        if (s.splitAces) {
            // Split aces receive a single card each and stand straight away.
            s.standing = true;
            s.splitStanding = true;
            // Both split-ace hands stand straight away, so the turn passes to the next seat.
            advanceTurn();
        } else if (s.hand.value() == 21) {
            // A main hand that reaches 21 ends at once; finishHand then moves on to the split
            // hand.
            finishHand(s);
        } else {
            timer = CasinoConfig.TURN_SECONDS.get() * 20;
        }
        setChanged();
        syncToNearby();
    }

    public boolean canSplit(Seat s) {
        // Compares card values rather than ranks, so King and Ten count as a pair; a doubled hand
        // cannot split.
        return !s.hasSplit() && s.hand.size() == 2 && !s.doubled
                && Card.highValue(s.hand.cardAt(0)) == Card.highValue(s.hand.cardAt(1));
    }

    /**
     * Insurance: while the dealer shows an ace, a seat may stake half its bet against
     * a dealer blackjack (resolved in {@link #resolveInsurance}).
     */
    public void insure(ServerPlayer player) {
        int seat = seatOf(player);
        if (phase != Phase.INSURANCE || seat < 0) {
            return;
        }
        Seat s = seats[seat];
        // Half the bet, rounded down: a bet of 7 insures 3, and a bet of 1 cannot insure at all.
        int amount = s.bet.getCount() / 2;
        // The bank check runs only for eligible seats, so ineligible ones get the cannot-insure
        // message instead.
        if (s.playing() && amount > 0 && !bankCovers(player, s.bet, amount * 2)) {
            return;
        }
        // A seat may insure once; a second call is refused.
        if (!s.playing() || s.insurance > 0 || amount <= 0
                || !hasInHand(player, s.bet, amount) || !CasinoLimits.allow(player, amount)
                || !takeFromHand(player, s.bet, amount)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.cannot_insure"), true);
            return;
        }
        s.insurance = amount;
        player.displayClientMessage(Component.translatable("msg.kirriscasino.insurance_taken", amount), true);
        playSound(SoundEvents.ITEM_PICKUP, 0.9f);

        // Once everyone eligible has answered, resolve early for snappier play.
        boolean allDecided = true;
        for (Seat other : seats) {
            // Seats with a bet below 2 cannot insure, so they are not waited on.
            if (other.playing() && other.insurance <= 0 && other.bet.getCount() >= 2) allDecided = false;
        }
        if (allDecided) {
            // Cuts the wait to at most 10 ticks but never lengthens a shorter remaining timer.
            timer = Math.min(timer, 10);
        }
        setChanged();
        syncToNearby();
    }

    /** True when the player's held stack matches and has at least this many. */
    private static boolean hasInHand(ServerPlayer player, ItemStack reference, int amount) {
        ItemStack held = player.getMainHandItem();
        // Zero or negative amounts never match, so callers need not guard them.
        return amount > 0
                && ItemStack.isSameItemSameComponents(held, reference)
                && held.getCount() >= amount;
    }

    /** Removes {@code amount} matching items from the player's hand. */
    private static boolean takeFromHand(ServerPlayer player, ItemStack reference, int amount) {
        ItemStack held = player.getMainHandItem();
        if (amount > 0
                && ItemStack.isSameItemSameComponents(held, reference)
                && held.getCount() >= amount) {
            // Shrinks the live held stack in place; the caller has already confirmed it matches.
            held.shrink(amount);
            return true;
        }
        return false;
    }

    /**
     * Ends the active hand of a seat (main, then split) and advances once both are
     * resolved. A seat with a bust main hand still plays its split hand out.
     */
    private void finishHand(Seat s) {
        if (s.activeHand == 0) {
            s.standing = true;
            // A split hand already at 21 or bust is skipped, so play moves straight to the next
            // seat.
            if (s.hasSplit() && !s.splitStanding && !s.split.isBust() && s.split.value() != 21) {
                s.activeHand = 1;
                timer = CasinoConfig.TURN_SECONDS.get() * 20;
                // The timer restarts for the split hand.
                return; // the seat keeps its turn, now on the split hand
            }
            // Marks the split side finished too, which is harmless when there was no split.
            s.splitStanding = true;
        } else {
            s.splitStanding = true;
        }
        advanceTurn();
    }

    // --- Round flow ---

    public void serverTick() {
        if (level == null || level.isClientSide) {
            return;
        }
        // The timer counts down before the phase check, so a phase lasts exactly the ticks it was
        // given.
        if (timer > 0) {
            timer--;
        }
        // Goes dark once the countdown reaches zero, notifying the table parts again.
        if (winSignal > 0 && --winSignal == 0) {
            setWinSignal(0);
        }

        switch (phase) {
            case BETTING -> {
                if (timer <= 0) {
                    // Betting closes with no deal if every bet was withdrawn.
                    if (anyBet()) {
                        startDeal();
                    } else {
                        phase = Phase.IDLE;
                        syncToNearby();
                    }
                }
            }
            case DEALING -> {
                if (timer <= 0) {
                    dealNext();
                }
            }
            case PLAYER_TURN -> {
                if (timer <= 0) {
                    // Lazy player: auto-stand the active hand.
                    if (turnSeat >= 0) {
                        // An expired turn stands the active hand; a split seat then gets a fresh
                        // timer for its second hand.
                        finishHand(seats[turnSeat]);
                    } else {
                        advanceTurn();
                    }
                    syncToNearby();
                }
            }
            case DEALER_TURN -> {
                if (timer <= 0) {
                    dealerStep();
                }
            }
            case PAYOUT -> {
                if (timer <= 0) {
                    endRound();
                }
            }
            case INSURANCE -> {
                if (timer <= 0) {
                    resolveInsurance();
                }
            }
            default -> { }
        }
    }

    private boolean anyBet() {
        for (Seat s : seats) if (s.playing()) return true;
        return false;
    }

    private void startDeal() {
        // The shoe is only reshuffled between rounds, never mid-deal.
        if (shoe.needsShuffle()) {
            shoe.shuffle(level.getRandom());
            playSound(SoundEvents.BOOK_PAGE_TURN, 0.8f);
        }
        // Resets hands but keeps the placed bets, which are the stakes for this round.
        for (Seat s : seats) s.reset();
        dealer.clear();
        holeHidden = true;
        dealStep = 0;
        phase = Phase.DEALING;
        timer = DEAL_STEP_TICKS;
        syncToClients();
        syncToNearby();
    }

    /** Deals the next card: two rounds over the playing seats, the dealer last in each. */
    private void dealNext() {
        // Build the deal order: the playing seats in turn, dealer last.
        List<Integer> order = new ArrayList<>();
        // Example: seats 0 and 2 playing gives the order 0, 2, dealer, 0, 2, dealer; dealStep
        // indexes into it.
        for (int round = 0; round < 2; round++) {
            // The order is rebuilt each step from who is playing, so the seat set must not change
            // during the deal.
            for (int i = 0; i < SEATS; i++) if (seats[i].playing()) order.add(i);
            order.add(-1);
        }
        if (dealStep >= order.size()) {
            // Deal finished - dealer's hole card stays hidden until it's our turn,
            // unless the face-up card is an ace, which opens insurance first.
            afterDeal();
            return;
        }
        int target = order.get(dealStep++);
        // The dealer's first card is the face-up card, the second the hole card.
        if (target < 0) dealer.add(drawCard());
        else seats[target].hand.add(drawCard());
        playSound(SoundEvents.BOOK_PAGE_TURN, 1.2f);
        CasinoFx.dealTo(level, worldPosition, target < 0 ? null : seatPoint(seats[target]));
        timer = DEAL_STEP_TICKS;
        syncToNearby();
    }

    /** Opens insurance when the dealer shows an ace, otherwise starts the player turns. */
    private void afterDeal() {
        // Insurance is only offered when the face-up card, the first dealt to the dealer, is an
        // ace.
        if (dealer.size() >= 2 && Card.isAce(dealer.cardAt(0))) {
            phase = Phase.INSURANCE;
            turnSeat = -1;
            timer = INSURANCE_TICKS;
            playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.7f);
            setChanged();
            syncToNearby();
            return;
        }
        beginPlayerTurns();
    }

    /**
     * Pays or claims every standing insurance stake against the hole card, then
     * continues with the player turns (or settles outright on a dealer blackjack).
     */
    private void resolveInsurance() {
        boolean dealerBlackjack = dealer.isBlackjack();
        CasinoBank bank = bank();
        for (Seat s : seats) {
            if (s.insurance <= 0) continue;
            ServerPlayer player = playerOf(s);
            if (dealerBlackjack) {
                // Insurance pays 2:1; with a bank the winnings may be limited to what it holds.
                int prize = s.insurance * 2;
                if (bank != null) prize = bank.withdraw(s.bet, prize);
                // The insurance stake itself comes back along with the winnings, e.g. 5 staked
                // returns 5 + 10 = 15.
                pay(player, s.bet, s.insurance + prize);
                CasinoRewards.recordWin(player, "blackjack", s.bet, prize);
                if (player != null) {
                    player.displayClientMessage(Component.translatable(
                            "msg.kirriscasino.insurance_paid", s.insurance * 2), false);
                }
            } else {
                // A lost insurance stake goes to the bank; without one it is not sent to the safe.
                if (bank != null) bank.deposit(level, s.bet, s.insurance);
                s.insurance = 0;
                if (player != null) {
                    player.displayClientMessage(Component.translatable("msg.kirriscasino.insurance_lost"), false);
                }
            }
        }
        if (dealerBlackjack) {
            // Dealer blackjack: reveal and settle right away.
            holeHidden = false;
            turnSeat = -1;
            // On a dealer blackjack no player acts; every hand is settled against the natural.
            settle();
            return;
        }
        beginPlayerTurns();
    }

    /** Opens the player turns, naturals standing automatically and skipping empty seats. */
    private void beginPlayerTurns() {
        for (Seat s : seats) {
            // Naturals stand at once, so advanceTurn skips them.
            if (s.playing() && s.hand.isBlackjack()) s.standing = true;
        }
        phase = Phase.PLAYER_TURN;
        // Starting from -1 makes advanceTurn begin at seat 0.
        turnSeat = -1;
        advanceTurn();
        syncToNearby();
    }

    /** Moves the turn to the next seat with an unresolved hand. */
    private void advanceTurn() {
        // Turns only move forward; a seat earlier than turnSeat is never revisited.
        for (int i = turnSeat + 1; i < SEATS; i++) {
            Seat s = seats[i];
            if (s.canAct()) {
                turnSeat = i;
                // Start on the first hand that still wants decisions.
                s.activeHand = !s.standing && !s.hand.isBust() ? 0 : 1;
                phase = Phase.PLAYER_TURN;
                timer = CasinoConfig.TURN_SECONDS.get() * 20;
                return;
            }
        }
        // All players done: dealer reveals and plays.
        turnSeat = -1;
        // The hole card is revealed only when no seat can act.
        holeHidden = false;
        CasinoFx.dealerGesture(level, worldPosition, DealerEntity.Gesture.REVEAL, null);
        phase = Phase.DEALER_TURN;
        timer = DEALER_STEP_TICKS;
    }

    private void dealerStep() {
        // The dealer draws to 17 and stands on every total of 17 or more.
        if (dealer.value() < 17) {
            dealer.add(drawCard());
            playSound(SoundEvents.BOOK_PAGE_TURN, 1.0f);
            CasinoFx.dealerGesture(level, worldPosition); // the dealer draws and shows it
            timer = DEALER_STEP_TICKS;
            syncToNearby();
            return;
        }
        settle();
    }

    /** Resolves every still-playing seat against the dealer; one shared payout sound. */
    private void settle() {
        int dealerValue = dealer.value();
        boolean anyWin = false;
        for (Seat s : seats) {
            if (!s.playing()) continue;
            ServerPlayer player = playerOf(s);
            // Total staked across both hands, used for the round record and the safe.
            int staked = s.bet.getCount() + s.splitBet.getCount();
            // Each hand is judged on its own; split hands never pay blackjack odds.
            s.result = judge(s.hand, !s.hasSplit());
            int won = payHand(player, s.bet, s.result);
            announce(player, s.result, s.hand.value(), dealerValue);
            int returned = backOf(s.bet.getCount(), s.result, won);
            if (s.hasSplit()) {
                s.splitResult = judge(s.split, false);
                int splitWon = payHand(player, s.splitBet, s.splitResult);
                won += splitWon;
                returned += backOf(s.splitBet.getCount(), s.splitResult, splitWon);
                announce(player, s.splitResult, s.split.value(), dealerValue);
                if (s.result == Result.WIN && s.splitResult == Result.WIN) {
                    CasinoRewards.grant(player, "blackjack_split");
                }
            }
            if (s.result == Result.BLACKJACK) {
                CasinoRewards.grant(player, "blackjack_natural");
            }
            if (won > 0) {
                anyWin = true;
                CasinoRewards.recordWin(player, "blackjack", s.bet, won);
                CasinoFx.celebrate(level, seatPoint(s), s.bet, won, staked);
            }
            CasinoRewards.recordRound(player, "blackjack", staked, returned);
            // Without a bank, lost stakes go to the casino safe.
            if (bank() == null && returned < staked) {
                CasinoSafe.collect(level, worldPosition, owner,
                        s.bet, staked - returned);
            }
            // Bets are cleared here; applyView on the client uses the empty bet during PAYOUT to
            // start the sweep.
            s.bet = ItemStack.EMPTY;
            s.splitBet = ItemStack.EMPTY;
            s.insurance = 0;
        }
        CasinoFx.dealerGesture(level, worldPosition,
                anyWin ? DealerEntity.Gesture.PAY : DealerEntity.Gesture.COLLECT, null);
        // The win signal stays lit briefly and goes dark on its own.
        if (anyWin) {
            // 30 ticks of redstone signal, counted down in serverTick.
            setWinSignal(30);
        }
        playSound(SoundEvents.PLAYER_LEVELUP, 1.0f);
        phase = Phase.PAYOUT;
        timer = PAYOUT_TICKS;
        setChanged();
        syncToNearby();
    }

    /**
     * Settles one hand against the dealer. A natural only counts from the main hand
     * (a split Ace-King is just 21).
     */
    private Result judge(BlackjackHand hand, boolean mayNatural) {
        boolean dealerNatural = dealer.isBlackjack();
        boolean natural = mayNatural && hand.isBlackjack();
        int value = hand.value();
        // A bust loses even if the dealer also busts.
        if (hand.isBust()) return Result.LOSE;
        if (natural && !dealerNatural) return Result.BLACKJACK;
        // A dealer natural beats every hand except a player natural, which pushes.
        if (dealerNatural && !natural) return Result.LOSE;
        if (dealer.isBust() || value > dealer.value()) return Result.WIN;
        return value == dealer.value() ? Result.PUSH : Result.LOSE;
    }

    /**
     * Pays one hand: the wager returns to the player and the winnings are drawn from
     * the treasury; a losing wager goes into it. Returns the winnings.
     */
    private int payHand(@Nullable ServerPlayer player, ItemStack stake, Result result) {
        int amount = stake.getCount();
        CasinoBank bank = bank();
        int prize = switch (result) {
            // Integer division rounds down: a bet of 5 wins 7.
            case BLACKJACK -> amount * 3 / 2; // 3:2
            case WIN -> amount;
            default -> 0;
        };
        switch (result) {
            case PUSH -> pay(player, stake, amount);
            case WIN, BLACKJACK -> {
                if (bank != null) {
                    // The bank may pay less than the full prize; the stake itself is still
                    // returned.
                    int paid = bank.withdraw(stake, prize);
                    if (paid < prize && player != null) {
                        player.displayClientMessage(Component.translatable("msg.kirriscasino.bank_empty"), false);
                    }
                    prize = paid;
                }
                pay(player, stake, amount + prize);
            }
            // LOSE and NONE both deposit the stake.
            default -> { if (bank != null) bank.deposit(level, stake, amount); }
        }
        return prize;
    }

    /** Items handed back for a result: the stake plus winnings, or nothing on a loss. */
    private static int backOf(int stake, Result result, int winnings) {
        // A push returns just the stake, since its winnings are zero.
        return result != Result.LOSE && result != Result.NONE ? stake + winnings : 0;
    }

    /** World point where a seat's cards are dealt (between the player and centre). */
    private Vec3 seatPoint(Seat s) {
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof BlackjackTableBlock)) {
            return tableCenter();
        }
        int idx = 0;
        for (int i = 0; i < SEATS; i++) {
            // Seats are found by identity; a seat not on this table maps to 0.
            if (seats[i] == s) idx = i;
        }
        Vec3 seat = BlackjackTableBlock.seatPosition(worldPosition, state.getValue(BlackjackTableBlock.FACING), idx);
        // The point 60% of the way from the seat, raised 0.75, toward the table centre.
        return seat.add(0, 0.75, 0).lerp(tableCenter(), 0.6);
    }

    private void announce(@Nullable ServerPlayer player, Result result, int playerVal, int dealerVal) {
        if (player == null) return;
        String key = switch (result) {
            case BLACKJACK -> "msg.kirriscasino.bj_blackjack";
            case WIN -> "msg.kirriscasino.bj_win";
            case PUSH -> "msg.kirriscasino.bj_push";
            default -> "msg.kirriscasino.bj_lose";
        };
        player.displayClientMessage(Component.translatable(key, playerVal, dealerVal), false);
    }

    @Nullable
    private ServerPlayer playerOf(Seat s) {
        return s.player != null && level != null
                && level.getPlayerByUUID(s.player) instanceof ServerPlayer sp ? sp : null;
    }

    /** Pays out a combined stack, carrying any count over the material's max size. */
    private void pay(@Nullable ServerPlayer player, ItemStack material, int count) {
        // Splits large payouts into legal stacks, e.g. 100 of a 64-stack item gives 64 then 36.
        int max = Math.max(1, material.getMaxStackSize());
        int remaining = count;
        while (remaining > 0) {
            ItemStack part = material.copy();
            part.setCount(Math.min(max, remaining));
            remaining -= part.getCount();
            // An offline player's payout is dropped at the table.
            giveOrDrop(player, part);
        }
    }

    private void endRound() {
        for (Seat s : seats) s.reset();
        dealer.clear();
        holeHidden = true;
        turnSeat = -1;
        phase = Phase.IDLE;
        setChanged();
        syncToClients();
        syncToNearby();
    }

    private int drawCard() {
        return shoe.draw(level.getRandom());
    }

    // --- Helpers ---

    private void playSound(SoundEvent sound, float pitch) {
        if (level != null) level.playSound(null, worldPosition, sound, SoundSource.BLOCKS, 0.6f, pitch);
    }

    private void giveOrDrop(@Nullable ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) return;
        if (player != null) {
            Platform.get().giveOrDrop(player, stack);
        } else {
            dropAtTable(stack);
        }
    }

    private void dropAtTable(ItemStack stack) {
        if (level == null || stack.isEmpty()) return;
        Vec3 center = tableCenter();
        Containers.dropItemStack(level, center.x, center.y, center.z, stack);
    }

    // --- Client sync (server -> tracking players) ---

    /** Server: stack the shoe for the next deal; debug hook, see {@link BlackjackShoe}. */
    public void debugStackShoe(int... cards) {
        if (level != null) shoe.stack(level.getRandom(), cards);
    }

    public void syncTo(ServerPlayer player) {
        ModNetwork.sendToPlayer(S2CBlackjackStatePacket.of(this, player), player);
    }

    public void syncToNearby() {
        if (level == null || level.isClientSide) {
            return;
        }
        // Only players within 16 blocks of the table get state packets.
        AABB box = new AABB(worldPosition).inflate(16.0);
        for (Player nearby : level.getEntitiesOfClass(Player.class, box)) {
            if (nearby instanceof ServerPlayer sp) {
                syncTo(sp);
            }
        }
    }

    // --- Client apply ---

    public void applyView(S2CBlackjackStatePacket packet) {
        long now = level != null ? level.getGameTime() : 0;
        Phase prevPhase = phase;
        boolean prevHidden = holeHidden;
        phase = Phase.byId(packet.phase());
        holeHidden = packet.holeHidden();
        turnSeat = packet.turnSeat();
        int dBefore = dealer.size();
        dealer.fromBytes(packet.dealer());
        // A size drop means a fresh round deal, so the old cards aren't the same ones.
        if (dealer.size() < dBefore) dBefore = 0;
        stamp(SEATS, 0, dBefore, dealer.size(), now);
        // Records the tick the hole card turned, for the flip animation.
        if (prevHidden && !holeHidden) holeRevealedAt = now;
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            if (i < packet.seats().size()) {
                S2CBlackjackStatePacket.SeatView view = packet.seats().get(i);
                int mainBefore = s.hand.size();
                int splitBefore = s.split.size();
                int betBefore = s.bet.getCount();
                // Catch the moment a payout is about to vanish: the server sends an empty
                // bet as the round settles, but this seat was staking one a moment ago.
                // Keep that bet here so the renderer can sweep it to the player.
                if (view.bet().isEmpty() && !s.bet.isEmpty()
                        && (phase == Phase.PAYOUT || prevPhase == Phase.DEALER_TURN)) {
                    shownBet[i] = s.bet.copy();
                    payoutSince[i] = now;
                } else if (phase != Phase.PAYOUT) {
                    shownBet[i] = ItemStack.EMPTY;
                }
                s.result = Result.byId(view.result());
                s.splitResult = Result.byId(view.splitResult());
                s.hand.fromBytes(view.cards());
                s.bet = view.bet().copy();
                s.split.fromBytes(view.splitCards());
                // A regression means a fresh round, so stamp the cards anew from the start.
                if (s.hand.size() < mainBefore) mainBefore = 0;
                if (s.split.size() < splitBefore) splitBefore = 0;
                // A fresh split: the first card of each hand was already shown, so only
                // the newly dealt second cards are stamped.
                if (splitBefore == 0 && s.split.size() > 0 && mainBefore >= 2) {
                    mainBefore = 1;
                    splitBefore = 1;
                }
                stamp(i, 0, mainBefore, s.hand.size(), now);
                stamp(i, 1, splitBefore, s.split.size(), now);
                // Catch the instant a bet arrives from a placement, so the chips can
                // animate in rather than blinking into existence.
                if (s.bet.getCount() > betBefore) {
                    betSince[i] = now;
                }
                // The server carries split stakes as a count of the main bet's material.
                s.splitBet = (view.splitBet() > 0 && !view.bet().isEmpty())
                        ? withCount(view.bet(), view.splitBet()) : ItemStack.EMPTY;
                s.activeHand = view.activeHand();
            } else {
                s.hand.clear();
                s.bet = ItemStack.EMPTY;
                s.split.clear();
                s.splitBet = ItemStack.EMPTY;
            }
        }
    }

    private static ItemStack withCount(ItemStack stack, int count) {
        ItemStack copy = stack.copy();
        copy.setCount(count);
        return copy;
    }

    private void syncToClients() {
        if (level != null && !level.isClientSide) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public void dropContents(Level level, BlockPos pos) {
        for (Seat s : seats) {
            if (!s.bet.isEmpty()) {
                if (s.insurance > 0) {
                    // Insurance is dropped as its own stack of the bet material.
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), withCount(s.bet, s.insurance));
                    s.insurance = 0;
                }
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s.bet.copy());
                s.bet = ItemStack.EMPTY;
            }
            if (!s.splitBet.isEmpty()) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s.splitBet.copy());
                s.splitBet = ItemStack.EMPTY;
            }
        }
    }

    // --- Persistence + client sync ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (owner != null) {
            tag.putUUID("Owner", owner);
            tag.putString("OwnerName", ownerName);
        }
        tag.putByte("Phase", (byte) phase.ordinal());
        tag.putInt("Timer", timer);
        tag.putInt("DealStep", dealStep);
        // Stored as a byte; -1 round-trips because getByte is signed.
        tag.putByte("TurnSeat", (byte) turnSeat);
        tag.putBoolean("HoleHidden", holeHidden);
        tag.putByteArray("Dealer", dealer.toBytes());
        // The shoe is saved so a restart continues with the same remaining cards.
        tag.putIntArray("Shoe", shoe.save());
        ListTag seatTags = new ListTag();
        for (Seat s : seats) {
            CompoundTag st = new CompoundTag();
            // The occupant is remembered by identity so the seat outlives a relog.
            if (s.player != null) {
                st.putUUID("Player", s.player);
                st.putString("Name", s.name);
            }
            StackNbt.write(st, "Bet", s.bet, registries);
            StackNbt.write(st, "SplitBet", s.splitBet, registries);
            st.putByteArray("Hand", s.hand.toBytes());
            st.putByteArray("Split", s.split.toBytes());
            st.putBoolean("Standing", s.standing);
            st.putBoolean("Doubled", s.doubled);
            st.putBoolean("SplitStanding", s.splitStanding);
            st.putBoolean("SplitDoubled", s.splitDoubled);
            st.putBoolean("SplitAces", s.splitAces);
            st.putByte("ActiveHand", (byte) s.activeHand);
            st.putInt("Insurance", s.insurance);
            st.putByte("Result", (byte) s.result.ordinal());
            st.putByte("SplitResult", (byte) s.splitResult.ordinal());
            seatTags.add(st);
        }
        tag.put("Seats", seatTags);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        phase = Phase.byId(tag.getByte("Phase"));
        timer = tag.getInt("Timer");
        dealStep = tag.getInt("DealStep");
        turnSeat = tag.getByte("TurnSeat");
        if (tag.hasUUID("Owner")) {
            owner = tag.getUUID("Owner");
            ownerName = tag.getString("OwnerName");
        }
        // Older saves without the key keep the hole card hidden.
        holeHidden = !tag.contains("HoleHidden") || tag.getBoolean("HoleHidden");
        dealer.fromBytes(tag.getByteArray("Dealer"));
        if (tag.contains("Shoe")) shoe.load(tag.getIntArray("Shoe"));
        if (tag.contains("Seats")) {
            ListTag seatTags = tag.getList("Seats", Tag.TAG_COMPOUND);
            // Extra saved seats beyond SEATS are ignored; missing ones keep their defaults.
            for (int i = 0; i < Math.min(SEATS, seatTags.size()); i++) {
                CompoundTag st = seatTags.getCompound(i);
                Seat s = seats[i];
                s.player = st.hasUUID("Player") ? st.getUUID("Player") : null;
                s.name = st.getString("Name");
                s.bet = StackNbt.read(st, "Bet", registries);
                s.splitBet = StackNbt.read(st, "SplitBet", registries);
                s.hand.fromBytes(st.getByteArray("Hand"));
                s.split.fromBytes(st.getByteArray("Split"));
                s.standing = st.getBoolean("Standing");
                s.doubled = st.getBoolean("Doubled");
                s.splitStanding = st.getBoolean("SplitStanding");
                s.splitDoubled = st.getBoolean("SplitDoubled");
                s.splitAces = st.getBoolean("SplitAces");
                s.activeHand = st.getByte("ActiveHand");
                s.insurance = st.getInt("Insurance");
                s.result = Result.byId(st.getByte("Result"));
                s.splitResult = Result.byId(st.getByte("SplitResult"));
            }
        }
    }

    public String getOwnerName() {
        return owner == null ? "" : ownerName;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Carries only phase, hole state and owner; cards and bets reach clients through the state
        // packet.
        CompoundTag tag = new CompoundTag();
        tag.putByte("Phase", (byte) phase.ordinal());
        tag.putBoolean("HoleHidden", holeHidden);
        if (owner != null) {
            tag.putUUID("Owner", owner);
            tag.putString("OwnerName", ownerName);
        }
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** The dealers standing behind this table; see {@link DealerTable}. */
    private final DealerTable.Holder dealerHolder = new DealerTable.Holder();

    @Override
    public DealerTable.Holder dealerHolder() {
        return dealerHolder;
    }

    @Override
    public boolean triggerEvent(int id, int param) {
        return DealerTable.handleEvent(this, this, id, param) || super.triggerEvent(id, param);
    }

    @Override
    public boolean hasDealer() {
        return getBlockState().getBlock() instanceof BlackjackTableBlock;
    }

    @Override
    public Vec3 dealerSpot() {
        return BlackjackTableBlock.dealerPosition(worldPosition, getBlockState().getValue(BlackjackTableBlock.FACING));
    }

    @Override
    public float dealerYaw() {
        return BlackjackTableBlock.dealerYaw(getBlockState().getValue(BlackjackTableBlock.FACING));
    }

    /**
     * Widen the renderable area so the dealer standing beyond the default unit box
     * is not frustum-culled.
     */
    public net.minecraft.world.phys.AABB getRenderBoundingBox() {
        // Covers 3.5 blocks sideways and 3 vertically around the main block, enough for the dealer
        // behind the table.
        return new net.minecraft.world.phys.AABB(worldPosition).inflate(3.5, 3.0, 3.5);
    }
}
