package com.zennotix.casino.item;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.game.ScratchCard;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CScratchPacket;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.util.CasinoFx;
import com.zennotix.casino.util.CasinoRewards;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Biglietto GRATTA E VINCI: un click = una giocata. Il RISULTATO è già deciso
 * dal server; il client riceve i simboli e il premio e li mostra da grattare.
 * Il grattare non cambia nulla: racconta un esito già scritto.
 *
 * <p>Prezzo e moltiplicatori: {@link CasinoConfig} e {@link ScratchCard}.
 */
public class ScratchCardItem extends Item {

    public ScratchCardItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
            InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            int price = CasinoConfig.SCRATCH_PRICE.get();
            // casualità dal generatore del mondo, lato server
            ScratchCard.Result result = ScratchCard.draw(new Random(level.getRandom().nextLong()));
            // For example, price 10 and multiplier 5 give 50. A multiplier of 0 gives no prize.
            int prize = price * result.multiplier();
            ItemStack material = new ItemStack(SlotMachineBlockEntity.currency());

            // For example, 50 - 10 = 40. A loss at price 10 records -10.
            int net = prize - price; // negativo se si perde
            if (prize > 0) {
                // consegna a stack pieni: il premio può superare uno stack
                int left = prize;
                // Max guards against a zero stack size, which would never end the loop. For
                // example, 150 with a stack of 64 gives 64, 64 and 22.
                int step = Math.max(1, material.getMaxStackSize());
                while (left > 0) {
                    ItemStack win = material.copy();
                    win.setCount(Math.min(step, left));
                    left -= win.getCount();
                    Platform.get().giveOrDrop(sp, win);
                }
                // storico delle vincite
                CasinoRewards.recordWin(sp, "scratch", material, net);
                // le vincite grandi hanno la loro festa
                if (result.tier() >= 3) {
                    CasinoFx.celebrate(level, sp.position().add(0, 1.2, 0),
                            material, prize, price);
                }
                // tier massimo: jackpot
                if (result.tier() == ScratchCard.MULTIPLIER.length - 1) {
                    // Only the tier equal to the last index of MULTIPLIER counts as the jackpot.
                    CasinoRewards.grant(sp, "scratch_jackpot");
                }
            }
            // The ticket is spent after the payout, on wins and losses alike, so a prize never
            // lands in the slot that the spent card is written back to.
            stack.shrink(1); // il biglietto si consuma
            // ogni grattata finisce nello storico della casa
            CasinoRewards.recordRound(sp, "scratch", price, prize);
            // suono della carta
            level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                    SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.8f, 1.3f);

            // Each symbol is narrowed to a byte for the packet, so only values that fit a byte
            // arrive unchanged.
            byte[] sym = new byte[result.symbols().length];
            for (int i = 0; i < sym.length; i++) {
                sym[i] = (byte) result.symbols()[i];
            }
            ModNetwork.sendToPlayer(new S2CScratchPacket(
                    sym, result.tier(), prize, price, material), sp);
            return InteractionResultHolder.consume(stack);
        }
        // The client only swings the arm. The stack and the result change on the server alone.
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
            List<Component> tip, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, tip, flag);
        int price = CasinoConfig.SCRATCH_PRICE.get();
        // The top multiplier is taken to be the last entry. The tooltip shows the largest prize,
        // topMulti × price.
        int topMulti = ScratchCard.MULTIPLIER[ScratchCard.MULTIPLIER.length - 1];
        tip.add(Component.translatable("tooltip.kirriscasino.scratch_card_1")
                .withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("tooltip.kirriscasino.scratch_card_prize",
                        topMulti * price, SlotMachineBlockEntity.currency().getDescription())
                .withStyle(ChatFormatting.GOLD));
    }
}
