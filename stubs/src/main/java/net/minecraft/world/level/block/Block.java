// Stand-in (stubs/) for Minecraft's Block: plain, only what the mod uses.
package net.minecraft.world.level.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block type. Its states are made from the properties that {@link #createBlockStateDefinition}
 * adds.
 */
public class Block extends BlockBehaviour implements ItemLike {
    /**
     * Keeps a block type's state definition and default state, built in the constructor from
     * createBlockStateDefinition, along with shape tests and the path from a break to dropped
     * items: playerDestroy and dropResources call getDrops, which reads a JSON loot table, and
     * popResource spawns each stack as an item entity.
     */
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_NONE = 4;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    @Nullable
    private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected Block asBlock() {
        return this;
    }

    /** A shape from pixel coordinates (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Whether one box of the shape covers the whole block. */
    public static boolean isShapeFullBlock(VoxelShape shape) {
        // Only a single box that fills the block counts as full here; in Minecraft a shape whose
        // several boxes together fill the block is full too.
        for (AABB b : shape.toAabbs()) {
            if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) {
                return true;
            }
        }
        return false;
    }

    /** Whether one box of the shape covers the whole side of the block facing {@code face}. */
    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        // The face must be covered by one box here, whereas Minecraft also accepts a face that
        // several boxes cover together.
        for (AABB b : shape.toAabbs()) {
            boolean reaches = switch (face) {
                case DOWN -> b.minY <= 0;
                case UP -> b.maxY >= 1;
                case NORTH -> b.minZ <= 0;
                case SOUTH -> b.maxZ >= 1;
                case WEST -> b.minX <= 0;
                case EAST -> b.maxX >= 1;
            };
            boolean covers = switch (face.getAxis()) {
                case X -> b.minY <= 0 && b.maxY >= 1 && b.minZ <= 0 && b.maxZ >= 1;
                case Y -> b.minX <= 0 && b.maxX >= 1 && b.minZ <= 0 && b.maxZ >= 1;
                case Z -> b.minX <= 0 && b.maxX >= 1 && b.minY <= 0 && b.maxY >= 1;
            };
            if (reaches && covers) {
                return true;
            }
        }
        return false;
    }

    // --- states -----------------------------------------------------------------------------

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    /** No properties by default. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** Lets every neighbour reshape the state, as after a structure is placed. */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState shaped = state;
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            shaped = shaped.updateShape(direction, level.getBlockState(neighborPos), level, pos, neighborPos);
        }
        return shaped;
    }

    // --- placement, breaking, drops ---------------------------------------------------------

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** Called before a player breaks the block; 1.21 returns the state, 1.20.1 ({@link #m_5707_}) did not. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Only the old-name hook runs in this stub; Minecraft's version also spawns the break
        // particles and emits a block-destroy game event.
        m_5707_(level, pos, state, player);
        return state;
    }

    /** SRG name of the 1.20.1 {@code playerWillDestroy}, which returned nothing. */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /**
     * What the block drops: vanilla blocks, whose data the stand-in does not ship, drop their own
     * item; the others run their loot table from the class path
     * ({@code data/<ns>/loot_table/blocks/<path>.json}, none: no drops) for the broken state.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
            @Nullable BlockEntity blockEntity) {
        Block block = state.getBlock();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) {
            return List.of();
        }
        if (ResourceLocation.DEFAULT_NAMESPACE.equals(id.getNamespace())) {
            ItemStack stack = new ItemStack(block.asItem());
            return stack.isEmpty() ? List.of() : List.of(stack);
        }
        String table = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        InputStream in = Block.class.getClassLoader().getResourceAsStream(table);
        if (in == null) {
            return List.of();
        }
        JsonObject json;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(table, e);
        }
        List<ItemStack> drops = new ArrayList<>();
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!lootConditionsHold(pool, state, table)) {
                continue;
            }
            // rolls is read only as a plain integer, while Minecraft also accepts number providers
            // such as uniform ranges.
            for (int roll = 0; roll < pool.get("rolls").getAsInt(); roll++) {
                // One entry a roll, chosen by weight among those whose conditions hold.
                List<JsonObject> entries = new ArrayList<>();
                int total = 0;
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    // Minecraft's loot tables apply entry functions and other entry types; this
                    // stub throws on them.
                    if (!"minecraft:item".equals(entry.get("type").getAsString()) || entry.has("functions")) {
                        throw new IllegalStateException(table + ": only plain minecraft:item entries are read");
                    }
                    if (lootConditionsHold(entry, state, table)) {
                        entries.add(entry);
                        total += entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                    }
                }
                if (total == 0) {
                    continue;
                }
                int pick = level.random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                    if (pick < 0) {
                        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                        if (!stack.isEmpty()) {
                            drops.add(stack);
                        }
                        break;
                    }
                }
            }
        }
        return drops;
    }

    /**
     * The loot conditions of a pool or entry for a block a player broke: {@code survives_explosion}
     * holds (no explosion), {@code block_state_property} holds when the block and each named
     * property's value match the broken state.
     */
    private static boolean lootConditionsHold(JsonObject owner, BlockState state, String table) {
        if (!owner.has("conditions")) {
            return true;
        }
        for (JsonElement c : owner.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            switch (condition.get("condition").getAsString()) {
                case "minecraft:survives_explosion" -> { }
                case "minecraft:block_state_property" -> {
                    if (!ResourceLocation.parse(condition.get("block").getAsString())
                            .equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) {
                        return false;
                    }
                    JsonObject properties = condition.has("properties") ? condition.getAsJsonObject("properties") : new JsonObject();
                    for (String name : properties.keySet()) {
                        Property<?> property = state.getBlock().getStateDefinition().getProperty(name);
                        if (property == null || !valueName(state, property).equals(properties.get(name).getAsString())) {
                            return false;
                        }
                    }
                }
                // Minecraft evaluates every condition type, while this stub throws on any it does
                // not read.
                default -> throw new IllegalStateException(table + ": condition " + condition.get("condition") + " is not read");
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /** A survival player broke the block with the tool: it drops what it drops. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity,
            ItemStack tool) {
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            if (breaker instanceof Player player && player.isCreative()) {
                return;
            }
            for (ItemStack drop : getDrops(state, serverLevel, pos, blockEntity)) {
                popResource(level, pos, drop);
            }
        }
    }

    /** Drops a stack as an item entity at the centre of the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // The item entity spawns exactly at the block centre and no game rule is checked;
        // Minecraft offsets the spawn a little at random and honours the block-drop game rule.
        if (!level.isClientSide && !stack.isEmpty()) {
            ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            level.addFreshEntity(item);
        }
    }

    // --- identity ---------------------------------------------------------------------------

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** {@code block.<namespace>.<path>} from the block's registry id. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            descriptionId = id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
