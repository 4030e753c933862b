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
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty UPPER = BooleanProperty.m_61465_("upper");

    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 16, 15);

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
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(UPPER, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, UPPER);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos above = context.m_8083_().m_7494_();
        // Returning null refuses the placement, so a cabinet is only placed when the spot above is
        // free to take the upper half.
        if (!context.m_43725_().m_8055_(above).m_247087_()) return null;
        // The cabinet is set to the opposite of the context's horizontal direction, so that its
        // face points back toward whoever placed it.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(UPPER, false);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only the server writes the upper half and the stool; the client learns of them through
        // the normal block sync.
        if (level.f_46443_) return;
        // The upper half copies this state's FACING, so both halves always agree on the direction.
        level.m_7731_(pos.m_7494_(), state.m_61124_(UPPER, true), 19);
        if (placer instanceof Player player && level.m_7702_(pos) instanceof SlotMachineBlockEntity table) {
            table.setOwner(player);
        }
        // An auto stool goes right in front when that spot is free and has a sturdy floor.
        Direction facing = state.m_61143_(FACING);
        BlockPos front = pos.m_121945_(facing);
        if (level.m_8055_(front).m_247087_()
                && level.m_8055_(front.m_7495_()).m_60783_(level, front.m_7495_(), Direction.UP)) {
            // The stool faces opposite to the cabinet, toward its face. AUTO marks it so that
            // removal below deletes this stool and never one a player placed.
            level.m_7731_(front, ModContent.block("slot_stool").m_49966_()
                    .m_61124_(SlotStoolBlock.FACING, facing.m_122424_()).m_61124_(SlotStoolBlock.AUTO, true), 3);
        }
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // An upper half with no lower cabinet directly beneath it turns to air. This also covers
        // two upper halves stacked on each other, so no orphan placeholder survives.
        if (state.m_61143_(UPPER)) {
            BlockState below = level.m_8055_(pos.m_7495_());
            if (!below.m_60713_(this) || below.m_61143_(UPPER)) {
                return Blocks.f_50016_.m_49966_();
            }
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same 14×16×14 box is used for both halves, so the pair together is two blocks tall.
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return state.m_61143_(UPPER) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** The lower half hosts the block entity — UPPER clicks route to it. */
    private static BlockPos corePos(BlockPos pos, BlockState state) {
        return state.m_61143_(UPPER) ? pos.m_7495_() : pos;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            // On the client, or for a player that is not a ServerPlayer, nothing is done here and
            // the library's result for the client flag is returned.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // A click on the upper half is sent to the lower position, so both halves reach the same
        // block entity.
        BlockPos core = corePos(pos, state);
        if (level.m_7702_(core) instanceof SlotMachineBlockEntity table) {
            CasinoGuide.onUseSlotMachine(serverPlayer);
            // The button is worked out from the exact hit point, so one block offers three
            // separate actions. Any hit outside the buttons falls through to play.
            switch (buttonAt(state, core, hit.m_82450_())) {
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
        double lx = hit.f_82479_ - core.m_123341_() - 0.5;
        double lz = hit.f_82481_ - core.m_123343_() - 0.5;
        double ly = hit.f_82480_ - core.m_123342_();
        // rotate into the block's local frame
        double atan2 = Math.toRadians(state.m_61143_(FACING).m_122435_() - 180.0f);
        double east = (lx * Math.cos(atan2) + lz * Math.sin(atan2)) + 0.5;
        double toCamera = (-lx * Math.sin(atan2) + lz * Math.cos(atan2)) + 0.5;
        float deck = deckTop(state.m_60734_());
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
        // one item. Drops follow the negation of m_7500_ on the player.
        if (!level.f_46443_ && state.m_61143_(UPPER)) {
            BlockPos lower = pos.m_7495_();
            BlockState lowerState = level.m_8055_(lower);
            // The cabinet below is only broken when it really is a lower half of this block, so an
            // unrelated block beneath is never touched.
            if (lowerState.m_60713_(this) && !lowerState.m_61143_(UPPER)) {
                level.m_46953_(lower, !player.m_7500_(), player);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // This only runs when the lower half turns into a different block; a state change within
        // the same block leaves the upper half and stool in place.
        if (!state.m_60713_(newState.m_60734_()) && !state.m_61143_(UPPER)) {
            BlockState above = level.m_8055_(pos.m_7494_());
            // Clearing the upper half here ensures no placeholder is left floating once the
            // cabinet has gone.
            if (above.m_60713_(this) && above.m_61143_(UPPER)) {
                level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 35);
            }
            // Our own stool goes with the cabinet.
            BlockPos front = pos.m_121945_(state.m_61143_(FACING));
            BlockState stool = level.m_8055_(front);
            // A stool is only removed when all three checks agree: it has AUTO set and faces this
            // cabinet from the spot in front. A stool placed by hand always has AUTO false, so it
            // stays.
            if (stool.m_60734_() instanceof SlotStoolBlock
                    && stool.m_61143_(SlotStoolBlock.AUTO)
                    && stool.m_61143_(SlotStoolBlock.FACING) == state.m_61143_(FACING).m_122424_()) {
                level.m_7731_(front, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Both halves give the lower block entity's win signal, or 0 when no such entity is found.
        return level.m_7702_(corePos(pos, state)) instanceof SlotMachineBlockEntity table ? table.getWinSignal() : 0;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the lower half gets a block entity. The upper half has none, which is why corePos
        // is needed everywhere the entity is looked up.
        return state.m_61143_(UPPER) ? null : new SlotMachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking happens on the server and for the lower half only. The helper returns a ticker
        // only when the type matches the registered slot machine entity type.
        if (level.f_46443_ || state.m_61143_(UPPER)) return null;
        return m_152132_(type, ModContent.SLOT_MACHINE_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
