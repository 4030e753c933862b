// Stand-in (stubs/) for Minecraft's BlockStateProperties: plain, only what the mod uses.
package net.minecraft.world.level.block.state.properties;

/** The shared vanilla properties that the mod and the stand-in blocks use. */
public final class BlockStateProperties {
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", d -> d.getAxis().isHorizontal());
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);
    public static final EnumProperty<StairsShape> STAIRS_SHAPE = EnumProperty.create("shape", StairsShape.class);

    private BlockStateProperties() {}
}
