package com.zennotix.casino.client.render;

import com.zennotix.casino.block.ArcadeMachineBlock;
import com.zennotix.casino.block.entity.ArcadeMachineBlockEntity;
import com.zennotix.casino.game.Arcade;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

/**
 * Renders the arcade cabinet's lights and its LED dot-grid screen.
 *
 * Only the lower half of the two-block cabinet draws, and only within 28 blocks of the camera.
 * The display is a coarse 80×68 grid of full-bright dots with text labels drawn on top.
 * Idle: a cycle of starfield, plinko and title cards. Playing: a simple per-game animation.
 * After a round: the multiplier with WIN!/PUSH/GAME OVER, plus a flashing border on wins.
 */
public class ArcadeMachineRenderer implements BlockEntityRenderer<ArcadeMachineBlockEntity> {

    private final Font font;

    public ArcadeMachineRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    // --- screen geometry ----------------------------------------------------------------
    private static final float PX = 0.0625F;
    /**
     * PX is one sixteenth of a block, so the screen panel is 10 by 8.5 model pixels.
     */
    private static final float SCREEN_W = 10 * PX, SCREEN_H = 8.5F * PX; // screen panel
    /** Coarse emulated-pixel grid; each dot is a flat-colour, full-bright cell. */
    private static final int DOTS_W = 80, DOTS_H = 68;
    private static final float DOT = PX / 8;
    private static final double DETAIL_SQR = 784.0; // 28 blocks, squared

    private static final int BG = 0x0A0C24; // screen background
    private static final int[] NEON = {
            0xFF4FA3, 0x5EE6FF, 0xFFE27A, 0x7CF29A, 0xB57CFF
    };

    /** A screen label: text centred at dot-grid coords, with a size multiplier and an ARGB colour. */
    private record Label(String text, float x, float y, float size, int color) {}

    @Override
    public boolean shouldRenderOffScreen(ArcadeMachineBlockEntity arcade) {
        // The halos, beams and pillar reach well beyond the block's bounds. Without this, they
        // would disappear whenever the block itself is culled.
        return true;
    }

