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
 * Data that sits on one block of a level. The mod overrides some 1.20.1 SRG names
 * ({@code m_142466_} load, {@code m_183515_} save, {@code m_5995_} update tag, ...); the 1.21
 * Mojang methods that the host and the level call reach them.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    /** SRG twin of {@link #level}; kept equal to it. */
    @Nullable
    protected Level f_58857_;
    protected final BlockPos worldPosition;
    /** SRG twin of {@link #worldPosition}. */
    protected final BlockPos f_58858_;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.f_58858_ = worldPosition;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    // --- where it is ------------------------------------------------------------------------

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    /** SRG twin of {@link #getBlockPos()}. */
    public BlockPos m_58899_() {
        return getBlockPos();
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** SRG twin of {@link #getBlockState()}. */
    public BlockState m_58900_() {
        return getBlockState();
    }

    /** The level keeps this current when the block's state changes. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    /** SRG twin of {@link #getLevel()}. */
    @Nullable
    public Level m_58904_() {
        return getLevel();
    }

    public void setLevel(Level level) {
        m_142339_(level);
    }

    /** SRG twin of {@link #setLevel}. */
    public void m_142339_(Level level) {
        this.level = level;
        this.f_58857_ = level;
    }

    // --- life cycle -------------------------------------------------------------------------

    /** Marks the data as changed; the stand-in saves no chunks, so nothing more is needed. */
    public void setChanged() {
    }

    /** SRG twin of {@link #setChanged()}. */
    public void m_6596_() {
        setChanged();
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        m_7651_();
    }

    /** SRG twin of {@link #setRemoved()}. */
    public void m_7651_() {
        this.remove = true;
    }

    public void clearRemoved() {
        m_6339_();
    }

    /** SRG twin of {@link #clearRemoved()}. */
    public void m_6339_() {
        this.remove = false;
    }

    /** A block event for this block entity (see {@code Level.blockEvent}); unhandled by default. */
    public boolean triggerEvent(int id, int param) {
        return false;
    }

    // --- saving and loading -----------------------------------------------------------------

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        m_142466_(tag);
    }

    /** SRG (1.20.1 {@code load}): nothing to read by default. */
    public void m_142466_(CompoundTag tag) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        m_183515_(tag);
    }

    /** SRG (1.20.1 {@code saveAdditional}): nothing to write by default. */
    protected void m_183515_(CompoundTag tag) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    // --- client sync ------------------------------------------------------------------------

    /** What the client's copy receives when the block is updated. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return m_5995_();
    }

    /** SRG (1.20.1 {@code getUpdateTag()}): an empty tag by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return m_58483_();
    }

    /** SRG twin of {@link #getUpdatePacket()}: no packet by default. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge's/NeoForge's render culling box; the block's own cube by default. */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition);
    }
}
