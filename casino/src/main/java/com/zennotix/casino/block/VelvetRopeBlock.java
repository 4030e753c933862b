/*
 * Defines a fence-like post block that joins only to other posts of this same class and carries a
 * fluid flag in its state. All five boolean properties are registered in m_7926_ and start false
 * in the constructor. m_5573_ sets the four side flags from the neighbouring blocks and the fluid
 * flag from the fluid already present when the post is placed. m_7417_ then keeps the side flags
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
        // The default state has all five flags false: no side joined and f_52313_ off.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_52309_, false)
                .m_61124_(f_52310_, false)
                .m_61124_(f_52311_, false)
                .m_61124_(f_52312_, false)
                .m_61124_(f_52313_, false));
    }

    /**
     * Every property set by the constructor, m_5573_ or m_7417_ must be added here, because
     * m_61124_ cannot set a property the state does not have.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_52309_, f_52310_, f_52311_, f_52312_, f_52313_); }

    /**
     * m_60713_(this) is true only for this same block, so walls, fences and other blocks never
     * count as a connection.
     */
    private boolean connects(BlockGetter level, BlockPos pos) { return level.m_8055_(pos).m_60713_(this); }

    @Nullable @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockGetter level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        FluidState fluid = ctx.m_43725_().m_6425_(pos);
        // Each side flag comes from one neighbour offset. For example, a post placed between posts
        // at its m_122012_ and m_122019_ offsets gets f_52309_ and f_52311_ true and the other two
        // false.
        return this.m_49966_()
                .m_61124_(f_52309_, connects(level, pos.m_122012_()))
                .m_61124_(f_52310_, connects(level, pos.m_122029_()))
                .m_61124_(f_52311_, connects(level, pos.m_122019_()))
                .m_61124_(f_52312_, connects(level, pos.m_122024_()))
                .m_61124_(f_52313_, fluid.m_76152_() == Fluids.f_76193_);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction face, BlockState nbr, LevelAccessor level, BlockPos pos, BlockPos nbrPos) {
        // While f_52313_ is set, every neighbour update schedules a Fluids.f_76193_ tick at this
        // position, delayed by that fluid's m_6718_ value.
        if (state.m_61143_(f_52313_)) level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        if (face.m_122434_().m_122479_())
            return state.m_61124_(f_52314_.get(face), nbr.m_60713_(this));   // connects only to other rope posts
        // Faces that fail the m_122479_ axis test leave the side flags unchanged and go to the
        // parent class.
        return super.m_7417_(state, face, nbr, level, pos, nbrPos);
    }
}