    @Override
    public void render(ArcadeMachineBlockEntity arcade, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Level level = arcade.getLevel();
        BlockState state = arcade.getBlockState();
        // Only the lower half renders, so the cabinet is drawn once; every offset below is
        // measured from the lower block.
        if (level == null || !(state.getBlock() instanceof ArcadeMachineBlock)
                || state.getValue(ArcadeMachineBlock.UPPER)) return;
        // Nothing is drawn beyond 28 blocks from the camera.
        if (Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .distanceToSqr(arcade.getBlockPos().getCenter()) > DETAIL_SQR) return;

        Direction facing = state.getValue(ArcadeMachineBlock.FACING);
        float t = level.getGameTime() + partialTick;
        // Per-cabinet phase offset derived from the block position.
        float ph = (arcade.getBlockPos().asLong() % 997L) * 0.37F;

        pose.pushPose();
        pose.translate(0.5, 0.0, 0.5);
        // North needs no rotation. The other facings turn the model about the block centre so its
        // front faces out.
        pose.mulPose(Axis.YP.rotationDegrees(-yRotation(facing)));
        pose.translate(-0.5, 0.0, -0.5);

        VertexConsumer solid = buffers.getBuffer(RenderType.entitySolid(Draw3D.WHITE));
        // Full-bright packed light for the screen text.
        int BRIGHT = 0x00F000F0;

        // Marquee bulbs, edge strips and control panel lights.
        marquee(pose, solid, light, overlay, t + ph, arcade.isPlaying());
        controls(pose, solid, overlay, t + ph);

        // Screen dots are drawn now; their labels are collected and drawn as text afterwards.
        List<Label> labels = new ArrayList<>();
        pose.pushPose();
        // This transform must stay identical to the one used for the labels, or text will drift
        // off the dots.
        pose.translate(0.5F, 1F + 0.5F * PX, 0.375F);
        pose.mulPose(Axis.XP.rotationDegrees(22.5F));
        screen(pose, solid, overlay, arcade, t, ph, labels);
        pose.popPose();

        // A negative shownAt means nothing is being shown. Age then becomes Long.MAX_VALUE so
        // every "age < N" test below fails.
        long age = arcade.shownAt() < 0 ? Long.MAX_VALUE : level.getGameTime() - arcade.shownAt();
        // Multipliers are in hundredths (100 = x1.00), so "> 100" means a win. The win glow lasts
        // only while the 80-tick result scene is on screen and no new round has started.
        boolean windy = !arcade.isPlaying() && arcade.shownMult() > 100 && age < 80;
        float lt = t + ph;

        // Glow around the screen (faster and golden on a fresh win) and the marquee.
        int sceneColor = windy ? 0xFFD25A : arcade.isPlaying() ? 0x5EE6FF : 0x8A6CFF;
        float sceneStr = (windy ? Lights.breathe(lt, 5f, 0.5f) : Lights.breathe(lt, 30f, 0.6f)) * 0.45f;
        Lights.haloXY(pose, buffers, 0.5f, 1.3f, 0.325f, 0.5f, sceneColor, sceneStr); // screen
        Lights.haloXY(pose, buffers, 0.5f, 1.75f, 0.1675f, 0.55f,
                NEON[(int) (t / 40) % NEON.length], 0.4f * Lights.breathe(lt, 24f, 0.5f)); // marquee

        float dim = Lights.breathe(lt, 50f, 0.35f);
        for (float sx : new float[]{PX - 0.01f, 15 * PX + 0.01f}) {
            Lights.beam(pose, buffers, sx, 1.5f * PX, 2.85f * PX, sx, 29.5f * PX, 2.85f * PX,
                    0.06f, NEON[0], 0.5f * dim, false);
        }
        // Floor glow, stronger on a win; a light pillar for wins of x3 and up.
        Lights.haloXZ(pose, buffers, 0.5f, 0.012f, 0f, 0.7f, 0.55f, windy ? 0xFFC83A : 0xB040FF, (windy ? 0.55f : 0.25f) * dim);
        // 300 is x3.00 in hundredths.
        if (windy && arcade.shownMult() >= 300) {
            Lights.pillar(pose, buffers, 0.5f, 2.0f, 0.5f, 3.5f, 0.6f, 0xFF4FA3, age + partialTick, 70f);
        }

        // Screen labels, in the same screen space as the dots.
        if (!labels.isEmpty()) {
            pose.pushPose();
            // Same screen transform as the dot pass. Keep the two in sync.
            pose.translate(0.5F, 1F + 0.5F * PX, 0.375F);
            pose.mulPose(Axis.XP.rotationDegrees(22.5F));
            for (Label l : labels) {
                text(pose, buffers, l, BRIGHT);
            }
            pose.popPose();
        }

        pose.popPose();
    }

    // --- the cabinet --------------------------------------------------------------------

