/*
 * Draws a roulette table block entity in three stages. render() skips off-screen tables, draws the
 * dealers and rotates into the table's facing. It then adds the lighting, draws the betting felt
 * (only within 24 blocks), and moves into wheel-local coordinates to draw the wheel. The felt path
 * runs through hovered, renderSettled, flatItem and tableText. The wheel path runs through
 * renderWheel, its ring, sector, fin, cone and cube helpers, and the pocket-number and result
 * labels. Every solid surface ends in quad(), which emits each face twice so it shows from both
 * sides. The wheel angle is derived so the shown result's pocket ends under BALL_REST when a spin
 * finishes. Every pushPose has a matching popPose, so each stage leaves the caller's pose
 * unchanged.
 */
package com.zennotix.casino.client.render;

import com.zennotix.casino.block.RouletteFelt;
import com.zennotix.casino.block.RouletteTableBlock;
import com.zennotix.casino.block.entity.RouletteTableBlockEntity;
import com.zennotix.casino.client.ClientRouletteState;
import com.zennotix.casino.game.Bet;
import com.zennotix.casino.game.BetType;
import com.zennotix.casino.game.RouletteWheel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Renders the roulette table: the betting felt with placed bets and the
 * settle animation, and the wheel with its 37 numbered pockets, fins,
 * deflectors, chrome turret and ball, blended toward a blur colour while
 * it spins fast. */
public class RouletteTableRenderer implements BlockEntityRenderer<RouletteTableBlockEntity> {
    /**
     * All solid geometry is drawn on this one texture; the actual colour of every face comes from
     * the per-vertex colour set in vertex().
     */
    private static final ResourceLocation WHITE = ResourceLocation.fromNamespaceAndPath("kirriscasino", "textures/block/white.png");

    private static final float TABLE_TOP = 0.750f;
    private static final float MINI_TOP = 0.8125f;
    /**
     * Radii are in wheel-local units measured from the wheel centre, before layout.wheelScale is
     * applied in render().
     */
    private static final float HUB_RADIUS = 0.13f;
    private static final float POCKET_INNER = 0.30f;
    private static final float POCKET_OUTER = 0.58f;
    private static final float RIM_OUTER = 0.70f;
    /** Fixed angle at which the ball comes to rest. */
    private static final float BALL_REST = -90f;
    /**
     * Heights above the felt in wheel-local units; the pockets at POCKET_Y sit slightly above the
     * floor disc at FLOOR_Y so the floor shows through the gaps between pockets.
     */
    private static final float FLOOR_Y = 0.01f;
    private static final float POCKET_Y = 0.016f;
    private static final float RIM_TOP_Y = 0.105f;

    // --- colors ---
    private static final int COLOR_RED = 0xC0181F;
    private static final int COLOR_BLACK = 0x131313;
    private static final int COLOR_GREEN = 0x11793C;
    private static final int COLOR_WOOD = 0x6E4B2E;
    private static final int COLOR_WOOD_LIGHT = 0x86603A;
    private static final int COLOR_WOOD_DARK = 0x3A2617;
    private static final int COLOR_GOLD = 0xD8B54A;
    private static final int COLOR_GOLD_DIM = 0x9C7F2F;
    private static final int COLOR_BALL = 0xF7F4EA;
    private static final int COLOR_TRACK = 0x9A7448;
    private static final int COLOR_CHROME = 0xC8CED8;
    private static final int COLOR_CHROME_HI = 0xEEF2F8;
    private static final int COLOR_BLUR = 0x5E1414;
    private static final int COLOR_FELT = 0x0B4429;

    /** Segments for the circular surfaces (hub, rings). */
    private static final int SEGMENTS_HUB = 20;
    /**
     * 48 segments give 7.5° per segment, which is the same step renderWheel uses for the wooden
     * wall sectors.
     */
    private static final int SEGMENTS_RING = 48;
    /** Beyond this the felt and the fine wheel details are skipped. */
    private static final double DETAIL_DISTANCE_SQR = 24.0 * 24.0;

    /**
     * Taken from the provider context in the constructor; shared by every text drawn on the felt,
     * on the pockets and above the wheel.
     */
    private final Font font;

    // --- betting surface colors ---
    private static final int FELT_CELL = 0x0F4D2E;
    private static final int FELT_LINE = 0xC9A445; // cell separator
    private static final int CHIP_BOX = 0x24110F;

