// Stand-in (stubs/) for Minecraft's MenuProvider: plain, only what the mod uses.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Makes a container menu for a player, with the menu's title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
