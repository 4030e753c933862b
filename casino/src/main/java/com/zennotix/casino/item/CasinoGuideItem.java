/*
 * Opens the guide screen through ClientRouletteHooks when used, and adds one grey tooltip line.
 */
package com.zennotix.casino.item;

import com.zennotix.casino.client.ClientRouletteHooks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Right-click to open the casino guide screen. */
public class CasinoGuideItem extends Item {

    public CasinoGuideItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the side with isClientSide set opens the guide. The other side just returns the stack.
        if (level.isClientSide) ClientRouletteHooks.openGuide();
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.kirriscasino.casino_guide_1").withStyle(ChatFormatting.GRAY));
    }
}
