// Stand-in (stubs/) for Minecraft's MobEffects: plain, only what the mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla effects the mod names, registered under {@code minecraft:} ids. */
public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> LUCK = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 0x59C106));

    private static Holder<MobEffect> register(String id, MobEffect effect) {
        return Holder.direct(Registry.register(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id), effect));
    }
}
