package com.zennotix.casino.client.render;

import com.zennotix.casino.block.SlotMachineBlock;
import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.game.SlotReels;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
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
 * Renders the lower block of the slot machine, rotated to its facing: three
 * spinning reel drums behind the glass, the payline, the pull lever, the
 * screen, the SPIN / AUTO / BET deck buttons, chasing bulbs and light
 * effects, and on a win coins dropping into the payout tray.
 */
public class SlotMachineRenderer implements BlockEntityRenderer<SlotMachineBlockEntity> {
    // Layout in block-local coordinates, before rotation by facing.
    private static final float WINDOW_Y0 = 1.00f, WINDOW_Y1 = 1.40625f;
    /**
     * Window centre, 1.203125; drums, payline and lamps are placed around it.
     */
    private static final float CENTER_Y = (WINDOW_Y0 + WINDOW_Y1) / 2;
    private static final float GLASS_Z = 0.0625f, BACK_Z = 0.5625f;
    private static final float LEVER_Y = 1.0625f;
    private static final float SCREEN_Y0 = 0.89375f, SCREEN_Y1 = 0.98125f, SCREEN_Z = 0.125f;
    private static final float DECK_TOP = 0.875f, DECK_FRONT = -0.0625f;
    private static final float MARQUEE_Z = 0.09375f;

    // Payout tray bounds the coins come to rest in.
    private static final float TRAY_X0 = 0.30625f, TRAY_X1 = 0.69375f;
    private static final float TRAY_Z0 = 0.00625f, TRAY_Z1 = 0.10625f, TRAY_FLOOR = 0.18125f;

    /**
     * Reel centres are 0.1875 apart; each drum is 2 × REEL_HALF_W = 0.172 wide, which leaves room
     * for the divider strips.
     */
    private static final float[] REEL_X = {0.3125f, 0.5f, 0.6875f};
    private static final float REEL_HALF_W = 0.086f;
    private static final float RADIUS = 0.19f, DRUM_Z = 0.33f;
    private static final int FACES = 12;
    private static final float FACE_ANGLE = 30f;

    private static final int C_FACE = 0xF4F1E6, C_FACE_BLUR = 0xE9E3D2, C_DARK = 0x120C10;
    private static final int C_PAYLINE = 0xC8202A, C_BULB_ON = 0xFFF0B0, C_BULB_RED = 0xFF5060;
    private static final int C_SCREEN = 0x200608, C_BET_BUTTON = 0xF0C43C, C_COIN = 0xF2C040;

    // Coins stay in the tray for this many ticks after a win.
    private static final float COIN_STAY = 420f;
    private final Font font;

