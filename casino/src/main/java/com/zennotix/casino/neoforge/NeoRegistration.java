/*
 * Creates NeoForge deferred registers for blocks, items, block entity types, entity types and
 * creative tabs. It fills them with factories from ModContent and hands the resulting holders back
 * to ModContent, which shared code then reads as suppliers. Static fields and the static block run
 * at class initialisation and only queue factories; the objects are built when the registries
 * fire, after register(bus) has attached each register to the mod bus. Item and block entity
 * factories call get() on block holders, so they depend on NeoForge filling blocks before items
 * and block entity types.
 */
package com.zennotix.casino.neoforge;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.registry.ModContent;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** NeoForge registration of the objects built by
 *  {@link com.zennotix.casino.registry.ModContent}, done through
 *  {@link DeferredRegister}s whose holders are handed back to ModContent. */
public final class NeoRegistration {

    /**
     * All five registers share the mod namespace, so a name such as roulette_table becomes
     * kirriscasino:roulette_table in its registry.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "kirriscasino");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "kirriscasino");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "kirriscasino");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "kirriscasino");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "kirriscasino");

    /**
     * The same name is reused for the block, its item and its block entity type, which is allowed
     * because an id only has to be unique within one registry.
     */
    private static final DeferredHolder<Block, Block> ROULETTE_TABLE =
            BLOCKS.register("roulette_table", ModContent::newRouletteTable);
    private static final DeferredHolder<Block, Block> BLACKJACK_TABLE =
            BLOCKS.register("blackjack_table", ModContent::newBlackjackTable);
    private static final DeferredHolder<Block, Block> POKER_TABLE =
            BLOCKS.register("poker_table", ModContent::newPokerTable);

    /**
     * Each item factory reads its block holder, which has a value only after the block registry
     * has been filled.
     */
    private static final DeferredHolder<Item, Item> ROULETTE_TABLE_ITEM =
            ITEMS.register("roulette_table", () -> ModContent.newRouletteTableItem(ROULETTE_TABLE.get()));
    private static final DeferredHolder<Item, Item> BLACKJACK_TABLE_ITEM =
            ITEMS.register("blackjack_table", () -> ModContent.newBlackjackTableItem(BLACKJACK_TABLE.get()));
    private static final DeferredHolder<Item, Item> POKER_TABLE_ITEM =
            ITEMS.register("poker_table", () -> ModContent.newPokerTableItem(POKER_TABLE.get()));

    @SuppressWarnings("unchecked")
    private static final DeferredHolder<Block, Block>[] SLOTS = new DeferredHolder[ModContent.SLOT_NAMES.length];
    @SuppressWarnings("unchecked")
    private static final DeferredHolder<Item, Item>[] SLOT_ITEMS = new DeferredHolder[ModContent.SLOT_NAMES.length];

    static {
        // Each slot name gets one block and one item of the same name; with three names, for
        // example, SLOTS and SLOT_ITEMS each hold three holders whose indexes match.
        for (int i = 0; i < ModContent.SLOT_NAMES.length; i++) {
            String name = ModContent.SLOT_NAMES[i];
            // The per-iteration local is captured by the item factory, so each item is built from
            // its own slot block.
            DeferredHolder<Block, Block> block = BLOCKS.register(name, ModContent::newSlotMachine);
            SLOTS[i] = block;
            SLOT_ITEMS[i] = ITEMS.register(name, () -> ModContent.newSlotMachineItem(block.get()));
        }
        // Extra blocks with their items, then standalone items; each holder is
        // bound into ModContent as its supplier.
        for (ModContent.BlockDef def : ModContent.EXTRA_BLOCKS) {
            // The block supplier is wrapped in a lambda so the block is made when the registry
            // fires, not while this class initialises.
            DeferredHolder<Block, Block> block = BLOCKS.register(def.name(), () -> def.block().get());
            DeferredHolder<Item, Item> item =
                    ITEMS.register(def.name(), () -> def.item().apply(block.get()));
            // ModContent receives both holders under the definition's name, matching how the
            // standalone items below are bound by name.
            ModContent.bind(def.name(), block, item);
        }
        for (ModContent.ItemDef def : ModContent.EXTRA_ITEMS) {
            ModContent.bindItem(def.name(), ITEMS.register(def.name(), () -> def.item().get()));
        }
        // Extra block entity types, handed back through each definition's binder.
        for (ModContent.BlockEntityDef def : ModContent.EXTRA_BLOCK_ENTITIES) {
            DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> be =
                    BLOCK_ENTITIES.register(def.name(), () -> def.type().get());
            // Each definition carries its own binder, which receives the block entity holder.
            def.bind().accept(be);
        }
    }

