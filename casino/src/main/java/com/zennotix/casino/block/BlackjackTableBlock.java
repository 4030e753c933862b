/*
 * Defines a six-block blackjack table. The core block (part 0) holds the block entity, renders the
 * model and ticks, while five invisible filler blocks fill a footprint three wide and two deep,
 * rotated by FACING. Placement writes the fillers from the core, and fillers turn to air once the
 * core is gone, so breaking any block removes the whole table. Shared local-to-world helpers
 * convert table-relative offsets for parts, seats and the dealer for each facing. Right-clicking
 * any part finds the core's block entity, then either seats the player on a spawned SeatEntity at
 * the nearest free seat or sends a watch packet.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CWatchPacket;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoGuide;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

/** 21点牌桌：3×2 多方块，dealer 在一侧；对侧一排 3 个座位。 */
public class BlackjackTableBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Index into PART_OFFSETS. Value 0 is the core, and every other value is a filler found from
     * the core by that offset.
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 5);

    public static final int PART_COUNT = 6;
    /**
     * Seat indices run 0 to SEATS-1 and index SEAT_LOCAL_X. seatPosition wraps out-of-range
     * indices with floorMod, so -1 becomes 2 and 3 becomes 0.
     */
    public static final int SEATS = 3;

    /**
     * Local (x, z) block offsets of each part from the core, before rotation. Row z=0 faces the
     * seats and row z=1 is the dealer's row, so the footprint spans x -1..1 and z 0..1.
     */
    private static final int[][] PART_OFFSETS = {
            {0, 0}, {-1, 0}, {1, 0}, // z=0：中 / 左 / 右
            {-1, 1}, {0, 1}, {1, 1}  // z=1：靠 dealer 一侧
    };
    /** 三个座位的局部 X。 */
    private static final double[] SEAT_LOCAL_X = {-0.5, 0.5, 1.5};
    /** 座位的局部 Z（在桌子外侧）。 */
    private static final double SEAT_LOCAL_Z = -0.42;
    /**
     * Added to the core's Y, in blocks, to get the seat height.
     */
    private static final double SEAT_HEIGHT = 0.42;

    /** 碰撞箱高 13/16。 */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 13, 16);

    public static final MapCodec<BlackjackTableBlock> CODEC = simpleCodec(BlackjackTableBlock::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Every state starts as a north-facing core. Fillers get their PART value only when
     * setPlacedBy or restoreParts writes them.
     */
    public BlackjackTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, 0));
    }

    /** 朝向对应的 Y 轴旋转角度。 */
    public static int yRotation(Direction facing) {
        // Degrees matching Minecraft yaw for each facing: NORTH gives 0 (looking south), EAST 90,
        // SOUTH 180 and WEST 270. Seat entities are spawned with this yaw, so seated players look
        // across the table.
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    /** 局部偏移→世界方格，按朝向旋转。 */
    public static BlockPos localToWorldBlock(BlockPos core, Direction facing, int localX, int localZ) {
        // Rotates the local offset about the core. NORTH keeps (x, z), SOUTH negates both, WEST
        // maps to (z, -x) and EAST to (-z, x). For example, part 5 at (1, 1) facing EAST lands at
        // core + (-1, 0, 1).
        return switch (facing) {
            case SOUTH -> core.offset(-localX, 0, -localZ);
            case WEST -> core.offset(localZ, 0, -localX);
            case EAST -> core.offset(-localZ, 0, localX);
            default -> core.offset(localX, 0, localZ);
        };
    }

    /** 局部坐标→世界坐标，按朝向旋转。 */
    public static Vec3 localToWorld(BlockPos core, Direction facing, double x, double z) {
        // Continuous form that rotates about the centre of the core block, so local (0.5, 0.5) is
        // always the core's centre. For example, (0.5, 2.55) facing SOUTH gives x = core.x + 0.5
        // and z = core.z - 1.55.
        return switch (facing) {
            case SOUTH -> new Vec3(core.getX() + 1 - x, core.getY(), core.getZ() + 1 - z);
            case WEST -> new Vec3(core.getX() + z, core.getY(), core.getZ() + 1 - x);
            case EAST -> new Vec3(core.getX() + 1 - z, core.getY(), core.getZ() + x);
            default -> new Vec3(core.getX() + x, core.getY(), core.getZ() + z);
        };
    }

    /** 部件编号 → 世界方格。 */
    public static BlockPos partPos(BlockPos core, Direction facing, int part) {
        // part must be 0..5, or the array lookup throws.
        int[] o = PART_OFFSETS[part];
        return localToWorldBlock(core, facing, o[0], o[1]);
    }

    /** 从任一部件反推核心。 */
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        int part = state.getValue(PART);
        if (part == 0) return pos;
        int[] o = PART_OFFSETS[part];
        // Inverts partPos by rotating the part's offset about the origin and subtracting it. For
        // example, part 1 at (-1, 0) facing SOUTH rotates to (1, 0, 0), so the core is at pos
        // minus 1 on x.
        return pos.subtract(localToWorldBlock(BlockPos.ZERO, state.getValue(FACING), o[0], o[1]));
    }

    /** dealer 站位：牌桌另一侧的中间，高度与核心方块底面相同。yaw 由 {@link #dealerYaw} 给。 */
    public static Vec3 dealerPosition(BlockPos core, Direction facing) {
        // Local z 2.55 lies past the dealer row, which ends at z 2, so the dealer stands just
        // beyond the far edge, centred on the core's x.
        Vec3 p = localToWorld(core, facing, 0.5, 2.55);
        return new Vec3(p.x, core.getY(), p.z);
    }

    /** dealer 朝向：与桌子朝向相反。 */
    public static float dealerYaw(Direction facing) {
        // Adds 180 to the seat yaw so the dealer faces the seats. For NORTH this gives 180, which
        // looks north toward the seats at negative local z.
        return 180F + yRotation(facing);
    }

    /** 座位世界坐标。 */
    public static Vec3 seatPosition(BlockPos core, Direction facing, int seat) {
        // Seat x values -0.5, 0.5 and 1.5 are the centres of the left, core and right blocks.
        // Local z -0.42 puts each seat just outside the z=0 row, on the side FACING points to.
        Vec3 p = localToWorld(core, facing, SEAT_LOCAL_X[Math.floorMod(seat, SEATS)], SEAT_LOCAL_Z);
        return new Vec3(p.x, core.getY() + SEAT_HEIGHT, p.z);
    }

    /** 按任一方格找到牌桌 BE（方块实体只在核心）。找不到返回 null。 */
    @org.jetbrains.annotations.Nullable
    public static BlackjackTableBlockEntity findTable(BlockGetter level, BlockPos pos, BlockState state) {
        // Only the core carries a block entity, so every part is redirected through corePos. The
        // result is null for a non-table state, or for a core with no matching block entity.
        if (!(state.getBlock() instanceof BlackjackTableBlock)) return null;
        return level.getBlockEntity(corePos(pos, state)) instanceof BlackjackTableBlockEntity t ? t : null;
    }

    // ===================== 放置 =====================

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is set opposite to the placer's look direction, so the table points back at them
        // and its seats are on the placer's side.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(PART, 0);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Owner assignment and filler placement run only on the server.
        if (level.isClientSide) return;
        if (placer instanceof Player player
                && level.getBlockEntity(pos) instanceof BlackjackTableBlockEntity table) {
            table.setOwner(player);
        }
        Direction facing = state.getValue(FACING);
        // Writes the five fillers at their rotated positions without checking what is there. Each
        // is copied from the core state, so all of them share its FACING.
        for (int part = 1; part < PART_COUNT; part++) {
            level.setBlock(partPos(pos, facing, part), state.setValue(PART, part),
                    Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /** 按朝向补回缺失（为空气）的部件。 */
    public static void restoreParts(Level level, BlockPos core, BlockState coreState) {
        Direction facing = coreState.getValue(FACING);
        for (int part = 1; part < PART_COUNT; part++) {
            BlockPos partPos = partPos(core, facing, part);
            // Only air positions are refilled; any other block at a part's position is left as it
            // is.
            if (level.getBlockState(partPos).isAir()) {
                level.setBlock(partPos, coreState.setValue(PART, part), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A filler checks whenever a neighbour changes. If the block at its computed core is not
        // this block as part 0 with the same FACING, the filler turns to air. The neighbour
        // updates from that change then reach fillers that do not touch the core.
        if (state.getValue(PART) != 0) {
            BlockState core = level.getBlockState(corePos(pos, state));
            boolean coreAlive = core.is(this)
                    && core.getValue(PART) == 0
                    && core.getValue(FACING) == state.getValue(FACING);
            if (!coreAlive) return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every part, including the invisible fillers, returns the same box, so the whole
        // footprint collides and can be clicked.
        return SHAPE;
    }

    // ===================== 玩家交互 =====================

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // 只有核心渲染模型，其余部件不可见
        return state.getValue(PART) == 0 ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                            Player player, BlockHitResult hit) {
        // The client reports success without acting; all seating and watching is decided on the
        // server.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        var table = findTable(level, pos, state);
        // PASS when no table block entity can be reached from this block.
        if (table == null) return InteractionResult.PASS;
        // 未入座时蹲下右键=围观；否则坐下
        if (sp.isShiftKeyDown() && table.seatOf(sp) < 0) {
            watch(table, sp);
        } else {
            seatPlayer(level, table, sp);
        }
        // Either branch returns CONSUME, so the click is not handled any further.
        return InteractionResult.CONSUME;
    }

    /** 坐下：挑离玩家最近的空座位，生成 SeatEntity 让玩家骑上并登记；没有空位就围观。 */
    public static void seatPlayer(Level level, BlackjackTableBlockEntity table, ServerPlayer sp) {
        // A seated player is only resynced, so repeat clicks from a seated player do not spawn a
        // second SeatEntity.
        if (table.seatOf(sp) >= 0) {
            table.syncTo(sp); // 已经在坐 同步就行
            return;
        }
        // Facing is read from the core's current state. If the block there is no longer a table,
        // nothing happens.
        BlockState state = level.getBlockState(table.getBlockPos());
        if (!(state.getBlock() instanceof BlackjackTableBlock)) return;
        Direction facing = state.getValue(FACING);
        int seat = pickSeat(level, table, sp, facing);
        // With every seat taken, the player is sent to watch instead.
        if (seat < 0) {
            watch(table, sp);
            return;
        }
        Vec3 pos = seatPosition(table.getBlockPos(), facing, seat);
        // The seat entity, which carries the core position and the player's UUID, is added to the
        // level before the player mounts it. The table records the seat only after mounting, then
        // the guide hook and sync follow.
        var seatEntity = SeatEntity.create(level, pos, yRotation(facing), table.getBlockPos(), sp.getUUID());
        level.addFreshEntity(seatEntity);
        sp.startRiding(seatEntity);
        table.sit(sp, seat);
        CasinoGuide.onSitBlackjack(sp);
        table.syncTo(sp);
    }

    public static void watch(BlackjackTableBlockEntity table, ServerPlayer sp) {
        // The packet carries the core position and 0. The message goes to the action bar because
        // the overlay flag is true.
        ModNetwork.sendToPlayer(new S2CWatchPacket(table.getBlockPos(), 0), sp);
        table.syncTo(sp);
        sp.displayClientMessage(Component.translatable("msg.kirriscasino.watching"), true);
    }

    /** 离玩家最近、未被占用的空座位；没有则返回 -1。 */
    private static int pickSeat(Level level, BlackjackTableBlockEntity table, Player sp, Direction facing) {
        // The strict less-than below keeps the lower seat index when distances are equal.
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        for (int seat = 0; seat < SEATS; seat++) {
            // A seat is skipped if the table marks it occupied, or if any SeatEntity lies within
            // 0.35 of its point even when the table's record says it is free.
            if (table.getSeat(seat).occupied()) continue;
            Vec3 pos = seatPosition(table.getBlockPos(), facing, seat);
            List<Entity> occupying = level.getEntities((Entity) null,
                    new AABB(pos, pos).inflate(0.35), e -> e instanceof SeatEntity);
            if (!occupying.isEmpty()) continue;
            double dist = sp.position().distanceToSqr(pos);
            if (dist < bestDist) {
                bestDist = dist;
                best = seat;
            }
        }
        return best;
    }

    // ===================== 破坏/掉落 =====================

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking a filler breaks the core instead, dropping items only outside creative. The
        // core's onRemove then clears the remaining fillers.
        if (!level.isClientSide && state.getValue(PART) != 0) {
            BlockPos core = corePos(pos, state);
            BlockState coreState = level.getBlockState(core);
            if (coreState.is(this) && coreState.getValue(PART) == 0) {
                level.destroyBlock(core, !player.isCreative(), player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // State changes that keep this block skip cleanup, so contents and fillers are not lost.
        if (state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            return;
        }
        if (state.getValue(PART) == 0) {
            // Only the core drops the block entity's contents, so they drop once per table.
            if (level.getBlockEntity(pos) instanceof BlackjackTableBlockEntity table) {
                table.dropContents(level, pos);
            }
            Direction facing = state.getValue(FACING);
            for (int part = 1; part < PART_COUNT; part++) {
                BlockPos partPos = partPos(pos, facing, part);
                BlockState partState = level.getBlockState(partPos);
                // Only a filler with the expected PART is cleared, leaving other blocks in that
                // spot untouched. UPDATE_SUPPRESS_DROPS keeps the fillers from dropping anything.
                if (partState.is(this) && partState.getValue(PART) == part) {
                    level.setBlock(partPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        var table = findTable(level, pos, state);
        // Comparators read the table's win signal through any part; the signal is 0 when the block
        // entity can't be found.
        return table == null ? 0 : table.getWinSignal();
    }

    // ===================== 方块实体 =====================

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Fillers get no block entity; findTable reaches the core's block entity instead.
        return state.getValue(PART) == 0 ? new BlackjackTableBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Ticking runs only for the server-side core. The helper also yields null if the type is
        // not the registered blackjack type.
        if (level.isClientSide || state.getValue(PART) != 0) return null;
        return createTickerHelper(type, ModContent.BLACKJACK_TABLE_BE.get(),
                (lvl, p, s, be) -> ((BlackjackTableBlockEntity) be).serverTick());
    }

    // ===================== 旋转/镜像 =====================

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING changes; PART is kept as it is.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is applied as the rotation the mirror gives for the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
