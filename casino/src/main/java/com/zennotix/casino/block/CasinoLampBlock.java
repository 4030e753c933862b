/*
 * Decorative block with no state or behaviour beyond its shape. Every state gets a 10 by 12 pixel
 * box spanning pixels 3 to 13 across and 4 to 16 in height, so it meets the top face but not the
 * bottom.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CasinoLampBlock extends Block {

	private static final VoxelShape SHAPE = Block.box(3, 4, 3, 13, 16, 13);

	public CasinoLampBlock(BlockBehaviour.Properties props) {
		super(props);
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return SHAPE;
	}

}
