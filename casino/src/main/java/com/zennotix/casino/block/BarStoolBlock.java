/*
 * Defines a small floor block that seats the player who uses it. On the server, using it spawns a
 * SeatEntity at a fixed point above the block's centre and puts the player on it with startRiding.
 * Nothing happens if sp.isPassenger() is true or a SeatEntity already sits near that point, so a
 * stool never gets a second seat.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.entity.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A standalone bar stool: sits on the floor and lets a player sit on it by
 * right-clicking.
 */
public class BarStoolBlock extends Block {
    private static final VoxelShape SHAPE =
            Block.box(3, 0, 3, 13, 10, 13);

    /** Height of the seat above the bottom of the block. */
    private static final double SEAT_HEIGHT = 0.645;

    public BarStoolBlock(BlockBehaviour.Properties props) { super(props); }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // On a client level, or for a non-ServerPlayer, the method returns sidedSuccess of
        // level.isClientSide and spawns nothing; only server-side ServerPlayers go further.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (sp.isPassenger()) return InteractionResult.PASS;

        // Seat point example: for a stool at (10, 64, -3), the point is (10.5, 64.645, -2.5).
        Vec3 seat = new Vec3(pos.getX() + 0.5,
                pos.getY() + SEAT_HEIGHT, pos.getZ() + 0.5);

        // Looks for any SeatEntity inside a box built from the seat point and widened by
        // inflate(0.35); one found there marks the stool as taken.
        boolean taken = !level.getEntities((Entity) null,
                new AABB(seat, seat).inflate(0.35), e -> e instanceof SeatEntity).isEmpty();
        // An occupied stool still consumes the click, but no second seat is made.
        if (taken) return InteractionResult.CONSUME;

        // The seat gets the point, the player's getYRot value, the stool position and the
        // player's getUUID. It is added with addFreshEntity before the player is placed on it.
        SeatEntity seatEnt = SeatEntity.create(level, seat, sp.getYRot(), pos, sp.getUUID());
        level.addFreshEntity(seatEnt);
        sp.startRiding(seatEnt);
        return InteractionResult.CONSUME;
    }
}
