// Stand-in (stubs/) for Minecraft's CrossCollisionBlock: plain, only what the mod uses.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A post that joins its four horizontal neighbours (fences, bars, ropes). Subclasses add the
 * properties and decide what connects; the shape is the post plus one arm per connection.
 */
public abstract class CrossCollisionBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);

    private final float nodeWidth;
    private final float extensionWidth;
    private final float nodeHeight;
    private final float extensionHeight;

    /**
     * Sizes in pixels: post width, arm width, post height, arm height; the collision height is
     * not used by the stand-in (its collision shape is the outline).
     */
    protected CrossCollisionBlock(float nodeWidth, float extensionWidth, float nodeHeight, float extensionHeight,
            float collisionHeight, BlockBehaviour.Properties properties) {
        super(properties);
        this.nodeWidth = nodeWidth;
        this.extensionWidth = extensionWidth;
        this.nodeHeight = nodeHeight;
        this.extensionHeight = extensionHeight;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double n1 = 8.0 - nodeWidth;
        double n2 = 8.0 + nodeWidth;
        double e1 = 8.0 - extensionWidth;
        double e2 = 8.0 + extensionWidth;
        VoxelShape shape = Block.box(n1, 0, n1, n2, nodeHeight, n2);
        if (state.getValue(NORTH)) {
            shape = Shapes.or(shape, Block.box(e1, 0, 0, e2, extensionHeight, e2));
        }
        if (state.getValue(SOUTH)) {
            shape = Shapes.or(shape, Block.box(e1, 0, e1, e2, extensionHeight, 16));
        }
        if (state.getValue(WEST)) {
            shape = Shapes.or(shape, Block.box(0, 0, e1, e2, extensionHeight, e2));
        }
        if (state.getValue(EAST)) {
            shape = Shapes.or(shape, Block.box(e1, 0, e1, 16, extensionHeight, e2));
        }
        return shape;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.defaultFluidState() : super.getFluidState(state);
    }

    /** Each connection moves to the side the rotation turns it to. */
    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        BlockState turned = state;
        for (Map.Entry<Direction, BooleanProperty> e : PROPERTY_BY_DIRECTION.entrySet()) {
            turned = turned.setValue(PROPERTY_BY_DIRECTION.get(rotation.rotate(e.getKey())), state.getValue(e.getValue()));
        }
        return turned;
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        BlockState flipped = state;
        for (Map.Entry<Direction, BooleanProperty> e : PROPERTY_BY_DIRECTION.entrySet()) {
            flipped = flipped.setValue(PROPERTY_BY_DIRECTION.get(mirror.mirror(e.getKey())), state.getValue(e.getValue()));
        }
        return flipped;
    }
}
