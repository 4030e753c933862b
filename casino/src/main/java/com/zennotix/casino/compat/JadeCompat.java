/*
 * Adds casino lines to the Jade tooltip for slot machines, roulette, blackjack, poker and bet-game
 * blocks, all through the single provider in Tables. When one of these blocks is looked at, core
 * first turns the looked-at position into the position that holds the block entity. appendTooltip
 * then reads owner, jackpot and status from that entity according to its type. Lines are added in
 * a fixed order: jackpot, then status, then owner.
 */
package com.zennotix.casino.compat;

import com.zennotix.casino.block.BaccaratTableBlock;
import com.zennotix.casino.block.BetGameBlock;
import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.PokerTableBlock;
import com.zennotix.casino.block.RouletteTableBlock;
import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

// Muestra dueño / jackpot / estado de la mesa o máquina que se mira con Jade.
@WailaPlugin("kirriscasino")
public class JadeCompat implements IWailaPlugin {

    @Override
    public void registerClient(IWailaClientRegistration r) {
        // Un solo componente para todos los bloques de mesa/máquina.
        r.registerBlockComponent(Tables.INSTANCE, SlotMachineBlock.class);
        r.registerBlockComponent(Tables.INSTANCE, RouletteTableBlock.class);
        r.registerBlockComponent(Tables.INSTANCE, BlackjackTableBlock.class);
        r.registerBlockComponent(Tables.INSTANCE, PokerTableBlock.class);
        r.registerBlockComponent(Tables.INSTANCE, BetGameBlock.class);
    }

    public enum Tables implements IBlockComponentProvider {
        INSTANCE;

        /**
         * Jade uses this id to identify the provider; the same id covers every registered block
         * class.
         */
        private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("kirriscasino", "tables");

        @Override
        public ResourceLocation getUid() {
            return UID;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // The looked-at block may be any part of a multi-block table or either half of a
            // two-tall machine, so the entity is resolved through core rather than read directly.
            var be = core(accessor.getLevel(), accessor.getPosition(), accessor.getBlockState());
            // A null owner means no owner line is added, and a null status means no status line.
            String owner = null;
            Component status = null;

            if (be instanceof SlotMachineBlockEntity slot) {
                owner = slot.getOwnerName();
                // A progressive pot of zero adds no jackpot line, so a fresh machine shows only
                // its status and owner.
                if (slot.getProgressive() > 0) {
                    tooltip.add(Component.translatable("jade.kirriscasino.jackpot", slot.getProgressive())
                            .withStyle(ChatFormatting.GOLD));
                }
                if (slot.isSpinning()) {
                    status = Component.translatable("jade.kirriscasino.spinning");
                }
            } else if (be instanceof RouletteTableBlockEntity roulette) {
                owner = roulette.getOwnerName();
                status = Component.translatable(
                        roulette.isSpinning() ? "jade.kirriscasino.spinning" : "jade.kirriscasino.open");
            } else if (be instanceof BlackjackTableBlockEntity blackjack) {
                owner = blackjack.getOwnerName();
                // Blackjack phases map as IDLE to waiting and BETTING to open; every other phase
                // shows playing.
                status = Component.translatable(switch (blackjack.getPhase()) {
                    case IDLE -> "jade.kirriscasino.waiting";
                    case BETTING -> "jade.kirriscasino.open";
                    default -> "jade.kirriscasino.playing";
                });
            } else if (be instanceof BetGameBlockEntity game) {
                owner = game.getOwnerName();
                status = Component.translatable(
                        game.isRunning() ? "jade.kirriscasino.playing" : "jade.kirriscasino.open");
            }

            if (status != null) {
                // copy gives a mutable component that can be styled, since status is held as a
                // plain Component.
                tooltip.add(status.copy().withStyle(ChatFormatting.GRAY));
            }
            if (owner != null) {
                // An empty owner name shows the house label; any other name is put into the owner
                // text.
                tooltip.add(owner.isEmpty()
                        ? Component.translatable("jade.kirriscasino.house").withStyle(ChatFormatting.DARK_GRAY)
                        : Component.translatable("jade.kirriscasino.owner", owner)
                                .withStyle(ChatFormatting.YELLOW));
            }
        }

        /**
         * Table blocks delegate to their own corePos, while slot machines and bet games only move
         * when the UPPER half is hit. For example, a slot's upper half at y=65 reads the entity at
         * y=64. Any other block keeps its own position.
         */
        private static BlockEntity core(Level level, BlockPos pos, BlockState state) {
            BlockPos at = pos;
            if (state.getBlock() instanceof BaccaratTableBlock) at = BaccaratTableBlock.corePos(pos, state);
            else if (state.getBlock() instanceof RouletteTableBlock) at = RouletteTableBlock.corePos(pos, state);
            else if (state.getBlock() instanceof BlackjackTableBlock) at = BlackjackTableBlock.corePos(pos, state);
            else if (state.getBlock() instanceof PokerTableBlock) at = PokerTableBlock.corePos(pos, state);
            else if (state.getBlock() instanceof SlotMachineBlock && state.getValue(SlotMachineBlock.UPPER)) at = pos.below();
            else if (state.getBlock() instanceof BetGameBlock && state.getValue(BetGameBlock.UPPER)) at = pos.below();
            // If no entity is found there, none of the instanceof checks in appendTooltip match,
            // and the tooltip gets no casino lines.
            return level.getBlockEntity(at);
        }
    }
}
