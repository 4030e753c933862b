// Stand-in (stubs/) for Minecraft's StringRepresentable: plain, only what the mod uses.
package net.minecraft.util;

import java.util.Locale;

/**
 * Something with a lower-case name used in block-state properties. The mod's enums override the
 * SRG name {@link #m_7912_()}; the Mojang name reaches it. Stand-in types may override either.
 */
public interface StringRepresentable {
    default String getSerializedName() {
        return m_7912_();
    }

    /** SRG twin of {@link #getSerializedName()}; by default an enum constant's lower-case name. */
    default String m_7912_() {
        if (this instanceof Enum<?> e) return e.name().toLowerCase(Locale.ROOT);
        throw new UnsupportedOperationException(getClass().getName() + " has no serialized name");
    }
}
