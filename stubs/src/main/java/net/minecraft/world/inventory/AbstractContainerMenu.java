// Stand-in (stubs/) for Minecraft's AbstractContainerMenu: plain, only what the mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** An open container view, by id. */
public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /** Whether the player may keep it open. */
    public abstract boolean stillValid(Player player);
}