    private static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RouletteTableBlockEntity>>
            ROULETTE_BE = BLOCK_ENTITIES.register("roulette_table",
            () -> ModContent.buildRouletteBlockEntity(ROULETTE_TABLE.get()));
    private static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlackjackTableBlockEntity>>
            BLACKJACK_BE = BLOCK_ENTITIES.register("blackjack_table",
            () -> ModContent.buildBlackjackBlockEntity(BLACKJACK_TABLE.get()));
    private static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PokerTableBlockEntity>>
            POKER_BE = BLOCK_ENTITIES.register("poker_table",
            () -> ModContent.buildPokerBlockEntity(POKER_TABLE.get()));
    /**
     * Collects every slot block into one array, so a single slot_machine block entity type serves
     * all slot variants; it runs at registration, when every SLOTS holder has a value.
     */
    private static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SlotMachineBlockEntity>>
            SLOT_BE = BLOCK_ENTITIES.register("slot_machine", () -> {
        Block[] blocks = new Block[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) blocks[i] = SLOTS[i].get();
        return ModContent.buildSlotBlockEntity(blocks);
    });

    /**
     * The string passed to build matches the registry name of each entity type.
     */
    private static final DeferredHolder<EntityType<?>, EntityType<SeatEntity>> SEAT =
            ENTITIES.register("seat", () -> ModContent.seatBuilder().build("seat"));
    private static final DeferredHolder<EntityType<?>, EntityType<DealerEntity>> DEALER =
            ENTITIES.register("dealer", () -> ModContent.dealerBuilder().build("dealer"));
    private static final DeferredHolder<EntityType<?>, EntityType<CasinoNpcEntity>> NPC =
            ENTITIES.register("casino_npc", () -> ModContent.npcBuilder().build("casino_npc"));

    /**
     * One creative tab whose entries ModContent.fillTab writes; the icon is given as a method
     * reference, so it is only evaluated when the tab asks for it.
     */
    private static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(ModContent.tabTitle())
                    .icon(ModContent::tabIcon)
                    .displayItems((params, output) -> ModContent.fillTab(output))
                    .build());

    private NeoRegistration() {}

    /**
     * Call once during mod construction, before the registry events fire, since attaching the
     * registers to the bus is what makes NeoForge build the queued objects. The holders copied
     * into ModContent afterwards hold no value until those events have run.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        TABS.register(bus);
        // The holders are Suppliers, so they serve directly as ModContent's shared suppliers.
        ModContent.ROULETTE_TABLE = ROULETTE_TABLE;
        ModContent.BLACKJACK_TABLE = BLACKJACK_TABLE;
        ModContent.POKER_TABLE = POKER_TABLE;
        ModContent.ROULETTE_TABLE_ITEM = ROULETTE_TABLE_ITEM;
        ModContent.BLACKJACK_TABLE_ITEM = BLACKJACK_TABLE_ITEM;
        ModContent.POKER_TABLE_ITEM = POKER_TABLE_ITEM;
        // New arrays of the raw Supplier type with the holder arrays' length, filled by index so
        // slot i's block and item stay paired.
        ModContent.SLOTS = new Supplier[SLOTS.length];
        ModContent.SLOT_ITEMS = new Supplier[SLOT_ITEMS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            ModContent.SLOTS[i] = SLOTS[i];
            ModContent.SLOT_ITEMS[i] = SLOT_ITEMS[i];
        }
        ModContent.ROULETTE_TABLE_BE = ROULETTE_BE;
        ModContent.BLACKJACK_TABLE_BE = BLACKJACK_BE;
        ModContent.POKER_TABLE_BE = POKER_BE;
        ModContent.SLOT_MACHINE_BE = SLOT_BE;
        ModContent.SEAT = SEAT;
        ModContent.DEALER = DEALER;
        ModContent.NPC = NPC;
    }

    /**
     * Accessor for the creative tab holder, the one holder not bound into ModContent by register.
     */
    public static DeferredHolder<CreativeModeTab, CreativeModeTab> tab() {
        return TAB;
    }
}
