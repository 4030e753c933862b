/*
 * Defines a fence-like post block that joins only to other posts of this same class and carries a
 * fluid flag in its state. All five boolean properties are registered in createBlockStateDefinition and start false
 * in the constructor. getStateForPlacement sets the four side flags from the neighbouring blocks and the fluid
 * flag from the fluid already present when the post is placed. updateShape then keeps the side flags
 * current whenever a neighbour changes.
 */
package com.zennotix.casino.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Velvet Rope Post — a cross-collision post that ropes up to other Velvet Rope posts on its four
 * horizontal sides and can be waterlogged.
 */
public class VelvetRopeBlock extends CrossCollisionBlock {
    public VelvetRopeBlock(BlockBehaviour.Properties props) {
        super(2.0F, 1.0F, 15.0F, 13.0F, 20.0F, props);
        // The default state has all five flags false: no side joined and WATERLOGGED off.
        registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false)
                .setValue(WATERLOGGED, false));
    }

    /**
     * Every property set by the constructor, getStateForPlacement or updateShape must be added here, because
     * setValue cannot set a property the state does not have.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(NORTH, EAST, SOUTH, WEST, WATERLOGGED); }

    /**
     * is(this) is true only for this same block, so walls, fences and other blocks never
     * count as a connection.
     */
    private boolean connects(BlockGetter level, BlockPos pos) { return level.getBlockState(pos).is(this); }

    @Nullable @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockGetter level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        FluidState fluid = ctx.getLevel().getFluidState(pos);
        // Each side flag comes from one neighbour offset. For example, a post placed between posts
        // at its north and south offsets gets NORTH and SOUTH true and the other two
        // false.
        return this.defaultBlockState()
                .setValue(NORTH, connects(level, pos.north()))
                .setValue(EAST, connects(level, pos.east()))
                .setValue(SOUTH, connects(level, pos.south()))
                .setValue(WEST, connects(level, pos.west()))
                .setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction face, BlockState nbr, LevelAccessor level, BlockPos pos, BlockPos nbrPos) {
        // While WATERLOGGED is set, every neighbour update schedules a Fluids.WATER tick at this
        // position, delayed by that fluid's getTickDelay value.
        if (state.getValue(WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        if (face.getAxis().isHorizontal())
            return state.setValue(PROPERTY_BY_DIRECTION.get(face), nbr.is(this));   // connects only to other rope posts
        // Faces that fail the isHorizontal axis test leave the side flags unchanged and go to the
        // parent class.
        return super.updateShape(state, face, nbr, level, pos, nbrPos);
    }
}
