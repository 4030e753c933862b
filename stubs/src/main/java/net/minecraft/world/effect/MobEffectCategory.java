// Stand-in (stubs/) for Minecraft's MobEffectCategory: plain, only what the mod uses.
package net.minecraft.world.effect;

/** Whether an effect helps or harms. */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
