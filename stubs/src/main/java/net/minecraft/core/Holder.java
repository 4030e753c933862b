// Stand-in (stubs/) for Minecraft's Holder: plain, only what the mod uses.
package net.minecraft.core;

/** A reference to a value (registered or not). */
public interface Holder<T> {
    T value();

    /** SRG twin of {@link #value()}. */
    default T m_203334_() {
        return value();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder that just wraps a value. */
    record Direct<T>(T value) implements Holder<T> {
    }
}
