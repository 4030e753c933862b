package com.zennotix.casino.platform;

import com.zennotix.casino.net.CasinoPacket;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Servicios que dependen del cargador de mods.
 */
public interface CasinoPlatform {

    /** Del cliente al servidor. */
    void sendToServer(CasinoPacket packet);

    /** Del servidor a un jugador. */
    void sendToPlayer(CasinoPacket packet, ServerPlayer player);

    /** Le da el objeto al jugador o lo suelta. */
    void giveOrDrop(Player player, ItemStack stack);

    /** El paquete que manda a los clientes spawnear una entidad. */
    Packet<ClientGamePacketListener> spawnPacket(Entity entity, ServerEntity serverEntity);

    /** Si un mod esta instalado. */
    boolean isModLoaded(String modId);
}
