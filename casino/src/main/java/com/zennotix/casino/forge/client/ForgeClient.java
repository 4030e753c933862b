/*
 * Wires the casino client into Forge's two event buses through two nested subscriber classes that
 * hold no state of their own. Setup listens on the mod bus during loading and registers the config
 * screen, the dealer model layer, every block-entity and entity renderer, and the key mappings.
 * Game listens on the game bus at runtime. It drives the key handlers on each client tick and
 * draws the HUD after the vanilla GUI. It also hands the roulette state the current view matrices
 * once per frame, and wipes the blackjack, poker and roulette client state when the player logs
 * out.
 */
package com.zennotix.casino.forge.client;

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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * 客户端接入：本类只是 Forge 事件绑定。
 */
public final class ForgeClient {

    /**
     * The constructor is private because the class only groups the two subscriber classes.
     */
    private ForgeClient() {
    }

    /** 模组总线：配置画面、模型层、渲染器与按键注册。 */
    @Mod.EventBusSubscriber(modid = "kirriscasino", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Setup {

        /**
         * Never instantiated; Forge calls the static handlers directly.
         */
        private Setup() {
        }

        /** 注册模组配置画面。 */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The factory receives the game instance and the screen to return to, but only the
            // parent is passed on, so closing the config screen goes back to it.
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new CasinoConfigScreen(parent)));
        }

        /**
         * Supplies the mesh for DealerRenderer.LAYER: a plain humanoid model with no cube
         * inflation and no Y offset, on a 64×64 texture. The renderer must look up the same layer
         * key to find it.
         */
        @SubscribeEvent
        public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(DealerRenderer.LAYER,
                    () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 64));
        }

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Each table block entity type gets its own renderer constructor, and the types are
            // fetched at this point, during renderer registration.
            event.registerBlockEntityRenderer(ModContent.ROULETTE_TABLE_BE.get(), RouletteTableRenderer::new);
            event.registerBlockEntityRenderer(ModContent.BLACKJACK_TABLE_BE.get(), BlackjackTableRenderer::new);
            event.registerBlockEntityRenderer(ModContent.POKER_TABLE_BE.get(), PokerTableRenderer::new);
            event.registerBlockEntityRenderer(ModContent.SLOT_MACHINE_BE.get(), SlotMachineRenderer::new);
            // Passing the event's own register method lets ClientContent add further block-entity
            // renderers without handling the event itself.
            ClientContent.registerBlockEntityRenderers(event::registerBlockEntityRenderer);
            // 座椅实体不渲染。
            event.registerEntityRenderer(ModContent.SEAT.get(), NoopRenderer::new);
            // The dealer renderer depends on the layer registered in onRegisterLayers.
            event.registerEntityRenderer(ModContent.DEALER.get(), DealerRenderer::new);
            event.registerEntityRenderer(ModContent.NPC.get(), CasinoNpcRenderer::new);
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            // Only mappings returned by ModKeys.all() are registered, so a key left out of that
            // list never appears in the controls menu.
            for (KeyMapping key : ModKeys.all()) {
                event.register(key);
            }
        }
    }

    /** 游戏总线：客户端 tick、HUD、矩阵捕获、登出清理。 */
    @Mod.EventBusSubscriber(modid = "kirriscasino", value = Dist.CLIENT)
    public static final class Game {

        private Game() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // ModKeys.preTick runs in the START phase and ModKeys.tick in the END phase, so each
            // runs once per client tick and always in that order.
            if (event.phase == TickEvent.Phase.START) {
                ModKeys.preTick();
            } else if (event.phase == TickEvent.Phase.END) {
                ModKeys.tick();
            }
        }

        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            // This is the Post event, so the casino HUD is drawn on top of the vanilla GUI every
            // frame.
            CasinoHud.render(event.getGuiGraphics());
        }

        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            // The event fires once per render stage each frame. Filtering to AFTER_PARTICLES makes
            // the capture happen once per frame, with the matrices used for that frame's world
            // drawing.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                return;
            }
            // Hands over the current pose matrix, the projection matrix and the camera's world x,
            // y and z as three doubles.
            ClientRouletteState.captureMatrices(event.getPoseStack().last().pose(), event.getProjectionMatrix(),
                    event.getCamera().getPosition().x, event.getCamera().getPosition().y,
                    event.getCamera().getPosition().z);
        }

        @SubscribeEvent
        public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing all three table states on logout keeps state from one server from showing
            // after the next connection.
            ClientBlackjackState.clear();
            ClientPokerState.clear();
            ClientRouletteState.clear();
        }
    }
}
