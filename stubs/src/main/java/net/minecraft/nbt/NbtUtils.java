// Stand-in (stubs/) for Minecraft's NbtUtils: plain, only what the mod uses.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** NBT helpers. */
public final class NbtUtils {
    private NbtUtils() {
    }

    /**
     * Reads a block state written as {@code {Name:"ns:block", Properties:{facing:"north"}}}. An
     * unknown block gives air; unknown properties or values are skipped.
     */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.contains("Name", Tag.TAG_STRING)) return Blocks.AIR.defaultBlockState();
        // A name that does not parse gives air here, where Minecraft parses the name strictly and
        // throws on an invalid one.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        if (id == null) return Blocks.AIR.defaultBlockState();
        Optional<Holder<Block>> block = blocks.get(ResourceKey.create(Registries.BLOCK, id));
        if (block.isEmpty()) return Blocks.AIR.defaultBlockState();
        BlockState state = block.get().value().defaultBlockState();
        if (tag.contains("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag props = tag.getCompound("Properties");
            for (String name : props.getAllKeys()) {
                Property<?> property = block.get().value().getStateDefinition().getProperty(name);
                if (property != null) state = setValue(state, property, props.getString(name));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState setValue(BlockState state, Property<T> property, String value) {
        Optional<T> parsed = property.getValue(value);
        // A value the property cannot parse is skipped silently here; Minecraft also logs a
        // warning naming the property, value and block state.
        return parsed.isPresent() ? state.setValue(property, parsed.get()) : state;
    }
}
