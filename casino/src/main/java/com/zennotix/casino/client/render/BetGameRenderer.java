package com.zennotix.casino.client.render;

import com.zennotix.casino.block.BaccaratTableBlock;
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
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Variant;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Draws the bet games (sic bo, fortune wheel, horse race, baccarat) on a table block, picked by the kind of its
 * {@link BetGameBlock}.
 */
public class BetGameRenderer implements BlockEntityRenderer<BetGameBlockEntity> {

    public static final int[] WHEEL_COLORS = FortuneWheel.COLORS;
    public static final int[] HORSE_COLORS = HorseRace.COLORS;

    private static final int COLOR_DIE = 0xF4F1E6;
    private static final int COLOR_PIP = 0x1A1A1A;
    private static final int COLOR_WOOD_DARK = 0x3A2617;
    private static final int COLOR_GOLD = 0xD8B54A;
    private static final int COLOR_FELT = 0x0C4E2E;
    private static final int COLOR_FELT_LIGHT = 0x14683F;
    private static final int COLOR_LINE = 0xF2F2F2;

    /** Dice: floor height, edge length, and the resting x/z of each die. */
    private static final float DICE_FLOOR = 0.8125f;
    private static final float DIE = 0.16f;
    private static final float[][] DICE_REST = {{0.32f, 0.52f}, {0.50f, 0.36f}, {0.68f, 0.56f}};

    /** Fortune wheel: hub x, hub y, face z, radius. Set per size by {@link #wheelSize}; the rest scale with it. */
    private static final float WHEEL_X = 0.5f;
    private static final float WHEEL_Y = 1.22f;
    private static final float WHEEL_Z = 0.30f;
    private static final float WHEEL_RADIUS = 0.74f;
    private float wx = WHEEL_X, wy = WHEEL_Y, wz = WHEEL_Z, wr = WHEEL_RADIUS, wk = 1f;

    /** Horse race track: x span, and the y/z of its near and far edges on the tilted plane. */
    private static final float TRACK_X0 = 0.08f;
    private static final float TRACK_X1 = 0.92f;
    private static final float TRACK_Y0 = 0.82f;
    private static final float TRACK_Y1 = 1.72f;
    private static final float TRACK_Z0 = 0.12f;
    private static final float TRACK_Z1 = 0.86f;

    /**
     * The wheel fields are set per render call for the block being drawn, so wheelSize must run
     * before any wheel drawing or halo that reads wx/wy/wz/wr/wk.
     */
    private void wheelSize(BetGameBlock.Size size) {
        switch (size) {
            case MINI -> setWheel(0.5f, 0.56f, 0.40f, 0.36f);
            case GRAND -> setWheel(0.5f, 1.55f, 0.36f, 1.38f);
            default -> setWheel(WHEEL_X, WHEEL_Y, WHEEL_Z, WHEEL_RADIUS);
        }
    }

    private void setWheel(float x, float y, float z, float radius) {
        wx = x;
        wy = y;
        wz = z;
        wr = radius;
        // wk scales every wheel size relative to the default radius 0.74. GRAND gives 1.38 / 0.74,
        // about 1.86, and MINI gives 0.36 / 0.74, about 0.49.
        wk = radius / WHEEL_RADIUS;
    }

    private static final ResourceLocation PRINT_SICBO = Draw3D.print("sicbo");
    private static final ResourceLocation PRINT_RACE = Draw3D.print("race");

    private final Font font;

