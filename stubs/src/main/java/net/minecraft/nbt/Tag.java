// Stand-in (stubs/) for Minecraft's Tag: plain, only what the mod uses.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. The type ids are those of the binary format. */
public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_SHORT = 2;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_BYTE_ARRAY = 7;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    int TAG_LONG_ARRAY = 12;
    /** Any numeric type, for {@link CompoundTag#contains(String, int)}. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    /** Writes the payload (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    /** The value as text: a string's contents, a number's digits, else the SNBT-like form. */
    default String getAsString() {
        return toString();
    }
}