    /** Marquee: two rows of chasing bulbs (faster while a game is running) plus the pulsing
     *  side strips. */
    private void marquee(PoseStack pose, VertexConsumer solid, int light, int overlay,
                         float t, boolean busy) {
        float z = 0.1845F;
        int n = 12;           // bulbs along each row
        float speed = busy ? 1.5F : 3F; // ticks per chase step
        float chase = t / speed;
        for (int i = 0; i < n; i++) {
            float px = (2.6F + i * (10.8F / (n - 1))) * PX;
            for (int side = 0; side < 2; side++) {
                float py = (side == 0 ? 29.55F : 26.45F) * PX;
                // The second row is indexed backwards (23 down to 12), so the chase continues
                // around the loop instead of restarting at the same end.
                int idx = side == 0 ? i : n * 2 - 1 - i; // chase flows around both rows
                // Every third bulb is lit, and the pattern advances one bulb each time chase
                // passes a whole number.
                boolean lit = (idx + (int) chase) % 3 == 0;
                // Lit bulbs get a colour per group of three, and the palette shifts every 40
                // ticks.
                int color = lit ? NEON[Math.floorMod(idx / 3 + (int) (t / 40), NEON.length)] : 0x3A2A10;
                // Lit bulbs are full-bright; unlit ones take the world light.
                int l = lit ? 0xF000F0 : light;
                Draw3D.box(pose, solid, l, overlay, color,
                        px - 0.22F * PX, py - 0.22F * PX, z - 0.2F * PX,
                        px + 0.22F * PX, py + 0.22F * PX, z);
            }
        }
        // Pulsing edge strips on both sides of the cabinet.
        float pulse = 0.55F + 0.45F * Mth.sin(t * 0.08F);
        int strip = mix(0x6A1446, 0xFF4FA3, pulse);
        for (float x : new float[]{0.0595F, 0.9405F}) {
            Draw3D.quad(pose, solid, 0xF000F0, overlay, strip,
                    x, 1.5F * PX, 2.6F * PX, x, 1.5F * PX, 3.1F * PX,
                    x, 29.5F * PX, 3.1F * PX, x, 29.5F * PX, 2.6F * PX);
        }
    }

    /** The button row and two coin slots on the control panel. */
    private void controls(PoseStack pose, VertexConsumer solid, int overlay, float t) {
        float y = 1.0145F, z0 = 0.165625F, z1 = 0.240625F;
        float[][] spans = {{7, 8.5F}, {9.25F, 10.75F}, {11.5F, 13}};
        int[] btnColors = {0xFF4A4A, 0xF4F1E6, 0xFFD25A};
        for (int i = 0; i < spans.length; i++) {
            // A pulse that travels across the buttons.
            float beat = Mth.clamp(Mth.sin(t * 0.15F - i * 1.2F), 0f, 1f);
            // At beat 0 a button sits at 55% of its colour; it reaches full colour at beat 1.
            int color = mix(mix(btnColors[i], 0, 0.45f), btnColors[i], beat);
            float x0 = spans[i][0] * PX + PX * 0.15F, x1 = spans[i][1] * PX - PX * 0.15F;
            Draw3D.quad(pose, solid, 0xF000F0, overlay, color,
                    x0, y, z0, x1, y, z0, x1, y, z1, x0, y, z1);
        }
        // Coin slots blink orange every half second.
        boolean winkHigh = (int) (t / 10) % 2 == 0;
        float sz = 0.1345F;
        for (float[] slot : new float[][]{{6.25F, 7.25F}, {8.75F, 9.75F}}) {
            Draw3D.quad(pose, solid, 0xF000F0, overlay, winkHigh ? 0xFF9A2A : 0x6A3A10,
                    slot[0] * PX, 6.8F * PX, sz, slot[1] * PX, 6.8F * PX, sz,
                    slot[1] * PX, 7.7F * PX, sz, slot[0] * PX, 7.7F * PX, sz);
        }
    }

    // --- the LED dot-grid screen --------------------------------------------------------

    /** One screen dot: a flat full-bright rect at dot-grid coords, lifted slightly off the
     *  panel by {@code lift}. */
    private static void dot(PoseStack pose, VertexConsumer solid, int overlay, int color,
                            float x0, float y0, float x1, float y1, float lift) {
        // A larger lift moves a dot toward the viewer (more negative z). The background (lift 0)
        // sits behind the scanline and sprites (0.0004) and the plinko ball (0.0008), which avoids
        // z-fighting. Text at -0.03475 sits in front of all of them.
        float z = -0.03325F - lift;
        // Dot-grid x runs opposite to local x, and y runs down from the screen top. With DOT =
        // 1/128 block, 80 dots is 0.625 (SCREEN_W) and 68 dots is 0.53125 (SCREEN_H), so the grid
        // exactly fills the panel.
        float cx0 = SCREEN_W / 2 - x0 * DOT, cx1 = SCREEN_W / 2 - x1 * DOT;
        float cy0 = SCREEN_H - y0 * DOT, cy1 = SCREEN_H - y1 * DOT;
        Draw3D.quad(pose, solid, 0xF000F0, overlay, color, cx0, cy0, z, cx1, cy0, z, cx1, cy1, z, cx0, cy1, z);
    }