    public BetGameRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(BetGameBlockEntity table, float partialTick, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        Level level = table.getLevel();
        BlockState state = table.getBlockState();
        // The dealer is drawn whatever game sits in the block.
        TableDealers.render(table, partialTick, pose, buffer, light);
        if (level == null || !(state.getBlock() instanceof BetGameBlock blockGame)) return;
        Direction facing = state.getValue(BetGameBlock.FACING);
        float yaw = yRotation(facing);

        float phase = table.progress(partialTick);
        // progress is negative between rounds. Rolling shows the pending outcome, and idle shows
        // the last one; either may be negative when there is none.
        boolean rolling = phase >= 0f;
        int outcome = rolling ? table.getPending() : table.getLast();
        float clock = level.getGameTime() + partialTick;

        pose.pushPose();
        pose.translate(0.5, 0.0, 0.5);
        // Turn the whole scene about the block center to the block's facing.
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.translate(-0.5, 0.0, -0.5);

        // Printed artwork under the pieces.
        if (blockGame.kind() == GameKind.SICBO) {
            // The dice live on the small block's 13/16 deck.
            Draw3D.flatDecal(pose, buffer, PRINT_SICBO, light, overlay,
                    0.094f, 0.094f, 0.906f, 0.906f, 0.8133f);
        } else if (blockGame.kind() == GameKind.RACE) {
            // Laid on the tilted track plane, just in front of the lanes.
            Draw3D.decal(pose, buffer, PRINT_RACE, light, overlay,
                    new float[]{0.92f, trackY(1) + 0.002f, trackZ(1) - 0.002f},
                    new float[]{0.08f, trackY(1) + 0.002f, trackZ(1) - 0.002f},
                    new float[]{0.08f, trackY(0) + 0.002f, trackZ(0) - 0.002f},
                    new float[]{0.92f, trackY(0) + 0.002f, trackZ(0) - 0.002f});
        }

        VertexConsumer solid = buffer.getBuffer(RenderType.entitySolid(Draw3D.WHITE));

        String label = "";
        int labelColor = 0xFFFFE27A;
        // Default caption height; games with a tall apparatus override it per game.
        float labelHeight = 2.10f;

        switch (blockGame.kind()) {
            case SICBO -> {
                renderDice(pose, solid, light, overlay, outcome, phase, clock);
                if (!rolling && outcome >= 0) {
                    label = SicBo.die(outcome, 0) + " + " + SicBo.die(outcome, 1) + " + " + SicBo.die(outcome, 2) + " = " + SicBo.total(outcome);
                }
                labelHeight = 2.0f;
            }
            case WHEEL -> {
                wheelSize(blockGame.size());
                renderWheel(pose, solid, light, overlay, outcome, phase, clock);
                renderWheelLabels(pose, buffer, outcome, phase, clock);
                if (!rolling && outcome >= 0) {
                    int spot = FortuneWheel.spotOf(outcome);
                    label = "x" + FortuneWheel.SPOT_PAYS[spot];
                    // The palette colors carry no alpha, so 0xFF000000 is ORed in to make the text
                    // opaque.
                    labelColor = 0xFF000000 | WHEEL_COLORS[spot];
                }
                // For the default wheel this is 1.22 + 0.74 + 0.25 + 0.20 = 2.41, clearing the
                // pointer above the rim.
                labelHeight = wy + wr + 0.25f * wk + 0.20f;
            }
            case RACE -> {
                renderRace(pose, solid, light, overlay, outcome, phase, clock);
                // Bulbs march faster while the horses run.
                float march = clock / (rolling ? 2f : 5f);
                for (int b = 0; b < 10; b++) {
                    float bx = 0.100f + b * 0.0889f;
                    for (float by : new float[]{1.955f, 1.815f}) {
                        // Bulbs light in every third position, and the lower row is shifted by
                        // one, so the two rows zig-zag. march moves every 2 ticks while racing and
                        // every 5 otherwise. The light loop below uses the same formula, so the
                        // halos stay on the lit bulbs.
                        boolean on = ((b + (int) march + (by > 1.90f ? 0 : 1)) % 3) == 0;
                        // Full-bright light for the bulbs, so they glow whatever the light around
                        // them.
                        Draw3D.box(pose, solid, 0xF000F0, overlay, on ? 0xFFF3A0 : 0x8E6418,
                                bx - 0.012f, by - 0.012f, 0.712f, bx + 0.012f, by + 0.012f, 0.730f);
                    }
                }
                renderRacers(pose, buffer, light, table, outcome, phase, clock);
                // Title between the two bulb rows.
                Draw3D.flatText(pose, buffer, font, "DERBY", 0.5f, 1.925f, 0.745f, 0.0135f, 0.72f,
                        rolling ? 0xFFFFE27A : 0xFFE2B84C);
                if (!rolling && outcome >= 0) {
                    int win = HorseRace.winner(outcome);
                    label = "#" + (win + 1);
                    labelColor = 0xFF000000 | HORSE_COLORS[win];
                }
                labelHeight = 2.0f;
            }
            case BACCARAT -> {
                // The big table draws its own scene; the small block keeps the box-and-cards scene.
                if (state.getBlock() instanceof BaccaratTableBlock) {
                    float afterglow = rolling ? -1f : table.sinceEnd(partialTick);
                    // On the big table, drawn is the round's tick count. After the end it keeps
                    // growing by the time since the end, so the after-round scene can go on
                    // moving.
                    float drawn = rolling ? phase * table.getTotalTicks() : table.getTotalTicks() + Math.max(0f, afterglow);
                    BaccaratTableRenderer.render(pose, buffer, font, light, overlay, outcome, drawn, afterglow, clock, yaw,
                            table::spotTotal, table::lastSpotTotal);
                } else {
                    List<CardRender.Label> labels = new ArrayList<>();
                    renderBaccarat(pose, solid, labels, light, overlay, outcome, phase, table.getTotalTicks());
                    CardRender.flushLabels(labels, font, buffer, light);
                    renderBaccaratPrint(pose, buffer, light);
                }
            }
            default -> { }
        }

        // Ambient light, by game, keyed to the round; a settled result glows for 60 ticks after the end.
        boolean bigTable = state.getBlock() instanceof BaccaratTableBlock;
        float afterglow = rolling ? -1f : table.sinceEnd(partialTick);
        // A result counts as settled for the first 60 ticks after the round ends; after that the
        // lights go back to idle.
        boolean settled = !rolling && outcome >= 0 && afterglow >= 0f && afterglow < 60f;
        switch (blockGame.kind()) {
            case SICBO -> {
                float wash = rolling ? Lights.breathe(clock, 5f, 0.6f)
                        : settled ? Lights.breathe(clock, 8f, 0.5f) : 0.35f;
                Lights.haloXZ(pose, buffer, 0.5f, 0.8165f, 0.5f, 0.42f, 0.42f,
                        settled ? 0xFFD25A : 0xFFF2D8, 0.50f * wash);
                Lights.haloXZ(pose, buffer, 0.5f, 0.012f, 0.5f, 0.80f, 0.80f,
                        settled ? 0xFFC83A : 0xFF3048, 0.30f * wash);
            }
            case WHEEL -> {
                // Bright while it turns, slowly breathing once it stops.
                float wash = rolling ? 0.55f + 0.45f * Math.min(1f, (1f - phase) * 2f)
                        : Lights.breathe(clock, 50f, 0.4f);
                Lights.haloXY(pose, buffer, wx, wy, wz + 0.02f, wr * 1.35f, 0xFFE6A0, 0.28f * wash);
                Lights.haloXY(pose, buffer, wx, wy, wz - 0.03f, wr * 0.25f, 0xFFF4C8, 0.60f * wash);
                // Glow over the lit rim bulbs: a chase while spinning, a slow cycle otherwise.
                for (int b = 0; b < 24; b++) {
                    boolean on = rolling
                            ? Math.floorMod(b - (int) (clock / 1.5f), 3) == 0
                            : Math.floorMod(b + (int) (clock / 6f), 4) == 0 || ((int) (clock / 8f)) % 6 == 0;
                    if (!on) continue;
                    float a = (b + 0.5f) / 24f * ((float) Math.PI * 2f);
                    Lights.haloXY(pose, buffer, wx + Mth.cos(a) * (wr + 0.068f * wk), wy + Mth.sin(a) * (wr + 0.068f * wk),
                            wz - 0.02f, 0.07f * wk, 0xFFE9A0, 0.70f);
                }
                if (settled) {
                    int prize = WHEEL_COLORS[FortuneWheel.spotOf(outcome)];
                    // burst falls from 1 at the end to 0 at 40 ticks; the halo keeps a floor of
                    // 0.20 alpha for the rest of the 60-tick settle.
                    float burst = Math.max(0f, 1f - afterglow / 40f);
                    Lights.haloXY(pose, buffer, wx, wy + wr * 0.90f, wz - 0.04f, wr * 0.70f, prize, 0.80f * burst + 0.20f);
                    Lights.haloXZ(pose, buffer, wx, 0.012f, wz - 0.40f, wr * 1.4f, 0.60f, prize, 0.45f * burst + 0.10f);
                    Lights.pillar(pose, buffer, wx, wy + wr, wz, 3.0f, 0.60f * wk, prize, afterglow, 50f);
                }
            }
            case RACE -> {
                // Halos over the lit bulbs, a glow on the title band, and a floor wash.
                float march = clock / (rolling ? 2f : 5f);
                for (int b = 0; b < 10; b++) {
                    float bx = 0.100f + b * 0.0889f;
                    for (float by : new float[]{1.955f, 1.815f}) {
                        if (((b + (int) march + (by > 1.90f ? 0 : 1)) % 3) != 0) continue;
                        Lights.haloXY(pose, buffer, bx, by, 0.705f, 0.060f, 0xFFF3A0, 0.60f);
                    }
                }
                Lights.haloXY(pose, buffer, 0.5f, 1.885f, 0.700f, 0.60f, 0xFFD25A, rolling ? 0.35f : 0.18f);
                Lights.haloXZ(pose, buffer, 0.5f, 0.012f, 0.20f, 0.90f, 0.60f, settled ? 0xFFC83A : 0x4AF08A,
                        settled ? 0.45f : 0.15f);
            }
            case BACCARAT -> {
                if (bigTable) {
                    Lights.table(pose, buffer, -1f, 0f, 2f, 2f, 0.75f, clock, settled);
                }
            }
            default -> { }
        }

        if (!label.isEmpty() && Draw3D.near(table.getBlockPos())) {
            // The caption scale bobs between 0.95 and 1.05 of its base size.
            float bob = 1.0f + Mth.sin(clock * 0.12f) * 0.05f;
            pose.pushPose();
            // The big table centers its caption at z 1, the other blocks at the block center.
            pose.translate(0.5, labelHeight, bigTable ? 1.0 : 0.5);
            Draw3D.billboard(pose, buffer, font, label, labelColor, 0.030f * bob, yaw);
            pose.popPose();
        }
        pose.popPose();
    }

