// Stand-in (stubs/) for Minecraft's Attributes: plain, only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** The vanilla attributes the mod names. */
public final class Attributes {
    private Attributes() {}

    public static final Holder<Attribute> MAX_HEALTH =
            Holder.direct(new Attribute("attribute.name.generic.max_health", 20.0));
    public static final Holder<Attribute> MOVEMENT_SPEED =
            Holder.direct(new Attribute("attribute.name.generic.movement_speed", 0.7));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE =
            Holder.direct(new Attribute("attribute.name.generic.knockback_resistance", 0.0));
}
