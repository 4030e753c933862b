// Stand-in (stubs/) for Minecraft's StructureProcessor: plain, only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

/** Changes or drops a template's blocks as they are placed. */
public abstract class StructureProcessor {
    /** The block to place instead of {@code current}, or null to place nothing. */
    @Nullable
    public abstract StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pivot,
            StructureTemplate.StructureBlockInfo original, StructureTemplate.StructureBlockInfo current,
            StructurePlaceSettings settings);
}
