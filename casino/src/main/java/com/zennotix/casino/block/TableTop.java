package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Lets decor blocks placed on a table top sink to match the support underneath.
 * {@link #sinkFor} maps the collision-shape top of the block below to a sink depth in sixteenths;
 * each decor block stores it in its {@code sink} state when placed and updates it when the support changes.
 */
public final class TableTop {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private TableTop() {}

    /** Sink depth in sixteenths, from 0 up to {@link #MAX_SINK}. */
    public static final IntegerProperty SINK = IntegerProperty.create("sink", 0, 12);
    /**
     * Must equal SINK's upper bound of 12. sinkFor clamps to it, so setValue never receives an
     * out-of-range depth.
     */
    public static final int MAX_SINK = 12;

    /** Sink depth for {@code pos} measured against the real block underneath (collision-shape top). */
    public static int sinkFor(BlockGetter level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        VoxelShape shape = below.getCollisionShape(level, pos.below());
        if (shape.isEmpty()) return 0; // nothing under it: no sink
        double top = shape.max(Direction.Axis.Y);
        // Full-height or very low supports don't sink the block.
        if (top >= 0.999 || top < 0.2) return 0;
        return Math.min(MAX_SINK, Math.max(0, (int) Math.round((1.0 - top) * 16.0)));
    }

    /** The shape, lowered by the state's sink depth. */
    public static VoxelShape lowered(VoxelShape shape, BlockState state) {
        int sink = state.getValue(SINK);
        // Moves the shape down by sink/16 of a block; sink 3 lowers it by 0.1875. Dividing by 16.0
        // keeps the result fractional.
        return sink == 0 ? shape : shape.move(0, -sink / 16.0, 0);
    }
}
