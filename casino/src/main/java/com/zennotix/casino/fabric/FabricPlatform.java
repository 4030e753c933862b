/*
 * Supplies the shared module's platform services on Fabric. Packet sends go through Fabric's
 * client or server networking, and mod checks go through the Fabric loader. Item giving and entity
 * spawn packets use vanilla calls. A single stateless instance is exposed, and the private
 * constructor keeps others from being made.
 */
package com.zennotix.casino.fabric;

import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.platform.CasinoPlatform;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerEntity;

/**
 * Fabric loader-services. Wires the shared module's seams into Fabric's
 * networking and loader.
 */
public final class FabricPlatform implements CasinoPlatform {
    public static final FabricPlatform INSTANCE = new FabricPlatform();

    private FabricPlatform() {}

    @Override
    public void sendToServer(CasinoPacket packet) {
        ClientPlayNetworking.send(packet);
    }

    @Override
    public void sendToPlayer(CasinoPacket packet, ServerPlayer player) {
        ServerPlayNetworking.send(player, packet);
    }

    @Override
    public void giveOrDrop(Player player, ItemStack stack) {
        // Empty stacks return at once, so nothing is added or dropped.
        if (stack.isEmpty()) {
            return;
        }
        // Inventory.add lowers the count of the stack it is given, so a copy is passed and the
        // caller's stack keeps its count.
        ItemStack rest = stack.copy();
        if (!player.getInventory().add(rest)) {
            // When add reports failure, the copy, now holding whatever did not fit, is dropped
            // from the player as an item entity.
            player.drop(rest, false, false);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> spawnPacket(
            Entity entity, ServerEntity trackerEntry) {
        // Returns the vanilla add-entity packet built from the entity and its server tracker
        // entry.
        return new ClientboundAddEntityPacket(entity, trackerEntry);
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }
}
