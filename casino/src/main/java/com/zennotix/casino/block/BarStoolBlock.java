/*
 * Defines a small floor block that seats the player who uses it. On the server, using it spawns a
 * SeatEntity at a fixed point above the block's centre and puts the player on it with m_20329_.
 * Nothing happens if sp.m_20159_() is true or a SeatEntity already sits near that point, so a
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
            Block.m_49796_(3, 0, 3, 13, 10, 13);

    /** Height of the seat above the bottom of the block. */
    private static final double SEAT_HEIGHT = 0.645;

    public BarStoolBlock(BlockBehaviour.Properties props) { super(props); }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // On a client level, or for a non-ServerPlayer, the method returns m_19078_ of
        // level.f_46443_ and spawns nothing; only server-side ServerPlayers go further.
        if (level.f_46443_ || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (sp.m_20159_()) return InteractionResult.PASS;

        // Seat point example: for a stool at (10, 64, -3), the point is (10.5, 64.645, -2.5).
        Vec3 seat = new Vec3(pos.m_123341_() + 0.5,
                pos.m_123342_() + SEAT_HEIGHT, pos.m_123343_() + 0.5);

        // Looks for any SeatEntity inside a box built from the seat point and widened by
        // m_82400_(0.35); one found there marks the stool as taken.
        boolean taken = !level.m_6249_((Entity) null,
                new AABB(seat, seat).m_82400_(0.35), e -> e instanceof SeatEntity).isEmpty();
        // An occupied stool still consumes the click, but no second seat is made.
        if (taken) return InteractionResult.CONSUME;

        // The seat gets the point, the player's m_146908_ value, the stool position and the
        // player's m_20148_. It is added with m_7967_ before the player is placed on it.
        SeatEntity seatEnt = SeatEntity.create(level, seat, sp.m_146908_(), pos, sp.m_20148_());
        level.m_7967_(seatEnt);
        sp.m_20329_(seatEnt);
        return InteractionResult.CONSUME;
    }
}