    private void screen(PoseStack pose, VertexConsumer solid, int overlay,
                        ArcadeMachineBlockEntity arcade, float t, float ph, List<Label> labels) {
        // Screen background.
        dot(pose, solid, overlay, BG, 0, 0, DOTS_W, DOTS_H, 0);
        // The same age rule as in render(); a null level also counts as nothing shown.
        long age = (arcade.getLevel() != null && arcade.shownAt() >= 0)
                ? arcade.getLevel().getGameTime() - arcade.shownAt() : Long.MAX_VALUE;

        // The result scene lasts 80 ticks (4 s) after a result is shown, and takes priority over
        // the playing scene.
        if (arcade.shownGame() >= 0 && arcade.shownMult() >= 0 && age < 80) {
            resultScene(pose, solid, overlay, arcade.shownGame(), arcade.shownMult(), age, t, labels);
        } else if (arcade.shownGame() >= 0 && arcade.isPlaying() && age < 20 * 60) {
            playingScene(pose, solid, overlay, arcade.shownGame(), t, labels);
        } else {
            // Idle: cycle the three cards (~8s each), offset per cabinet (ph).
            int card = Math.floorMod(Mth.floor((t + ph * 20F) / 160F), 3);
            switch (card) {
                case 0 -> starsScene(pose, solid, overlay, t, labels);
                case 1 -> plinkoScene(pose, solid, overlay, t, labels);
                default -> titleScene(pose, solid, overlay, t, labels);
            }
        }

        // A faint horizontal scanline sweeping down the screen.
        float sweep = ((t * 0.9F) % (DOTS_H + 20)) - 10;
        if (sweep >= 0 && sweep < DOTS_H - 2) {
            dot(pose, solid, overlay, 0x1C2050, 0, sweep, DOTS_W, sweep + 2, 0.0004F);
        }
    }

    /** Idle: a drifting starfield with a blinking INSERT COIN. */
    private void starsScene(PoseStack pose, VertexConsumer solid, int overlay, float t, List<Label> labels) {
        for (int i = 0; i < 26; i++) {
            float v = 0.25F + (i % 5) * 0.12F; // per-star drift speed
            float sx = (i * 37) % DOTS_W;
            float sy = (i * 53 + t * v) % DOTS_H;
            int c = i % 3 == 0 ? 0xFFFFFF : i % 3 == 1 ? 0x8FA0FF : 0x5EE6FF;
            dot(pose, solid, overlay, c, sx, sy, sx + 1, sy + 1, 0.0004F);
        }
        if ((int) (t / 12) % 2 == 0) labels.add(new Label("INSERT COIN", DOTS_W / 2f, 46, 0.55F, 0xFFFFE27A));
        labels.add(new Label("ARCADE", DOTS_W / 2f, 14, 1.0F, 0xFF000000 | NEON[(int) (t / 10) % NEON.length]));
    }

