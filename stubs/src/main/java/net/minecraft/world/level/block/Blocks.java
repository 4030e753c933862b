// Stand-in (stubs/) for Minecraft's Blocks: plain, only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod names (plus the chest and the structure block), registered as {@code minecraft:}. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_BROWN).strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block DARK_OAK_STAIRS = register("dark_oak_stairs",
            new StairBlock(DARK_OAK_PLANKS.defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(DARK_OAK_PLANKS)));
    public static final Block GLASS = register("glass", new Block(BlockBehaviour.Properties.of()
            .strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.GOLD).strength(3.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL).strength(5.0F, 6.0F).sound(SoundType.METAL)));
    /**
     * A plain Block here, so these bars never join their neighbours the way Minecraft's iron bars
     * do.
     */
    public static final Block IRON_BARS = register("iron_bars", new Block(BlockBehaviour.Properties.of()
            .strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion()));
    /**
     * A plain Block, so it lacks Minecraft's lantern behaviour, such as hanging from a ceiling or
     * needing a support.
     */
    public static final Block LANTERN = register("lantern", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL).strength(3.5F).sound(SoundType.LANTERN).lightLevel(state -> 15).noOcclusion()));
    public static final Block QUARTZ_BLOCK = register("quartz_block", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.QUARTZ).strength(0.8F)));
    public static final Block QUARTZ_STAIRS = register("quartz_stairs",
            new StairBlock(QUARTZ_BLOCK.defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(QUARTZ_BLOCK)));
    public static final Block QUARTZ_SLAB = register("quartz_slab", new SlabBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.QUARTZ).strength(2.0F, 6.0F)));
    public static final Block RED_WOOL = register("red_wool", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_RED).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block RED_CARPET = register("red_carpet", new CarpetBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_RED).strength(0.1F).sound(SoundType.WOOL)));
    public static final Block BLUE_CARPET = register("blue_carpet", new CarpetBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_BLUE).strength(0.1F).sound(SoundType.WOOL)));
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD)));
    /**
     * A plain Block with no block entity, unlike Minecraft's structure block.
     */
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(BlockBehaviour.Properties.of()
            .strength(-1.0F, 3600000.0F)));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