    private static int yRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    // ---- Sic bo: three dice ----

    private void renderDice(PoseStack pose, VertexConsumer solid, int light, int overlay, int outcome, float phase, float clock) {
        boolean rolling = phase >= 0f;
        // The dice stop moving at 80% of the round. Phase 0.4 gives spill 0.5 and a spin of 0.25 *
        // 1440 = 360 degrees, and spill reaches 0 at phase 0.8, so the dice rest flat on their
        // faces for the last fifth.
        float spill = rolling ? Mth.clamp(1f - phase / 0.80f, 0f, 1f) : 0f;
        for (int i = 0; i < 3; i++) {
            // With no outcome the dice show 1, 2 and 3.
            int value = outcome >= 0 ? SicBo.die(outcome, i) : i + 1;
            float hop = Math.abs(Mth.sin(phase * 22f + i * 2.1f)) * 0.62f * spill;
            float tumbleX = Mth.sin(phase * 31f + i * 1.7f) * 0.10f * spill;
            float tumbleZ = Mth.cos(phase * 27f + i * 2.9f) * 0.10f * spill;
            float x = DICE_REST[i][0] + tumbleX;
            float z = DICE_REST[i][1] + tumbleZ;
            float y = DICE_FLOOR + DIE / 2f + hop;

            pose.pushPose();
            pose.translate(x, y, z);
            if (spill > 0f) {
                // Tumbling in flight; settles to axis-aligned faces by the end.
                float spin = spill * spill * 1440f;
                pose.mulPose(Axis.XP.rotationDegrees(spin * (1f + i * 0.3f)));
                pose.mulPose(Axis.ZP.rotationDegrees(spin * (0.7f + i * 0.2f)));
            }
            // A fixed yaw per die (12, 49 and 86 degrees) keeps the resting dice from lining up,
            // without changing which face is on top.
            pose.mulPose(Axis.YP.rotationDegrees(i * 37f + 12f));
            renderDie(pose, solid, light, overlay, value);
            pose.popPose();
        }
    }

