package com.zennotix.casino.block.entity;

import com.zennotix.casino.block.BaccaratTableBlock;
import com.zennotix.casino.block.BetGameBlock;
import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.GrandWheelBlock;
import com.zennotix.casino.economy.CasinoBank;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.entity.DealerTable;
import com.zennotix.casino.game.Baccarat;
import com.zennotix.casino.game.FortuneWheel;
import com.zennotix.casino.game.GameKind;
import com.zennotix.casino.game.HorseRace;
import com.zennotix.casino.game.SicBo;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CGameStatePacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.StackNbt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One table block runs betting rounds of any {@link GameKind}; the concrete
 * kind comes from the block.
 */
public class BetGameBlockEntity extends BlockEntity implements DealerTable, SharedTableRate.Seal {

    /**
     * A stake on one spot: the {@link ItemStack} carries both the material and
     * the amount wagered. Payouts and returns scale with {@code stack().getCount()}.
     */
    public record Stake(int spot, ItemStack stack) {}

    private final Map<UUID, List<Stake>> bets = new HashMap<>();
    private final Map<UUID, List<int[]>> lastBets = new HashMap<>();
    private int ticksLeft;
    private int[] spotTotals = new int[0];
    private int[] lastSpotTotals = new int[0];
    private int totalTicks;
    /** Precomputed outcome, hidden from clients until the reveal. */
    private int pending = -1;
    /** Outcome of the last played round; -1 before the first spin. */
    private int last = -1;
    /** Round start time (gameTime) for client animation; -1 = no round. */
    private long startTime = -1;
    /** Redstone pulse left after a round with winners (comparator). */
    private int winSignal;
    /** Ticks until auto-start after the first bet; 0 = not scheduled. */
    private int countdown;
    /** Table owner for Bank mode; null when unowned. */
    @Nullable
    private UUID owner;
    private String ownerName = "";
    /** Stale wagers are checked once, when the level is available. */
    private boolean spotsChecked;
    /** The award seed {@link SharedTableRate} draws tracked-credit payouts from; null when unseeded. */
    @Nullable
    private UUID longNightAwardSeed;

