/*
 * Describes the mod's blocks, items, block-entity types and entity types as lazy factories for
 * registration code to consume. The three EXTRA_ lists pair each name with a supplier, so no
 * block, item or type is built until that supplier is called. Afterwards bind or bindItem records
 * each name's registered objects, and block(name) and item(name) resolve them from then on.
 * Block-entity suppliers and the roulette block-entity factory look their blocks up through
 * block(name), so those names must be bound before they run. The core tables, slot machines and
 * entities have their own factory methods and public Supplier fields, which this class reads but
 * never assigns, apart from the block-entity slots set through each BlockEntityDef's bind
 * consumer; fillTab reads everything back in a fixed order for the creative tab.
 */
package com.zennotix.casino.registry;

import com.zennotix.casino.block.ArcadeMachineBlock;
import com.zennotix.casino.block.AshtrayBlock;
import com.zennotix.casino.block.BaccaratTableBlock;
import com.zennotix.casino.block.BarCounterBlock;
import com.zennotix.casino.block.BarStoolBlock;
import com.zennotix.casino.block.BetGameBlock;
import com.zennotix.casino.block.BlackjackTableBlock;
import com.zennotix.casino.block.BlackjackTableItem;
import com.zennotix.casino.block.CasinoLampBlock;
import com.zennotix.casino.block.CasinoSafeBlock;
import com.zennotix.casino.block.ChandelierBlock;
import com.zennotix.casino.block.CoinFountainBlock;
import com.zennotix.casino.block.ConnectingTableBlock;
import com.zennotix.casino.block.CrystalChandelierBlock;
import com.zennotix.casino.block.DisplayBoardBlock;
import com.zennotix.casino.block.FacingDecorBlock;
import com.zennotix.casino.block.GrandStairBlock;
import com.zennotix.casino.block.GrandWheelBlock;
import com.zennotix.casino.block.HintBlockItem;
import com.zennotix.casino.block.LoungeSeatBlock;
import com.zennotix.casino.block.LuxuryStairBlock;
import com.zennotix.casino.block.MarqueeSignBlock;
import com.zennotix.casino.block.PillarBlock;
import com.zennotix.casino.block.PokerTableBlock;
import com.zennotix.casino.block.PokerTableItem;
import com.zennotix.casino.block.RouletteTableBlock;
import com.zennotix.casino.block.RouletteTableItem;
import com.zennotix.casino.block.ShapedDecorBlock;
import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.block.SlotStoolBlock;
import com.zennotix.casino.block.TableTopDecorBlock;
import com.zennotix.casino.block.TicketMachineBlock;
import com.zennotix.casino.block.VelvetCurtainBlock;
import com.zennotix.casino.block.VelvetRopeBlock;
import com.zennotix.casino.block.WallPanelBlock;
import com.zennotix.casino.block.entity.ArcadeMachineBlockEntity;
import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.CasinoSafeBlockEntity;
import com.zennotix.casino.block.entity.DisplayBoardBlockEntity;
import com.zennotix.casino.block.entity.MarqueeSignBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.entity.CasinoNpcEntity;
import com.zennotix.casino.entity.DealerEntity;
import com.zennotix.casino.entity.SeatEntity;
import com.zennotix.casino.game.GameKind;
import com.zennotix.casino.item.CasinoBuilderItem;
import com.zennotix.casino.item.CasinoConfiguratorItem;
import com.zennotix.casino.item.CasinoGuideItem;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Central catalogue of the casino blocks, items, block-entity types and entity
 * types the mod ships. Registry objects are held as {@link Supplier}s and
 * looked up by name once bound.
 */
public final class ModContent {
    /**
     * Every member is static, so the private constructor keeps the class from ever being
     * instantiated.
     */
    private ModContent() {
    }

    // ---- Block / item names -----------------------------------------------------
    public static final String ROULETTE_TABLE_NAME = "roulette_table";
    /**
     * The two roulette size variants are defined in EXTRA_BLOCKS, yet they take the roulette
     * block-entity type from buildRouletteBlockEntity rather than an entry in
     * EXTRA_BLOCK_ENTITIES.
     */
    public static final String ROULETTE_MINI_NAME = "roulette_mini";
    public static final String ROULETTE_GRAND_NAME = "roulette_grand";
    public static final String BLACKJACK_TABLE_NAME = "blackjack_table";
    public static final String POKER_TABLE_NAME = "poker_table";
    /**
     * fillTab adds slot items in SLOT_ITEMS array order, not in the order of these names, so the
     * tab follows however that array was filled.
     */
    public static final String[] SLOT_NAMES = {
        "slot_machine_ruby", "slot_machine_gold", "slot_machine_emerald", "slot_machine_sapphire"
    };

