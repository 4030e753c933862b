package com.zennotix.casino.fabric;

import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.platform.CasinoPlatform;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_3222;
import net.minecraft.class_3231;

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
    public void sendToPlayer(CasinoPacket packet, class_3222 player) {
        ServerPlayNetworking.send(player, packet);
    }

    @Override
    public void giveOrDrop(class_1657 player, class_1799 stack) {
        // An empty stack is skipped, so nothing is inserted or dropped.
        if (stack.method_7960()) {
            return;
        }
        // The copy is what gets inserted, so the caller's stack is left as it was.
        class_1799 rest = stack.method_7972();
        // Whatever the inventory could not take stays in the copy and is dropped at the player's
        // feet.
        if (!player.method_31548().method_7394(rest)) {
            player.method_7329(rest, false, false);
        }
    }

    @Override
    public class_2596<class_2602> spawnPacket(
            class_1297 entity, class_3231 trackerEntry) {
        return new class_2604(entity, trackerEntry);
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }
}
