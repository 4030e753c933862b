/*
 * Keeps the client's copy of the player's credit balance. The server sends the
 * ZennotixCreditLedger.available value through sync. clicked triggers sync whenever a server player
 * right-clicks a block registered under the kirriscasino namespace. On the client, handleClient
 * stores the value in the static shown field, and creditBalance and held read it back.
 */
package com.zennotix.casino.net;

import cn.zzb.deadworldeconomy.ZennotixCreditLedger;

import com.zennotix.casino.economy.NativeStake;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "kirriscasino")
public record CreditBalancePacket(long value) implements CasinoPacket {
    /**
     * Written when a packet is handled and read by other client code, hence volatile. handleClient
     * never stores a negative value.
     */
    private static volatile long shown;

    /** A block id and the tick it was recorded at, per player. */
    private record Recent(String block, long tick) {}
    private static final Map<ServerPlayer, Recent> recentlyShown = new WeakHashMap<>();

    public static final CustomPacketPayload.Type<CreditBalancePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "credit_balance"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CreditBalancePacket> STREAM_CODEC =
            StreamCodec.of((buf, p) -> p.write(buf), CreditBalancePacket::read);

    @Override public void write(RegistryFriendlyByteBuf buf) { buf.writeLong(value); }
    public static CreditBalancePacket read(RegistryFriendlyByteBuf buf) { return new CreditBalancePacket(buf.readLong()); }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void handleClient() {
        shown = Math.max(0, value);
    }

    public static long creditBalance() {
        return shown;
    }

    /** The credit symbol stack, sized to the balance last shown on the client. */
    public static ItemStack held() {
        ItemStack stack = NativeStake.symbol();
        // The stack size is an int, so a large balance is clamped: a balance of 5000000000 becomes
        // 2147483647.
        stack.setCount((int) Math.min(Integer.MAX_VALUE, shown));
        return stack;
    }

    public static void sync(ServerPlayer player) {
        if (player == null) return;
        ModNetwork.sendToPlayer(new CreditBalancePacket(ZennotixCreditLedger.available(player)), player);
    }

    @SubscribeEvent
    public static void clicked(PlayerInteractEvent.RightClickBlock event) {
        // Only server-side players pass, so the sync is always sent from the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Block block = event.getLevel().getBlockState(event.getPos()).getBlock();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        // Blocks of other namespaces, or blocks with no registry key, trigger no sync.
        if (id == null || !id.getNamespace().equals("kirriscasino")) return;

        sync(player);
    }

}
