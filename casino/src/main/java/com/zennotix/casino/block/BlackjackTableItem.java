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

import org.jetbrains.annotations.Nullable;

public class BlackjackTableItem extends BlockItem {

	public BlackjackTableItem(Block block, Item.Properties props) {
		super(block, props);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		// Lines with keys blackjack_table_1 to blackjack_table_3 are appended after whatever super
		// adds.
		super.m_7373_(stack, level, tooltip, flag);
		for (int i = 1; i <= 3; i++) {
			tooltip.add(Component.m_237115_("tooltip.kirriscasino.blackjack_table_" + i).m_130940_(ChatFormatting.GRAY));
		}
	}

	/** Comprueba el footprint completo (3 de ancho, 2 de fondo) antes de colocar. */
	@Override
	protected boolean m_40610_(BlockPlaceContext ctx, BlockState state) {
		// The core cell's own checks run first, through super.
		if (!super.m_40610_(ctx, state)) {
			return false;
		}
		Level level = ctx.m_43725_();
		BlockPos core = ctx.m_8083_();
		// Uses the same partPos and the FACING of the state about to be placed, so it tests
		// exactly the cells m_6402_ will fill. A single cell failing level.m_6857_().m_61937_ or
		// m_247087_ rejects the whole table.
		for (int part = 1; part < BlackjackTableBlock.PART_COUNT; part++) {
			BlockPos pos = BlackjackTableBlock.partPos(core, state.m_61143_(BlackjackTableBlock.FACING), part);
			if (!level.m_6857_().m_61937_(pos)) {
				return false;
			}
			if (!level.m_8055_(pos).m_247087_()) {
				return false;
			}
		}
		return true;
	}

}