    /** Idle: plinko loop — a ball bouncing down the pegs into the buckets. */
    private void plinkoScene(PoseStack pose, VertexConsumer solid, int overlay, float t, List<Label> labels) {
        int rows = 6;
        float cx = DOTS_W / 2f, top = 10, rowH = 7, gap = 8;
        for (int r = 0; r < rows; r++) {
            for (int i = 0; i <= r + 1; i++) {
                float px = cx + (i - (r + 1) / 2f) * gap;
                float py = top + r * rowH;
                dot(pose, solid, overlay, 0xCFC6B8, px - 0.6F, py - 0.6F, px + 0.6F, py + 0.6F, 0.0004F);
            }
        }
        // There are rows+1 = 7 buckets, so this array must stay one longer than the peg row count.
        int[] slots = {0xB01B22, 0x9C6418, 0x2E4A30, 0x6E5C28, 0x2E4A30, 0x9C6418, 0xB01B22};
        for (int s = 0; s <= rows; s++) {
            float sx = cx + (s - rows / 2f) * gap;
            dot(pose, solid, overlay, slots[s], sx - 3.5F, 56, sx + 3.5F, 61, 0.0004F);
        }

        // p runs from 0 to 6 over a 40-tick cycle. row is the peg row being crossed, and frac is
        // the progress within it.
        float cycle = 40F, p = (t % cycle) / cycle * rows;
        int row = Math.min(rows, (int) p);
        float frac = p - row;
        // Each bit of the per-cycle seed picks left or right at one row of pegs.
        int seed = (int) (t / cycle) * 2654435 >>> 3;
        float bounce = 0;
        for (int r = 0; r < row; r++) bounce += ((seed >>> r) & 1) == 1 ? 0.5F : -0.5F;
        // After the last row there is no sideways move, so the ball settles over a bucket.
        float cur = row < rows ? (((seed >>> row) & 1) == 1 ? 0.5F : -0.5F) : 0;
        float bx = cx + (bounce + cur * frac) * gap;
        // The ball starts 6 dots above the first peg row, and the sine adds a 3-dot hop on each
        // row.
        float by = top - 6 + (row + frac) * rowH - Mth.sin(frac * Mth.PI) * 3;
        dot(pose, solid, overlay, 0xF0C64B, bx - 1.4F, by - 1.4F, bx + 1.4F, by + 1.4F, 0.0008F);
        labels.add(new Label("PLINKO", cx, 63.5F, 0.42F, 0xFFF4ECDA));
    }

    /** Idle: the title card. */
    private void titleScene(PoseStack pose, VertexConsumer solid, int overlay, float t, List<Label> labels) {
        for (int i = 0; i < 12; i++) { // a slow orbiting ring of neon motes
            float a = t * 0.02F + i * Mth.TWO_PI / 12;
            float px = DOTS_W / 2f + Mth.cos(a) * 30, py = 30 + Mth.sin(a) * 22;
            dot(pose, solid, overlay, NEON[i % NEON.length], px - 1, py - 1, px + 1, py + 1, 0.0004F);
        }
        labels.add(new Label("LUCKY'S", DOTS_W / 2f, 20, 0.6F, 0xFFFF4FA3));
        labels.add(new Label("CASINO", DOTS_W / 2f, 30, 0.95F, 0xFFFFE27A));
        if ((int) (t / 8) % 2 == 0) labels.add(new Label("PRESS START", DOTS_W / 2f, 50, 0.48F, 0xFF5EE6FF));
    }

    /** Someone is playing: a simple animation per game (shown for up to a minute). */
    private void playingScene(PoseStack pose, VertexConsumer solid, int overlay, int game, float t,
                              List<Label> labels) {
        if (game == 3) { // a 5×5 tile grid with a few tiles lighting up in turn
            for (int i = 0; i < 25; i++) {
                float tx = 22 + (i % 5) * 7.5F;
                float ty = 18 + (i / 5) * 7.5F;
                // Tile i lights when i*7 plus the step count is a multiple of 11. The step
                // advances every 6 ticks, so only a few tiles are lit at once.
                boolean lit = (i * 7 + (int) (t / 6)) % 11 == 0;
                dot(pose, solid, overlay, lit ? 0x7CF0B0 : 0x3A2A2E, tx, ty, tx + 6, ty + 6, 0.0004F);
            }
        } else { // other games: a panel flipping over
            float flip = Math.abs(Mth.cos(t * 0.08F));
            // w is the half-width (0 to 10 dots). The panel turns its back colour once it narrows
            // below 30%.
            float w = 10 * flip;
            dot(pose, solid, overlay, flip > 0.3F ? 0xF2EFE6 : 0x8C2020, 40 - w, 16, 40 + w, 50, 0.0004F);
        }
        if ((int) (t / 10) % 2 == 0) labels.add(new Label("PLAYER 1", DOTS_W / 2f, 6, 0.5F, 0xFF7CF29A));
        labels.add(new Label(gameName(game), DOTS_W / 2f, DOTS_H - 10, 0.5F, 0xFFF4ECDA));
    }

