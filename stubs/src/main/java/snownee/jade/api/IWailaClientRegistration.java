// Stand-in (stubs/) for Jade's IWailaClientRegistration: plain, only what the mod uses.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

/** Where a plugin registers its client-side providers. */
public interface IWailaClientRegistration {
    /** The provider adds tooltip lines for every block that is an instance of {@code blockClass}. */
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
