// Stand-in (stubs/) for Minecraft's Container: plain, only what the mod uses.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A fixed number of item slots. The mod implements the SRG names, so implementers provide
 * those; the Mojang names the host and the mod call reach them.
 */
public interface Container {
    int DEFAULT_DISTANCE_BUFFER = 4;

    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    ItemStack m_7407_(int slot, int amount);

    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    boolean m_6542_(Player player);

    void m_6211_();

    void setChanged();

    default int getContainerSize() {
        return m_6643_();
    }

    default boolean isEmpty() {
        return m_7983_();
    }

    default ItemStack getItem(int slot) {
        return m_8020_(slot);
    }

    default ItemStack removeItem(int slot, int amount) {
        return m_7407_(slot, amount);
    }

    default ItemStack removeItemNoUpdate(int slot) {
        return m_8016_(slot);
    }

    default void setItem(int slot, ItemStack stack) {
        m_6836_(slot, stack);
    }

    default boolean stillValid(Player player) {
        return m_6542_(player);
    }

    default void clearContent() {
        m_6211_();
    }

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }
}
