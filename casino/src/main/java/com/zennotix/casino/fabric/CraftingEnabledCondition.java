/*
 * Lets a recipe load only while the config's crafting toggle is on, through a Fabric resource
 * condition that has no fields. The static fields are built in order: the instance, then a codec
 * wrapping it, then the type wrapping the codec, whose id is what a recipe's load conditions name.
 */
package com.zennotix.casino.fabric;

import com.zennotix.casino.config.CasinoConfig;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.HolderLookup;

/**
 * Resource condition that lets a recipe load only while {@code crafting_enabled}
 * is on in the config. Listed in the recipe's {@code fabric:load_conditions}.
 */
public record CraftingEnabledCondition() implements ResourceCondition {
    public static final CraftingEnabledCondition INSTANCE = new CraftingEnabledCondition();

    /**
     * MapCodec.unit decodes any entry to INSTANCE and writes no fields, so a condition entry needs
     * only its type id.
     */
    public static final MapCodec<CraftingEnabledCondition> CODEC =
            MapCodec.unit(INSTANCE);

    public static final ResourceConditionType<CraftingEnabledCondition> TYPE =
            ResourceConditionType.create(
                    ResourceLocation.fromNamespaceAndPath(
                            "kirriscasino", "crafting_enabled"),
                    CODEC);

    @Override
    public ResourceConditionType<?> getType() {
        return TYPE;
    }

    @Override
    public boolean test(HolderLookup.Provider registryLookup) {
        // The config is read each time the condition is tested, so the toggle's value when recipes
        // load decides; registryLookup is not used.
        return CasinoConfig.CRAFTING_ENABLED.get();
    }
}
