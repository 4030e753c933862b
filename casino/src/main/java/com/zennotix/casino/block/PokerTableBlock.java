/*
 * Builds a poker table out of six blocks of one type, told apart by the PART property, and only
 * part 0 (the centre) carries the block entity and ticks. Every other part finds its centre
 * through corePos, which reverses the rotated grid offsets used by partPos. Interaction,
 * comparator output and breaking therefore all reach that one block entity. Placing the centre
 * spawns parts 1-5, and removing the centre clears them. A part whose centre has gone turns into
 * air on its next shape update. Seat and dealer spots are table-local fractions that localToWorld
 * turns into world points for the current facing.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CWatchPacket;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoGuide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A poker table made of six part blocks: a centre block that holds the block entity plus five
 * further parts placed around it. Players sit on seat entities at five spots around the table.
 */
public class PokerTableBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /** Which part this block is: 0 = centre (and the only block entity), 1-5 = the other parts. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 5);
    /**
     * Must equal the length of PART_OFFSETS and the top of the PART range; the part loops run from
     * 1 to PART_COUNT - 1.
     */
    public static final int PART_COUNT = 6;
    /**
     * Must match the length of the SEAT_LOCAL arrays, and seat indices are wrapped by this value
     * with floorMod.
     */
    public static final int SEATS = 5;

    /** Each part's grid offset (dLeft, dForward) from the centre block, for the default facing north. */
    private static final int[][] PART_OFFSETS = {{0, 0}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};
    /**
     * Seat spots as fractional offsets on the part grid for the default north-facing table.
     * Yaw offsets are added to the table's rotation for each seat.
     */
    private static final double[] SEAT_LOCAL_X = {-1.5, -0.4, 0.5, 1.4, 2.5};
    /**
     * Index i of SEAT_LOCAL_X, SEAT_LOCAL_Z and SEAT_LOCAL_YAW describes seat i, so the three
     * arrays must stay the same length. Seats 0 and 4 sit beside the table turned sideways (yaw
     * -90 and 90), and seats 1-3 sit at negative forward offsets.
     */
    private static final double[] SEAT_LOCAL_Z = {1.0, -0.42, -0.5, -0.42, 1.0};
    private static final float[] SEAT_LOCAL_YAW = {-90f, -25f, 0f, 25f, 90f};
    /** Height of the seat above the table's base. */
    private static final double SEAT_HEIGHT = 0.4;

    /**
     * Every part, visible or not, uses this same full-footprint box 13 pixels tall, so the
     * invisible parts 3-5 still collide and take clicks.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 13, 16);

    public PokerTableBlock(BlockBehaviour.Properties props) {
        super(props);
        // Defaults to north and the centre part; getStateForPlacement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, 0));
    }

    /** Y rotation (degrees) for each facing. */
    public static int yRotation(Direction dir) {
        // NORTH and any vertical direction fall to 0, matching the default case in
        // localToWorldBlock and localToWorld.
        return switch (dir) { case EAST -> 90; case SOUTH -> 180; case WEST -> 270; default -> 0; };
    }

    /** World position of the part at grid offset (dLeft, dForward) from the centre, for this facing. */
    public static BlockPos localToWorldBlock(BlockPos core, Direction dir, int left, int fwd) {
        // Rotates a north-facing offset. For example, left 0, forward 1 gives core+(0,0,1) facing
        // north, core+(-1,0,0) facing east, core+(0,0,-1) facing south and core+(1,0,0) facing
        // west.
        return switch (dir) {
            case EAST -> core.offset(-fwd, 0, left);
            case SOUTH -> core.offset(-left, 0, -fwd);
            case WEST -> core.offset(fwd, 0, -left);
            default -> core.offset(left, 0, fwd);
        };
    }

    /** World point for a spot at the given fractions on the part grid. */
    public static Vec3 localToWorld(BlockPos core, Direction dir, double fLeft, double fFwd) {
        double x, z;
        // The 1 - f terms rotate about the centre block as well as swap axes, so a spot keeps its
        // place relative to the table. Seat 2 at (0.5, -0.5) lands at core+(0.5, -0.5) facing
        // north but at core+(0.5, 1.5) facing south.
        switch (dir) {
            case EAST -> { x = 1 - fFwd; z = fLeft; }
            case SOUTH -> { x = 1 - fLeft; z = 1 - fFwd; }
            case WEST -> { x = fFwd; z = 1 - fLeft; }
            default -> { x = fLeft; z = fFwd; }
        }
        return new Vec3(core.getX() + x, core.getY(), core.getZ() + z);
    }

    public static BlockPos partPos(BlockPos core, Direction dir, int part) {
        // part must be 0-5; any other value fails on the array access.
        var o = PART_OFFSETS[part];
        return localToWorldBlock(core, dir, o[0], o[1]);
    }

    /** The centre-part (core) position of whatever part of the table {@code pos} belongs to. */
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        int part = state.getValue(PART);
        if (part == 0) return pos;
        var o = PART_OFFSETS[part];
        // Reverses partPos by subtracting the part's rotated offset, computed from the origin.
        // Part 3 (left -1, forward 1) facing north sits at core+(-1,0,1), so the core is
        // pos-(-1,0,1). The result trusts the PART and FACING of the given state.
        return pos.subtract(localToWorldBlock(BlockPos.ZERO, state.getValue(FACING), o[0], o[1]));
    }

    /** Where the dealer stands. */
    public static Vec3 dealerPosition(BlockPos core, Direction facing) {
        // The fractions (0.5, 2.55) put the dealer past the forward row of parts, which ends at 2.
        // Facing north, that is core+(0.5, 2.55).
        Vec3 pos = localToWorld(core, facing, 0.5, 2.55);
        return new Vec3(pos.x, core.getY(), pos.z);
    }

    public static float dealerYaw(Direction facing) {
        // Turned 180 degrees from the table's own rotation.
        return 180f + yRotation(facing);
    }

    /** Where the seat-th player sits for this facing; seats beyond {@link #SEATS} wrap. */
    public static Vec3 seatPosition(BlockPos core, Direction facing, int seat) {
        // floorMod keeps any index in range: seat -1 maps to 4 and seat 7 maps to 2.
        int s = Math.floorMod(seat, SEATS);
        Vec3 pos = localToWorld(core, facing, SEAT_LOCAL_X[s], SEAT_LOCAL_Z[s]);
        // Raised SEAT_HEIGHT above the base; localToWorld itself returns the base height.
        return new Vec3(pos.x, core.getY() + SEAT_HEIGHT, pos.z);
    }

    public static float seatYaw(Direction facing, int seat) {
        // Facing east, seat 0 gets 90 + -90 = 0 and seat 4 gets 90 + 90 = 180.
        return yRotation(facing) + SEAT_LOCAL_YAW[Math.floorMod(seat, SEATS)];
    }

    @Nullable
    public static PokerTableBlockEntity findTable(BlockGetter level, BlockPos pos, BlockState state) {
        // Rejects a state of another block, which has no PART property for corePos to read.
        if (!(state.getBlock() instanceof PokerTableBlock)) return null;
        // Null when the centre holds no poker block entity.
        return level.getBlockEntity(corePos(pos, state)) instanceof PokerTableBlockEntity be ? be : null;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The table faces back toward the placing player, and the placed block is always the
        // centre.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite()).setValue(PART, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are only written on the server. PokerTableItem has already checked each spot for
        // the world border and replaceability, and the parts are set here without a further check.
        if (level.isClientSide) return;
        var dir = state.getValue(FACING);
        for (int part = 1; part < PART_COUNT; part++) {
            // Each part copies the centre's state, so it shares the FACING that updateShape
            // compares.
            level.setBlock(partPos(pos, dir, part), state.setValue(PART, part), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /** Re-places every missing (air) part block around an existing centre. */
    public static void restoreParts(Level level, BlockPos centerPos, BlockState centerState) {
        var dir = centerState.getValue(FACING);
        for (int part = 1; part < PART_COUNT; part++) {
            BlockPos p = partPos(centerPos, dir, part);
            // Only air spots are refilled; a part spot now holding another block stays as it is.
            if (level.getBlockState(p).isAir()) {
                level.setBlock(p, centerState.setValue(PART, part), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    /** A part whose centre is gone (or turned differently) becomes air. */
    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        // Only non-centre parts check their centre; the centre itself never turns to air here.
        if (state.getValue(PART) != 0) {
            BlockState core = level.getBlockState(corePos(pos, state));
            // A core of another type, a part in place of the centre, or a different facing all
            // count as broken, so the part clears itself on the next neighbour update.
            boolean intact = core.is(this) && core.getValue(PART) == 0 && core.getValue(FACING) == state.getValue(FACING);
            if (!intact) return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /** Parts 0-2 render their model; the remaining parts are invisible. */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Parts 3-5 still keep SHAPE, so they collide and take clicks while drawing nothing.
        return state.getValue(PART) <= 2 ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The client and non-server players get only the sided result; all seating runs on the
        // server.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        PokerTableBlockEntity table = findTable(level, pos, state);
        // Returns PASS when the centre's block entity is missing.
        if (table == null) return InteractionResult.PASS;

        // Sneaking while not seated = watch the table; everything else tries to sit.
        boolean shift = sp.isShiftKeyDown();
        // A seated player who sneaks falls through to seatPlayer, which only syncs them again.
        if (shift && table.seatOf(sp) < 0) {
            watch(table, sp);
            return InteractionResult.CONSUME;
        }
        seatPlayer(level, table, sp);
        return InteractionResult.CONSUME;
    }

    /** Sits the player at the nearest free seat, or lets them watch if none is free. */
    public static void seatPlayer(Level level, PokerTableBlockEntity table, ServerPlayer sp) {
        // A player who already has a seat is never given a second one.
        if (table.seatOf(sp) >= 0) {
            table.syncTo(sp); // sitting already — just sync again
            return;
        }
        // The facing is read from the centre block, so seat spots follow the table's current
        // rotation.
        BlockState state = level.getBlockState(table.getBlockPos());
        if (!(state.getBlock() instanceof PokerTableBlock)) return;
        var dir = state.getValue(FACING);
        int free = pickSeat(level, table, sp, dir);
        if (free < 0) {
            watch(table, sp);
            return;
        }

        Vec3 pos = seatPosition(table.getBlockPos(), dir, free);
        var seat = SeatEntity.create(level, pos, seatYaw(dir, free),
                table.getBlockPos(), sp.getUUID());
        // The seat entity is added to the level before the player mounts it, and only then is the
        // seat recorded on the table.
        level.addFreshEntity(seat);
        sp.startRiding(seat);
        table.sit(sp, free);
        CasinoGuide.onSitPoker(sp);
        table.syncTo(sp);
    }

    /** Lets the player watch the table without taking a seat. */
    public static void watch(PokerTableBlockEntity table, ServerPlayer sp) {
        // The packet carries the table position and the value 1, and the table state is then
        // synced to the watcher.
        ModNetwork.sendToPlayer(new S2CWatchPacket(table.getBlockPos(), 1), sp);
        table.syncTo(sp);
        // The true flag shows the message above the hotbar, not in chat.
        sp.displayClientMessage(Component.translatable("msg.kirriscasino.watching"), true);
    }

    /** Nearest seat that is not busy and has no seat entity already at its spot. */
    private static int pickSeat(Level level, PokerTableBlockEntity table, Player sp, Direction dir) {
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < SEATS; i++) {
            // Skips seats the table marks busy and spots where any SeatEntity already sits within
            // 0.35 blocks.
            if (table.seatBusy(i)) continue;
            Vec3 pos = seatPosition(table.getBlockPos(), dir, i);
            if (!level.getEntities((Entity) null,
                    new AABB(pos, pos).inflate(0.35),
                    e -> e instanceof SeatEntity).isEmpty()) continue;
            // Squared distance is enough for comparing. With strict <, a tie keeps the lower seat
            // index, and -1 remains when no seat qualifies.
            double d = sp.position().distanceToSqr(pos);
            if (d < bestDist) { bestDist = d; best = i; }
        }
        return best;
    }

    /** Breaking a part breaks the centre block as well. */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Acts only for non-centre parts on the server. The centre is destroyed with drops unless
        // the player is in creative, and its onRemove then clears the other parts.
        if (!level.isClientSide && state.getValue(PART) != 0) {
            BlockPos core = corePos(pos, state);
            BlockState coreState = level.getBlockState(core);
            if (coreState.is(this) && coreState.getValue(PART) == 0) {
                level.destroyBlock(core, !player.isCreative(), player);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the centre is replaced by a different block, not when just its state
        // changes.
        if (!state.is(newState.getBlock()) && state.getValue(PART) == 0) {
            // Contents drop first, while the block entity is still reachable at pos.
            if (level.getBlockEntity(pos) instanceof PokerTableBlockEntity table) table.dropContents();
            var dir = state.getValue(FACING);
            for (int part = 1; part < PART_COUNT; part++) {
                BlockPos p = partPos(pos, dir, part);
                BlockState ps = level.getBlockState(p);
                // Only blocks that are still this table with the expected part index are cleared,
                // so a foreign block in a part spot is kept.
                if (ps.is(this) && ps.getValue(PART) == part) level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        // Paired with getAnalogOutputSignal below, which lets comparators read the table.
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        PokerTableBlockEntity table = findTable(level, pos, state);
        // Works from any part, because findTable goes through the centre; a missing block entity
        // reads 0.
        return table == null ? 0 : table.getWinSignal();
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the centre gets a block entity, which matches findTable and the ticker.
        return state.getValue(PART) == 0 ? new PokerTableBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client or for parts 1-5, so serverTick runs once per table.
        if (level.isClientSide || state.getValue(PART) != 0) return null;
        return createTickerHelper(type, ModContent.POKER_TABLE_BE.get(),
                (lvl, p, s, be) -> be.serverTick());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rot) {
        // Only FACING changes; PART stays the same.
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
