/*
 * Defines a decorative block with a fixed narrow outline. On each random display tick it spawns
 * one particle at one of sixteen candle points, and now and then another scattered below the
 * block. The candle points are computed once in the static initialiser and are only read after
 * that.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A hanging chandelier that gives off particles at its candle points.
 */
public class CrystalChandelierBlock extends Block {
    /** Outline shape of the block. */
    private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 16, 12);

    /** Particle emitter points on two rings of eight (block-local px). */
    private static final double[][] CANDLES = new double[16][];

    static {
        // Worked numbers: for i = 0 the outer point is (27, 2.2, 8) px, well beyond the block's
        // own 16 px, and the inner point at 22.5 degrees is about (17.70, 8.2, 12.02) px. The
        // inner ring therefore sits higher and smaller, turned half a step from the outer ring.
        for (int i = 0; i < 8; i++) {
            double a = Math.toRadians(i * 45.0);
            CANDLES[i] = new double[] { 8 + Math.cos(a) * 19, 2.2, 8 + Math.sin(a) * 19 };
            double b = Math.toRadians(22.5 + i * 45.0);
            CANDLES[8 + i] = new double[] { 8 + Math.cos(b) * 10.5, 8.2, 8 + Math.sin(b) * 10.5 };
        }
    }

    public CrystalChandelierBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // One particle at a random candle point per display tick; now and then a
        // second one somewhere just below the fixture.
        double[] p = CANDLES[random.nextInt(CANDLES.length)];
        // Candle points are in sixteenths of a block, so dividing by 16 turns them into offsets
        // from the block's corner; the particle gets zero velocity.
        level.addParticle(ParticleTypes.SMALL_FLAME, pos.getX() + p[0] / 16.0, pos.getY() + p[1] / 16.0,
                pos.getZ() + p[2] / 16.0, 0, 0, 0);
        // This happens when the draw over four values is zero, about one tick in four. The extra
        // particle lands on a ring 0.6 to 1.2 blocks from the block's centre, and 0.2 to 0.6
        // blocks below its base.
        if (random.nextInt(4) == 0) {
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = 0.6 + random.nextDouble() * 0.6;
            level.addParticle(ParticleTypes.GLOW, pos.getX() + 0.5 + Math.cos(angle) * radius,
                    pos.getY() - 0.2 - random.nextDouble() * 0.4, pos.getZ() + 0.5 + Math.sin(angle) * radius,
                    0, 0, 0);
        }
    }
}
