/*
 * Runs a poker table on the server as a tick-driven state machine and mirrors it to nearby
 * clients. Player requests such as sitting, anteing, folding, calling, raising or opening a
 * tournament change seat and pot state at once. serverTick advances the phase only when the shared
 * countdown reaches zero: ANTE starts a hand, DEALING hands out one card per expiry, BETTING lets
 * the house bot or a timed-out player act, BOARD turns cards, and SHOWDOWN ends the round. Cash
 * play moves real inventory items of one material, while tournaments move seat chip stacks and pay
 * the prize pool at the end. Saving keeps only the button and refund lists, which are paid out on
 * the first tick after loading.
 */
package com.zennotix.casino.block.entity;

import com.zennotix.casino.block.PokerTableBlock;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.entity.DealerTable;
import com.zennotix.casino.game.PokerBot;
import com.zennotix.casino.game.PokerDeck;
import com.zennotix.casino.game.PokerHands;
import com.zennotix.casino.game.PokerPots;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CPokerStatePacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoFx;
import com.zennotix.casino.util.CasinoRewards;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The poker table's <b>server-side</b> brain.
 *
 * <p>A cash round: <b>IDLE → ANTE</b> (seated players put up an ante in the round's material until
 * the timer ends) <b>→ DEALING</b> (cards go out one by one) <b>→ BETTING / BOARD</b> (a betting round
 * per street: check · call · raise · fold, with a turn clock, then the next board cards)
 * <b>→ SHOWDOWN → IDLE</b>.
 *
 * <p>Tournament rounds ({@link #startTournament}) open with {@code REGISTER} (buy-in, a chip stack
 * per player, blinds posted each hand) <b>→ DEALING → ...</b> between eliminations; blinds
 * climb on hand count, and the last stack standing collects the whole prize pool.
 *
 * <p>The house seat plays too when a lone player antes up. Payouts follow {@link PokerPots}' side-pot
 * split; cash wins come out of the ante material. State syncs to nearby players via
 * {@link S2CPokerStatePacket}.
 */
public class PokerTableBlockEntity extends BlockEntity implements DealerTable {

    // ---------- layout ----------

    public static final int PLAYER_SEATS = 5;
    /**
     * Index of the house seat. Player seats are 0..4, so loops bounded by PLAYER_SEATS skip the
     * house and loops bounded by SEATS include it.
     */
    public static final int HOUSE = 5;
    public static final int SEATS = 6;
    public static final int BOARD_SIZE = 5;

    /**
     * Packet card codes. applyView treats any value other than CARD_NONE as a card on the table,
     * so a hidden card still counts as dealt for its arrival time.
     */
    public static final byte CARD_NONE = -2;
    public static final byte CARD_HIDDEN = -1;

    // seat action codes
    public static final int ACTION_NONE = 0;
    /**
     * Stored in Seat.lastAction. beginStreet clears every code except FOLD and ALL_IN, so those
     * two stay shown for the rest of the hand.
     */
    public static final int ACTION_CHECK = 1;
    public static final int ACTION_CALL = 2;
    public static final int ACTION_BET = 3;
    public static final int ACTION_RAISE = 4;
    public static final int ACTION_FOLD = 5;
    public static final int ACTION_ALL_IN = 6;

    // animation timing (ticks)
    private static final int DEAL_TICKS = 6;
    private static final int BOARD_PAUSE_TICKS = 16;
    private static final int BOARD_CARD_TICKS = 8;
    private static final int SHOWDOWN_TICKS = 170;
    private static final int UNCONTESTED_TICKS = 70;
    private static final int START_SOON_TICKS = 30;

    /**
     * Distance added on every side of the block's box to find players who receive state packets.
     */
    private static final double SYNC_RANGE = 24.0;

    public enum Phase {
        IDLE, ANTE, DEALING, BETTING, BOARD, SHOWDOWN, REGISTER;

        /**
         * Cached so byId does not copy the array on each call; any id outside 0..6 falls back to
         * IDLE.
         */
        private static final Phase[] VALUES = values();

        public static Phase byId(int id) {
            return id >= 0 && id < VALUES.length ? VALUES[id] : IDLE;
        }
    }

    // ---------- seat state ----------

    public static final class Seat {
        /** Who sits here; {@code null} when empty. */
        @Nullable
        public UUID player;
        /**
         * Profile name captured in sit and kept until standUp, used in result and loss messages.
         */
        public String name = "";
        /** Hole cards this hand (filled when dealt). */
        public final int[] hole = {-1, -1};
        /** Dealt into the current hand. */
        public boolean inHand;
        /**
         * A folded or all-in seat stays inHand; live() and canAct() combine these flags instead of
         * clearing inHand.
         */
        public boolean folded;
        public boolean allIn;
        /** Has acted since the last raise. */
        public boolean acted;
        /** Cards face-up for showdown. */
        public boolean revealed;
        public boolean winner;
        /** This hand's contributions to the pot. */
        public int committed;
        /** Contribution on the current street (for matching bets). */
        public int streetBet;
        /**
         * One of the ACTION_ codes, shown to clients as the seat's latest move.
         */
        public int lastAction;
        /**
         * Amount paid to this seat by the last payout, its own contribution included.
         */
        public int won;
        /** Best-hand score for display; -1 = no showdown made. */
        public int score = -1;
        /** Tournament stack (chips); 0 at cash tables. */
        public int stack;
        /**
         * Registered in the running or registering tournament; cleared when the seat is eliminated
         * or withdraws.
         */
        public boolean inTournament;

        public boolean occupied() {
            return player != null;
        }

        public boolean live() {
            return inHand && !folded;
        }

        public boolean canAct() {
            return inHand && !folded && !allIn;
        }

        /**
         * Clears per-hand state only: player, name, stack and inTournament survive, which is how
         * tournament seats keep their chips from hand to hand.
         */
        void resetHand() {
            hole[0] = hole[1] = -1;
            inHand = false;
            folded = false;
            allIn = false;
            acted = false;
            revealed = false;
            winner = false;
            committed = 0;
            streetBet = 0;
            lastAction = 0;
            won = 0;
            score = -1;
        }
    }

    /**
     * Entries 0..4 are player seats and 5 is the house; the constructor fills every slot, so no
     * entry is ever null.
     */
    private final Seat[] seats = new Seat[SEATS];
    /**
     * -1 marks an undealt slot; only the first boardCount entries hold cards.
     */
    private final int[] board = {-1, -1, -1, -1, -1};
    private final PokerDeck deck = new PokerDeck();

    /**
     * Drives serverTick's dispatch; only toIdle returns it to IDLE.
     */
    private Phase phase = Phase.IDLE;
    /**
     * One-count copy of the item the round is played in, fixed by the first ante or by the
     * tournament opener; empty while idle.
     */
    private ItemStack material = ItemStack.EMPTY;
    /** The ante each player put up. */
    private int ante;
    /** 0 pre-flop · 1 flop · 2 turn · 3 river */
    private int street;
    private int boardCount;
    /**
     * Counts down one per server tick; timerMax keeps the value it was last set to, so clients can
     * show progress.
     */
    private int timer;
    private int timerMax;
    /**
     * Cards dealt so far this hand; dealNext turns it into a seat and a hole slot.
     */
    private int dealStep;
    /** Whose turn during BETTING (0..5); -1 otherwise. */
    private int turnSeat = -1;
    /**
     * Dealer button seat, persisted across restarts. At -1 the first nextSeatInHand search starts
     * at seat 0.
     */
    private int button = -1;
    /** The amount everyone must match to stay in this betting round. */
    private int currentBet;
    /** House raises this street (keeps the bot from jacking up forever). */
    private int houseRaises;
    /**
     * Ticks left on the table's win output; getWinSignal reports 15 while it is positive.
     */
    private int winSignal;

    // tournament
    private static final int[] BLIND_LEVELS = {1, 2, 3, 5, 8, 12, 20, 30, 50, 80, 120, 200};
    /**
     * When true, available, pay and award use seat chip stacks instead of inventory items.
     */
    private boolean tournament;
    private int buyIn;
    private int prizePool;
    private int handsPlayed;

    /**
     * Created lazily by random() so the level's random source can seed it.
     */
    @Nullable
    private Random random;
    /**
     * Parallel lists filled by loadAdditional and drained by refundAfterLoad; entry i of one pairs
     * with entry i of the other.
     */
    private final List<UUID> refundPlayers = new ArrayList<>();
    private final List<Integer> refundAmounts = new ArrayList<>();
    private ItemStack refundMaterial = ItemStack.EMPTY;

    // client-side display state
    @Nullable
    private S2CPokerStatePacket view;
    private long viewTime;
    /**
     * Arrival game time per card slot: 0..4 are the board, then two per seat, so seat s card c
     * sits at BOARD_SIZE + s*2 + c.
     */
    private final long[] cardSince = new long[BOARD_SIZE + 2 * SEATS];

    public PokerTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.POKER_TABLE_BE.get(), pos, state);
        for (int i = 0; i < SEATS; i++) {
            seats[i] = new Seat();
        }
    }

    // ---------- accessors (server truth + client view) ----------

    public Phase getPhase() {
        return phase;
    }

    public int getStreet() {
        return street;
    }

    public int getTimer() {
        return timer;
    }

    public int getTimerMax() {
        return timerMax;
    }

    public int getTurnSeat() {
        return turnSeat;
    }

    public int getButton() {
        return button;
    }

    public int getCurrentBet() {
        return currentBet;
    }

    public int getAnte() {
        return ante;
    }

    public ItemStack getMaterial() {
        return material;
    }

    /** 0 none · 1 registering · 2 running. */
    public int getTournamentState() {
        // Registering means the REGISTER phase; any other phase with the tournament flag set is a
        // running tournament.
        if (!tournament) return 0;
        return phase == Phase.REGISTER ? 1 : 2;
    }

    public int getBuyIn() {
        return buyIn;
    }

    public int getPrizePool() {
        return prizePool;
    }

    public int getBigBlind() {
        return smallBlind() * 2;
    }

    /**
     * The level rises every configured number of hands and stops at the last table entry; the
     * multiplier scales with starting chips. Example: 10 hands per level and 1000 chips at hand 25
     * give level 2, so 3 * (1000 / 200) = 15, and getBigBlind reports 30.
     */
    private int smallBlind() {
        int level = Math.min(BLIND_LEVELS.length - 1,
                handsPlayed / Math.max(1, CasinoConfig.POKER_TOURNAMENT_BLIND_HANDS.get()));
        return BLIND_LEVELS[level] * Math.max(1, CasinoConfig.POKER_TOURNAMENT_CHIPS.get() / 200);
    }

    public int tournamentPlayers() {
        int n = 0;
        for (int i = 0; i < PLAYER_SEATS; i++) {
            if (seats[i].inTournament) n++;
        }
        return n;
    }

    /**
     * Full only when every player seat is busy in the seatBusy sense, which also counts seats left
     * empty mid-round.
     */
    public boolean isFull() {
        for (int i = 0; i < PLAYER_SEATS; i++) {
            if (!seatBusy(i)) return false;
        }
        return true;
    }

    public int getWinSignal() {
        return winSignal > 0 ? 15 : 0;
    }

    /**
     * Stores the countdown, then notifies all six table cells so their output is re-read. Nothing
     * is notified if the block is no longer a poker table.
     */
    private void setWinSignal(int ticks) {
        winSignal = ticks;
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof PokerTableBlock)) return;
        List<BlockPos> cells = new ArrayList<>();
        for (int part = 0; part < 6; part++) {
            cells.add(PokerTableBlock.partPos(worldPosition,
                    state.getValue(PokerTableBlock.FACING), part));
        }
        CasinoRewards.notifySignal(level, cells);
    }

    public int getBoardCard(int i) {
        // Cards past boardCount read as -1 even if the array still holds a stale value.
        return i >= 0 && i < boardCount ? board[i] : -1;
    }

    public Seat getSeat(int i) {
        // Wraps any index onto 0..5, so -1 gives the house seat 5.
        return seats[Math.floorMod(i, SEATS)];
    }

    /** The seat this player sits in; -1 if not seated. */
    public int seatOf(Player player) {
        // Searches player seats only; the house never matches a player.
        for (int i = 0; i < PLAYER_SEATS; i++) {
            if (player.getUUID().equals(seats[i].player)) {
                return i;
            }
        }
        return -1;
    }

    public boolean seatBusy(int seat) {
        Seat s = seats[seat];
        // Outside IDLE an empty seat still counts as busy while it is dealt into the hand or
        // registered in the tournament.
        return s.occupied() || (phase != Phase.IDLE && (s.inHand || s.inTournament));
    }

    public int potTotal() {
        int total = 0;
        // Sums all six seats, house included; committed already contains the ante or blinds.
        for (Seat s : seats) total += s.committed;
        return total;
    }

    public Vec3 tableCenter() {
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof PokerTableBlock)) {
            return Vec3.atCenterOf(worldPosition);
        }
        Direction facing = state.getValue(PokerTableBlock.FACING);
        // Local point (0.5, 1.0) on the table turned into world space by the facing, then raised
        // 0.90 blocks to the tabletop.
        return PokerTableBlock.localToWorld(worldPosition, facing, 0.5, 1.0).add(0.0, 0.90, 0.0);
    }

    /** What this player has to play with here: tournament stack, or how much of the round's (or held) material they carry. */
    public int stackOf(ServerPlayer player) {
        // A registered tournament seat reports its chip stack. Otherwise it counts inventory items
        // of the round's material; while no material is fixed it counts the held item instead, or
        // 0 if that item is not accepted.
        int seat = seatOf(player);
        if (tournament && seat >= 0 && seats[seat].inTournament) {
            return seats[seat].stack;
        }
        if (material.isEmpty()) {
            ItemStack hand = player.getMainHandItem();
            return CasinoMaterials.isAccepted(hand) ? countMaterial(player, hand) : 0;
        }
        return countMaterial(player, material);
    }

    private int liveCount() {
        int n = 0;
        // Counts the house too, so a player facing only the house gives 2.
        for (Seat s : seats) if (s.live()) n++;
        return n;
    }

    private int playersIn() {
        int n = 0;
        // Player seats only, so the house's automatic ante never counts as a player joining.
        for (int i = 0; i < PLAYER_SEATS; i++) if (seats[i].inHand) n++;
        return n;
    }

    /**
     * Seeded from the level's random on first use, or with 0 if no level is set yet.
     */
    private Random random() {
        if (random == null) {
            random = new Random(level != null ? level.getRandom().nextLong() : 0L);
        }
        return random;
    }

    /**
     * Null when the seat is empty, there is no level, or the UUID does not resolve to a server
     * player in this level; callers then skip messages or drop items at the table.
     */
    @Nullable
    private ServerPlayer playerAt(int seat) {
        Seat s = seats[seat];
        if (s.player == null || level == null) return null;
        return level.getPlayerByUUID(s.player) instanceof ServerPlayer sp ? sp : null;
    }

    // ---------- seating ----------

    public void sit(ServerPlayer player, int seat) {
        // Overwrites the occupant and clears hand state; stack and tournament registration are
        // left as they were.
        Seat s = seats[seat];
        s.player = player.getUUID();
        s.name = player.getGameProfile().getName();
        s.resetHand();
        setChanged();
        syncToNearby();
    }

    /**
     * Handles the first player seat holding this UUID, refunds or folds according to the phase,
     * and returns.
     */
    public void standUp(UUID uuid) {
        for (int i = 0; i < PLAYER_SEATS; i++) {
            Seat s = seats[i];
            if (!uuid.equals(s.player)) continue;
            // Looked up before the seat's UUID is cleared, since playerAt resolves the player
            // through it.
            ServerPlayer player = playerAt(i);
            s.player = null;
            s.name = "";
            boolean registering = phase == Phase.REGISTER;
            // A buy-in is refunded only during registration; once play has started, the stack is
            // simply forfeited.
            if (s.inTournament) {
                if (registering) {
                    giveMaterial(player, buyIn);
                    prizePool -= buyIn;
                }
                s.inTournament = false;
                s.stack = 0;
            }
            // Exactly one branch applies: registration clears the seat, ANTE refunds the ante, a
            // hand in progress folds the seat and keeps its chips in the pot, and IDLE just clears
            // it.
            if (registering) {
                s.resetHand();
                if (tournamentPlayers() == 0) toIdle();
            } else if (s.inHand && phase == Phase.ANTE) {
                giveMaterial(player, s.committed);
                s.resetHand();
                if (playersIn() == 0) toIdle();
            } else if (s.live() && (phase == Phase.DEALING || phase == Phase.BETTING
                    || phase == Phase.BOARD)) {
                // leaving mid-hand folds your cards (your chips already went in)
                s.folded = true;
                s.lastAction = ACTION_FOLD;
                s.acted = true;
                // If one live seat remains the pot goes to it at once; otherwise the turn only
                // moves on when it was this seat's turn.
                if (liveCount() <= 1) {
                    awardUncontested();
                } else if (phase == Phase.BETTING && turnSeat == i) {
                    nextTurn();
                }
            } else if (phase == Phase.IDLE) {
                s.resetHand();
            }
            setChanged();
            syncToNearby();
            return;
        }
    }

    // ---------- lobby ----------

    /** Put up the ante for the next hand; the first ante of a round sets its material. */
    public void ante(ServerPlayer player, int amount) {
        // Not seated, a running round, or a seat that already anted all stop here; during REGISTER
        // the same request joins the tournament.
        int seat = seatOf(player);
        if (seat < 0) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.not_seated"), true);
            return;
        }
        if (phase == Phase.REGISTER) {
            joinTournament(player, seat);
            return;
        }
        if (phase != Phase.IDLE && phase != Phase.ANTE) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.round_running"), true);
            return;
        }
        Seat s = seats[seat];
        if (s.inHand) return;

        // The first ante fixes the round's material and size. Example: a configured max bet of 64
        // gives a limit of 8, so a request of 20 becomes 8, and a player holding only 5 items
        // antes 5. Holding none stops here.
        if (phase == Phase.IDLE) {
            ItemStack hand = player.getMainHandItem();
            if (!CasinoMaterials.isAccepted(hand, level, worldPosition)) {
                player.displayClientMessage(Component.translatable("msg.kirriscasino.not_accepted"), true);
                return;
            }
            // Copied and trimmed to one item so it serves as a template, not as a stack the player
            // still owns.
            ItemStack mat = hand.copy();
            mat.setCount(1);
            int limit = Math.max(1, CasinoConfig.POKER_MAX_BET.get() / 8);
            int a = Math.max(1, Math.min(amount, limit));
            a = Math.min(a, countMaterial(player, mat));
            if (a <= 0) return;
            material = mat;
            ante = a;
            // Clears every seat, house included, before the first ante is recorded.
            for (Seat r : seats) r.resetHand();
            phase = Phase.ANTE;
            setTimer(CasinoConfig.POKER_ANTE_SECONDS.get() * 20);
        } else if (countMaterial(player, material) < ante) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.slot_needs",
                    ante, material.getHoverName()), true);
            return;
        }

        // Both branches confirmed the player holds at least ante items, so the full amount is
        // taken.
        takeMaterial(player, material, ante);
        s.inHand = true;
        s.committed = ante;
        playSound(SoundEvents.ITEM_PICKUP, 0.9f);

        // everybody's in? then there's no point making them watch a clock
        int occupied = 0;
        // When every occupied seat has anted, the countdown drops to START_SOON_TICKS; a lone
        // seated player who antes triggers this too.
        for (int i = 0; i < PLAYER_SEATS; i++) if (seats[i].occupied()) occupied++;
        if (playersIn() >= occupied && timer > START_SOON_TICKS) {
            setTimer(START_SOON_TICKS);
        }
        setChanged();
        syncToNearby();
    }

    public void leaveAnte(ServerPlayer player) {
        int seat = seatOf(player);
        if (seat < 0) return;
        // During registration, withdrawing refunds the buy-in and removes it from the prize pool,
        // ending registration if nobody is left.
        if (phase == Phase.REGISTER && seats[seat].inTournament) {
            giveMaterial(player, buyIn);
            prizePool -= buyIn;
            seats[seat].inTournament = false;
            seats[seat].stack = 0;
            if (tournamentPlayers() == 0) toIdle();
            setChanged();
            syncToNearby();
            return;
        }
        // Cash withdrawals are only possible before the deal; later the ante stays in the pot.
        if (phase != Phase.ANTE) return;
        Seat s = seats[seat];
        if (!s.inHand) return;
        giveMaterial(player, s.committed);
        s.resetHand();
        if (playersIn() == 0) toIdle();
        setChanged();
        syncToNearby();
    }

    // ---------- betting actions ----------

    private boolean isTurnOf(ServerPlayer player) {
        // Only player seats can match, so no player request can act for the house's turn.
        return phase == Phase.BETTING && turnSeat >= 0 && turnSeat < PLAYER_SEATS
                && seatOf(player) == turnSeat;
    }

    public void fold(ServerPlayer player) {
        if (isTurnOf(player)) doFold(turnSeat);
    }

    public void checkOrCall(ServerPlayer player) {
        if (isTurnOf(player)) doCheckOrCall(turnSeat);
    }

    /** Raise {@code by} on top of the call (≤ 0 = the bare minimum raise). */
    public void raise(ServerPlayer player, int by) {
        // A value of zero or less becomes 1 before doRaise adds it on top of the call.
        if (isTurnOf(player)) doRaise(turnSeat, Math.max(1, by));
    }

    public void allIn(ServerPlayer player) {
        // A raise larger than any stack; doRaise caps it at available(seat), so the seat puts in
        // everything it can.
        if (isTurnOf(player)) doRaise(turnSeat, Integer.MAX_VALUE / 2);
    }

    private void doFold(int seat) {
        Seat s = seats[seat];
        s.folded = true;
        s.acted = true;
        s.lastAction = ACTION_FOLD;
        playSound(SoundEvents.BOOK_PAGE_TURN, 0.7f);
        afterAction();
    }

    private void doCheckOrCall(int seat) {
        Seat s = seats[seat];
        // Example: currentBet 10 and streetBet 4 give toCall 6; a seat with nothing owed checks.
        int toCall = Math.max(0, currentBet - s.streetBet);
        if (toCall <= 0) {
            s.lastAction = ACTION_CHECK;
            playSound(SoundEvents.WOODEN_BUTTON_CLICK_ON, 0.8f);
        } else {
            // Pays at most what the seat can cover. Example: toCall 6 with 4 available pays 4 and
            // goes all-in; paying exactly 6 with nothing left is also marked all-in.
            int paid = pay(seat, Math.min(toCall, available(seat)));
            s.streetBet += paid;
            s.committed += paid;
            if (paid >= toCall && available(seat) > 0) {
                s.lastAction = ACTION_CALL;
            } else {
                s.allIn = true;
                s.lastAction = ACTION_ALL_IN;
            }
            playSound(SoundEvents.ITEM_PICKUP, 1.0f);
        }
        s.acted = true;
        afterAction();
    }

    /**
     * If the seat cannot put in more than the call, the raise turns into a call, or an all-in for
     * less.
     */
    private void doRaise(int seat, int raiseBy) {
        Seat s = seats[seat];
        int toCall = Math.max(0, currentBet - s.streetBet);
        int available = available(seat);
        if (available <= toCall) {
            doCheckOrCall(seat);
            return;
        }
        // Decides the label only: BET when nobody has bet this street yet, RAISE otherwise.
        boolean opening = currentBet <= 0;
        // Widened to long because allIn passes a huge raiseBy. Example: toCall 4, raiseBy 10 and
        // 30 available want 14; 12 available would make it 12.
        int wanted = (int) Math.min((long) toCall + raiseBy, available);
        int paid = pay(seat, wanted);
        s.streetBet += paid;
        s.committed += paid;
        // pay can return less than asked, so currentBet rises only if this seat really went past
        // it; raising clears acted on the others so they must answer.
        if (s.streetBet > currentBet) {
            // A raise reopens the action for everyone else still able to answer.
            currentBet = s.streetBet;
            for (int i = 0; i < SEATS; i++) {
                if (i != seat && seats[i].canAct()) {
                    seats[i].acted = false;
                }
            }
        }
        if (available(seat) <= 0) {
            s.allIn = true;
            s.lastAction = ACTION_ALL_IN;
        } else {
            s.lastAction = opening ? ACTION_BET : ACTION_RAISE;
        }
        s.acted = true;
        playSound(SoundEvents.ITEM_PICKUP, 1.25f);
        afterAction();
    }

    /**
     * Tournament seats can bet their whole stack. Cash seats are capped at the configured max bet
     * minus what they already committed this hand. Example: cap 64 and committed 20 leave 44; a
     * player holding 30 items can bet 30. The house is limited by the cap alone, and an absent
     * player by 0.
     */
    private int available(int seat) {
        if (tournament) {
            return Math.max(0, seats[seat].stack);
        }
        int cap = CasinoConfig.POKER_MAX_BET.get();
        int room = Math.max(0, cap - seats[seat].committed);
        if (seat == HOUSE) return room;
        ServerPlayer player = playerAt(seat);
        return player == null ? 0 : Math.min(room, countMaterial(player, material));
    }

    /**
     * Returns what actually went in. In cash play the house returns the amount without any items
     * moving, and an absent player pays 0.
     */
    private int pay(int seat, int amount) {
        if (amount <= 0) return 0;
        if (tournament) {
            Seat s = seats[seat];
            int paid = Math.min(amount, s.stack);
            s.stack -= paid;
            return paid;
        }
        if (seat == HOUSE) return amount;
        ServerPlayer player = playerAt(seat);
        return player == null ? 0 : takeMaterial(player, material, amount);
    }

    /**
     * Ends the hand when one live seat remains, otherwise passes the turn; a sync goes out either
     * way.
     */
    private void afterAction() {
        setChanged();
        if (liveCount() <= 1) {
            awardUncontested();
        } else {
            nextTurn();
        }
        syncToNearby();
    }

    // ---------- server loop ----------

    public void serverTick() {
        // Pending refunds are paid before anything else. The timer is decremented first, so a
        // phase acts only on the tick it reaches zero; while counting down, a sync goes out every
        // 20 game ticks.
        if (level == null || level.isClientSide) return;
        if (!refundPlayers.isEmpty()) refundAfterLoad();
        if (winSignal > 0 && --winSignal == 0) setWinSignal(0);
        if (phase == Phase.IDLE) return;
        if (timer > 0) timer--;
        if (timer > 0) {
            if (level.getGameTime() % 20 == 0) syncToNearby();
            return;
        }
        switch (phase) {
            case ANTE -> startHand();
            case DEALING -> dealNext();
            case BETTING -> {
                // The house acts after its think delay; a player whose clock runs out gets an
                // automatic check or fold.
                if (turnSeat == HOUSE) houseAct();
                else timeoutAct();
            }
            case BOARD -> boardStep();
            case SHOWDOWN -> endHand();
            case REGISTER -> beginTournament();
            default -> {}
        }
    }

    /**
     * Every timed step sets both values together, so progress always reads against the current
     * step's length.
     */
    private void setTimer(int ticks) {
        timer = ticks;
        timerMax = ticks;
    }

    /**
     * Player, name and button are left alone, so seating and dealer rotation carry into the next
     * round; tournament fields and stacks are wiped as well.
     */
    private void toIdle() {
        for (Seat s : seats) s.resetHand();
        for (int i = 0; i < BOARD_SIZE; i++) board[i] = -1;
        boardCount = 0;
        street = 0;
        material = ItemStack.EMPTY;
        ante = 0;
        currentBet = 0;
        turnSeat = -1;
        timer = 0;
        timerMax = 0;
        phase = Phase.IDLE;
        tournament = false;
        buyIn = 0;
        prizePool = 0;
        handsPlayed = 0;
        for (Seat s : seats) {
            s.stack = 0;
            s.inTournament = false;
        }
    }

    /**
     * Only player seats are counted. An empty lobby just goes idle.
     */
    private void startHand() {
        int n = playersIn();
        if (n == 0) {
            toIdle();
            syncToNearby();
            return;
        }
        // A single player either gets the house as opponent or has the ante returned, depending on
        // configuration.
        if (n == 1) {
            if (!CasinoConfig.POKER_HOUSE_PLAYS.get()) {
                // a lobby of one: the deal is off, the ante comes back
                for (int i = 0; i < PLAYER_SEATS; i++) {
                    Seat s = seats[i];
                    if (!s.inHand) continue;
                    ServerPlayer player = playerAt(i);
                    giveMaterial(player, s.committed);
                    if (player != null) {
                        player.displayClientMessage(
                                Component.translatable("msg.kirriscasino.poker_alone"), true);
                    }
                }
                toIdle();
                setChanged();
                syncToNearby();
                return;
            }
            Seat house = seats[HOUSE];
            house.resetHand();
            house.inHand = true;
            // The house's ante is only a number in committed; no items are taken for it.
            house.committed = ante;
        }
        dealHand();
    }

    /**
     * Reused for every cash and tournament hand: shuffles, clears the board and moves the button
     * to the next seat dealt in, which may be the house.
     */
    private void dealHand() {
        deck.shuffle(random());
        for (int i = 0; i < BOARD_SIZE; i++) board[i] = -1;
        boardCount = 0;
        street = 0;
        currentBet = 0;
        turnSeat = -1;
        button = nextSeatInHand(button);
        dealStep = 0;
        phase = Phase.DEALING;
        setTimer(DEAL_TICKS * 2);
        playSound(SoundEvents.BOOK_PAGE_TURN, 0.8f);
        setChanged();
        syncToNearby();
    }

    /**
     * Checks the seats after from, wrapping back to from itself last. Example: from 4 with only
     * seats 0 and 5 dealt in gives 5; -1 if nobody is dealt in.
     */
    private int nextSeatInHand(int from) {
        for (int i = 1; i <= SEATS; i++) {
            int s = Math.floorMod(from + i, SEATS);
            if (seats[s].inHand) return s;
        }
        return -1;
    }

    /**
     * One card per timer expiry. Example: button 1 with seats 2, 3 and 5 in gives order [2, 3, 5]
     * and 6 steps; steps 0..2 deal first cards and steps 3..5 second cards, so step 4 gives seat 3
     * its second card.
     */
    private void dealNext() {
        // two passes around the button, one card at a time
        List<Integer> order = new ArrayList<>();
        for (int i = 1; i <= SEATS; i++) {
            int s = Math.floorMod(button + i, SEATS);
            if (seats[s].inHand) order.add(s);
        }
        int total = order.size() * 2;
        // After the last card, pre-flop betting starts.
        if (order.isEmpty() || dealStep >= total) {
            beginStreet(0);
            syncToNearby();
            return;
        }
        Seat s = seats[order.get(dealStep % order.size())];
        s.hole[dealStep / order.size()] = deck.draw();
        dealStep++;
        playSound(SoundEvents.BOOK_PAGE_TURN, 1.2f);
        // A longer pause follows the final card before betting opens.
        setTimer(dealStep >= total ? DEAL_TICKS * 2 : DEAL_TICKS);
        syncToNearby();
    }

    /**
     * Resets per-street betting, then either opens betting or runs the board out when no decision
     * remains.
     */
    private void beginStreet(int street) {
        this.street = street;
        currentBet = 0;
        houseRaises = 0;
        for (Seat s : seats) {
            s.streetBet = 0;
            s.acted = false;
            if (s.lastAction != ACTION_FOLD && s.lastAction != ACTION_ALL_IN) {
                s.lastAction = ACTION_NONE;
            }
        }
        // Pre-flop in a tournament, action starts after the big blind; otherwise nextTurn starts
        // from the seat after the button.
        int first = street == 0 && tournament ? postBlinds() : button;
        // betting is needed if more than one seat can act, or one can act and isn't covered yet
        int actors = 0;
        boolean owes = false;
        for (Seat s : seats) {
            if (s.canAct()) {
                actors++;
                owes |= s.streetBet < currentBet;
            }
        }
        if (actors == 0 || (actors == 1 && !owes)) {
            // nobody can bet (everybody's all-in or alone in the pot): race the board out
            endStreet();
            return;
        }
        phase = Phase.BETTING;
        turnSeat = first;
        nextTurn();
    }

    /**
     * Searches the seats after the current one for a seat that can act and has not yet acted and
     * matched currentBet; if none qualifies the street is over.
     */
    private void nextTurn() {
        int from = turnSeat < 0 ? button : turnSeat;
        for (int i = 1; i <= SEATS; i++) {
            int s = Math.floorMod(from + i, SEATS);
            Seat seat = seats[s];
            if (!seat.canAct()) continue;
            if (seat.acted && seat.streetBet >= currentBet) continue;
            turnSeat = s;
            phase = Phase.BETTING;
            if (s == HOUSE) {
                // The house's think delay is 26..47 ticks; players get the configured turn
                // seconds.
                setTimer(26 + random().nextInt(22));
            } else {
                setTimer(CasinoConfig.POKER_TURN_SECONDS.get() * 20);
                playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.6f);
            }
            return;
        }
        endStreet();
    }

    /**
     * After the river (street 3) the hand goes to showdown; earlier streets deal more board cards.
     */
    private void endStreet() {
        turnSeat = -1;
        if (street >= 3) {
            showdown();
            return;
        }
        phase = Phase.BOARD;
        setTimer(BOARD_PAUSE_TICKS);
    }

    private void boardStep() {
        // Target board size per street: pre-flop fills to 3, flop to 4, turn to 5. Example: after
        // pre-flop, three calls deal cards 0..2 with 8-tick gaps, a 16-tick pause follows, and the
        // fourth call starts street 1.
        int to = street == 0 ? 3 : street == 1 ? 4 : 5;
        if (boardCount < to) {
            board[boardCount++] = deck.draw();
            playSound(SoundEvents.BOOK_PAGE_TURN, 1.35f);
            setTimer(boardCount < to ? BOARD_CARD_TICKS : BOARD_PAUSE_TICKS);
            syncToNearby();
            return;
        }
        beginStreet(street + 1);
        syncToNearby();
    }

    /**
     * Acting on behalf of a player whose clock expired: a free check is taken, anything owed is
     * folded.
     */
    private void timeoutAct() {
        int seat = turnSeat;
        if (seat < 0 || seat >= SEATS) {
            endStreet();
            syncToNearby();
            return;
        }
        ServerPlayer player = playerAt(seat);
        if (player != null) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.poker_timeout"), true);
        }
        if (currentBet - seats[seat].streetBet <= 0) {
            doCheckOrCall(seat);
        } else {
            doFold(seat);
        }
    }

    /**
     * The house may raise only while some player seat can still answer, and at most twice per
     * street. The bot gets live opponents (at least 1), the pot, the ante as base unit and what it
     * could add beyond the call.
     */
    private void houseAct() {
        Seat house = seats[HOUSE];
        int toCall = Math.max(0, currentBet - house.streetBet);
        boolean canRaise = false;
        for (int i = 0; i < PLAYER_SEATS; i++) {
            if (seats[i].canAct()) canRaise = true;
        }
        PokerBot.Decision decision = PokerBot.decide(house.hole, board, boardCount,
                Math.max(1, liveCount() - 1), toCall, potTotal(), Math.max(1, ante),
                available(HOUSE) - toCall,
                canRaise && houseRaises < 2,
                random());
        switch (decision.move()) {
            case FOLD -> doFold(HOUSE);
            case RAISE -> {
                houseRaises++;
                doRaise(HOUSE, decision.raiseBy());
            }
            default -> doCheckOrCall(HOUSE);
        }
    }

    /**
     * Scores each live seat's best hand from its two hole cards plus the board, then lets
     * PokerPots split the commitments; seats not in the hand are passed as folded.
     */
    private void showdown() {
        int[] committed = new int[SEATS];
        boolean[] folded = new boolean[SEATS];
        int[] score = new int[SEATS];
        int[] cards = new int[7];
        // Slots 0..4 hold the board and 5..6 are overwritten with each seat's hole cards in turn.
        System.arraycopy(board, 0, cards, 0, BOARD_SIZE);
        int best = -1;
        int bestSeat = -1;
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            committed[i] = s.committed;
            folded[i] = !s.live();
            if (!s.live()) continue;
            cards[5] = s.hole[0];
            cards[6] = s.hole[1];
            s.score = PokerHands.best(cards, 7);
            s.revealed = true;
            score[i] = s.score;
            // Strictly greater, so on a tie the lower seat stays bestSeat for the loss message.
            if (s.score > best) {
                best = s.score;
                bestSeat = i;
            }
        }
        PokerPots.Result result = PokerPots.split(committed, folded, score,
                Math.floorMod(button + 1, SEATS));
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            s.won = result.won()[i];
            s.winner = result.winner()[i];
            // The house's winnings stay virtual, and seats that folded or never played get no
            // payout or messages.
            if (i == HOUSE || !s.live()) continue;
            ServerPlayer player = playerAt(i);
            award(i, player, s.won);
            if (s.winner) {
                if (PokerHands.category(s.score) >= 9) {
                    CasinoRewards.grant(player, "poker_royal");
                }
            }
            if (s.allIn) {
                CasinoRewards.grant(player, s.winner ? "poker_allin" : "poker_bust");
            }
            if (player != null) {
                if (s.winner) {
                    player.displayClientMessage(Component.translatable("msg.kirriscasino.poker_win",
                            s.won, handName(s.score)), false);
                } else if (bestSeat >= 0) {
                    player.displayClientMessage(Component.translatable("msg.kirriscasino.poker_lose",
                            seatName(bestSeat), handName(best)), false);
                }
            }
        }
        turnSeat = -1;
        phase = Phase.SHOWDOWN;
        setTimer(SHOWDOWN_TICKS);
        playSound(SoundEvents.PLAYER_LEVELUP, 1.0f);
        setChanged();
    }

    /**
     * The first live seat takes the whole pot, its own contribution included. Example: commitments
     * 5, 5 and 8 with two folds pay 18; if the survivor is the house, no items are handed out.
     */
    private void awardUncontested() {
        int pot = potTotal();
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            if (!s.live()) continue;
            s.won = pot;
            s.winner = true;
            if (i != HOUSE) {
                ServerPlayer player = playerAt(i);
                award(i, player, pot);
                if (player != null) {
                    player.displayClientMessage(Component.translatable("msg.kirriscasino.poker_win_fold", pot), false);
                }
            }
            break;
        }
        turnSeat = -1;
        phase = Phase.SHOWDOWN;
        setTimer(UNCONTESTED_TICKS);
        playSound(SoundEvents.PLAYER_LEVELUP, 1.2f);
        setChanged();
    }

    /**
     * Tournament hands continue instead of ending the round. Cash hands record each player's stake
     * and winnings, then the table goes idle.
     */
    private void endHand() {
        if (tournament) {
            afterTournamentHand();
            return;
        }
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            if (i != HOUSE && s.committed > 0) {
                CasinoRewards.recordRound(playerAt(i), "poker", s.committed, s.won);
            }
        }
        toIdle();
        setChanged();
        syncToNearby();
    }

    /**
     * In tournaments winnings only increase the stack. In cash play items are handed over, and any
     * profit above the seat's own commitment is recorded and celebrated. Example: committed 10 and
     * won 25 give a profit of 15. Effects move 40% toward a player within 6 blocks (36 squared).
     */
    private void award(int seat, @Nullable ServerPlayer player, int amount) {
        if (amount <= 0) return;
        Seat s = seats[seat];
        if (tournament) {
            s.stack += amount;
            return;
        }
        giveMaterial(player, amount);
        if (amount > s.committed) {
            CasinoRewards.recordWin(player, "poker", material, amount - s.committed);
            setWinSignal(30);
            Vec3 at = tableCenter().add(0.0, 0.4, 0.0);
            if (player != null && player.distanceToSqr(at) < 36.0) {
                at = at.lerp(player.position().add(0.0, 1.2, 0.0), 0.4);
            }
            CasinoFx.celebrate(level, at, material, amount - s.committed, s.committed);
        }
    }

    // ---------- tournament ----------

    public void startTournament(ServerPlayer player, int buyIn) {
        // Only a seated player at an idle table, holding an accepted item, can open. The buy-in is
        // clamped to 1..max bet, then to the items held; registration lasts twice the ante window
        // (seconds times 40 ticks).
        int seat = seatOf(player);
        if (seat < 0) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.not_seated"), true);
            return;
        }
        if (phase != Phase.IDLE) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.round_running"), true);
            return;
        }
        ItemStack hand = player.getMainHandItem();
        if (!CasinoMaterials.isAccepted(hand, level, worldPosition)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.not_accepted"), true);
            return;
        }
        ItemStack mat = hand.copy();
        mat.setCount(1);
        int b = Math.max(1, Math.min(buyIn, CasinoConfig.POKER_MAX_BET.get()));
        b = Math.min(b, countMaterial(player, mat));
        if (b <= 0) return;

        // Clears any leftover state before the tournament fields are set.
        toIdle();
        material = mat;
        this.buyIn = b;
        tournament = true;
        phase = Phase.REGISTER;
        setTimer(CasinoConfig.POKER_ANTE_SECONDS.get() * 40);

        for (int i = 0; i < PLAYER_SEATS; i++) {
            ServerPlayer p = playerAt(i);
            if (p != null && i != seat) {
                p.displayClientMessage(Component.translatable("msg.kirriscasino.poker_tournament_open",
                        player.getDisplayName(), b, material.getHoverName()), false);
            }
        }
        // The opener registers last, paying the buy-in like everyone else.
        joinTournament(player, seat);
    }

    /**
     * A second join is ignored; a player short of the buy-in is told the amount and not
     * registered.
     */
    private void joinTournament(ServerPlayer player, int seat) {
        Seat s = seats[seat];
        if (s.inTournament) return;
        if (countMaterial(player, material) < buyIn) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.slot_needs",
                    buyIn, material.getHoverName()), true);
            return;
        }
        takeMaterial(player, material, buyIn);
        prizePool += buyIn;
        s.resetHand();
        s.inTournament = true;
        s.stack = CasinoConfig.POKER_TOURNAMENT_CHIPS.get();
        playSound(SoundEvents.ITEM_PICKUP, 0.9f);

        int occupied = 0;
        for (int i = 0; i < PLAYER_SEATS; i++) if (seats[i].occupied()) occupied++;
        // Unlike the cash ante, the countdown is shortened only when at least two seats are
        // occupied and all of them have registered.
        if (occupied >= 2 && tournamentPlayers() >= occupied && timer > START_SOON_TICKS) {
            setTimer(START_SOON_TICKS);
        }
        setChanged();
        syncToNearby();
    }

    /**
     * With fewer than two registered, every buy-in is returned and the table goes idle, which also
     * zeroes the prize pool.
     */
    private void beginTournament() {
        if (tournamentPlayers() < 2) {
            for (int i = 0; i < PLAYER_SEATS; i++) {
                if (!seats[i].inTournament) continue;
                ServerPlayer player = playerAt(i);
                giveMaterial(player, buyIn);
                if (player != null) {
                    player.displayClientMessage(Component.translatable("msg.kirriscasino.poker_alone"), true);
                }
            }
            toIdle();
            setChanged();
            syncToNearby();
            return;
        }
        handsPlayed = 0;
        startTournamentHand();
    }

    /**
     * Only registered player seats with chips are dealt in; the house never plays a tournament
     * hand.
     */
    private void startTournamentHand() {
        for (int i = 0; i < SEATS; i++) {
            Seat s = seats[i];
            s.resetHand();
            s.inHand = i < PLAYER_SEATS && s.inTournament && s.stack > 0;
        }
        // Tournament hands have no ante; beginStreet posts blinds on the pre-flop street instead.
        ante = 0;
        dealHand();
    }

    /** Posts the small and big blinds; returns the big blind's seat (action starts after it). */
    private int postBlinds() {
        // Example: button 0 with seats 0, 2 and 4 dealt in puts the small blind on 2 and the big
        // on 4, so nextTurn starts at 0. With two players, button 0 and seat 3, seat 3 posts small
        // and 0 big. currentBet is the larger amount actually posted, which is less than the big
        // blind when both are short.
        int small = smallBlind();
        int sb = nextSeatInHand(button);
        int bb = nextSeatInHand(sb);
        if (sb < 0 || bb < 0) return button;
        postBlind(sb, small);
        postBlind(bb, small * 2);
        currentBet = Math.max(seats[sb].streetBet, seats[bb].streetBet);
        return bb;
    }

    /**
     * A stack smaller than the blind posts what it has and goes all-in.
     */
    private void postBlind(int seat, int amount) {
        Seat s = seats[seat];
        int paid = pay(seat, Math.min(amount, available(seat)));
        s.streetBet += paid;
        s.committed += paid;
        if (available(seat) <= 0) {
            s.allIn = true;
            s.lastAction = ACTION_ALL_IN;
        }
    }

    /**
     * The level is read before the counter moves, so crossing a level boundary triggers the
     * announcement. Seats with no chips or no player are eliminated.
     */
    private void afterTournamentHand() {
        int levelBefore = smallBlind();
        handsPlayed++;
        int remaining = 0;
        int lastStanding = -1;
        for (int i = 0; i < PLAYER_SEATS; i++) {
            Seat s = seats[i];
            if (!s.inTournament) continue;
            if (s.stack > 0 && s.player != null) {
                remaining++;
                lastStanding = i;
            } else {
                s.inTournament = false;
                s.stack = 0;
                ServerPlayer player = playerAt(i);
                if (player != null) {
                    player.displayClientMessage(Component.translatable(
                            "msg.kirriscasino.poker_eliminated"), false);
                }
            }
        }
        // With nobody left, lastStanding stays -1 and finishTournament drops the prize at the
        // table.
        if (remaining <= 1) {
            finishTournament(lastStanding);
            return;
        }
        if (smallBlind() != levelBefore) {
            tellSeated(Component.translatable("msg.kirriscasino.poker_blinds_up",
                    smallBlind(), smallBlind() * 2));
        }
        startTournamentHand();
        setChanged();
        syncToNearby();
    }

    /**
     * The material is copied before toIdle empties it, so the payout and the record use the right
     * item.
     */
    private void finishTournament(int winnerSeat) {
        ServerPlayer winner = winnerSeat >= 0 ? playerAt(winnerSeat) : null;
        Component name = winnerSeat >= 0 ? seatName(winnerSeat) : Component.literal("?");
        int win = prizePool;
        ItemStack mat = material.copy();
        giveStacks(winner, mat, win);
        tellSeated(Component.translatable("msg.kirriscasino.poker_tournament_win", name, win));
        CasinoRewards.recordWin(winner, "poker", mat, win);
        CasinoRewards.grant(winner, "poker_tournament");
        playSound(SoundEvents.PLAYER_LEVELUP, 0.8f);
        toIdle();
        setWinSignal(30);
        setChanged();
        syncToNearby();
    }

    private void tellSeated(Component message) {
        for (int i = 0; i < PLAYER_SEATS; i++) {
            ServerPlayer player = playerAt(i);
            if (player != null) player.displayClientMessage(message, false);
        }
    }

    /**
     * The house seat has no player name, so it uses the dealer's translated name.
     */
    private Component seatName(int seat) {
        if (seat == HOUSE) {
            return Component.translatable("entity.kirriscasino.dealer");
        }
        return Component.literal(seats[seat].name);
    }

    /**
     * The translation key ends with the hand category number taken from the score.
     */
    public static Component handName(int score) {
        return Component.translatable("poker.kirriscasino.hand_" + PokerHands.category(score));
    }

    // ---------- materials ----------

    private static int countMaterial(Player player, ItemStack material) {
        // Counts across the whole inventory, matching item and components exactly; an empty
        // template counts as 0.
        if (material.isEmpty()) return 0;
        Inventory inv = player.getInventory();
        int total = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, material)) {
                total += s.getCount();
            }
        }
        return total;
    }

    /**
     * Takes from slots in inventory order and returns how much was actually removed, which may be
     * less than asked.
     */
    private static int takeMaterial(Player player, ItemStack material, int amount) {
        Inventory inv = player.getInventory();
        int left = amount;
        for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, material)) continue;
            int take = Math.min(left, s.getCount());
            s.shrink(take);
            left -= take;
        }
        inv.setChanged();
        return amount - left;
    }

    private void giveMaterial(@Nullable ServerPlayer player, int amount) {
        giveStacks(player, material, amount);
    }

    /**
     * Splits the amount into full stacks. Example: 150 of an item stacking to 64 gives 64, 64 and
     * 22. Without a player the stacks drop at the table; with no level nothing is handed out.
     */
    private void giveStacks(@Nullable ServerPlayer player, ItemStack template, int amount) {
        if (template.isEmpty() || amount <= 0) return;
        int max = Math.max(1, template.getMaxStackSize());
        int left = amount;
        while (left > 0) {
            ItemStack stack = template.copy();
            stack.setCount(Math.min(max, left));
            left -= stack.getCount();
            if (player != null) {
                Platform.get().giveOrDrop(player, stack);
            } else if (level != null) {
                Vec3 c = tableCenter();
                Containers.dropItemStack(level, c.x, c.y, c.z, stack);
            }
        }
    }

    private void playSound(SoundEvent sound, float pitch) {
        if (level != null) {
            level.playSound(null, worldPosition, sound, SoundSource.BLOCKS, 0.6f, pitch);
        }
    }

    // ---------- drops & sync ----------

    public void dropContents() {
        // A tournament drops its prize pool. A cash round in progress drops each player's
        // committed items; IDLE and SHOWDOWN are skipped because payouts have already happened by
        // then.
        if (tournament) {
            giveStacks(null, material, prizePool);
            prizePool = 0;
            return;
        }
        if (phase == Phase.IDLE || phase == Phase.SHOWDOWN) return;
        for (int i = 0; i < PLAYER_SEATS; i++) {
            giveStacks(null, material, seats[i].committed);
            seats[i].committed = 0;
        }
    }

    /**
     * The packet is built for the given viewer.
     */
    public void syncTo(ServerPlayer player) {
        ModNetwork.sendToPlayer(S2CPokerStatePacket.of(this, player), player);
    }

    public void syncToNearby() {
        if (level == null || level.isClientSide) return;
        // A box reaching SYNC_RANGE blocks beyond the block in every direction.
        AABB range = new AABB(worldPosition).inflate(SYNC_RANGE);
        for (Player player : level.getEntitiesOfClass(Player.class, range)) {
            if (player instanceof ServerPlayer serverPlayer) {
                syncTo(serverPlayer);
            }
        }
    }

    /** Client: adopt a fresh snapshot and stamp the arrival times of newly-dealt cards. */
    public void applyView(S2CPokerStatePacket packet) {
        // A card slot gets a new timestamp only when it changes from CARD_NONE to something, so
        // re-sent cards keep their original arrival time.
        long now = level != null ? level.getGameTime() : 0L;
        S2CPokerStatePacket old = view;
        for (int i = 0; i < BOARD_SIZE; i++) {
            boolean had = old != null && old.board()[i] != CARD_NONE;
            if (packet.board()[i] != CARD_NONE && !had) cardSince[i] = now;
        }
        for (int seat = 0; seat < SEATS && seat < packet.seats().size(); seat++) {
            byte[] cards = packet.seats().get(seat).cards();
            byte[] before = old != null && seat < old.seats().size()
                    ? old.seats().get(seat).cards() : null;
            for (int card = 0; card < 2; card++) {
                boolean had = before != null && before[card] != CARD_NONE;
                if (cards[card] != CARD_NONE && !had) {
                    cardSince[BOARD_SIZE + seat * 2 + card] = now;
                }
            }
        }
        view = packet;
        viewTime = now;
    }

    @Nullable
    public S2CPokerStatePacket getView() {
        return view;
    }

    public long getViewTime() {
        return viewTime;
    }

    /** Client: game time when this board card appeared. */
    public long boardCardSince(int i) {
        // Wraps out-of-range indices instead of throwing.
        return cardSince[Math.floorMod(i, BOARD_SIZE)];
    }

    public long holeCardSince(int seat, int card) {
        // The card index is masked to 0 or 1 and the seat is wrapped, so any input stays within
        // the array.
        return cardSince[BOARD_SIZE + Math.floorMod(seat, SEATS) * 2 + (card & 1)];
    }

    // ---------- persistence ----------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // No hand state is saved, only refunds. Example for a tournament: a pool of 10 with three
        // registered seated players saves 4, 3 and 3, the remainder going to the first share. A
        // cash round saves each seated player's commitment, and the material is stored with them.
        super.saveAdditional(tag, registries);
        tag.putByte("Button", (byte) button);
        if (tournament && !material.isEmpty()) {
            int alive = tournamentPlayers();
            ListTag shares = new ListTag();
            int given = 0;
            for (int i = 0; i < PLAYER_SEATS && alive > 0; i++) {
                Seat seat = seats[i];
                if (!seat.inTournament || seat.player == null) continue;
                int share = prizePool / alive + (given == 0 ? prizePool % alive : 0);
                given++;
                CompoundTag entry = new CompoundTag();
                entry.putUUID("Player", seat.player);
                entry.putInt("Amount", share);
                shares.add(entry);
            }
            if (!shares.isEmpty()) {
                tag.put("RefundMaterial", material.save(registries));
                tag.put("Refunds", shares);
            }
        } else {
            boolean running = phase != Phase.IDLE && phase != Phase.SHOWDOWN;
            if (running && !material.isEmpty()) {
                ListTag refunds = new ListTag();
                for (int i = 0; i < PLAYER_SEATS; i++) {
                    Seat seat = seats[i];
                    if (seat.player == null || seat.committed <= 0) continue;
                    CompoundTag entry = new CompoundTag();
                    entry.putUUID("Player", seat.player);
                    entry.putInt("Amount", seat.committed);
                    refunds.add(entry);
                }
                if (!refunds.isEmpty()) {
                    tag.put("RefundMaterial", material.save(registries));
                    tag.put("Refunds", refunds);
                }
            }
        }
    }

    /**
     * Entries without a player or with a non-positive amount are skipped; payment waits for the
     * first server tick, when the level can resolve players.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Button")) button = tag.getByte("Button");
        if (tag.contains("Refunds") && tag.contains("RefundMaterial")) {
            refundMaterial = ItemStack.parseOptional(registries, tag.getCompound("RefundMaterial"));
            ListTag refunds = tag.getList("Refunds", Tag.TAG_COMPOUND);
            for (int i = 0; i < refunds.size(); i++) {
                CompoundTag entry = refunds.getCompound(i);
                if (!entry.hasUUID("Player")) continue;
                int amount = entry.getInt("Amount");
                if (amount <= 0) continue;
                refundPlayers.add(entry.getUUID("Player"));
                refundAmounts.add(amount);
            }
        }
    }

    /**
     * Players who are online get their items and a message; absent players' refunds drop at the
     * table. The lists are cleared afterwards so each refund is paid once.
     */
    private void refundAfterLoad() {
        for (int i = 0; i < refundPlayers.size(); i++) {
            ServerPlayer player = level.getPlayerByUUID(refundPlayers.get(i)) instanceof ServerPlayer p
                    ? p : null;
            giveStacks(player, refundMaterial, refundAmounts.get(i));
            if (player != null) {
                player.displayClientMessage(Component.translatable("msg.kirriscasino.poker_refund"), false);
            }
        }
        refundPlayers.clear();
        refundAmounts.clear();
        refundMaterial = ItemStack.EMPTY;
        setChanged();
    }

    /** State syncs via {@link S2CPokerStatePacket}; the block update carries nothing. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Empty because clients get table state from the packet instead of the block update.
        return new CompoundTag();
    }

    // ---------- dealer helper ----------

    private final DealerTable.Holder dealerHolder = new DealerTable.Holder();

    @Override
    public DealerTable.Holder dealerHolder() {
        return dealerHolder;
    }

    /**
     * Dealer events are handled first; anything they do not claim goes to the default handler.
     */
    @Override
    public boolean triggerEvent(int id, int data) {
        return DealerTable.handleEvent(this, this, id, data) || super.triggerEvent(id, data);
    }

    @Override
    public boolean hasDealer() {
        // False if the block here is no longer a poker table, which also guards the facing lookups
        // below.
        return getBlockState().getBlock() instanceof PokerTableBlock;
    }

    @Override
    public Vec3 dealerSpot() {
        return PokerTableBlock.dealerPosition(worldPosition,
                getBlockState().getValue(PokerTableBlock.FACING));
    }

    @Override
    public float dealerYaw() {
        return PokerTableBlock.dealerYaw(getBlockState().getValue(PokerTableBlock.FACING));
    }

    /**
     * Larger than one block so the table's rendering is not culled when only part of it is in
     * view.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition).inflate(3.5, 3.0, 3.5);
    }
}
