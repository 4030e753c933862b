package com.zennotix.casino.fabric;

import com.zennotix.casino.client.ClientBlackjackState;
import com.zennotix.casino.client.ClientContent;
import com.zennotix.casino.client.ClientPokerState;
import com.zennotix.casino.client.ClientRouletteState;
import com.zennotix.casino.client.ModKeys;
import com.zennotix.casino.client.hud.CasinoHud;
import com.zennotix.casino.client.render.BlackjackTableRenderer;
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
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5605;
import net.minecraft.class_5607;
import net.minecraft.class_5616;
import net.minecraft.class_572;
import net.minecraft.class_6344;

/**
 * Fabric client bootstrap. Registers block-entity and entity renderers, key
 * bindings, the HUD overlay, client payload receivers, and the
 * {@code /kirriscasino} client command.
 */
public final class KirrisCasinoFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // These lookups depend on the common initializer having already bound the block-entity
        // suppliers.
        class_5616.method_32144(ModContent.ROULETTE_TABLE_BE.get(), RouletteTableRenderer::new);
        class_5616.method_32144(ModContent.BLACKJACK_TABLE_BE.get(), BlackjackTableRenderer::new);
        class_5616.method_32144(ModContent.POKER_TABLE_BE.get(), PokerTableRenderer::new);
        class_5616.method_32144(ModContent.SLOT_MACHINE_BE.get(), SlotMachineRenderer::new);
        ClientContent.registerBlockEntityRenderers(class_5616::method_32144);
        // Blocks listed by ClientContent render in the cutout layer.
        for (String name : ClientContent.CUTOUT_BLOCKS) {
            // ModContent.block resolves by name, so every name in CUTOUT_BLOCKS must match a bound
            // extra block.
            BlockRenderLayerMap.INSTANCE.putBlock(ModContent.block(name),
                    class_1921.method_23581());
        }

        EntityRendererRegistry.register(ModContent.SEAT.get(), class_6344::new);
        EntityRendererRegistry.register(ModContent.DEALER.get(), DealerRenderer::new);
        // The dealer layer is a 64 by 64 player-model texture with no deformation added.
        EntityModelLayerRegistry.registerModelLayer(
                DealerRenderer.LAYER,
                () -> class_5607.method_32110(class_572.method_32011(class_5605.field_27715, 0.0F), 64, 64));

        for (class_304 key : ModKeys.all()) {
            KeyBindingHelper.registerKeyBinding(key);
        }
        // Key state is updated at the start and end of each client tick.
        ClientTickEvents.START_CLIENT_TICK.register(client -> ModKeys.preTick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> ModKeys.tick());

        HudRenderCallback.EVENT.register((g, deltaTracker) -> CasinoHud.render(g));

        // Capture the world pose, projection matrix and camera position each
        // frame for the roulette client state.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> ClientRouletteState.captureMatrices(
                context.matrixStack().method_23760().method_23761(),
                context.projectionMatrix(),
                context.camera().method_19326().field_1352,
                context.camera().method_19326().field_1351,
                context.camera().method_19326().field_1350));

        registerClientReceivers();
        // Clearing on disconnect stops table state from carrying over into the next world or
        // server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Drop client-side table state when leaving a world.
            ClientBlackjackState.clear();
            ClientPokerState.clear();
            ClientRouletteState.clear();
        });
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("kirriscasino")
                        .executes(context -> {
                            // Open the screen from the client task queue rather
                            // than during command dispatch.
                            class_310.method_1551().method_18858(() ->
                                    class_310.method_1551().method_1507(new CasinoConfigScreen(null)));
                            // A return of 1 marks the command as successful.
                            return 1;
                        })));
    }

    /**
     * Receivers are registered only for client-bound entries; the payload types themselves come
     * from the common initializer.
     */
    private void registerClientReceivers() {
        for (ModNetwork.Entry<?> e : ModNetwork.TO_CLIENT) {
            register(e);
        }
    }

    private static <T extends CasinoPacket> void register(ModNetwork.Entry<T> entry) {
        ClientPlayNetworking.registerGlobalReceiver(entry.type(),
                (payload, context) -> context.client().execute(() ->
                        ModNetwork.handleClient((CasinoPacket) payload)));
    }

    /** Text of the client command. */
    static class_2561 commandHint() {
        return class_2561.method_43470("/kirriscasino");
    }
}
