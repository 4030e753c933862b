// Stand-in (stubs/) for Minecraft's ItemLike: plain, only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item: an item or a block. */
public interface ItemLike {
    Item asItem();
}
