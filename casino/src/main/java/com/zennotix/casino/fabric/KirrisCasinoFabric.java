/*
 * Registers every block, item, block entity type and entity type, plus the creative tab, into the
 * vanilla registries under the kirriscasino namespace. It then binds each registered value into
 * ModContent's suppliers so shared code can reach it. Order matters: blocks come before their
 * items and block entity types because those factories take the registered blocks, and suppliers
 * are bound before the tab, whose icon and contents read them. After the content, it initialises
 * the shared module with the config directory and registers the recipe condition, the network
 * payloads, join and leave hooks, and commands.
 */
package com.zennotix.casino.fabric;

import com.zennotix.casino.KirrisCasino;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.platform.Platform;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoCommands;
import com.zennotix.casino.util.CasinoGuide;

import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.core.Registry;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Fabric common bootstrap. Registers all blocks / items / block-entities /
 * entities onto vanilla registries, builds the creative tab, and the
 * {@code /kirriscasino} commands.
 *
 * <p>Entries are built by the shared platform-neutral factories in
 * {@link ModContent}. Each one is exposed as a {@code Supplier} bound to the
 * registered value right after it is registered.
 */
public final class KirrisCasinoFabric implements ModInitializer {
    @SuppressWarnings("unchecked")
    @Override
    public void onInitialize() {
        // Set before anything else, so that any code reached from the calls below that asks
        // Platform for loader services finds the Fabric one.
        Platform.set(FabricPlatform.INSTANCE);

        final var rouletteReg = register(BuiltInRegistries.BLOCK, "roulette_table", ModContent.newRouletteTable());
        final var blackjackReg = register(BuiltInRegistries.BLOCK, "blackjack_table", ModContent.newBlackjackTable());
        final var pokerReg = register(BuiltInRegistries.BLOCK, "poker_table", ModContent.newPokerTable());
        // One block per entry of SLOT_NAMES, kept at the same index so that slotItemRegs[i],
        // SLOTS[i] and SLOT_ITEMS[i] all match SLOT_NAMES[i]; each call to newSlotMachine makes a
        // distinct block.
        final Block[] slotBlockRegs = new Block[ModContent.SLOT_NAMES.length];
        for (int i = 0; i < slotBlockRegs.length; i++) {
            slotBlockRegs[i] = register(BuiltInRegistries.BLOCK, ModContent.SLOT_NAMES[i], ModContent.newSlotMachine());
        }

        final var rouletteItemReg = register(BuiltInRegistries.ITEM, "roulette_table", ModContent.newRouletteTableItem(rouletteReg));
        final var blackjackItemReg = register(BuiltInRegistries.ITEM, "blackjack_table", ModContent.newBlackjackTableItem(blackjackReg));
        final var pokerItemReg = register(BuiltInRegistries.ITEM, "poker_table", ModContent.newPokerTableItem(pokerReg));
        final Item[] slotItemRegs = new Item[slotBlockRegs.length];
        for (int i = 0; i < slotItemRegs.length; i++) {
            slotItemRegs[i] = register(BuiltInRegistries.ITEM, ModContent.SLOT_NAMES[i], ModContent.newSlotMachineItem(slotBlockRegs[i]));
        }

        // Each supplier just returns the already registered instance, captured from an effectively
        // final local.
        ModContent.ROULETTE_TABLE = () -> rouletteReg;
        ModContent.BLACKJACK_TABLE = () -> blackjackReg;
        ModContent.POKER_TABLE = () -> pokerReg;
        ModContent.ROULETTE_TABLE_ITEM = () -> rouletteItemReg;
        ModContent.BLACKJACK_TABLE_ITEM = () -> blackjackItemReg;
        ModContent.POKER_TABLE_ITEM = () -> pokerItemReg;
        // Arrays can't be created with a type argument, so raw Supplier arrays are used; this is
        // the unchecked conversion the method's annotation silences.
        ModContent.SLOTS = new Supplier[slotBlockRegs.length];
        ModContent.SLOT_ITEMS = new Supplier[slotBlockRegs.length];
        for (int i = 0; i < slotBlockRegs.length; i++) {
            // Copied into per-iteration finals because a lambda can't capture the loop index i,
            // which changes.
            final Block b = slotBlockRegs[i];
            final Item it = slotItemRegs[i];
            ModContent.SLOTS[i] = () -> b;
            ModContent.SLOT_ITEMS[i] = () -> it;
        }

        // Each extra block's item factory is given the registered block, and the block and its
        // item are then bound by name in ModContent.
        for (ModContent.BlockDef def : ModContent.EXTRA_BLOCKS) {
            final Block registered = register(BuiltInRegistries.BLOCK, def.name(), def.block().get());
            final Item registeredItem = register(BuiltInRegistries.ITEM, def.name(), def.item().apply(registered));
            ModContent.bind(def.name(), () -> registered, () -> registeredItem);
        }

        final var rouletteBeReg = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "roulette_table", ModContent.buildRouletteBlockEntity(rouletteReg));
        final var blackjackBeReg = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "blackjack_table", ModContent.buildBlackjackBlockEntity(blackjackReg));
        final var pokerBeReg = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "poker_table", ModContent.buildPokerBlockEntity(pokerReg));
        // A single slot_machine block entity type covers all the slot blocks, so it is built from
        // the whole array.
        final var slotBeReg = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "slot_machine", ModContent.buildSlotBlockEntity(slotBlockRegs));

        ModContent.ROULETTE_TABLE_BE = () -> rouletteBeReg;
        ModContent.BLACKJACK_TABLE_BE = () -> blackjackBeReg;
        ModContent.POKER_TABLE_BE = () -> pokerBeReg;
        ModContent.SLOT_MACHINE_BE = () -> slotBeReg;

        for (ModContent.ItemDef def : ModContent.EXTRA_ITEMS) {
            final Item registered = register(BuiltInRegistries.ITEM, def.name(), def.item().get());
            ModContent.bindItem(def.name(), () -> registered);
        }
        // Each extra block entity definition carries its own bind callback instead of a lookup by
        // name.
        for (ModContent.BlockEntityDef def : ModContent.EXTRA_BLOCK_ENTITIES) {
            final BlockEntityType<?> registered = register(BuiltInRegistries.BLOCK_ENTITY_TYPE, def.name(), def.type().get());
            def.bind().accept(() -> registered);
        }

        // Each builder is finished with the same id string it is registered under.
        final var seatReg = register(BuiltInRegistries.ENTITY_TYPE, "seat", ModContent.seatBuilder().build("seat"));
        final var dealerReg = register(BuiltInRegistries.ENTITY_TYPE, "dealer", ModContent.dealerBuilder().build("dealer"));
        final var npcReg = register(BuiltInRegistries.ENTITY_TYPE, "casino_npc", ModContent.npcBuilder().build("casino_npc"));
        ModContent.SEAT = () -> seatReg;
        ModContent.DEALER = () -> dealerReg;
        ModContent.NPC = () -> npcReg;
        // Default attributes are registered for the dealer and NPC types only; the seat type gets
        // none.
        FabricDefaultAttributeRegistry.register(dealerReg, DealerEntity.attributes());
        FabricDefaultAttributeRegistry.register(npcReg, CasinoNpcEntity.attributes());

        // Tab last, once the entries it shows are bound.
        register(BuiltInRegistries.CREATIVE_MODE_TAB, "main",
                FabricItemGroup.builder()
                        .title(ModContent.tabTitle())
                        .icon(ModContent::tabIcon)
                        .displayItems((params, output) -> ModContent.fillTab(output))
                        .build());

        // Shared initialisation runs after all content is bound and is given Fabric's config
        // directory.
        KirrisCasino.init(FabricLoader.getInstance().getConfigDir());

        // Recipes gated on the live crafting toggle.
        ResourceConditions.register(CraftingEnabledCondition.TYPE);

        // Payload types for both directions are registered here, during start-up.
        registerPayloads();

        // Join and disconnect hooks let CasinoGuide act when a player arrives and drop what it
        // keeps for that player's UUID when they leave.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                CasinoGuide.onJoin(handler.getPlayer()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                CasinoGuide.forget(handler.getPlayer().getUUID()));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) ->
                CasinoCommands.register(dispatcher));
    }

    /**
     * Server-bound entries get a codec and a receiver; client-bound entries need only their codec
     * registered here, because their receivers are set up in the client initializer.
     */
    private static void registerPayloads() {
        for (ModNetwork.Entry<?> e : ModNetwork.TO_SERVER) {
            toServer(e);
        }
        for (ModNetwork.Entry<?> e : ModNetwork.TO_CLIENT) {
            toClient(e);
        }
    }

    /** Binds the entry's type parameter so its payload type and codec line up;
     *  received packets are handled on the server thread. */
    private static <T extends CasinoPacket> void toServer(ModNetwork.Entry<T> entry) {
        // The payload type must be registered for the play phase before a receiver can be
        // registered for it.
        PayloadTypeRegistry.playC2S().register(entry.type(), entry.codec());
        // The network thread only schedules the work; execute runs handleServer on the server
        // thread with the sending player.
        ServerPlayNetworking.registerGlobalReceiver(entry.type(),
                (payload, context) -> context.server().execute(() ->
                        ModNetwork.handleServer((CasinoPacket) payload, context.player())));
    }

    private static <T extends CasinoPacket> void toClient(ModNetwork.Entry<T> entry) {
        PayloadTypeRegistry.playS2C().register(entry.type(), entry.codec());
    }

    /**
     * Returns the value itself, typed as T, so callers keep the concrete type while the registry
     * accepts any supertype.
     */
    private static <T> T register(Registry<? super T> registry, String name, T value) {
        Registry.register(registry, ResourceLocation.fromNamespaceAndPath("kirriscasino", name), value);
        return value;
    }
}
