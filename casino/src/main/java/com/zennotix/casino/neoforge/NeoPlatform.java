/*
 * Implements the CasinoPlatform services with NeoForge calls. Packets go through
 * PacketDistributor, items are given through ItemHandlerHelper, entity spawn packets are built
 * from the vanilla add-entity packet, and mod presence is checked through ModList. A single shared
 * instance is installed by the mod constructor.
 */
package com.zennotix.casino.neoforge;

import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.platform.CasinoPlatform;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.PacketDistributor;

/** NeoForge implementation of the platform services used by common code. */
public final class NeoPlatform implements CasinoPlatform {

    /**
     * The only instance, since the constructor is private; KirrisCasinoNeoForge passes it to
     * Platform.set.
     */
    public static final NeoPlatform INSTANCE = new NeoPlatform();

    private NeoPlatform() {}

    @Override
    public void sendToServer(CasinoPacket packet) {
        PacketDistributor.sendToServer(packet);
    }

    @Override
    public void sendToPlayer(CasinoPacket packet, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    @Override
    public void giveOrDrop(Player player, ItemStack stack) {
        // NeoForge's helper puts the stack into the player's inventory and drops any part that
        // does not fit near the player.
        ItemHandlerHelper.giveItemToPlayer(player, stack);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Packet<ClientGamePacketListener> spawnPacket(Entity entity, ServerEntity serverEntity) {
        // The unchecked cast through Packet<?> gives the return type the interface declares; the
        // packet is built from the entity and its ServerEntity tracker.
        return (Packet<ClientGamePacketListener>) (Packet<?>)
                new ClientboundAddEntityPacket(entity, serverEntity);
    }

    @Override
    public boolean isModLoaded(String modId) {
        // Looks the id up in NeoForge's list of loaded mods.
        return ModList.get().isLoaded(modId);
    }
}
