// Stand-in (stubs/) for Minecraft's ParticleOptions: plain, only what the mod uses.
package net.minecraft.core.particles;

/** A particle to spawn: its type plus any parameters. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
