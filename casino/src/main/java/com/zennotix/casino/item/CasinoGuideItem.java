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

import org.jetbrains.annotations.Nullable;

/** Right-click to open the casino guide screen. */
public class CasinoGuideItem extends Item {

    public CasinoGuideItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the side with f_46443_ set opens the guide. The other side just returns the stack.
        if (level.f_46443_) ClientRouletteHooks.openGuide();
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.kirriscasino.casino_guide_1").m_130940_(ChatFormatting.GRAY));
    }
}
