/*
 * Implements the shared CasinoPlatform on Forge: one instance sends packets over a single
 * play-phase payload channel, gives items to players, builds entity spawn packets and asks whether
 * mods are loaded. registerPackets must run before any send call, because sendToServer and
 * sendToPlayer use the static CHANNEL that only it assigns. Each serverbound entry from ModNetwork
 * gets a handler that passes the packet and its sending player to ModNetwork.handleServer. Each
 * clientbound entry gets one that passes the packet to ModNetwork.handleClient. Both handlers mark
 * the payload handled after dispatch.
 */
package com.zennotix.casino.forge;

import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.platform.CasinoPlatform;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.payload.PayloadFlow;
import net.minecraftforge.network.payload.PayloadProtocol;

public final class ForgePlatform implements CasinoPlatform {

    public static final ForgePlatform INSTANCE = new ForgePlatform();

    /**
     * Assigned only by registerPackets and shared by both send methods; it holds null until that
     * call.
     */
    private static Channel<CustomPacketPayload> CHANNEL;

    /**
     * Private so INSTANCE is the only object, and shared code reaches the platform through it.
     */
    private ForgePlatform() {}

    /** Builds the networking channel; called from setup once. */
    public static void registerPackets() {
        // The protocol version comes from parsing the text "15"; Forge compares this number
        // between the two ends of a connection.
        PayloadProtocol<RegistryFriendlyByteBuf, CustomPacketPayload> protocol = ChannelBuilder
                .named(ResourceLocation.fromNamespaceAndPath("kirriscasino", "main"))
                .networkProtocolVersion(Integer.parseInt("15"))
                .payloadChannel()
                .play();

        // All serverbound packets are bound first, then all clientbound ones.
        PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> toServer = protocol.serverbound();
        for (ModNetwork.Entry<?> entry : ModNetwork.TO_SERVER) {
            // addMain returns the flow to continue from, so the result is reassigned to keep every
            // registration in the chain.
            toServer = toServer(toServer, entry);
        }
        // clientbound() continues the same builder in the other direction, so it must come after
        // the serverbound loop.
        PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> toClient = toServer.clientbound();
        for (ModNetwork.Entry<?> entry : ModNetwork.TO_CLIENT) {
            toClient = toClient(toClient, entry);
        }

        // build() finishes the chain; until this runs, the send methods have no channel to use.
        CHANNEL = toClient.build();
    }

    private static <T extends CasinoPacket> PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> toServer(
            PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> flow, ModNetwork.Entry<T> entry) {
        // The entry supplies the payload type and its codec, and the handler receives the decoded
        // packet.
        return flow.addMain(entry.type(), entry.codec(), (packet, ctx) -> {
            // The sender is the player whose connection delivered the packet, which lets server
            // logic act for that player.
            ServerPlayer player = ctx.getSender();
            ModNetwork.handleServer(packet, player);
            // Marked handled only after dispatch, so Forge treats the payload as consumed.
            ctx.setPacketHandled(true);
        });
    }

    private static <T extends CasinoPacket> PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> toClient(
            PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> flow, ModNetwork.Entry<T> entry) {
        return flow.addMain(entry.type(), entry.codec(), (packet, ctx) -> {
            // Client-side payloads have no sender, so only the packet is passed on.
            ModNetwork.handleClient(packet);
            ctx.setPacketHandled(true);
        });
    }

    /** Inbound direction is known from the pipeline ({@code isServer} == payload arrived server-side). */
    static boolean isServer(CustomPayloadEvent.Context ctx) {
        return ctx.isServerSide();
    }

    @Override
    public void sendToServer(CasinoPacket packet) {
        // The SERVER target takes no argument because a client has only the one connection.
        CHANNEL.send(packet, PacketDistributor.SERVER.noArg());
    }

    @Override
    public void sendToPlayer(CasinoPacket packet, ServerPlayer player) {
        // Delivered only over the given player's connection.
        CHANNEL.send(packet, PacketDistributor.PLAYER.with(player));
    }

    @Override
    public void giveOrDrop(Player player, ItemStack stack) {
        // The Forge helper puts the stack into the player's inventory and drops whatever does not
        // fit.
        ItemHandlerHelper.giveItemToPlayer(player, stack);
    }

    @Override
    public Packet<ClientGamePacketListener> spawnPacket(Entity entity, ServerEntity serverEntity) {
        // The vanilla add-entity packet, built from the entity and its server-side tracking entry.
        return new ClientboundAddEntityPacket(entity, serverEntity);
    }

    @Override
    public boolean isModLoaded(String modId) {
        // Checks Forge's mod list for a loaded mod with this id.
        return ModList.get().isLoaded(modId);
    }
}
