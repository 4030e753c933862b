// Stand-in (stubs/) for Minecraft's ParticleType: plain, only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

/** A kind of particle; its options type is {@code T}. */
public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() {
        return "ParticleType[" + BuiltInRegistries.PARTICLE_TYPE.getKey(this) + "]";
    }
}
