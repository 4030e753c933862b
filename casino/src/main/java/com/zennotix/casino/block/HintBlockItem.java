/*
 * Defines a block item that adds a fixed number of grey translated hint lines after the parent's
 * tooltip lines, using keys built from name and a one-based index.
 */
package com.zennotix.casino.block;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/** A block item that shows the mod's multi-line hint under the vanilla tooltip. */
public class HintBlockItem extends BlockItem {
    private final String name;
    /**
     * Number of hint lines; zero or a negative value adds nothing.
     */
    private final int lines;

    public HintBlockItem(Block block, Item.Properties properties, String name, int lines) {
        super(block, properties);
        this.name = name;
        this.lines = lines;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        // The parameter lines hides the field: this.lines is the count and lines is the output
        // list. With name "wheel" and a count of 2, the keys are tooltip.kirriscasino.wheel_1 and
        // tooltip.kirriscasino.wheel_2.
        for (int i = 1; i <= this.lines; i++) {
            lines.add(Component.translatable("tooltip.kirriscasino." + name + "_" + i).withStyle(ChatFormatting.GRAY));
        }
    }
}
