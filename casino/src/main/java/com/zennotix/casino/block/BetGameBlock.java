/*
 * Implements one block class for every betting table, set by a GameKind and a Size; tall() decides
 * whether the table spans two blocks. The lower block holds the only BetGameBlockEntity and ticks
 * it on the server. An upper block, marked by UPPER, has no block entity, renders INVISIBLE, and
 * sends use and comparator reads to the block below through coreOf. Placement checks the space
 * above, setPlacedBy records the owner and adds the upper half, and the break, removal and update
 * hooks take both halves down together.
 */
package com.zennotix.casino.block;

import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.game.GameKind;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2COpenGamePacket;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Shared block logic for all betting games: facing, owner, right-click opening. */
public class BetGameBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /** True for the upper half of a two-block table. */
    public static final BooleanProperty UPPER = BooleanProperty.create("upper");

    private static final VoxelShape SHAPE =
            Block.box(1, 0, 1, 15, 16, 15);
    private static final VoxelShape LOW_SHAPE =
            Block.box(0, 0, 0, 16, 13, 16);

    public enum Size { CLASSIC, MINI, GRAND }

    /**
     * Fixed at construction and absent from the blockstate, so every state of one block instance
     * shares the same kind and size.
     */
    private final GameKind kind;
    private final Size size;

    /**
     * Tables built without a size are CLASSIC.
     */
    public BetGameBlock(GameKind kind, BlockBehaviour.Properties props) { this(kind, Size.CLASSIC, props); }

    public BetGameBlock(GameKind kind, Size size, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        this.size = size;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(UPPER, false));
    }

    public GameKind kind() { return kind; }

    public Size size() { return size; }

    /** Whether the table occupies two blocks. */
    public boolean tall() {
        // Example: BACCARAT at any size and every MINI table are one block; any other kind at
        // CLASSIC or GRAND is two.
        return kind != GameKind.BACCARAT && size != Size.MINI;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, UPPER);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        if (tall()) {
            BlockPos above = ctx.getClickedPos().above();
            // For two-block tables, placement returns null when canBeReplaced is false for the block
            // above, so the table is not placed.
            if (!ctx.getLevel().getBlockState(above).canBeReplaced()) return null;
        }
        // The placed block is always the lower half; the upper half is created only in setPlacedBy.
        return defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite())
                .setValue(UPPER, false);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.isClientSide) return;
        // The owner is recorded only on the server, and only when the placer is a Player and the
        // block entity is a BetGameBlockEntity.
        if (placer instanceof Player p && level.getBlockEntity(pos) instanceof BetGameBlockEntity table) table.setOwner(p);
        // The upper half copies the lower state, FACING included, with UPPER set to true, and is
        // written with flag value 19.
        if (tall()) level.setBlock(pos.above(), state.setValue(UPPER, true), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbour,
                                  LevelAccessor level, BlockPos pos, BlockPos nPos) {
        // An upper half with no lower half of this block beneath it, including one standing on
        // another upper half, becomes the default state of Blocks.AIR. Lower halves are not
        // checked here; onRemove clears their upper half instead.
        if (state.getValue(UPPER)) {
            BlockState below = level.getBlockState(pos.below());
            if (!below.is(this) || below.getValue(UPPER)) return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbour, level, pos, nPos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The state is not consulted, so both halves of a tall table return SHAPE; LOW_SHAPE goes
        // only to single-block tables that are not MINI, which here means BACCARAT.
        return size == Size.MINI ? MINI_SHAPE : (tall() ? SHAPE : LOW_SHAPE);
    }

    /** Shape of mini tables. */
    private static final VoxelShape MINI_SHAPE = Block.box(2, 0, 2, 14, 14, 14);

    @Override
    @SuppressWarnings("deprecation")
    public RenderShape getRenderShape(BlockState state) {
        // Only the lower half draws a model, so a two-block table renders once.
        return state.getValue(UPPER) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** The part that carries the block entity (the lower half). */
    public BlockPos coreFor(BlockPos pos, BlockState state) {
        return coreOf(pos, state);
    }

    protected BlockPos coreOf(BlockPos pos, BlockState state) {
        return state.getValue(UPPER) ? pos.below() : pos;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        BlockPos core = coreOf(pos, state);
        // When no BetGameBlockEntity is found at the core, nothing opens, but the click is still
        // consumed.
        if (level.getBlockEntity(core) instanceof BetGameBlockEntity table) open(sp, table, kind);
        return InteractionResult.CONSUME;
    }

    /** Notify the guide, send the open packet and sync the table to the player. */
    public static void open(ServerPlayer player, BetGameBlockEntity table, GameKind kind) {
        CasinoGuide.onOpenGame(player, kind);
        ModNetwork.sendToPlayer(new S2COpenGamePacket(table.getBlockPos()), player);
        table.syncTo(player);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking an upper half on the server also destroys the lower half, with the drop flag
        // set to !player.isCreative(); the lower half's onRemove then clears the upper block.
        if (!level.isClientSide && state.getValue(UPPER)) {
            BlockPos below = pos.below();
            BlockState belowState = level.getBlockState(below);
            if (belowState.is(this) && !belowState.getValue(UPPER)) {
                level.destroyBlock(below, !player.isCreative(), player);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block changes to a different block, not on a state change, and only
        // at the lower half: the table drops its contents, then an upper half above is replaced
        // with flag value 35.
        if (!state.is(newState.getBlock()) && !state.getValue(UPPER)) {
            if (level.getBlockEntity(pos) instanceof BetGameBlockEntity table) table.dropContents(level, pos);
            BlockState above = level.getBlockState(pos.above());
            if (above.is(this) && above.getValue(UPPER)) {
                level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
        }
        // super runs last, after dropContents has used the block entity.
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean hasAnalogOutputSignal(BlockState state) { return true; }

    @Override
    @SuppressWarnings("deprecation")
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Reads the block entity at the core, so both halves report the table's getWinSignal();
        // without a table, the result is 0.
        return level.getBlockEntity(coreOf(pos, state)) instanceof BetGameBlockEntity table
                ? table.getWinSignal() : 0;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Upper halves get no block entity, keeping exactly one per table at the lower half.
        if (state.getValue(UPPER)) return null;
        return new BetGameBlockEntity(pos, state);
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for upper halves; createTickerHelper pairs the requested type with
        // ModContent.BET_GAME_BE so serverTick runs only for that type.
        if (level.isClientSide || state.getValue(UPPER)) return null;
        return createTickerHelper(type, ModContent.BET_GAME_BE.get(),
                (lvl, pos, st, be) -> ((BetGameBlockEntity) be).serverTick());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rot) {
        // Only FACING changes; UPPER is kept, so rotation never swaps the two halves.
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
