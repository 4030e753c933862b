/*
 * Places the poker table from an item and adds three grey tooltip lines from the keys
 * poker_table_1 to poker_table_3 under the default tooltip. Its placement check extends the base
 * check to the five non-centre parts. It finds them through PokerTableBlock.partPos, using the
 * facing already chosen for the centre state. PokerTableBlock.setPlacedBy then writes those parts
 * without checking again.
 */
package com.zennotix.casino.block;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockItem for the poker table that adds a three-line tooltip. The placement check also
 * requires every part of the six-part table to land inside the world border on replaceable blocks.
 */
public class PokerTableItem extends BlockItem {

    public PokerTableItem(Block block, Item.Properties props) {
        super(block, props);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        for (int i = 1; i <= 3; i++) {
            tooltip.add(Component.translatable("tooltip.kirriscasino.poker_table_" + i)
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    protected boolean canPlace(BlockPlaceContext ctx, BlockState state) {
        // The base check covers the centre position first.
        if (!super.canPlace(ctx, state)) return false;
        Level level = ctx.getLevel();
        BlockPos core = ctx.getClickedPos();
        var dir = state.getValue(PokerTableBlock.FACING);
        // Every other part becomes a placed block too, so its spot must be usable.
        for (int part = 1; part < PokerTableBlock.PART_COUNT; part++) {
            BlockPos pos = PokerTableBlock.partPos(core, dir, part);
            // One part outside the world border, or on a block that cannot be replaced, rejects
            // the whole table.
            if (!level.getWorldBorder().isWithinBounds(pos)) return false;
            if (!level.getBlockState(pos).canBeReplaced()) return false;
        }
        return true;
    }
}
