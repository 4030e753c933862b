// Stand-in (stubs/) for Fabric API's ResourceCondition: plain, only what the mod uses.
package net.fabricmc.fabric.api.resource.conditions.v1;

import net.minecraft.core.HolderLookup;

/** A condition listed under "fabric:load_conditions"; the resource loads only if it holds. */
public interface ResourceCondition {
    ResourceConditionType<?> getType();

    boolean test(HolderLookup.Provider registryLookup);
}
