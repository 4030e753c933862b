/*
 * Decorative fountain block. Its shape is a full-width 8-pixel basin with a 7-pixel-square column
 * on top reaching pixel 15, and each m_214162_ call emits particles on a ring around that column.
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

	private static final VoxelShape SHAPE = Shapes.m_83110_(
		Block.m_49796_(0, 0, 0, 16, 8, 16),
		Block.m_49796_(4.5, 8, 4.5, 11.5, 15, 11.5)
	);

	public CoinFountainBlock(BlockBehaviour.Properties props) {
		super(props);
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return SHAPE;
	}

	@Override
	public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// One random angle drives both particles, so the second lies on the same bearing as the
		// first. Example: angle 0 puts the first at x + 0.74 and z + 0.5, 0.74 above the base.
		double angle = random.m_188500_() * Math.PI * 2;
		double radius = 0.24;
		double x = pos.m_123341_() + 0.5 + Math.cos(angle) * radius;
		double z = pos.m_123343_() + 0.5 + Math.sin(angle) * radius;
		level.m_7106_(ParticleTypes.f_123804_,
			x,
			pos.m_123342_() + 0.74,
			z,
			0, 0, 0);
		// When m_188503_(3) yields 0, an extra f_123769_ particle appears lower, at height 0.45,
		// on a wider 0.30 radius.
		if (random.m_188503_(3) == 0) {
			level.m_7106_(ParticleTypes.f_123769_,
				pos.m_123341_() + 0.5 + Math.cos(angle) * 0.30,
				pos.m_123342_() + 0.45,
				pos.m_123343_() + 0.5 + Math.sin(angle) * 0.30,
				0, 0, 0);
		}
	}

}