    public RouletteTableRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(RouletteTableBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Returns before anything is drawn, dealers included, when ScreenCull reports the pose off
        // screen.
        if (ScreenCull.offScreen(pose, 5)) return;
        Level level = be.getLevel();
        BlockState state = be.getBlockState();
        // Dealers are drawn before the level and block checks below, so they appear even when
        // those checks end the method.
        TableDealers.render(be, partialTick, pose, buffers, light);
        // This check also guards the FACING lookup on the next line, which needs the state to
        // belong to RouletteTableBlock.
        if (level == null || !(state.getBlock() instanceof RouletteTableBlock)) return;
        Direction facing = state.getValue(RouletteTableBlock.FACING);
        // Squared distances are compared (against 24² = 576), so no square root is taken; near
        // gates the felt, the fins and the pocket numbers.
        boolean near = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .distanceToSqr(be.tableCenter()) < DETAIL_DISTANCE_SQR;
        pose.pushPose();
        // rotate about the block center to the table's facing
        pose.translate(0.5, 0.0, 0.5);
        // Turns by the negative of yRotation, e.g. EAST gives -90°, about the block centre;
        // renderResultLabel later turns by +yRotation to undo this.
        pose.mulPose(Axis.YP.rotationDegrees(-yRotation(facing)));
        pose.translate(-0.5, 0.0, -0.5);

        RouletteTableBlock.Layout layout = RouletteTableBlock.layout(state);
        float felt = RouletteFelt.top(layout);
        // Fractional game time, so the lighting animation runs smoothly between ticks.
        float ticks = level.getGameTime() + partialTick;

        // table lighting; a light pillar over the wheel for a while after a result
        long settleTicksTotal = be.getSpinStartGameTime() + be.getSpinTotalTicks();
        boolean settling = !be.isSpinning() && be.getLastResult() >= 0
                && level.getGameTime() - settleTicksTotal < 60L;
        // Bounds of the seat offsets in block units. They start at 0, so the core column is always
        // covered. The +1 on the maxima below spans the whole last block, e.g. x offsets -1..1 and
        // z up to 2 light x from -1 to 2 and z from 0 to 3.
        int minX = 0;
        int maxX = 0;
        int maxZ = 0;
        for (int[] seat : layout.offsets) {
            minX = Math.min(minX, seat[0]);
            maxX = Math.max(maxX, seat[0]);
            maxZ = Math.max(maxZ, seat[1]);
        }
        Lights.table(pose, buffers, minX, 0, maxX + 1, maxZ + 1, felt, ticks, settling);
        if (settling) {
            // The elapsed-time argument counts from the end of the spin and the 60f matches the
            // 60-tick settling window above.
            Lights.pillar(pose, buffers, layout.wheelX, felt, layout.wheelZ, 4f, 0.8f,
                    0xFFD25A, level.getGameTime() - settleTicksTotal + partialTick, 60f);
        }

        // Felt, chips, labels, bets and the settle animation are all skipped for distant viewers.
        if (near) renderFelt(be, layout, felt, pose, buffers, light, overlay, facing);

        VertexConsumer solid = buffers.getBuffer(RenderType.entitySolid(WHITE));

        // everything below lives in wheel-local coords (origin at wheel center)
        pose.translate(layout.wheelX, felt, layout.wheelZ);
        pose.scale(layout.wheelScale, layout.wheelScale, layout.wheelScale);

        // felt-colored ring around the wheel
        renderRing(pose, solid, light, overlay, RIM_OUTER, 0.8f, 0.002f, 0.002f, COLOR_FELT, SEGMENTS_RING);

        // The popPose after this call balances the pushPose at the start of render, removing both
        // the facing rotation and the wheel transform.
        renderWheel(be, level, partialTick, pose, solid, buffers, light, overlay, near, facing);
        pose.popPose();
    }

    // --- betting surface --------------------------------------------------

