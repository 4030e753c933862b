// Stand-in (stubs/) for NeoForge's EventBusSubscriber: plain, only what the mod uses.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/**
 * Marks a class whose static {@code @SubscribeEvent} methods are registered on a bus when the mod
 * loads ({@code ModContainer.constructMod()} finds these classes).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The physical sides on which the class is registered. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    String modid() default "";

    Bus bus() default Bus.GAME;

    /** GAME: {@code NeoForge.EVENT_BUS}; MOD: the mod's own bus. */
    enum Bus {
        GAME, MOD
    }
}
