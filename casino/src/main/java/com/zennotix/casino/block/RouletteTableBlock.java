package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoGuide;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class RouletteTableBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /** Which part of the (possibly multi-block) table this cell is: 0 = core, 1..3 = other cells. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 3);

    /**
     * Every part of a non-mini table is 13/16 high. Decor resting on it sinks by 3:
     * TableTop.sinkFor gives round((1 - 0.8125) * 16) = 3.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 13, 16);
    /** Mini tables use a slightly inset, taller shape. */
    private static final VoxelShape MINI_SHAPE = Block.box(1, 0, 1, 15, 14, 15);
    /**
     * simpleCodec binds the properties-only constructor, so a decoded block always has the CLASSIC
     * layout.
     */
    public static final MapCodec<RouletteTableBlock> CODEC = simpleCodec(RouletteTableBlock::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    private final Layout layout;

    /**
     * Footprint + presentation of a roulette table. Offsets are (dx across, dz along) from the core,
     * in the block's FACING frame.
     */
    public enum Layout {
        /** 2×2 full-size table. */
        CLASSIC(new int[][]{{0, 0}, {1, 0}, {0, 1}, {1, 1}}, 1.0F, 1.45F, 0.62F, 1.0, 2.45, true),
        /** Single-block table with a smaller wheel and no dealer. */
        MINI(new int[][]{{0, 0}}, 0.5F, 0.62F, 0.42F, 0.5, 0.5, false),
        /** 3-block table: the core flanked by a cell either side. */
        GRAND(new int[][]{{0, 0}, {-1, 0}, {1, 0}}, 1.5F, 0.5F, 0.55F, 0.5, 1.45, true);

        /**
         * These are (dx, dz) pairs, and index i is the PART value of that cell. Index 0 must stay
         * {0, 0}, and a layout can hold at most four cells because PART tops out at 3.
         */
        public final int[][] offsets;
        /** Wheel centre in the core's local frame. */
        public final float wheelX;
        public final float wheelZ;
        public final float wheelScale;
        /** Where the croupier stands in the core's local frame. */
        public final double dealerX;
        public final double dealerZ;
        public final boolean dealer;

        Layout(int[][] offsets, float wheelX, float wheelZ, float wheelScale,
               double dealerX, double dealerZ, boolean dealer) {
            this.offsets = offsets;
            this.wheelX = wheelX;
            this.wheelZ = wheelZ;
            this.wheelScale = wheelScale;
            this.dealerX = dealerX;
            this.dealerZ = dealerZ;
            this.dealer = dealer;
        }

        public int parts() {
            return offsets.length;
        }
    }

    public RouletteTableBlock(BlockBehaviour.Properties properties) {
        this(Layout.CLASSIC, properties);
    }

    public RouletteTableBlock(Layout layout, BlockBehaviour.Properties properties) {
        super(properties);
        this.layout = layout;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, 0));
    }

    public Layout layout() {
        return layout;
    }

    /**
     * Works for any state; blocks that are not tables fall back to CLASSIC rather than null.
     */
    public static Layout layout(BlockState state) {
        return state.getBlock() instanceof RouletteTableBlock table ? table.layout : Layout.CLASSIC;
    }

    /** A cell offset → world position, given the core and the table's facing. */
    public static BlockPos localToWorld(BlockPos core, Direction facing, int dx, int dz) {
        // NORTH is the reference frame, and the other facings rotate (dx, dz) by 90 or 180
        // degrees. Facing EAST, (1, 0) lands at core + (0, 0, 1); facing SOUTH, (1, 1) lands at
        // core + (-1, 0, -1).
        return switch (facing) {
            case SOUTH -> core.offset(-dx, 0, -dz);
            case WEST -> core.offset(dz, 0, -dx);
            case EAST -> core.offset(-dz, 0, dx);
            default -> core.offset(dx, 0, dz);
        };
    }

    /** Where part {@code part} of a table with {@code state} at {@code core} sits. */
    public static BlockPos partPos(BlockPos core, BlockState state, int part) {
        // part must be below layout(state).parts(), or the array index throws.
        int[] off = layout(state).offsets[part];
        return localToWorld(core, state.getValue(FACING), off[0], off[1]);
    }

    /** The core position, given any part of a table. */
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        int part = state.getValue(PART);
        int[][] offsets = layout(state).offsets;
        // A PART value the layout doesn't have is treated as the core itself, instead of indexing
        // past the offsets.
        if (part == 0 || part >= offsets.length) return pos;
        int[] o = offsets[part];
        // localToWorld is linear in (dx, dz), so mapping the offset from ZERO and subtracting it
        // inverts partPos. CLASSIC part 3 (1, 1) facing NORTH at (10, 64, 10) gives core (9, 64,
        // 9).
        return pos.subtract(localToWorld(BlockPos.ZERO, state.getValue(FACING), o[0], o[1]));
    }

    /** The table's block entity, reachable from any part (null safe). */
    @Nullable
    public static RouletteTableBlockEntity findTable(BlockGetter level, BlockPos pos, BlockState state) {
        // Returns null for other blocks, and when the core cell holds no roulette block entity.
        if (!(state.getBlock() instanceof RouletteTableBlock)) return null;
        return level.getBlockEntity(corePos(pos, state)) instanceof RouletteTableBlockEntity table ? table : null;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is opposite to the placer's look direction, so the table's front faces the
        // player. Only the core state is produced here.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(PART, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner and the extra cells are set on the server only; the client receives the
        // resulting block changes.
        if (level.isClientSide) return;
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof RouletteTableBlockEntity table) {
            table.setOwner(player);
        }
        // Lay down the other cells of the footprint (the core has the block entity + renders the felt).
        for (int i = 1; i < layout.parts(); i++) {
            // Parts copy the core's FACING, which updateShape later checks to decide whether they
            // stay attached.
            level.setBlock(partPos(pos, state, i), state.setValue(PART, i), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /** Re-fills any empty cells of the footprint with the part blocks. */
    public void restoreParts(Level level, BlockPos core, BlockState coreState) {
        for (int i = 1; i < layout.parts(); i++) {
            BlockPos part = partPos(core, coreState, i);
            // Only air is refilled; a cell taken by another block stays as it is.
            if (level.getBlockState(part).isAir()) {
                level.setBlock(part, coreState.setValue(PART, i), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    /** A part is only meaningful while the table's core is there — break the core, the others follow. */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A part turns to air when its core is missing, is itself a part, or faces a different
        // way. The core never checks its parts here.
        if (state.getValue(PART) != 0) {
            BlockState core = level.getBlockState(corePos(pos, state));
            boolean attached = core.is(this) && core.getValue(PART) == 0 && core.getValue(FACING) == state.getValue(FACING);
            if (!attached) return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends only on the layout, not on PART, so the invisible parts still collide
        // and can be clicked.
        return layout == Layout.MINI ? MINI_SHAPE : SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Only the core renders the table model; the rest of the footprint is invisible.
        return state.getValue(PART) == 0 ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Runs on the server only. Every part resolves to the core's block entity, so a click
        // anywhere on the footprint reaches the same table.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            RouletteTableBlockEntity table = findTable(level, pos, state);
            if (table != null) {
                CasinoGuide.onOpenRoulette(sp);
                BlockPos core = table.getBlockPos();
                // The hit point is converted into the core's local frame, so felt spots line up
                // whatever the facing and whichever part was clicked.
                double[] local = RouletteFelt.toLocal(core, state.getValue(FACING), hit.getLocation().x, hit.getLocation().z);
                // Side and bottom faces never select a spot.
                RouletteFelt.Spot spot = hit.getDirection() == Direction.UP ? RouletteFelt.at(layout, local[0], local[1]) : null;
                if (spot == null) {
                    // Not on a felt spot (or not the top face): show the hint instead.
                    sp.displayClientMessage(Component.translatable("hint.kirriscasino.roulette"), true);
                } else {
                    switch (spot.kind()) {
                        // The wheel spot spins the wheel.
                        case WHEEL -> table.startSpin(sp);
                        // The chip pad cycles the chip value.
                        case CHIP -> table.cycleChip(sp);
                        // An empty hand takes the spot's bet back; holding anything places a bet instead.
                        default -> {
                            if (sp.getMainHandItem().isEmpty()) {
                                table.removeBet(sp, spot.type(), spot.value());
                            } else {
                                table.placeBet(sp, spot.type(), spot.value(), table.chipValue(sp));
                            }
                        }
                    }
                }
                // Sent after every click, including the hint path, so the player's view of bets
                // and chips stays current.
                table.syncTo(sp);
            }
        }
        // Reports success on both sides even when no table was found, so the click is always
        // consumed.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking a non-core part breaks the table's core too.
        if (!level.isClientSide && state.getValue(PART) != 0) {
            // Destroying the core makes onRemove clear the remaining parts. Drops come from the
            // core only, and there are none in creative.
            BlockPos core = corePos(pos, state);
            BlockState coreState = level.getBlockState(core);
            if (coreState.is(this) && coreState.getValue(PART) == 0) {
                level.destroyBlock(core, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the core is replaced by a different block. A mere state change, such as a
        // rotation, keeps the contents and the parts.
        if (!state.is(newState.getBlock()) && state.getValue(PART) == 0) {
            if (level.getBlockEntity(pos) instanceof RouletteTableBlockEntity table) {
                // Contents are dropped before the parts are cleared, while the block entity is
                // still reachable.
                table.dropContents(level, pos);
            }
            // Clear any parts of the footprint still standing.
            for (int i = 1; i < layout.parts(); i++) {
                BlockPos part = partPos(pos, state, i);
                BlockState partState = level.getBlockState(part);
                // Only the matching part of this table is cleared, and other blocks in the
                // footprint stay. Drops are suppressed so that a table yields its drop once, from
                // the core.
                if (partState.is(this) && partState.getValue(PART) == i) {
                    level.setBlock(part, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Comparators read the table via any of its parts.
        RouletteTableBlockEntity table = findTable(level, pos, state);
        // A part with no reachable core outputs 0.
        return table == null ? 0 : table.getWinSignal();
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core gets a block entity; findTable relies on corePos leading there.
        return state.getValue(PART) == 0 ? new RouletteTableBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks on the server only, and only for the core, so each table advances once per tick.
        if (level.isClientSide || state.getValue(PART) != 0) return null;
        return createTickerHelper(type, ModContent.ROULETTE_TABLE_BE.get(),
                (lvl, pos, st, be) -> be.serverTick());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns. The PART indices stay valid because the offsets are applied in the
        // facing frame.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is applied as the rotation it implies for this facing, so the layout itself is
        // never mirrored.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
