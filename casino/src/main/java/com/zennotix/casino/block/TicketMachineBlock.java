package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The scratch-card vending machine. A click pays {@link CasinoConfig#SCRATCH_PRICE} of the slot
 * currency from the main hand and hands over one scratch card; the card itself never charges.
 */
public class TicketMachineBlock extends FacingDecorBlock {
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 16, 14);

    public TicketMachineBlock(BlockBehaviour.Properties properties) {
        super(SHAPE, properties);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        int price = CasinoConfig.SCRATCH_PRICE.get();
        Item currency = SlotMachineBlockEntity.currency();
        // Paid like a slot spin: the whole price must be in the main hand, in the slot currency.
        ItemStack held = sp.getMainHandItem();
        if (held.getItem() != currency || held.getCount() < price) {
            sp.displayClientMessage(Component.translatable(
                    "msg.kirriscasino.slot_needs", price, currency.getDescription()), true);
            return InteractionResult.CONSUME;
        }
        held.shrink(price);
        Platform.get().giveOrDrop(sp, new ItemStack(ModContent.item("scratch_card")));
        return InteractionResult.CONSUME;
    }
}
