// Stand-in (stubs/) for Minecraft's CustomData: plain, only what the mod uses.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** The {@code minecraft:custom_data} component: a compound tag. Equal when the tags are equal. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    public CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    /** Copies the tag in. */
    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** The tag itself (edits stick). */
    public CompoundTag getUnsafe() {
        return tag;
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomData data && tag.equals(data.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
