package com.zennotix.casino.util;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Full ItemStack NBT round-trip, keeping custom names, enchantments and other components. */
public final class StackNbt {
    private StackNbt() {
    }

    /** Write {@code stack} under {@code key} in {@code tag} as a single item, with the count stored
     *  separately under {@code key + "Count"}. */
    public static void write(CompoundTag tag, String key, ItemStack stack, HolderLookup.Provider lookup) {
        // An empty stack writes nothing, so read returns EMPTY for it.
        if (stack.isEmpty()) {
            return;
        }
        // Saved with count 1 so the true count, kept separately, is not limited by the item's max
        // stack size.
        ItemStack copy = stack.copy();
        copy.setCount(1);
        tag.put(key, copy.save(lookup));
        tag.putInt(key + "Count", stack.getCount());
    }

    /** Restore a stack written by {@link #write}, or {@link ItemStack#EMPTY} when absent or
     *  unparseable. */
    public static ItemStack read(CompoundTag tag, String key, HolderLookup.Provider lookup) {
        if (!tag.contains(key)) {
            return ItemStack.EMPTY;
        }
        // A tag that cannot be parsed yields an empty stack and becomes EMPTY.
        ItemStack stack = ItemStack.parseOptional(lookup, tag.getCompound(key));
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // A missing or zero count falls back to 1.
        stack.setCount(Math.max(1, tag.getInt(key + "Count")));
        return stack;
    }
}
