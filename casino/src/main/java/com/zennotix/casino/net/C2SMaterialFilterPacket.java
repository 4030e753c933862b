/*
 * Saves which material ids a casino game's core block accepts, sent by a player holding the casino
 * configurator. The packet carries the core position and a list of id strings. handle requires the
 * configurator in the main hand, creative mode or permission level 2, an eight-block range, and a
 * position that resolves to itself as a core. It then keeps only parsable, distinct ids and stores
 * them in CasinoData under the core's filter key. An empty result is stored too and reported as a
 * reset.
 */
package com.zennotix.casino.net;

import com.zennotix.casino.block.CasinoGames;
import com.zennotix.casino.data.CasinoData;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.registry.ModContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record C2SMaterialFilterPacket(BlockPos core, List<String> ids) implements CasinoPacket {
    public static final CustomPacketPayload.Type<C2SMaterialFilterPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kirriscasino", "material_filter"));

    public static final StreamCodec<RegistryFriendlyByteBuf, C2SMaterialFilterPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> packet.write(buf), C2SMaterialFilterPacket::read);

    @Override
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(core);
        buf.writeVarInt(ids.size());
        for (String id : ids) buf.writeUtf(id, 256);
    }

    public static C2SMaterialFilterPacket read(RegistryFriendlyByteBuf buf) {
        BlockPos core = buf.readBlockPos();
        // Every written id is read back, each up to 256 chars as the writer limits it, so the
        // reader stays in step with the writer.
        int count = buf.readVarInt();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(buf.readUtf(256));
        }
        return new C2SMaterialFilterPacket(core, ids);
    }

    public void handle(ServerPlayer player) {
        if (!player.getMainHandItem().is(ModContent.item("casino_configurator"))) return;
        if (!player.isCreative() && !player.hasPermissions(2)) return;
        if (player.distanceToSqr(core.getX() + 0.5, core.getY() + 0.5, core.getZ() + 0.5) > 64.0) return;

        // Rejects positions that belong to a game but are not its core, so this handler only
        // stores filters keyed by a core position.
        if (!core.equals(CasinoGames.core(player.level(), core))) {
            return; // Invalid core
        }

        List<String> validIds = new ArrayList<>();
        // Keeps the first occurrence of each id, in order. With a and b both parsable, [a, a,
        // junk, b] becomes [a, b].
        for (String id : ids) {
            if (CasinoMaterials.parseItem(id) != null && !validIds.contains(id)) {
                validIds.add(id);
            }
        }

        // Slot machines hold at most one material, so only the first valid id is kept and [a, b]
        // becomes [a].
        if (CasinoGames.isSlot(player.level(), core) && validIds.size() > 1) {
            validIds = List.of(validIds.get(0));
        }

        CasinoData.get(player.getServer()).setFilter(CasinoData.filterKey(player.level(), core), validIds);

        // Passing true shows the message on the action bar. The saved count is the list size after
        // filtering and the slot cut.
        player.displayClientMessage(validIds.isEmpty()
                ? Component.translatable("msg.kirriscasino.configurator_reset").withStyle(ChatFormatting.GOLD)
                : Component.translatable("msg.kirriscasino.configurator_saved", validIds.size()).withStyle(ChatFormatting.GOLD), true);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
