/*
 * Draws a display board's face text in block space, in one of three modes: the jackpot amount, a
 * live list of status lines, or the recent-wins list. render rotates the pose stack around the
 * block centre to match the block's FACING value, and optionally adds a breathing halo behind the
 * text. It then hands the same rotated stack to exactly one mode method, so every coordinate in
 * those methods is in the unrotated block frame. Each mode reads its data from the block entity on
 * every frame and writes it with Draw3D.flatText at the shared FRONT_Z depth.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.DisplayBoardBlock;
import com.zennotix.casino.block.entity.DisplayBoardBlockEntity;
import com.zennotix.casino.data.CasinoData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 게시판 앞면에 잭팟, 실시간 현황 또는 최근 당첨 목록을 평면 글자로 그립니다.
 * 블록이 향한 방향에 맞춰 Y 축으로 회전합니다.
 */
public class DisplayBoardRenderer implements BlockEntityRenderer<DisplayBoardBlockEntity> {

    /** 글자를 그리는 앞면의 Z 위치. */
    private static final float FRONT_Z = 0.805F;

    /**
     * Colours are packed ARGB with full alpha, passed straight to flatText.
     */
    private static final int C_GOLD = 0xFFFFD75E;
    private static final int C_TEXT = 0xFFF2EDE2;
    private static final int C_DIM = 0xFF9AA3AE;
    private static final int C_GREEN = 0xFF6BE87A;

    /**
     * Taken from the provider context once and reused for every flatText call.
     */
    private final Font font;