    // ---- Extra casino content ---------------------------------------------------
    public static final String SICBO_NAME = "sicbo_table";
    /**
     * The standard wheel is built through game(); fillTab also uses this name as the anchor after
     * which the mini and grand wheel items are inserted.
     */
    public static final String WHEEL_NAME = "fortune_wheel";
    /**
     * Built as a BetGameBlock with Size.MINI, while the standard wheel uses the constructor
     * without a size.
     */
    public static final String WHEEL_MINI_NAME = "fortune_wheel_mini";
    /**
     * Built as a GrandWheelBlock rather than a BetGameBlock, yet still listed among the blocks of
     * the bet_game block-entity type.
     */
    public static final String WHEEL_GRAND_NAME = "fortune_wheel_grand";
    public static final String RACE_NAME = "race_track";
    /**
     * Baccarat has its own block class but shares the bet_game block-entity type, and its item is
     * a HintBlockItem given the number 2.
     */
    public static final String BACCARAT_NAME = "baccarat_table";
    /**
     * The three board names all become DisplayBoardBlock instances that differ only in the integer
     * passed first, and all share the display_board block-entity type.
     */
    public static final String LEADERBOARD_NAME = "leaderboard";
    public static final String JACKPOT_SIGN_NAME = "jackpot_sign";
    public static final String LIVE_BOARD_NAME = "live_board";
    /**
     * EXTRA_BLOCKS indexes this array explicitly at positions 0 through 4, so a sixth name added
     * here would not produce a block on its own.
     */
    public static final String[] NEON_NAMES = {"neon_sign_casino", "neon_sign_open", "neon_sign_bar", "neon_sign_777", "neon_sign_cards"};

    // ---- Future registry objects (suppliers) -----------------------------------
    public static Supplier<net.minecraft.world.level.block.Block> ROULETTE_TABLE;
    /**
     * Like the other core suppliers, this field is public, mutable and never assigned in this
     * class; it stays null until outside code stores a supplier, and calling get() before that
     * throws a NullPointerException.
     */
    public static Supplier<net.minecraft.world.level.block.Block> BLACKJACK_TABLE;
    public static Supplier<net.minecraft.world.level.block.Block> POKER_TABLE;
    /**
     * Unlike the scalar table fields, this is an array of suppliers, so both the array and each
     * element must be set before use.
     */
    public static Supplier<net.minecraft.world.level.block.Block>[] SLOTS;

    /**
     * fillTab and tabIcon call get() on these item suppliers directly, so each must be set before
     * the creative tab is filled or its icon requested.
     */
    public static Supplier<net.minecraft.world.item.Item> ROULETTE_TABLE_ITEM;
    public static Supplier<net.minecraft.world.item.Item> BLACKJACK_TABLE_ITEM;
    public static Supplier<net.minecraft.world.item.Item> POKER_TABLE_ITEM;
    /**
     * fillTab iterates this array with a for-each loop, which throws if the array itself is still
     * null.
     */
    public static Supplier<net.minecraft.world.item.Item>[] SLOT_ITEMS;

    /**
     * The roulette, blackjack, poker and slot-machine type slots are not assigned anywhere in this
     * class, unlike the five that follow.
     */
    public static Supplier<BlockEntityType<RouletteTableBlockEntity>> ROULETTE_TABLE_BE;
    public static Supplier<BlockEntityType<BlackjackTableBlockEntity>> BLACKJACK_TABLE_BE;
    public static Supplier<BlockEntityType<PokerTableBlockEntity>> POKER_TABLE_BE;
    public static Supplier<BlockEntityType<SlotMachineBlockEntity>> SLOT_MACHINE_BE;
    /**
     * Assigned by the bet_game entry's bind consumer; that one type accepts six blocks: sic bo,
     * the standard, mini and grand wheels, the race track and baccarat.
     */
    public static Supplier<BlockEntityType<BetGameBlockEntity>> BET_GAME_BE;
    /**
     * Assigned by the display_board consumer and shared by the leaderboard, jackpot sign and live
     * board blocks.
     */
    public static Supplier<BlockEntityType<DisplayBoardBlockEntity>> DISPLAY_BOARD_BE;
    /**
     * Assigned by the marquee_sign consumer, which accepts only the block bound under the name
     * marquee_sign.
     */
    public static Supplier<BlockEntityType<MarqueeSignBlockEntity>> MARQUEE_BE;
    /**
     * Assigned by the casino_safe consumer; that block's properties set blast resistance to 1200,
     * far above the 6.0 most other blocks here use.
     */
    public static Supplier<BlockEntityType<CasinoSafeBlockEntity>> CASINO_SAFE_BE;
    /**
     * Assigned by the arcade_machine consumer; the arcade block itself emits a constant light
     * level of 9.
     */
    public static Supplier<BlockEntityType<ArcadeMachineBlockEntity>> ARCADE_BE;

