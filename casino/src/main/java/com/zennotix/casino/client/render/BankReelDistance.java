/*
 * Decides each frame whether a slot machine's reel panel can be drawn cheaply and, if so, draws it
 * as flat quads. render returns false to hand the frame to the full renderer, and true when it has
 * drawn the panel or has decided to draw nothing. The static block computes the drum edges once,
 * and quad maps a sheet cell onto four vertices through vertex.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Distance LOD for the bank reels: beyond 9 blocks the idle reels and their lamps are drawn as flat quads.
 */
public final class BankReelDistance {
    private static final ResourceLocation SHEET = new ResourceLocation("kirriscasino", "textures/block/bank_reels.png");
    /**
     * Each row is one reel's 12-symbol strip. Ids 0 to 5 pick 32-pixel cells of SHEET, and every
     * id occurs in every row, so the search in render always finds the window symbol.
     */
    private static final int[][] STRIP = {
        {0, 1, 2, 5, 4, 3, 0, 1, 2, 4, 3, 1},
        {2, 0, 4, 1, 3, 5, 0, 2, 1, 3, 4, 0},
        {4, 3, 0, 2, 1, 0, 5, 3, 1, 2, 0, 4},
    };
    /**
     * Indexed by SlotMachineBlock.variant, so that method must return 0 to 3 for any block that
     * gets this far.
     */
    private static final int[] COLORS = {0xE55542, 0xFFCC66, 0x76DF96, 0x86BBEB};
    private static final float[] Y = new float[6];
    private static final float[] Z = new float[6];
    /**
     * The middle row gets full brightness and the outer rows are darker, so the flat faces read as
     * a curved drum.
     */
    private static final int[] SHADE = {190, 226, 255, 226, 190};

