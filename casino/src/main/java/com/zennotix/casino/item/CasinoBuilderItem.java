/*
 * A builder item whose only action is to forward main-hand use to BuilderPreview, passing along
 * the player's isShiftKeyDown flag. It declines to break blocks and adds two translated tooltip lines.
 */
package com.zennotix.casino.item;

import com.zennotix.casino.client.builder.BuilderPreview;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CasinoBuilderItem extends Item {

    public CasinoBuilderItem(Properties props) { super(props); }

    /**
     * Client-side main-hand use drives the placement preview; whether the player
     * is sneaking is passed along.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Runs only when level.isClientSide is set and the main hand is used, so an off-hand use never
        // makes a second preview call.
        if (level.isClientSide && hand == InteractionHand.MAIN_HAND) {
            BuilderPreview.onUse(player.isShiftKeyDown());
        }
        // The stack is returned unchanged, along with the same isClientSide flag that guards the call
        // above.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Never breaks blocks. */
    @Override
    public boolean canAttackBlock(BlockState state, Level level,
                           BlockPos pos, Player player) {
        // Returning false for every state and player is how the item declines to break the block.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                        TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The tooltip text comes from translation keys: a grey first line and a dark grey second
        // line.
        tooltip.add(Component.translatable("tooltip.kirriscasino.casino_builder_1")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.kirriscasino.casino_builder_2")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
