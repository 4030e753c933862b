// Stand-in (stubs/) for Minecraft's StreamDecoder: plain, only what the mod uses.
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
