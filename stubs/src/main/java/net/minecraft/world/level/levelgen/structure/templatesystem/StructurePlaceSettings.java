// Stand-in (stubs/) for Minecraft's StructurePlaceSettings: plain, only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/** How a template is placed: mirror, rotation about a pivot, entities or not, processors. */
public class StructurePlaceSettings {
    /**
     * No setter exists here, so the mirror always stays NONE; Minecraft's settings offer
     * setMirror.
     */
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos rotationPivot = BlockPos.ZERO;
    private boolean ignoreEntities;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings setRotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public StructurePlaceSettings setRotationPivot(BlockPos pivot) {
        this.rotationPivot = pivot;
        return this;
    }

    public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    public StructurePlaceSettings addProcessor(StructureProcessor processor) {
        processors.add(processor);
        return this;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public BlockPos getRotationPivot() {
        return rotationPivot;
    }

    public boolean isIgnoreEntities() {
        return ignoreEntities;
    }

    public List<StructureProcessor> getProcessors() {
        return processors;
    }
}
