/*
 * Sets up the client side: renderers for the mod's block entities and entities, the dealer's model
 * layer, key bindings updated twice per client tick, and the HUD overlay. It also registers a
 * per-frame capture of camera matrices for roulette, receivers for server-to-client packets, and a
 * client command that opens the config screen. Block entity and entity types are read through
 * ModContent suppliers that the common initializer binds, so this relies on Fabric running main
 * entrypoints before client ones. Table state held on the client is cleared when the player
 * disconnects.
 */
package com.zennotix.casino.fabric;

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
import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.registry.ModContent;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.NoopRenderer;

/**
 * Fabric client bootstrap. Registers block-entity and entity renderers, key
 * bindings, the HUD overlay, client payload receivers, and the
 * {@code /kirriscasino} client command.
 */
public final class KirrisCasinoFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BlockEntityRenderers.register(ModContent.ROULETTE_TABLE_BE.get(), RouletteTableRenderer::new);
        BlockEntityRenderers.register(ModContent.BLACKJACK_TABLE_BE.get(), BlackjackTableRenderer::new);
        BlockEntityRenderers.register(ModContent.POKER_TABLE_BE.get(), PokerTableRenderer::new);
        BlockEntityRenderers.register(ModContent.SLOT_MACHINE_BE.get(), SlotMachineRenderer::new);
        // ClientContent is handed the registration method itself and calls it for its own block
        // entities.
        ClientContent.registerBlockEntityRenderers(BlockEntityRenderers::register);
        // Blocks listed by ClientContent render in the cutout layer.
        for (String name : ClientContent.CUTOUT_BLOCKS) {
            // Each name is resolved to a block through ModContent.block and put on the cutout
            // layer, which leaves fully transparent texels as holes.
            BlockRenderLayerMap.INSTANCE.putBlock(ModContent.block(name),
                    RenderType.cutout());
        }

        // Seats use a renderer that draws nothing.
        EntityRendererRegistry.register(ModContent.SEAT.get(), NoopRenderer::new);
        EntityRendererRegistry.register(ModContent.DEALER.get(), DealerRenderer::new);
        EntityRendererRegistry.register(ModContent.NPC.get(), CasinoNpcRenderer::new);
        // The dealer model layer is a plain humanoid mesh with no inflation and a 64 by 64
        // texture, the size of a player skin.
        EntityModelLayerRegistry.registerModelLayer(
                DealerRenderer.LAYER,
                () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64));

        // Each key from ModKeys.all is registered so it appears in the controls screen.
        for (KeyMapping key : ModKeys.all()) {
            KeyBindingHelper.registerKeyBinding(key);
        }
        // Key state is updated at the start and end of each client tick.
        ClientTickEvents.START_CLIENT_TICK.register(client -> ModKeys.preTick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> ModKeys.tick());

        // Only the graphics context is passed on; the frame's delta tracker is not used.
        HudRenderCallback.EVENT.register((g, deltaTracker) -> CasinoHud.render(g));

        // Capture the world pose, projection matrix and camera position each
        // frame for the roulette client state.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> ClientRouletteState.captureMatrices(
                context.matrixStack().last().pose(),
                context.projectionMatrix(),
                context.camera().getPosition().x,
                context.camera().getPosition().y,
                context.camera().getPosition().z));

        registerClientReceivers();
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Drop client-side table state when leaving a world.
            ClientBlackjackState.clear();
            ClientPokerState.clear();
            ClientRouletteState.clear();
        });
        // Client commands are dispatched locally, without a server round trip.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("kirriscasino")
                        .executes(context -> {
                            // Open the screen from the client task queue rather
                            // than during command dispatch.
                            Minecraft.getInstance().execute(() ->
                                    Minecraft.getInstance().setScreen(new CasinoConfigScreen(null)));
                            // Returning 1 tells Brigadier the command succeeded.
                            return 1;
                        })));
    }

    private void registerClientReceivers() {
        // Only server-to-client entries get receivers on the client; their payload types were
        // registered in the common initializer.
        for (ModNetwork.Entry<?> e : ModNetwork.TO_CLIENT) {
            register(e);
        }
    }

    private static <T extends CasinoPacket> void register(ModNetwork.Entry<T> entry) {
        // Packets arrive on the network thread, so execute moves handleClient onto the client
        // thread, where game state may be touched.
        ClientPlayNetworking.registerGlobalReceiver(entry.type(),
                (payload, context) -> context.client().execute(() ->
                        ModNetwork.handleClient((CasinoPacket) payload)));
    }

    /** Text of the client command. */
    static Component commandHint() {
        // Returns the command literal as chat text.
        return Component.literal("/kirriscasino");
    }
}
