// Stand-in (stubs/) for Minecraft's DataComponentType: plain, only what the mod uses.
package net.minecraft.core.component;

/** The key of one kind of item data (a value of type {@code T} on a stack). */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
