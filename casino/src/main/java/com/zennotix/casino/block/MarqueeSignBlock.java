/*
 * Places a wall-hung sign whose FACING comes from WallPanelBlock.facingFor, and one of four fixed
 * 3px boxes is chosen from that facing for its outline. Each placed sign gets its own
 * MarqueeSignBlockEntity. A click with a custom-named main-hand item hands the name's plain string
 * to that entity, on the server only, while the client just reports success. Rotate and mirror
 * remap FACING, so the chosen box turns with the block.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.MarqueeSignBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A lit marquee sign hung like a wall panel. Its {@link MarqueeSignBlockEntity} holds the text;
 * right-clicking with a named item (a name tag, for example) writes that name on the sign, on the
 * server, which then pushes it to clients.
 */
public class MarqueeSignBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * The codec carries only the block properties, which is enough because the constructor takes
     * no other argument.
     */
    public static final MapCodec<MarqueeSignBlock> CODEC = simpleCodec(MarqueeSignBlock::new);

    /** A 3px-deep sign against the side away from FACING, as on the display boards. */
    private static final VoxelShape NORTH = Block.box(0, 0, 13, 16, 16, 16);
    /**
     * Each box is the north one turned about the vertical axis: facing east, for example, the sign
     * fills x 0 to 3, on the west side of the cell.
     */
    private static final VoxelShape EAST = Block.box(0, 0, 0, 3, 16, 16);
    private static final VoxelShape SOUTH = Block.box(0, 0, 0, 16, 16, 3);
    private static final VoxelShape WEST = Block.box(13, 0, 0, 16, 16, 16);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    public MarqueeSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the side of a wall uses that side, so the sign lies flat against the wall.
        // Clicking a floor or ceiling turns it back toward the placer instead.
        return defaultBlockState().setValue(FACING, WallPanelBlock.facingFor(context));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // FACING holds only horizontal values, so the default branch covers exactly the north
        // case.
        return switch (state.getValue(FACING)) {
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> NORTH;
        };
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only an item carrying a custom name changes the text; any other click passes.
        ItemStack held = player.getMainHandItem();
        // This test runs on both sides before the side check, so client and server agree to pass
        // for an unnamed item.
        if (!held.has(DataComponents.CUSTOM_NAME)) return InteractionResult.PASS;
        // getHoverName returns the custom name here, and getString flattens it to plain text, so
        // any colours or styles on the name are dropped.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MarqueeSignBlockEntity sign) {
            // setText cleans and caps the name and sends it to the clients.
            sign.setText(held.getHoverName().getString());
        }
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MarqueeSignBlockEntity(pos, state);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // CLOCKWISE_90 turns a south-facing sign to the west, for example.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // A facing across the mirror axis is turned 180 degrees, and one along it is unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
