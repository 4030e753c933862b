// Stand-in (stubs/) for Fabric API's FabricDefaultAttributeRegistry: plain, only what the mod uses.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/** Default attribute sets of living entity types; the host hands them to the game. */
public final class FabricDefaultAttributeRegistry {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();

    private FabricDefaultAttributeRegistry() {}

    public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) {
        ATTRIBUTES.put(type, builder.build());
    }

    /** Host side: every set registered so far. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes() {
        return ATTRIBUTES;
    }
}
