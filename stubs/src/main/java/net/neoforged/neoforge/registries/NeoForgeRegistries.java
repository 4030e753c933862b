// Stand-in (stubs/) for NeoForge's NeoForgeRegistries: plain, only what the mod uses.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;

/** NeoForge's own registries, listed in Minecraft's {@code BuiltInRegistries.REGISTRY}. */
public final class NeoForgeRegistries {
    /** Recipe condition codecs by id (e.g. {@code kirriscasino:crafting_enabled}), for the recipe loader. */
    public static final Registry<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS =
            new MappedRegistry<>(Keys.CONDITION_CODECS);

    static {
        Registry.register(BuiltInRegistries.REGISTRY, Keys.CONDITION_CODECS.location(), CONDITION_SERIALIZERS);
    }

    private NeoForgeRegistries() {}

    /** The registry with this key: a Minecraft built-in one or one of NeoForge's own. */
    static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
        if (registry == null) {
            throw new IllegalArgumentException("No registry " + key.location());
        }
        return registry;
    }

    public static final class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends ICondition>>> CONDITION_CODECS =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "condition_codecs"));

        private Keys() {}
    }
}
