// Stand-in (stubs/) for Minecraft's MobEffect: plain, only what the mod uses.
package net.minecraft.world.effect;

/** A kind of status effect. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }
}
