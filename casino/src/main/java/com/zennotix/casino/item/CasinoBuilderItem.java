/*
 * A builder item whose only action is to forward main-hand use to BuilderPreview, passing along
 * the player's m_6144_ flag. It declines to break blocks and adds two translated tooltip lines.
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

import org.jetbrains.annotations.Nullable;

public class CasinoBuilderItem extends Item {

    public CasinoBuilderItem(Properties props) { super(props); }

    /**
     * Client-side main-hand use drives the placement preview; whether the player
     * is sneaking is passed along.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Runs only when level.f_46443_ is set and the main hand is used, so an off-hand use never
        // makes a second preview call.
        if (level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
            BuilderPreview.onUse(player.m_6144_());
        }
        // The stack is returned unchanged, along with the same f_46443_ flag that guards the call
        // above.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Never breaks blocks. */
    @Override
    public boolean m_6777_(BlockState state, Level level,
                           BlockPos pos, Player player) {
        // Returning false for every state and player is how the item declines to break the block.
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // The tooltip text comes from translation keys: a grey first line and a dark grey second
        // line.
        tooltip.add(Component.m_237115_("tooltip.kirriscasino.casino_builder_1")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.kirriscasino.casino_builder_2")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
