// Stand-in (stubs/) for Minecraft's DynamicOps: plain, only what the mod uses.
package com.mojang.serialization;

/** A data format (JSON, NBT...) that codecs read and write; {@code T} is its value type. */
public interface DynamicOps<T> {
}
