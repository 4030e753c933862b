package com.zennotix.casino.block;

import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A plain stair for the marble sets, built on the given base block state. */
public class LuxuryStairBlock extends StairBlock {
    public LuxuryStairBlock(BlockState base, BlockBehaviour.Properties properties) {
        super(base, properties);
    }
}