    public DisplayBoardRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.getFont();
    }

    @Override
    public void render(DisplayBoardBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Off-screen boards are skipped before any pose is pushed. This test is the only culling,
        // since shouldRenderOffScreen returns true.
        if (ScreenCull.offScreen(poseStack, 4)) {
            return;
        }
        BlockState state = be.getBlockState();
        // Guards the FACING lookup, which would fail on a state lacking that property.
        if (!(state.getBlock() instanceof DisplayBoardBlock)) {
            return;
        }
        Direction right = state.getValue(DisplayBoardBlock.FACING);

        poseStack.pushPose();
        // Translate, rotate, translate back pivots the Y rotation on the block centre instead of
        // its corner. For example, EAST rotates by -90 degrees.
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRotation(right)));
        poseStack.translate(-0.5D, 0.0D, -0.5D);

        // Adding partialTick makes the halo breathe smoothly between ticks. The text animations
        // use whole game ticks instead.
        float clock = be.getLevel() == null ? 0.0F : (float) be.getLevel().getGameTime() + partialTick;
        // 잭팟 화면일 때 앞면 뒤로 숨 쉬듯 빛나는 후광을 그립니다.
        if (be.isJackpot()) {
            // Depth 0.802 places the halo just behind the text plane at FRONT_Z (0.805), so the
            // glyphs draw over it.
            Lights.haloXY(poseStack, buffers, 0.5F, 0.6F, 0.802F, 0.42F,
                    0xFFC83A, 0.30F * Lights.breathe(clock, 40.0F, 0.5F));
        }
        // Jackpot mode takes precedence over live mode. The wins list is the fallback when neither
        // flag is set.
        if (be.isJackpot()) {
            renderJackpot(be, poseStack, buffers);
        } else if (be.isLive()) {
            renderLive(be, poseStack, buffers);
        } else {
            renderWins(be, poseStack, buffers);
        }
        poseStack.popPose();
    }

    private void renderJackpot(DisplayBoardBlockEntity be, PoseStack poseStack,
                               MultiBufferSource buffers) {
        long time = be.getLevel() == null ? 0L : be.getLevel().getGameTime();
        // Scale factor swings between 0.96 and 1.04, so the 0.045 text size pulses from about
        // 0.0432 to 0.0468.
        float pulse = 1.0F + Mth.sin(time * 0.15F) * 0.04F;
        Draw3D.flatText(poseStack, buffers, font,
                Component.translatable("gui.kirriscasino.board_jackpot").getString(),
                0.5F, 0.80F, FRONT_Z, 0.0125F, 1.70F, C_DIM);
        Draw3D.flatText(poseStack, buffers, font, String.valueOf(be.getJackpot()),
                0.5F, 0.640F, FRONT_Z, 0.045F * pulse, 1.70F, C_GOLD);
    }

    private void renderWins(DisplayBoardBlockEntity be, PoseStack poseStack,
                            MultiBufferSource buffers) {
        Draw3D.flatText(poseStack, buffers, font,
                Component.translatable("gui.kirriscasino.board_title").getString(),
                0.5F, 1.40F, FRONT_Z, 0.0240F, 1.80F, C_GOLD);

        List<CasinoData.Win> wins = be.getWins();
        if (wins.isEmpty()) {
            Draw3D.flatText(poseStack, buffers, font,
                    Component.translatable("gui.kirriscasino.board_empty").getString(),
                    0.5F, 0.78F, FRONT_Z, 0.0125F, 1.60F, C_DIM);
            return;
        }
        // Rows step down 0.210 from y = 1.140, so row 0 sits at 1.14 and row 4 at 0.30. The loop
        // draws every entry it is given, with no row limit.
        for (int i = 0; i < wins.size(); i++) {
            CasinoData.Win win = wins.get(i);
            float y = 1.140F - i * 0.210F;
            Draw3D.flatText(poseStack, buffers, font, (i + 1) + ". " + win.player(),
                    1.00F, y, FRONT_Z, 0.0190F, 0.90F, i == 0 ? C_GOLD : C_TEXT);
            Draw3D.flatText(poseStack, buffers, font, win.amount() + " x " + itemName(win.item()),
                    0.02F, y, FRONT_Z, 0.0190F, 0.92F, C_GREEN);
        }
    }

    private void renderLive(DisplayBoardBlockEntity be, PoseStack poseStack,
                            MultiBufferSource buffers) {
        long time = be.getLevel() == null ? 0L : be.getLevel().getGameTime();
        // Integer division gives 10 ticks with the dot shown, then 10 ticks hidden.
        boolean blink = (time / 10L) % 2L == 0L;   // 10틱마다 깜빡임

        Draw3D.flatText(poseStack, buffers, font,
                (blink ? "● " : "  ") + Component.translatable("gui.kirriscasino.board_live").getString(),
                0.5F, 1.40F, FRONT_Z, 0.0220F, 1.80F, blink ? 0xFFFF6B6B : C_GOLD);

        List<DisplayBoardBlockEntity.Line> lines = be.getLines();
        if (lines.isEmpty()) {
            Draw3D.flatText(poseStack, buffers, font,
                    Component.translatable("gui.kirriscasino.board_live_empty").getString(),
                    0.5F, 0.78F, FRONT_Z, 0.0125F, 1.60F, C_DIM);
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            DisplayBoardBlockEntity.Line line = lines.get(i);
            float y = 1.170F - i * 0.175F;
            // An empty key skips translation, so only the tail remains. trim then drops any
            // leading or trailing spaces left by the concatenation.
            String status = line.key().isEmpty() ? ""
                    : Component.translatable(line.key(), line.arg()).getString();
            status += line.tail();
            // Inactive lines dim both columns: the block name on the left and the status on the
            // right.
            Draw3D.flatText(poseStack, buffers, font,
                    Component.translatable(line.block()).getString(),
                    0.92F, y, FRONT_Z, 0.0160F, 1.08F, line.active() ? C_TEXT : C_DIM);
            Draw3D.flatText(poseStack, buffers, font, status.trim(),
                    -0.06F, y, FRONT_Z, 0.0160F, 0.78F, line.active() ? C_GREEN : C_DIM);
        }
    }

    private static String itemName(String id) {
        // tryParse yields null for a malformed id, so the raw id is shown instead.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
            Item item = BuiltInRegistries.ITEM.get(rl);
            // An id resolving to air also falls back to the raw id string.
            return item == Items.AIR ? id : item.getDescription().getString();
        }
        return id;
    }

    /**
     * NORTH and every other direction map to 0, so no rotation is applied for them.
     */
    private static int yRotation(Direction right) {
        return switch (right) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    public AABB getRenderBoundingBox(DisplayBoardBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(DisplayBoardBlockEntity be) {
        return true;
    }
}
