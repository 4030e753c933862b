/*
 * Draws the two-block slot machine from the lower block's entity. It reads the entity's client
 * timers once per frame: spin elapsed, ticks since a win and ticks since the lever pull. It then
 * turns the pose to the block's facing and hands those values to helpers for the drums, lever,
 * buttons, bulbs, coins, text and Lights effects. reelAngle, renderDrum and renderSymbol share the
 * STRIPS order and the point() arc, so the face reelAngle parks at the front is the face that
 * renderDrum draws there. Each pose push is paired with a pop, and the outer push spans the whole
 * draw.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.game.SlotReels;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Renders the slot machine: spinning reel drums, lever, deck buttons, LCD text,
 * marquee bulbs and win effects.
 */
public class SlotMachineRenderer implements BlockEntityRenderer<SlotMachineBlockEntity> {
    /**
     * The reel window runs from y 1.0 to 1.40625, in the upper block. The sweep and win beams are
     * placed inside this span.
     */
    private static final float WINDOW_Y0 = 1.0f;
    private static final float WINDOW_Y1 = 1.40625f;
    /**
     * Works out to 1.203125. This is the payline height and the axis every drum turns about.
     */
    private static final float CENTER_Y = (WINDOW_Y0 + WINDOW_Y1) / 2.0f;
    private static final float GLASS_Z = 0.0625f;
    /**
     * Half a block behind the glass, at 0.5625. The dividers between drums run from the glass back
     * to here.
     */
    private static final float BACK_Z = GLASS_Z + 0.50f;
    /**
     * The lever mount's base height, 1.0625. renderLever puts the pivot 0.06 above it.
     */
    private static final float LEVER_Y = 17f / 16f;
    // The LCD screen on the panel's face
    private static final float SCREEN_Y0 = 0.89375f;           // 14.3 / 16
    /**
     * The screen band lies between 0.89375 and this value; the LCD text drawn at y 0.9685 falls
     * inside it.
     */
    private static final float SCREEN_Y1 = 0.98125f;           // 15.7 / 16
    /**
     * The screen backing is a thin slab from SCREEN_Z - 0.006 to SCREEN_Z.
     */
    private static final float SCREEN_Z = 0.125f;
    // The button deck
    private static final float DECK_TOP = 0.875f;
    /**
     * The button legends are drawn 0.003 in front of this plane, at -0.0655.
     */
    private static final float DECK_FRONT = -0.0625f;
    private static final float MARQUEE_Z = 0.09375f;         // 1.5 / 16
    // The three drums across the window
    private static final float[] REEL_X = {5f / 16f, 0.50f, 11f / 16f};
    /**
     * Each drum spans this far either side of its REEL_X centre. The left drum ends at 0.3985 and
     * the middle one starts at 0.414, which leaves a 0.0155 gap for the 0.012-wide divider at
     * 0.40625.
     */
    private static final float REEL_HALF_W = 0.086f;
    /**
     * The front of a drum sits at DRUM_Z - RADIUS = 0.14, behind GLASS_Z. The payline and the stop
     * flashes are placed relative to that point.
     */
    private static final float RADIUS = 0.19f;
    private static final float DRUM_Z = 0.33f;
    /**
     * renderDrum reads STRIPS[reel][face] for every face below this count, so each strip row must
     * hold at least FACES entries.
     */
    private static final int FACES = 12;
    /**
     * 30 degrees per face. renderDrum draws each face as a quad spanning half of this either side
     * of its angle.
     */
    private static final float FACE_ANGLE = 360f / FACES;
    /**
     * The degrees of drum travel per tick of remaining spin, used by reelAngle while the reel is
     * still turning.
     */
    private static final float SPEED = 47f;

    /** Symbol order around each reel's drum. */
    private static final int[][] STRIPS = {
            {0, 1, 2, 5, 4, 3, 0, 1, 2, 4, 3, 1},
            {2, 0, 4, 1, 3, 5, 0, 2, 1, 3, 4, 0},
            {4, 3, 0, 2, 1, 0, 5, 3, 1, 2, 0, 4},
    };

    private static final int C_FACE = 0xF4F1E6;
    private static final int C_FACE_BLUR = 0xE9E3D2;
    private static final int C_DARK = 0x120C10;
    private static final int C_PAYLINE = 0xC8202A;
    private static final int C_BULB_ON = 0xFFF0B0;
    private static final int C_BULB_RED = 0xFF5060;
    private static final int C_LEVER = 0xC8CCD4;
    private static final int C_KNOB = 0xD8202A;
    private static final int C_SCREEN = 0x200608;
    private static final int C_BET_BUTTON = 0xF0C43C;
    private static final int C_COIN = 0xF2C040;
    // Per-variant body trim
    private static final int[] TRIM = {0xE0B040, 0x2A2018, 0xE0B040, 0xC8D2E0};
    // Bulb palette per variant
    private static final int[][] PALETTES = {
            {0xFF3A4A, 0xFFD25A, 0xFFF4C8},
            {0xFFD25A, 0xFFF4C8, 0xFFB030},
            {0x4AF08A, 0xFFD25A, 0xFFF4C8},
            {0x4AA8FF, 0xC8E8FF, 0xFFF4C8},
    };

