// Stand-in (stubs/) for Forge's ICondition: plain, only what the mod uses.
package net.minecraftforge.common.crafting.conditions;

import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/**
 * A data-pack load condition, named in a recipe's {@code "forge:conditions"} list by the id its
 * codec is registered under ({@code ForgeRegistries.CONDITION_SERIALIZERS}).
 */
public interface ICondition {
    boolean test(IContext context, DynamicOps<?> ops);

    MapCodec<? extends ICondition> codec();

    /** What a condition may consult while data loads; the stand-in's conditions need nothing. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
