/*
 * Item form of the blackjack table: it refuses placement unless every cell of the six-block
 * footprint passes the level checks, and it adds three grey tooltip lines.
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

public class BlackjackTableItem extends BlockItem {

	public BlackjackTableItem(Block block, Item.Properties props) {
		super(block, props);
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		// Lines with keys blackjack_table_1 to blackjack_table_3 are appended after whatever super
		// adds.
		super.appendHoverText(stack, context, tooltip, flag);
		for (int i = 1; i <= 3; i++) {
			tooltip.add(Component.translatable("tooltip.kirriscasino.blackjack_table_" + i).withStyle(ChatFormatting.GRAY));
		}
	}

	/** Comprueba el footprint completo (3 de ancho, 2 de fondo) antes de colocar. */
	@Override
	protected boolean canPlace(BlockPlaceContext ctx, BlockState state) {
		// The core cell's own checks run first, through super.
		if (!super.canPlace(ctx, state)) {
			return false;
		}
		Level level = ctx.getLevel();
		BlockPos core = ctx.getClickedPos();
		// Uses the same partPos and the FACING of the state about to be placed, so it tests
		// exactly the cells setPlacedBy will fill. A single cell failing level.getWorldBorder().isWithinBounds or
		// canBeReplaced rejects the whole table.
		for (int part = 1; part < BlackjackTableBlock.PART_COUNT; part++) {
			BlockPos pos = BlackjackTableBlock.partPos(core, state.getValue(BlackjackTableBlock.FACING), part);
			if (!level.getWorldBorder().isWithinBounds(pos)) {
				return false;
			}
			if (!level.getBlockState(pos).canBeReplaced()) {
				return false;
			}
		}
		return true;
	}

}
