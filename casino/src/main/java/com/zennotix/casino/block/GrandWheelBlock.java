/*
 * Implements a nine-block upright wheel game as one core block plus eight part blocks that share
 * this class and differ only in the PART state. Placement first checks that all eight part
 * positions are replaceable, then setPlacedBy fills them on the server with copies of the core
 * state. Each part finds its core by inverting the offset math used to place it. A part whose core
 * is gone turns to air, breaking a part breaks the core, and removing the core clears every part.
 * Only the core has a block entity, a ticker and a rendered model.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.game.GameKind;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Grand Wheel — a 3×3 upright wheel multiblock standing across the
 * facing direction.
 *
 * Layout (table-local; row 0 = ground row):
 *
 *   row 2:  [ ][ ][ ]
 *   row 1:  [ ][ ][ ]
 *   row 0:  [ ][@][ ]   core
 *
 * part / 3 is the row; part % 3 picks the column (0 = centre,
 * 1 = one side, 2 = the other). Part 0 is the bottom-centre base,
 * which holds the block entity.
 */
public class GrandWheelBlock extends BetGameBlock {
    /**
     * Part index from 0 to 8, where 0 is the core; row is part / 3 and column is part % 3.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 8);

    /** Vertical 8-px plate shapes for the non-core parts, one per facing axis. */
    private static final VoxelShape PLATE_NS = Block.box( 0.0, 0, 4.0, 16.0, 16, 12.0);
    private static final VoxelShape PLATE_EW = Block.box( 4.0, 0, 0.0, 12.0, 16, 16.0);
    /** Shape of the core base block. */
    private static final VoxelShape BASE    = Block.box(1, 0, 1, 15, 16, 15);

    /**
     * Rebuilds the block through the Properties constructor; codec() returns this instance.
     */
    private final MapCodec<GrandWheelBlock> grandCodec =
            GrandWheelBlock.simpleCodec(GrandWheelBlock::new);

    @Override protected MapCodec<? extends BaseEntityBlock> codec() {
        return grandCodec;
    }

    public GrandWheelBlock(Properties props) {
        super(GameKind.WHEEL, Size.GRAND, props);
        registerDefaultState(defaultBlockState().setValue(PART, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        // PART is added to the parent's properties; this class also reads FACING and UPPER from
        // the same state.
        b.add(PART);
    }

    /** (lx, row) for a PART id. */
    private static int[] offset(int part) {
        int col = part % 3;
        // Column 0 gives no sideways step, column 1 gives -1 and column 2 gives +1. For example,
        // part 5 is column 2 and row 1, so it sits one step sideways and one block up.
        int lx = col == 0 ? 0 : (col == 1 ? -1 : 1);
        return new int[]{ lx, part / 3 };
    }

    private static BlockPos partPos(BlockPos core, Direction facing, int part) {
        int[] o = offset(part);
        // The sideways axis is the direction counter-clockwise from facing. With facing north that
        // is west, so part 5 lands one block west of the core and one block above it.
        Direction east = facing.getCounterClockWise();
        return core.relative(east, o[0]).above(o[1]);
    }

    @Override
    protected BlockPos coreOf(BlockPos pos, BlockState state) {
        int part = state.getValue(PART);
        int[] o = offset(part);
        Direction east = state.getValue(FACING).getCounterClockWise();
        // Undoes partPos by stepping the negated sideways offset and then down by the row. For
        // part 5 facing north, this goes one block east and one block down, back to the core.
        return pos.relative(east, -o[0]).below(o[1]);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The wheel faces back toward the player who places it.
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        BlockPos core = ctx.getClickedPos();
        // If any of parts 1 to 8 would land on a block that cannot be replaced, this returns null
        // and placement is cancelled.
        for (int p = 1; p < 9; p++) {
            BlockPos ep = partPos(core, facing, p);
            if (!ctx.getLevel().getBlockState(ep).canBeReplaced(ctx)) return null;
        }
        return defaultBlockState().setValue(FACING, facing).setValue(UPPER, false).setValue(PART, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        // Sets the owner and places the parts only on the server side.
        if (level.isClientSide) return;
        if (placer instanceof Player player
                && level.getBlockEntity(pos) instanceof BetGameBlockEntity te) {
            te.setOwner(player);
        }
        Direction facing = state.getValue(FACING);
        // Each part copies the core state, keeping FACING and UPPER, and changes only PART.
        for (int p = 1; p < 9; p++) {
            level.setBlock(partPos(pos, facing, p), state.setValue(PART, p),
                           Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState other,
                                  LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        // A non-core part rechecks its core on every neighbour update. It becomes air if that
        // position no longer holds part 0 of this block.
        if (state.getValue(PART) != 0) {
            BlockState core = level.getBlockState(coreOf(pos, state));
            if (!core.is(this) || core.getValue(PART) != 0) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        return state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        if (state.getValue(PART) == 0) return BASE;
        // Parts are 8-pixel plates in the wheel's plane. Facing north or south makes them thin
        // along z, and facing east or west makes them thin along x.
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? PLATE_NS : PLATE_EW;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return state.getValue(PART) == 0 ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide && state.getValue(PART) != 0) {
            BlockPos core = coreOf(pos, state);
            // Breaking a part destroys the core instead, dropping it unless the player is in
            // creative. The core's onRemove then clears the other parts.
            if (level.getBlockState(core).is(this)) {
                level.destroyBlock(core, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the core is replaced by a different block, not when the same block only
        // changes state.
        if (!state.is(newState.getBlock()) && state.getValue(PART) == 0) {
            if (level.getBlockEntity(pos) instanceof BetGameBlockEntity te) {
                // The contents drop while the block entity still exists, before the parts are
                // cleared.
                te.dropContents(level, pos);
            }
            Direction facing = state.getValue(FACING);
            for (int p = 1; p < 9; p++) {
                BlockPos ep = partPos(pos, facing, p);
                if (level.getBlockState(ep).is(this)) {
                    // Drops are suppressed so only the core yields items.
                    level.setBlock(ep, Blocks.AIR.defaultBlockState(),
                            Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        }
        if (!state.is(newState.getBlock()) && state.hasBlockEntity()) {
            level.removeBlockEntity(pos);
        }
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core gets a block entity; the parts get none.
        return state.getValue(PART) == 0 ? new BetGameBlockEntity(pos, state) : null;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T>
            getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the core ticks, using the parent's ticker.
        return state.getValue(PART) == 0
                ? super.getTicker(level, state, type)
                : null;
    }
}
