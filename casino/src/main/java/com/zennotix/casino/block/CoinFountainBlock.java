/*
 * Decorative fountain block. Its shape is a full-width 8-pixel basin with a 7-pixel-square column
 * on top reaching pixel 15, and each animateTick call emits particles on a ring around that column.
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

public class CoinFountainBlock extends Block {

	private static final VoxelShape SHAPE = Shapes.or(
		Block.box(0, 0, 0, 16, 8, 16),
		Block.box(4.5, 8, 4.5, 11.5, 15, 11.5)
	);

	public CoinFountainBlock(BlockBehaviour.Properties props) {
		super(props);
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return SHAPE;
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// One random angle drives both particles, so the second lies on the same bearing as the
		// first. Example: angle 0 puts the first at x + 0.74 and z + 0.5, 0.74 above the base.
		double angle = random.nextDouble() * Math.PI * 2;
		double radius = 0.24;
		double x = pos.getX() + 0.5 + Math.cos(angle) * radius;
		double z = pos.getZ() + 0.5 + Math.sin(angle) * radius;
		level.addParticle(ParticleTypes.FALLING_WATER,
			x,
			pos.getY() + 0.74,
			z,
			0, 0, 0);
		// When nextInt(3) yields 0, an extra SPLASH particle appears lower, at height 0.45,
		// on a wider 0.30 radius.
		if (random.nextInt(3) == 0) {
			level.addParticle(ParticleTypes.SPLASH,
				pos.getX() + 0.5 + Math.cos(angle) * 0.30,
				pos.getY() + 0.45,
				pos.getZ() + 0.5 + Math.sin(angle) * 0.30,
				0, 0, 0);
		}
	}

}
