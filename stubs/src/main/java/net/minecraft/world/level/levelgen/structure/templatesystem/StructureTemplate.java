// Stand-in (stubs/) for Minecraft's StructureTemplate: plain, only what the mod uses.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A saved piece of world: its size, its blocks (palette states, optional block-entity data) and
 * its entities, as in the structure NBT format; placed mirrored and rotated about a pivot.
 */
public class StructureTemplate {
    private Vec3i size = Vec3i.ZERO;
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private final List<StructureEntityInfo> entities = new ArrayList<>();

    public Vec3i getSize() {
        return size;
    }

    /** Reads "size", "palette" (or the first of "palettes"), "blocks" and "entities". */
    public void load(HolderGetter<Block> blockLookup, CompoundTag tag) {
        blocks.clear();
        entities.clear();
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = sizeTag.size() == 3 ? new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2)) : Vec3i.ZERO;
        // Only the first of several palettes is read; Minecraft keeps them all and picks one for
        // each placement from the settings' random.
        ListTag paletteTag = tag.contains("palettes", Tag.TAG_LIST)
                ? (ListTag) tag.getList("palettes", Tag.TAG_LIST).get(0)
                : tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(blockLookup, paletteTag.getCompound(i)));
        }
        ListTag blocksTag = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag entry = blocksTag.getCompound(i);
            ListTag pos = entry.getList("pos", Tag.TAG_INT);
            CompoundTag nbt = entry.contains("nbt", Tag.TAG_COMPOUND) ? entry.getCompound("nbt") : null;
            // A state index past the end of the palette throws here, where Minecraft's palette
            // falls back to air.
            blocks.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)),
                    palette.get(entry.getInt("state")), nbt));
        }
        ListTag entitiesTag = tag.getList("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entitiesTag.size(); i++) {
            CompoundTag entry = entitiesTag.getCompound(i);
            ListTag pos = entry.getList("pos", Tag.TAG_DOUBLE);
            ListTag blockPos = entry.getList("blockPos", Tag.TAG_INT);
            entities.add(new StructureEntityInfo(new Vec3(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2)),
                    new BlockPos(blockPos.getInt(0), blockPos.getInt(1), blockPos.getInt(2)),
                    entry.getCompound("nbt")));
        }
    }

    /** Where a template position lands: mirrored, then rotated about the pivot. */
    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> { }
        }
        int px = pivot.getX();
        int pz = pivot.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case NONE -> new BlockPos(x, y, z);
        };
    }

    private static Vec3 transform(Vec3 pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        double x = pos.x;
        double z = pos.z;
        switch (mirror) {
            case LEFT_RIGHT -> z = 1.0 - z;
            case FRONT_BACK -> x = 1.0 - x;
            default -> { }
        }
        double px = pivot.getX();
        double pz = pivot.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new Vec3(px + pz - z + 1, pos.y, pz - px + x);
            case CLOCKWISE_180 -> new Vec3(px + px - x + 1, pos.y, pz + pz - z + 1);
            case COUNTERCLOCKWISE_90 -> new Vec3(px - pz + z, pos.y, px + pz - x + 1);
            case NONE -> new Vec3(x, pos.y, z);
        };
    }

    /**
     * Places the blocks (through the settings' processors) and, unless ignored, the entities.
     * Block-entity data is loaded into the block entity made at each position.
     */
    public boolean placeInWorld(ServerLevelAccessor levelAccessor, BlockPos offset, BlockPos pivot,
            StructurePlaceSettings settings, RandomSource random, int flags) {
        // Returns false whenever there are no blocks, even if entities exist; Minecraft's version
        // still places a template that has only entities, and refuses one whose size is below one
        // on any axis.
        if (blocks.isEmpty()) {
            return false;
        }
        ServerLevel level = levelAccessor.getLevel();
        Mirror mirror = settings.getMirror();
        Rotation rotation = settings.getRotation();
        BlockPos rotationPivot = settings.getRotationPivot();
        for (StructureBlockInfo original : blocks) {
            BlockPos pos = transform(original.pos(), mirror, rotation, rotationPivot).offset(offset);
            StructureBlockInfo current = new StructureBlockInfo(pos, original.state(), original.nbt());
            for (StructureProcessor processor : settings.getProcessors()) {
                current = processor.processBlock(level, offset, pivot, original, current, settings);
                if (current == null) {
                    break;
                }
            }
            if (current == null) {
                continue;
            }
            BlockState state = current.state().mirror(mirror).rotate(rotation);
            // Blocks are set with no neighbour-shape pass afterwards and no liquid handling,
            // unlike Minecraft's placement, which updates shapes and keeps or drains liquids as
            // the settings say.
            level.setBlock(current.pos(), state, flags);
            if (current.nbt() != null) {
                BlockEntity blockEntity = level.getBlockEntity(current.pos());
                if (blockEntity != null) {
                    blockEntity.loadWithComponents(current.nbt(), level.registryAccess());
                    blockEntity.setChanged();
                }
            }
        }
        if (!settings.isIgnoreEntities()) {
            for (StructureEntityInfo info : entities) {
                Vec3 at = transform(info.pos(), mirror, rotation, rotationPivot)
                        .add(offset.getX(), offset.getY(), offset.getZ());
                Optional<Entity> made = EntityType.create(info.nbt(), level);
                made.ifPresent(entity -> {
                    // The entity keeps its saved yaw, where Minecraft's placement turns it by the
                    // rotation and mirror.
                    entity.moveTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
                    level.addFreshEntity(entity);
                });
            }
        }
        return true;
    }

    /** One block of the template: position, state and optional block-entity data. */
    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }

    /** One entity of the template: exact position, block position and saved data. */
    public record StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
    }
}
