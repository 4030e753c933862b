/*
 * A decorative hanging lamp that only defines a shape and spawns client-side flame and smoke
 * particles at random candle points.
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
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** 吊灯：纯装饰，随机冒出烛焰和烟。 */
public class ChandelierBlock extends Block {

    /**
     * A thin 2×2 rod from y 6 to the top, plus a 12×12 body from the floor up to y 7.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(7, 6, 7, 9, 16, 9),
            Block.box(2, 0, 2, 14, 7, 14));

    /** 烛焰随机位置（吊灯局部坐标，单位 1/16 格）。 */
    private static final double[][] CANDLES = {
            {8, 7.6, -3.5}, {8, 7.6, 19.5}, {-3.5, 7.6, 8}, {19.5, 7.6, 8},
            {-.2, 7.6, -.2}, {16.2, 7.6, -.2}, {-.2, 7.6, 16.2}, {16.2, 7.6, 16.2},
            {8, 11.6, 3}, {8, 11.6, 13}, {3, 11.6, 8}, {13, 11.6, 8}
    };

    public ChandelierBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Each call lights one random candle. About one call in six also adds a smoke puff at an
        // independently chosen candle, 0.1 higher, drifting upward at 0.01.
        double[] c = CANDLES[random.nextInt(CANDLES.length)];
        level.addParticle(ParticleTypes.SMALL_FLAME,
                pos.getX() + c[0] / 16, pos.getY() + c[1] / 16, pos.getZ() + c[2] / 16, 0, 0, 0);
        if (random.nextInt(6) == 0) {
            c = CANDLES[random.nextInt(CANDLES.length)];
            level.addParticle(ParticleTypes.SMOKE,
                    pos.getX() + c[0] / 16, pos.getY() + c[1] / 16 + 0.1, pos.getZ() + c[2] / 16, 0, 0.01, 0);
        }
    }
}
