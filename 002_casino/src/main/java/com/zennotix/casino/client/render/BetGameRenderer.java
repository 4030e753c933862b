/*
 * Draws animated betting tables for four game kinds: sic bo dice, a fortune wheel, a horse race
 * and a baccarat card table. Each frame the entry point reads the block's facing, the round
 * progress (negative when no round runs) and the pending or last outcome. It turns the pose about
 * the block centre, runs a per-game geometry pass, then a second per-game pass of glows, and
 * finally a floating result label. Wheel size lives in instance fields that wheelSize resets
 * before each wheel draw, and race horses and jockeys are cached per block entity across frames.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.BetGameBlock;
import com.zennotix.casino.block.entity.BetGameBlockEntity;
import com.zennotix.casino.game.Baccarat;
import com.zennotix.casino.game.BaccaratTimeline;
import com.zennotix.casino.game.FortuneWheel;
import com.zennotix.casino.game.GameKind;
import com.zennotix.casino.game.HorseRace;
import com.zennotix.casino.game.SicBo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Variant;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Animated prop-game tables: sic bo dice, fortune wheel, horse race and baccarat. */
public class BetGameRenderer implements BlockEntityRenderer<BetGameBlockEntity> {

    /**
     * Public aliases of the game palettes: the wheel one is indexed through FortuneWheel.spotOf,
     * the horse one by lane and winner index.
     */
    public static final int[] WHEEL_COLORS = FortuneWheel.COLORS;
    public static final int[] HORSE_COLORS = HorseRace.COLORS;
    private static final int COLOR_DIE = 0xF4F1E6, COLOR_PIP = 0x1A1A1A, COLOR_WOOD_DARK = 0x3A2617, COLOR_GOLD = 0xD8B54A,
            COLOR_FELT = 0x0C4E2E, COLOR_FELT_LIGHT = 0x14683F, COLOR_LINE = 0xF2F2F2;

    private static final float DICE_FLOOR = 0.8125f;
    private static final float DIE = 0.16f;
    /**
     * Resting x and z of each of the three dice inside the block; while rolling, each die wobbles
     * up to 0.10 around its point.
     */
    private static final float[][] DICE_REST = {{0.32f, 0.52f}, {0.50f, 0.36f}, {0.68f, 0.56f}};

    /**
     * Default wheel geometry, used when the size is neither MINI nor GRAND; setWheel divides by
     * the same 0.74 baseline, so the default gives wk = 1.
     */
    private static final float WHEEL_X = 0.5f, WHEEL_Y = 1.22f, WHEEL_Z = 0.30f, WHEEL_RADIUS = 0.74f;
    /** WHEEL sized from the block's variant (Mini/Grand) — radii are proportions of the {@link #WHEEL_RADIUS} baseline. */
    private float wx = WHEEL_X, wy = WHEEL_Y, wz = WHEEL_Z, wr = WHEEL_RADIUS, wk = 1f;

    /** Per-size wheel geometry: centre and radius. */
    private void wheelSize(BetGameBlock.Size size) {
        // Sets wx, wy, wz, wr and wk for the block's size; everything that reads them must run
        // after this call in the same frame.
        switch (size) {
            case MINI -> setWheel(0.5f, 0.56f, 0.40f, 0.36f);
            case GRAND -> setWheel(0.5f, 1.55f, 0.36f, 1.38f);
            default -> setWheel(0.5f, 1.22f, 0.30f, 0.74f);
        }
    }

    private void setWheel(float x, float y, float z, float r) {
        // wk scales every decoration offset and size with the wheel radius, e.g. GRAND 1.38 / 0.74
        // ≈ 1.865 and MINI 0.36 / 0.74 ≈ 0.486, so lamps, pins and pointer grow or shrink with the
        // face.
        this.wx = x; this.wy = y; this.wz = z; this.wr = r; this.wk = r / 0.74f;
    }

    /**
     * The race track is a sloped rectangle: x runs 0.08 to 0.92, and height and depth rise
     * together from y 0.82 at z 0.12 to y 1.72 at z 0.86; trackY and trackZ map a 0..1 lane
     * coordinate onto that slope.
     */
    private static final float TRACK_X0 = 0.08f, TRACK_X1 = 0.92f;
    private static final float TRACK_Y0 = 0.82f, TRACK_Y1 = 1.72f;
    private static final float TRACK_Z0 = 0.12f, TRACK_Z1 = 0.86f;

    /**
     * Decal textures are resolved once and shared by every table.
     */
    private static final ResourceLocation PRINT_SICBO = Draw3D.print("sicbo");
    private static final ResourceLocation PRINT_RACE = Draw3D.print("race");

    private final Font font;

    public BetGameRenderer(BlockEntityRendererProvider.Context ctx) {
        // The font from the context is kept for the DERBY sign, baccarat print, card labels and
        // the result billboard.
        this.font = ctx.m_173586_();
    }