    /**
     * Kept from the renderer context so every flatText and billboard call uses the same font.
     */
    private final Font font;
    // How long the coin pile stays after a win, in ticks
    private static final float COIN_STAY = 420.0f;
    // The coin tray below the deck
    private static final float TRAY_X0 = 0.30625f;
    /**
     * Coins settle 0.03 inside these x bounds, between 0.33625 and 0.66375. In depth they settle
     * between 0.03625 and 0.08625.
     */
    private static final float TRAY_X1 = 0.69375f;
    private static final float TRAY_Z0 = 0.00625f;
    private static final float TRAY_Z1 = 0.10625f;
    /**
     * The first coin layer rests at 0.1875, and each further group of nine coins sits 0.011
     * higher.
     */
    private static final float TRAY_FLOOR = 0.18125f;

    public SlotMachineRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.m_173586_();
    }

    @Override
    public void m_6922_(SlotMachineBlockEntity machine, float partialTick, PoseStack poseStack,
                      MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Bails out before any state is read when ScreenCull.offScreen reports this pose.
        if (ScreenCull.offScreen(poseStack, 3.0)) return;
        Level level = machine.m_58904_();
        BlockState state = machine.m_58900_();
        // Only the lower half draws the machine. A missing level, a state of another block, or a
        // state with UPPER set returns at once, so the upper half never draws a second copy.
        if (level == null || !(state.m_60734_() instanceof SlotMachineBlock)
                || state.m_61143_(SlotMachineBlock.UPPER)) {
            return;
        }
        Direction facing = state.m_61143_(SlotMachineBlock.FACING);
        int variant = SlotMachineBlock.variant(state.m_60734_());
        // Adding partialTick keeps the flashes, chases and bobbing smooth between ticks.
        float time = level.m_46467_() + partialTick;
        // A negative elapsed means the reels are idle. Every spin check below tests elapsed >= 0,
        // and reelAngle parks the drums when it is negative.
        float elapsed = machine.clientSpinElapsed(partialTick);
        float sinceWin = machine.clientSinceWin(partialTick);
        // A win counts for 70 ticks and only while getLastWin is positive. At sinceWin 69.5 it
        // still holds, at 70 it ends; a negative sinceWin never counts.
        boolean winning = sinceWin >= 0 && sinceWin < 70 && machine.getLastWin() > 0;
        // Toggles every three ticks: time 0 to 2.99 is on, 3 to 5.99 off.
        boolean flash = winning && ((int) (time / 3f) % 2 == 0);
        float yaw = yRotation(facing);
        // The deck button under the crosshair, if any
        int aimed = -1;
        Minecraft mc = Minecraft.m_91087_();
        // The hit must be a block hit on either the lower block or the one above it, since the
        // deck and the window span both halves.
        if (mc.f_91077_ instanceof BlockHitResult aim && aim.m_6662_() == HitResult.Type.BLOCK
                && (aim.m_82425_().equals(machine.m_58899_()) || aim.m_82425_().equals(machine.m_58899_().m_7494_()))) {
            aimed = SlotMachineBlock.buttonAt(state, machine.m_58899_(), aim.m_82450_());
        }
        poseStack.m_85836_();
        // Translating to the block centre, rotating by -yaw, then translating back turns the
        // machine in place. All later coordinates are written for the facing that yRotation maps
        // to 0.
        poseStack.m_85837_(0.5, 0.0, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_85837_(-0.5, 0.0, -0.5);
        // Full-bright light for the glowing parts; the drums get a clamped paper light
        int bright = 0xF000F0;
        // One consumer serves every box and quad in the body and drums. It is fetched again before
        // the text, after the Lights calls have requested their own buffers.
        VertexConsumer white = buffers.m_6299_(RenderType.m_110446_(Draw3D.WHITE));
        for (int reel = 0; reel < 3; reel++) {
            // Each reel parks on its own landed symbol. It follows its own stop tick, so the reels
            // stop one after another.
            float angle = reelAngle(machine.getReel(reel), reel, elapsed);
            // Blur ends two ticks before this reel's stop tick, so the last slow turn shows sharp
            // symbols.
            boolean blur = elapsed >= 0 && elapsed < SlotMachineBlockEntity.reelStopTick(reel) - 2;
            // The drums take a bounded light rather than full-bright, so they still follow world
            // light but never go fully dark.
            renderDrum(poseStack, white, reelPaperLight(packedLight), packedOverlay, REEL_X[reel], CENTER_Y, angle, reel, blur);
            // A short gold flash above and below each reel just after it stops
            float sinceStop = elapsed - SlotMachineBlockEntity.reelStopTick(reel);
            // The flash lasts five ticks from each reel's own stop. It only shows while elapsed is
            // non-negative, so an idle machine never shows it.
            if (elapsed >= 0 && sinceStop >= 0 && sinceStop < 5) {
                float x = REEL_X[reel];
                Draw3D.box(poseStack, white, bright, packedOverlay, 0xFFF4C0,
                        x - REEL_HALF_W, CENTER_Y - 0.11f, DRUM_Z - RADIUS - 0.012f,
                        x + REEL_HALF_W, CENTER_Y - 0.104f, DRUM_Z - RADIUS - 0.008f);
                Draw3D.box(poseStack, white, bright, packedOverlay, 0xFFF4C0,
                        x - REEL_HALF_W, CENTER_Y + 0.104f, DRUM_Z - RADIUS - 0.012f,
                        x + REEL_HALF_W, CENTER_Y + 0.11f, DRUM_Z - RADIUS - 0.008f);
            }
        }
        // Dark dividers between the drums
        for (int i = 1; i < 3; i++) {
            float x = (REEL_X[i - 1] + REEL_X[i]) / 2f;
            // The dividers take world light, unlike the glowing parts that use bright.
            Draw3D.box(poseStack, white, packedLight, packedOverlay, C_DARK,
                    x - 0.006f, WINDOW_Y0, GLASS_Z, x + 0.006f, WINDOW_Y1, BACK_Z);
        }
        // Payline across the window + the selector marks (flashing on a win)
        float paylineZ = DRUM_Z - RADIUS - 0.006f;
        // Sits just in front of the drum faces at z 0.134, so the bar crosses the middle symbol of
        // each reel.
        Draw3D.box(poseStack, white, bright, packedOverlay,
                flash ? 0xFFE27A : 0x913C3F,
                0.22f, CENTER_Y - 0.004f, paylineZ - 0.004f,
                0.78f, CENTER_Y + 0.004f, paylineZ);
        // The two marks sit at the glass on either side of the window, outside the payline's 0.22
        // to 0.78 span.
        for (float x : new float[]{0.20f, 0.80f}) {
            Draw3D.box(poseStack, white, bright, packedOverlay,
                    flash ? 0xFFE27A : 0x913C3F,
                    x - 0.012f, CENTER_Y - 0.012f, GLASS_Z - 0.006f,
                    x + 0.012f, CENTER_Y + 0.012f, GLASS_Z);
        }
        // The lever, swung by the last pull
        float arm = machine.clientSinceLever(partialTick);
        // TRIM is indexed by variant, like PALETTES further down. A variant outside the arrays'
        // range would throw here.
        renderLever(poseStack, white, packedLight, packedOverlay, LEVER_Y, arm, TRIM[variant]);
        // The LCD screen backing
        Draw3D.box(poseStack, white, bright, packedOverlay, C_SCREEN,
                0.25f, SCREEN_Y0, SCREEN_Z - 0.006f, 0.75f, SCREEN_Y1, SCREEN_Z);
        // The three buttons along the deck; the SPIN button dips while the lever is pulled
        float sinceLever = machine.clientSinceLever(partialTick);
        // The SPIN face sinks 0.012 for the first five ticks after a pull, then springs back.
        float press = (sinceLever >= 0f && sinceLever < 5f) ? 0.012f : 0f;
        // BET: a dark tray with a raised face
        Draw3D.box(poseStack, white, packedLight, packedOverlay, C_DARK,
                0.60f, DECK_TOP, -0.03f, 0.76f, DECK_TOP + 0.008f, 0.075f);
        // The BET face stays full height; only the SPIN and AUTO faces change height.
        Draw3D.box(poseStack, white, bright, packedOverlay, C_BET_BUTTON,
                0.62f, DECK_TOP, -0.015f, 0.74f, DECK_TOP + 0.022f - 0f, 0.06f);
        // The glow box reaches 0.014 past the tray on the left and 0.014 past its right edge. For
        // example, aimed 2 gives x from 0.406 to 0.594 around the AUTO tray, which runs from 0.42
        // to 0.58.
        if (aimed >= 0) {
            float x0 = aimed == 1 ? 0.60f : (aimed == 2 ? 0.42f : 0.24f);
            // Alternates between two tints every five ticks.
            int glow = (int) (time / 5f) % 2 == 0 ? 0xFFF6C8 : 0xFFE27A;
            Draw3D.box(poseStack, white, bright, packedOverlay, glow,
                    x0 - 0.014f, DECK_TOP, -0.044f,
                    x0 + 0.174f, DECK_TOP + 0.005f, 0.089f);
        }
        // The centre AUTO button blinks and sinks while auto-spins remain
        int auto = machine.getAutoLeft();
        Draw3D.box(poseStack, white, packedLight, packedOverlay, C_DARK,
                0.42f, DECK_TOP, -0.03f, 0.58f, DECK_TOP + 0.008f, 0.075f);
        // While auto-spins remain, the face blinks every six ticks and sits 0.008 lower. At zero
        // it shows a steady colour.
        Draw3D.box(poseStack, white, bright, packedOverlay,
                auto > 0 ? ((int) (time / 6f) % 2 == 0 ? 0x8CF0FF : 0x46C8F0) : 0x2E7CA8,
                0.44f, DECK_TOP, -0.015f, 0.56f, DECK_TOP + 0.022f - (auto > 0 ? 0.008f : 0f), 0.06f);
        // The SPIN button
        Draw3D.box(poseStack, white, packedLight, packedOverlay, C_DARK,
                0.24f, DECK_TOP, -0.03f, 0.40f, DECK_TOP + 0.008f, 0.075f);
        // The SPIN face joins the win flash, and it dips by press after a lever pull.
        Draw3D.box(poseStack, white, bright, packedOverlay,
                flash ? C_BULB_ON : C_KNOB,
                0.26f, DECK_TOP, -0.015f, 0.38f, DECK_TOP + 0.022f - press, 0.06f);
        // Marquee bulb chase
        renderBulbs(poseStack, white, bright, packedOverlay, time, elapsed >= 0, winning);
        // Coins pouring into the tray after a win
        if (sinceWin >= 0 && sinceWin < COIN_STAY && machine.getLastWin() > 0) {
            // The coin shower runs for COIN_STAY ticks, longer than the 70-tick winning window, so
            // the pile outlives the other win effects.
            renderCoins(poseStack, white, packedLight, packedOverlay, sinceWin, machine.getLastWin());
        }
        // A win overrides the variant palette with Lights.GOLDEN for every bulb row.
        boolean spinning = elapsed >= 0;
        int[] palette = winning ? Lights.GOLDEN : PALETTES[variant];
        // On a win the brightness follows the flash, 1 or 0.6. Otherwise Lights.breathe is passed
        // 8 while spinning and 60 when idle.
        float mood = winning ? (flash ? 1f : 0.6f) : (spinning ? Lights.breathe(time, 8f, 0.55f) : Lights.breathe(time, 60f, 0.3f));
        // Soft halo over the reel window
        Lights.haloXY(poseStack, buffers, 0.5f, CENTER_Y, GLASS_Z - 0.004f, 0.42f,
                winning ? 0xFFD25A : 0xFFF2D8, mood * (winning ? 0f : 0f));
        // Passed to every bulb row: 40 on a win, 24 while spinning and 6 at rest.
        float chaseSpeed = winning ? 40f : (spinning ? 24f : 6f);
        // Bulb rows up the window pillars and the body sides
        float columnZ = 0.0505f;
        float lightWarm = 0.017f;
        // 5.5/32 and 26.5/32 equal the row end x values, 0.171875 and 0.828125, so the pillar rows
        // run straight up from y 1.03 to 1.37625. Each pillar row has six bulbs.
        Lights.bulbRow(poseStack, buffers, packedOverlay, 5.5f / 32f, 1.03f, 0.171875f, 1.37625f, columnZ, 6, lightWarm, time, chaseSpeed, 3, palette, 0);
        Lights.bulbRow(poseStack, buffers, packedOverlay, 26.5f / 32f, 1.03f, 0.828125f, 1.37625f, columnZ, 6, lightWarm, time, chaseSpeed, 3, palette, 1);
        float frontZ = 0.113f;
        // The body side rows stand vertically at x 0.1625 and 0.8375, with five bulbs each from y
        // 0.1875 to 0.7125, further forward at frontZ.
        Lights.bulbRow(poseStack, buffers, packedOverlay, 0.1625f, 0.1875f, 0.1625f, 0.7125f, frontZ, 5, 0.024f, time, chaseSpeed, 3, palette, 2);
        Lights.bulbRow(poseStack, buffers, packedOverlay, 0.8375f, 0.1875f, 0.8375f, 0.7125f, frontZ, 5, 0.024f, time, chaseSpeed, 3, palette, 0);
        // Glow behind the top sign
        Lights.haloXY(poseStack, buffers, 0.5f, 1.73625f, 0.06375f, 0.5f, palette[0], Lights.breathe(time, winning ? 6f : 40f, 0.25f) * 0.45f);
        // Bulbs around the top arch
        float roofZ = 0.088f;
        // The arch is three rows: two short vertical legs of two bulbs, and a seven-bulb top row
        // at y 1.946875, set 0.025 further forward.
        Lights.bulbRow(poseStack, buffers, packedOverlay, 6.2f / 32f, 29.6f / 16f, 6.2f / 32f, 30.6f / 16f, roofZ, 2, 0.022f, time, chaseSpeed, 3, palette, 1);
        Lights.bulbRow(poseStack, buffers, packedOverlay, 8.2f / 32f, 31.15f / 16f, 23.8f / 32f, 31.15f / 16f, roofZ + 0.025f, 7, 0.022f, time, chaseSpeed, 3, palette, 2);
        Lights.bulbRow(poseStack, buffers, packedOverlay, 25.8f / 32f, 30.6f / 16f, 25.8f / 32f, 29.6f / 16f, roofZ, 2, 0.022f, time, chaseSpeed, 3, palette, 0);
        Lights.haloXY(poseStack, buffers, 0.5f, 1.88125f, 0.080625f, 0.3f,
                winning ? 0xFFD25A : 0xFF4A12, winning ? (flash ? 0.7f : 0.4f) : 0.22f);
        // Occasional sheen sweeping across the reel glass
        {
            // Adding variant * 37 shifts the time passed to Lights.sweep per variant. The pass
            // only draws while sweep stays below 22, and k rescales that span to 0 to 1 to set the
            // beam's x and fade.
            float sheen = Lights.sweep(time + variant * 37f, 140f);
            if (sheen < 22f) {
                float k = sheen / 22f;
                float sx = Mth.m_14179_(k, 0.10f, 0.95f);
                Lights.beam(poseStack, buffers, sx - 0.12f, WINDOW_Y0 + 0.02f, GLASS_Z - 0.008f, sx + 0.04f, WINDOW_Y1 - 0.02f, GLASS_Z - 0.008f, 0.020f, 0xFFFFFF, 0.04f * Mth.m_14031_(k * (float) Math.PI), false);
            }
        }
        // Win effects: a rising beam over the reels, a floor halo and a light pillar
        if (winning) {
            // k reaches 1 at 20 ticks, and 0.40625 is the window height. At sinceWin 10, k is 0.5,
            // the beam sits at y 1.203125 with strength 0.0425, and it fades to zero at the top.
            float k = Math.min(1f, sinceWin / 20f);
            Lights.beam(poseStack, buffers, 0.16f, WINDOW_Y0 + k * 0.40625f, GLASS_Z - 0.006f,
                    0.84f, WINDOW_Y0 + k * 0.40625f, GLASS_Z - 0.006f,
                    0.08f, 0xFFFFFF, 0.085f * (1f - k), false);
            // A floor halo in front of the machine at z -0.35, with its strength following the
            // flash.
            Lights.haloXZ(poseStack, buffers, 0.5f, 0.01f, -0.35f, 0.9f, 0.6f, 0xFFD25A, flash ? 0.5f : 0.3f);
            Lights.pillar(poseStack, buffers, 0.5f, 2.0f, 0.5f, 4.0f, 0.7f, 0xFFD25A, sinceWin, 60f);
        }
        // The LCD text
        white = buffers.m_6299_(RenderType.m_110446_(Draw3D.WHITE));
        // The text is chosen in this order: the prize during a win, then spinning dots, then a BET
        // or AUTO hint, then the current bet. The dots cycle every four ticks through one, two and
        // three.
        String screen;
        int screenColor;
        if (winning) {
            screen = Component.m_237110_("gui.kirriscasino.slot_prize", machine.getLastWin()).getString();
            screenColor = flash ? 0xFFFFFFFF : 0xFFFFE27A;
        } else if (elapsed >= 0) {
            // Animated dots while the reels spin
            screen = ".".repeat(1 + (int) (time / 4f) % 3);
            screenColor = 0xFFFF6E6E;
        } else if (aimed == 1) {
            screen = Component.m_237115_("gui.kirriscasino.slot_hover_bet").getString(); screenColor = 0xFFFFE9A0;
        } else if (aimed == 2) {
            // The AUTO hint offers to stop while auto-spins remain. Otherwise it offers auto with
            // the number 10.
            screen = auto > 0 ? Component.m_237115_("gui.kirriscasino.slot_hover_stop").getString() : Component.m_237110_("gui.kirriscasino.slot_hover_auto", 10).getString(); screenColor = 0xFF8CF0FF;
        } else {
            screen = Component.m_237110_("gui.kirriscasino.slot_bet_short", machine.getBet()).getString();
            screenColor = 0xFFFFC94A;
        }
        // Centred on the screen backing at y 0.9685, just in front of it at z 0.117.
        Draw3D.flatText(poseStack, buffers, font, screen, 0.5f, 0.9685f, 0.117f, 0.36f / 50f, 0.46f, screenColor);
        // Button legends
        Draw3D.flatText(poseStack, buffers, font, "BET", 0.68f, DECK_TOP - 0.008f, DECK_FRONT - 0.003f, 0.0034f, 0.18f, 0xFFFFD45A);
        // The legends sit under their buttons: BET at 0.68, SPIN at 0.32 and AUTO at 0.50,
        // matching each face's centre.
        Draw3D.flatText(poseStack, buffers, font, Component.m_237115_("gui.kirriscasino.slot_spin").getString(), 0.32f, DECK_TOP - 0.008f, DECK_FRONT - 0.003f, 0.0034f, 0.18f, 0xFFFFD45A);
        // While auto-spins remain, the legend shows the count left, for example "AUTO 7", in the
        // brighter blink colour.
        Draw3D.flatText(poseStack, buffers, font, auto > 0 ? "AUTO " + auto : "AUTO", 0.50f, DECK_TOP - 0.008f, DECK_FRONT - 0.003f, 0.0034f, 0.15f, auto > 0 ? 0xFF8CF0FF : 0xFF7CC8F0);
        // Progressive jackpot on the top sign, now and then showing the word JACKPOT
        int progressive = machine.getProgressive();
        // The word shows for 50 ticks out of every 200, when the quotient time/50 modulo 4 is 3,
        // and never during a win.
        boolean showWord = !winning && (int) (time / 50f) % 4 == 3;
        // Negative values show as 0. The digits are grouped with the default locale's separator,
        // so 1234567 shows as 1,234,567 in English locales.
        String pot = showWord ? "JACKPOT" : String.format("%,d", Math.max(0, progressive));
        int potColor = winning ? (flash ? 0xFFFFFFFF : 0xFFFFE27A) : (showWord ? 0xFFFF6E5A : 0xFFFFC94A);
        Draw3D.flatText(poseStack, buffers, font, pot, 0.5f, 1.91425f, 0.086625f, 0.0074f, 0.44f, potColor);
        if (winning) {
            // The rise reaches 1 at 12 ticks, lifting the prize text from 2.25 to 2.5 above the
            // base, plus a 0.02 bob.
            float rise = Math.min(1f, sinceWin / 12f);
            poseStack.m_85836_();
            poseStack.m_85837_(0.5, 2.25 + rise * 0.25 + Mth.m_14031_(time * 0.25f) * 0.02, 0.15);
            // The scale grows from 0.6 at the win to 0.6 + 6/15 = 1.0 at tick 6, so it meets the
            // steady size with no jump.
            float pop = sinceWin < 6 ? 0.6f + sinceWin / 15f : 1f;
            // The machine's yaw is passed along because the pose here is already turned by it.
            Draw3D.billboard(poseStack, buffers, font, "+" + machine.getLastWin(), 0xFFFFD45A, 0.035f * pop, yaw);
            poseStack.m_85849_();
        }
        // Closes the facing transform pushed at the top. Every helper above restores its own
        // pushes before this.
        poseStack.m_85849_();
    }

    /** Two rows of chasing marquee bulbs; on a win they all blink together. */
    private void renderBulbs(PoseStack poseStack, VertexConsumer white, int bright, int overlay,
                             float time, boolean spinning, boolean winning) {
        // The chase advances every tick while spinning and every four ticks at rest.
        float r = 0.025f; // bulb half-size
        int step = (int) (time / (spinning ? 1f : 4f));
        for (int row = 0; row < 2; row++) {
            // The two rows sit at y 1.715625 and 1.571875. Eight bulbs per row step 0.09375
            // leftwards from x 0.8047 to 0.1484.
            float y = (row == 0 ? 27.45f : 25.15f) / 16f;
            for (int i = 0; i < 8; i++) {
                float x = (12.875f - 1.5f * i) / 16f;
                // The top row counts 0 to 7 left-going and the bottom row counts 8 to 15 back the
                // other way, so k runs around the marquee in one loop.
                int k = row == 0 ? i : (15 - i);
                // At rest one bulb in four is lit. While spinning, the bulb two places along
                // lights too. For example, at step 5 at rest, k 1, 5, 9 and 13 are lit; while
                // spinning, 3, 7, 11 and 15 join them. On a win, every bulb blinks together every
                // two ticks.
                boolean on = winning ? (int) (time / 2f) % 2 == 0 : (Math.floorMod(k - step, 4) == 0 || (spinning && Math.floorMod(k - step, 4) == 2));
                if (!on) continue;
                // Outside a win every third k is red. On a win the colours alternate by i.
                int color = winning ? ((i % 2 == 0) ? C_BULB_ON : C_BULB_RED) : (k % 3 == 0 ? C_BULB_RED : C_BULB_ON);
                Draw3D.box(poseStack, white, bright, overlay, color,
                        x - r, y - r, 0.07175f, x + r, y + r, 0.09275f);
            }
        }
    }

    /** Coins arc out of the slot and settle in a seeded pile in the tray, sinking
     *  away at the end. The count follows the payout. */
    private void renderCoins(PoseStack poseStack, VertexConsumer white, int light, int overlay,
                             float since, int prize) {
        // The count is taken from 3 + prize with 4 and 36 passed as the bounds, so bigger payouts
        // pour more coins.
        int coins = Mth.m_14045_(3 + prize, 4, 36);
        // The pile sinks over the last 40 ticks. At since 400, sink is 0.5 and every coin sits
        // 0.02 lower.
        float sink = since > COIN_STAY - 40f ? (since - (COIN_STAY - 40f)) / 40f : 0f;
        for (int i = 0; i < coins; i++) {
            // Each coin leaves 1.3 ticks after the one before. Coin 10 appears at tick 13, and
            // coins whose time has not come are skipped.
            float t = since - i * 1.3f;
            if (t <= 0) continue;
            // Seeded only from i, so each coin lands on the same spot every frame without stored
            // random state.
            float u = 0.5f + 0.5f * Mth.m_14031_(i * 12.9898f);      // seeded spread
            float w = 0.5f + 0.5f * Mth.m_14031_(i * 78.233f + 1.3f);
            float restX = Mth.m_14179_(u, TRAY_X0 + 0.03f, TRAY_X1 - 0.03f);
            float restZ = Mth.m_14179_(w, TRAY_Z0 + 0.03f, TRAY_Z1 - 0.02f);
            // Integer division stacks the coins in layers of nine. Coins 0 to 8 rest on the floor
            // and 9 to 17 rest 0.011 higher.
            float restY = TRAY_FLOOR + 0.006f + (i / 9) * 0.011f;
            // The flight lasts seven ticks before a coin joins the pile.
            float fall = 7f;
            float x, y, z, tumble;
            if (t < fall) {   // in flight from the slot
                float k = t / fall;
                x = Mth.m_14179_(k, 0.5f, restX);
                z = Mth.m_14179_(k, 0.12625f, restZ);
                // The extra lift 0.09·k·(1−k)·4 peaks at 0.09 when k is 0.5 and is zero at both
                // ends, so the arc starts at the slot and ends on the pile.
                y = Mth.m_14179_(k, 0.3f, restY) + 0.09f * k * (1f - k) * 4f; // over the lip
                // Flying coins turn 70 degrees per tick about the x axis.
                tumble = t * 70f;
            } else {   // resting in the pile, with a small bounce on landing
                // For three ticks after landing, the coin hops up to 0.012 above its resting spot.
                float b = t - fall;
                x = restX; z = restZ;
                y = restY + (b < 3f ? 0.012f * Mth.m_14031_(b / 3f * (float) Math.PI) : 0f) - sink * 0.04f;
                tumble = 0f;
            }
            poseStack.m_85836_();
            poseStack.m_252880_(x, y, z);
            // A different yaw per coin, i × 47 degrees, so the heap does not look stacked in line.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(i * 47f)); // seeded heap yaw
            // Landed coins keep a small tilt of -6, 0 or +6 degrees by i % 3.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(tumble + (t >= fall ? ((i % 3) - 1) * 6f : 0f)));
            // The coin body is a 0.054-wide, 0.01-thick slab, with a smaller raised face drawn on
            // top.
            Draw3D.box(poseStack, white, light, overlay, C_COIN, -0.027f, -0.005f, -0.027f, 0.027f, 0.005f, 0.027f);
            Draw3D.box(poseStack, white, light, overlay, 0xFFF0A0, -0.016f, 0.005f, -0.016f, 0.016f, 0.007f, 0.016f);
            poseStack.m_85849_();
        }
    }

    /** Drum angle for the shown symbol: parked when idle, slowing into the stop while
     *  spinning, then a damped settle bounce. */
    private static float reelAngle(int symbol, int reel, float elapsed) {
        // floorMod keeps any symbol value, negative ones included, in 0 to 5. The first matching
        // face wins. All six symbols occur in every strip, so face stays 0 only when symbol 0 is
        // first.
        int[] strip = STRIPS[reel];
        int face = 0;
        for (int i = 0; i < strip.length; i++) {
            if (strip[i] == Math.floorMod(symbol, 6)) { face = i; break; }
        }
        // Turning back by face × 30 degrees brings that face to theta 0 in renderDrum, the front
        // position on the payline. Face 3, for example, rests at -90 degrees.
        float rest = -face * FACE_ANGLE;
        if (elapsed < 0) return rest;
        float stop = SlotMachineBlockEntity.reelStopTick(reel);
        if (elapsed < stop) {
            float left = stop - elapsed;
            // With three or more ticks left the drum runs linearly; the last three ticks ease in
            // quadratically. Both give 1.5 at three ticks left and the quadratic gives 0 at the
            // stop. For example, 10 ticks left puts the drum 8.5 × 47 = 399.5 degrees behind rest,
            // and 1.5 ticks left puts it 17.625 degrees behind.
            float eased = left < 3f ? left * left / 6f : left - 1.5f;
            return rest - eased * SPEED;
        }
        float after = elapsed - stop;
        // After the stop the drum wobbles about rest by up to 7 degrees, scaled by
        // exp(-0.45·after). By five ticks that factor is about 0.105, so the wobble is under a
        // degree.
        return rest + Mth.m_14031_(after * 1.1f) * 7f * (float) Math.exp(-after * 0.45f);
    }

    /** Twelve paper faces; symbols are drawn when sharp, a tinted band stands in while blurred. */
    private void renderDrum(PoseStack poseStack, VertexConsumer white, int light, int overlay,
                            float centerX, float centerY, float angle, int reel, boolean blur) {
        float x0 = centerX - REEL_HALF_W, x1 = centerX + REEL_HALF_W;
        float half = FACE_ANGLE / 2f;
        // The faces are 30 degrees apart. Adding the reel angle turns the whole drum, so the face
        // reelAngle chose lands at theta 0.
        for (int face = 0; face < FACES; face++) {
            float theta = angle + face * FACE_ANGLE;
            float cos = Mth.m_14089_(theta * 0.017453292f);
            // Faces turned more than about 87 degrees from the front are skipped, since they would
            // face away from the glass.
            if (cos < 0.05f) continue; // back hemisphere never shows
            // Faces darken towards the drum's edges, down to 0.55 of the base tone. Blurred faces
            // use a slightly duller base.
            int base = shade(blur ? 0x9A978D : 0xA6A297, 0.55f + 0.45f * cos);
            float[] top = point(centerY, theta + half);
            float[] bottom = point(centerY, theta - half);
            Draw3D.quad(poseStack, white, light, overlay, base,
                    x0, top[0], top[1], x1, top[0], top[1],
                    x1, bottom[0], bottom[1], x0, bottom[0], bottom[1]);
            // The same strip reelAngle searched, so the parked face shows the landed symbol.
            int symbol = STRIPS[reel][face];
            if (blur) {
                // A tinted blur band stands in for the symbol at speed
                int color = shade(SlotReels.symbolColor(symbol), 0.6f + 0.4f * cos);
                // The blur band covers 70% of the face's angle and is 0.07 wide. Its z is pulled
                // 0.001 forward so it draws over the face it sits on.
                float[] a = point(centerY, theta + half * 0.7f);
                float[] b = point(centerY, theta - half * 0.7f);
                Draw3D.quad(poseStack, white, light, overlay, blend(color, base, 0.17f),
                        centerX - 0.035f, a[0], a[1] - 0.001f, centerX + 0.035f, a[0], a[1] - 0.001f,
                        centerX + 0.035f, b[0], b[1] - 0.001f, centerX - 0.035f, b[0], b[1] - 0.001f);
            } else {
                // Sharp symbols are drawn only when this reel is not blurred.
                renderSymbol(poseStack, white, light, overlay, symbol, centerX, centerY, theta, half, cos);
            }
        }
    }

    /** The symbol's 16×16 pixel rectangles, shaded and wrapped around the drum's arc. */
    private void renderSymbol(PoseStack poseStack, VertexConsumer white, int light, int overlay,
                              int symbol, float centerX, float centerY, float theta, float half, float cos) {
        // The art width follows the face's half angle, so the symbol spans roughly the face's
        // height.
        float art = 0.38f * Mth.m_14031_(half * 0.017453292f) * 1.18f; // wrapped art, world units
        float left = centerX - art / 2f;
        for (SymbolArt.Rect rect : SymbolArt.rects(symbol)) {
            // Rows run from the top edge of the face downwards
            float a0 = theta + half - rect.y0() / 16f * 2f * half;
            // Rows 0 to 16 map from the face's top edge, theta + half, down to its bottom edge,
            // theta - half. Row 8 falls on theta itself.
            float a1 = theta + half - rect.y1() / 16f * 2f * half;
            // A radius of 0.1915, just over RADIUS, puts the pixels 0.0015 in front of the paper
            // so they draw over it.
            float[] p0 = point(centerY, a0, 0.1915f);
            float[] p1 = point(centerY, a1, 0.1915f);
            // Columns 0 to 16 spread across the art width, centred on the drum.
            float rx0 = left + rect.x0() / 16f * art;
            float rx1 = left + rect.x1() / 16f * art;
            // The colour is masked to its RGB part before shading. The shading follows the same
            // falloff as the face below it.
            int color = shade(rect.color() & 0xFFFFFF, 0.55f + 0.45f * cos);
            Draw3D.quad(poseStack, white, light, overlay, color,
                    rx0, p0[0], p0[1], rx1, p0[0], p0[1],
                    rx1, p1[0], p1[1], rx0, p1[0], p1[1]);
        }
    }

    private static float[] point(float centerY, float degrees) {
        // Uses the drum's own radius; renderSymbol passes a slightly larger one.
        return point(centerY, degrees, RADIUS);
    }

    private static float[] point(float centerY, float degrees, float radius) {
        // 0.017453292 converts degrees to radians.
        float rad = degrees * 0.017453292f;
        // Returns {y, z} on the circle around (centerY, DRUM_Z). Index 0 is the height and index 1
        // the depth, and callers read them in that order.
        return new float[]{centerY + radius * Mth.m_14031_(rad), DRUM_Z - radius * Mth.m_14089_(rad)};
    }

    /** Lever mount and arm with its knob, rotated about the pivot: rests at -12°,
     *  swings to 72° on a pull, holds, then eases back to rest. */
    private void renderLever(PoseStack poseStack, VertexConsumer white, int light, int overlay,
                             float baseY, float since, int trim) {
        float angle = -12f;
        if (since >= 0) {
            // The pull swings from -12 to 72 degrees over four ticks, then holds until tick 7. The
            // swing back takes ten ticks with the factor 1 − (1 − back)². At since 12, back is 0.5
            // and the factor is 0.75.
            if (since < 4) angle = Mth.m_14179_(since / 4f, -12f, 72f);
            else if (since < 7) angle = 72f;
            else {   // eases back to rest
                float back = Math.min(1f, (since - 7f) / 10f);
                angle = Mth.m_14179_(1f - (1f - back) * (1f - back), 72f, -12f);
            }
        }
        // The pivot sits 0.06 above the mount base, centred on the side at z 0.5.
        float pivotX = 0.08f, pivotY = baseY + 0.06f, pivotZ = 0.5f;
        // Mount plate and pivot cap
        Draw3D.box(poseStack, white, light, overlay, trim, 0.03f, baseY - 0.02f, 0.40f, 0.125f, baseY + 0.12f, 0.60f);
        Draw3D.box(poseStack, white, light, overlay, C_DARK, 0.02f, baseY + 0.02f, 0.46f, 0.04f, baseY + 0.10f, 0.54f);
        poseStack.m_85836_();
        poseStack.m_252880_(pivotX, pivotY, pivotZ);
        // Rotating the pose by -angle about x tilts everything drawn before the pop, so the arm
        // and knob all swing together.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-angle));
        // Arm, collar, knob and highlight
        Draw3D.box(poseStack, white, light, overlay, C_LEVER, -0.020f, 0.000f, -0.020f, 0.020f, 0.400f, 0.020f);
        Draw3D.box(poseStack, white, light, overlay, trim, -0.028f, 0.000f, -0.028f, 0.028f, 0.040f, 0.028f);
        Draw3D.box(poseStack, white, light, overlay, 0xB8BEC8, -0.050f, 0.395f, -0.034f, 0.050f, 0.465f, 0.034f);
        Draw3D.box(poseStack, white, light, overlay, 0xC8CED8, -0.034f, 0.380f, -0.050f, 0.034f, 0.480f, 0.050f);
        Draw3D.box(poseStack, white, light, overlay, 0xDCE2EA, -0.038f, 0.388f, -0.042f, 0.038f, 0.472f, 0.042f);
        // A small highlight patch on one corner of the knob.
        Draw3D.box(poseStack, white, light, overlay, 0xFFFFFF, -0.026f, 0.452f, -0.048f, -0.004f, 0.470f, -0.030f);
        poseStack.m_85849_();
    }

    private static int shade(int rgb, float factor) {
        // Each channel is scaled and capped at 255, so factors above 1 saturate. A channel of 200
        // at factor 1.5 becomes 255.
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((rgb & 0xFF) * factor));
        return (r << 16) | (g << 8) | b;
    }

    private static int blend(int a, int b, float t) {
        // Mixes each channel separately using t.
        int r = (int) Mth.m_14179_(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.m_14179_(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * NORTH and any other value, such as UP or DOWN, map to 0 degrees.
     */
    private static int yRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    @Override
    public boolean m_5932_(SlotMachineBlockEntity blockEntity) {
        return true;
    }

    public int m_142163_() {
        return 96;
    }

    private static int reelPaperLight(int light) {
        // The sky part of the low bits is held between 208 and 224, and the block part of the high
        // bits between 96 and 192. Full-bright 0xF000F0 becomes 0xC000E0, and 0 becomes 0x6000D0.
        int sky = Math.min(224, Math.max(208, light & 0xF0));
        int block = Math.min(192, Math.max(96, (light >>> 16) & 0xF0));
        return (block << 16) | sky;
    }
}
