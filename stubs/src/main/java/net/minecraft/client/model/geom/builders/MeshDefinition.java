// Stand-in (stubs/) for Minecraft's MeshDefinition: plain, only what the mod uses.
package net.minecraft.client.model.geom.builders;

/** A model's part tree. */
public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(PartPose.ZERO);

    public PartDefinition getRoot() {
        return root;
    }
}