    /** A die centered at the origin: a solid body with pip quads on each face. */
    private void renderDie(PoseStack pose, VertexConsumer solid, int light, int overlay, int top) {
        Draw3D.cube(pose, solid, light, overlay, COLOR_DIE, DIE);
        // 0.0015 above the half edge keeps the pips just off the die face.
        float h = DIE / 2f + 0.0015f; // Pips sit just off the die surface so they do not z-fight.
        // Opposite faces sum to 7 (face -> 7 - face).
        int[] side = new int[4];
        int s = 0;
        // side collects the four faces that are neither top nor bottom, in ascending order. Top 3
        // gives {1, 2, 5, 6}. The first two are never a pair that sums to 7, so side[0], side[1]
        // and their opposites fill the four walls.
        for (int f = 1; f <= 6 && s < 4; f++) {
            if (f != top && f != 7 - top) side[s++] = f;
        }
        pips(pose, solid, light, overlay, top, 0, h, 0, 1, 0, 0, 0, 0, 1);
        pips(pose, solid, light, overlay, 7 - top, 0, -h, 0, 1, 0, 0, 0, 0, 1);
        pips(pose, solid, light, overlay, side[0], 0, 0, -h, 1, 0, 0, 0, 1, 0);
        pips(pose, solid, light, overlay, 7 - side[0], 0, 0, h, 1, 0, 0, 0, 1, 0);
        pips(pose, solid, light, overlay, side[1], -h, 0, 0, 0, 0, 1, 0, 1, 0);
        pips(pose, solid, light, overlay, 7 - side[1], h, 0, 0, 0, 0, 1, 0, 1, 0);
    }

    /**
     * The classic pip layout for one face: a 3x3 row/col grid around the face center (cx, cy, cz), laid out along the
     * face basis (u, v).
     */
    private static void pips(PoseStack pose, VertexConsumer consumer, int light, int overlay, int value,
                             float cx, float cy, float cz, float ux, float uy, float uz, float vx, float vy, float vz) {
        float step = DIE * 0.27f;
        float half = DIE * 0.085f;
        for (int row = -1; row <= 1; row++) {
            for (int col = -1; col <= 1; col++) {
                if (!hasPip(value, col, row)) continue;
                float px = cx + (ux * col + vx * row) * step;
                float py = cy + (uy * col + vy * row) * step;
                float pz = cz + (uz * col + vz * row) * step;
                Draw3D.quad(pose, consumer, light, overlay, COLOR_PIP,
                        px - (ux + vx) * half, py - (uy + vy) * half, pz - (uz + vz) * half,
                        px + (ux - vx) * half, py + (uy - vy) * half, pz + (uz - vz) * half,
                        px + (ux + vx) * half, py + (uy + vy) * half, pz + (uz + vz) * half,
                        px - (ux - vx) * half, py - (uy - vy) * half, pz - (uz - vz) * half);
            }
        }
    }

    /**
     * The grid is col and row in -1..1. For 6, "side" means the middle row's left and right pips,
     * which with both diagonals gives two columns of three. Values outside 1..6 draw no pips.
     */
    public static boolean hasPip(int value, int col, int row) {
        boolean center = col == 0 && row == 0;
        boolean diag = (col == -1 && row == -1) || (col == 1 && row == 1);
        boolean anti = (col == 1 && row == -1) || (col == -1 && row == 1);
        boolean side = row == 0 && col != 0;
        return switch (value) {
            case 1 -> center;
            case 2 -> diag;
            case 3 -> center || diag;
            case 4 -> diag || anti;
            case 5 -> center || diag || anti;
            case 6 -> diag || anti || side;
            default -> false;
        };
    }

    // ---- Fortune wheel: twenty spots around a gilt hub ----

    /** The wheel's angle: idles slowly with no outcome, otherwise decelerates and lands on the outcome's spot center. */
    public static float wheelAngle(int outcome, float phase, float clock) {
        // span is 360 / 20 spots = 18 degrees per spot.
        float span = 18f;
        if (outcome < 0) {
            return clock * 0.4f;
        }
        // Settle onto the spot center so the pointer names the prize.
        float target = -(outcome + 0.5f) * span;
        if (phase < 0f) {
            return target;
        }
        // Six extra turns that bleed off cubically toward the stop.
        float eased = (float) Math.pow(1f - phase, 3.0);
        return target - eased * 360f * 6f;
    }

