/*
 * Connects the casino client code to NeoForge's event buses on the client side only. The nested
 * Setup class handles one-time startup events: it registers the config screen, the dealer's model
 * layer, renderers for the table blocks and entities, and the key mappings. The nested Game class
 * handles recurring events: it polls keys around each client tick, draws the HUD, captures camera
 * matrices for roulette and clears cached table state on logout. All handlers are static, and the
 * private constructors keep the classes from being instantiated.
 */
package com.zennotix.casino.neoforge.client;

import com.zennotix.casino.client.ClientBlackjackState;
import com.zennotix.casino.client.ClientContent;
import com.zennotix.casino.client.ClientPokerState;
import com.zennotix.casino.client.ClientRouletteState;
import com.zennotix.casino.client.ModKeys;
import com.zennotix.casino.client.hud.CasinoHud;
import com.zennotix.casino.client.render.BlackjackTableRenderer;
import com.zennotix.casino.client.render.CasinoNpcRenderer;
import com.zennotix.casino.client.render.DealerRenderer;
import com.zennotix.casino.client.render.PokerTableRenderer;
import com.zennotix.casino.client.render.RouletteTableRenderer;
import com.zennotix.casino.client.render.SlotMachineRenderer;
import com.zennotix.casino.client.screen.CasinoConfigScreen;
import com.zennotix.casino.registry.ModContent;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * NeoForge client event wiring.
 */
public final class NeoClient {
    private NeoClient() {
    }

    /**
     * Bus.MOD delivers lifecycle and registration events, and Dist.CLIENT keeps this class from
     * being loaded on a dedicated server.
     */
    @EventBusSubscriber(modid = "kirriscasino", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Setup {
        private Setup() {
        }

        /**
         * If no container with this id is found, the Optional is empty and no config screen is
         * registered, with no error raised; the factory ignores the container and passes only the
         * parent screen.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Config screen via the extension point.
            ModList.get().getModContainerById("kirriscasino")
                    .ifPresent(container -> container.registerExtensionPoint(
                            IConfigScreenFactory.class,
                            (IConfigScreenFactory) (modContainer, parent) -> new CasinoConfigScreen(parent)));
        }

        @SubscribeEvent
        public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // The layer uses the standard humanoid mesh with no cube deformation and a zero
            // offset, on a 64 by 64 texture, under the key held in DealerRenderer.LAYER.
            event.registerLayerDefinition(DealerRenderer.LAYER,
                    () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64));
        }

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ModContent.ROULETTE_TABLE_BE.get(), RouletteTableRenderer::new);
            event.registerBlockEntityRenderer(ModContent.BLACKJACK_TABLE_BE.get(), BlackjackTableRenderer::new);
            event.registerBlockEntityRenderer(ModContent.POKER_TABLE_BE.get(), PokerTableRenderer::new);
            event.registerBlockEntityRenderer(ModContent.SLOT_MACHINE_BE.get(), SlotMachineRenderer::new);
            // Passing the event's own registration method lets ClientContent register further
            // block-entity renderers through this same event.
            ClientContent.registerBlockEntityRenderers(event::registerBlockEntityRenderer);
            // NoopRenderer draws nothing, so seat entities exist in the world but are never
            // visible.
            event.registerEntityRenderer(ModContent.SEAT.get(), NoopRenderer::new);
            event.registerEntityRenderer(ModContent.DEALER.get(), DealerRenderer::new);
            event.registerEntityRenderer(ModContent.NPC.get(), CasinoNpcRenderer::new);
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            // A mapping returned by ModKeys.all() that is not registered here gets no entry in the
            // controls menu.
            for (KeyMapping key : ModKeys.all()) {
                event.register(key);
            }
        }
    }

    /**
     * No bus is given, so these handlers go to the game bus, where per-tick and per-frame events
     * fire.
     */
    @EventBusSubscriber(modid = "kirriscasino", value = Dist.CLIENT)
    public static final class Game {
        private Game() {
        }

        /**
         * Pre and Post bracket each client tick, so preTick always runs before the tick and tick
         * after it.
         */
        @SubscribeEvent
        public static void onClientTickStart(ClientTickEvent.Pre event) {
            ModKeys.preTick();
        }

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            ModKeys.tick();
        }

        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            CasinoHud.render(event.getGuiGraphics());
        }

        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            // This event fires once for each render stage in a frame, so without this check the
            // matrices would be overwritten with values from other stages.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                return;
            }
            // The top pose of the stack, the projection matrix and the camera's world position
            // give ClientRouletteState the view from this frame.
            ClientRouletteState.captureMatrices(
                    event.getPoseStack().last().pose(), event.getProjectionMatrix(),
                    event.getCamera().getPosition().x, event.getCamera().getPosition().y, event.getCamera().getPosition().z);
        }

        @SubscribeEvent
        public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing all three caches on logout stops table state from one session carrying over
            // into the next connection.
            ClientBlackjackState.clear();
            ClientPokerState.clear();
            ClientRouletteState.clear();
        }
    }
}
