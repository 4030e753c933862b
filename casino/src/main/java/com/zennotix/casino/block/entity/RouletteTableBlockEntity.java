/*
 * Runs a shared roulette table on the server. Players stake items from their main hand on spots
 * through placeBet, removeBet and clearBets. startSpin draws a pocket from 0 to 36 and arms a
 * countdown; serverTick runs the countdown and calls resolveSpin once, which pays or collects each
 * player's bets, keeps a snapshot for the settle animation, clears the board and pulses redstone.
 * State reaches clients in two ways: block update tags carry spin data, every bet as "Shown" and
 * the settled snapshot, while S2CRouletteStatePacket gives each player within 16 blocks only their
 * own bets. The chunk save keeps spin state, owner and per-player bets, and loadAdditional reads
 * both tag shapes.
 */
package com.zennotix.casino.block.entity;

import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.RouletteTableBlock;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.economy.CasinoBank;
import com.zennotix.casino.economy.CasinoChips;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.economy.CasinoSafe;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.DealerTable;
import com.zennotix.casino.game.Bet;
import com.zennotix.casino.game.BetType;
import com.zennotix.casino.game.RouletteWheel;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CRouletteStatePacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoFx;
import com.zennotix.casino.util.CasinoLimits;
import com.zennotix.casino.util.CasinoRewards;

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
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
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

/**
 * Server-authoritative roulette state. Any number of players can bet at once; each gets their own
 * win message, and all bets are settled when the result lands.
 */
public class RouletteTableBlockEntity extends BlockEntity implements DealerTable {

    /**
     * Live bets per player UUID, on the server only. placeBet merges stakes onto an existing spot,
     * so each list it builds holds one bet per spot. The map is emptied when a round settles.
     */
    private final Map<UUID, List<Bet>> bets = new HashMap<>();
    /** All bets at the table as last received in the update tag. */
    private List<Bet> shown = List.of();

    /**
     * Counts down once per server tick. Above zero means a spin is running, and reaching zero
     * triggers resolveSpin.
     */
    private int spinTicksLeft;
    private int spinTotalTicks;
    /**
     * The pocket drawn by startSpin, held until resolveSpin reads it. It is -1 while no spin is in
     * progress.
     */
    private int pendingResult = -1;
    private int lastResult = -1;
    /**
     * Written to both tags so a client can time the wheel animation against game time.
     */
    private long spinStartGameTime = -1L;
    /** The bets, result and game time of the last settled round, for the renderer's settle animation. */
    private List<Bet> settledBets = List.of();
    private int settledResult = -1;
    private long settledAt = -1L;
    /** Redstone win-pulse countdown; while above zero this block outputs {@link #getWinSignal()}. */
    private int winSignal;

    /**
     * Null for a table without an owner; the bank and CasinoSafe lookups receive it as given.
     */
    @Nullable
    private UUID owner;
    private String ownerName = "";

