// Stand-in (stubs/) for Fabric API's FabricItemGroup: plain, only what the mod uses.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.world.item.CreativeModeTab;

/** Creative tab builder for mods. */
public final class FabricItemGroup {
    private FabricItemGroup() {}

    public static CreativeModeTab.Builder builder() {
        return CreativeModeTab.builder();
    }
}
