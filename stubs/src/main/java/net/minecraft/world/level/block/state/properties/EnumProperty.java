// Stand-in (stubs/) for Minecraft's EnumProperty: plain, only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

/** A property over (some of) an enum's constants, named by their serialized names. */
public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    /**
     * Values that share a serialized name are accepted here, unlike Minecraft's EnumProperty,
     * which throws IllegalArgumentException for a duplicate name.
     */
    protected EnumProperty(String name, Class<T> type, Collection<T> values) {
        super(name, type, values);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, type, List.of(type.getEnumConstants()));
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type,
            Predicate<T> filter) {
        return new EnumProperty<>(name, type, Arrays.stream(type.getEnumConstants()).filter(filter).toList());
    }

    @SafeVarargs
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type,
            T... values) {
        return new EnumProperty<>(name, type, List.of(values));
    }

    @Override
    public String getName(T value) {
        return value.getSerializedName();
    }
}
