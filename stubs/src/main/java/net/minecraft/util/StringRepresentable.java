// Stand-in (stubs/) for Minecraft's StringRepresentable: plain, only what the mod uses.
package net.minecraft.util;

import java.util.Locale;

/**
 * Something with a lower-case name used in block-state properties.
 */
public interface StringRepresentable {

    /** By default an enum constant's lower-case name. */
    default String getSerializedName() {
        if (this instanceof Enum<?> e) return e.name().toLowerCase(Locale.ROOT);
        throw new UnsupportedOperationException(getClass().getName() + " has no serialized name");
    }
}
