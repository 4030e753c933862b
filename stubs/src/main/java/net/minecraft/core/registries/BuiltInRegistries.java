// Stand-in (stubs/) for Minecraft's BuiltInRegistries: plain, only what the mod uses.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The game's static registries. Each one loads the class holding its vanilla entries on its first
 * read (see {@link MappedRegistry}), so no static-initialiser cycle arises here.
 */
public final class BuiltInRegistries {
    /** Every registry below, by its id (e.g. {@code minecraft:item}); loaders find registries here. */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));

    public static final DefaultedRegistry<Block> BLOCK = add(Registries.BLOCK,
            new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK, "net.minecraft.world.level.block.Blocks"));
    public static final DefaultedRegistry<Item> ITEM = add(Registries.ITEM,
            new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM, "net.minecraft.world.item.Items"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE,
            new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE, "net.minecraft.world.level.block.entity.BlockEntityType"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE,
            new MappedRegistry<>(Registries.ENTITY_TYPE, "net.minecraft.world.entity.EntityType"));
    /**
     * No vanilla entry class is named, so this registry starts empty. In Minecraft the vanilla
     * creative tabs are registered in it.
     */
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB,
            new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT,
            new MappedRegistry<>(Registries.SOUND_EVENT, "net.minecraft.sounds.SoundEvents"));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(Registries.PARTICLE_TYPE,
            new MappedRegistry<>(Registries.PARTICLE_TYPE, "net.minecraft.core.particles.ParticleTypes"));
    public static final Registry<MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT,
            new MappedRegistry<>(Registries.MOB_EFFECT, "net.minecraft.world.effect.MobEffects"));

    private BuiltInRegistries() {
    }

    /**
     * Registration stays open in this stub for as long as the program runs. Minecraft freezes its
     * built-in registries after bootstrap, and any later add throws.
     */
    private static <T, R extends Registry<T>> R add(ResourceKey<Registry<T>> key, R registry) {
        REGISTRY.register(key.location(), registry);
        return registry;
    }
}
