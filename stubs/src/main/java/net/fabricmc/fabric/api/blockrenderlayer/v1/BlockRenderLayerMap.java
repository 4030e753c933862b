// Stand-in (stubs/) for Fabric API's BlockRenderLayerMap: plain, only what the mod uses.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.Block;

/** Which render layer a block is drawn in (kept only; the stand-in draws nothing). */
public final class BlockRenderLayerMap {
    public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();

    private final Map<Block, RenderType> layers = new HashMap<>();

    private BlockRenderLayerMap() {}

    public void putBlock(Block block, RenderType layer) {
        layers.put(block, layer);
    }
}
