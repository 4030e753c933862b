/*
 * Places table blocks only where the whole footprint fits and adds translated hint lines to the
 * item tooltip. The placement check reuses the block's layout and partPos, so the cells tested
 * here are the same ones the block fills in after placement.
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

/** Places a table only when every cell of its footprint is inside the border and replaceable. */
public class RouletteTableItem extends BlockItem {

    /**
     * Key stem for tooltip lines, formatted as tooltip.kirriscasino.<name>_<n>.
     */
    private final String name;
    /**
     * Number of tooltip lines added, keyed from 1 to hints; 0 adds none.
     */
    private final int hints;

    public RouletteTableItem(Block block, Item.Properties props) {
        this(block, props, "roulette_table", 3);
    }

    public RouletteTableItem(Block block, Item.Properties props, String name, int hints) {
        super(block, props);
        this.name = name;
        this.hints = hints;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tip,
                        TooltipFlag flag) {
        super.appendHoverText(stack, context, tip, flag);
        for (int i = 1; i <= hints; i++) {
            tip.add(Component.translatable("tooltip.kirriscasino." + name + "_" + i)
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    protected boolean canPlace(BlockPlaceContext ctx, BlockState state) {
        if (!super.canPlace(ctx, state)) return false;
        Level level = ctx.getLevel();
        BlockPos core = ctx.getClickedPos();
        // Starts at 1 because the core position was already checked by the standard placement
        // rules above; any cell outside the world border or holding an irreplaceable block rejects
        // the whole placement.
        for (int i = 1; i < RouletteTableBlock.layout(state).parts(); i++) {
            BlockPos at = RouletteTableBlock.partPos(core, state, i);
            if (!level.getWorldBorder().isWithinBounds(at)) return false;
            if (!level.getBlockState(at).canBeReplaced()) return false;
        }
        return true;
    }
}
