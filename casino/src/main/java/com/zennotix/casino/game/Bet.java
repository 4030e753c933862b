/*
 * Records one chip bet as a spot kind and value plus the chip stack whose count is the amount. Win
 * checks and payout multipliers come from BetType. save/load round-trip through NBT, and
 * write/read go through a network buffer. Both loaders return null instead of a Bet when the type
 * id, the value, the stack or the count fails validation.
 */
package com.zennotix.casino.game;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * One chip bet on the layout. {@code stack} keeps every feature of the real chip
 * (custom model data, name, rarity) and its count carries the amount.
 */
public record Bet(BetType type, int value, ItemStack stack) {

    public boolean wins(int number) {
        return type.wins(number, value);
    }

    public int amount() {
        return stack.getCount();
    }

    /**
     * Net winnings only, the stake not included: 3 chips on STRAIGHT give 3 * 35 = 105.
     */
    public int payoutAmount() {
        return stack.getCount() * type.payout();
    }

    /** True when this bet sits on the given spot. */
    public boolean sameSpot(BetType otherType, int otherValue) {
        return type == otherType && value == otherValue;
    }

    /**
     * Works on a copy, so this bet's own stack keeps its count.
     */
    public Bet withAmount(int amount) {
        final ItemStack copy = stack.copy();
        copy.setCount(amount);
        return new Bet(type, value, copy);
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        final CompoundTag tag = new CompoundTag();
        tag.putByte("Type", (byte) type.ordinal());
        // Stored as a single byte; the largest value of any kind (SPLIT, 59) fits.
        tag.putByte("Value", (byte) value);
        // The stack is saved with a count of 1, and the real count goes separately under "Count".
        final ItemStack base = stack.copy();
        base.setCount(1);
        tag.put("Stack", base.save(registries));
        tag.putInt("Count", stack.getCount());
        return tag;
    }

    public static Bet load(CompoundTag tag, HolderLookup.Provider registries) {
        final BetType type = BetType.byId(tag.getByte("Type"));
        if (type == null) return null;
        final int value = tag.getByte("Value");
        if (!type.isValidValue(value)) return null;
        final ItemStack stack = ItemStack.parseOptional(registries, tag.getCompound("Stack"));
        if (stack.isEmpty()) return null;
        // A missing or zero "Count" comes back as 1.
        stack.setCount(Math.max(1, tag.getInt("Count")));
        return new Bet(type, value, stack);
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(type.ordinal());
        buf.writeByte(value);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        // The decoded stack already carries a count, but read replaces it with this varint.
        buf.writeVarInt(stack.getCount());
    }

    public static Bet read(RegistryFriendlyByteBuf buf) {
        final BetType type = BetType.byId(buf.readByte());
        final int value = buf.readByte();
        final ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        final int count = buf.readVarInt();
        // Every field is read before the check, so the buffer stays aligned even when the bet is
        // rejected.
        if (type == null || !type.isValidValue(value) || stack.isEmpty() || count <= 0) return null;
        stack.setCount(count);
        return new Bet(type, value, stack);
    }
}
