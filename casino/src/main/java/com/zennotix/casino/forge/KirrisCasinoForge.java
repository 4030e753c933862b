/*
 * Acts as the Forge mod entry point. The constructor installs ForgePlatform as the shared platform
 * and attaches the registries and the recipe-condition register to the mod event bus. It also adds
 * mod-bus listeners for common setup and entity attributes, and registers itself on the Forge
 * event bus for player and command events. Shared initialisation runs last, with the config
 * directory. Packet registration and the material reload wait for common setup and run through
 * enqueueWork. Login and logout are forwarded to CasinoGuide, which acts on each joining server
 * player and forgets a player by UUID on logout.
 */
package com.zennotix.casino.forge;

import com.zennotix.casino.KirrisCasino;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoCommands;
import com.zennotix.casino.util.CasinoGuide;
import com.mojang.serialization.MapCodec;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** Forge entrypoint: wires registration, networking and events to the shared core. */
@Mod("kirriscasino")
public class KirrisCasinoForge {

    /**
     * Holds recipe condition codecs; its single entry lets data packs refer to
     * kirriscasino:crafting_enabled.
     */
    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(ForgeRegistries.Keys.CONDITION_SERIALIZERS, "kirriscasino");

    // Data-pack condition: a recipe gated with "type": "kirriscasino:crafting_enabled"
    // only loads when the crafting_enabled config option is true.
    static {
        // The codec is a unit codec, so the condition carries no fields of its own in JSON.
        CONDITIONS.register("crafting_enabled", () -> CraftingEnabledCondition.CODEC);
    }

    public KirrisCasinoForge() {
        // Set first, before anything below that could reach shared code through Platform.
        Platform.set(ForgePlatform.INSTANCE);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Called during construction so the deferred registers are attached before the registry
        // events fire.
        ForgeRegistration.register(modBus);
        CONDITIONS.register(modBus);
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::onEntityAttributes);
        // Registers this instance's @SubscribeEvent methods on the game event bus, separately from
        // the mod-bus listeners added above.
        MinecraftForge.EVENT_BUS.register(this);

        // Runs after all event hookup and receives Forge's config directory.
        KirrisCasino.init(FMLPaths.CONFIGDIR.get());
    }

    /** The dealer needs its attribute set registered on the mod bus. */
    private void onEntityAttributes(EntityAttributeCreationEvent event) {
        // ModContent.DEALER was set by ForgeRegistration.register in the constructor, so get()
        // resolves once registration has happened.
        event.put(ModContent.DEALER.get(),
                DealerEntity.attributes().build());
        event.put(ModContent.NPC.get(), CasinoNpcEntity.attributes().build());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the work on the main thread after parallel setup; until it runs,
        // CHANNEL is unset and no packet can be sent.
        event.enqueueWork(() -> {
            ForgePlatform.registerPackets();
            CasinoMaterials.reloadFromConfig();
        });
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's guide state, keyed by UUID.
        CasinoGuide.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are passed on, and the pattern binds the cast value.
        if (event.getEntity() instanceof ServerPlayer player) {
            CasinoGuide.onJoin(player);
        }
    }

    /** Registers the mod's command tree. */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Hands the dispatcher to shared code, which adds the commands each time the event fires.
        CasinoCommands.register(event.getDispatcher());
    }
}
