/*
 * A single tuxedo armor piece. It passes material, type and properties straight to ArmorItem and
 * adds two translated tooltip lines. Those lines are text only; no luck is applied here.
 */
package com.zennotix.casino.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * One piece of the casino tuxedo. Adds the luck and set lines to the tooltip;
 * {@link com.zennotix.casino.item.CasinoWear#luckPercent} reports zero.
 */
public class TuxedoItem extends ArmorItem {

    public TuxedoItem(Holder<ArmorMaterial> material, Type type, Properties props) {
        super(material, type, props);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Gold then grey lines follow the default tooltip.
        tooltip.add(Component.translatable("tooltip.kirriscasino.tuxedo_luck").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.kirriscasino.tuxedo_set").withStyle(ChatFormatting.GRAY));
    }
}
