/*
 * Declares, as deferred registrations under the kirriscasino namespace, the blocks, items, block
 * entity types, entity types and the creative tab that the mod adds on Forge. Their holders are
 * then handed to ModContent so shared code can reach them. Field initialisers create the table and
 * entity entries first, and the static block at the end then adds the slot variants, the extra
 * definitions from ModContent and the four named block entity types. register must then be called
 * with the mod event bus: it attaches every register and copies the holders into ModContent's
 * fields. Suppliers run only when Forge fires registration, so those that call get() on another
 * holder rely on that holder already being registered.
 */
package com.zennotix.casino.forge;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.registry.ModContent;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge {@link DeferredRegister} definitions; the registered objects are mirrored into
 * {@link ModContent} for the shared code.
 */
public final class ForgeRegistration {

    private ForgeRegistration() {}

    /**
     * Every register uses the kirriscasino namespace, so a name such as roulette_table becomes
     * kirriscasino:roulette_table.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "kirriscasino");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "kirriscasino");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "kirriscasino");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "kirriscasino");
    // Registry key for creative mode tabs, built from its vanilla name.
    private static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB_REGISTRY =
            ResourceKey.createRegistryKey(
                    ResourceLocation.withDefaultNamespace("creative_mode_tab"));
    /**
     * Uses the registry key built just above, because this register is created from a key rather
     * than from a ForgeRegistries constant.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(CREATIVE_MODE_TAB_REGISTRY, "kirriscasino");

    // Every block and item is created by ModContent's shared builders.
    private static final RegistryObject<Block> ROULETTE_TABLE = BLOCKS.register("roulette_table",
            () -> ModContent.newRouletteTable());
    private static final RegistryObject<Block> BLACKJACK_TABLE = BLOCKS.register("blackjack_table",
            () -> ModContent.newBlackjackTable());
    private static final RegistryObject<Block> POKER_TABLE = BLOCKS.register("poker_table",
            () -> ModContent.newPokerTable());

    /**
     * The supplier calls ROULETTE_TABLE.get(), which resolves only after the block has been
     * registered; Forge registers blocks before items.
     */
    private static final RegistryObject<Item> ROULETTE_TABLE_ITEM = ITEMS.register("roulette_table",
            () -> ModContent.newRouletteTableItem(ROULETTE_TABLE.get()));
    private static final RegistryObject<Item> BLACKJACK_TABLE_ITEM = ITEMS.register("blackjack_table",
            () -> ModContent.newBlackjackTableItem(BLACKJACK_TABLE.get()));
    private static final RegistryObject<Item> POKER_TABLE_ITEM = ITEMS.register("poker_table",
            () -> ModContent.newPokerTableItem(POKER_TABLE.get()));

    /** One registered block+item per slot variant, mirrored to ModContent alongside the tables above. */
    @SuppressWarnings("unchecked")
    private static final RegistryObject<Block>[] SLOTS = new RegistryObject[ModContent.SLOT_NAMES.length];
    /**
     * Same length as SLOTS, index for index: position i holds the item for the block in SLOTS[i],
     * and both are named SLOT_NAMES[i].
     */
    @SuppressWarnings("unchecked")
    private static final RegistryObject<Item>[] SLOT_ITEMS = new RegistryObject[ModContent.SLOT_NAMES.length];

    /**
     * These blank finals are assigned in the static block at the end of the class, after every
     * block holder they reference has been created.
     */
    private static final RegistryObject<BlockEntityType<RouletteTableBlockEntity>> ROULETTE_BE;
    private static final RegistryObject<BlockEntityType<BlackjackTableBlockEntity>> BLACKJACK_BE;
    private static final RegistryObject<BlockEntityType<PokerTableBlockEntity>> POKER_BE;
    private static final RegistryObject<BlockEntityType<SlotMachineBlockEntity>> SLOT_BE;

    /**
     * The builder's build call receives the same name as the registry entry.
     */
    private static final RegistryObject<EntityType<SeatEntity>> SEAT =
            ENTITIES.register("seat", () -> ModContent.seatBuilder().build("seat"));
    private static final RegistryObject<EntityType<DealerEntity>> DEALER =
            ENTITIES.register("dealer", () -> ModContent.dealerBuilder().build("dealer"));
    private static final RegistryObject<EntityType<CasinoNpcEntity>> NPC =
            ENTITIES.register("casino_npc", () -> ModContent.npcBuilder().build("casino_npc"));