    /** Current angular velocity in degrees per tick - drives motion blur while the disc is spinning hard. */
    private static float wheelSpeed(int outcome, float phase) {
        if (outcome < 0 || phase < 0f) return 0f;
        // This is the derivative of the cubic ease: d/dphase of (1 - p)^3 * 2160 is 3(1 - p)^2 *
        // 2160 degrees per round, divided by the round's ticks to give degrees per tick.
        // Math.max(1, ...) keeps a zero round length from dividing by zero.
        float stops = Math.max(1, GameKind.WHEEL.roundTicks());
        return 3f * (1f - phase) * (1f - phase) * 360f * 6f / stops;
    }

    /** Blur color: the neighboring spot mixed into the band, darker for later ghosts. */
    private static int blur(int base, int other, float t) {
        // k runs from 0.35 for the first ghost to 0.65 for t = 0.75, and the fade runs from 1 down
        // to 0.8125. The result has no alpha byte, which the solid buffer does not need.
        float k = 0.35f + t * 0.40f;
        int r = (int) Mth.lerp(k, (base >> 16) & 0xFF, (other >> 16) & 0xFF);
        int g = (int) Mth.lerp(k, (base >> 8) & 0xFF, (other >> 8) & 0xFF);
        int b = (int) Mth.lerp(k, base & 0xFF, other & 0xFF);
        float fade = 1f - t * 0.25f; // Ghosts thin as they trail.
        return (int) (r * fade) << 16 | (int) (g * fade) << 8 | (int) (b * fade);
    }

    private void renderWheel(PoseStack pose, VertexConsumer solid, int light, int overlay, int outcome, float phase, float clock) {
        float span = 18f;
        float angle = wheelAngle(outcome, phase, clock);

        // Gilt frame plate behind the disc.
        Draw3D.disc(pose, solid, light, overlay, COLOR_GOLD, wx, wy, wz + 0.03f, wr + 0.095f * wk, 40);
        // Chase lights around the frame, traveling while rolling, slowly cycling otherwise.
        int bulbs = 24;
        for (int b = 0; b < bulbs; b++) {
            float ba = (b + 0.5f) / bulbs * Mth.TWO_PI;
            float rx = wx + Mth.cos(ba) * (wr + 0.068f * wk);
            float ry = wy + Mth.sin(ba) * (wr + 0.068f * wk);
            boolean bright;
            if (phase >= 0f) {
                bright = Math.floorMod(b - (int) (clock / 1.5f), 3) == 0;
            } else {
                bright = Math.floorMod(b + (int) (clock / 6f), 4) == 0 || ((int) (clock / 8f)) % 6 == 0;
            }
            Draw3D.box(pose, solid, bright ? 0xF000F0 : light, overlay, bright ? 0xFFE9A0 : 0x6E5C28,
                    rx - 0.016f * wk, ry - 0.016f * wk, wz - 0.015f, rx + 0.016f * wk, ry + 0.016f * wk, wz + 0.030f);
        }
        // Walnut backing ring and main disc.
        Draw3D.disc(pose, solid, light, overlay, COLOR_WOOD_DARK, wx, wy, wz + 0.02f, wr + 0.04f * wk, 36);
        Draw3D.disc(pose, solid, light, overlay, COLOR_WOOD_DARK, wx, wy, wz + 0.005f, wr, 36);
        float speedBlur = wheelSpeed(outcome, phase);
        // Above 8 degrees per tick the bands are drawn as blur ghosts. renderWheelLabels uses the
        // same threshold, so the numbers vanish exactly when the blur starts.
        if (speedBlur > 8f) {
            // Motion blur: each band is drawn as trailing ghosts tinted toward the neighboring spot.
            int ghosts = 4;
            for (int s = 0; s < 20; s++) {
                int spot = FortuneWheel.spotOf(s);
                for (int ghost = 0; ghost < ghosts; ghost++) {
                    // The ghost spread is capped at 40 degrees, so each of the 4 ghosts trails at
                    // most 10 degrees behind the one before it, however fast the wheel turns.
                    float off = ghost * Math.min(speedBlur, 40f) / ghosts;
                    float a0 = 90f + angle + off + s * span;
                    float a1 = a0 + span;
                    int glow = blur(WHEEL_COLORS[spot], WHEEL_COLORS[FortuneWheel.spotOf((s + 1) % 20)], (float) ghost / ghosts);
                    float hub = 0.160f + ghost * 0.002f;
                    // Each later ghost is pushed back 0.0015 in z and grows its hub by 0.002, so
                    // the overlapping ghosts do not z-fight.
                    Draw3D.sector(pose, solid, light, overlay, glow, wx, wy, wz - ghost * 0.0015f,
                            hub * wk, wr - 0.020f, a0, a1);
                }
            }
        } else
        for (int s = 0; s < 20; s++) {
            int spot = FortuneWheel.spotOf(s);
            // Pulling each band in by 0.5 degrees at each end leaves a 1-degree gap at the
            // boundary, where the gilt nubs sit.
            float a0 = 90f + angle + s * span + 0.5f; // skip the divider
            float a1 = 90f + angle + (s + 1) * span - 0.5f;
            Draw3D.sector(pose, solid, light, overlay, WHEEL_COLORS[spot], wx, wy, wz,
                    0.160f * wk, wr - 0.020f, a0, a1);
        }
        // Gilt divider nubs on the rim, in front of the bands.
        for (int s = 0; s < 20; s++) {
            float a = (90f + angle + s * span) * Mth.DEG_TO_RAD;
            float px = wx + Mth.cos(a) * (wr - 0.015f * wk);
            float py = wy + Mth.sin(a) * (wr - 0.015f * wk);
            Draw3D.box(pose, solid, light, overlay, COLOR_GOLD, px - 0.009f * wk, py - 0.009f * wk, wz - 0.030f,
                    px + 0.009f * wk, py + 0.009f * wk, wz);
        }
        // Gilt hub cap.
        Draw3D.disc(pose, solid, light, overlay, COLOR_GOLD, wx, wy, wz - 0.010f, 0.130f * wk, 16);

        // Pointer at the top, hinged at its base: it flicks past each spot boundary while spinning and rests once
        // the wheel stops.
        float kick = 0f;
        if (phase >= 0f) {
            // angle decreases as the wheel turns, so -angle / span counts the spot boundaries
            // passed. The kick rises to 22 degrees over the first 35% of each spot, falls back
            // over the next 25%, and rests for the remaining 40%.
            float turned = -angle / span; // Boundaries crossed so far.
            float frac = turned - Mth.floor(turned);
            kick = (frac < 0.35f ? frac / 0.35f : Math.max(0f, 1f - (frac - 0.35f) / 0.25f)) * 22f;
        }
        float ptrY = wy + wr + 0.08f * wk;
        pose.pushPose();
        pose.translate(wx, ptrY, wz - 0.03f);
        pose.mulPose(Axis.ZP.rotationDegrees(kick));
        float pin = 0.18f * wk;
        Draw3D.quad(pose, solid, light, overlay, COLOR_GOLD,
                0f, -pin, 0f, -0.06f * wk, 0f, 0f, 0f, 0f, 0f, 0.06f * wk, 0f, 0f);
        pose.popPose();
        Draw3D.box(pose, solid, light, overlay, COLOR_WOOD_DARK,
                wx - 0.05f * wk, ptrY - 0.01f * wk, wz - 0.06f, wx + 0.05f * wk, ptrY + 0.05f * wk, wz + 0.01f);
    }

