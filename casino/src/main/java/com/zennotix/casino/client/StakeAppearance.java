/*
 * Swaps a credit stack for a chip stack of the same count before it is labelled or drawn in a GUI,
 * and hands table rendering to TableChipModel. label and draw both go through display. Any stack
 * that is not a non-empty credit comes back as the very same instance, and so does a credit when
 * no chip item is registered.
 */
package com.zennotix.casino.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Table/HUD-facing representation of economy money: credits display as casino
 * chips when the chip item is registered.
 */
public final class StakeAppearance
{
    private static final ResourceLocation CREDIT = new ResourceLocation("deadworldeconomy", "credit_1");
    private static final ResourceLocation CHIP = new ResourceLocation("kirriscasino", "chip_stack");

    private StakeAppearance()
    {
    }

    public static ItemStack display(ItemStack stack)
    {
        // Empty stacks and every item whose registry key isn't CREDIT return the input instance
        // itself, not a copy.
        if(stack.isEmpty() || !CREDIT.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))) return stack;

        Item chip = BuiltInRegistries.ITEM.get(CHIP);
        if(chip == null || chip == Items.AIR) return stack;

        // Only the item and count are carried over, so any other data on the credit stack is
        // dropped.
        return new ItemStack(chip, stack.getCount());
    }

    public static Component label(ItemStack stack)
    {
        return display(stack).getHoverName();
    }

    public static void draw(GuiGraphics graphics, ItemStack stack, int x, int y)
    {
        graphics.renderItem(display(stack), x, y);
    }

    public static void table(ItemRenderer renderer, ItemStack stack, ItemDisplayContext context,
        int light, int overlay, PoseStack pose, MultiBufferSource buffer, Level level, int seed)
    {
        // The stack goes through as given, not through display, because TableChipModel recognises
        // credits and chips itself.
        TableChipModel.table(renderer, stack, context, light, overlay, pose, buffer, level, seed);
    }
}