    /** The mod's creative tab, filled by ModContent. */
    private static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .title(ModContent.tabTitle())
                    .icon(ModContent::tabIcon)
                    .displayItems((params, output) -> ModContent.fillTab(output))
                    .build());

    /** Called once from the mod constructor so the objects exist by the registry events. */
    public static void register(IEventBus modBus) {
        // Each register must be attached to the mod bus before the registry events fire, or its
        // entries are never added.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        ENTITIES.register(modBus);
        TABS.register(modBus);
        // Mirror the Forge registry objects into the loader-agnostic ModContent.
        ModContent.ROULETTE_TABLE = ROULETTE_TABLE;
        ModContent.BLACKJACK_TABLE = BLACKJACK_TABLE;
        ModContent.POKER_TABLE = POKER_TABLE;
        ModContent.ROULETTE_TABLE_ITEM = ROULETTE_TABLE_ITEM;
        ModContent.BLACKJACK_TABLE_ITEM = BLACKJACK_TABLE_ITEM;
        ModContent.POKER_TABLE_ITEM = POKER_TABLE_ITEM;
        // The slot arrays are already full here, because the static block finishes during class
        // initialisation, before any static method can run.
        @SuppressWarnings({"unchecked", "rawtypes"})
        Supplier<Block>[] slots = new Supplier[SLOTS.length];
        @SuppressWarnings({"unchecked", "rawtypes"})
        Supplier<Item>[] slotItems = new Supplier[SLOT_ITEMS.length];
        // Copies each slot holder index for index into Supplier arrays of the same length.
        for (int i = 0; i < SLOTS.length; i++) {
            slots[i] = SLOTS[i];
            slotItems[i] = SLOT_ITEMS[i];
        }
        ModContent.SLOTS = slots;
        ModContent.SLOT_ITEMS = slotItems;
        // Set by the static block, so these fields are never null by the time register runs.
        ModContent.ROULETTE_TABLE_BE = ROULETTE_BE;
        ModContent.BLACKJACK_TABLE_BE = BLACKJACK_BE;
        ModContent.POKER_TABLE_BE = POKER_BE;
        ModContent.SLOT_MACHINE_BE = SLOT_BE;
        ModContent.SEAT = SEAT;
        ModContent.DEALER = DEALER;
        ModContent.NPC = NPC;
    }

    /** The mod's creative tab. */
    public static RegistryObject<CreativeModeTab> tab() {
        // Returns the same holder on every call; the tab it points to exists only after
        // registration.
        return TAB;
    }

    static {
        // Static initialisers and static blocks run in textual order, so this loop runs after
        // every field above, with the slot arrays already allocated.
        for (int i = 0; i < ModContent.SLOT_NAMES.length; i++) {
            String name = ModContent.SLOT_NAMES[i];
            // Every slot variant uses the same block factory and differs only by name; block is a
            // fresh local on each iteration, so each item supplier captures its own block.
            RegistryObject<Block> block = BLOCKS.register(name, () -> ModContent.newSlotMachine());
            SLOTS[i] = block;
            SLOT_ITEMS[i] = ITEMS.register(name, () -> ModContent.newSlotMachineItem(block.get()));
        }

        // Extra blocks, each with its item, bound back into ModContent.
        for (ModContent.BlockDef def : ModContent.EXTRA_BLOCKS) {
            // The item supplier reads this iteration's block holder, so each extra item is paired
            // with the block of the same name.
            RegistryObject<Block> block = BLOCKS.register(def.name(), () -> def.block().get());
            RegistryObject<Item> item = ITEMS.register(def.name(), () -> def.item().apply(block.get()));
            // ModContent gets the holders straight away; their values resolve later, during
            // registration.
            ModContent.bind(def.name(), block, item);
        }

        // Plain items without a block, bound straight into ModContent.
        for (ModContent.ItemDef def : ModContent.EXTRA_ITEMS) {
            // Registration and binding happen in one step, keyed by the definition's name.
            ModContent.bindItem(def.name(), ITEMS.register(def.name(), () -> def.item().get()));
        }

        // Extra block entity types, handed back through their bind callback.
        for (ModContent.BlockEntityDef def : ModContent.EXTRA_BLOCK_ENTITIES) {
            // The holder is typed with a wildcard, and the definition's bind callback receives it
            // so that its owner can keep the reference.
            RegistryObject<BlockEntityType<?>> type = BLOCK_ENTITIES.register(def.name(), () -> def.type().get());
            def.bind().accept(type);
        }
        // These four come after the extra block entity types in this register's order.
        ROULETTE_BE = BLOCK_ENTITIES.register("roulette_table",
                () -> ModContent.buildRouletteBlockEntity(ROULETTE_TABLE.get()));
        BLACKJACK_BE = BLOCK_ENTITIES.register("blackjack_table",
                () -> ModContent.buildBlackjackBlockEntity(BLACKJACK_TABLE.get()));
        POKER_BE = BLOCK_ENTITIES.register("poker_table",
                () -> ModContent.buildPokerBlockEntity(POKER_TABLE.get()));
        // One block entity type covers every slot variant: with three names in SLOT_NAMES, the
        // supplier builds a three-element block array and passes it on.
        SLOT_BE = BLOCK_ENTITIES.register("slot_machine", () -> {
            Block[] slot = new Block[SLOTS.length];
            for (int i = 0; i < SLOTS.length; i++) {
                // get() runs inside the supplier, so every slot block must already be registered
                // when this type is built.
                slot[i] = SLOTS[i].get();
            }
            return ModContent.buildSlotBlockEntity(slot);
        });
    }
}