    private void resultScene(PoseStack pose, VertexConsumer solid, int overlay, int game, int mult,
                             long age, float t, List<Label> labels) {
        boolean win = mult > 100;
        int color = win ? 0x57D07A : mult > 0 ? 0xE2B84C : 0xE8574C;
        // The border flickers only during the first 30 ticks of a win, switching colour every 3
        // ticks.
        if (win && age < 30) {
            int flash = (int) (t / 3) % 2 == 0 ? 0xFFE27A : 0x57D07A; // border flicker
            dot(pose, solid, overlay, flash, 0, 0, DOTS_W, 2, 0.0004F);
            dot(pose, solid, overlay, flash, 0, DOTS_H - 2, DOTS_W, DOTS_H, 0.0004F);
            dot(pose, solid, overlay, flash, 0, 0, 2, DOTS_H, 0.0004F);
            dot(pose, solid, overlay, flash, DOTS_W - 2, 0, DOTS_W, DOTS_H, 0.0004F);
        }
        labels.add(new Label(gameName(game), DOTS_W / 2f, 10, 0.5F, 0xFFF4ECDA));
        // mult is in hundredths: 250 gives "x2.50", 5 gives "x0.05", and 0 is shortened to "x0".
        String mtxt = mult == 0 ? "x0" : String.format(Locale.ROOT, "x%d.%02d", mult / 100, mult % 100);
        labels.add(new Label(mtxt, DOTS_W / 2f, 30, 1.25F, 0xFF000000 | color));
        labels.add(new Label(win ? "WIN!" : mult > 0 ? "PUSH" : "GAME OVER",
                DOTS_W / 2f, 52, 0.55F, 0xFF000000 | color));
    }

    private static String gameName(int game) {
        return Component.translatable("arcade.kirriscasino.game." + Arcade.key(game))
                .getString().toUpperCase(Locale.ROOT);
    }

    // --- label text ---------------------------------------------------------------------

    /** Draw a label centred at dot-grid coords; size N makes the 8px font N dot cells high. */
    private void text(PoseStack pose, MultiBufferSource buffers, Label label, int light) {
        // The font is 8 px tall, so a size of N makes text N dot cells high. For example, 1.25
        // gives glyphs 1.25 × DOT tall.
        float scale = label.size() * 8F * DOT / 8F;
        int raw = font.width(label.text());
        float maxW = 74F * DOT;
        // 74 of the 80 dots leaves a 3-dot margin on each side. Only long strings such as
        // translated game names are shrunk.
        if (raw * scale > maxW) scale = maxW / raw;           // shrink only if it would clip
        float cx = SCREEN_W / 2 - label.x() * DOT;
        float cy = SCREEN_H - label.y() * DOT;
        pose.pushPose();
        pose.translate(cx, cy, -0.03475F);
        // The negative x and y scales match the mirrored dot-grid axes used in dot(), so text
        // reads the right way round. An equal magnitude on every axis keeps glyph pixels square.
        pose.scale(-scale, -scale, scale);                    // flip + square pixels
        // -raw/2 centres the text horizontally on the label point, and -4 centres the 8 px glyph
        // height vertically.
        font.drawInBatch(label.text(), -raw / 2F, -4F, label.color(), false, pose.last().pose(), buffers,
                Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.popPose();
    }

    /** Linear mix of two 0xRRGGBB colours, t in [0,1]. */
    private static int mix(int a, int b, float t) {
        t = Mth.clamp(t, 0f, 1f);
        int r = Math.round(((a >> 16) & 0xFF) * (1f - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1f - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1f - t) + (b & 0xFF) * t);
        // Returns 0xRRGGBB with no alpha; callers OR in 0xFF000000 where an ARGB value is needed.
        return (r << 16) | (g << 8) | bl;
    }

    private static int yRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }
}
