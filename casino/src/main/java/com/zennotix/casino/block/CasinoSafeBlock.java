package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.CasinoSafeBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The casino safe: holds a {@link CasinoSafeBlockEntity}, which collects the house's cut of nearby
 * tables of the same owner. The placer becomes the owner, and only the owner (or an operator) can
 * open its 27 slots. Breaking it spills the coins.
 */
public class CasinoSafeBlock extends BaseEntityBlock {
    public static final MapCodec<CasinoSafeBlock> CODEC = simpleCodec(CasinoSafeBlock::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    public CasinoSafeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The owner is recorded once, by the server.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof CasinoSafeBlockEntity safe) {
            safe.setOwner(player);
        }
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Anyone else's click is consumed without opening anything.
        if (level.getBlockEntity(pos) instanceof CasinoSafeBlockEntity safe && safe.isOwner(player)) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, p) -> ChestMenu.threeRows(id, inventory, safe), safe.title()));
            player.displayClientMessage(safe.stats(), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The coins drop only when the block really goes, not when its state changes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CasinoSafeBlockEntity safe) {
            Containers.dropContents(level, pos, safe);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CasinoSafeBlockEntity(pos, state);
    }
}