    /** The spot under the cursor (local to {@code be}), or null. */
    @Nullable
    private static RouletteFelt.Spot hovered(RouletteTableBlockEntity be, RouletteTableBlock.Layout layout, Direction facing) {
        Minecraft mc = Minecraft.getInstance();
        // Only a look at the top face of a block counts, so aiming at the table's sides never
        // selects a spot.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK
                || hit.getDirection() != Direction.UP || mc.level == null) return null;
        BlockState state = mc.level.getBlockState(hit.getBlockPos());
        // A table can span several blocks; the hit block is accepted only when its core position
        // is this block entity, so each spot is claimed by exactly one renderer.
        if (!(state.getBlock() instanceof RouletteTableBlock)
                || !RouletteTableBlock.corePos(hit.getBlockPos(), state).equals(be.getBlockPos())) return null;
        // Converts the hit's world x/z into the table's own unrotated coordinates so the spot
        // lookup does not depend on facing.
        double[] local = RouletteFelt.toLocal(be.getBlockPos(), facing, hit.getLocation().x, hit.getLocation().z);
        return RouletteFelt.at(layout, local[0], local[1]);
    }

    /** The betting surface: spot cells, the chip selector, labels, placed
     * bets, the settle animation and the hover tooltip. */
    private void renderFelt(RouletteTableBlockEntity be, RouletteTableBlock.Layout layout, float felt,
                            PoseStack pose, MultiBufferSource buffers, int light, int overlay, Direction facing) {
        Level level = be.getLevel();
        RouletteFelt.Spot hover = hovered(be, layout, facing);
        boolean spinning = be.isSpinning();
        // While spinning, winner is -1 so no cell is highlighted until the ball has settled.
        int winner = spinning ? -1 : be.getLastResult();
        // Wall-clock pulse between 0 and 1 with a period of about 1.26 s (2π·200 ms). The modulo
        // keeps the float argument small enough to stay precise.
        float pulse = 0.5f + 0.5f * Mth.sin((System.currentTimeMillis() % 100_000L) / 200f);
        // Slightly above the felt so the cells do not z-fight with the table top.
        float top = felt + 0.0015f;
        // Width of the gold frame left visible around each cell's inlay.
        float inset = 0.007f;
        VertexConsumer solid = buffers.getBuffer(RenderType.entitySolid(WHITE));

        for (RouletteFelt.Spot spot : RouletteFelt.spots(layout)) {
            // Hover is matched on kind, type and value rather than by reference, so any spot equal
            // on those three fields counts as hovered.
            boolean isHover = hover != null && hover.kind() == spot.kind() && hover.type() == spot.type()
                    && hover.value() == spot.value();
            // Spots with no bet type (the chip box and the wheel) never take the win highlight.
            boolean isWin = winner >= 0 && spot.type() != null && spot.type().wins(winner, spot.value());
            // Straight cells take their pocket's colour, red and black cells their own, and every
            // other bet cell plain felt.
            int fill = switch (spot.kind()) {
                case CHIP -> CHIP_BOX;
                default -> spot.type() == BetType.STRAIGHT
                        ? (spot.value() == 0 ? COLOR_GREEN : RouletteWheel.isRed(spot.value()) ? COLOR_RED : COLOR_BLACK)
                        : spot.type() == BetType.RED ? COLOR_RED
                        : spot.type() == BetType.BLACK ? COLOR_BLACK : FELT_CELL;
            };
            int border = FELT_LINE;
            // The win tint is applied before the hover tint, so a hovered winning cell blends
            // white over the gold and gets the bright border. The win fill mixes 25–50% gold in
            // step with the pulse.
            if (isWin) {
                fill = mix(fill, 0xFFE27A, 0.25f + 0.25f * pulse);
                border = mix(FELT_LINE, 0xFFF6C0, pulse);
            }
            if (isHover) {
                fill = mix(fill, 0xFFFFFF, 0.28f);
                border = 0xFFF6C0;
            }
            // border frame + inlay cell
            quad(pose, solid, light, overlay, border,
                    spot.x0(), top, spot.z0(), spot.x0(), top, spot.z1(), spot.x1(), top, spot.z1(), spot.x1(), top, spot.z0());
            // Inlay is inset by 0.007 on every side and lifted 0.0005 above the border quad,
            // leaving the border visible only as a frame.
            quad(pose, solid, light, overlay, fill,
                    spot.x0() + inset, top + 0.0005f, spot.z0() + inset, spot.x0() + inset, top + 0.0005f, spot.z1() - inset,
                    spot.x1() - inset, top + 0.0005f, spot.z1() - inset, spot.x1() - inset, top + 0.0005f, spot.z0() + inset);

            if (spot.kind() == RouletteFelt.Kind.CHIP) {
                // tiny chip icon tinted to the current denomination
                float chipCenterX = spot.centerX();
                // The chip icon sits at 62% of the cell depth and the "x" label at 22%, so the two
                // do not overlap.
                float chipCenterZ = spot.z0() + (spot.z1() - spot.z0()) * 0.62f;
                float radius = Math.min(spot.x1() - spot.x0(), spot.z1() - spot.z0()) * 0.32f;
                int color = chipColor(ClientRouletteState.chip());
                // Sixteen 22.5° wedges alternating between the chip colour and cream. Each quad
                // repeats the centre as its fourth point, so it draws a triangle.
                for (int i = 0; i < 16; i++) {
                    float a0 = (float) (i * Math.PI / 8);
                    float a1 = (float) ((i + 1) * Math.PI / 8);
                    int seg = (i % 2 == 0) ? color : 0xF4ECDA;
                    quad(pose, solid, light, overlay, seg, chipCenterX, top + 0.001f, chipCenterZ,
                            chipCenterX + radius * Mth.cos(a0), top + 0.001f, chipCenterZ + radius * Mth.sin(a0),
                            chipCenterX + radius * Mth.cos(a1), top + 0.001f, chipCenterZ + radius * Mth.sin(a1),
                            chipCenterX, top + 0.001f, chipCenterZ);
                }
                // A solid inner disc at 60% of the radius, drawn 0.0005 higher so it covers the
                // inner part of the striped ring.
                for (int i = 0; i < 16; i++) {
                    float a0 = (float) (i * Math.PI / 8);
                    float a1 = (float) ((i + 1) * Math.PI / 8);
                    float r = radius * 0.60f;
                    quad(pose, solid, light, overlay, color, chipCenterX, top + 0.0015f, chipCenterZ,
                            chipCenterX + r * Mth.cos(a0), top + 0.0015f, chipCenterZ + r * Mth.sin(a0),
                            chipCenterX + r * Mth.cos(a1), top + 0.0015f, chipCenterZ + r * Mth.sin(a1),
                            chipCenterX, top + 0.0015f, chipCenterZ);
                }
            }
        }

        // spot labels
        for (RouletteFelt.Spot spot : RouletteFelt.spots(layout)) {
            float width = spot.x1() - spot.x0();
            float depth = spot.z1() - spot.z0();
            if (spot.kind() == RouletteFelt.Kind.CHIP) {
                tableText(pose, buffers, "x" + ClientRouletteState.chip(), spot.centerX(), top + 0.002f,
                        spot.z0() + depth * 0.22f, 0.006f, width * 0.8f, 0xFFF0C64B, light);
                continue;
            }
            // Labels containing a dot are treated as translation keys; any other label is drawn as
            // written.
            String label = spot.label().contains(".") ? Component.translatable(spot.label()).getString() : spot.label();
            // Label height is capped at 0.09 and the font is about 8 px tall, so a cell 0.1 deep
            // gives height 0.055 and scale ≈ 0.0069; tableText shrinks it further if the text is
            // too wide.
            float labelHeight = Math.min(depth * 0.55f, 0.09f);
            float scale = labelHeight / 8f; // font glyph ≈ 8px; fitted to maxWidth by tableText
            tableText(pose, buffers, label, spot.centerX(), top + 0.002f, spot.centerZ(),
                    scale, width * 0.82f, 0xFFF0C64B, light);
        }

        // placed bets, stacked per (type, value)
        Map<String, Integer> stackIndex = new HashMap<>();
        for (Bet bet : be.getShown()) {
            RouletteFelt.Spot spot = null;
            for (RouletteFelt.Spot candidate : RouletteFelt.spots(layout)) {
                if (candidate.kind() == RouletteFelt.Kind.BET && candidate.type() == bet.type()
                        && candidate.value() == bet.value()) {
                    spot = candidate;
                    break;
                }
            }
            // Bets that match no BET spot in the current layout are not drawn.
            if (spot == null) continue;
            int stacked = stackIndex.merge(bet.type().name() + bet.value(), 1, Integer::sum) - 1;
            float cellSize = Math.min(spot.x1() - spot.x0(), spot.z1() - spot.z0());
            // Stacks fill a two-column grid inside the cell. For index 0, 1 and 2 the offsets are
            // (0.3, 0.32), (0.5, 0.32) and (0.3, 0.52) of cellSize, and each index also rises
            // 0.003. renderSettled repeats these formulas so the animation starts where the bet
            // was drawn.
            float bx = spot.x0() + cellSize * 0.3f + (stacked % 2) * cellSize * 0.2f;
            float bz = spot.z0() + cellSize * 0.32f + (stacked / 2) * cellSize * 0.2f;
            pose.pushPose();
            pose.translate(bx, top + 0.008f + stacked * 0.003f, bz);
            pose.mulPose(Axis.XP.rotationDegrees(90f)); // flat, readable from above
            // Item scale is capped at 0.14 and the depth axis is cut to 40% so the item looks like
            // a flat token.
            float scale = Math.min(0.14f, cellSize * 0.55f);
            pose.scale(scale, scale, scale * 0.4f);
            Minecraft.getInstance().getItemRenderer().renderStatic(bet.stack(),
                    ItemDisplayContext.FIXED, light, overlay, pose, buffers, level, 0);
            pose.popPose();
            // Light 0xF000F0 is the maximum block and sky light, so the amount stays readable in
            // dark rooms.
            tableText(pose, buffers, String.valueOf(bet.amount()), bx, top + 0.020f + stacked * 0.003f,
                    bz + scale * 0.62f, 0.004f, cellSize * 0.6f, 0xFFFFE27A, 0xF000F0);
        }

        // settle animation, driven by the block entity's clock
        renderSettled(be, layout, top, pose, buffers, light, overlay, level);

        // hover info: spot name + payout; wheel hover = spin prompt
        if (hover != null) {
            // The name is empty when hovering the wheel during a spin, which suppresses the
            // tooltip.
            String name = switch (hover.kind()) {
                case CHIP -> Component.translatable("gui.kirriscasino.chip_amount", ClientRouletteState.chip()).getString();
                case WHEEL -> spinning ? "" : Component.translatable("gui.kirriscasino.spin").getString();
                // Dozen and column values are shown plus one, so value 1 reads as "2".
                default -> (hover.type() == BetType.STRAIGHT ? String.valueOf(hover.value())
                        : Component.translatable(hover.type().translationKey()).getString()
                                + (hover.type() == BetType.DOZEN || hover.type() == BetType.COLUMN
                                ? " " + (hover.value() + 1) : ""))
                        + "  ·  " + Component.translatable("gui.kirriscasino.pays", hover.type().payout()).getString();
            };
            if (!name.isEmpty()) {
                float fx = hover.kind() == RouletteFelt.Kind.WHEEL ? layout.wheelX : hover.centerX();
                float fz = hover.kind() == RouletteFelt.Kind.WHEEL ? layout.wheelZ : hover.centerZ();
                pose.pushPose();
                // The wheel prompt floats slightly higher (0.45 against 0.40 above the felt) than
                // the spot tooltips.
                pose.translate(fx, felt + (hover.kind() == RouletteFelt.Kind.WHEEL ? 0.45f : 0.40f), fz);
                Draw3D.billboard(pose, buffers, font, name, 0xFFF0C64B, 0.010f, yRotation(facing));
                pose.popPose();
            }
        }
    }

    /**
     * Length of the whole settle animation in game ticks; timeline runs from 0 to 1 over this
     * span.
     */
    private static final float SETTLE_TICKS = 44f;

    /** Settle animation: losing bets slide into the wheel and shrink away;
     * for winning bets a payout item hops over from the wheel onto the
     * stake, then both slide off the spot and shrink. */
    private void renderSettled(RouletteTableBlockEntity be, RouletteTableBlock.Layout layout, float top,
                               PoseStack pose, MultiBufferSource buffers, int light, int overlay, Level level) {
        long settledAt = be.settledAt();
        if (settledAt < 0 || be.settledBets().isEmpty() || level == null) return;
        // render() does not pass the partial tick into renderFelt, so it is read from the client
        // timer here.
        float partial = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        // For example, settledAt 1000 with game time 1022 and partial 0 gives timeline 0.5; before
        // 0 or at 1 and later nothing is drawn.
        float timeline = (level.getGameTime() - settledAt + partial) / SETTLE_TICKS;
        if (timeline < 0 || timeline >= 1) return;
        int winner = be.settledResult();
        Map<String, Integer> stackIndex = new HashMap<>();
        for (Bet bet : be.settledBets()) {
            RouletteFelt.Spot spot = null;
            for (RouletteFelt.Spot candidate : RouletteFelt.spots(layout)) {
                if (candidate.kind() == RouletteFelt.Kind.BET && candidate.type() == bet.type()
                        && candidate.value() == bet.value()) {
                    spot = candidate;
                    break;
                }
            }
            if (spot == null) continue;
            int stacked = stackIndex.merge(bet.type().name() + bet.value(), 1, Integer::sum) - 1;
            float cellSize = Math.min(spot.x1() - spot.x0(), spot.z1() - spot.z0());
            float spotX = spot.x0() + cellSize * 0.3f + (stacked % 2) * cellSize * 0.2f;
            float spotZ = spot.z0() + cellSize * 0.32f + (stacked / 2) * cellSize * 0.2f;
            float scale = Math.min(0.14f, cellSize * 0.55f);
            // Staggers each bet by its stack index and its x distance from the wheel. Spots left
            // of the wheel get a negative delay and start sooner. With delay 0, phase reaches 1 at
            // timeline 0.85, inside the visible window.
            float delay = stacked * 0.04f + (spotX - layout.wheelX) * 0.05f;
            float phase = Mth.clamp((timeline - delay) / 0.85f, 0f, 1f);
            // Smoothstep easing: 3p² − 2p³ starts and ends with zero speed.
            float out = phase * phase * (3 - 2 * phase);
            if (!bet.wins(winner)) {
                // A losing stake slides from its spot to the wheel centre while shrinking to 15%
                // of its size.
                float cx = Mth.lerp(out, spotX, layout.wheelX);
                float cz = Mth.lerp(out, spotZ, layout.wheelZ);
                flatItem(pose, buffers, bet.stack(), cx, top + 0.008f, cz, scale * (1 - out * 0.85f), light, overlay, level);
                continue;
            }
            // the payout hops from the wheel onto the stake; afterwards
            // stake and payout slide off the spot together
            float glide = Mth.clamp(out / 0.5f, 0f, 1f);
            glide = glide * glide * (3 - 2 * glide);
            float leave = Mth.clamp((out - 0.6f) / 0.4f, 0f, 1f);
            float sendOut = leave * leave;
            float settleX = spotX;
            float settleZ = Mth.lerp(sendOut, spotZ, spot.z0() - 0.25f);
            float shrink = 1 - sendOut * 0.6f;
            flatItem(pose, buffers, bet.stack(), settleX, top + 0.008f, settleZ, scale * shrink, light, overlay, level);
            // The payout lands slightly beside the stake (+0.25 x and −0.15 z of the item scale)
            // so both items remain visible.
            float cx = Mth.lerp(glide, layout.wheelX, settleX + scale * 0.25f);
            float cz = Mth.lerp(glide, layout.wheelZ, settleZ - scale * 0.15f);
            float flip = Mth.sin(glide * Mth.PI) * 0.06f; // little arc through the air
            flatItem(pose, buffers, bet.stack(), cx, top + 0.014f + flip, cz, scale * shrink, light, overlay, level);
            // The amount shows only between landing and the midpoint of the slide-off, so it
            // disappears before the items leave.
            if (glide > 0.95f && leave < 0.5f) { // payout has landed: show the amount won
                tableText(pose, buffers, "+" + bet.payoutAmount(), settleX, top + 0.030f, settleZ + scale * 0.7f,
                        0.0045f, cellSize, 0xFFFFE27A, 0xF000F0);
            }
        }
    }

    /** An item lying flat on the felt. */
    private void flatItem(PoseStack pose, MultiBufferSource buffers, ItemStack stack,
                          float px, float py, float pz, float scale, int light, int overlay, Level level) {
        // Items shrunk to 0.005 or less are not drawn.
        if (scale <= 0.005f) return;
        pose.pushPose();
        pose.translate(px, py, pz);
        // Lays the item flat, the same transform used for placed bets in renderFelt.
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        pose.scale(scale, scale, scale * 0.4f);
        Minecraft.getInstance().getItemRenderer().renderStatic(stack,
                ItemDisplayContext.FIXED, light, overlay, pose, buffers, level, 0);
        pose.popPose();
    }

    /** Flat text lying on the felt; shrinks to fit maxWidth. */
    private void tableText(PoseStack pose, MultiBufferSource buffers, String text, float px, float py, float pz,
                           float scale, float maxWidth, int color, int light) {
        if (text.isEmpty()) return;
        float width = font.width(text) * scale;
        // Scales proportionally to fit, e.g. text 0.2 wide with maxWidth 0.1 halves the scale.
        if (width > maxWidth) scale = scale * maxWidth / width;
        pose.pushPose();
        pose.translate(px, py, pz);
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        // Negative x and y scale turn the glyphs to read correctly from above. The −4 offset below
        // centres the 8-pixel line vertically, as the x offset centres it horizontally.
        pose.scale(-scale, -scale, scale);
        font.drawInBatch(text, -font.width(text) / 2f, -4f, color, false, pose.last().pose(), buffers,
                Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.popPose();
    }

    /** Chip denomination → chip color. */
    private static int chipColor(int amount) {
        // Any denomination not listed falls back to purple.
        return switch (amount) {
            case 1 -> 0xE8E4DA;   // white
            case 4 -> 0xC0181F;   // red
            case 8 -> 0x1F4E9C;   // blue
            case 16 -> 0x23A050;  // green
            case 32 -> 0x141414;  // black
            default -> 0x8E3BB8;  // purple
        };
    }

    /**
     * Blends each RGB channel linearly with t clamped to 0..1 and returns no alpha. For example,
     * mix(0x000000, 0xFFFFFF, 0.5f) rounds 127.5 to 128 and gives 0x808080.
     */
    private static int mix(int a, int b, float t) {
        t = Mth.clamp(t, 0f, 1f);
        int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * NORTH and any other direction map to 0°.
     */
    private static int yRotation(Direction facing) {
        return switch (facing) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
    }

    private void renderWheel(RouletteTableBlockEntity be, Level level, float partialTick, PoseStack pose,
                             VertexConsumer solid, MultiBufferSource buffers, int light, int overlay,
                             boolean near, Direction facing) {
        int pending = be.getPendingResult();
        // A pending result takes precedence so the wheel aims at the outcome while it is still
        // spinning.
        int displayedResult = pending >= 0 ? pending : be.getLastResult();
        // A missing result (−1) is clamped to pocket 0, so the wheel still gets a valid rest
        // angle.
        float winnerIndex = RouletteWheel.pocketIndex(Math.max(displayedResult, 0));
        // wheel angle that brings the shown pocket under the ball's rest angle
        float restAngle = (winnerIndex + 0.5f) * 9.72973f - BALL_REST;

        float wheelAngle;
        float ballAngle;
        float ballRadius;
        float ballHeight;
        float blur = 0f;
        long startTime = be.getSpinStartGameTime();
        // At least 1, so the divisions by spinTotal below never divide by zero.
        int spinTotal = Math.max(1, be.getSpinTotalTicks());
        // age is −1 when no spin has started, which keeps spinning false.
        float age = startTime >= 0 ? level.getGameTime() - startTime + partialTick : -1f;
        boolean spinning = pending >= 0 && age >= 0 && age < spinTotal;
        if (spinning) {
            float t = age / spinTotal;
            // Cubic ease-out: t = 0.5 gives eased 0.875, so inverse is 0.125 and the wheel is
            // still 0.125 × 2520 = 315° from its rest angle.
            float eased = 1f - (float) Math.pow(1f - t, 3);
            float inverse = 1f - eased;
            // the wheel spins with 7 turns and brakes smoothly while it
            // settles, so the pocket can always be read in the end
            wheelAngle = restAngle + inverse * 360f * 7;
            // The ball covers 13 turns against the wheel's 7, and ends at −90°, the same as
            // BALL_REST, when inverse reaches 0.
            ballAngle = -90f + inverse * 360f * 13;
            // eased reaches 0.60 when t ≈ 0.263, so the ball stays on the outer track for about
            // the first quarter of the spin.
            if (eased < 0.60f) { // ball circles high on the outer track
                ballRadius = 0.63f;
                ballHeight = 0.095f;
            } else { // ball drops inward into the pockets with a few hops
                float phase = (eased - 0.60f) / 0.40f;
                float smooth = phase * phase * (3 - 2 * phase);
                ballRadius = Mth.lerp(smooth, 0.63f, 0.44f);
                // Three decaying bounces: |sin(3πp)| gives three humps over the drop, damped by
                // (1−p)² from a peak of 0.06.
                float hop = Math.abs(Mth.sin(phase * Mth.PI * 3)) * (1 - phase) * (1 - phase) * 0.06f;
                ballHeight = Mth.lerp(smooth, 0.095f, 0.042f) + hop;
            }
            // motion blur from the current wheel speed
            float degPerTick = 360f * 7 * 3 * inverse * inverse / spinTotal;
            blur = Mth.clamp((degPerTick - 6f) / 20f, 0f, 0.85f);
        } else {
            // idle rotation continues from the settled angle; ball rests in the winning pocket
            float settledAt = startTime >= 0 ? Math.max(0f, age - spinTotal) : level.getGameTime() + partialTick;
            float idle = settledAt * 0.3f;
            wheelAngle = restAngle + idle;
            ballAngle = -90f - idle;
            ballRadius = 0.44f;
            ballHeight = 0.042f;
        }

        // --- fixed outer ring (does not rotate): sloped wall, ball track and deflectors ---
        float wallTop = 0.07118f; // wall height at wallInner
        // 0.58 + 0.62 × 0.12 ≈ 0.654; the wall sectors slope from POCKET_Y at the pocket edge up
        // to wallTop here.
        float wallInner = Mth.lerp(0.62f, POCKET_OUTER, RIM_OUTER);
        float ringStep = 7.5f;
        // 48 sectors of 7.5°, with every third one in lighter wood for a planked look.
        for (int i = 0; i < SEGMENTS_RING; i++) {
            renderSector(pose, solid, light, overlay, POCKET_OUTER, wallInner, POCKET_Y, wallTop,
                    i * ringStep, (i + 1) * ringStep,
                    i % 3 == 0 ? COLOR_WOOD_LIGHT : COLOR_WOOD);
        }
        // The ball track slopes from the wall top up to the rim top across the outer band.
        renderRing(pose, solid, light, overlay, wallInner, RIM_OUTER, wallTop, RIM_TOP_Y, COLOR_TRACK, SEGMENTS_RING);
        // eight gold deflectors on the track, alternating upright and flat diamonds
        for (int spoke = 0; spoke < 8; spoke++) {
            // The 22.5° offset places the deflectors midway between 45° steps; radius 0.58 + 0.35
            // × 0.12 = 0.622.
            float strutAngle = (float) Math.toRadians(spoke * 45 + 22.5);
            float strutRadius = Mth.lerp(0.35f, POCKET_OUTER, RIM_OUTER);
            float strutBase = Mth.lerp(0.35f, POCKET_Y, RIM_TOP_Y) + 0.006f;
            pose.pushPose();
            pose.translate(strutRadius * Mth.cos(strutAngle), strutBase, strutRadius * Mth.sin(strutAngle));
            pose.mulPose(Axis.YP.rotationDegrees(-(spoke * 45f + 22.5f)));
            if (spoke % 2 == 0) { // upright diamond
                pose.mulPose(Axis.XP.rotationDegrees(45f));
                Draw3D.box(pose, solid, light, overlay, COLOR_GOLD, -0.008f, -0.014f, -0.014f, 0.008f, 0.014f, 0.014f);
            } else { // flat diamond
                pose.mulPose(Axis.YP.rotationDegrees(45f));
                Draw3D.box(pose, solid, light, overlay, COLOR_GOLD, -0.016f, -0.006f, -0.016f, 0.016f, 0.006f, 0.016f);
            }
            pose.popPose();
        }
        // gold lip on the rim, then the dark wooden outer side
        float trackHeight = 0.01f;
        renderRing(pose, solid, light, overlay, 0.67f, RIM_OUTER, RIM_TOP_Y, RIM_TOP_Y + trackHeight, COLOR_GOLD, SEGMENTS_RING);
        // Inner and outer radii are equal, so this ring is a vertical band running from the rim
        // top down to 0.02.
        renderRing(pose, solid, light, overlay, RIM_OUTER, RIM_OUTER, RIM_TOP_Y + trackHeight, 0.020f, COLOR_WOOD_DARK, SEGMENTS_RING);

        // fixed gold pointer over the track
        renderMarker(pose, solid, light, overlay);

        // --- everything from here to the next popPose spins with the wheel ---
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(wheelAngle));

        // Flat floor disc under the pockets; it is the colour seen through the divider gaps.
        renderRing(pose, solid, light, overlay, HUB_RADIUS, POCKET_OUTER, FLOOR_Y, FLOOR_Y, COLOR_GOLD_DIM, SEGMENTS_RING);

        float pocketArc = 9.72973f;
        // Each pocket is trimmed by 0.9° on both sides, so pockets are 7.93° wide with 1.8° gaps
        // where the fins stand.
        float divider = 0.9f;
        for (int i = 0; i < 37; i++) {
            // WHEEL_ORDER maps slot position i to the number printed in that pocket.
            int pocket = RouletteWheel.WHEEL_ORDER[i];
            int color = pocket == 0 ? COLOR_GREEN : (RouletteWheel.isRed(pocket) ? COLOR_RED : COLOR_BLACK);
            if (blur > 0f) {
                // Blur pulls red and black pockets toward one dark red, while zero stays green.
                color = mix(color, pocket == 0 ? COLOR_GREEN : COLOR_BLUR, blur);
            }
            float a0 = i * pocketArc + divider;
            float a1 = (i + 1) * pocketArc - divider;
            renderSector(pose, solid, light, overlay, POCKET_INNER, POCKET_OUTER, POCKET_Y, POCKET_Y, a0, a1, color);
            if (near) {
                // divider fin between the pockets
                renderFin(pose, solid, light, overlay, i * pocketArc, blur > 0.4f ? COLOR_GOLD_DIM : COLOR_GOLD);
            }
        }

        // Three stacked cones: pocket ring to low dome, hub, then the chrome spindle. Each cone's
        // quads share a repeated apex point, so they draw as triangles.
        renderCone(pose, solid, light, overlay, POCKET_INNER, POCKET_Y, 0.055f, COLOR_GOLD);
        renderCone(pose, solid, light, overlay, HUB_RADIUS, 0.055f, 0.100f, COLOR_WOOD);
        renderCone(pose, solid, light, overlay, 0.045f, 0.100f, 0.170f, COLOR_CHROME);
        // four-armed chrome turret on the spindle
        for (int arm = 0; arm < 4; arm++) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(arm * 90f));
            // Each arm is a thin chrome bar ending in a larger, brighter knob at 0.138–0.170 from
            // the axis.
            Draw3D.box(pose, solid, light, overlay, COLOR_CHROME, 0.000f, 0.128f, -0.008f, 0.150f, 0.142f, 0.008f);
            Draw3D.box(pose, solid, light, overlay, COLOR_CHROME_HI, 0.138f, 0.122f, -0.016f, 0.170f, 0.152f, 0.016f);
            pose.popPose();
        }
        renderCube(pose, solid, light, overlay, 0f, 0.180f, 0f, 0.030f, COLOR_CHROME_HI);

        // Ends the wheel rotation, so the ball below is placed in the fixed frame by its own
        // angle.
        pose.popPose();

        // --- ball ---
        float ballX = (float) (ballRadius * Math.cos(Math.toRadians(ballAngle)));
        float ballZ = (float) (ballRadius * Math.sin(Math.toRadians(ballAngle)));
        // Maximum packed block and sky light, so the glint never darkens.
        int fullBright = 0x00F000F0;
        // three crossed boxes for a roundish ball
        float orbY = ballHeight + 0.000f;
        // Three boxes, each long along a different axis, overlap to approximate a sphere about
        // 0.048 across.
        Draw3D.box(pose, solid, light, overlay, COLOR_BALL, ballX - 0.024f, orbY - 0.016f, ballZ - 0.016f, ballX + 0.024f, orbY + 0.016f, ballZ + 0.016f);
        Draw3D.box(pose, solid, light, overlay, COLOR_BALL, ballX - 0.016f, orbY - 0.024f, ballZ - 0.016f, ballX + 0.016f, orbY + 0.024f, ballZ + 0.016f);
        Draw3D.box(pose, solid, light, overlay, COLOR_BALL, ballX - 0.016f, orbY - 0.016f, ballZ - 0.024f, ballX + 0.016f, orbY + 0.016f, ballZ + 0.024f);
        // full-bright glint on top
        Draw3D.box(pose, solid, fullBright, overlay, 0xFFFFFF, ballX - 0.008f, orbY + 0.018f, ballZ - 0.008f, ballX + 0.004f, orbY + 0.026f, ballZ + 0.004f);

        // pocket numbers turn with the wheel; hidden while the blur is strong
        if (near && blur < 0.5f) {
            pose.pushPose();
            // The wheel rotation was popped before the ball, so it is applied again here for the
            // numbers.
            pose.mulPose(Axis.YP.rotationDegrees(wheelAngle));
            // While spinning, −1 matches no pocket, so no number is highlighted.
            renderPocketNumbers(pose, buffers, light, spinning ? -1 : displayedResult);
            pose.popPose();
        }

        // result label after the spin, facing the player
        if (!spinning && displayedResult >= 0 && Draw3D.near(be.getBlockPos())) {
            renderResultLabel(pose, buffers, light, displayedResult, level, partialTick, facing);
        }
    }

    /** Numbers painted on the rotating pockets, oriented to read from
     * outside – the winning one highlighted and full-bright. */
    private void renderPocketNumbers(PoseStack pose, MultiBufferSource buffers, int light, int winning) {
        // Midway across the pocket band, which runs from radius 0.30 to 0.58.
        float radius = 0.46f;
        for (int i = 0; i < 37; i++) {
            int pocket = RouletteWheel.WHEEL_ORDER[i];
            // Centre of slot i, the same angle used for pocket centres in restAngle.
            float angle = (i + 0.5f) * 9.72973f;
            float rad = (float) Math.toRadians(angle);
            String text = String.valueOf(pocket);
            float gameScale = 0.0052f;
            pose.pushPose();
            // 0.0185 is just above the pocket surface at 0.016, keeping the text from z-fighting.
            pose.translate(radius * Mth.cos(rad), 0.0185f, radius * Mth.sin(rad));
            pose.mulPose(Axis.YP.rotationDegrees(90f - angle)); // "up" faces the rim
            pose.mulPose(Axis.XP.rotationDegrees(90f));
            // Flipped x and y so the glyphs read right-side up after the two rotations above.
            pose.scale(-gameScale, -gameScale, gameScale);
            font.drawInBatch(text, -font.width(text) / 2f, -4f,
                    pocket == winning ? 0xFFFFE27A : 0xFFF4ECDA, false,
                    pose.last().pose(), buffers, Font.DisplayMode.POLYGON_OFFSET, 0,
                    pocket == winning ? 0xF000F0 : light);
            pose.popPose();
        }
    }

    private void renderResultLabel(PoseStack pose, MultiBufferSource buffers, int light, int result,
                                   Level level, float partialTick, Direction facing) {
        String text = String.valueOf(result);
        // Green for zero, light red for red numbers, near-white otherwise.
        int color = result == 0 ? 0xFF54D07A : (RouletteWheel.isRed(result) ? 0xFFFF5A5A : 0xFFEDEDED);
        // The label pulses ±6% in size with game time.
        float breathe = 1f + Mth.sin((level.getGameTime() + partialTick) * 0.12f) * 0.06f;
        pose.pushPose();
        pose.translate(0, 0.420f, 0);
        // Turns back by the table's facing, which render() applied as the negative angle, before
        // the camera orientation is applied for billboarding.
        pose.mulPose(Axis.YP.rotationDegrees(yRotation(facing)));
        pose.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        float scale = 0.045f * breathe;
        // y is negated so the text is upright. Depth keeps the unpulsed 0.045, so only width and
        // height breathe.
        pose.scale(scale, -scale, 0.045f);
        font.drawInBatch(text, -font.width(text) / 2f, 0, color, false, pose.last().pose(),
                buffers, Font.DisplayMode.NORMAL, 0, light);
        pose.popPose();
    }

    private static void renderMarker(PoseStack pose, VertexConsumer solid, int light, int overlay) {
        float innerR = 0.58f;
        float outerR = 0.695f;
        float top = 0.12f;
        // narrow gold wedge at -90°, the ball's rest angle
        renderSector(pose, solid, light, overlay, innerR, outerR, 0.031f, top, -94f, -86f, COLOR_GOLD);
    }

    private static void renderRing(PoseStack pose, VertexConsumer solid, int light, int overlay, float inner, float outer,
                                   float yInner, float yOuter, int color, int segments) {
        // Equal angular steps; 48 segments gives 7.5° each.
        float step = 360f / segments;
        for (int i = 0; i < segments; i++) {
            renderSector(pose, solid, light, overlay, inner, outer, yInner, yOuter, i * step, (i + 1) * step, color);
        }
    }

    /** A ring segment between two radii and two angles. */
    private static void renderSector(PoseStack pose, VertexConsumer solid, int light, int overlay,
                                     float inner, float outer, float yInner, float yOuter, float a0deg, float a1deg, int color) {
        // Inner-edge points get yInner and outer-edge points yOuter, so one routine draws flat
        // rings, sloped walls and, with equal radii, vertical bands.
        float c0 = (float) Math.cos(Math.toRadians(a0deg));
        float s0 = (float) Math.sin(Math.toRadians(a0deg));
        float c1 = (float) Math.cos(Math.toRadians(a1deg));
        float s1 = (float) Math.sin(Math.toRadians(a1deg));
        quad(pose, solid, light, overlay, color,
                inner * c0, yInner, inner * s0,
                outer * c0, yOuter, outer * s0,
                outer * c1, yOuter, outer * s1,
                inner * c1, yInner, inner * s1);
    }

    /** A small radial fin between the pockets. */
    private static void renderFin(PoseStack pose, VertexConsumer solid, int light, int overlay, float angleDeg, int color) {
        // A vertical quad along the radius at angleDeg, from the pocket surface up to 0.028,
        // spanning the pocket band.
        float cos = (float) Math.cos(Math.toRadians(angleDeg));
        float sin = (float) Math.sin(Math.toRadians(angleDeg));
        float top = 0.028f;
        quad(pose, solid, light, overlay, color,
                POCKET_INNER * cos, POCKET_Y, POCKET_INNER * sin,
                POCKET_INNER * cos, top, POCKET_INNER * sin,
                POCKET_OUTER * cos, top, POCKET_OUTER * sin,
                POCKET_OUTER * cos, POCKET_Y, POCKET_OUTER * sin);
    }

    /** Side surface of a cone (spindle, hub). */
    private static void renderCone(PoseStack pose, VertexConsumer solid, int light, int overlay, float radius,
                                   float yBottom, float yTop, int color) {
        // The last two points coincide at the apex, so each quad draws a triangle from the base
        // edge up to the tip.
        int segments = 20;
        float step = 360f / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = Math.toRadians(i * step);
            double a1 = Math.toRadians((i + 1) * step);
            quad(pose, solid, light, overlay, color,
                    radius * (float) Math.cos(a0), yBottom, radius * (float) Math.sin(a0),
                    radius * (float) Math.cos(a1), yBottom, radius * (float) Math.sin(a1),
                    0f, yTop, 0f,
                    0f, yTop, 0f);
        }
    }

    private static void renderCube(PoseStack pose, VertexConsumer solid, int light, int overlay,
                                   float cx, float cy, float cz, float size, int color) {
        // size is the full edge length; h is half of it, measured from the centre point.
        float h = size * 0.5f;
        float x0 = cx - h, x1 = cx + h;
        float y0 = cy - h, y1 = cy + h;
        float z0 = cz - h, z1 = cz + h;
        quad(pose, solid, light, overlay, color, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
        quad(pose, solid, light, overlay, color, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        quad(pose, solid, light, overlay, color, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
        quad(pose, solid, light, overlay, color, x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1);
        quad(pose, solid, light, overlay, color, x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0);
        quad(pose, solid, light, overlay, color, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
    }

    private static void quad(PoseStack pose, VertexConsumer solid, int light, int overlay, int color,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4) {
        PoseStack.Pose entry = pose.last();
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // Normal from (v2−v1) × (v4−v1). In the chip wedges v4 equals v1, the cross product
        // vanishes, and the up normal is used.
        Vector3f face = new Vector3f(x2 - x1, y2 - y1, z2 - z1)
                .cross(new Vector3f(x4 - x1, y4 - y1, z4 - z1));
        if (face.lengthSquared() < 1.0E-8f) face.set(0, 1, 0);
        else face.normalize();
        vertex(entry, solid, x1, y1, z1, r, g, b, 0, 0, light, overlay, face, 1f);
        vertex(entry, solid, x2, y2, z2, r, g, b, 0, 1, light, overlay, face, 1f);
        vertex(entry, solid, x3, y3, z3, r, g, b, 1, 1, light, overlay, face, 1f);
        vertex(entry, solid, x4, y4, z4, r, g, b, 1, 0, light, overlay, face, 1f);

        // The same face is emitted again in reverse order with the negated normal, so every quad
        // is visible and lit from both sides.
        vertex(entry, solid, x4, y4, z4, r, g, b, 1, 0, light, overlay, face, -1f);
        vertex(entry, solid, x3, y3, z3, r, g, b, 1, 1, light, overlay, face, -1f);
        vertex(entry, solid, x2, y2, z2, r, g, b, 0, 1, light, overlay, face, -1f);
        vertex(entry, solid, x1, y1, z1, r, g, b, 0, 0, light, overlay, face, -1f);
    }

    private static void vertex(PoseStack.Pose entry, VertexConsumer solid, float x, float y, float z,
                               int r, int g, int b, float u, float v, int light, int overlay,
                               Vector3f face, float side) {
        // Alpha is always 255; UVs are just the corners of the single texture, whose colour is
        // multiplied by the vertex colour.
        solid.addVertex(entry.pose(), x, y, z)
                .setColor(r, g, b, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(entry, face.x() * side, face.y() * side, face.z() * side);
    }

    public AABB getRenderBoundingBox(RouletteTableBlockEntity be) {
        // Uses the block entity's own box, which can cover the whole multi-block table.
        return be.getRenderBoundingBox();
    }

    @Override
    public boolean shouldRenderOffScreen(RouletteTableBlockEntity be) {
        // Returning true keeps the renderer from being dropped for off-screen blocks; the
        // ScreenCull check at the start of render() does the culling instead.
        return true;
    }

    public int getViewDistance() {
        // A fixed 128; finer detail is already dropped beyond DETAIL_DISTANCE_SQR in render().
        return 128;
    }
}
