// Stand-in (stubs/) for Forge's ForgeRegistries: plain, only what the mod uses.
package net.minecraftforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.crafting.conditions.ICondition;

/** Forge's registries: the vanilla ones are Minecraft's {@code BuiltInRegistries}. */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = () -> BuiltInRegistries.BLOCK;
    public static final IForgeRegistry<Item> ITEMS = () -> BuiltInRegistries.ITEM;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = () -> BuiltInRegistries.BLOCK_ENTITY_TYPE;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = () -> BuiltInRegistries.ENTITY_TYPE;

    /** Recipe condition codecs by id (e.g. {@code kirriscasino:crafting_enabled}), for the recipe loader. */
    public static final Registry<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS =
            new MappedRegistry<>(Keys.CONDITION_SERIALIZERS);

    static {
        Registry.register(BuiltInRegistries.REGISTRY, Keys.CONDITION_SERIALIZERS.location(), CONDITION_SERIALIZERS);
    }

    private ForgeRegistries() {}

    /** The registry with this key: a Minecraft built-in one or one of Forge's own. */
    static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
        if (registry == null) {
            throw new IllegalArgumentException("No registry " + key.location());
        }
        return registry;
    }

    public static final class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends ICondition>>> CONDITION_SERIALIZERS =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("forge", "condition_codecs"));

        private Keys() {}
    }
}
