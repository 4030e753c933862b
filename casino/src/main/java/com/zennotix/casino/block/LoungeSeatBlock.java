/*
 * Lounge seat block whose state holds a facing and a part. Placement sets the facing opposite the
 * placer's look, then withPart derives the part from neighbouring lounges of this same block. The
 * neighbour-change override reruns withPart, so parts stay in step as chairs are added or removed.
 * The constructor precomputes one outline per horizontal facing by rotating north-facing boxes.
 * The use handler spawns a SeatEntity over the seat and mounts the server player on it, refusing
 * if one is already there.
 */
package com.zennotix.casino.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A lounge chair: a seat with a back behind it. Right-clicking seats the player on a
 * {@link com.zennotix.casino.entity.SeatEntity}.
 *
 * <p>In the joining variant the {@link Part} property follows the neighbouring lounges, so several
 * lounges in a row or at a right angle read as one sofa. Facing is the reverse of the placer's
 * direction, so the chairs look out at the player.
 */
public class LoungeSeatBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    /** Where the seat sits within a joining run. Single is used when no lounge is joined to it. */
    public enum Part implements StringRepresentable {
        SINGLE("single"),
        LEFT("left"),
        MIDDLE("middle"),
        RIGHT("right"),
        /** Corner of a sofa bent at a right angle. */
        CORNER_LEFT("corner_left"),
        CORNER_RIGHT("corner_right");

        private final String name;

        Part(String name) {
            this.name = name;
        }

        public String getSerializedName() {
            return name;
        }
    }

    /** Whether the chair joins into multi-part runs. */
    private final boolean joins;
    /** Sit height in blocks, used to place the seat entity. */
    private final double seatHeight;
    /** Outline shapes per facing. */
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    /**
     * seatHeight is in blocks and is scaled by 16 before use, while backTop goes straight to
     * rotated as a pixel y value; for example, seatHeight 0.5 gives a seat box 8 px tall.
     */
    public LoungeSeatBlock(boolean joins, double seatHeight, double backTop, BlockBehaviour.Properties props) {
        super(props);
        this.joins = joins;
        this.seatHeight = seatHeight;
        // A new chair starts north-facing and SINGLE, as a lone chair before any neighbours are
        // read.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, Part.SINGLE));
        // Shapes per facing, given for a north-facing chair: the seat up to seatHeight,
        // the back from there to backTop along the rear edge.
        double seat = seatHeight * 16.0;
        // Every horizontal facing gets an entry, so the shape lookup by FACING never misses.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // The seat box starts 1 px from the north edge, and the back fills z 12 to 15.5 px
            // from the seat top up to backTop; both boxes are joined into one shape.
            shapes.put(dir, Shapes.or(
                    // Legs and seat.
                    rotated(dir, 0.5, 0, 1, 15.5, seat, 15.5),
                    // Back.
                    rotated(dir, 0.5, seat, 12, 15.5, backTop, 15.5)));
        }
    }

    /** North-facing box (in px) mapped onto the given facing. */
    private static VoxelShape rotated(Direction facing, double x0, double y0, double z0, double x1, double y1, double z1) {
        // Each case remaps the north box's x and z bounds so min stays below max inside 0–16 px,
        // and y is never changed; for example, the back box x 0.5–15.5, z 12–15.5 becomes x
        // 0.5–15.5, z 0.5–4 for SOUTH and x 0.5–4, z 0.5–15.5 for EAST.
        return switch (facing) {
            case SOUTH -> Block.box(16 - x1, y0, 16 - z1, 16 - x0, y1, 16 - z0);
            case EAST -> Block.box(16 - z1, y0, x0, 16 - z0, y1, x1);
            case WEST -> Block.box(z0, y0, 16 - x1, z1, y1, 16 - x0);
            // The default arm covers NORTH, and would also cover vertical facings, though only
            // horizontal ones are passed in.
            default -> Block.box(x0, y0, z0, x1, y1, z1);
        };
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every state this block sets must use only these two properties.
        builder.add(FACING, PART);
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext ctx) {
        // Face the player: the opposite of the direction the player looks.
        BlockState state = defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
        // The part is read from the world at placement, so a new chair joins its neighbours at
        // once.
        return withPart(state, ctx.getLevel(), ctx.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction side, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        // The facing is never touched here, because withPart only ever sets PART.
        return side.getAxis().isHorizontal() ? withPart(state, level, pos) : state;
    }

    /**
     * Left and right mean from the sitter's point of view. A lounge in front of this one, turned a quarter
     * either way, makes this seat a sofa corner; otherwise joined lounges on the sides pick the part.
     */
    private BlockState withPart(BlockState state, LevelAccessor level, BlockPos pos) {
        // Non-joining chairs keep the stored PART, which stays SINGLE since nothing else sets it.
        if (!joins) {
            return state;
        }
        Direction facing = state.getValue(FACING);
        BlockState front = level.getBlockState(pos.relative(facing));
        // The front lounge is checked before the sides, so a corner wins even when side neighbours
        // are also joined.
        if (front.is(this)) {
            Direction other = front.getValue(FACING);
            // A front lounge facing the same or the opposite way is not a corner and falls through
            // to the side checks.
            if (other == facing.getClockWise()) {
                return state.setValue(PART, Part.CORNER_LEFT);
            }
            if (other == facing.getCounterClockWise()) {
                return state.setValue(PART, Part.CORNER_RIGHT);
            }
        }
        boolean left = joined(level, pos, facing, facing.getCounterClockWise());
        boolean right = joined(level, pos, facing, facing.getClockWise());
        // Parts name the seat's place in the run, so a neighbour only on the left makes this the
        // RIGHT end and one only on the right makes it LEFT; both sides give MIDDLE and neither
        // gives SINGLE.
        Part part = left && right ? Part.MIDDLE : left ? Part.RIGHT : right ? Part.LEFT : Part.SINGLE;
        return state.setValue(PART, part);
    }

    /** True if the block on the given side is this lounge and faces the same way or towards this one. */
    private boolean joined(LevelAccessor level, BlockPos pos, Direction facing, Direction side) {
        BlockPos at = pos.relative(side);
        BlockState other = level.getBlockState(at);
        // Only this same block joins; other lounge instances or other blocks never count.
        if (!other.is(this)) {
            return false;
        }
        // Same facing: a straight row. Facing this block: it is a corner joined to this one.
        Direction otherFacing = other.getValue(FACING);
        // The second test holds when stepping one block along the neighbour's facing lands on this
        // seat, as with a corner seat whose front is this one.
        return otherFacing == facing || at.relative(otherFacing).equals(pos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // FACING only takes the horizontal values filled in by the constructor, so this never
        // returns null.
        return shapes.get(state.getValue(FACING));
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Seating runs only on the server and only for a ServerPlayer; otherwise the result is
        // chosen by the level flag, with no side effects.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (sp.isPassenger()) {
            // Already riding something.
            return InteractionResult.PASS;
        }
        Direction facing = state.getValue(FACING);
        // The seat point is the block centre nudged 0.08 blocks by the facing's x and z values,
        // and 0.08 below seatHeight; for example, seatHeight 0.5 at y 64 gives y 64.42.
        double sx = pos.getX() + 0.5 + facing.getStepX() * 0.08;
        double sz = pos.getZ() + 0.5 + facing.getStepZ() * 0.08;
        Vec3 seatPos = new Vec3(sx, pos.getY() + seatHeight - 0.08, sz);

        // One sitter per seat.
        boolean taken = !level.getEntities((Entity) null, new AABB(seatPos, seatPos).inflate(0.3),
                e -> e instanceof com.zennotix.casino.entity.SeatEntity).isEmpty();
        // The search box is the seat point grown by 0.3 on every side; any SeatEntity inside it
        // marks the seat taken, and the click is consumed without mounting.
        if (taken) {
            return InteractionResult.CONSUME;
        }

        com.zennotix.casino.entity.SeatEntity seat = com.zennotix.casino.entity.SeatEntity.create(level, seatPos,
                facing.toYRot(), pos, sp.getUUID());
        // The entity is spawned before the player is made to ride it.
        level.addFreshEntity(seat);
        sp.startRiding(seat);
        // The angle given to the seat entity is passed to both player calls, so the seat and the
        // player share one heading.
        sp.setYRot(facing.toYRot());
        sp.setYHeadRot(facing.toYRot());
        return InteractionResult.CONSUME;
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState rotate(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rot) {
        // Only FACING turns; PART keeps its stored value until withPart runs again.
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState mirror(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Mirror mirror) {
        // Mirroring is done through the state's own rotation, using the turn the mirror gives for
        // the current FACING.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
