// Stand-in (stubs/) for Fabric API's ResourceConditions: plain, only what the mod uses.
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The registered condition types, looked up by the id a resource names. */
public final class ResourceConditions {
    /** The JSON key that lists a resource's conditions. */
    public static final String CONDITIONS_KEY = "fabric:load_conditions";

    private static final Map<ResourceLocation, ResourceConditionType<?>> TYPES = new HashMap<>();

    private ResourceConditions() {}

    public static void register(ResourceConditionType<?> type) {
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("Resource condition " + type.id() + " is already registered");
        }
    }

    /** @return the type registered under {@code id}, or null */
    public static ResourceConditionType<?> getConditionType(ResourceLocation id) {
        return TYPES.get(id);
    }
}