    /**
     * Entity-type slots whose types match seatBuilder, dealerBuilder and npcBuilder; none is
     * assigned in this class.
     */
    public static Supplier<EntityType<SeatEntity>> SEAT;
    public static Supplier<EntityType<DealerEntity>> DEALER;
    public static Supplier<EntityType<CasinoNpcEntity>> NPC;

    /** Extra blocks beyond the core tables and slot machines. */
    public static final java.util.List<BlockDef> EXTRA_BLOCKS = java.util.List.of(
        game(SICBO_NAME, GameKind.SICBO),
        game(WHEEL_NAME, GameKind.WHEEL),
        game(RACE_NAME, GameKind.RACE),
        new BlockDef(LEADERBOARD_NAME, () -> new DisplayBoardBlock(0, boardProperties()),
            b -> new HintBlockItem(b, new Item.Properties(), LEADERBOARD_NAME, 1)),
        new BlockDef(JACKPOT_SIGN_NAME, () -> new DisplayBoardBlock(1, boardProperties()),
            b -> new HintBlockItem(b, new Item.Properties(), JACKPOT_SIGN_NAME, 1)),
        new BlockDef(LIVE_BOARD_NAME, () -> new DisplayBoardBlock(2, boardProperties()),
            b -> new HintBlockItem(b, new Item.Properties(), LIVE_BOARD_NAME, 1)),
        neon(NEON_NAMES[0]), neon(NEON_NAMES[1]), neon(NEON_NAMES[2]), neon(NEON_NAMES[3]), neon(NEON_NAMES[4]),
        plain("casino_carpet_red", () -> new net.minecraft.world.level.block.CarpetBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.RED_CARPET))),
        plain("casino_carpet_blue", () -> new net.minecraft.world.level.block.CarpetBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.BLUE_CARPET))),
        plain("velvet_rope", () -> new VelvetRopeBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.IRON_BARS).strength(1.5F, 3.0F).noOcclusion())),
        plain("bar_stool", () -> new BarStoolBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS).strength(1.5F, 3.0F).noOcclusion())),
        plain("casino_lamp", () -> new CasinoLampBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.LANTERN).lightLevel(state -> 15).noOcclusion())),
        plain("chip_stack", () -> new TableTopDecorBlock(net.minecraft.world.level.block.Block.box(2, 0, 2, 14, 6, 14),
            net.minecraft.world.level.block.state.BlockBehaviour.Properties
                .ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS).strength(0.5F).noOcclusion())),
        plain("champagne_bucket", () -> new TableTopDecorBlock(net.minecraft.world.level.block.Block.box(4, 0, 4, 12, 14, 12),
            net.minecraft.world.level.block.state.BlockBehaviour.Properties
                .ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS).strength(0.5F)
                .sound(net.minecraft.world.level.block.SoundType.METAL).noOcclusion())),
        new BlockDef("ashtray", () -> new AshtrayBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS).strength(0.5F)
            .sound(net.minecraft.world.level.block.SoundType.METAL).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), "ashtray", 1)),
        plain("giant_dice", () -> new TableTopDecorBlock(net.minecraft.world.level.block.Block.box(1, 0, 1, 15, 9, 15),
            net.minecraft.world.level.block.state.BlockBehaviour.Properties
                .ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS).strength(0.5F).noOcclusion())),
        plain("bar_counter", () -> new BarCounterBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS).strength(2.0F, 3.0F).noOcclusion())),
        plain("casino_pillar", () -> new PillarBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS).strength(2.0F, 6.0F)
            .sound(net.minecraft.world.level.block.SoundType.STONE).noOcclusion())),
        plain("casino_floor", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.OAK_PLANKS)
                .strength(1.5F, 6.0F).sound(net.minecraft.world.level.block.SoundType.STONE))),
        plain("velvet_wall", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.RED_WOOL))),
        plain("white_marble", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK))),
        plain("white_marble_stairs", () -> new LuxuryStairBlock(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK.defaultBlockState(),
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_STAIRS))),
        plain("white_marble_slab", () -> new net.minecraft.world.level.block.SlabBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_SLAB))),
        plain("polished_white_marble", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK))),
        plain("black_marble", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK)
                .mapColor(net.minecraft.world.level.material.MapColor.COLOR_BLACK))),
        plain("black_marble_stairs", () -> new LuxuryStairBlock(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK.defaultBlockState(),
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_STAIRS)
                .mapColor(net.minecraft.world.level.material.MapColor.COLOR_BLACK))),
        plain("black_marble_slab", () -> new net.minecraft.world.level.block.SlabBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_SLAB)
                .mapColor(net.minecraft.world.level.material.MapColor.COLOR_BLACK))),
        plain("polished_black_marble", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK)
                .mapColor(net.minecraft.world.level.material.MapColor.COLOR_BLACK))),
        plain("marble_checker_floor", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK))),
        plain("vegas_carpet_red", () -> new net.minecraft.world.level.block.CarpetBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.RED_CARPET))),
        plain("vegas_carpet_red_edge", () -> new com.zennotix.casino.block.CarpetEdgeBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.RED_CARPET))),
        plain("vegas_carpet_red_corner", () -> new com.zennotix.casino.block.CarpetEdgeBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.RED_CARPET))),
        plain("vegas_carpet_blue", () -> new net.minecraft.world.level.block.CarpetBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.BLUE_CARPET))),
        plain("vegas_carpet_blue_edge", () -> new com.zennotix.casino.block.CarpetEdgeBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.BLUE_CARPET))),
        plain("vegas_carpet_blue_corner", () -> new com.zennotix.casino.block.CarpetEdgeBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.BLUE_CARPET))),
        plain("mahogany_wall_panel", () -> new com.zennotix.casino.block.PanelStackBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.DARK_OAK_PLANKS))),
        plain("gilded_coffer_ceiling", () -> new net.minecraft.world.level.block.Block(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.DARK_OAK_PLANKS))),
        plain("gold_mirror", () -> new WallPanelBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.GLASS).strength(0.8F).noOcclusion())),
        plain("coin_fountain", () -> new CoinFountainBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties
            .ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK).noOcclusion())),
        plain("golden_lion_statue", () -> new FacingDecorBlock(net.minecraft.world.level.block.Block.box(1, 0, 1, 15, 16, 15),
            net.minecraft.world.level.block.state.BlockBehaviour.Properties
                .ofFullCopy(net.minecraft.world.level.block.Blocks.GOLD_BLOCK).strength(2.0F, 6.0F).noOcclusion())),
        plain("grand_stairs", () -> new GrandStairBlock(net.minecraft.world.level.block.Blocks.DARK_OAK_PLANKS.defaultBlockState(),
            net.minecraft.world.level.block.state.BlockBehaviour.Properties
                .ofFullCopy(net.minecraft.world.level.block.Blocks.DARK_OAK_STAIRS)
                .sound(net.minecraft.world.level.block.SoundType.WOOL))),
        plain("velvet_curtain", () -> new VelvetCurtainBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.RED_WOOL).noOcclusion())),
        plain("crystal_chandelier", () -> new CrystalChandelierBlock(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(
                net.minecraft.world.level.block.Blocks.LANTERN).lightLevel(s -> 15)
                .sound(net.minecraft.world.level.block.SoundType.GLASS).noOcclusion())),
        new BlockDef(BACCARAT_NAME, () -> new BaccaratTableBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.OAK_PLANKS).strength(2.5F, 6.0F).sound(SoundType.WOOD).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), BACCARAT_NAME, 2)),
        new BlockDef("slot_stool", () -> new SlotStoolBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.OAK_PLANKS).strength(1.5F, 3.0F).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), "slot_stool", 1)),
        new BlockDef("ticket_machine", () -> new TicketMachineBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.IRON_BLOCK).strength(2.5F, 6.0F).sound(SoundType.METAL).lightLevel(state -> 7).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), "ticket_machine", 2)),
        plain("lounge_armchair", () -> new LoungeSeatBlock(false, 0.50, 16, BlockBehaviour.Properties
            .ofFullCopy(Blocks.RED_WOOL).strength(1.5F).sound(SoundType.WOOL).noOcclusion())),
        plain("velvet_sofa", () -> new LoungeSeatBlock(true, 0.47, 15, BlockBehaviour.Properties
            .ofFullCopy(Blocks.RED_WOOL).strength(1.5F).sound(SoundType.WOOL).noOcclusion())),
        plain("gold_chandelier", () -> new ChandelierBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.LANTERN).lightLevel(s -> 15).noOcclusion())),
        plain("side_table", () -> new ShapedDecorBlock(net.minecraft.world.level.block.Block.box(2, 0, 2, 14, 14, 14),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(1.5F).noOcclusion())),
        plain("glass_table", () -> new ConnectingTableBlock(net.minecraft.world.level.block.Block.box(0, 0, 0, 16, 9, 16),
            BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS).strength(1.0F)
                .sound(SoundType.GLASS).noOcclusion())),
        plain("card_table", () -> new com.zennotix.casino.block.FacingDecorBlock(
            net.minecraft.world.level.block.Block.box(1, 0, 1, 15, 13, 15),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(1.5F).noOcclusion())),
        plain("velvet_ottoman", () -> new com.zennotix.casino.block.LoungeSeatBlock(false, 0.56, 9,
            BlockBehaviour.Properties.ofFullCopy(Blocks.RED_WOOL).strength(1.0F)
                .sound(SoundType.WOOL).noOcclusion())),
        plain("casino_speaker", () -> new com.zennotix.casino.block.FacingDecorBlock(
            net.minecraft.world.level.block.Block.box(2, 0, 2, 14, 15, 14),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(1.5F).noOcclusion())),
        plain("marquee_sign", () -> new MarqueeSignBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.IRON_BLOCK).strength(1.5F, 6.0F).sound(SoundType.METAL)
            .lightLevel(state -> 15).noOcclusion())),
        new BlockDef("casino_safe", () -> new CasinoSafeBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.IRON_BLOCK).strength(4.0F, 1200.0F).sound(SoundType.METAL).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), "casino_safe", 2)),
        new BlockDef("arcade_machine", () -> new ArcadeMachineBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.IRON_BLOCK).strength(2.5F, 6.0F).sound(SoundType.METAL)
            .lightLevel(state -> 9).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), "arcade_machine", 2)),
        new BlockDef(ROULETTE_MINI_NAME, () -> new RouletteTableBlock(RouletteTableBlock.Layout.MINI, tableProperties()),
            b -> new com.zennotix.casino.block.RouletteTableItem(b, new Item.Properties(), ROULETTE_MINI_NAME, 1)),
        new BlockDef(ROULETTE_GRAND_NAME, () -> new RouletteTableBlock(RouletteTableBlock.Layout.GRAND, tableProperties()),
            b -> new com.zennotix.casino.block.RouletteTableItem(b, new Item.Properties(), ROULETTE_GRAND_NAME, 1)),
        new BlockDef(WHEEL_MINI_NAME, () -> new BetGameBlock(GameKind.WHEEL, BetGameBlock.Size.MINI,
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(2.0F, 6.0F).sound(SoundType.WOOD).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), WHEEL_MINI_NAME, 2)),
        new BlockDef(WHEEL_GRAND_NAME, () -> new GrandWheelBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.OAK_PLANKS).strength(2.5F, 6.0F).sound(SoundType.WOOD).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), WHEEL_GRAND_NAME, 2))
    );

    /** Extra items. */
    public static final java.util.List<ItemDef> EXTRA_ITEMS = java.util.List.of(
        new ItemDef("cigar", () -> new com.zennotix.casino.item.CigarItem(
            new Item.Properties().durability(40))),
        new ItemDef("tuxedo_hat", () -> com.zennotix.casino.item.CasinoWear.piece(ArmorItem.Type.HELMET)),
        new ItemDef("tuxedo_jacket", () -> com.zennotix.casino.item.CasinoWear.piece(ArmorItem.Type.CHESTPLATE)),
        new ItemDef("tuxedo_trousers", () -> com.zennotix.casino.item.CasinoWear.piece(ArmorItem.Type.LEGGINGS)),
        new ItemDef("tuxedo_shoes", () -> com.zennotix.casino.item.CasinoWear.piece(ArmorItem.Type.BOOTS)),
        new ItemDef("scratch_card", () -> new com.zennotix.casino.item.ScratchCardItem(
            new Item.Properties())),
        new ItemDef("casino_guide", () -> new CasinoGuideItem(
            new Item.Properties().stacksTo(1))),
        new ItemDef("casino_builder", () -> new CasinoBuilderItem(
            new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.EPIC))),
        new ItemDef("casino_configurator", () -> new CasinoConfiguratorItem(
            new Item.Properties().stacksTo(1).rarity(net.minecraft.world.item.Rarity.EPIC)))
    );

    /** Block entities for the extra blocks. */
    public static final java.util.List<BlockEntityDef> EXTRA_BLOCK_ENTITIES = java.util.List.of(
        new BlockEntityDef("bet_game", () -> BlockEntityType.Builder.of(BetGameBlockEntity::new,
            block(SICBO_NAME), block(WHEEL_NAME), block(RACE_NAME), block(BACCARAT_NAME),
            block(WHEEL_MINI_NAME), block(WHEEL_GRAND_NAME)).build(null),
            t -> BET_GAME_BE = cast(t)),
        new BlockEntityDef("display_board", () -> BlockEntityType.Builder.of(DisplayBoardBlockEntity::new,
            block(LEADERBOARD_NAME), block(JACKPOT_SIGN_NAME), block(LIVE_BOARD_NAME)).build(null),
            t -> DISPLAY_BOARD_BE = cast(t)),
        new BlockEntityDef("marquee_sign", () -> BlockEntityType.Builder.of(MarqueeSignBlockEntity::new,
            block("marquee_sign")).build(null), t -> MARQUEE_BE = cast(t)),
        new BlockEntityDef("casino_safe", () -> BlockEntityType.Builder.of(CasinoSafeBlockEntity::new,
            block("casino_safe")).build(null), t -> CASINO_SAFE_BE = cast(t)),
        new BlockEntityDef("arcade_machine", () -> BlockEntityType.Builder.of(ArcadeMachineBlockEntity::new,
            block("arcade_machine")).build(null), t -> ARCADE_BE = cast(t))
    );

    /**
     * Pairs a registry name with a lazy block factory and a function that builds the item from the
     * finished block instance, so an item can only be created once its block exists. EXTRA_BLOCKS
     * holds these in the order fillTab walks, except for the four size variants it moves.
     */
    public record BlockDef(String name, Supplier<net.minecraft.world.level.block.Block> block,
                           java.util.function.Function<net.minecraft.world.level.block.Block, Item> item) {
    }

    /**
     * A standalone item with no block; EXTRA_ITEMS entries are resolved through item(name) and are
     * added to the tab after every block.
     */
    public record ItemDef(String name, Supplier<Item> item) {
    }

    /**
     * Couples a lazy block-entity type factory with a consumer that is handed a supplier of the
     * registered type; each consumer in EXTRA_BLOCK_ENTITIES stores it into its static field
     * through cast, so that field stays null until the consumer has run.
     */
    public record BlockEntityDef(String name, Supplier<BlockEntityType<?>> type,
                                 java.util.function.Consumer<Supplier<BlockEntityType<?>>> bind) {
    }

    /**
     * Builds a bet-game table entry: a BetGameBlock of the given kind with oak-plank properties,
     * destroy time 2.5, blast resistance 6.0 and wood sound, plus a HintBlockItem given the same
     * name and the number 2. Used for sic bo, the standard wheel and the race track.
     */
    private static BlockDef game(String name, GameKind kind) {
        return new BlockDef(name, () -> new BetGameBlock(kind, BlockBehaviour.Properties
            .ofFullCopy(Blocks.OAK_PLANKS).strength(2.5F, 6.0F).sound(SoundType.WOOD).noOcclusion()),
            b -> new HintBlockItem(b, new Item.Properties(), name, 2));
    }

    /**
     * All five neon signs come from this one recipe: glass-like wall panels with strength 0.5, a
     * light level of 14 returned for every block state, no occlusion and a plain BlockItem.
     */
    private static BlockDef neon(String name) {
        return new BlockDef(name, () -> new WallPanelBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.GLASS).strength(0.5F).lightLevel(state -> 14).noOcclusion()),
            b -> new net.minecraft.world.item.BlockItem(b, new Item.Properties()));
    }

    /**
     * Wraps a block supplier with a plain BlockItem using default item properties; most decor goes
     * through here. Shaped decor passes Block.box in sixteenths of a block, so chip_stack's box(2,
     * 0, 2, 14, 6, 14) is 12 by 6 by 12 pixels, centred and resting on the floor.
     */
    private static BlockDef plain(String name, Supplier<net.minecraft.world.level.block.Block> block) {
        return new BlockDef(name, block,
            b -> new net.minecraft.world.item.BlockItem(b, new Item.Properties()));
    }

    /**
     * Each call returns a new Properties object, so the three display boards never share one
     * mutable builder. Boards copy iron, take destroy time 2.0 and blast resistance 6.0, use the
     * metal sound and emit light level 10.
     */
    private static BlockBehaviour.Properties boardProperties() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(2.0F, 6.0F)
            .sound(SoundType.METAL).lightLevel(state -> 10).noOcclusion();
    }

    /**
     * Unchecked narrowing of the supplier's type argument. Because generics are erased, nothing is
     * checked at this point; a supplier of the wrong block-entity type only fails with a
     * ClassCastException where its value is used as the narrower type.
     */
    @SuppressWarnings("unchecked")
    private static <T> Supplier<T> cast(Supplier<?> s) {
        return (Supplier<T>) s;
    }

    // ---- Writable block/item registry (filled during registration, read afterwards)
    private static final java.util.Map<String, Supplier<net.minecraft.world.level.block.Block>> BLOCKS = new java.util.LinkedHashMap<>();
    /**
     * Both maps are keyed by registry name. LinkedHashMap keeps the order in which names were
     * first bound, and binding the same name again replaces the supplier while keeping its
     * original position.
     */
    private static final java.util.Map<String, Supplier<Item>> ITEMS = new java.util.LinkedHashMap<>();

    /**
     * Records the block and item for one name. It must have run for every name that block(name),
     * item(name), the block-entity suppliers or fillTab touch, or those lookups throw.
     */
    public static void bind(String name, Supplier<? extends net.minecraft.world.level.block.Block> block,
                            Supplier<? extends Item> item) {
        // The bound method reference evaluates its receiver immediately, so a null supplier throws
        // here, while the referenced get() only runs later whenever the stored supplier is read.
        BLOCKS.put(name, (Supplier<net.minecraft.world.level.block.Block>) block::get);
        ITEMS.put(name, (Supplier<Item>) item::get);
    }

    /**
     * Only the item map is touched, so block(name) for the same name still fails unless bind also
     * ran; every EXTRA_ITEMS name needs an entry here, because fillTab resolves them through
     * item(name).
     */
    public static void bindItem(String name, Supplier<? extends Item> item) {
        ITEMS.put(name, (Supplier<Item>) item::get);
    }

    /**
     * Looks up the stored supplier and calls it on every request. For an unbound name the map
     * returns null and the chained get() throws a NullPointerException, which is why the
     * block-entity suppliers may only run once their blocks are bound.
     */
    public static net.minecraft.world.level.block.Block block(String name) {
        return BLOCKS.get(name).get();
    }

    /**
     * The same lookup for items; fillTab relies on it for the roulette variants, every extra block
     * and every standalone item.
     */
    public static Item item(String name) {
        return ITEMS.get(name).get();
    }

    // ---- Factories --------------------------------------------------------------

    public static net.minecraft.world.level.block.Block newRouletteTable() {
        // The standard roulette table is built without a layout argument, whereas the mini and
        // grand entries in EXTRA_BLOCKS pass RouletteTableBlock.Layout.MINI or GRAND with the same
        // table properties.
        return new RouletteTableBlock(tableProperties());
    }

    /**
     * Blackjack and poker tables use the same shared wooden table properties as roulette.
     */
    public static net.minecraft.world.level.block.Block newBlackjackTable() {
        return new BlackjackTableBlock(tableProperties());
    }

    public static net.minecraft.world.level.block.Block newPokerTable() {
        return new PokerTableBlock(tableProperties());
    }

    /**
     * Slot machines copy iron rather than oak, are harder to break than the tables (destroy time
     * 3.0 against 2.5) and use the metal sound.
     */
    public static net.minecraft.world.level.block.Block newSlotMachine() {
        return new SlotMachineBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F, 6.0F).sound(SoundType.METAL).noOcclusion());
    }

    /**
     * Shared settings for the wooden game tables: oak-plank copy, destroy time 2.5, blast
     * resistance 6.0, wood sound and no occlusion. A new object is returned per call, so no two
     * tables share one builder.
     */
    private static BlockBehaviour.Properties tableProperties() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS)
            .strength(2.5F, 6.0F).sound(SoundType.WOOD).noOcclusion();
    }

    /**
     * The three core table items wrap the passed, already-built block in their own item classes
     * with default item properties.
     */
    public static Item newRouletteTableItem(net.minecraft.world.level.block.Block block) {
        return new RouletteTableItem(block, new Item.Properties());
    }

    public static Item newBlackjackTableItem(net.minecraft.world.level.block.Block block) {
        return new BlackjackTableItem(block, new Item.Properties());
    }

    public static Item newPokerTableItem(net.minecraft.world.level.block.Block block) {
        return new PokerTableItem(block, new Item.Properties());
    }

    /**
     * Slot machines are the only core blocks whose item is a plain BlockItem.
     */
    public static Item newSlotMachineItem(net.minecraft.world.level.block.Block block) {
        return new net.minecraft.world.item.BlockItem(block, new Item.Properties());
    }

    // ---- Block entity factories -------------------------------------------------

    public static BlockEntityType<RouletteTableBlockEntity> buildRouletteBlockEntity(
        net.minecraft.world.level.block.Block table) {
        // A single roulette block-entity type covers the standard table passed in plus the mini
        // and grand variants fetched by name, so both variants must be bound before this runs or
        // block() throws. The null passed to build means no data-fixer type is supplied, as in
        // every build call here.
        return BlockEntityType.Builder.of(RouletteTableBlockEntity::new,
            table, block(ROULETTE_MINI_NAME), block(ROULETTE_GRAND_NAME)).build(null);
    }

    /**
     * Blackjack and poker each get a type that accepts only the single table block passed in.
     */
    public static BlockEntityType<BlackjackTableBlockEntity> buildBlackjackBlockEntity(
        net.minecraft.world.level.block.Block table) {
        return BlockEntityType.Builder.of(BlackjackTableBlockEntity::new, table).build(null);
    }

    public static BlockEntityType<PokerTableBlockEntity> buildPokerBlockEntity(
        net.minecraft.world.level.block.Block table) {
        return BlockEntityType.Builder.of(PokerTableBlockEntity::new, table).build(null);
    }

    /**
     * Varargs, so one block-entity type accepts every slot-machine block handed over in a single
     * call.
     */
    public static BlockEntityType<SlotMachineBlockEntity> buildSlotBlockEntity(
        net.minecraft.world.level.block.Block... machines) {
        return BlockEntityType.Builder.of(SlotMachineBlockEntity::new, machines).build(null);
    }

    // ---- Entity types -----------------------------------------------------------

    public static EntityType.Builder<SeatEntity> seatBuilder() {
        // The seat is a tiny 0.1 by 0.1 box, tracked for clients within 8 chunks and synced every
        // 20 ticks; noSummon keeps it out of the summon command.
        return EntityType.Builder.of(SeatEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F).clientTrackingRange(8).updateInterval(20).noSummon();
    }

    public static EntityType.Builder<DealerEntity> dealerBuilder() {
        // Dealer uses a 0.6 by 1.95 hitbox and a 10-chunk client tracking range, and is also
        // excluded from the summon command.
        return EntityType.Builder.of(DealerEntity::new, MobCategory.MISC)
            .sized(0.6F, 1.95F).clientTrackingRange(10).noSummon();
    }

    public static EntityType.Builder<CasinoNpcEntity> npcBuilder() {
        // Same size and tracking range as the dealer but without noSummon, so unlike the seat and
        // dealer this type can be summoned by command.
        return EntityType.Builder.of(CasinoNpcEntity::new, MobCategory.MISC)
            .sized(0.6F, 1.95F).clientTrackingRange(10);
    }

    public static Component tabTitle() {
        // Translation key for the creative-tab title; the displayed text comes from the language
        // files.
        return Component.translatable("itemGroup.kirriscasino");
    }

    public static ItemStack tabIcon() {
        // The icon is built from the standard roulette item, so ROULETTE_TABLE_ITEM must already
        // be set or this throws.
        return new ItemStack(ROULETTE_TABLE_ITEM.get());
    }

    /** Fills the creative tab with every registered piece. */
    public static void fillTab(CreativeModeTab.Output output) {
        // The roulette sizes sit side by side, and the wheel sizes follow
        // right after the standard fortune wheel.
        output.accept(item(ROULETTE_MINI_NAME));
        // The mini and grand items are resolved through item(name) because they are EXTRA_BLOCKS
        // entries with no static field of their own, while the standard table comes from its
        // dedicated supplier.
        output.accept(ROULETTE_TABLE_ITEM.get());
        output.accept(item(ROULETTE_GRAND_NAME));
        output.accept(BLACKJACK_TABLE_ITEM.get());
        output.accept(POKER_TABLE_ITEM.get());
        // Slot items follow the blackjack and poker tables, in array order and before any extra
        // block.
        for (Supplier<Item> slot : SLOT_ITEMS) {
            output.accept(slot.get());
        }
        // Walks EXTRA_BLOCKS in declaration order. The four size variants sit at the very end of
        // that list, after arcade_machine, so without the skip below they would be added a second
        // time and away from their siblings.
        for (BlockDef def : EXTRA_BLOCKS) {
            // Only these four exact names are skipped; a size variant added under another name
            // would be listed in plain declaration order.
            if (!def.name().equals(ROULETTE_MINI_NAME) && !def.name().equals(ROULETTE_GRAND_NAME)
                && !def.name().equals(WHEEL_MINI_NAME) && !def.name().equals(WHEEL_GRAND_NAME)) {
                output.accept(item(def.name()));
                // Trace: the list starts sicbo_table, fortune_wheel, race_track, so the tab
                // receives sicbo_table, fortune_wheel, fortune_wheel_mini, fortune_wheel_grand,
                // race_track, then leaderboard and the rest.
                if (def.name().equals(WHEEL_NAME)) {
                    output.accept(item(WHEEL_MINI_NAME));
                    output.accept(item(WHEEL_GRAND_NAME));
                }
            }
        }
        // Standalone items come last in EXTRA_ITEMS order: cigar, the four tuxedo pieces, scratch
        // card, then guide, builder and configurator, each needing a bound item.
        for (ItemDef def : EXTRA_ITEMS) output.accept(item(def.name()));
    }
}
