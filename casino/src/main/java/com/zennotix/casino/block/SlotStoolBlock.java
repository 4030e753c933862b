/*
 * Lets a player sit on a small stool that faces a slot machine. A click on the server spawns a
 * SeatEntity above the stool and mounts the player, turned toward FACING. A stool whose seat area
 * already holds a SeatEntity is refused. When a SlotMachineBlockEntity stands in the block the
 * stool faces, the click also syncs that machine and shows a hint; a player who is already riding
 * skips seating and goes straight to this step.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.util.CasinoGuide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A stool you sit on in front of a slot machine: clicking it seats the player
 * facing the machine.
 */
public class SlotStoolBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Declared as state and always false in the shown placement and default state; nothing in this
     * class sets it true.
     */
    public static final BooleanProperty AUTO = BooleanProperty.create("auto");

    /**
     * In pixels this spans 3 to 13 on x and z and 0 to 6 up, so the stool is 10x6x10 and centred
     * in the block.
     */
    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 6, 13);
    /**
     * The top of SHAPE is 6/16 = 0.375, so the seat sits just below the stool's top surface.
     */
    private static final double SEAT_HEIGHT = 0.34;

    public SlotStoolBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(AUTO, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AUTO);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection()).setValue(AUTO, false);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /** The machine in the block the stool faces. */
    public static @Nullable SlotMachineBlockEntity machineOf(Level level, BlockPos pos, BlockState state) {
        // For example, FACING NORTH looks at the block one step toward negative z. The result is
        // null when that block has no slot machine entity.
        BlockPos front = pos.relative(state.getValue(FACING));
        return level.getBlockEntity(front) instanceof SlotMachineBlockEntity m ? m : null;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                            BlockHitResult hit) {
        // All seating and machine work is server-only; on the client the click just reports
        // success.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            Vec3 seatPos = new Vec3(pos.getX() + 0.5, pos.getY() + SEAT_HEIGHT, pos.getZ() + 0.5);
            if (!sp.isPassenger()) {
                // Don't seat anyone on a stool that already has a seat.
                boolean occupied = !level.getEntities((Entity) null,
                        new AABB(seatPos, seatPos).inflate(0.35),
                        e -> e instanceof SeatEntity).isEmpty();
                // A taken stool ends the click here, so the machine is neither synced nor
                // announced.
                if (occupied) return InteractionResult.CONSUME;

                SeatEntity seat = SeatEntity.create(level, seatPos, state.getValue(FACING).toYRot(), pos, sp.getUUID());
                // The seat joins the level before the player mounts it.
                level.addFreshEntity(seat);
                sp.startRiding(seat);
                // Face the machine right away.
                sp.setYRot(state.getValue(FACING).toYRot());
                sp.setYHeadRot(state.getValue(FACING).toYRot());
            }
            // Reached both after seating and when the player was already riding something.
            SlotMachineBlockEntity machine = machineOf(level, pos, state);
            if (machine != null) {
                CasinoGuide.onUseSlotMachine(sp);
                machine.sync();
                sp.displayClientMessage(Component.translatable("msg.kirriscasino.slot_seated_click"), true);
            }
            return InteractionResult.CONSUME;
        }
        // Client side: sidedSuccess(true) reports success without running the server logic above.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it implies for the current facing, and rotate()
        // then applies it.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