    public RouletteTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.ROULETTE_TABLE_BE.get(), pos, state);
    }

    public void setOwner(Player player) {
        this.owner = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        // Marks the entity dirty so saveAdditional writes the new owner.
        setChanged();
    }

    @Nullable
    private CasinoBank bank() {
        // May return null; resolveSpin then pays wins in full without withdrawing and sends losses
        // to CasinoSafe instead of depositing them.
        return CasinoBank.of(level, worldPosition, owner, ownerName);
    }

    /** Worst single-number payout owed in `material`, counting the round's standing bets plus `added`. */
    private int liability(ItemStack material, @Nullable Bet added) {
        // Tries each of the 37 pockets and adds up what every standing bet in the same item as
        // material would pay if it won there; the worst pocket is the result. The added bet is
        // counted without the item check. Example: an existing bet paying 10 and a new one paying
        // 35 that both win on 5 make pocket 5 owe 45.
        int worst = 0;
        for (int number = 0; number < 37; number++) {
            int total = 0;
            for (List<Bet> list : bets.values()) {
                for (Bet bet : list) {
                    if (ItemStack.isSameItemSameComponents(bet.stack(), material) && bet.wins(number)) {
                        total += bet.payoutAmount();
                    }
                }
            }
            if (added != null && added.wins(number)) total += added.payoutAmount();
            worst = Math.max(worst, total);
        }
        return worst;
    }

    /** Where the dealer stands, taken from the table layout, at floor height. */
    @Override
    public Vec3 dealerSpot() {
        // The layout gives the dealer offset in table-local coordinates; localToWorld rotates it
        // by the facing, and the Y is replaced with the block's own Y.
        Direction facing = getBlockState().getValue(RouletteTableBlock.FACING);
        RouletteTableBlock.Layout layout = RouletteTableBlock.layout(getBlockState());
        Vec3 base = BlackjackTableBlock.localToWorld(worldPosition, facing, layout.dealerX, layout.dealerZ);
        return new Vec3(base.x, worldPosition.getY(), base.z);
    }

    // ---- client-visible state ----------------------------------------------------------------

    public boolean isSpinning() {
        return spinTicksLeft > 0;
    }

    public int getSpinTotalTicks() {
        return spinTotalTicks;
    }

    public int getPendingResult() {
        return pendingResult;
    }

    public int getLastResult() {
        return lastResult;
    }

    /** Game time the last spin started (-1 if none yet). */
    public long getSpinStartGameTime() {
        return spinStartGameTime;
    }

    /** Game time the last round was settled (-1 if none yet). */
    public long settledAt() {
        return settledAt;
    }

    /** Every bet the last settled round paid or took. */
    public List<Bet> settledBets() {
        return settledBets;
    }

    /** The number the last settled round landed on. */
    public int settledResult() {
        return settledResult;
    }

    /** A player's own marked bets (the state packet syncs only the caller's). */
    public List<Bet> getBets(Player player) {
        // Returns a copy, so callers cannot change the server's list.
        return List.copyOf(bets.getOrDefault(player.getUUID(), List.of()));
    }

    /** Players with at least one bet on the table. */
    public int getActivePlayers() {
        int active = 0;
        // Lists emptied by removeBet stay in the map but are not counted here.
        for (List<Bet> list : bets.values()) if (!list.isEmpty()) active++;
        return active;
    }

    /** 0 = dark, 15 = a win was just paid out. */
    public int getWinSignal() {
        return winSignal > 0 ? 15 : 0;
    }

    /** Set the win pulse and tell the neighbours of every part of the table that the signal changed. */
    private void setWinSignal(int ticks) {
        // The counter is stored even when the block is no longer a roulette table; only the
        // neighbour update is skipped.
        this.winSignal = ticks;
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof RouletteTableBlock)) return;
        List<BlockPos> cells = new ArrayList<>();
        // Collects every layout part's position so neighbours of the whole multi-block table see
        // the change, not just the anchor block.
        for (int part = 0; part < RouletteTableBlock.layout(state).parts(); part++) {
            cells.add(RouletteTableBlock.partPos(worldPosition, state, part));
        }
        CasinoRewards.notifySignal(level, cells);
    }

    public void serverTick() {
        // The pulse countdown runs before the spin check, so it ends even when no spin is running.
        // After setWinSignal(30) the table outputs 15 for 30 ticks, then neighbours are told it
        // went dark.
        if (winSignal > 0 && --winSignal == 0) setWinSignal(0);
        if (spinTicksLeft <= 0) return;
        spinTicksLeft--;
        // The early return above keeps resolveSpin from running more than once per spin.
        if (spinTicksLeft == 0) resolveSpin();
    }

    // ---- betting -----------------------------------------------------------------------------

    /** The player's currently selected chip value. */
    public int chipValue(Player player) {
        return CasinoChips.value(player);
    }

    public void cycleChip(ServerPlayer player) {
        CasinoChips.cycle(player);
    }

    public List<Bet> getShown() {
        return shown;
    }

    /** Place {@code requested} items on a case. */
    public void placeBet(ServerPlayer player, BetType type, int value, int requested) {
        if (isSpinning()) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.spinning"), true);
            return;
        }
        // Non-positive amounts and invalid values for the bet type are dropped without a message.
        if (requested <= 0 || !type.isValidValue(value)) return;

        ItemStack hand = player.getMainHandItem();
        if (!CasinoMaterials.isAccepted(hand, level, worldPosition)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.not_accepted"), true);
            return;
        }
        // The list is created even if a later check refuses the bet; saveAdditional and
        // getActivePlayers ignore empty lists.
        List<Bet> playerBets = bets.computeIfAbsent(player.getUUID(), k -> new ArrayList<>());
        int existingIndex = -1;
        // A spot holds one kind of item; a stake of a different item or components onto an
        // occupied spot is refused.
        for (int i = 0; i < playerBets.size(); i++) {
            Bet bet = playerBets.get(i);
            if (bet.sameSpot(type, value)) {
                if (!ItemStack.isSameItemSameComponents(bet.stack(), hand)) {
                    player.displayClientMessage(Component.translatable("msg.kirriscasino.mixed_spot"), true);
                    return;
                }
                existingIndex = i;
            }
        }
        // A new spot is only allowed within the per-player spot cap; adding onto an existing spot is not capped here.
        if (existingIndex < 0
                && playerBets.size() >= CasinoConfig.MAX_SPOTS_PER_PLAYER.get()) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.spots_limit",
                    CasinoConfig.MAX_SPOTS_PER_PLAYER.get()), true);
            return;
        }
        int onSpot = existingIndex < 0 ? 0 : playerBets.get(existingIndex).amount();
        // Example: with a cap of 64 and 50 already on the spot, room is 14.
        int room = CasinoConfig.MAX_ITEMS_PER_SPOT.get() - onSpot;
        if (room <= 0) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.spot_limit",
                    CasinoConfig.MAX_ITEMS_PER_SPOT.get()), true);
            return;
        }

        // Example: requesting 20 with 32 in hand and room 14 places 14.
        int toPlace = Math.min(Math.min(requested, hand.getCount()), room);
        if (toPlace <= 0) return;
        ItemStack wagered = hand.copy();
        wagered.setCount(toPlace);

        CasinoBank bank = bank();
        // The liability counts the standing bet and the new one separately, so a merged spot is
        // checked at its combined size. The whole board can win on one pocket, so the bank must
        // cover that worst pocket.
        if (bank != null && !bank.covers(hand, liability(hand, new Bet(type, value, wagered)))) {
            bank.refuse(player); // the whole board pays at the same time - never risk more than the bank holds
            return;
        }
        if (!CasinoLimits.allow(player, toPlace)) return; // player wager limits

        // The hand only shrinks after every check has passed, so a refused bet takes nothing from
        // the player.
        hand.shrink(toPlace); // reserve the real stack
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.5f, 1f + level.getRandom().nextFloat() * 0.3f);
        }
        if (existingIndex >= 0) {
            // Merging keeps the existing bet's item and replaces only its amount.
            playerBets.set(existingIndex, playerBets.get(existingIndex).withAmount(onSpot + toPlace));
        } else {
            playerBets.add(new Bet(type, value, wagered));
        }

        setChanged();
        // Both syncs are needed: the packet updates each nearby player's own bet list, and the
        // block update refreshes "Shown" for every client.
        syncToNearby();
        syncToClients();
    }

    /** Remove this player's bet on one case entirely, returning the whole stake. */
    public void removeBet(ServerPlayer player, BetType type, int value) {
        if (isSpinning()) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.spinning"), true);
            return;
        }
        List<Bet> playerBets = bets.get(player.getUUID());
        if (playerBets == null) return;
        for (int i = 0; i < playerBets.size(); i++) {
            if (playerBets.get(i).sameSpot(type, value)) {
                // The emptied list stays in the map; the wager-limit tally is refunded before the
                // stake goes back.
                Bet removed = playerBets.remove(i);
                CasinoLimits.refund(player, removed.amount());
                giveOrDrop(player, removed.stack().copy());
                setChanged();
                syncToNearby();
                syncToClients();
                return;
            }
        }
    }

    /** Clear this player's whole bet layout. */
    public void clearBets(ServerPlayer player) {
        if (isSpinning()) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.spinning"), true);
            return;
        }
        // Removing the entry and refunding each bet returns every stake this player had on the
        // table.
        List<Bet> playerBets = bets.remove(player.getUUID());
        if (playerBets == null || playerBets.isEmpty()) return;
        for (Bet bet : playerBets) {
            CasinoLimits.refund(player, bet.amount());
            giveOrDrop(player, bet.stack().copy());
        }
        setChanged();
        syncToNearby();
        syncToClients();
    }

    // ---- the spin ----------------------------------------------------------------------------

    /** Pick the result and roll the ball. */
    public void startSpin(ServerPlayer player) {
        // Spins happen only on the server, where the result is drawn and settled.
        if (level == null || level.isClientSide) return;
        if (isSpinning()) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.spinning"), true);
            return;
        }
        if (getActivePlayers() == 0) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.no_bets"), true);
            return;
        }

        // Draws a number from 0 to 36, the same range liability checks.
        pendingResult = level.getRandom().nextInt(37);
        spinTotalTicks = CasinoConfig.SPIN_DURATION_TICKS.get();
        spinTicksLeft = spinTotalTicks;
        // The total and the start time let clients scale the wheel animation.
        spinStartGameTime = level.getGameTime();
        level.playSound(null, worldPosition, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.7f, 0.8f);
        CasinoFx.dealerGesture(level, worldPosition, DealerEntity.Gesture.SPIN, null);
        syncToClients();
        syncToNearby();
    }

    private void resolveSpin() {
        if (level == null || level.isClientSide) return;
        int result = pendingResult;
        lastResult = result;
        pendingResult = -1;
        boolean anyWin = false;
        CasinoBank bank = bank();
        for (Map.Entry<UUID, List<Bet>> entry : bets.entrySet()) {
            // A player who is offline gives null here; giveOrDrop then drops their returns at the
            // table.
            Player player = level.getPlayerByUUID(entry.getKey());
            ServerPlayer serverPlayer = player instanceof ServerPlayer sp ? sp : null;
            int won = 0;
            int staked = 0;
            int returned = 0;
            ItemStack shown = ItemStack.EMPTY;
            for (Bet bet : entry.getValue()) {
                staked += bet.amount();
                if (bet.wins(result)) {
                    // The stake is returned first, then the prize is paid on top of it.
                    giveOrDrop(serverPlayer, bet.stack().copy()); // returned stake
                    int prize = bet.payoutAmount();
                    if (bank != null) { // the bank funds the win - it must already be in the bag
                        // With a bank, the prize is limited to what the bank can hand out, and the
                        // player is told when it falls short.
                        int paid = bank.withdraw(bet.stack(), prize);
                        if (paid < prize && serverPlayer != null) serverPlayer.displayClientMessage(Component.translatable("msg.kirriscasino.bank_empty"), false);
                        prize = paid;
                    }
                    // Pays the prize as stacks of at most the item's maximum stack size.
                    for (ItemStack piece : split(bet.stack(), prize)) giveOrDrop(serverPlayer, piece);
                    won += prize;
                    // returned counts stake plus prize, so recordRound sees the round's net
                    // result.
                    returned += bet.amount() + prize;
                    // The last winning bet's item decides what the celebration particles show.
                    shown = bet.stack();
                    CasinoRewards.recordWin(serverPlayer, "roulette", bet.stack(), prize);
                    if (bet.type() == BetType.STRAIGHT) CasinoRewards.grant(serverPlayer, result == 0 ? "roulette_zero" : "roulette_straight");
                } else if (bank != null) {
                    // A losing stake goes to the bank as material when there is one, otherwise to
                    // CasinoSafe for the owner.
                    bank.deposit(level, bet.stack().copy()); // loss becomes bank material
                } else {
                    CasinoSafe.collect(level, worldPosition, owner, bet.stack(), bet.amount());
                }
            }
            CasinoRewards.recordRound(serverPlayer, "roulette", staked, returned);
            if (won > 0) { // pop the payout particles any bystander can see
                Vec3 at = tableCenter().add(0, 0.3, 0);
                // When the winner is within 7 blocks (49 is 7 squared), the particles move 40% of
                // the way toward their chest height.
                if (serverPlayer != null && serverPlayer.distanceToSqr(at) < 49) at = at.lerp(serverPlayer.position().add(0, 1.2, 0), 0.4);
                CasinoFx.celebrate(level, at, shown, won, staked);
            }
            anyWin |= won > 0;
            if (serverPlayer != null) {
                Component num = coloredNumber(result);
                serverPlayer.displayClientMessage(won > 0
                        ? Component.translatable("msg.kirriscasino.win", num, won)
                        : Component.translatable("msg.kirriscasino.lose", num), false);
                level.playSound(null, worldPosition, won > 0 ? SoundEvents.PLAYER_LEVELUP : SoundEvents.VILLAGER_NO,
                        SoundSource.BLOCKS, 0.8f, won > 0 ? 1.2f : 1.0f);
            }
        }
        // Every bet is copied out before the map is cleared so the renderer can animate chips
        // being paid or taken.
        List<Bet> settled = new ArrayList<>();
        for (List<Bet> list : bets.values()) settled.addAll(list);
        settledBets = List.copyOf(settled);
        settledResult = result;
        settledAt = level.getGameTime();
        bets.clear();
        // Starts the 30-tick comparator pulse that serverTick counts down.
        if (anyWin) setWinSignal(30); // comparator pulse: someone won, the table signals it
        syncToClients();
        syncToNearby();
    }

    /** The result number in its pocket colour (green / red / light grey) for chat. */
    public static Component coloredNumber(int result) {
        // Zero is green, red pockets per RouletteWheel.isRed are red, and all others light grey.
        int color = result == 0 ? 0x3FD46A : (RouletteWheel.isRed(result) ? 0xFF4A4A : 0xC8C8C8);
        return Component.literal(String.valueOf(result))
                .withStyle(s -> s.withBold(true).withColor(TextColor.fromRgb(color)));
    }

    private static List<ItemStack> split(ItemStack template, int amount) {
        List<ItemStack> stacks = new ArrayList<>();
        // A minimum of one keeps the loop ending even if the item reports a zero stack size.
        // Example: amount 150 with a maximum of 64 gives 64, 64 and 22; amount 0 gives an empty
        // list.
        int max = Math.max(1, template.getMaxStackSize());
        while (amount > 0) {
            ItemStack piece = template.copy();
            piece.setCount(Math.min(max, amount));
            stacks.add(piece);
            amount -= piece.getCount();
        }
        return stacks;
    }

    /** Gives the stack to the player; with no player online, drops it at the table. */
    private void giveOrDrop(@Nullable ServerPlayer player, ItemStack stack) {
        // Empty stacks are skipped; with no player and no level, the stack is not placed anywhere.
        if (stack.isEmpty()) return;
        if (player != null) Platform.get().giveOrDrop(player, stack);
        else if (level != null) {
            Vec3 center = tableCenter();
            Containers.dropItemStack(level, center.x, center.y, center.z, stack);
        }
    }

    /** The wheel's position in world space, just above the felt — where effects and drops anchor. */
    public Vec3 tableCenter() {
        // Falls back to the block centre when the state is not a roulette table, since the layout
        // offsets are unavailable.
        BlockState state = getBlockState();
        if (state.getBlock() instanceof RouletteTableBlock block) {
            Vec3 wheel = BlackjackTableBlock.localToWorld(worldPosition,
                    state.getValue(RouletteTableBlock.FACING), block.layout().wheelX, block.layout().wheelZ);
            return new Vec3(wheel.x, worldPosition.getY() + 0.85, wheel.z);
        }
        return Vec3.atCenterOf(worldPosition);
    }

    // ---- sync / persistence ------------------------------------------------------------------

    public void syncTo(ServerPlayer player) {
        // The packet carries only this player's bets, plus the last result, the count of players
        // with bets and this player's chip value.
        ModNetwork.sendToPlayer(new S2CRouletteStatePacket(worldPosition, getBets(player), lastResult, getActivePlayers(), chipValue(player)), player);
    }

    private void syncToNearby() {
        if (level == null || level.isClientSide) return;
        // Players within 16 blocks of the table in each direction get the per-player packet.
        AABB range = new AABB(worldPosition).inflate(16);
        for (Player player : level.getEntitiesOfClass(Player.class, range)) {
            if (player instanceof ServerPlayer sp) syncTo(sp);
        }
    }

    private void syncToClients() {
        if (level == null || level.isClientSide) return;
        setChanged();
        // With UPDATE_CLIENTS, clients receive getUpdatePacket, whose data comes from
        // getUpdateTag.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Drops every stake as a copy at the given position; clearing afterwards means a second call
     * drops nothing.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (List<Bet> list : bets.values()) {
            for (Bet bet : list) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), bet.stack().copy());
        }
        bets.clear();
    }

    // Spin state shared by the chunk save and the client update tag.
    private void writeSpinData(CompoundTag tag) {
        // Shared by saveAdditional and getUpdateTag so the chunk save and clients read the same
        // keys.
        tag.putInt("SpinTicksLeft", spinTicksLeft);
        tag.putInt("SpinTotalTicks", spinTotalTicks);
        tag.putInt("PendingResult", pendingResult);
        tag.putInt("LastResult", lastResult);
        tag.putLong("SpinStart", spinStartGameTime);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Players with empty lists are skipped. "Shown" and "Settled" are not written here, so the
        // settle snapshot is not restored from a chunk save.
        super.saveAdditional(tag, registries);
        writeSpinData(tag);
        if (owner != null) {
            tag.putUUID("Owner", owner);
            tag.putString("OwnerName", ownerName);
        }
        ListTag betList = new ListTag();
        for (Map.Entry<UUID, List<Bet>> entry : bets.entrySet()) {
            if (entry.getValue().isEmpty()) continue;
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("Player", entry.getKey());
            ListTag inner = new ListTag();
            for (Bet bet : entry.getValue()) inner.add(bet.save(registries));
            playerTag.put("Bets", inner);
            betList.add(playerTag);
        }
        tag.put("PlayerBets", betList);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Handles both the chunk save and client update tags. Missing spin keys read as 0, except
        // PendingResult and LastResult, which default to -1.
        spinTicksLeft = tag.getInt("SpinTicksLeft");
        spinTotalTicks = tag.getInt("SpinTotalTicks");
        pendingResult = tag.contains("PendingResult") ? tag.getInt("PendingResult") : -1;
        lastResult = tag.contains("LastResult") ? tag.getInt("LastResult") : -1;
        spinStartGameTime = tag.getLong("SpinStart");
        // The owner is kept as it was when the tag has none.
        if (tag.hasUUID("Owner")) {
            owner = tag.getUUID("Owner");
            ownerName = tag.getString("OwnerName");
        }
        // "Shown" appears only in update tags, so this fills the client-side list of every bet at
        // the table.
        if (tag.contains("Shown")) {
            List<Bet> parsed = new ArrayList<>();
            ListTag shownList = tag.getList("Shown", Tag.TAG_COMPOUND);
            for (int i = 0; i < shownList.size(); i++) {
                Bet bet = Bet.load(shownList.getCompound(i), registries);
                if (bet != null) parsed.add(bet);
            }
            shown = List.copyOf(parsed);
        }
        // "Settled" is likewise sent only in update tags, for the settle animation.
        if (tag.contains("Settled")) {
            List<Bet> parsed = new ArrayList<>();
            ListTag settledList = tag.getList("Settled", Tag.TAG_COMPOUND);
            for (int i = 0; i < settledList.size(); i++) {
                Bet bet = Bet.load(settledList.getCompound(i), registries);
                if (bet != null) parsed.add(bet);
            }
            settledBets = List.copyOf(parsed);
            settledResult = tag.getInt("SettledResult");
            settledAt = tag.getLong("SettledAt");
        }
        // "PlayerBets" appears only in the chunk save, so the live bet map is rebuilt only from
        // disk.
        if (tag.contains("PlayerBets")) {
            bets.clear();
            ListTag betList = tag.getList("PlayerBets", Tag.TAG_COMPOUND);
            for (int i = 0; i < betList.size(); i++) {
                CompoundTag playerTag = betList.getCompound(i);
                // Entries without a player UUID are skipped, and bets that fail to load are
                // dropped.
                if (!playerTag.hasUUID("Player")) continue;
                List<Bet> parsed = new ArrayList<>();
                ListTag inner = playerTag.getList("Bets", Tag.TAG_COMPOUND);
                for (int j = 0; j < inner.size(); j++) {
                    Bet bet = Bet.load(inner.getCompound(j), registries);
                    if (bet != null) parsed.add(bet);
                }
                // Players whose bets all failed to load get no entry.
                if (!parsed.isEmpty()) bets.put(playerTag.getUUID("Player"), parsed);
            }
        }
    }

    /** The owner's name, or empty when the table has no owner. */
    public String getOwnerName() {
        return owner == null ? "" : ownerName;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Every player's bets are flattened into "Shown", so clients see all chips without knowing
        // whose they are; the per-player map stays on the server.
        CompoundTag tag = new CompoundTag();
        writeSpinData(tag);
        if (owner != null) {
            tag.putUUID("Owner", owner);
            tag.putString("OwnerName", ownerName);
        }
        ListTag shownList = new ListTag();
        for (List<Bet> list : bets.values()) for (Bet bet : list) shownList.add(bet.save(registries));
        tag.put("Shown", shownList);
        ListTag settledList = new ListTag();
        for (Bet bet : settledBets) settledList.add(bet.save(registries));
        tag.put("Settled", settledList);
        // The settled result and time are sent even before any round, as -1, so clients can tell
        // no settle has happened.
        tag.putInt("SettledResult", settledResult);
        tag.putLong("SettledAt", settledAt);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private final DealerTable.Holder dealerHolder = new DealerTable.Holder();

    @Override public DealerTable.Holder dealerHolder() { return dealerHolder; }
    /**
     * The dealer's handler gets the event first; only events it does not claim fall through to the
     * base class.
     */
    @Override public boolean triggerEvent(int id, int param) { return DealerTable.handleEvent(this, this, id, param) || super.triggerEvent(id, param); }

    @Override
    public boolean hasDealer() {
        // Only layouts that declare a dealer get one.
        return getBlockState().getBlock() instanceof RouletteTableBlock block && block.layout().dealer;
    }

    @Override
    public float dealerYaw() {
        return BlackjackTableBlock.dealerYaw(getBlockState().getValue(RouletteTableBlock.FACING));
    }

    public AABB getRenderBoundingBox() {
        // Extends 3.5 blocks sideways and 3 vertically so the whole table and wheel stay rendered
        // while the anchor block is off screen.
        return new AABB(worldPosition).inflate(3.5, 3.0, 3.5);
    }
}
