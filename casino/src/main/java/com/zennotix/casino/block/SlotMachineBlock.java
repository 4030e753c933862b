package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.registry.ModContent;
import com.zennotix.casino.util.CasinoGuide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A two-block-tall slot machine; the lower half holds the block entity, the upper half
 * is an invisible placeholder.
 */
public class SlotMachineBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty UPPER = BooleanProperty.create("upper");

    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 16, 15);

    /** Bottom of the reel window per variant, in pixels. */
    private static final int[] WINDOW_Y0_PX = {16, 16, 16, 16};

    /** Index of the block in {@code ModContent.SLOTS}, clamped to the known variants. */
    public static int variant(Block block) {
        // A block that matches none of the registered slots, or a null SLOTS array, falls back to
        // variant 0. A match past the table's end uses the last entry, so the array index can
        // never overflow.
        if (ModContent.SLOTS != null) {
            for (int i = 0; i < ModContent.SLOTS.length; i++) {
                if (ModContent.SLOTS[i].get() == block) return Math.min(i, WINDOW_Y0_PX.length - 1);
            }
        }
        return 0;
    }

    // Heights of the reel window, the screen and the button deck, as fractions of a block.
    public static float windowY0(Block block) {
        return WINDOW_Y0_PX[variant(block)] / 16.0f;
    }
    /**
     * These three heights are the same for every block; the parameter only keeps their signatures
     * in line with windowY0.
     */
    public static float screenBottom(Block block) { return 0.89375f; }
    public static float screenTop(Block block) { return 0.98125f; }
    public static float deckTop(Block block) { return 0.875f; }

    public SlotMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(UPPER, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, UPPER);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos above = context.getClickedPos().above();
        // Returning null refuses the placement, so a cabinet is only placed when the spot above is
        // free to take the upper half.
        if (!context.getLevel().getBlockState(above).canBeReplaced()) return null;
        // The cabinet is set to the opposite of the context's horizontal direction, so that its
        // face points back toward whoever placed it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()).setValue(UPPER, false);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server writes the upper half and the stool; the client learns of them through
        // the normal block sync.
        if (level.isClientSide) return;
        // The upper half copies this state's FACING, so both halves always agree on the direction.
        level.setBlock(pos.above(), state.setValue(UPPER, true), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof SlotMachineBlockEntity table) {
            table.setOwner(player);
        }
        // An auto stool goes right in front when that spot is free and has a sturdy floor.
        Direction facing = state.getValue(FACING);
        BlockPos front = pos.relative(facing);
        if (level.getBlockState(front).canBeReplaced()
                && level.getBlockState(front.below()).isFaceSturdy(level, front.below(), Direction.UP)) {
            // The stool faces opposite to the cabinet, toward its face. AUTO marks it so that
            // removal below deletes this stool and never one a player placed.
            level.setBlock(front, ModContent.block("slot_stool").defaultBlockState()
                    .setValue(SlotStoolBlock.FACING, facing.getOpposite()).setValue(SlotStoolBlock.AUTO, true), 3);
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // An upper half with no lower cabinet directly beneath it turns to air. This also covers
        // two upper halves stacked on each other, so no orphan placeholder survives.
        if (state.getValue(UPPER)) {
            BlockState below = level.getBlockState(pos.below());
            if (!below.is(this) || below.getValue(UPPER)) {
                return Blocks.AIR.defaultBlockState();
            }
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same 14×16×14 box is used for both halves, so the pair together is two blocks tall.
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return state.getValue(UPPER) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** The lower half hosts the block entity — UPPER clicks route to it. */
    private static BlockPos corePos(BlockPos pos, BlockState state) {
        return state.getValue(UPPER) ? pos.below() : pos;
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) {
            // On the client, or for a player that is not a ServerPlayer, nothing is done here and
            // the library's result for the client flag is returned.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // A click on the upper half is sent to the lower position, so both halves reach the same
        // block entity.
        BlockPos core = corePos(pos, state);
        if (level.getBlockEntity(core) instanceof SlotMachineBlockEntity table) {
            CasinoGuide.onUseSlotMachine(serverPlayer);
            // The button is worked out from the exact hit point, so one block offers three
            // separate actions. Any hit outside the buttons falls through to play.
            switch (buttonAt(state, core, hit.getLocation())) {
                case 1 -> table.cycleBet(serverPlayer);
                case 2 -> table.toggleAuto(serverPlayer);
                default -> table.play(serverPlayer);
            }
        }
        return InteractionResult.CONSUME;
    }

    /** 0 = face, 1 = bet button, 2 = auto button. The buttons sit at the front edge of
     *  the deck; hits away from the deck height or further back count as face. */
    public static int buttonAt(BlockState state, BlockPos core, Vec3 hit) {
        double lx = hit.x - core.getX() - 0.5;
        double lz = hit.z - core.getZ() - 0.5;
        double ly = hit.y - core.getY();
        // rotate into the block's local frame
        double atan2 = Math.toRadians(state.getValue(FACING).toYRot() - 180.0f);
        double east = (lx * Math.cos(atan2) + lz * Math.sin(atan2)) + 0.5;
        double toCamera = (-lx * Math.sin(atan2) + lz * Math.cos(atan2)) + 0.5;
        float deck = deckTop(state.getBlock());
        // A hit is a button only within 0.12 of the front edge and strictly between 0.735 and
        // 0.925 in height, which is the deck top 0.875 less 0.14 and plus 0.05.
        if (toCamera >= 0.12 || ly <= deck - 0.14 || ly >= deck + 0.05) return 0;
        // Across the front, east above 0.59 is the bet button and 0.41 to 0.59 is auto. The left
        // part of the strip still counts as face.
        if (east > 0.59) return 1;
        if (east > 0.41) return 2;
        return 0;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking the upper half also destroys the lower cabinet, so the whole machine drops as
        // one item. Drops follow the negation of isCreative on the player.
        if (!level.isClientSide && state.getValue(UPPER)) {
            BlockPos lower = pos.below();
            BlockState lowerState = level.getBlockState(lower);
            // The cabinet below is only broken when it really is a lower half of this block, so an
            // unrelated block beneath is never touched.
            if (lowerState.is(this) && !lowerState.getValue(UPPER)) {
                level.destroyBlock(lower, !player.isCreative(), player);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // This only runs when the lower half turns into a different block; a state change within
        // the same block leaves the upper half and stool in place.
        if (!state.is(newState.getBlock()) && !state.getValue(UPPER)) {
            BlockState above = level.getBlockState(pos.above());
            // Clearing the upper half here ensures no placeholder is left floating once the
            // cabinet has gone.
            if (above.is(this) && above.getValue(UPPER)) {
                level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
            // Our own stool goes with the cabinet.
            BlockPos front = pos.relative(state.getValue(FACING));
            BlockState stool = level.getBlockState(front);
            // A stool is only removed when all three checks agree: it has AUTO set and faces this
            // cabinet from the spot in front. A stool placed by hand always has AUTO false, so it
            // stays.
            if (stool.getBlock() instanceof SlotStoolBlock
                    && stool.getValue(SlotStoolBlock.AUTO)
                    && stool.getValue(SlotStoolBlock.FACING) == state.getValue(FACING).getOpposite()) {
                level.setBlock(front, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Both halves give the lower block entity's win signal, or 0 when no such entity is found.
        return level.getBlockEntity(corePos(pos, state)) instanceof SlotMachineBlockEntity table ? table.getWinSignal() : 0;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the lower half gets a block entity. The upper half has none, which is why corePos
        // is needed everywhere the entity is looked up.
        return state.getValue(UPPER) ? null : new SlotMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking happens on the server and for the lower half only. The helper returns a ticker
        // only when the type matches the registered slot machine entity type.
        if (level.isClientSide || state.getValue(UPPER)) return null;
        return createTickerHelper(type, ModContent.SLOT_MACHINE_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
