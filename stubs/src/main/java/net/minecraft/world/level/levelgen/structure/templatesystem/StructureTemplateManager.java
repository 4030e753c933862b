// Stand-in (stubs/) for Minecraft's StructureTemplateManager: plain, only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Structure templates by id, read once from the class path's data packs
 * ({@code data/<namespace>/structure/<path>.nbt}, gzip-compressed NBT).
 */
public class StructureTemplateManager {
    private final HolderGetter<Block> blockLookup;
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new HashMap<>();

    public StructureTemplateManager(HolderGetter<Block> blockLookup) {
        this.blockLookup = blockLookup;
    }

    public Optional<StructureTemplate> get(ResourceLocation id) {
        return templates.computeIfAbsent(id, this::load);
    }

    /**
     * Reads only the class path and uses the tag as saved; Minecraft's manager also checks the
     * world's generated folder and upgrades old data versions.
     */
    private Optional<StructureTemplate> load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            StructureTemplate template = new StructureTemplate();
            template.load(blockLookup, NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return Optional.of(template);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