    public BetGameBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.BET_GAME_BE.get(), pos, state);
    }

    /** Authoritative: the kind can never drift away from the placed block. */
    public GameKind kind() {
        return getBlockState().getBlock() instanceof BetGameBlock g ? g.kind() : GameKind.SICBO;
    }

    @Override
    @Nullable
    public UUID longNightAwardSeed() {
        return longNightAwardSeed;
    }

    @Override
    public void longNightAwardSeed(@Nullable UUID seed) {
        this.longNightAwardSeed = seed;
    }

    /** The floor wheel is the one wheel with a house staff member beside it. */
    public boolean isGrandWheel() {
        return getBlockState().getBlock() instanceof GrandWheelBlock;
    }

    @Override
    public boolean hasDealer() {
        return kind() == GameKind.BACCARAT
                || (isGrandWheel() && hostSide() != null);
    }

    public boolean isRunning() {
        return ticksLeft > 0;
    }

    public int getTotalTicks() {
        return totalTicks;
    }

    public int getPending() {
        return pending;
    }

    public int getLast() {
        return last;
    }

    public long getStartTime() {
        return startTime;
    }

    /** Whole seconds left until the auto-start, 0 when no countdown runs. */
    public int getCountdownSeconds() {
        // Rounds up to whole seconds at 20 ticks per second: 1..20 ticks show 1, 21 shows 2, and 0
        // or below shows 0.
        return countdown <= 0 ? 0 : (countdown + 19) / 20;
    }

    /** Round progress 0..1 for client animations, -1 when no round runs. */
    public float progress(float partial) {
        if (level == null || pending < 0 || startTime < 0) return -1;
        float t = level.getGameTime() - startTime + partial;
        if (t < 0 || t >= totalTicks) return -1;
        return t / Math.max(1, totalTicks);
    }

    /** Ticks since the round resolved, -1 when none just ended. For payout animations. */
    public float sinceEnd(float partial) {
        if (level == null || startTime < 0 || pending >= 0) return -1;
        return level.getGameTime() - startTime - (float) totalTicks + partial;
    }

    public net.minecraft.world.phys.AABB getRenderBoundingBox() {
        // Reaches past the block so the wheel, chips and dealer are not culled.
        return new net.minecraft.world.phys.AABB(worldPosition)
                .inflate(2, 0, 2).expandTowards(0, 3.6, 0);
    }

    public List<Stake> getBets(Player p) {
        return List.copyOf(bets.getOrDefault(p.getUUID(), List.of()));
    }

    public int getActivePlayers() {
        int n = 0;
        for (var list : bets.values())
            if (!list.isEmpty()) n++;
        return n;
    }

    /** For analog comparators; pulses at full strength after a winning round. */
    public int getWinSignal() {
        return winSignal > 0 ? 15 : 0;
    }

    private void setWinSignal(int ticks) {
        winSignal = ticks;
        com.zennotix.casino.util.CasinoRewards.notifySignal(level,
                java.util.List.of(worldPosition, worldPosition.above()));
    }

    /** The player who owns this table's Bank mode. */
    public void setOwner(Player p) {
        owner = p.getUUID();
        ownerName = p.getGameProfile().getName();
        setChanged();
    }

    public String getOwnerName() {
        return ownerName;
    }

    @Nullable
    private CasinoBank bank() {
        return CasinoBank.of(level, worldPosition, owner, ownerName);
    }

    /** Worst case still owed on one chip kind across all open stakes. */
    private int liability(net.minecraft.world.item.ItemStack chip) {
        GameKind kind = kind();
        int owed = 0;
        for (var list : bets.values())
            for (var s : list)
                if (net.minecraft.world.item.ItemStack.isSameItemSameComponents(s.stack(), chip))
                    owed += s.stack().getCount() * kind.maxPayout(s.spot());
        // The wheel's luck bonus rides on top on winning spots: reserve it
        // too (rounded up).
        if (kind == GameKind.WHEEL)
            owed += owed * com.zennotix.casino.config.CasinoConfig.LUCK_BONUS_PERCENT.get() / 100 + 1;
        return owed;
    }

    /** Places up to {@code amount} items from the main hand on one spot. */
    public void placeBet(ServerPlayer p, int spot, int amount) {
        if (isRunning()) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.game_busy"), true);
            return;
        }
        if (amount <= 0 || !kind().isValidSpot(spot)) return;
        ItemStack hand = p.getMainHandItem();
        if (!CasinoMaterials.isAccepted(hand, level, worldPosition)) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.not_accepted"), true);
            return;
        }
        // The entry is created before the checks below, so a refused bet can leave an empty list
        // behind. getActivePlayers() and saveAdditional() skip empty lists.
        List<Stake> list = bets.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        int idx = -1;
        // Scans every entry, not just until the first match. A stake on the same spot with a
        // different item is refused before any count is changed.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).spot() == spot) {
                if (!ItemStack.isSameItemSameComponents(list.get(i).stack(), hand)) {
                    p.displayClientMessage(Component.translatable("msg.kirriscasino.mixed_spot"), true);
                    return;
                }
                idx = i;
            }
        }
        // Cap distinct wagered spots per player per table
        if (idx < 0 && list.size() >= com.zennotix.casino.config.CasinoConfig.MAX_SPOTS_PER_PLAYER.get()) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.spots_limit",
                    com.zennotix.casino.config.CasinoConfig.MAX_SPOTS_PER_PLAYER.get()), true);
            return;
        }
        int current = idx < 0 ? 0 : list.get(idx).stack().getCount();
        int space = com.zennotix.casino.config.CasinoConfig.MAX_ITEMS_PER_SPOT.get() - current;
        // Limited by the request, by what is in hand and by the room left on the spot. For
        // example, asking for 64 with 10 in hand and 40 of 48 already placed gives 8.
        int count = Math.min(Math.min(amount, hand.getCount()), space);
        if (count <= 0) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.spot_limit",
                    com.zennotix.casino.config.CasinoConfig.MAX_ITEMS_PER_SPOT.get()), true);
            return;
        }
        // Bank mode: refuse stakes the house could not cover.
        CasinoBank b = bank();
        if (b != null) {
            int owed = count * kind().maxPayout(spot);
            int worst = liability(hand) + owed;
            // Adds the luck bonus for the new stake, rounded down, even for kinds other than the
            // wheel. liability() has already reserved the bonus for the stakes already open on the
            // wheel.
            worst += owed * com.zennotix.casino.config.CasinoConfig.LUCK_BONUS_PERCENT.get() / 100;
            if (!b.covers(hand, worst)) { b.refuse(p); return; }
        }
        // Per-player wager ceiling.
        if (!com.zennotix.casino.util.CasinoLimits.allow(p, count)) return;
        // The copy keeps the hand's components, and its count becomes the spot's new total, not
        // just the items added here.
        ItemStack bet = hand.copy();
        bet.setCount(current + count);
        // The hand shrinks only after every check has passed. Any earlier return leaves the
        // inventory untouched.
        hand.shrink(count);
        if (idx >= 0) list.set(idx, new Stake(spot, bet));
        else list.add(new Stake(spot, bet));
        playChip(1.0F + spot * 0.03F);
        // The first stake on a race opens the betting countdown.
        if (kind() == GameKind.RACE && countdown <= 0)
            countdown = com.zennotix.casino.config.CasinoConfig.BETTING_SECONDS.get() * 20;
        setChanged();
        syncToNearby();
    }

    /** Pulls one spot's stake back to the player. */
    public void removeBet(ServerPlayer p, int spot) {
        if (isRunning()) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.game_busy"), true);
            return;
        }
        List<Stake> list = bets.get(p.getUUID());
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).spot() == spot) {
                ItemStack back = list.remove(i).stack().copy();
                // Returns the refunded amount to the per-player wager allowance that
                // CasinoLimits.allow charged when the bet was placed.
                com.zennotix.casino.util.CasinoLimits.refund(p, back.getCount());
                Platform.get().giveOrDrop(p, back);
                setChanged();
                syncToNearby();
                return;
            }
        }
    }

    /** Re-places the player's previous round using whatever is in their hand. */
    public void repeatBets(ServerPlayer p) {
        if (isRunning()) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.game_busy"), true);
            return;
        }
        List<int[]> last = lastBets.get(p.getUUID());
        if (last == null || last.isEmpty()) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.no_last_bet"), true);
            return;
        }
        // Iterates over a copy of the previous round's spot and amount pairs. Each placeBet call
        // applies the usual limits, so a repeat can place less than last time.
        for (int[] e : List.copyOf(last)) {
            if (p.getMainHandItem().isEmpty()) break; // stop once the hand is empty
            placeBet(p, e[0], e[1]);
        }
    }

    /** Returns the player's stakes on this table. */
    public void clearBets(ServerPlayer p) {
        if (isRunning()) {
            p.displayClientMessage(Component.translatable("msg.kirriscasino.game_busy"), true);
            return;
        }
        // Removes the player's whole entry before refunding, so a second call returns nothing.
        List<Stake> list = bets.remove(p.getUUID());
        if (list == null || list.isEmpty()) return;
        for (Stake s : list) {
            com.zennotix.casino.util.CasinoLimits.refund(p, s.stack().getCount());
            Platform.get().giveOrDrop(p, s.stack().copy());
        }
        setChanged();
        syncToNearby();
    }

    /** Server: manual start with a random outcome. */
    public void start(ServerPlayer by) {
        if (level == null || level.isClientSide()) return;
        if (isRunning()) {
            by.displayClientMessage(Component.translatable("msg.kirriscasino.game_busy"), true);
            return;
        }
        if (getActivePlayers() == 0) {
            by.displayClientMessage(Component.translatable("msg.kirriscasino.no_bets"), true);
            return;
        }
        // Seeds a separate Random from the level's random source. The outcome is fixed here and
        // stored in pending until resolve().
        startWith(kind().roll(new java.util.Random(level.getRandom().nextLong())));
    }

    /** Server: begin a round with a fixed outcome. */
    public void startWith(int outcome) {
        // Silently ignores a call while a round runs or on the client. It does not check for bets,
        // so a countdown or a caller can start an empty round.
        if (level == null || level.isClientSide() || isRunning()) return;
        pending = outcome;
        totalTicks = kind().roundTicks();
        // Clears any betting countdown so that it cannot trigger a second start after this round.
        countdown = 0;
        ticksLeft = totalTicks;
        startTime = level.getGameTime();
        level.playSound(null, worldPosition,
                kind() == GameKind.BACCARAT
                        ? SoundEvents.BOOK_PAGE_TURN : SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.BLOCKS, 0.7F, 0.8F);
        if (kind() == GameKind.BACCARAT) {
            // Dealers shuffle the shoe at the start of every round
            com.zennotix.casino.util.CasinoFx.dealerGesture(level, worldPosition,
                    com.zennotix.casino.entity.DealerEntity.Gesture.SHUFFLE, null);
        } else if (isGrandWheel()) {
            // The croupier spins the floor wheel
            com.zennotix.casino.util.CasinoFx.dealerGesture(level, worldPosition,
                    com.zennotix.casino.entity.DealerEntity.Gesture.SPIN,
                    net.minecraft.world.phys.Vec3.atCenterOf(worldPosition).add(0, 1.0, 0));
        }
        syncToClients();
        syncToNearby();
    }

    /** Refunds wagers on spots the kind no longer offers; runs once per load. */
    private void refundStaleSpots() {
        // Set before the client check so that the refund runs at most once for each loaded
        // instance, even on the client side.
        spotsChecked = true;
        if (level == null || level.isClientSide()) return;
        boolean changed = false;
        for (var entry : bets.entrySet()) {
            java.util.Iterator<Stake> it = entry.getValue().iterator();
            while (it.hasNext()) {
                Stake s = it.next();
                // Spots are checked against the current kind, so stakes saved under a different
                // table kind are refunded on load.
                if (kind().isValidSpot(s.spot())) continue;
                it.remove();
                changed = true;
                // An offline player gets their refund dropped on the table by give().
                ServerPlayer p = level.getPlayerByUUID(entry.getKey()) instanceof ServerPlayer sp
                        ? sp : null;
                give(p, s.stack(), s.stack().getCount());
                if (p != null)
                    p.displayClientMessage(Component.translatable(
                            "msg.kirriscasino.bet_refunded", s.stack().getCount()), false);
            }
        }
        if (changed) { setChanged(); syncToNearby(); }
    }

    public void serverTick() {
        if (!spotsChecked) refundStaleSpots();
        // Decrements the pulse once per tick. When it reaches zero, neighbours are notified so
        // comparators drop back to 0.
        if (winSignal > 0 && --winSignal == 0) setWinSignal(0); // notify when the pulse ends
        // Betting countdown: the round starts itself when it runs out.
        if (countdown > 0 && !isRunning()) {
            // Everyone withdrew their bets during the countdown, so the countdown is cancelled
            // instead of starting an empty round.
            if (getActivePlayers() == 0) {
                countdown = 0;
                syncToClients(); // clients drop the banner when the wait goes empty
            } else if (--countdown == 0 && level != null) {
                startWith(kind().roll(new java.util.Random(level.getRandom().nextLong())));
            } else if (countdown % 20 == 0) {
                syncToClients(); // refresh clients once a second
            }
        }
        // Baccarat dealing choreography: cards glide to the seats and flip face
        // up on this server-side schedule.
        if (kind() == GameKind.BACCARAT && ticksLeft > 0 && level != null && pending >= 0) {
            // Ticks elapsed since the round started. A tick that matches a card's deal or flip
            // time in BaccaratTimeline triggers that effect exactly once.
            int tick = totalTicks - ticksLeft;
            // Baccarat.deal is called with the pending outcome, so the server's dealing
            // choreography follows the same hand that resolve() settles.
            int[][] deal = Baccarat.deal(pending).dealOrder();
            for (int i = 0; i < deal.length; i++) {
                boolean player = deal[i][0] == 0;
                if (tick == com.zennotix.casino.game.BaccaratTimeline.dealTick(i)) {
                    com.zennotix.casino.util.CasinoFx.dealTo(level, worldPosition, baccaratSpot(player));
                    level.playSound(null, worldPosition, net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN,
                            net.minecraft.sounds.SoundSource.BLOCKS, 0.6F, 1.25F);
                } else if (tick == com.zennotix.casino.game.BaccaratTimeline.flipTick(i)) {
                    com.zennotix.casino.util.CasinoFx.dealerGesture(level, worldPosition,
                            com.zennotix.casino.entity.DealerEntity.Gesture.REVEAL, null);
                    level.playSound(null, worldPosition, net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN,
                            net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 1.7F);
                }
            }
            if (tick == com.zennotix.casino.game.BaccaratTimeline.resultTick(deal.length))
                level.playSound(null, worldPosition,
                        net.minecraft.sounds.SoundEvents.NOTE_BLOCK_CHIME.value(),
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 1.4F);
        }
        // resolve() runs on the tick the counter reaches zero, after that tick's dealing effects
        // have played.
        if (ticksLeft > 0 && --ticksLeft == 0) resolve();
    }

    private void resolve() {
        if (level == null || level.isClientSide()) return;
        // Snapshots the per-spot totals before the stakes are settled and cleared.
        lastSpotTotals = currentSpotTotals();
        GameKind kind = kind();
        int outcome = pending;
        last = outcome;
        // Clears pending so that progress() returns -1 and sinceEnd() begins counting from the end
        // of the round.
        pending = -1;
        CasinoBank bank = bank();
        boolean win = false;
        for (var entry : bets.entrySet()) {
            // The player may be offline, in which case p is null. give() then drops the items at
            // the table, and the reward calls also receive null.
            ServerPlayer p = level.getPlayerByUUID(entry.getKey()) instanceof ServerPlayer sp ? sp : null;
            int payout = 0;
            int bet = 0;
            // Counts stakes pushed back plus each winning stake with its winnings, so the push
            // headline shows returned only when nothing paid out.
            int returned = 0;
            ItemStack winChip = ItemStack.EMPTY;
            for (Stake s : entry.getValue()) {
                int n = s.stack().getCount();
                bet += n;
                // A push is checked before the payout, so a pushed stake is never sent to the
                // house.
                if (kind.isPush(s.spot(), outcome)) {
                    // Push: stake back, no deposit
                    give(p, s.stack(), n);
                    returned += n;
                    continue;
                }
                int mult = kind.payout(s.spot(), outcome);
                if (mult <= 0) {
                    // House collects: into the bank, or else into the casino safe.
                    if (bank != null) bank.deposit(level, s.stack(), n);
                    else com.zennotix.casino.economy.CasinoSafe.collect(level, worldPosition, owner, s.stack(), n);
                    continue;
                }
                int won = n * mult;
                // Wheel wins get the player's luck bonus.
                if (kind == GameKind.WHEEL)
                    won += com.zennotix.casino.util.CasinoRewards.luckBonus(p, won);
                if (bank != null) {
                    // A bank short on funds pays only what it holds. The stake itself is always
                    // returned in full.
                    int paid = bank.withdraw(s.stack(), won);
                    if (paid < won && p != null)
                        p.displayClientMessage(Component.translatable(
                                "msg.kirriscasino.bank_empty"), false);
                    won = paid;
                }
                // The stake comes back together with the winnings
                give(p, s.stack(), n + won);
                returned += n + won;
                payout += won;
                winChip = s.stack();
                com.zennotix.casino.util.CasinoRewards.recordWin(p, kind.id(), s.stack(), won);
                String adv = advancementFor(kind, s.spot());
                if (adv != null) com.zennotix.casino.util.CasinoRewards.grant(p, adv);
            }
            // Record the round's total stake and total return
            com.zennotix.casino.util.CasinoRewards.recordRound(p, kind.id(), bet, returned);
            boolean won = payout > 0;
            win |= won;
            if (won) com.zennotix.casino.util.CasinoFx.celebrate(level,
                    celebrationPoint(p), winChip, payout, bet);
            if (p != null) {
                p.displayClientMessage(resultLine(kind, outcome), false);
                // Headline: winnings; else stakes pushed back; otherwise the lose line
                p.displayClientMessage(won
                        ? Component.translatable("msg.kirriscasino.game_win", payout)
                        : (returned > 0
                                ? Component.translatable("msg.kirriscasino.game_push", returned)
                                : Component.translatable("msg.kirriscasino.game_lose")), false);
                level.playSound(null, worldPosition,
                        won ? SoundEvents.PLAYER_LEVELUP : SoundEvents.VILLAGER_NO,
                        SoundSource.BLOCKS, 0.8F, won ? 1.2F : 1.0F);
            }
        }
        // Remember this round's stakes; "repeat bet" reads this
        lastBets.clear();
        // Only spot and count are kept for a repeat, not the item, so repeating uses whatever is
        // currently in the player's hand.
        for (var e : bets.entrySet()) {
            List<int[]> copy = new ArrayList<>();
            for (Stake s : e.getValue()) copy.add(new int[]{s.spot(), s.stack().getCount()});
            if (!copy.isEmpty()) lastBets.put(e.getKey(), copy);
        }
        // Stakes are cleared only after every player has been paid and lastBets has been rebuilt.
        bets.clear();
        if (win) setWinSignal(30); // comparator pulse only after a winning round
        // Settle theater: the croupier pays out a winner, clears for losers
        if (isGrandWheel())
            com.zennotix.casino.util.CasinoFx.dealerGesture(level, worldPosition,
                    win ? com.zennotix.casino.entity.DealerEntity.Gesture.PAY
                            : com.zennotix.casino.entity.DealerEntity.Gesture.COLLECT, null);
        // Server-wide casino data ticks once per round.
        if (level.getServer() != null)
            com.zennotix.casino.data.CasinoData.get(level.getServer()).tick();
        syncToClients(); // clients leave the running state
        syncToNearby();
    }

    private static net.minecraft.network.chat.Component colored(
            net.minecraft.network.chat.Component text, int rgb) {
        return text.copy().withStyle(
                s -> s.withBold(true).withColor(net.minecraft.network.chat.TextColor.fromRgb(rgb)));
    }

    /** Kind-specific result line for chat. */
    private static net.minecraft.network.chat.Component resultLine(GameKind kind, int outcome) {
        return switch (kind) {
            case SICBO -> Component.translatable("msg.kirriscasino.result_dice",
                    colored(Component.literal(SicBo.die(outcome, 0) + " + " + SicBo.die(outcome, 1)
                            + " + " + SicBo.die(outcome, 2) + " = " + SicBo.total(outcome)),
                            0xF4ECDA));
            case BACCARAT -> {
                Baccarat.Hand h = Baccarat.deal(outcome);
                int w = h.winner();
                // Player blue / banker red / tie green
                int rgb = w == 0 ? 0x6FA8F0 : (w == 1 ? 0xF07A84 : 0x7CF29A);
                yield Component.translatable("msg.kirriscasino.result_baccarat",
                        colored(Component.translatable("game.kirriscasino.baccarat_" + w), rgb),
                        h.playerTotal() + "-" + h.bankerTotal());
            }
            case WHEEL -> {
                int spot = FortuneWheel.spotOf(outcome);
                yield Component.translatable("msg.kirriscasino.result_wheel",
                        colored(Component.literal("x" + FortuneWheel.SPOT_PAYS[spot]),
                                FortuneWheel.COLORS[spot]));
            }
            case RACE -> {
                int w = HorseRace.winner(outcome);
                int s = HorseRace.second(outcome);
                yield Component.translatable("msg.kirriscasino.result_race",
                        colored(Component.translatable("game.kirriscasino.race_horse", w + 1),
                                HorseRace.COLORS[w]),
                        colored(Component.translatable("game.kirriscasino.race_horse", s + 1),
                                HorseRace.COLORS[s]));
            }
        };
    }

    /** Where a win effect erupts: over the table, pulled partway toward the
     *  player when they are close. */
    private Vec3 celebrationPoint(@Nullable ServerPlayer p) {
        Vec3 table = Vec3.atCenterOf(worldPosition).add(0, 0.9, 0);
        // Players more than 6 blocks away (36 is the squared distance) get the effect over the
        // table. Closer players get it 35% of the way toward their chest height.
        if (p == null || p.distanceToSqr(table) > 36) return table;
        return table.lerp(p.position().add(0, 1.2, 0), 0.35);
    }

    /** Bragging-rights advancement for a striking win, or null for common ones. */
    @Nullable
    private static String advancementFor(GameKind kind, int spot) {
        return switch (kind) {
            case WHEEL -> spot == 3 ? "wheel_top" : null;
            case SICBO -> spot == 8 ? "sicbo_triple" : null;
            case BACCARAT -> (spot == 5 || spot == 6) ? "baccarat_dragon" : null;
            // Every winning race stake qualifies, whichever spot it is on.
            case RACE -> "race_longshot";                   // any winning race bet
        };
    }

    /** Hands out {@code amount} items in max-size stacks; drops them on the table when the player is offline. */
    private void give(@Nullable ServerPlayer p, ItemStack template, int amount) {
        // A stack size of at least 1 keeps the loop finite. For example, 130 items with a stack
        // size of 64 are given as 64, 64 and 2.
        int max = Math.max(1, template.getMaxStackSize());
        while (amount > 0) {
            ItemStack s = template.copy();
            s.setCount(Math.min(max, amount));
            amount -= s.getCount();
            if (p != null) Platform.get().giveOrDrop(p, s);
            else if (level != null)
                net.minecraft.world.Containers.dropItemStack(level,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 1, worldPosition.getZ() + 0.5, s);
        }
    }

    private void playChip(float pitch) {
        if (level != null)
            level.playSound(null, worldPosition, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.5F, pitch);
    }

    /** On break: open stakes fall to the ground. */
    public void dropContents(Level level, BlockPos pos) {
        // Drops at the block's corner coordinates, not its centre, and does not pass through
        // CasinoLimits.refund.
        for (var list : bets.values())
            for (Stake s : list)
                net.minecraft.world.Containers.dropItemStack(level,
                        pos.getX(), pos.getY(), pos.getZ(), s.stack().copy());
        bets.clear();
    }

    /** Where dealt baccarat cards land: the player or the banker side. */
    private Vec3 baccaratSpot(boolean player) {
        // Falls back to NORTH when the state has no FACING property.
        net.minecraft.core.Direction facing = getBlockState().hasProperty(BetGameBlock.FACING)
                ? getBlockState().getValue(BetGameBlock.FACING) : Direction.NORTH;
        Vec3 p = BlackjackTableBlock.localToWorld(worldPosition, facing,
                player ? 1.32F : -0.32F, 1.3F);
        return p.add(0, 0.85, 0); // card's resting height on the felt
    }

    /** The clear side beside the floor wheel where the host stands, or
     *  null when both sides are blocked. */
    @Nullable
    private net.minecraft.core.Direction hostSide() {
        if (level == null) return null;
        // Reads FACING without a hasProperty check, unlike the other methods. This is only reached
        // from grand wheel paths.
        net.minecraft.core.Direction f = getBlockState()
                .getValue(BetGameBlock.FACING);
        // Counter-clockwise side first, then clockwise; both blocks must be free.
        for (net.minecraft.core.Direction side : new net.minecraft.core.Direction[]{
                f.getCounterClockWise(), f.getClockWise()}) {
            // The candidate spot is two blocks to the side and one block forward. Both that block
            // and the one above it need an empty collision shape.
            BlockPos host = worldPosition.relative(side, 2).relative(f);
            if (level.getBlockState(host).getCollisionShape(level, host).isEmpty()
                    && level.getBlockState(host.above()).getCollisionShape(level, host.above()).isEmpty())
                return side;
        }
        return null;
    }

    /** Where this table's dealer should stand (server + client must agree). */
    @Override
    public net.minecraft.world.phys.Vec3 dealerSpot() {
        net.minecraft.core.Direction f = getBlockState().hasProperty(BetGameBlock.FACING)
                ? getBlockState().getValue(BetGameBlock.FACING)
                : net.minecraft.core.Direction.NORTH;
        if (getBlockState().getBlock() instanceof BaccaratTableBlock)
            return BaccaratTableBlock.dealerPosition(worldPosition, f);
        if (isGrandWheel()) {
            // Beside the floor wheel on the host side, a bit toward the front
            net.minecraft.core.Direction side = hostSide();
            // With both sides blocked, the dealer still stands on the counter-clockwise side, but
            // hasDealer() reports false.
            if (side == null) side = f.getCounterClockWise();
            net.minecraft.world.phys.Vec3 wc = net.minecraft.world.phys.Vec3.atBottomCenterOf(worldPosition);
            // 1.95 blocks to the side and 0.85 blocks forward from the wheel's bottom centre.
            return wc.add(side.getStepX() * 1.95 + f.getStepX() * 0.85, 0,
                    side.getStepZ() * 1.95 + f.getStepZ() * 0.85);
        }
        // Other tables: behind the table
        net.minecraft.world.phys.Vec3 c = net.minecraft.world.phys.Vec3.atBottomCenterOf(worldPosition);
        return c.add(-f.getStepX() * 0.95, 0, -f.getStepZ() * 0.95);
    }

    /** Sends this player's bets, the active player count and their chip value. */
    public void syncTo(ServerPlayer p) {
        ModNetwork.sendToPlayer(
                new S2CGameStatePacket(worldPosition, getBets(p), getActivePlayers(), com.zennotix.casino.economy.CasinoChips.value(p)), p);
    }

    private void syncToNearby() {
        if (level == null || level.isClientSide()) return;
        syncToClients();
        // Refresh every player within 16 blocks.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(worldPosition).inflate(16);
        // Only players within a 16-block box get their private bet state refreshed. Others rely on
        // the block update alone.
        for (Player pl : level.getEntitiesOfClass(Player.class, box))
            if (pl instanceof ServerPlayer sp) syncTo(sp);
    }

    /** Vanilla path: carries a state-only packet to viewers on chunk track. */
    private void syncToClients() {
        if (level == null || level.isClientSide()) return;
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    // ---- sync / persistence ----------------------------------------------------

    /** Live per-spot sum of everyone's stakes (server only). */
    private int[] currentSpotTotals() {
        int[] a = new int[kind().spots()];
        for (var list : bets.values())
            for (Stake s : list)
                if (s.spot() >= 0 && s.spot() < a.length)
                    a[s.spot()] += s.stack().getCount();
        return a;
    }

    /** Summed amounts currently riding on one spot, all players (client: last snapshot). */
    public int spotTotal(int spot) {
        return spot >= 0 && spot < spotTotals.length ? spotTotals[spot] : 0;
    }

    /** What each spot took in the LAST resolved round (client + server). */
    public int lastSpotTotal(int spot) {
        return spot >= 0 && spot < lastSpotTotals.length ? lastSpotTotals[spot] : 0;
    }

    /** Round/timeline fields shared by the NBT and update-packet snapshots. */
    private void writeRound(CompoundTag tag) {
        // Server snapshots carry the live sums; a client passes the
        // last-known sums through unchanged
        tag.putIntArray("Spots", level != null && !level.isClientSide() ? currentSpotTotals() : spotTotals);
        tag.putIntArray("LastSpots", lastSpotTotals);
        tag.putInt("TicksLeft", ticksLeft);
        tag.putInt("TotalTicks", totalTicks);
        tag.putInt("Pending", pending);
        tag.putInt("Last", last);
        tag.putLong("Start", startTime);
        tag.putString("OwnerName", ownerName);
        tag.putInt("Countdown", countdown);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        writeRound(tag);
        if (owner != null) tag.putUUID("Owner", owner);
        ListTag players = new ListTag();
        for (var e : bets.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            CompoundTag p = new CompoundTag();
            p.putUUID("Player", e.getKey());
            ListTag list = new ListTag();
            for (Stake s : e.getValue()) {
                CompoundTag st = new CompoundTag();
                // The spot is stored as a byte. Spot numbers above 127 would read back as negative
                // and then be refunded as stale.
                st.putByte("Spot", (byte) s.spot());
                StackNbt.write(st, "Stack", s.stack(), reg);
                list.add(st);
            }
            p.put("Stakes", list);
            players.add(p);
        }
        tag.put("PlayerBets", players);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        ticksLeft = tag.getInt("TicksLeft");
        totalTicks = tag.getInt("TotalTicks");
        // A missing tag defaults to -1 so that an old save reads as having no round, not as
        // outcome 0.
        pending = tag.contains("Pending") ? tag.getInt("Pending") : -1;
        last = tag.contains("Last") ? tag.getInt("Last") : -1;
        startTime = tag.contains("Start") ? tag.getLong("Start") : -1;
        ownerName = tag.getString("OwnerName");
        spotTotals = tag.getIntArray("Spots");
        lastSpotTotals = tag.getIntArray("LastSpots");
        countdown = tag.getInt("Countdown");
        if (tag.hasUUID("Owner")) owner = tag.getUUID("Owner");
        // Update packets leave out PlayerBets, so a client sync keeps the existing bets map
        // instead of wiping it.
        if (tag.contains("PlayerBets")) {
            bets.clear();
            ListTag players = tag.getList("PlayerBets", Tag.TAG_COMPOUND);
            for (int i = 0; i < players.size(); i++) {
                CompoundTag p = players.getCompound(i);
                if (!p.hasUUID("Player")) continue;
                List<Stake> list = new ArrayList<>();
                ListTag stakes = p.getList("Stakes", Tag.TAG_COMPOUND);
                for (int j = 0; j < stakes.size(); j++) {
                    CompoundTag st = stakes.getCompound(j);
                    ItemStack stack = StackNbt.read(st, "Stack", reg);
                    // Stacks that read back empty are dropped, and a player left with no stakes
                    // gets no entry at all.
                    if (!stack.isEmpty()) list.add(new Stake(st.getByte("Spot"), stack));
                }
                if (!list.isEmpty()) bets.put(p.getUUID("Player"), list);
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        // Stakes and owner are left out on purpose. Each player receives only their own bets
        // through S2CGameStatePacket.
        CompoundTag tag = new CompoundTag(); // bets are streamed separately per player
        writeRound(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ---- dealer ----------------------------------------------------------------

    /** Dealer state for this table (see {@link DealerTable}). */
    private final DealerTable.Holder dealerHolder = new DealerTable.Holder();

    @Override
    public DealerTable.Holder dealerHolder() { return dealerHolder; }

    @Override
    public boolean triggerEvent(int id, int data) {
        return DealerTable.handleEvent(this, this, id, data)
                || super.triggerEvent(id, data);
    }

    /** The yaw the dealer faces: the block's facing, or for the floor wheel,
     *  toward the wheel leaning along the block's facing. */
    @Override
    public float dealerYaw() {
        net.minecraft.core.Direction f = getBlockState().hasProperty(BetGameBlock.FACING)
                ? getBlockState().getValue(BetGameBlock.FACING)
                : net.minecraft.core.Direction.NORTH;
        if (!isGrandWheel()) return f.toYRot();
        // Floor wheel: blend the look toward the wheel with the facing direction.
        net.minecraft.world.phys.Vec3 spot = dealerSpot();
        net.minecraft.world.phys.Vec3 wheel = net.minecraft.world.phys.Vec3
                .atBottomCenterOf(worldPosition);
        net.minecraft.world.phys.Vec3 gaze = new net.minecraft.world.phys.Vec3(
                f.getStepX(), 0, f.getStepZ()).scale(1.2)
                .add(wheel.subtract(spot).normalize());
        // atan2(-x, z) turns the direction into Minecraft yaw degrees. For example, +z (south)
        // gives 0.
        return (float) Math.toDegrees(Math.atan2(-gaze.x, gaze.z));
    }
}
