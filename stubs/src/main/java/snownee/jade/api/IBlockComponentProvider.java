// Stand-in (stubs/) for Jade's IBlockComponentProvider: plain, only what the mod uses.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.config.IPluginConfig;

/** Adds lines to the tooltip of the block being looked at. */
public interface IBlockComponentProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);

    /** The provider's id (also its config key). */
    ResourceLocation getUid();
}
