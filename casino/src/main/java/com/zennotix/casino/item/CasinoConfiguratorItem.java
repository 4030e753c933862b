package com.zennotix.casino.item;

import com.zennotix.casino.block.CasinoGames;
import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2COpenFilterPacket;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Strumento di configurazione per OPERATORI (permission
 * livello 2 o creativa): un click (destro o sinistro) sulla
 * macchina/tavolo apre il pannello dei FILTRI. NON consuma l'item.
 */
public class CasinoConfiguratorItem extends Item {

    /**
     * Cooldown (tick) per player: click destro e attacco sul blocco
     * nello stesso gesto aprirebbero altrimenti il pannello 2
     * volte di fila. Una sola apertura per gesto.
     */
    private static final int COOLDOWN = 10;
    /** uuid -> ultimo tick di apertura (non si pulisce). */
    private static final Map<UUID, Long> LAST_OPEN = new ConcurrentHashMap<>();

    /**
     * The item is configured only through the properties passed in. It is never used up on either
     * kind of click.
     */
    public CasinoConfiguratorItem(Properties props) {
        super(props);
    }

    /** Click destro sul blocco → apre il pannello filtri (solo op). */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() instanceof ServerPlayer player) {
            open(player, context.getLevel(), context.getClickedPos());
        }
        // The same result is returned whether or not the panel opened. On the client it is a
        // success, so the arm swings, and on the server it is consume.
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    /** Click sinistro (attacco) sul blocco → apre il pannello, NON lo distrugge. */
    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        if (player instanceof ServerPlayer sp) {
            open(sp, level, pos);
        }
        // False cancels the block break even for operators. Open runs only on the server instance.
        return false; // annulla il break vanilla
    }

    private static void open(ServerPlayer player, Level level, BlockPos pos) {
        // una sola apertura per click (useOn+attack stesso tick, o spam)
        long now = level.getGameTime();
        Long last = LAST_OPEN.get(player.getUUID());
        // Ten ticks is about half a second. For example, with last = 100, a click at tick 105 is
        // ignored and one at tick 110 opens the panel.
        if (last != null && now - last < COOLDOWN) return;
        // The stamp is written before the permission check. A player without rights still sees the
        // red message only once per gesture. Entries are never removed.
        LAST_OPEN.put(player.getUUID(), now);

        // solo creativa o permesso d'admin
        if (!player.isCreative() && !player.hasPermissions(2)) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.configurator_creative")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // risale al blocco core del gioco
        BlockPos core = CasinoGames.core(level, pos);
        // Null means the clicked position belongs to no game, so nothing is sent.
        if (core == null) {
            player.displayClientMessage(Component.translatable("msg.kirriscasino.configurator_aim")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Filters are keyed by level and core position. Any block of the same game resolves to the
        // same key.
        List<String> current = CasinoData.get(player.getServer())
                .filterAt(CasinoData.filterKey(level, core));
        // A missing filter entry goes out as an empty list, so the packet never carries null.
        ModNetwork.sendToPlayer(new S2COpenFilterPacket(core,
                CasinoGames.isSlot(level, core),
                current == null ? List.of() : current), player);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
            List<Component> tip, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, tip, flag);
        tip.add(Component.translatable("tooltip.kirriscasino.configurator_1")
                .withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("tooltip.kirriscasino.configurator_2")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
