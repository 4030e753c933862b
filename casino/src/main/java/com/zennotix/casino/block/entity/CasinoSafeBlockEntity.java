/*
 * Stores a casino's collected coins in a 27-slot container and keeps running counts beside the
 * items. collect adds to today's and the all-time count, then hands the coins to deposit. deposit
 * merges them into matching stacks, fills empty slots and drops whatever still does not fit above
 * the block. A static per-level set records where loaded safes sit on the server. The load,
 * removal and un-removal hooks keep that set current, and loaded exposes it to other code. Items,
 * owner and counters are saved together and read back in load.
 */
package com.zennotix.casino.block.entity;

import com.zennotix.casino.registry.ModContent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * CASINO SAFE — a 27-slot container that pools a casino's collected coins.
 *
 * It keeps an owner and counts the coins collected TODAY and in TOTAL; TODAY starts over each game day.
 */
public class CasinoSafeBlockEntity extends BlockEntity implements Container {
    /**
     * Fixed slot count, used both for the item list and as the loop bound in deposit.
     */
    public static final int SIZE = 27;

    /**
     * Every slot starts as ItemStack.EMPTY, never null.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    @Nullable private UUID owner;
    private String ownerName = "";

    /** Game-day (dayTime / 24000) TODAY was last rolled over on. */
    private long day = -1L;
    /**
     * Only meaningful for the game day stored in day. rollDay zeroes it when the day changes.
     */
    private int today;
    /**
     * A long, unlike today, and never reset by rollDay.
     */
    private long total;

    public CasinoSafeBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.CASINO_SAFE_BE.get(), pos, state);
    }

    /**
     * The positions of the safes loaded in each server level, registered by the BE itself on load and removal.
     */
    private static final Map<Level, Set<BlockPos>> LOADED = new WeakHashMap<>();

    /**
     * Returns the live set, so callers see later additions and removals. A level with no loaded
     * safe gets an empty immutable set instead of null.
     */
    public static Set<BlockPos> loaded(Level level) {
        Set<BlockPos> s = LOADED.get(level);
        return s == null ? Set.of() : s;
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Only server levels are tracked. The position is stored in its immutable form.
        if (!level.isClientSide) LOADED.computeIfAbsent(level, k -> new HashSet<>()).add(worldPosition.immutable());
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && !level.isClientSide) {
            Set<BlockPos> s = LOADED.get(level);
            // Removes the safe's position, and leaves the level's set in place even when it
            // becomes empty.
            if (s != null) s.remove(worldPosition);
        }
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Puts the position back when a removed safe is restored, undoing the removal in setRemoved.
        if (level != null && !level.isClientSide)
            LOADED.computeIfAbsent(level, k -> new HashSet<>()).add(worldPosition.immutable());
    }

    public void setOwner(Player player) {
        this.owner = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        setChanged();
    }

    @Nullable public UUID getOwner() { return owner; }
    public String getOwnerName() { return ownerName; }

    public boolean isOwner(Player player) {
        // Passes when no owner has been set, when the UUIDs match, or when hasPermissions(2) is true for
        // the player.
        return owner == null || owner.equals(player.getUUID()) || player.hasPermissions(2);
    }

    /** Menu title: the safe's owner. */
    public Component title() {
        return Component.translatable("container.kirriscasino.casino_safe", ownerName);
    }

    /** Menu info line: TODAY / TOTAL. */
    public Component stats() {
        // Rolling over here stops the menu from showing a stale count from an earlier day. The
        // reset is not marked as changed by this path.
        rollDay();
        return Component.translatable("container.kirriscasino.casino_safe_stats", today, total);
    }

    private long currentDay() {
        // Whole days of getDayTime. For example, 50000 / 24000 gives day 2, and with no level the
        // day is always 0.
        return level == null ? 0L : level.getDayTime() / 24000L;
    }

    private void rollDay() {
        long d = currentDay();
        // Any change, forward or back, zeroes today. A day of -1 from a fresh or old save always
        // forces one reset.
        if (d != day) { day = d; today = 0; }
    }

    /** Count {@code amount} coins toward TODAY and TOTAL, then store them. */
    public void collect(ItemStack template, int amount) {
        // Zero or negative amounts change neither counter nor the contents.
        if (amount <= 0) return;
        rollDay();
        today += amount;
        total += amount;
        // The counters are updated even when part of the coins ends up dropped instead of stored.
        deposit(template, amount);
    }

    /** Put coins in the safe: top up existing stacks, then fill empty slots; the rest is dropped above it. */
    public void deposit(ItemStack template, int amount) {
        // Taken from the template's max stack size and kept at 1 or more, so each slot always
        // gains something.
        int max = Math.max(1, template.getMaxStackSize());
        int left = amount;
        for (int i = 0; i < SIZE && left > 0; i++) {
            ItemStack slot = items.get(i);
            // Only stacks matching the template item and its tags are topped up.
            if (slot.isEmpty() || !ItemStack.isSameItemSameComponents(slot, template)) continue;
            // For example, with max 64, a slot holding 60 and 10 coins to add, 4 go here and 6 are
            // left for the second pass.
            int add = Math.min(left, max - slot.getCount());
            if (add > 0) { slot.grow(add); left -= add; }
        }
        for (int i = 0; i < SIZE && left > 0; i++) {
            if (!items.get(i).isEmpty()) continue;
            // Each new stack copies the template and then sets its own count, so the caller's
            // stack is never changed.
            ItemStack s = template.copy();
            s.setCount(Math.min(max, left));
            items.set(i, s);
            left -= s.getCount();
        }
        // Called even when nothing was stored, for example for an amount of 0.
        setChanged();
        // no room left — drop the rest above the safe so the coins never just vanish
        if (left > 0 && level != null) {
            ItemStack s = template.copy();
            s.setCount(left);
            // Drops the remainder at the block's centre, 1.1 above its base.
            Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 1.1,
                    worldPosition.getZ() + 0.5, s);
        }
    }

    @Override public int getContainerSize() { return SIZE; }
    @Override public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    /**
     * The change is recorded only when something was actually removed from the slot.
     */
    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack s = ContainerHelper.removeItem(items, slot, amount);
        if (!s.isEmpty()) setChanged();
        return s;
    }
    /**
     * Unlike removeItem, this removal does not mark the block entity changed.
     */
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }
    @Override public boolean stillValid(Player player) {
        // Usable only while this block entity is still the one at its position and the player's
        // squared distance to the block centre is at most 64, i.e. within 8 blocks.
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }
    @Override public void clearContent() { items.clear(); setChanged(); }

    // --- persistence ---
    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        ContainerHelper.saveAllItems(tag, items);
        // Owner keys are written only once an owner exists. On load their absence leaves the
        // fields untouched.
        if (owner != null) { tag.putUUID("Owner", owner); tag.putString("OwnerName", ownerName); }
        tag.putLong("Day", day);
        tag.putInt("Today", today);
        tag.putLong("Total", total);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        // Slots are cleared first, so any slot missing from the tag ends up empty rather than
        // keeping old items.
        items.clear();
        ContainerHelper.loadAllItems(tag, items);
        if (tag.hasUUID("Owner")) {
            this.owner = tag.getUUID("Owner");
            this.ownerName = tag.getString("OwnerName");
        }
        // Without a Day key, day is -1, so the next rollDay zeroes today. Missing Today and Total
        // keys read as 0.
        day = tag.contains("Day") ? tag.getLong("Day") : -1L;
        today = tag.getInt("Today");
        total = tag.getLong("Total");
    }
}