    /**
     * Draws one table per call: culls, draws dealers, checks the block, then geometry, glows and
     * label inside one pushed pose that is popped at the end.
     */
    @Override
    public void m_6922_(BetGameBlockEntity be, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay) {
        // Returns before anything is drawn, dealers included, when ScreenCull reports the table
        // off screen.
        if (ScreenCull.offScreen(pose, 6.0)) return;
        Level level = be.m_58904_();
        BlockState state = be.m_58900_();
        // Dealers are drawn before the level and block checks, so they still render when the check
        // below returns early.
        TableDealers.render(be, partialTick, pose, buffers, light);
        if (level == null || !(state.m_60734_() instanceof BetGameBlock betGame)) return;

        Direction facing = state.m_61143_(BetGameBlock.FACING);
        float facingYRot = yRotation(facing);
        // progress is negative outside a round, so playing is true only while a round runs;
        // outcome is then the pending result, otherwise the last one, and a negative outcome means
        // none exists yet.
        float progress = be.progress(partialTick);
        boolean playing = progress >= 0f;
        int outcome = playing ? be.getPending() : be.getLast();
        // Adding partialTick to the world time gives a smooth clock for every animation below.
        float gameTime = level.m_46467_() + partialTick;

        pose.m_85836_();
        // Rotate about the block centre by translating there, turning by the facing's yaw and
        // translating back; e.g. EAST turns the table by -90 degrees about Y.
        pose.m_85837_(0.5, 0, 0.5);
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-facingYRot));
        pose.m_85837_(-0.5, 0, -0.5);

        if (betGame.kind() == GameKind.SICBO) {
            Draw3D.flatDecal(pose, buffers, PRINT_SICBO, light, overlay,
                    0.094f, 0.094f, 0.906f, 0.906f, 0.8133f);
        } else if (betGame.kind() == GameKind.RACE) {
            // Corners are lifted 0.002 and pulled 0.002 toward the front so the print sits just
            // over the felt lanes drawn later and does not z-fight with them.
            Draw3D.decal(pose, buffers, PRINT_RACE, light, overlay,
                    new float[]{TRACK_X1, trackY(1f) + 0.002f, trackZ(1f) - 0.002f},
                    new float[]{TRACK_X0, trackY(1f) + 0.002f, trackZ(1f) - 0.002f},
                    new float[]{TRACK_X0, trackY(0f) + 0.002f, trackZ(0f) - 0.002f},
                    new float[]{TRACK_X1, trackY(0f) + 0.002f, trackZ(0f) - 0.002f});
        }

        // One solid buffer on a white texture serves all coloured geometry; colours come from the
        // vertex colour argument.
        VertexConsumer solid = buffers.m_6299_(RenderType.m_110446_(Draw3D.WHITE));
        // An empty label means no billboard; only a finished round with a valid outcome fills it.
        String label = "";
        int labelColor = 0xFFFFE27A;
        float labelY = 2.1f;

        switch (betGame.kind()) {
            case SICBO -> {
                renderDice(pose, solid, light, overlay, outcome, progress, gameTime);
                // Shows each die and the sum, e.g. "2 + 5 + 6 = 13".
                if (!playing && outcome >= 0) label = SicBo.die(outcome, 0) + " + "
                        + SicBo.die(outcome, 1) + " + " + SicBo.die(outcome, 2)
                        + " = " + SicBo.total(outcome);
                labelY = 2.0f;
            }
            case WHEEL -> {
                // Must run before renderWheel and renderWheelLabels, and it also sets the fields
                // read by the wheel glow pass further down.
                wheelSize(betGame.size());
                renderWheel(pose, solid, light, overlay, outcome, progress, gameTime);
                renderWheelLabels(pose, buffers, outcome, progress, gameTime);
                // Opaque alpha is ORed onto the RGB palette colour of the winning spot.
                if (!playing && outcome >= 0) labelColor = 0xFF000000 | WHEEL_COLORS[FortuneWheel.spotOf(outcome)];
                // Places the label just above the wheel's rim; for the default size 1.22 + 0.74 +
                // 0.25 + 0.2 = 2.41.
                labelY = wy + wr + 0.25f * wk + 0.2f;
            }
            case RACE -> {
                renderRace(pose, solid, light, overlay, outcome, progress, gameTime);
                // Marquee chase: rush steps once every 2 ticks while racing and every 5 when idle;
                // a lamp is lit when (i + step + row offset) % 3 == 0, so every third lamp lights
                // and the lower row is offset by one. The glow pass repeats this formula and must
                // stay in step with it.
                float rush = gameTime / (playing ? 2f : 5f);
                for (int i = 0; i < 10; i++) {
                    // Ten lamps spaced 0.0889 apart, from x 0.1 to about 0.9.
                    float sx = 0.1f + i * 0.0889f;
                    for (float sy : new float[]{1.955f, 1.815f}) {
                        boolean lit = (i + (int) rush + (sy > 1.9f ? 0 : 1)) % 3 == 0;
                        Draw3D.box(pose, solid, 0xF000F0, overlay,
                                lit ? 0xFFF3A0 : 0x8E6418, sx - 0.012f, sy - 0.012f, 0.712f,
                                sx + 0.012f, sy + 0.012f, 0.73f);
                    }
                }
                renderRacers(pose, buffers, light, be, outcome, progress, gameTime);
                Draw3D.flatText(pose, buffers, font, "DERBY", 0.5f, 1.925f, 0.745f,
                        0.0135f, 0.72f, playing ? 0xFFFFE27A : 0xFFE2B84C);
                if (!playing && outcome >= 0) {
                    int w = HorseRace.winner(outcome);
                    // Winner index is zero based, so winner 2 shows "#3" in that horse's colour.
                    label = "#" + (w + 1);
                    labelColor = 0xFF000000 | HORSE_COLORS[w];
                }
                labelY = 2.0f;
            }
            case BACCARAT -> {
                // The casino table form hands off to BaccaratTableRenderer with a schedule clock:
                // progress times total ticks while playing, then total plus ticks since the end,
                // so post-round effects keep advancing; e.g. 200 total ticks at progress 0.5 gives
                // 100.
                if (state.m_60734_() instanceof com.zennotix.casino.block.BaccaratTableBlock) {
                    float sinceEnd = playing ? -1f : be.sinceEnd(partialTick);
                    float scheduledNow = playing ? progress * be.getTotalTicks()
                            : be.getTotalTicks() + Math.max(0f, sinceEnd);
                    BaccaratTableRenderer.render(pose, buffers, font, light, overlay, outcome,
                            scheduledNow, sinceEnd, gameTime, facingYRot, be::spotTotal, be::lastSpotTotal);
                } else {
                    // Card labels are collected while the card geometry is drawn and flushed
                    // together afterwards.
                    List<CardRender.Label> labels = new ArrayList<>();
                    renderBaccarat(pose, solid, labels, light, overlay, outcome, progress, be.getTotalTicks());
                    CardRender.flushLabels(labels, font, buffers, light);
                    renderBaccaratPrint(pose, buffers, light);
                }
            }
        }

        boolean casinoTable = state.m_60734_() instanceof com.zennotix.casino.block.BaccaratTableBlock;
        float sinceEnd = playing ? -1f : be.sinceEnd(partialTick);
        // fresh covers the first 60 ticks after a finished round with a valid outcome and drives
        // the celebration glows below.
        boolean fresh = !playing && outcome >= 0 && sinceEnd >= 0 && sinceEnd < 60f;
        switch (betGame.kind()) {
            case SICBO -> {
                // While rolling the halo breathes on one rhythm, in the fresh window on a
                // faster-looking one at lower depth, and otherwise stays at a dim 0.35.
                float lit = playing ? Lights.breathe(gameTime, 5f, 0.60f)
                        : fresh ? Lights.breathe(gameTime, 8f, 0.5f) : 0.35f;
                Lights.haloXZ(pose, buffers, 0.5f, 0.8165f, 0.5f, 0.42f, 0.42f,
                        fresh ? 0xFFD25A : 0xFFF2D8, 0.5f * lit);
                if (fresh) Lights.haloXZ(pose, buffers, 0.5f, 0.012f, 0.5f, 0.8f, 0.8f, 0xFFC83A, 0.3f * lit);
            }
            case WHEEL -> {
                // At full brightness for the first half of a spin, then dimming linearly to 0.55
                // at the end, e.g. progress 0.75 gives 0.55 + 0.45 × 0.5 = 0.775; idle wheels
                // breathe slowly.
                float lit = playing ? 0.55f + 0.45f * Math.min(1f, (1f - progress) * 2f)
                        : Lights.breathe(gameTime, 50f, 0.4f);
                Lights.haloXY(pose, buffers, wx, wy, wz + 0.02f, wr * 1.35f, 0xFFE6A0, 0.28f * lit);
                Lights.haloXY(pose, buffers, wx, wy, wz - 0.03f, wr * 0.25f, 0xFFF4C8, 0.6f * lit);
                // Same lamp pattern as the bulbs in renderWheel, so glows land on lit bulbs: while
                // spinning every third lamp chases one step per 1.5 ticks; idle, every fourth lamp
                // steps every 6 ticks, and all lamps flash during one 8-tick window in six.
                for (int i = 0; i < 24; i++) {
                    boolean on = playing ? Math.floorMod(i - (int) (gameTime / 1.5f), 3) == 0
                            : Math.floorMod(i + (int) (gameTime / 6f), 4) == 0 || (int) (gameTime / 8f) % 6 == 0;
                    if (!on) continue;
                    // Lamps sit half a step off each 15-degree mark, on a ring 0.068·wk outside
                    // the face.
                    float a = (i + 0.5f) / 24f * TAU;
                    Lights.haloXY(pose, buffers, wx + Mth.m_14089_(a) * (wr + 0.068f * wk),
                            wy + Mth.m_14031_(a) * (wr + 0.068f * wk), wz - 0.02f, 0.07f * wk, 0xFFE9A0, 0.7f);
                }
                if (fresh) {
                    int c = WHEEL_COLORS[FortuneWheel.spotOf(outcome)];
                    // fade drops from 1 at the end of the round to 0 after 40 ticks, and the halo
                    // alphas keep a small floor after that.
                    float fade = Math.max(0, 1f - sinceEnd / 40f);
                    Lights.haloXY(pose, buffers, wx, wy + wr * 0.9f, wz - 0.04f, wr * 0.7f, c, 0.8f * fade + 0.2f);
                    Lights.haloXZ(pose, buffers, wx, 0.012f, wz - 0.4f, wr * 1.4f, 0.6f, c, 0.45f * fade + 0.1f);
                    Lights.pillar(pose, buffers, wx, wy + wr, wz, 3f, 0.6f * wk, c, sinceEnd, 50f);
                }
            }
            case RACE -> {
                float rush = gameTime / (playing ? 2f : 5f);
                for (int i = 0; i < 10; i++) {
                    float sx = 0.1f + i * 0.0889f;
                    for (float sy : new float[]{1.955f, 1.815f}) {
                        boolean lit = (i + (int) rush + (sy > 1.9f ? 0 : 1)) % 3 == 0;
                        if (lit) Lights.haloXY(pose, buffers, sx, sy, 0.705f, 0.06f, 0xFFF3A0, 0.6f);
                    }
                }
                Lights.haloXY(pose, buffers, 0.5f, 1.885f, 0.70f, 0.6f, 0xFFD25A, playing ? 0.35f : 0.18f);
                Lights.haloXZ(pose, buffers, 0.5f, 0.012f, 0.20f, 0.9f, 0.6f,
                        fresh ? 0xFFC83A : 0x4AF08A, fresh ? 0.45f : 0.15f);
            }
            case BACCARAT -> {
                // Only the casino table form gets table lighting; the fallback card table has
                // none.
                if (casinoTable) Lights.table(pose, buffers, -1f, 0f, 2f, 2f, 0.75f, gameTime, fresh);
            }
        }

        // The billboard is drawn only when a label exists and Draw3D.near accepts the block
        // position.
        if (!label.isEmpty() && Draw3D.near(be.m_58899_())) {
            // Label size pulses by up to 5 percent on a slow sine.
            float pulse = 1f + Mth.m_14031_(gameTime * 0.12f) * 0.05f;
            pose.m_85836_();
            // The casino table's label is centred at z 1.0 rather than the block centre.
            pose.m_85837_(0.5, labelY, casinoTable ? 1.0 : 0.5);
            Draw3D.billboard(pose, buffers, font, label, labelColor, 0.03f * pulse, facingYRot);
            pose.m_85849_();
        }

        pose.m_85849_();
    }

    /**
     * Yaw in degrees for the facing; NORTH and any other direction give 0.
     */
    private static int yRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    // --- Sic Bo -----------------------------------------------------------

    private void renderDice(PoseStack pose, VertexConsumer c, int light, int overlay,
                            int outcome, float progress, float gameTime) {
        // roll is 1 at the start of a round and falls linearly to 0 at progress 0.8, e.g. progress
        // 0.4 gives 0.5, so the dice lie still for the last fifth; outside a round it is 0.
        boolean rolling = progress >= 0f;
        float roll = rolling ? Mth.m_14036_(1.0f - progress / 0.8f, 0f, 1f) : 0f;
        for (int i = 0; i < 3; i++) {
            // Without an outcome the dice show 1, 2 and 3.
            int face = outcome >= 0 ? SicBo.die(outcome, i) : (i + 1);
            // Hops, wobble and spin all scale with roll, and per-die phase offsets keep the three
            // dice out of step.
            float hop = Math.abs(Mth.m_14031_(progress * 22f + i * 2.1f)) * 0.62f * roll;
            float dx = DICE_REST[i][0] + Mth.m_14031_(progress * 31f + i * 1.7f) * 0.10f * roll;
            float dz = DICE_REST[i][1] + Mth.m_14089_(progress * 27f + i * 2.9f) * 0.10f * roll;
            float dy = 0.8925f + hop;
            pose.m_85836_();
            pose.m_252880_(dx, dy, dz);
            if (roll > 0f) {
                // Spin grows with roll squared up to 1440 degrees, with per-die multipliers so
                // each tumbles at its own rate; it is skipped once roll reaches 0 so the rest pose
                // is exact.
                float spin = roll * roll * 1440f;
                pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(spin * (1f + i * 0.3f)));
                pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(spin * (0.7f + i * 0.2f)));
            }
            // A fixed yaw of 12 + 37·i degrees keeps resting dice from lining up.
            pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(12f + i * 37f));
            renderDie(pose, c, light, overlay, face);
            pose.m_85849_();
        }
    }

    /**
     * Draws a cube and pips on all six sides so opposite faces sum to 7, with the rolled value on
     * +y.
     */
    private void renderDie(PoseStack pose, VertexConsumer c, int light, int overlay, int face) {
        Draw3D.cube(pose, c, light, overlay, COLOR_DIE, DIE);
        float inset = 0.0815f;
        int[] side = new int[4];
        int n = 0;
        // Collects the four values not on the top/bottom axis in ascending order; e.g. face 1
        // gives {2, 3, 4, 5}, so 2 goes at -z with 5 opposite and 3 at -x with 4 opposite. The n <
        // 4 guard stops the loop once four are found.
        for (int f = 1; f <= 6 && n < 4; f++) if (f != face && f != 7 - face) side[n++] = f;
        pips(pose, c, light, overlay, face, 0, inset, 0, 1, 0, 0, 0, 0, 1);
        pips(pose, c, light, overlay, 7 - face, 0, -inset, 0, 1, 0, 0, 0, 0, 1);
        pips(pose, c, light, overlay, side[0], 0, 0, -inset, 1, 0, 0, 0, 1, 0);
        pips(pose, c, light, overlay, 7 - side[0], 0, 0, inset, 1, 0, 0, 0, 1, 0);
        pips(pose, c, light, overlay, side[1], -inset, 0, 0, 0, 0, 1, 0, 1, 0);
        pips(pose, c, light, overlay, 7 - side[1], inset, 0, 0, 0, 0, 1, 0, 1, 0);
    }

    /**
     * Lays out n pips on a 3×3 grid centred at (cx, cy, cz), spanned by the unit axes u and v and
     * spaced 0.0432 apart.
     */
    private static void pips(PoseStack pose, VertexConsumer c, int light, int overlay, int n,
                             float cx, float cy, float cz, float ux, float uy, float uz,
                             float vx, float vy, float vz) {
        float spread = 0.0432f;
        float pip = 0.0136f;
        for (int v = -1; v <= 1; v++) {
            for (int u = -1; u <= 1; u++) {
                if (!hasPip(n, u, v)) continue;
                float x = cx + (ux * u + vx * v) * spread;
                float y = cy + (uy * u + vy * v) * spread;
                float z = cz + (uz * u + vz * v) * spread;
                // Corners at -(u+v), (u-v), (u+v) and -(u-v) times the pip half-size form a square
                // of side 2·0.0136 aligned with u and v.
                Draw3D.quad(pose, c, light, overlay, COLOR_PIP,
                        x - (ux + vx) * pip, y - (uy + vy) * pip, z - (uz + vz) * pip,
                        x + (ux - vx) * pip, y + (uy - vy) * pip, z + (uz - vz) * pip,
                        x + (ux + vx) * pip, y + (uy + vy) * pip, z + (uz + vz) * pip,
                        x - (ux - vx) * pip, y - (uy - vy) * pip, z - (uz - vz) * pip);
            }
        }
    }

    /**
     * Grid rule for a pip at column u and row v, each in -1..1: e.g. 5 is centre plus both
     * diagonals, and 6 is both diagonals plus the two middle-row cells; values outside 1..6 draw
     * nothing.
     */
    public static boolean hasPip(int n, int u, int v) {
        boolean center = u == 0 && v == 0;
        boolean diag = u == -1 && v == -1 || u == 1 && v == 1;
        boolean anti = u == 1 && v == -1 || u == -1 && v == 1;
        boolean mid = v == 0 && u != 0;
        return switch (n) {
            case 1 -> center;
            case 2 -> diag;
            case 3 -> center || diag;
            case 4 -> diag || anti;
            case 5 -> center || diag || anti;
            case 6 -> diag || anti || mid;
            default -> false;
        };
    }

    // --- Fortune Wheel ------------------------------------------------------

    private static final float TAU = 6.2831855f;

    /** Wheel spin angle in degrees: idles slowly without an outcome, eases out onto the outcome's segment while spinning. */
    public static float wheelAngle(int outcome, float progress, float gameTime) {
        // Twenty segments of 18 degrees; with no outcome the wheel idles at 0.4 degrees per tick.
        float slice = 18f;
        if (outcome < 0) return gameTime * 0.4f;
        // The resting angle puts the centre of segment outcome at 90 degrees, under the pointer
        // above the wheel; e.g. outcome 3 rests at -63.
        float stop = -(outcome + 0.5f) * slice;
        if (progress < 0f) return stop;
        float t = progress;
        // Starts 6 full turns behind the rest angle and eases out cubically to reach it exactly at
        // progress 1.
        return stop - (float) Math.pow(1f - t, 3) * 360f * 6f;
    }

    /** The wheel's angular velocity in °/tick. */
    private static float wheelSpeed(int outcome, float progress) {
        // Derivative of the 2160·(1-t)³ spin term, 3·2160·(1-t)² degrees per unit of progress,
        // divided by round length; e.g. a 200-tick round starts at 32.4 degrees per tick. The
        // max(1) guards against a zero round length.
        if (outcome < 0 || progress < 0f) return 0f;
        float total = Math.max(1, com.zennotix.casino.game.GameKind.WHEEL.roundTicks());
        return 3f * (1f - progress) * (1f - progress) * 360f * 6f / total;
    }

    /** Blend two wheel colours {@code t ∈ [0,1]} toward {@code b}, plus a little darkening — used to
     *  fade segments together into a smear while spinning. */
    private static int blur(int a, int b, float t) {
        // Mix weight runs from 0.35 at t = 0 to 0.75 at t = 1 and brightness from 1 to 0.75, e.g.
        // t 0.5 gives weight 0.55 and brightness 0.875.
        float k = 0.35f + t * 0.40f;
        int r = (int) Mth.m_14179_(k, a >> 16 & 0xFF, b >> 16 & 0xFF);
        int g = (int) Mth.m_14179_(k, a >> 8 & 0xFF, b >> 8 & 0xFF);
        int bl = (int) Mth.m_14179_(k, a & 0xFF, b & 0xFF);
        float dim = 1f - t * 0.25f;
        return ((int) (r * dim) << 16) | ((int) (g * dim) << 8) | (int) (bl * dim);
    }

    private void renderWheel(PoseStack pose, VertexConsumer c, int light, int overlay,
                             int outcome, float progress, float gameTime) {
        float segDeg = 18f;
        float angle = wheelAngle(outcome, progress, gameTime);

        // Layers are stacked by depth: rim, bulbs and rings sit at larger z behind the face, while
        // pins, hub and pointer sit at smaller z in front of it.
        Draw3D.disc(pose, c, light, overlay, COLOR_GOLD, wx, wy, wz + 0.03f, wr + 0.095f * wk, 40);
        for (int i = 0; i < 24; i++) {
            float a = (i + 0.5f) / 24f * TAU;
            float bx = wx + Mth.m_14089_(a) * (wr + 0.068f * wk);
            float by = wy + Mth.m_14031_(a) * (wr + 0.068f * wk);
            boolean lit = progress >= 0f
                    ? Math.floorMod(i - (int) (gameTime / 1.5f), 3) == 0
                    : Math.floorMod(i + (int) (gameTime / 6f), 4) == 0
                        || (int) (gameTime / 8f) % 6 == 0;
            // Lit bulbs take a fixed light value in place of the block light so they glow in the
            // dark.
            Draw3D.box(pose, c, lit ? 0xF000F0 : light, overlay, lit ? 0xFFE9A0 : 0x6E5C28,
                    bx - 0.016f * wk, by - 0.016f * wk, wz - 0.015f,
                    bx + 0.016f * wk, by + 0.016f * wk, wz + 0.03f);
        }
        Draw3D.disc(pose, c, light, overlay, COLOR_WOOD_DARK, wx, wy, wz + 0.02f, wr + 0.04f * wk, 36);

        Draw3D.disc(pose, c, light, overlay, COLOR_WOOD_DARK, wx, wy, wz + 0.005f, wr, 36);

        // Above a threshold speed, each segment is drawn as blended ghost copies trailing
        // behind it as motion blur; otherwise as crisp, slightly separated sectors.
        float speed = wheelSpeed(outcome, progress);
        if (speed > 8f) {
            // Four ghosts per segment each lag by a quarter of the speed, capped at 40; at 20
            // degrees per tick they trail by 0, 5, 10 and 15 degrees.
            int trails = 4;
            for (int i = 0; i < 20; i++) {
                int c0 = WHEEL_COLORS[FortuneWheel.spotOf(i)];
                for (int tg = 0; tg < trails; tg++) {
                    float lag = tg * Math.min(speed, 40f) / trails;
                    float s0 = 90f + angle + lag + i * segDeg;
                    float s1 = s0 + segDeg;
                    int col = blur(c0,
                            WHEEL_COLORS[FortuneWheel.spotOf((i + 1) % 20)],
                            tg / (float) trails);
                    // Each ghost is nudged forward 0.0015 and its inner radius grows 0.002, so
                    // overlapping copies don't z-fight.
                    float rIn = 0.16f + tg * 0.002f;
                    Draw3D.sector(pose, c, light, overlay, col, wx, wy, wz - tg * 0.0015f,
                            rIn * wk, wr - 0.02f, s0, s1);
                }
            }
        } else {
            for (int i = 0; i < 20; i++) {
                // Crisp sectors are inset half a degree at each edge, leaving thin gaps between
                // colours.
                float s0 = 90f + angle + i * segDeg + 0.5f;
                float s1 = 90f + angle + (i + 1) * segDeg - 0.5f;
                int color = WHEEL_COLORS[FortuneWheel.spotOf(i)];
                Draw3D.sector(pose, c, light, overlay, color, wx, wy, wz, 0.16f * wk, wr - 0.02f, s0, s1);
            }
        }
        // Gold pins sit on each segment boundary just inside the rim and turn with the face.
        for (int i = 0; i < 20; i++) {
            float a = (90f + angle + i * segDeg) * Mth.f_14165_;
            float px = wx + Mth.m_14089_(a) * (wr - 0.015f * wk);
            float py = wy + Mth.m_14031_(a) * (wr - 0.015f * wk);
            Draw3D.box(pose, c, light, overlay, COLOR_GOLD,
                    px - 0.009f * wk, py - 0.009f * wk, wz - 0.03f,
                    px + 0.009f * wk, py + 0.009f * wk, wz);
        }
        Draw3D.disc(pose, c, light, overlay, COLOR_GOLD, wx, wy, wz - 0.01f, 0.13f * wk, 16);

        // Pointer: deflected as each segment boundary passes under it while spinning.
        float tick = 0f;
        if (progress >= 0f) {
            // pos counts the segments passed, and phase is the fraction into the current one: the
            // pointer rises to 22 degrees over the first 35 percent, falls back over the next 25
            // and rests for the last 40; e.g. phase 0.5 gives 0.4 × 22 = 8.8.
            float pos = -angle / segDeg;
            float phase = pos - Mth.m_14143_(pos);
            tick = (phase < 0.35f ? phase / 0.35f : Math.max(0f, 1f - (phase - 0.35f) / 0.25f)) * 22f;
        }
        // px holds the pointer's height, just above the bulb ring.
        float px = wy + wr + 0.08f * wk;
        pose.m_85836_();
        pose.m_252880_(wx, px, wz - 0.03f);
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(tick));
        float len = 0.18f * wk;
        // A triangle drawn as a quad with a repeated vertex, pointing down toward the face and
        // pivoting about its top.
        Draw3D.quad(pose, c, light, overlay, COLOR_GOLD,
                0, -len, 0, -0.06f * wk, 0, 0, 0, 0, 0, 0.06f * wk, 0, 0);
        pose.m_85849_();
        Draw3D.box(pose, c, light, overlay, COLOR_WOOD_DARK, wx - 0.05f * wk, px - 0.01f * wk, wz - 0.06f,
                wx + 0.05f * wk, px + 0.05f * wk, wz + 0.01f);
    }

    private void renderWheelLabels(PoseStack pose, MultiBufferSource buffers, int outcome,
                                   float progress, float gameTime) {
        // Uses the same angle as the face, so the marks turn with the segments.
        float angle = wheelAngle(outcome, progress, gameTime);
        WheelFaceMarks.draw(pose, buffers, wx, wy, wz, wr, angle);
    }

    // --- Horse Race -------------------------------------------------------

    private void renderRace(PoseStack pose, VertexConsumer c, int light, int overlay,
                            int outcome, float progress, float gameTime) {
        // Six lanes of equal width on the slope, alternating two felt greens.
        float laneH = 1f / 6f;
        for (int l = 0; l < 6; l++) {
            float y0 = l * laneH;
            float y1 = (l + 1) * laneH;
            int felt = l % 2 == 0 ? COLOR_FELT : COLOR_FELT_LIGHT;
            Draw3D.quad(pose, c, light, overlay, felt,
                    TRACK_X0, trackY(y0), trackZ(y0), TRACK_X1, trackY(y0), trackZ(y0),
                    TRACK_X1, trackY(y1), trackZ(y1), TRACK_X0, trackY(y1), trackZ(y1));
        }
    }

    /**
     * Per-table racers, keyed weakly so an entry can drop once its block entity is gone. Each
     * value is {Horse[6], ArmorStand[6], long[1] last animated tick}; the map is static and shared
     * by every renderer.
     */
    private static final java.util.Map<BetGameBlockEntity, Object[]> RACERS =
            new java.util.WeakHashMap<>();
    /**
     * One coat per lane index.
     */
    private static final Variant[] RACE_COATS = {Variant.CHESTNUT, Variant.BLACK, Variant.WHITE,
            Variant.BROWN, Variant.GRAY, Variant.DARK_BROWN};

    /**
     * Builds the six horses and jockeys once per block entity; entity creation may yield null, so
     * every slot is null-checked here and in renderRacers.
     */
    private static Object[] racers(BetGameBlockEntity be, Level level) {
        return RACERS.computeIfAbsent(be, b -> {
            Horse[] rides = new Horse[6];
            ArmorStand[] jockeys = new ArmorStand[6];
            for (int i = 0; i < 6; i++) {
                rides[i] = EntityType.f_20457_.m_20615_(level);
                if (rides[i] != null) {
                    rides[i].m_28464_(RACE_COATS[i]);
                    rides[i].m_5853_(null);
                }
                jockeys[i] = EntityType.f_20529_.m_20615_(level);
                if (jockeys[i] != null) {
                    // The stand is saved to a tag, its flags and limb pose are overwritten, and
                    // the tag is loaded back.
                    net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
                    jockeys[i].m_20240_(tag);
                    tag.m_128379_("Small", true);
                    tag.m_128379_("NoBasePlate", true);
                    tag.m_128379_("ShowArms", true);
                    net.minecraft.nbt.CompoundTag pose = new net.minecraft.nbt.CompoundTag();
                    pose.m_128365_("Body", angles(25));
                    pose.m_128365_("Head", angles(-20));
                    pose.m_128365_("LeftLeg", angles(-80));
                    pose.m_128365_("RightLeg", angles(-80));
                    pose.m_128365_("LeftArm", angles(-75));
                    pose.m_128365_("RightArm", angles(-75));
                    tag.m_128365_("Pose", pose);
                    jockeys[i].m_20258_(tag);
                    // Head and chest items are dyed in the lane's colour and legs in the line
                    // colour.
                    jockeys[i].m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD,
                            dyed(net.minecraft.world.item.Items.f_42407_, HORSE_COLORS[i]));
                    jockeys[i].m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST,
                            dyed(net.minecraft.world.item.Items.f_42408_, HORSE_COLORS[i]));
                    jockeys[i].m_8061_(net.minecraft.world.entity.EquipmentSlot.LEGS,
                            dyed(net.minecraft.world.item.Items.f_42462_, COLOR_LINE));
                }
            }
            return new Object[]{rides, jockeys, new long[]{0}};
        });
    }

    /**
     * Rotation list of pitch, 0 and 0 for one armor stand part.
     */
    private static net.minecraft.nbt.ListTag angles(float pitchDeg) {
        net.minecraft.nbt.ListTag l = new net.minecraft.nbt.ListTag();
        l.add(net.minecraft.nbt.FloatTag.m_128566_(pitchDeg));
        l.add(net.minecraft.nbt.FloatTag.m_128566_(0f));
        l.add(net.minecraft.nbt.FloatTag.m_128566_(0f));
        return l;
    }

    private static net.minecraft.world.item.ItemStack dyed(net.minecraft.world.item.Item item, int rgb) {
        net.minecraft.world.item.ItemStack s = new net.minecraft.world.item.ItemStack(item);
        // Writes rgb under display.color on the stack's tag.
        s.m_41698_("display").m_128405_("color", rgb);
        return s;
    }

    /** Slope of the track surface, in degrees. */
    private static final float TRACK_TILT = (float) Math.toDegrees(Math.atan2(
            TRACK_Y1 - TRACK_Y0, TRACK_Z1 - TRACK_Z0));
    /**
     * Scales horse models down to lane size; depth is squashed further below.
     */
    private static final float RACE_HORSE_SCALE = 0.105f;

    /** Horses with jockeys, each placed along its lane by race progress; they gallop while the race runs. */
    private void renderRacers(PoseStack pose, MultiBufferSource buffers, int light,
                              BetGameBlockEntity be, int outcome, float progress, float gameTime) {
        Level level = be.m_58904_();
        if (level == null) return;
        Object[] racers = racers(be, level);
        Horse[] rides = (Horse[]) racers[0];
        ArmorStand[] jockeys = (ArmorStand[]) racers[1];
        long[] lastTick = (long[]) racers[2];
        float laneH = 1f / 6f;
        // Outside a round t is 1, so horses stand at their final positions.
        float t = progress >= 0f ? progress : 1f;
        // Galloping stops just before the finish, at progress 0.97.
        boolean running = progress >= 0f && progress < 0.97f;
        long tick = level.m_46467_();
        // Several frames render per game tick, so the leg animation and tick counter advance only
        // on the first frame of each new tick.
        boolean newTick = lastTick[0] != tick;
        lastTick[0] = tick;
        // The fraction of the current tick, passed on as the frame's partial tick.
        float frame = gameTime - (float) Math.floor(gameTime);
        for (int i = 0; i < 6; i++) {
            Horse ride = rides[i];
            if (ride == null) continue;
            if (newTick) {
                ride.f_267362_.m_267566_(running ? 1.30f + i * 0.05f : 0f, 0.4f);
                ride.f_19797_++;
            }
            // With no outcome every horse waits at pos 0, which lands at x ≈ 0.28; pos 1 reaches
            // about 0.85.
            float pos = outcome < 0 ? 0f : HorseRace.position(outcome, i, t);
            // Each horse sits a tenth of a lane above its lane's lower edge.
            float centerY = (i + 0.1f) * laneH;
            float hx = Mth.m_14179_(0.24f + pos * 0.68f, TRACK_X0, TRACK_X1);
            for (net.minecraft.world.entity.LivingEntity mount : new net.minecraft.world.entity.LivingEntity[]{ride, jockeys[i]}) {
                if (mount == null) continue;
                // Current and previous yaw fields are all pinned each frame, so interpolation
                // never swings the models.
                mount.m_146922_(-90f);
                mount.f_19859_ = -90f;
                mount.f_20883_ = -90f;
                mount.f_20884_ = -90f;
                mount.f_20885_ = -90f;
                mount.f_20886_ = -90f;
            }
            pose.m_85836_();
            pose.m_252880_(hx, trackY(centerY) + 0.004f, trackZ(centerY) - 0.004f);
            // Tilts the model by 90 degrees minus the track slope so it stands on the sloped
            // lanes.
            pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(90f - TRACK_TILT));
            pose.m_252880_(0, 0, -0.035f);
            pose.m_85841_(RACE_HORSE_SCALE, RACE_HORSE_SCALE, RACE_HORSE_SCALE * 0.55f);
            TableDealers.draw(ride, 0, 0, 0, -90f, frame, pose, buffers, light);
            if (jockeys[i] != null) {
                // Jockeys bob up to 0.08 on a sine while running, with a per-lane phase.
                float bob = running ? Math.abs(Mth.m_14031_((gameTime + i * 3f) * 0.6f)) * 0.08f : 0f;
                TableDealers.draw(jockeys[i], -0.05, 0.95 + bob, 0, -90f, frame, pose, buffers, light);
            }
            pose.m_85849_();
        }
    }

    // --- 3D card table (BETGAME fallback) --------------------------------

    private void renderBaccarat(PoseStack pose, VertexConsumer c, List<CardRender.Label> labels,
                                int light, int overlay, int outcome, float progress, int totalTicks) {
        float shoeX = 0.84f, shoeZ = 0.80f;
        Draw3D.box(pose, c, light, overlay, COLOR_WOOD_DARK,
                shoeX - 0.07f, 0.8135f, shoeZ - 0.06f, shoeX + 0.07f, 0.8835f, shoeZ + 0.08f);
        Draw3D.box(pose, c, light, overlay, COLOR_GOLD,
                shoeX - 0.06f, 0.8335f, shoeZ - 0.062f, shoeX + 0.06f, 0.8735f, shoeZ - 0.06f);
        // The shoe always shows; cards appear only once an outcome exists.
        if (outcome < 0) return;
        Baccarat.Hand hand = Baccarat.deal(outcome);
        // Outside a round elapsed is large enough that every card is fully dealt.
        float elapsed = progress >= 0f ? progress * totalTicks : 10000f;
        int[][] order = hand.dealOrder();
        for (int idx = 0; idx < order.length; idx++) {
            // Each card starts 2 ticks after its timeline deal tick; a negative age means it is
            // not dealt yet.
            float dealAt = BaccaratTimeline.dealTick(idx) + 9 - 7f;
            float age = elapsed - dealAt;
            if (age < 0) continue;
            int side = order[idx][0], slot = order[idx][1];
            int code = side == 0 ? hand.player()[slot] : hand.banker()[slot];
            // Player cards run leftward from 0.72 and banker cards rightward from 0.28, 0.12
            // apart; third cards move toward the centre and forward 0.17 in z, and sit 0.003
            // higher.
            float x = side == 0 ? 0.72f - slot * 0.12f : 0.28f + slot * 0.12f;
            if (slot == 2) x = side == 0 ? 0.48f : 0.52f;
            CardRender.Pose cp = CardRender.pose(age, shoeX, 0.8935f, shoeZ, x,
                    BACCARAT_TOP + 0.002f + (slot == 2 ? 0.003f : 0f),
                    slot == 2 ? BACCARAT_CARDS_Z - 0.17f : BACCARAT_CARDS_Z, true, -1f);
            CardRender.draw(pose, c, labels, font, light, overlay, cp, code, true);
        }
    }

    private static final float BACCARAT_TOP = 0.8135f;
    private static final float BACCARAT_CARDS_Z = 0.42f;

    private void renderBaccaratPrint(PoseStack pose, MultiBufferSource buffers, int light) {
        printFlat(pose, buffers, light, "PLAYER", 0.66f, 0.56f, 0.0045f, 0xFF6FA8F0);
        printFlat(pose, buffers, light, "BANKER", 0.34f, 0.56f, 0.0045f, 0xFFF07A84);
    }

    /**
     * Lays text flat on the table top at height 0.815, centred on x by half its width.
     */
    private void printFlat(PoseStack pose, MultiBufferSource buffers, int light, String text,
                           float x, float z, float scale, int color) {
        pose.m_85836_();
        pose.m_252880_(x, 0.815f, z);
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(90f));
        // Negative X and Y scale after the 90-degree tilt make the text read the right way up on
        // the table.
        pose.m_85841_(-scale, -scale, scale);
        font.m_271703_(text, -font.m_92895_(text) / 2f, -4f, color, false,
                pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.m_85849_();
    }

    // --- shared -----------------------------------------------------------

    private static float trackY(float ty) { return Mth.m_14179_(ty, TRACK_Y0, TRACK_Y1); }
    private static float trackZ(float ty) { return Mth.m_14179_(ty, TRACK_Z0, TRACK_Z1); }

    /**
     * Delegates to the block entity's own box.
     */
    public AABB getRenderBoundingBox(BetGameBlockEntity be) {
        return be.getRenderBoundingBox();
    }

    @Override public boolean m_5932_(BetGameBlockEntity be) { return true; }

    @Override public int m_142163_() { return 96; }
}