    private void renderWheelLabels(PoseStack pose, MultiBufferSource buffer, int outcome, float phase, float clock) {
        float span = 18f;
        float angle = wheelAngle(outcome, phase, clock);
        // Above this the bands are drawn as blur ghosts; the numbers would only smear.
        if (wheelSpeed(outcome, phase) > 8f) return;
        for (int s = 0; s < 20; s++) {
            int spot = FortuneWheel.spotOf(s);
            float center = 90f + angle + (s + 0.5f) * span;
            float a = center * Mth.DEG_TO_RAD;
            float r = wr * 0.66f;
            pose.pushPose();
            pose.translate(wx + Mth.cos(a) * r, wy + Mth.sin(a) * r, wz - 0.004f);
            // Each label turns with its spot.
            pose.mulPose(Axis.ZP.rotationDegrees(center));
            int bg = WHEEL_COLORS[spot];
            // Light bands get dark text so it reads.
            int color = (bg == 0xF2F2F2 || bg == 0xE9C349) ? 0xFF2A1A10 : 0xFFFFFFFF;
            Draw3D.flatText(pose, buffer, font, "x" + FortuneWheel.SPOT_PAYS[spot], 0f, 0.022f, 0f,
                    0.0085f * wk, 0.26f * wk, color);
            pose.popPose();
        }
    }

    // ---- Horse race: six lanes ----

    private void renderRace(PoseStack pose, VertexConsumer solid, int light, int overlay, int outcome, float phase, float clock) {
        int lanes = 6;
        float laneH = 1f / 6;
        // Six alternating felt bands on the tilted track plane.
        for (int w = 0; w < lanes; w++) {
            float v0 = w * laneH;
            float v1 = (w + 1) * laneH;
            Draw3D.quad(pose, solid, light, overlay, w % 2 == 0 ? COLOR_FELT : COLOR_FELT_LIGHT,
                    TRACK_X0, trackY(v0), trackZ(v0),
                    TRACK_X1, trackY(v0), trackZ(v0),
                    TRACK_X1, trackY(v1), trackZ(v1),
                    TRACK_X0, trackY(v1), trackZ(v1));
        }
    }

    // Client-only horses and jockeys, one set per block entity; weak keys let them go with it.
    private static final Map<BetGameBlockEntity, Object[]> RACERS = new WeakHashMap<>();
    private static final Variant[] RACE_COATS = {
            Variant.CHESTNUT, Variant.BLACK, Variant.WHITE, Variant.BROWN, Variant.GRAY, Variant.DARK_BROWN};
    /** Slope of the track plane, in degrees. */
    private static final float TRACK_TILT = (float) Math.toDegrees(Math.atan2(
            (double) (TRACK_Y1 - TRACK_Y0), (double) (TRACK_Z1 - TRACK_Z0)));
    /** Scale of the racing horses. */
    private static final float RACE_HORSE_SCALE = 0.105f;
    private static final float BACCARAT_TOP = 0.8135f;
    private static final float SHOE_X = 0.84f;
    private static final float SHOE_Z = 0.8f;
    private static final float BACCARAT_CARDS_Z = 0.42f;

