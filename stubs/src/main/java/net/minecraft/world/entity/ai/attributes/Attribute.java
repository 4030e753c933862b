// Stand-in (stubs/) for Minecraft's Attribute: plain, only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities (health, speed...) with its default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
