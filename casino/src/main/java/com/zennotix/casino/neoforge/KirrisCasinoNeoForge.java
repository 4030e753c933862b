/*
 * Connects the platform-independent casino code to NeoForge when the mod is constructed. The
 * constructor first installs the NeoForge platform services, then attaches the content registers
 * and the condition-codec register to the mod bus. It then adds mod-bus listeners for common
 * setup, entity attributes and payload registration, and subscribes this instance to the game bus
 * for login, logout and command events. The shared init call comes last and receives the config
 * directory.
 */
package com.zennotix.casino.neoforge;

import com.zennotix.casino.KirrisCasino;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoCommands;
import com.zennotix.casino.util.CasinoGuide;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * NeoForge entry point: wires the shared mod content, networking and events
 * into the NeoForge mod and game event buses.
 */
@Mod("kirriscasino")
public class KirrisCasinoNeoForge {

    /**
     * Register for custom recipe-condition codecs in the mod namespace; the static block adds the
     * crafting_enabled entry before the constructor attaches this register to the mod bus.
     */
    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "kirriscasino");

    static {
        CONDITIONS.register("crafting_enabled", () -> CraftingEnabledCondition.CODEC);
    }

    public KirrisCasinoNeoForge(IEventBus modBus) {
        // Set first, so any Platform call made by the later steps reaches the NeoForge
        // implementation.
        Platform.set(NeoPlatform.INSTANCE);
        NeoRegistration.register(modBus);
        CONDITIONS.register(modBus);
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::onEntityAttributes);
        modBus.addListener(this::registerPayloads);
        // Registering the instance gives its @SubscribeEvent methods to the game event bus, while
        // the private handlers above reach the mod bus through addListener.
        NeoForge.EVENT_BUS.register(this);
        KirrisCasino.init(FMLPaths.CONFIGDIR.get());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Reload the material table from config on the main thread once setup runs.
        event.enqueueWork(CasinoMaterials::reloadFromConfig);
    }

    private void onEntityAttributes(EntityAttributeCreationEvent event) {
        // ModContent.DEALER and NPC are the holders bound in NeoRegistration.register, so get()
        // returns the registered entity types here.
        event.put(ModContent.DEALER.get(), DealerEntity.attributes().build());
        event.put(ModContent.NPC.get(), CasinoNpcEntity.attributes().build());
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string is the payload protocol version that NeoForge compares between client and
        // server for every payload registered through this registrar.
        PayloadRegistrar r = event.registrar("14");
        // Each TO_SERVER entry gets a server-bound handler and each TO_CLIENT entry a client-bound
        // one, both keyed by the entry's type and codec.
        for (ModNetwork.Entry<?> e : ModNetwork.TO_SERVER) toServer(r, e);
        for (ModNetwork.Entry<?> e : ModNetwork.TO_CLIENT) toClient(r, e);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CasinoPacket> void toServer(
            PayloadRegistrar r, ModNetwork.Entry<T> e) {
        // The sender is passed on only when it is a ServerPlayer; in any other case handleServer
        // receives null.
        r.playToServer(e.type(), e.codec(),
                (payload, ctx) -> ModNetwork.handleServer(
                        payload, ctx.player() instanceof ServerPlayer sp ? sp : null));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CasinoPacket> void toClient(
            PayloadRegistrar r, ModNetwork.Entry<T> e) {
        r.playToClient(e.type(), e.codec(),
                (payload, ctx) -> ModNetwork.handleClient(payload));
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Passes the departing player's UUID to CasinoGuide.forget, the counterpart of the onJoin
        // call made at login.
        CasinoGuide.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The event entity is typed as Player, so only server-side player instances are handed to
        // the guide.
        if (event.getEntity() instanceof ServerPlayer sp) CasinoGuide.onJoin(sp);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CasinoCommands.register(event.getDispatcher());
    }

    /**
     * Builds an id in the mod namespace, e.g. id("crafting_enabled") gives
     * kirriscasino:crafting_enabled.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("kirriscasino", path);
    }
}