    static {
        // Six edges at -75 to 75 degrees, 30 apart, on a circle of radius 0.19 centred at height
        // 1.203125 and depth 0.33. Row 0 gives Y ≈ 1.020 and Z ≈ 0.281, while rows 2 and 3 reach Z
        // ≈ 0.147 at the front.
        for (int row = 0; row <= 5; row++) {
            double a = Math.toRadians(row * 30 - 75);
            Y[row] = 1.203125f + 0.19f * (float) Math.sin(a);
            Z[row] = 0.33f - 0.19f * (float) Math.cos(a);
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z,
            float u, float v, int rgb, int overlay, int light) {
        // The rgb int is split into three 8-bit channels, alpha is always 255, and every vertex
        // gets the same (0, 0, -1) vector.
        consumer.addVertex(pose.pose(), x, y, z)
            .setColor(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, 255)
            .setUv(u, v)
            .setOverlay(overlay)
            .setLight(light)
            .normal(pose.normal(), 0f, 0f, -1f)
            .endVertex();
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer consumer, float x0, float x1, float y1,
            float y0, float z1, float z0, int id, int rgb, int overlay, int light) {
        // Assumes a 256-pixel-wide sheet of 32-pixel cells inset by a quarter pixel, so id 6 maps
        // to 192.25/256 through 223.75/256.
        float u0 = (id * 32 + 0.25f) / 256f;
        float u1 = ((id + 1) * 32 - 0.25f) / 256f;
        // The y0/z0 edge gets v 0.008. Callers pass the higher drum edge as y0, so cell tops face
        // up.
        vertex(pose, consumer, x0, y0, z0, u0, 0.008f, rgb, overlay, light);
        vertex(pose, consumer, x1, y0, z0, u1, 0.008f, rgb, overlay, light);
        vertex(pose, consumer, x1, y1, z1, u1, 0.992f, rgb, overlay, light);
        vertex(pose, consumer, x0, y1, z1, u0, 0.992f, rgb, overlay, light);
    }

    public static boolean render(SlotMachineBlockEntity be, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockPos pos = be.getBlockPos();
        Vec3 eye = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Offsets are taken to the block centre one block above its base. They are compared
        // squared against 81 to avoid a square root.
        double dx = eye.x - pos.getX() - 0.5;
        double dy = eye.y - pos.getY() - 1.0;
        double dz = eye.z - pos.getZ() - 0.5;
        if (dx * dx + dy * dy + dz * dz < 9.0 * 9.0) {
            return false;
        }
        // Returns true so the full renderer also skips a panel that is off screen.
        if (ScreenCull.offScreen(pose, 3.0)) {
            return true;
        }
        BlockState state = be.getBlockState();
        // These cases also draw nothing. The null check guards the level reads for the lamp phase
        // and the pulse further down.
        if (!(state.getBlock() instanceof SlotMachineBlock) || be.getLevel() == null
                || state.getValue(SlotMachineBlock.UPPER)) {
            return true;
        }
        float bet = be.clientSinceWin(partialTick);
        // While the reels spin or a win is still fresh, defer to the full renderer.
        if (be.isSpinning() || be.clientSpinElapsed(partialTick) >= 0.0f || bet >= 0.0f && bet < 60.0f) {
            return false;
        }
        // Seen from behind the front face, nothing is drawn.
        Direction front = state.getValue(SlotMachineBlock.FACING);
        // Dot product of the horizontal eye offset with the two horizontal values of front.
        if (dx * front.getStepX() + dz * front.getStepZ() < -0.65) {
            return true;
        }
        int frameColor = COLORS[SlotMachineBlock.variant(state.getBlock())];
        // Turn the panel to match the block's facing.
        int yaw = switch (front) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
        // The half-block offsets around the turn make it pivot on the block's vertical centre
        // line.
        pose.pushPose();
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.translate(-0.5, 0.0, -0.5);
        var matrices = pose.last();
        var quads = buffer.getBuffer(RenderType.entitySolid(SHEET));
        // packedLight is ignored; every quad gets this one fixed value.
        int light = 0x00F000F0;
        for (int reel = 0; reel < 3; reel++) {
            int[] symbols = STRIP[reel];
            // floorMod keeps negative reel values in 0 to 5.
            int window = Math.floorMod(be.getReel(reel), 6);
            int base = 0;
            while (base < symbols.length - 1 && symbols[base] != window) {
                base++;
            }
            float axis = 0.3125f + 0.1875f * reel;
            for (int row = 0; row < 5; row++) {
                // Indices base - 2 to base + 2, wrapped mod 12, put the window symbol on the
                // middle row. For reel 0 with window 0, base is 0, the indices are 10, 11, 0, 1,
                // 2, and the symbols are 3, 1, 0, 1, 2.
                int symbol = symbols[Math.floorMod(base + row - 2, symbols.length)];
                int shade = SHADE[row];
                // Multiplying by 0x010101 copies the shade into all three channels, so 190 becomes
                // 0xBEBEBE.
                quad(matrices, quads, axis - 0.086f, axis + 0.086f, Y[row], Y[row + 1], Z[row], Z[row + 1],
                    symbol, shade * 0x010101, packedOverlay, light);
            }
        }
        // A thin cell-6 bar across all three reels at the drum's centre height, in front of them
        // at depth 0.125.
        quad(matrices, quads, 0.17f, 0.83f, 1.196f, 1.21f, 0.125f, 0.125f, 6, 0xB54D48, packedOverlay, light);
        // Chasing marquee bulbs, side lamps and top lamps.
        int phase = (int) (be.getLevel().getGameTime() / 4);
        // Bulbs run from x ≈ 0.805 down to 0.148. Every fourth one is lit, and the lit set shifts
        // by one with each phase step.
        for (int i = 0; i < 8; i++) {
            float bulb = (12.875f - 1.5f * i) / 16f;
            quad(matrices, quads, bulb - 0.021f, bulb + 0.021f, 1.691f, 1.734f, 0.083f, 0.083f, 6,
                (phase + i) % 4 == 0 ? 0xFFEED0 : frameColor, packedOverlay, light);
        }
        for (int side = 0; side < 2; side++) {
            for (int step = 0; step < 4; step++) {
                float sx = side == 0 ? 0.172f : 0.828f;
                float sy = 1.04f + step * 0.11f;
                quad(matrices, quads, sx - 0.021f, sx + 0.021f, sy, sy + 0.046f, 0.085f, 0.085f, 6,
                    (step + phase) % 3 == 0 ? 0xFFEFB9 : frameColor, packedOverlay, light);
            }
        }
        for (int i = 0; i < 7; i++) {
            float lamp = 0.255f + 0.081f * i;
            quad(matrices, quads, lamp - 0.017f, lamp + 0.017f, 1.925f, 1.969f, 0.112f, 0.112f, 6,
                (i + phase) % 3 == 0 ? 0xFFEDBD : frameColor, packedOverlay, light);
        }
        // Pulsing halos around the marquee.
        float pulse = (float) Math.sin((be.getLevel().getGameTime() + partialTick) * 0.11 + SlotMachineBlock.variant(state.getBlock()) * 2) * 0.045f;
        Lights.haloXY(pose, buffer, 0.5f, 1.73625f, 0.0625f, 0.49f, frameColor, 0.24f + pulse);
        Lights.haloXY(pose, buffer, 0.5f, 1.886f, 0.078f, 0.270f, 0xFFB169, 0.19f + pulse);
        // No return sits between the rotation and here, so the pose change opened there is always
        // closed.
        pose.popPose();
        return true;
    }
}
