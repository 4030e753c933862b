// Stand-in (stubs/) for Minecraft's Holder: plain, only what the mod uses.
package net.minecraft.core;

/** A reference to a value (registered or not). */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder that just wraps a value. */
    record Direct<T>(T value) implements Holder<T> {
    }
}