    private static Object[] racers(BetGameBlockEntity table, Level level) {
        // One set of six horses and six stands per block entity, built on first draw and reused
        // after that. The third slot is a one-element array, so the last animated tick can be
        // changed inside the cached array.
        return RACERS.computeIfAbsent(table, key -> {
            Horse[] horses = new Horse[6];
            ArmorStand[] jockeys = new ArmorStand[6];
            for (int lane = 0; lane < 6; lane++) {
                // create can return null; each lane is checked, and a lane with no horse is
                // skipped when drawing.
                horses[lane] = EntityType.HORSE.create(level);
                if (horses[lane] != null) {
                    horses[lane].setVariant(RACE_COATS[lane]);
                    // Saddled without a sound.
                    horses[lane].equipSaddle(new ItemStack(Items.SADDLE), null);
                }
                jockeys[lane] = EntityType.ARMOR_STAND.create(level);
                if (jockeys[lane] != null) {
                    // A small, armed stand with no base plate, posed as a crouched rider through its saved data.
                    CompoundTag tag = new CompoundTag();
                    // Saving first and then loading the changed tag keeps the stand's other saved
                    // fields, so only the flags and pose set here change.
                    jockeys[lane].saveWithoutId(tag);
                    tag.putBoolean("Small", true);
                    tag.putBoolean("NoBasePlate", true);
                    tag.putBoolean("ShowArms", true);
                    CompoundTag pose = new CompoundTag();
                    pose.put("Body", angles(25f));
                    pose.put("Head", angles(-20f));
                    pose.put("LeftLeg", angles(-80f));
                    pose.put("RightLeg", angles(-80f));
                    pose.put("LeftArm", angles(-75f));
                    pose.put("RightArm", angles(-75f));
                    tag.put("Pose", pose);
                    jockeys[lane].load(tag);
                    // Silks: cap and tunic in the lane color over light breeches.
                    jockeys[lane].setItemSlot(EquipmentSlot.HEAD, dyed(Items.LEATHER_HELMET, HORSE_COLORS[lane]));
                    jockeys[lane].setItemSlot(EquipmentSlot.CHEST, dyed(Items.LEATHER_CHESTPLATE, HORSE_COLORS[lane]));
                    jockeys[lane].setItemSlot(EquipmentSlot.LEGS, dyed(Items.LEATHER_LEGGINGS, 0xF2F2F2));
                }
            }
            return new Object[]{horses, jockeys, new long[]{0L}};
        });
    }

    private static ListTag angles(float x) {
        ListTag list = new ListTag();
        list.add(FloatTag.valueOf(x));
        list.add(FloatTag.valueOf(0f));
        list.add(FloatTag.valueOf(0f));
        return list;
    }

