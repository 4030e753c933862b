// Stand-in (stubs/) for Minecraft's Level: plain, only what the mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A world: block states by position (missing = air), block entities with their tickers,
 * entities, game time and a random source. The server's {@code ServerLevel} and the client's
 * mirror ({@code ClientLevel}) both extend it.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    /** Nested shape updates stop at this depth. */
    private static final int MAX_UPDATE_DEPTH = 512;

    /**
     * Where the server hands block changes and block events for the client's mirror; set by the
     * client side (or the host). Only server levels call it.
     */
    @Nullable
    public static BlockUpdateListener clientMirror;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, TickingBlockEntity> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<String> effects = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(boolean isClientSide) {
        this(isClientSide, OVERWORLD);
    }

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    // --- time -------------------------------------------------------------------------------

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    // --- blocks -----------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Puts a state at a position. The old state's {@code onRemove} and the new one's
     * {@code onPlace} run on the server; an entity block gets its block entity and ticker; with
     * flag 2 the client's mirror is told; without flag 16 the six neighbours reshape themselves.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int updateDepth) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide) {
            old.onRemove(this, pos, state, moved);
        } else if (old.hasBlockEntity() && !state.is(old.getBlock())) {
            removeBlockEntity(pos);
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
                updateTicker(blockEntity);
            }
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && updateDepth > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState reshaped = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
                updateOrDestroy(neighbour, reshaped, neighbourPos, neighbourFlags, updateDepth - 1);
            }
        }
        return true;
    }

    /** Writes a reshaped state; one that became air is destroyed (dropping unless flag 32). */
    private void updateOrDestroy(BlockState old, BlockState reshaped, BlockPos pos, int flags, int updateDepth) {
        if (reshaped == old) {
            return;
        }
        if (reshaped.isAir()) {
            if (!isClientSide) {
                destroyBlock(pos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, updateDepth);
            }
        } else {
            setBlock(pos, reshaped, flags & ~Block.UPDATE_SUPPRESS_DROPS, updateDepth);
        }
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block, dropping what it drops when asked; returns whether there was one. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        return destroyBlock(pos, dropBlock, breaker, MAX_UPDATE_DEPTH);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker, int updateDepth) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, updateDepth);
    }

    /** The stand-in has no comparators to tell. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** Fluids do not flow in the stand-in, so the tick is not kept. */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    /** Hands a changed block (and so its block entity's update) to the client's mirror. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (!isClientSide && clientMirror != null) {
            clientMirror.blockUpdated(this, pos.immutable(), oldState, newState, flags);
        }
    }

    /**
     * Runs a block event on the block at {@code pos} (if it is still {@code block}); the server
     * passes a handled event on to the client's mirror.
     */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        if (state.is(block) && state.triggerEvent(this, pos, id, param) && !isClientSide && clientMirror != null) {
            clientMirror.blockEvent(this, pos.immutable(), block, id, param);
        }
    }

    // --- block entities ---------------------------------------------------------------------

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Puts a block entity at its position (replacing any other) and starts its ticker. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        updateTicker(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        tickers.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }

    /** Every block entity, by position (live view, do not change while ticking). */
    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateTicker(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, (BlockEntityType) blockEntity.getType())
                : null;
        if (ticker == null) {
            tickers.remove(pos);
        } else {
            tickers.put(pos, new TickingBlockEntity(blockEntity, ticker));
        }
    }

    /** Runs every block-entity ticker once. */
    public void tickBlockEntities() {
        for (TickingBlockEntity ticking : List.copyOf(tickers.values())) {
            BlockEntity blockEntity = ticking.blockEntity();
            BlockPos pos = blockEntity.getBlockPos();
            if (blockEntity.isRemoved() || blockEntities.get(pos) != blockEntity) {
                if (tickers.get(pos) == ticking) {
                    tickers.remove(pos);
                }
                continue;
            }
            BlockState state = getBlockState(pos);
            if (blockEntity.getType().isValid(state)) {
                ticking.ticker().tick(this, pos, state, blockEntity);
            }
        }
    }

    private record TickingBlockEntity(BlockEntity blockEntity, BlockEntityTicker<BlockEntity> ticker) {
    }

    // --- entities ---------------------------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
            if (!isClientSide && clientMirror != null) {
                clientMirror.entityAdded(this, entity);
            }
        }
        return true;
    }

    /** Every entity in the level, players included (drops removed ones first). */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public abstract List<? extends Player> players();

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** The nearest non-spectator player within {@code distance} (any distance when negative). */
    @Nullable
    public Player getNearestPlayer(Entity from, double distance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            if (player.isSpectator()) {
                continue;
            }
            double d = player.distanceToSqr(from.getX(), from.getY(), from.getZ());
            if ((distance < 0.0 || d < distance * distance) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    // --- sounds and particles (recorded by name) --------------------------------------------

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
        effects.add("sound " + sound.getLocation());
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        recordParticle(particle, 1);
    }

    protected void recordParticle(ParticleOptions particle, int count) {
        effects.add("particle " + BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType()) + " x" + count);
    }

    /** The sounds and particles since the last call, oldest first ("sound id" / "particle id xN"). */
    public List<String> takeEffects() {
        List<String> taken = List.copyOf(effects);
        effects.clear();
        return taken;
    }

    /** Receives what a server level passes to the client's mirror. */
    public interface BlockUpdateListener {
        void blockUpdated(Level level, BlockPos pos, BlockState oldState, BlockState newState, int flags);

        void blockEvent(Level level, BlockPos pos, Block block, int id, int param);

        /** The server level added an entity (the add-entity packet). */
        default void entityAdded(Level level, Entity entity) {
        }
    }
}
