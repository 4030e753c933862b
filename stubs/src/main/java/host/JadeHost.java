// Host example (stubs/): plays Jade's part: loads the mod's Jade plugins and builds the tooltip.
package host;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Jade's client registration, and the tooltip of the block looked at. */
final class JadeHost implements IWailaClientRegistration {
    private record Entry(IBlockComponentProvider provider, Class<? extends Block> blockClass) {}

    private final List<Entry> providers = new ArrayList<>();
    private final IPluginConfig config = new IPluginConfig() {
    };

    /** Forge and NeoForge: Jade constructs the classes marked @WailaPlugin beside the mod metadata. */
    static List<IWailaPlugin> plugins(URL metadata, String file) {
        List<IWailaPlugin> plugins = new ArrayList<>();
        for (Class<?> c : ClassScan.annotated(metadata, file, WailaPlugin.class)) {
            try {
                plugins.add((IWailaPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct Jade plugin " + c.getName(), e);
            }
        }
        return plugins;
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        providers.add(new Entry(provider, blockClass));
    }

    /** The tooltip lines of the block at {@code pos}: its name, then every matching provider's lines. */
    List<Component> tooltip(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return List.of();
        }
        ITooltip tooltip = new ITooltip();
        tooltip.add(state.getBlock().getName());
        BlockAccessor accessor = new BlockAccessor(level, pos, state);
        for (Entry e : providers) {
            if (e.blockClass().isInstance(state.getBlock())) {
                e.provider().appendTooltip(tooltip, accessor, config);
            }
        }
        return tooltip.getLines();
    }
}
