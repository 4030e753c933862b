// Stand-in (stubs/) for Fabric API's EntityModelLayerRegistry: plain, only what the mod uses.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Model layer definitions that mods add; the host bakes them when it builds the model set. */
public final class EntityModelLayerRegistry {
    private static final Map<ModelLayerLocation, TexturedModelDataProvider> PROVIDERS = new LinkedHashMap<>();

    private EntityModelLayerRegistry() {}

    public static void registerModelLayer(ModelLayerLocation layer, TexturedModelDataProvider provider) {
        PROVIDERS.put(layer, provider);
    }

    /** Host side: every layer registered so far. */
    public static Map<ModelLayerLocation, TexturedModelDataProvider> layers() {
        return PROVIDERS;
    }

    @FunctionalInterface
    public interface TexturedModelDataProvider {
        LayerDefinition createModelData();
    }
}
