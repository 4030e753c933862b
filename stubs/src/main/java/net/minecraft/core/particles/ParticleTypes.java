// Stand-in (stubs/) for Minecraft's ParticleTypes: plain, only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla particle types the mod spawns, registered under their {@code minecraft:} ids.
 */
public final class ParticleTypes {
    /**
     * Only these eleven vanilla particle types are registered. Any other minecraft: particle id
     * gives null from the registry here, while Minecraft has an entry for it.
     */
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false));
    public static final SimpleParticleType FALLING_WATER = simple("falling_water");
    public static final SimpleParticleType FIREWORK = simple("firework");
    public static final SimpleParticleType GLOW = simple("glow");
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false));
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SPLASH = simple("splash");
    public static final SimpleParticleType TOTEM_OF_UNDYING = simple("totem_of_undying");

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String id) {
        return register(id, new SimpleParticleType(false));
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }
}
