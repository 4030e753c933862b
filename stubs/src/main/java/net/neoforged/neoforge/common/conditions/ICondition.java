// Stand-in (stubs/) for NeoForge's ICondition: plain, only what the mod uses.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;

/**
 * A data-pack load condition, named in a recipe's {@code "neoforge:conditions"} list by the id its
 * codec is registered under ({@code NeoForgeRegistries.CONDITION_SERIALIZERS}).
 */
public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** What a condition may consult while data loads; the stand-in's conditions need nothing. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
