package com.zennotix.casino.neoforge;

import com.zennotix.casino.config.CasinoConfig;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * NeoForge data-pack condition: a recipe with {@code "type": "kirriscasino:crafting_enabled"}
 * only loads when {@link CasinoConfig#CRAFTING_ENABLED} is true, so disabling crafting via
 * config actually removes the recipes from the crafting system.
 */
public record CraftingEnabledCondition() implements ICondition {

    /**
     * The condition has no fields, so one shared instance serves every recipe that names it.
     */
    public static final CraftingEnabledCondition INSTANCE = new CraftingEnabledCondition();

    /**
     * A unit codec reads and writes no fields and always yields INSTANCE.
     */
    public static final MapCodec<CraftingEnabledCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(IContext context) {
        // Read when recipes load, so a config change takes effect on the next data-pack reload.
        return CasinoConfig.CRAFTING_ENABLED.get();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }

    @Override
    public String toString() {
        return "crafting_enabled";
    }
}
