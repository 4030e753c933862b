// Stand-in (stubs/) for Fabric API's ResourceConditionType: plain, only what the mod uses.
package net.fabricmc.fabric.api.resource.conditions.v1;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;

/** The id a condition is written with in JSON, and the codec that reads it. */
public record ResourceConditionType<T extends ResourceCondition>(ResourceLocation id, MapCodec<T> codec) {
    public static <T extends ResourceCondition> ResourceConditionType<T> create(ResourceLocation id, MapCodec<T> codec) {
        return new ResourceConditionType<>(id, codec);
    }
}
