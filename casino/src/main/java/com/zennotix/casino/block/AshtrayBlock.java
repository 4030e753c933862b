/*
 * Stores one cigar directly in block state as a remaining-burn number, so no block entity is
 * needed. The main-hand click handler swaps the cigar between the player's hand and that number.
 * cigarIn rebuilds the item from the number, both for handing it back and for dropping it when the
 * block is removed, and animateTick smokes only while the number is above zero. TableTop.SINK is
 * recomputed from the level on placement and whenever the block below changes, and it lowers both
 * the outline and the smoke height.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.item.CigarItem;
import com.zennotix.casino.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An ashtray that can hold one cigar at a time. Clicking with a cigar in the main hand
 * puts it down; clicking with an empty main hand takes it back. While a cigar rests
 * here, the ashtray gives off smoke.
 */
public class AshtrayBlock extends Block {
    /** Remaining burn of the resting cigar (40 minus its item damage); 0 = no cigar. */
    public static final IntegerProperty CIGAR = IntegerProperty.create("cigar", 0, 40);

    /**
     * An 8 by 8 pixel footprint centred in the block and 3 pixels tall, before TableTop.lowered
     * adjusts it by the sink value.
     */
    private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 3, 12);

    public AshtrayBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new ashtray starts empty and unsunk until placement supplies the real sink value.
        registerDefaultState(stateDefinition.any().setValue(CIGAR, 0).setValue(TableTop.SINK, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(CIGAR, TableTop.SINK);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(TableTop.SINK,
                TableTop.sinkFor(ctx.getLevel(), ctx.getClickedPos()));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the block below affects the sink, so changes on every other side fall through to
        // the default handling.
        if (direction == Direction.DOWN) {
            return state.setValue(TableTop.SINK, TableTop.sinkFor(level, pos));
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return TableTop.lowered(SHAPE, state);
    }

    /** The cigar item representing this ashtray's current contents, or {@code EMPTY}. */
    public static ItemStack cigarIn(BlockState state) {
        // A value of zero (or below) means no cigar, so nothing is built or dropped.
        int burnt = state.getValue(CIGAR);
        if (burnt <= 0) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(ModContent.item("cigar"));
        // Reverses the placement formula: a state of 30 gives a cigar with damage 10.
        stack.setDamageValue(40 - burnt);
        return stack;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                            Player player, BlockHitResult hit) {
        ItemStack held = player.getMainHandItem();
        boolean holdingCigar = held.getItem() instanceof CigarItem;
        int burnt = state.getValue(CIGAR);
        // Only step in when the exchange would actually do something — otherwise let the click through.
        if ((burnt == 0 && !holdingCigar) || (burnt > 0 && !held.isEmpty())) return InteractionResult.PASS;
        // The client reports success without touching state; only the server performs the swap.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (burnt == 0) {
            // Keep the cigar's wear; at least 1 so the ashtray never reads as empty.
            int stubbed = Math.max(1, 40 - held.getDamageValue());
            level.setBlock(pos, state.setValue(CIGAR, stubbed), Block.UPDATE_ALL);
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        } else {
            // The main hand is known to be empty here. The item is built from the old state before
            // CIGAR is cleared, which keeps its wear.
            player.setItemInHand(InteractionHand.MAIN_HAND, cigarIn(state));
            level.setBlock(pos, state.setValue(CIGAR, 0), Block.UPDATE_ALL);
        }
        level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.6F, 1.2F);
        return InteractionResult.CONSUME;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Drops only when the block becomes a different block, so in-place changes to CIGAR or
        // SINK never spill the cigar.
        if (!state.is(newState.getBlock())) {
            ItemStack cigar = cigarIn(state);
            if (!cigar.isEmpty()) popResource(level, pos, cigar);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Smokes on about one animate tick in four. The puff sits 0.24 east of centre and sinks by
        // SINK/16, so each sink step lowers it one pixel.
        if (state.getValue(CIGAR) > 0 && random.nextInt(4) == 0) {
            level.addParticle(ParticleTypes.SMOKE,
                    pos.getX() + 0.5 + 0.24, pos.getY() + 0.2 - state.getValue(TableTop.SINK) / 16.0,
                    pos.getZ() + 0.5,
                    0, 0.015, 0);
        }
    }
}
