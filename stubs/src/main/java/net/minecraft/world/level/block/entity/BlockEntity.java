// Stand-in (stubs/) for Minecraft's BlockEntity: plain, only what the mod uses.
package net.minecraft.world.level.block.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Data that sits on one block of a level. The mod overrides the 1.20.1 forms of some methods
 * ({@code load}, {@code saveAdditional} and {@code getUpdateTag} without registries); the 1.21
 * methods that the host and the level call reach them.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    // --- where it is ------------------------------------------------------------------------

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** The level keeps this current when the block's state changes. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    // --- life cycle -------------------------------------------------------------------------

    /** Marks the data as changed; the stand-in saves no chunks, so nothing more is needed. */
    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    /** A block event for this block entity (see {@code Level.blockEvent}); unhandled by default. */
    public boolean triggerEvent(int id, int param) {
        return false;
    }

    // --- saving and loading -----------------------------------------------------------------

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        load(tag);
    }

    /** The 1.20.1 {@code load} form: nothing to read by default. */
    public void load(CompoundTag tag) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        saveAdditional(tag);
    }

    /** The 1.20.1 {@code saveAdditional} form: nothing to write by default. */
    protected void saveAdditional(CompoundTag tag) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    // --- client sync ------------------------------------------------------------------------

    /** What the client's copy receives when the block is updated. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return getUpdateTag();
    }

    /** The 1.20.1 {@code getUpdateTag()} form: an empty tag by default. */
    public CompoundTag getUpdateTag() {
        return new CompoundTag();
    }

    /** No packet by default. */
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** Forge's/NeoForge's render culling box; the block's own cube by default. */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition);
    }
}
