// Stand-in (stubs/) for Forge's Mod: plain, only what the mod uses.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

/** Marks the mod's entry class; its value is the mod id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /**
     * Marks a class whose static {@code @SubscribeEvent} methods are registered on a bus when the
     * mod loads ({@code FMLModContainer} finds these classes).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        /** The physical sides on which the class is registered. */
        Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

        String modid() default "";

        Bus bus() default Bus.FORGE;

        /** FORGE: {@code MinecraftForge.EVENT_BUS}; MOD: the mod's own bus. */
        enum Bus {
            FORGE, MOD
        }
    }
}
