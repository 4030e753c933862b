// Stand-in (stubs/) for Minecraft's ParticleTypes: plain, only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla particle types the mod spawns, registered under their {@code minecraft:} ids. The
 * SRG names' Mojang twins are judged from their call sites (fountain water, chandelier flames).
 */
public final class ParticleTypes {
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false));
    public static final SimpleParticleType FALLING_WATER = simple("falling_water");
    /** SRG twin of {@link #FALLING_WATER}. */
    public static final SimpleParticleType f_123804_ = FALLING_WATER;
    public static final SimpleParticleType FIREWORK = simple("firework");
    public static final SimpleParticleType GLOW = simple("glow");
    /** SRG twin of {@link #GLOW}. */
    public static final SimpleParticleType f_175830_ = GLOW;
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false));
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame");
    /** SRG twin of {@link #SMALL_FLAME}. */
    public static final SimpleParticleType f_175834_ = SMALL_FLAME;
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SPLASH = simple("splash");
    /** SRG twin of {@link #SPLASH}. */
    public static final SimpleParticleType f_123769_ = SPLASH;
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