    public SlotMachineRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(SlotMachineBlockEntity slot, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light, int overlay) {
        if (com.zennotix.casino.client.render.ScreenCull.offScreen(poseStack, 3.0)) return;
        Level level = slot.getLevel();
        BlockState state = slot.getBlockState();
        // Only the lower block of the two-block machine draws, and it draws the whole machine, so
        // the machine is never drawn twice.
        if (level == null || !(state.getBlock() instanceof SlotMachineBlock)
                || state.getValue(SlotMachineBlock.UPPER)) {
            return;
        }
        Direction facing = state.getValue(SlotMachineBlock.FACING);
        int variant = SlotMachineBlock.variant(state.getBlock());
        float gameTime = level.getGameTime() + partialTick;
        float elapsed = slot.clientSpinElapsed(partialTick);
        float sinceWin = slot.clientSinceWin(partialTick);
        // A win counts as showing for 70 ticks; blink swaps every 3 ticks during it.
        boolean winning = sinceWin >= 0f && sinceWin < 70f && slot.getLastWin() > 0;
        boolean blink = winning && (int) (gameTime / 3f) % 2 == 0;

        float yaw = yRotation(facing);
        int aimed = -1; // which button the crosshair rests on (1=BET 2=AUTO)
        Minecraft mc = Minecraft.getInstance();
        if (mc.hitResult instanceof BlockHitResult aim
                && aim.getType() == HitResult.Type.BLOCK
                && (aim.getBlockPos().equals(slot.getBlockPos())
                || aim.getBlockPos().equals(slot.getBlockPos().above()))) {
            // The machine is two blocks tall, so the crosshair counts on either block; -1 means no
            // button is aimed at.
            aimed = SlotMachineBlock.buttonAt(state, slot.getBlockPos(), aim.getLocation());
        }

        poseStack.pushPose();
        // Rotate by facing.
        poseStack.translate(0.5, 0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        poseStack.translate(-0.5, 0, -0.5);
        // Lamps, plates and text use full brightness; trim and casing use the world light passed
        // in.
        int bright = LightTexture.FULL_BRIGHT;
        VertexConsumer solid = buffers.getBuffer(RenderType.entitySolid(Draw3D.WHITE));

        // Reels: three striped drums, blurred while spinning.
        for (int reel = 0; reel < 3; reel++) {
            float angle = reelAngle(slot.getReel(reel), reel, elapsed);
            // Blur ends two ticks before the stop tick, so the symbols are sharp for the last of
            // the easing.
            boolean spinning = elapsed >= 0f
                    && elapsed < SlotMachineBlockEntity.reelStopTick(reel) - 2f;
            renderDrum(poseStack, solid, bright, overlay, REEL_X[reel], CENTER_Y, angle, reel, spinning);

            // Lamps light above and below each reel briefly as it stops.
            float since = elapsed - SlotMachineBlockEntity.reelStopTick(reel);
            if (elapsed >= 0f && since >= 0f && since < 5f) {
                float x = REEL_X[reel];
                Draw3D.box(poseStack, solid, bright, overlay, 0xFFF4C0, x - REEL_HALF_W, CENTER_Y - 0.11f, GLASS_Z + 0.0655f, x + REEL_HALF_W, CENTER_Y - 0.104f, GLASS_Z + 0.0695f);
                Draw3D.box(poseStack, solid, bright, overlay, 0xFFF4C0, x - REEL_HALF_W, CENTER_Y + 0.104f, GLASS_Z + 0.0655f, x + REEL_HALF_W, CENTER_Y + 0.11f, GLASS_Z + 0.0695f);
            }
        }

        // Divider strips between the three symbol windows.
        for (int i = 1; i < 3; i++) {
            // The strips sit halfway between reels, at x 0.40625 and 0.59375.
            float div = (REEL_X[i - 1] + REEL_X[i]) / 2;
            Draw3D.box(poseStack, solid, light, overlay, 0x120C10, div - 0.006f, WINDOW_Y0, GLASS_Z, div + 0.006f, WINDOW_Y1, BACK_Z);
        }

        // Payline: a lit rail across the window with pips at each end,
        // flashing on a win.
        float railZ = GLASS_Z + 0.0715f;
        Draw3D.box(poseStack, solid, bright, overlay,
                blink ? 0xFFE27A : 0xC8202A, 0.22f, CENTER_Y - 0.004f, railZ - 0.004f, 0.78f, CENTER_Y + 0.004f, railZ);
        for (float capX : new float[] {0.20f, 0.80f}) {
            Draw3D.box(poseStack, solid, bright, overlay,
                    blink ? 0xFFE27A : 0xC8202A, capX - 0.012f, CENTER_Y - 0.012f, GLASS_Z - 0.006f, capX + 0.012f, CENTER_Y + 0.012f, GLASS_Z);
        }

        // TRIM and PALETTES are indexed by variant, so variant has to be 0..3.
        renderLever(poseStack, solid, light, overlay, LEVER_Y, slot.clientSinceLever(partialTick), TRIM[variant]);

        // Screen: big flat display.
        Draw3D.box(poseStack, solid, bright, overlay, 0x200608, 0.25f, SCREEN_Y0, SCREEN_Z - 0.006f, 0.75f, SCREEN_Y1, SCREEN_Z);

        // --- Three arcade buttons on the deck: SPIN, AUTO, BET -----------
        float lever = slot.clientSinceLever(partialTick);
        // The SPIN plate sits 0.012 lower for the first 5 ticks after a lever pull.
        float sDepth = lever >= 0f && lever < 5f ? 0.012f : 0f;
        float spinX0 = 0.24f, habX0 = 0.60f, habX1 = 0.42f;
        float habZ = -0.015f, habD = -0.030f, habF = 0.075f;
        // BET — right, lit gold plate.
        Draw3D.box(poseStack, solid, light, overlay, 0x120C10, habX0, DECK_TOP, habD, habX0 + 0.16f, DECK_TOP + 0.008f, habF);
        Draw3D.box(poseStack, solid, bright, overlay, 0xF0C43C, habX0 + 0.02f, DECK_TOP, habZ, habX0 + 0.14f, DECK_TOP + 0.022f, habZ + 0.075f);
        // The button under the crosshair gets a blinking glow.
        if (aimed >= 0) {
            // Values other than 1 and 2 put the glow on SPIN; the glow is 0.014 wider than a 0.16
            // plate on each side.
            float ox = aimed == 1 ? habX0 : aimed == 2 ? habX1 : spinX0;
            int glow = (int) (gameTime / 5f) % 2 == 0 ? 0xFFF6C8 : 0xFFE27A;
            Draw3D.box(poseStack, solid, bright, overlay, glow, ox - 0.014f, DECK_TOP, -0.044f, ox + 0.174f, DECK_TOP + 0.005f, 0.089f);
        }
        // AUTO — middle; blinks and sits pressed in while auto-spins remain.
        int auto = slot.getAutoLeft();
        Draw3D.box(poseStack, solid, light, overlay, 0x120C10, habX1, DECK_TOP, habD, habX1 + 0.16f, DECK_TOP + 0.008f, habF);
        int autoGlow = auto > 0
                ? ((int) (gameTime / 6f) % 2 == 0 ? 0x8CF0FF : 0x46C8F0) : 0x2E7CA8;
        Draw3D.box(poseStack, solid, bright, overlay, autoGlow,
                habX1 + 0.02f, DECK_TOP, habZ,
                habX1 + 0.14f, DECK_TOP + 0.022f - (auto > 0 ? 0.008f : 0f), habZ + 0.075f);
        // SPIN — left; dips while the lever is pulled, flashes on a win.
        Draw3D.box(poseStack, solid, light, overlay, 0x120C10, spinX0, DECK_TOP, habD, spinX0 + 0.16f, DECK_TOP + 0.008f, habF);
        Draw3D.box(poseStack, solid, bright, overlay, blink ? 0xFFF0B0 : 0xD8202A,
                spinX0 + 0.02f, DECK_TOP, habZ, spinX0 + 0.14f, DECK_TOP + 0.022f - sDepth, habZ + 0.075f);

        renderBulbs(poseStack, solid, bright, overlay, gameTime, elapsed >= 0f, winning);
        if (sinceWin >= 0f && sinceWin < COIN_STAY && slot.getLastWin() > 0) {
            renderCoins(poseStack, solid, light, overlay, sinceWin, slot.getLastWin());
        }

        // Glow over the reel window.
        boolean spinning = elapsed >= 0f;
        int[] glowPal = winning ? Lights.GOLDEN : PALETTES[variant];
        float breath = winning ? (blink ? 1f : 0.6f)
                : spinning ? Lights.breathe(gameTime, 8f, 0.55f) : Lights.breathe(gameTime, 60f, 0.3f);
        Lights.haloXY(poseStack, buffers, 0.5f, CENTER_Y, GLASS_Z - 0.004f, 0.42f, winning ? 0xFFD25A : 0xFFF2D8, breath * 0.55f);

        // Chasing bulb columns beside the window.
        float chase = winning ? 40f : spinning ? 24f : 6f;
        Lights.bulbRow(poseStack, buffers, overlay, 0.171875f, 1.03f, 0.171875f, 1.37625f, 0.0505f, 6, 0.028f, gameTime, chase, 3, glowPal, 0);
        Lights.bulbRow(poseStack, buffers, overlay, 0.828125f, 1.03f, 0.828125f, 1.37625f, 0.0505f, 6, 0.028f, gameTime, chase, 3, glowPal, 1);

        // Bulb columns down the cabinet body, canopy glow and arch bulbs.
        float bot = WINDOW_Y0 - 0.8125f;
        Lights.bulbRow(poseStack, buffers, overlay, 0.1625f, bot, 0.1625f, 0.7125f, 0.113f, 5, 0.024f, gameTime, chase, 3, glowPal, 2);
        Lights.bulbRow(poseStack, buffers, overlay, 0.8375f, bot, 0.8375f, 0.7125f, 0.113f, 5, 0.024f, gameTime, chase, 3, glowPal, 0);
        Lights.haloXY(poseStack, buffers, 0.5f, 1.73625f, 0.06375f, 0.5f, glowPal[0], Lights.breathe(gameTime, winning ? 6f : 40f, 0.25f) * 0.45f);
        float archZ = 0.088f;
        Lights.bulbRow(poseStack, buffers, overlay, 0.19375f, 1.85f, 0.19375f, 1.9125f, archZ, 2, 0.022f, gameTime, chase, 3, glowPal, 1);
        Lights.bulbRow(poseStack, buffers, overlay, 0.25625f, 1.946875f, 0.74375f, 1.946875f, archZ + 0.025f, 7, 0.022f, gameTime, chase, 3, glowPal, 2);
        Lights.bulbRow(poseStack, buffers, overlay, 0.80625f, 1.9125f, 0.80625f, 1.85f, archZ, 2, 0.022f, gameTime, chase, 3, glowPal, 0);
        Lights.haloXY(poseStack, buffers, 0.5f, 1.88125f, 0.080625f, 0.3f, winning ? 0xFFD25A : 0xFF4A3A, winning ? (blink ? 0.7f : 0.4f) : 0.22f);

        // A glint sweeps across the glass now and then.
        float sweep = Lights.sweep(gameTime + variant * 37f, 140f);
        if (sweep < 22f) {
            // While sweep is under 22, s goes 0 to 1, the glint crosses from x 0.10 to 0.95, and
            // sin(πs) fades it in and out.
            float s = sweep / 22f, sx = Mth.lerp(s, 0.10f, 0.95f);
            Lights.beam(poseStack, buffers, sx - 0.12f, 1.02f, 0.0545f, sx + 0.04f, 1.38625f, 0.0545f, 0.045f, 0xFFFFFF, 0.32f * Mth.sin(s * Mth.PI), false);
        }

        if (winning) {
            // Win: a flash line sweeps up the glass, a glow pools in front of
            // the machine and a light pillar rises over it.
            float grow = Math.min(1f, sinceWin / 20f);
            Lights.beam(poseStack, buffers, 0.16f, 1f + grow * (WINDOW_Y1 - 1f), 0.0565f,
                    0.84f, 1f + grow * (WINDOW_Y1 - 1f), 0.0565f, 0.08f, 0xFFFFFF, 0.80f * (1f - grow), false);
            Lights.haloXZ(poseStack, buffers, 0.5f, 0.01f, -0.35f, 0.90f, 0.60f, 0xFFD25A, blink ? 0.50f : 0.30f);
            Lights.pillar(poseStack, buffers, 0.5f, 2.0f, 0.50f, 4.0f, 0.70f, 0xFFD25A, sinceWin, 60f);
        }

        // Screen text: the LED display shows what the machine is doing.
        solid = buffers.getBuffer(RenderType.entitySolid(Draw3D.WHITE));
        String led;
        int ledColor;
        // Screen priority: win amount, then dots while spinning, then hover hints for BET and
        // AUTO, then the current bet.
        if (winning) {
            led = Component.translatable("gui.kirriscasino.slot_prize", slot.getLastWin()).getString();
            // Text colours carry full alpha in the top byte; box colours are plain RGB.
            ledColor = blink ? 0xFFFFFFFF : 0xFFFFE27A;
        } else if (elapsed >= 0f) {
            // One to three dots, changing every 4 ticks.
            led = ".".repeat(1 + (int) (gameTime / 4f) % 3);       // cycling dots
            ledColor = 0xFFFF6E6E;
        } else if (aimed == 1) {
            // Crosshair on BET.
            led = Component.translatable("gui.kirriscasino.slot_hover_bet").getString();
            ledColor = 0xFFFFE9A0;
        } else if (aimed == 2) {
            led = auto > 0
                    ? Component.translatable("gui.kirriscasino.slot_hover_stop").getString()
                    : Component.translatable("gui.kirriscasino.slot_hover_auto", 10).getString();
            ledColor = 0xFF8CF0FF;
        } else {
            led = Component.translatable("gui.kirriscasino.slot_bet_short", slot.getBet()).getString();
            ledColor = 0xFFFFC94A;
        }
        Draw3D.flatText(poseStack, buffers, font, led, 0.5f, 0.9685f, SCREEN_Z - 0.008f, 0.0072f, 0.46f, ledColor);
        // Button labels.
        float letterY = DECK_TOP - 0.008f;
        Draw3D.flatText(poseStack, buffers, font, "BET", habX0 + 0.08f, letterY, -0.0655f, 0.0034f, 0.18f, 0xFFFFD45A);
        Draw3D.flatText(poseStack, buffers, font, Component.translatable("gui.kirriscasino.slot_spin").getString(), spinX0 + 0.08f, letterY, -0.0655f, 0.0034f, 0.18f, 0xFFFFD45A);
        Draw3D.flatText(poseStack, buffers, font, auto > 0 ? "AUTO " + auto : "AUTO", habX1 + 0.08f, letterY, -0.0655f, 0.0034f, 0.15f, auto > 0 ? 0xFF8CF0FF : 0xFF7CC8F0);

        // Progressive jackpot counter on the canopy; swaps to JACKPOT periodically.
        int progressive = slot.getProgressive();
        // Out of every 200 ticks the last 50 show JACKPOT, except while a win is showing.
        boolean jackpot = !winning && (int) (gameTime / 50f) % 4 == 3;
        // Negative totals show as 0; %,d groups digits with the default locale's separator, so
        // 12345 shows as 12,345 with English grouping.
        String jack = jackpot ? "JACKPOT" : String.format("%,d", Math.max(0, progressive));
        int jackColor = winning ? (blink ? 0xFFFFFFFF : 0xFFFFE27A) : (jackpot ? 0xFFFF6E5A : 0xFFFFC94A);
        Draw3D.flatText(poseStack, buffers, font, jack, 0.5f, 1.91425f, 0.086625f, 0.0074f, 0.44f, jackColor);

        if (winning) {
            // Rising prize amount above the machine.
            float rise = Math.min(1f, sinceWin / 12f);
            poseStack.pushPose();
            poseStack.translate(0.5, 2.25 + rise * 0.25 + Mth.sin(gameTime * 0.25f) * 0.02, 0.15);
            // The prize text grows from 0.6 to full size over 6 ticks (0.6 + 6/15 = 1.0) while it
            // rises 0.25 over 12 ticks.
            float pop = sinceWin < 6f ? 0.6f + sinceWin / 15f : 1f;
            // yaw is passed in because the pose stack is still turned to the machine's facing.
            Draw3D.billboard(poseStack, buffers, font, "+" + slot.getLastWin(), 0xFFFFD45A, 0.035f * pop, yaw);
            poseStack.popPose();
        }

        poseStack.popPose();
    }

    /** Two rows of marquee bulbs on the canopy. Spinning = fast chase,
     * winning = all bulbs flashing together, idle = slow sparse chase. */
    private void renderBulbs(PoseStack poseStack, VertexConsumer solid, int light, int overlay,
                             float gameTime, boolean spinning, boolean winning) {
        float r = 0.025f;
        // The chase moves one bulb per tick while spinning and one every four ticks when idle.
        int step = (int) (gameTime / (spinning ? 1f : 4f));
        for (int row = 0; row < 2; row++) {
            float y = (row == 0 ? 27.45f : 25.15f) / 16f;
            for (int i = 0; i < 8; i++) {
                // Bulb x runs from 12.875/16 ≈ 0.805 for i = 0 down to 2.375/16 ≈ 0.148 for i = 7.
                float x = (12.875f - 1.5f * i) / 16f;
                // The second row counts from the other end, so its chase runs the opposite way.
                int chaseI = row == 0 ? i : 15 - i;            // marquee direction
                boolean on = winning ? (int) (gameTime / 2f) % 2 == 0
                        : Math.floorMod(chaseI - step, 4) == 0
                        || (spinning && Math.floorMod(chaseI - step, 4) == 2);
                if (!on) continue;
                int color = winning
                        ? (i % 2 == 0 ? 0xFFF0B0 : 0xFF5060)
                        : (chaseI % 3 == 0 ? 0xFF5060 : 0xFFF0B0);
                Draw3D.box(poseStack, solid, light, overlay, color, x - r, y - r, 0.07175f, x + r, y + r, 0.09275f);
            }
        }
    }

    /** Coins drop into the payout tray with a spin, bounce and settle.
     * Bigger prizes drop more coins. */
    private void renderCoins(PoseStack poseStack, VertexConsumer solid, int light, int overlay,
                             float sinceWin, int prize) {
        // One coin for each prize unit plus three, kept within 4..36: a prize of 1 drops 4 coins,
        // and prizes of 33 and up all drop 36.
        int count = Mth.clamp(3 + prize, 4, 36);
        float fall = 7f;
        // Over the last 40 ticks before COIN_STAY (380 to 420) pop goes from 0 to 1 and the coins
        // sink by 0.04.
        float pop = sinceWin > 380f ? (sinceWin - 380f) / 40f : 0f;  // sinking away at the end
        for (int i = 0; i < count; i++) {
            // Coins start 1.3 ticks apart, so the last of 36 starts at 45.5 ticks and has landed
            // long before COIN_STAY.
            float delay = i * 1.3f;
            float t = sinceWin - delay;
            if (t <= 0f) continue;                                     // not yet dropped
            // Each coin lands at its own deterministic resting spot
            float ax = 0.5f + 0.5f * Mth.sin(i * 12.9898f);
            float az = 0.5f + 0.5f * Mth.sin(i * 78.233f + 1.3f);
            float rx = Mth.lerp(ax, TRAY_X0 + 0.03f, TRAY_X1 - 0.03f);
            float rz = Mth.lerp(az, TRAY_Z0 + 0.03f, TRAY_Z1 - 0.02f);
            // Integer division stacks a new layer every 9 coins; coins 27..35 rest 0.033 above the
            // first layer.
            float ry = TRAY_FLOOR + 0.006f + (i / 9) * 0.011f;          // heap a little for big wins
            float x, y, z, spin;
            if (t < fall) {
                // Falling: from above the tray down to the resting spot.
                float k = t / fall;
                x = Mth.lerp(k, 0.5f, rx);
                z = Mth.lerp(k, 0.12625f, rz);
                // The arc term 0.09·4k(1-k) is 0 at both ends and peaks at 0.09 halfway through
                // the fall.
                y = Mth.lerp(k, 0.30f, ry) + 0.09f * k * (1f - k) * 4f; // fall arc
                spin = t * 70f;
            } else {
                // Landing bounce, then at rest (sinking at the end).
                float e = t - fall;
                x = rx; z = rz;
                y = ry + (e < 3f ? 0.012f * Mth.sin(e / 3f * Mth.PI) : 0f) - pop * 0.04f;
                spin = 0f;
            }
            poseStack.pushPose();
            poseStack.translate(x, y, z);
            poseStack.mulPose(Axis.YP.rotationDegrees(i * 47f));
            // Once landed, each coin is tilted by -6°, 0° or +6° according to i % 3.
            poseStack.mulPose(Axis.XP.rotationDegrees(spin + (t >= fall ? (i % 3 - 1) * 6f : 0f)));
            // Coin body (gold) with a lighter raised centre.
            Draw3D.box(poseStack, solid, light, overlay, 0xF2C040, -0.027f, -0.005f, -0.027f, 0.027f, 0.005f, 0.027f);
            Draw3D.box(poseStack, solid, light, overlay, 0xFFF0A0, -0.016f, 0.005f, -0.016f, 0.016f, 0.007f, 0.016f);
            poseStack.popPose();
        }
    }

    /** Drum angle for one reel: rests with the symbol's face centred,
     * spins, then settles with a damped wobble on its reel's stop tick. */
    private static float reelAngle(int symbol, int reel, float elapsed) {
        // Rest angle with this symbol centred: rotating -30·face brings face j
        // to angle 30·j + angle.
        int face = 0;
        int[] strip = STRIPS[reel];
        for (int i = 0; i < strip.length; i++) {
            // Symbols are folded into 0..5 to match the strip entries, and the first matching face
            // wins; if none matches, face 0 is centred.
            if (strip[i] == Math.floorMod(symbol, 6)) {
                face = i;
                break;
            }
        }
        // Face j sits at angle + 30·j, so rotating by -30·face puts that face at 0°, the point of
        // the drum nearest the glass.
        float rest = -face * FACE_ANGLE;
        if (elapsed < 0f) return rest;
        float stop = SlotMachineBlockEntity.reelStopTick(reel);
        if (elapsed < stop) {
            // Spinning: distance still to travel to the rest face, eased at the end.
            float remaining = stop - elapsed;
            // Eases in over the last three ticks: with 10 ticks left the drum is still 8.5 × SPEED
            // = 399.5° behind its rest face, and at the stop tick it lands exactly on rest.
            float catchUp = remaining < 3f ? remaining * remaining / 6f : remaining - 1.5f;
            return rest - catchUp * SPEED;
        }
        float since = elapsed - stop;
        // After the stop the drum wobbles about rest by up to 7°, shrinking by exp(-0.45·since);
        // two ticks later the swing is under about 2.9°.
        return rest + Mth.sin(since * 1.1f) * 7f * (float) Math.exp(-since * 0.45f);
    }

    /** One reel drum: twelve faces around its axis, skipping the faces turned
     * away. While blurred, each symbol is a smeared colour bar. */
    private void renderDrum(PoseStack poseStack, VertexConsumer solid, int light, int overlay,
                            float centerX, float centerY, float angle, int reel, boolean blur) {
        float x0 = centerX - REEL_HALF_W, x1 = centerX + REEL_HALF_W;
        float half = FACE_ANGLE / 2f;
        for (int face = 0; face < FACES; face++) {
            // Every value of FACES, FACE_ANGLE and each STRIPS row has to agree: 12 faces × 30°
            // make a full turn, and face indexes the strip directly.
            float theta = angle + face * FACE_ANGLE;
            float cos = Mth.cos(theta * Mth.DEG_TO_RAD);
            // Faces more than about 87° from the front are skipped; their cosine is also the
            // brightness, from 0.55 edge-on to 1.0 face-on.
            if (cos < 0.05f) continue;                                 // facing away
            int base = shade(blur ? C_FACE_BLUR : C_FACE, 0.55f + 0.45f * cos);
            float[] top = point(centerY, theta + half);
            float[] bottom = point(centerY, theta - half);
            Draw3D.quad(poseStack, solid, light, overlay, base, x0, top[0], top[1], x1, top[0], top[1],
                    x1, bottom[0], bottom[1], x0, bottom[0], bottom[1]);
            int symbol = STRIPS[reel][face];
            if (blur) {
                int color = shade(SlotReels.symbolColor(symbol), 0.6f + 0.4f * cos);
                float[] a = point(centerY, theta + half * 0.7f);
                float[] b = point(centerY, theta - half * 0.7f);
                Draw3D.quad(poseStack, solid, light, overlay, blend(color, base, 0.45f),
                        centerX - 0.035f, a[0], a[1] - 0.001f, centerX + 0.035f, a[0], a[1] - 0.001f,
                        centerX + 0.035f, b[0], b[1] - 0.001f, centerX - 0.035f, b[0], b[1] - 0.001f);
            } else {
                renderSymbol(poseStack, solid, light, overlay, symbol, centerX, centerY, theta, half, cos);
            }
        }
    }

    /** Draws a symbol's 16×16 pixel rectangles bent onto its drum face. */
    private void renderSymbol(PoseStack poseStack, VertexConsumer solid, int light, int overlay, int symbol,
                              float centerX, float centerY, float theta, float half, float cos) {
        // The art is 92% of a face's chord: the chord is 2 × 0.19 × sin 15° ≈ 0.098, so the art is
        // about 0.090 wide.
        float size = 0.38f * Mth.sin(half * Mth.DEG_TO_RAD) * 0.92f;
        float left = centerX - size / 2f;
        for (SymbolArt.Rect rect : SymbolArt.rects(symbol)) {
            // Rect rows run from 0 at the face's top edge (theta + half) to 16 at its bottom edge
            // (theta - half).
            float a0 = theta + half - rect.y0() / 16f * 2f * half;
            float a1 = theta + half - rect.y1() / 16f * 2f * half;
            // Slightly outside the drum so the art sits on top of the face.
            float[] p0 = point(centerY, a0, 0.1915f);
            float[] p1 = point(centerY, a1, 0.1915f);
            float rx0 = left + rect.x0() / 16f * size;
            float rx1 = left + rect.x1() / 16f * size;
            int color = shade(rect.color() & 0xFFFFFF, 0.55f + 0.45f * cos);
            Draw3D.quad(poseStack, solid, light, overlay, color, rx0, p0[0], p0[1], rx1, p0[0], p0[1],
                    rx1, p1[0], p1[1], rx0, p1[0], p1[1]);
        }
    }

    private static float[] point(float centerY, float degrees) {
        return point(centerY, degrees, RADIUS);
    }

    /** {y, z} of the point at the given angle on a drum of this radius. */
    private static float[] point(float centerY, float degrees, float radius) {
        float rad = degrees * Mth.DEG_TO_RAD;
        // Angle 0 is the drum's front: z = DRUM_Z - radius is 0.14, the closest the drum comes to
        // the glass at GLASS_Z.
        return new float[] {centerY + radius * Mth.sin(rad), DRUM_Z - radius * Mth.cos(rad)};
    }

    private static final float SPEED = 47f;
    private static final int[][] STRIPS = {
            {0, 1, 2, 5, 4, 3, 0, 1, 2, 4, 3, 1},
            {2, 0, 4, 1, 3, 5, 0, 2, 1, 3, 4, 0},
            {4, 3, 0, 2, 1, 0, 5, 3, 1, 2, 0, 4},
    };

    private static final int C_LEVER = 0xC8CCD4, C_KNOB = 0xD8202A;

    /** Trim colour per machine variant. */
    private static final int[] TRIM = {0xE0B040, 0x2A2018, 0xE0B040, 0xC8D2E0};

    /** Bulb palettes per machine variant. */
    private static final int[][] PALETTES = {
            {0xFF3A4A, 0xFFD25A, 0xFFF4C8},      // red
            {0xFFD25A, 0xFFF4C8, 0xFFB030},      // gold
            {0x4AF08A, 0xFFD25A, 0xFFF4C8},      // green
            {0x4AA8FF, 0xC8E8FF, 0xFFF4C8},      // blue
    };

    /** Pull lever on the cabinet side: swings down when pulled, holds,
     * then eases back up. */
    private void renderLever(PoseStack poseStack, VertexConsumer solid,
                             int light, int overlay, float baseY, float since, int trim) {
        float angle = -12f;
        if (since >= 0f) {
            if (since < 4f) {
                // The lever swings from -12° to 72° in 4 ticks, holds until tick 7, then eases
                // back by tick 17; at tick 12, u is 0.5 and eased is 0.75, giving 9°.
                angle = Mth.lerp(since / 4f, -12f, 72f);
            } else if (since < 7f) {
                angle = 72f;
            } else {
                float u = Math.min(1f, (since - 7f) / 10f);
                float eased = 1f - (1f - u) * (1f - u);
                angle = Mth.lerp(eased, 72f, -12f);
            }
        }
        // Pivot at the arm root.
        float px = 0.08f, py = baseY + 0.06f, pz = 0.5f;
        // Mount the arm hinges on and the hinge knuckle itself.
        Draw3D.box(poseStack, solid, light, overlay, trim, 0.03f, baseY - 0.02f, 0.40f, 0.125f, baseY + 0.12f, 0.60f);
        Draw3D.box(poseStack, solid, light, overlay, 0x120C10, 0.02f, baseY + 0.02f, 0.46f, 0.04f, baseY + 0.10f, 0.54f);

        poseStack.pushPose();
        poseStack.translate(px, py, pz);
        // Negated so that a larger angle swings the arm down.
        poseStack.mulPose(Axis.XP.rotationDegrees(-angle));

        // The arm with a trim collar at its root.
        Draw3D.box(poseStack, solid, light, overlay, C_LEVER, -0.020f, 0f, -0.020f, 0.020f, 0.40f, 0.020f);
        Draw3D.box(poseStack, solid, light, overlay, trim, -0.028f, 0f, -0.028f, 0.028f, 0.04f, 0.028f);
        // Grip at the top of the arm, with a white highlight.
        Draw3D.box(poseStack, solid, light, overlay, 0xB8BEC8, -0.050f, 0.395f, -0.034f, 0.050f, 0.465f, 0.034f);
        Draw3D.box(poseStack, solid, light, overlay, 0xC8CED8, -0.034f, 0.380f, -0.050f, 0.034f, 0.480f, 0.050f);
        Draw3D.box(poseStack, solid, light, overlay, 0xDCE2EA, -0.038f, 0.388f, -0.042f, 0.038f, 0.472f, 0.042f);
        Draw3D.box(poseStack, solid, light, overlay, 0xFFFFFF, -0.026f, 0.452f, -0.048f, -0.004f, 0.470f, -0.030f);

        poseStack.popPose();
    }

    /** Scale each channel of a packed RGB colour by factor, capped at 255. */
    private static int shade(int rgb, float factor) {
        // Each channel is capped at 255 so that a factor above 1 cannot spill into the next
        // channel.
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((rgb & 0xFF) * factor));
        return (r << 16) | (g << 8) | b;
    }

    /** Linear blend of two packed colours, t=0 -> a, t=1 -> b. */
    private static int blend(int a, int b, float t) {
        int r = (int) Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int c = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | c;
    }

    private static int yRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            // NORTH and the vertical directions need no turn.
            default -> 0;
        };
    }

    @Override
    public boolean shouldRenderOffScreen(SlotMachineBlockEntity blockEntity) {
        // The machine reaches well above its own block (canopy near y 1.95, win pillar above
        // that), so it must not be culled to the block's bounds; the early-return check in render
        // takes that place.
        return true;
    }

    public int getViewDistance() {
        return 96;
    }
}
