// Stand-in (stubs/) for Minecraft's StreamEncoder: plain, only what the mod uses.
package net.minecraft.network.codec;

/** Writes a value into a buffer. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