    private static ItemStack dyed(Item item, int color) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(color, false));
        return stack;
    }

    /** The racers: real horse and armor-stand models, turned to run along the track. */
    private void renderRacers(PoseStack pose, MultiBufferSource buffer, int light,
                              BetGameBlockEntity table, int outcome, float phase, float clock) {
        Level level = table.getLevel();
        if (level == null) return;
        Object[] made = racers(table, level);
        Horse[] horses = (Horse[]) made[0];
        ArmorStand[] jockeys = (ArmorStand[]) made[1];
        long[] lastTick = (long[]) made[2];

        int lanes = 6;
        float laneH = 1f / 6;
        // Legs move only while the race plays; past the end the field holds its final places.
        float frozen = phase >= 0f ? phase : 1f;
        // Legs move only below 0.97 of the round, so the field stands still for the last stretch
        // before the end instead of galloping in place while parked at its final places.
        boolean running = phase >= 0f && phase < 0.97f;
        long time = level.getGameTime();
        // Several draws can fall in the same game tick; stepping the walk animation and tickCount
        // only when the tick changes keeps the gait speed tied to game time, not frame rate.
        boolean advance = lastTick[0] != time; // Animate once per game tick even if drawn several times.
        lastTick[0] = time;
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        float partial = clock - (float) Math.floor(clock);

        for (int lane = 0; lane < lanes; lane++) {
            Horse horse = horses[lane];
            if (horse == null) continue;
            if (advance) {
                horse.walkAnimation.update(running ? 1.3f + lane * 0.05f : 0f, 0.4f);
                horse.tickCount++; // Advance the idle animation phases.
            }
            // Past the end, frozen is 1, so HorseRace.position is asked for the final places. With
            // no outcome every horse waits at the start.
            float t = outcome < 0 ? 0f : HorseRace.position(outcome, lane, frozen);
            float v = (lane + 0.1f) * laneH; // Near the lower edge of its own lane.
            // The position t in 0..1 maps to 7%..90% of the track span. t 0 gives x 0.08 + 0.07 *
            // 0.84 = 0.139, and t 1 gives 0.08 + 0.90 * 0.84 = 0.836, so no horse is drawn past
            // either end.
            float s = Mth.lerp(0.07f + t * 0.83f, TRACK_X0, TRACK_X1);
            for (LivingEntity actor : new LivingEntity[]{horse, jockeys[lane]}) {
                if (actor == null) continue;
                // Both the current and previous yaws are set, so interpolating with partialTick
                // cannot swing the model between two headings.
                actor.setYRot(-90f);
                actor.yRotO = -90f;
                actor.yBodyRot = -90f;
                actor.yBodyRotO = -90f;
                actor.yHeadRot = -90f;
                actor.yHeadRotO = -90f;
            }
            pose.pushPose();
            // Stand the horse up off the tilted track plane.
            pose.translate(s, trackY(v) + 0.004f, trackZ(v) - 0.004f);
            // Turning by 90 minus the tilt makes the model's feet lie on the tilted plane; the
            // translate before it puts the origin on the lane.
            pose.mulPose(Axis.XP.rotationDegrees(90f - TRACK_TILT));
            pose.translate(0f, 0f, -0.035f); // Lift the animal a hair's width off the track.
            // Flattened front to back so the horses hug the track.
            pose.scale(RACE_HORSE_SCALE, RACE_HORSE_SCALE, RACE_HORSE_SCALE * 0.55f);
            dispatcher.render(horse, 0.0, 0.0, 0.0, -90f, partial, pose, buffer, light);
            if (jockeys[lane] != null) {
                // Ride up over the shoulders, with a small bounce while the horse gallops.
                float bob = running ? Math.abs(Mth.sin((clock + lane * 3f) * 0.6f)) * 0.08f : 0f;
                // The jockey is drawn in the horse's already scaled space, so its offset of 0.95
                // up is in horse-model units, not blocks.
                dispatcher.render(jockeys[lane], -0.05, 0.95 + bob, 0.0, -90f, partial, pose, buffer, light);
            }
            pose.popPose();
        }
    }

    // ---- Baccarat on the small block: the shoe and the dealt cards ----

    private void renderBaccarat(PoseStack pose, VertexConsumer solid, List<CardRender.Label> labels, int light, int overlay, int outcome, float phase, int totalTicks) {
        // The shoe and its gilt lip.
        Draw3D.box(pose, solid, light, overlay, 0x3A2617, 0.770f, BACCARAT_TOP, 0.740f, 0.90999997f, 0.8835f, 0.880f);
        Draw3D.box(pose, solid, light, overlay, 0xD8B54A, 0.780f, 0.83349997f, 0.73800004f, 0.900f, 0.8735f, 0.740f);
        if (outcome < 0) return;
        Baccarat.Hand hand = Baccarat.deal(outcome);
        // Once the round is over every card is shown.
        float now = phase >= 0f ? phase * totalTicks : 10000f;
        int[][] order = hand.dealOrder();
        for (int k = 0; k < order.length; k++) {
            // Each card leaves the shoe two ticks after its deal tick.
            float at = BaccaratTimeline.dealTick(k) + 9 - 7f;
            float age = now - at;
            if (age < 0f) continue;
            int side = order[k][0];
            int index = order[k][1];
            int card = side == 0 ? hand.player()[index] : hand.banker()[index];
            float x = side == 0 ? 0.72f - index * 0.12f : 0.28f + index * 0.12f;
            // Third cards leave the side-by-side row and sit near the middle at z 0.25, raised
            // 0.003 so they do not z-fight with the felt.
            if (index == 2) {
                // Third cards sit near the middle, closer to the bettor.
                x = side == 0 ? 0.48f : 0.52f;
            }
            CardRender.Pose poseFor = CardRender.pose(age, SHOE_X, 0.8935f, SHOE_Z, x,
                    0.81549996f + (index == 2 ? 0.003f : 0f), index == 2 ? 0.24999999f : BACCARAT_CARDS_Z, true, -1f);
            CardRender.draw(pose, solid, labels, font, light, overlay, poseFor, card, true);
        }
    }

    private void renderBaccaratPrint(PoseStack pose, MultiBufferSource buffer, int light) {
        // Box names and the tie payout painted on the felt.
        printFlat(pose, buffer, light, "PLAYER", 0.66f, 0.56f, 0.0045f, 0xFF6FA8F0);
        printFlat(pose, buffer, light, "BANKER", 0.34f, 0.56f, 0.0045f, 0xFFF07A84);
        printFlat(pose, buffer, light, "TIE PAYS 8 TO 1", 0.50f, 0.16f, 0.0030f, 0xFFD8B54A);
    }

    /** One caption lying flat on the felt, upright for the bettor. */
    private void printFlat(PoseStack pose, MultiBufferSource buffer, int light,
                           String text, float x, float z, float scale, int color) {
        pose.pushPose();
        pose.translate(x, 0.815f, z);
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        // Negative x and y scale mirror font space, whose y points down, so the text reads upright
        // to a bettor facing the block. The -4 offset moves the text up by about half its line
        // height.
        pose.scale(-scale, -scale, scale);
        font.drawInBatch(text, -font.width(text) / 2f, -4f, color, false, pose.last().pose(),
                buffer, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.popPose();
    }

    private static float trackY(float v) {
        return Mth.lerp(v, TRACK_Y0, TRACK_Y1);
    }

    private static float trackZ(float v) {
        return Mth.lerp(v, TRACK_Z0, TRACK_Z1);
    }

    public AABB getRenderBoundingBox(BetGameBlockEntity blockEntity) {
        return blockEntity.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(BetGameBlockEntity blockEntity) {
        return true;
    }

    /**
     * The renderer draws up to 96 blocks away.
     */
    public int getViewDistance() {
        return 96;
    }
}
