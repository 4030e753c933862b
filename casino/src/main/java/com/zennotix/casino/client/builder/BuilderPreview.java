package com.zennotix.casino.client.builder;

import com.zennotix.casino.builder.BuilderPlacement;
import com.zennotix.casino.builder.CasinoBlueprints;
import com.zennotix.casino.client.screen.BuilderConfirmScreen;
import com.zennotix.casino.client.screen.CasinoBuilderScreen;
import com.zennotix.casino.net.C2SBuildCasinoPacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.registry.ModContent;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Client state for the casino builder: the selected blueprint, the quarter turns, and the placement that is either
 * aimed at a block face (following the look direction) or locked by the confirm screen. Renders a translucent ghost of
 * the blueprint's faces plus an outline of its bounding box.
 */
public final class BuilderPreview {
    /** Raycast reach for aiming the placement. */
    private static final double REACH = 40.0;

    /** Selected blueprint, or null when the builder is inactive. */
    @Nullable
    private static CasinoBlueprints.Blueprint selected;
    /** The selected blueprint's faces, loaded once on selection. */
    @Nullable
    private static BlueprintShape shape;
    /** Quarter turns (0..3). */
    private static int turns;
    /** Whether the build request asks for the blueprint's NPCs. */
    public static boolean withNpcs = true;
    /** Red tint blend, set while something blocks the footprint. */
    private static float tint;
    /** When set, the placement is pinned here and the look direction ignored (confirm screen). */
    @Nullable
    private static BlockPos lockedAnchor;
    private static Direction lockedFacing = Direction.NORTH;

    private BuilderPreview() {}

    @Nullable
    public static CasinoBlueprints.Blueprint selected() {
        return selected;
    }

    public static int turns() {
        return turns;
    }

    public static void select(CasinoBlueprints.Blueprint blueprint) {
        selected = blueprint;
        shape = BlueprintShape.load(blueprint);
        turns = 0;
        checkedKey = null; // the blocked-count answer belongs to the previous blueprint
        lockedAnchor = null;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.translatable("casino_builder.kirriscasino.hint"), true);
        }
    }

    public static void rotate(int quarters) {
        // floorMod keeps turns in 0..3 even for negative input, so 0 + -1 gives 3.
        turns = Math.floorMod(turns + quarters, 4);
        checkedKey = null; // the blocked-count answer no longer applies
    }

    // --- input -----------------------------------------------------------------------------------------------------

    /** Hotbar slot holding the builder on the last tick, or -1. */
    private static int builderSlot = -1;

    /**
     * While a blueprint is being aimed, hotbar scrolling away from the builder is reverted and turned into a quarter
     * turn of the build instead. Slot changes made while a hotbar key is held are left alone.
     */
    public static void preTick() {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        // An open screen forgets the slot, so a change made inside the screen is not taken as a
        // scroll when it closes.
        if (player == null || minecraft.screen != null) {
            builderSlot = -1;
            return;
        }
        Inventory inventory = player.getInventory();
        // Only reverts when a blueprint is being aimed freely, the last tick's slot held the
        // builder and still does, and the change did not come from a number key. A builder that
        // was dropped or moved out of that slot lets the new selection stand.
        if (selected != null && lockedAnchor == null && builderSlot >= 0 && inventory.selected != builderSlot
                && inventory.getItem(builderSlot).is(ModContent.item("casino_builder")) && !hotbarKeyDown(minecraft)) {
            // Maps the slot change to the shortest way round the nine-slot hotbar, in -4..4. From
            // slot 8 to slot 0 gives floorMod(0 - 8 + 4, 9) - 4 = 1, a step forward across the
            // wrap. From slot 0 to slot 8 gives floorMod(12, 9) - 4 = -1.
            int delta = Math.floorMod(inventory.selected - builderSlot + 4, 9) - 4; // shortest hotbar direction
            inventory.selected = builderSlot; // a scroll, not an equip: put the selection back where it was
            if (delta != 0) {
                turn(delta > 0 ? 1 : -1);
            }
        }
        // The slot is remembered only while the main hand holds the builder. After switching to
        // any other item, the next tick does not treat the change as a scroll.
        builderSlot = player.getMainHandItem().is(ModContent.item("casino_builder")) ? inventory.selected : -1;
    }

    private static boolean hotbarKeyDown(Minecraft minecraft) {
        // Picking a slot with its number key counts as a deliberate equip, never a turn.
        for (KeyMapping key : minecraft.options.keyHotbarSlots) {
            if (key.isDown()) {
                return true;
            }
        }
        return false;
    }

    /** Turns the build and plays a click. */
    private static void turn(int quarters) {
        Minecraft minecraft = Minecraft.getInstance();
        rotate(quarters);
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.4f));
    }

    // --- live status ------------------------------------------------------------------------------------------------

    /** Number of cells in the bounding box (above its bottom layer) taken by non-replaceable blocks, as last counted. */
    private static int blockedCount;
    @Nullable
    private static String checkedKey;
    @Nullable
    private static String movingKey;
    private static long movingSince;
    private static long lastStatus;

    /**
     * Re-counts only once the placement has stayed the same for a few ticks, so the box isn't scanned while the ghost
     * is still following the crosshair.
     */
    private static int blocked(BuilderPlacement placement) {
        // A placement is identified by origin and rotation only. A key that equals checkedKey
        // means the count already done for it still holds.
        String key = placement.origin() + "/" + placement.rotation();
        ClientLevel level = Minecraft.getInstance().level;
        if (key.equals(checkedKey)) {
            return blockedCount;
        }
        // While the key keeps changing, the previous count is returned unchanged, so the tint and
        // status can lag behind the ghost.
        if (!key.equals(movingKey)) {
            movingKey = key; // mid-sweep: only mark when the motion started
            movingSince = level.getGameTime();
            return blockedCount;
        }
        // The key must stay the same for 4 game ticks before the box is scanned.
        if (level.getGameTime() - movingSince < 4) {
            return blockedCount; // not steady yet
        }
        checkedKey = key;
        BoundingBox box = placement.box();
        int blocked = 0;
        // The bottom layer of the box is never counted. Only cells from minY + 1 up to maxY are
        // scanned.
        for (BlockPos cell : BlockPos.betweenClosed(box.minX(), box.minY() + 1, box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            BlockState state = level.getBlockState(cell);
            // Air and replaceable blocks do not count as obstacles.
            if (!state.isAir() && !state.canBeReplaced()) {
                blocked++;
            }
        }
        blockedCount = blocked;
        return blocked;
    }

    /** "Fits here" / "N blocks in the way" on the action bar, refreshed at most every 10 ticks. */
    private static void status(BuilderPlacement placement, int blocked) {
        Minecraft minecraft = Minecraft.getInstance();
        long now = minecraft.level.getGameTime();
        // Throttled on game time. lastStatus is shared, so a message shown within the last 10
        // ticks suppresses this one.
        if (minecraft.player == null || selected == null || now - lastStatus < 10) {
            return;
        }
        lastStatus = now;
        Component where = blocked == 0
                ? Component.translatable("casino_builder.kirriscasino.fits").withStyle(ChatFormatting.GREEN)
                : Component.translatable("casino_builder.kirriscasino.blocked", blocked).withStyle(ChatFormatting.GOLD);
        minecraft.player.displayClientMessage(Component.translatable("casino_builder.kirriscasino.status",
                Component.translatable(selected.nameKey()).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  ")).append(where), true);
    }

    /**
     * Use: with a blueprint selected, LOCKS the aimed spot and opens the confirm screen. Shift+use, or no blueprint
     * yet, opens the selector.
     */
    public static void onUse(boolean sneaking) {
        Minecraft minecraft = Minecraft.getInstance();
        if (selected == null || sneaking) {
            minecraft.setScreen(new CasinoBuilderScreen());
            return;
        }
        BlockPos anchor = aimedAnchor();
        if (anchor == null) {
            if (minecraft.player != null) {
                minecraft.player.displayClientMessage(
                        Component.translatable("casino_builder.kirriscasino.aim"), true);
            }
            return;
        }
        lockedAnchor = anchor;
        // The facing is fixed at lock time, so turning the head while the confirm screen is open
        // does not move the build.
        lockedFacing = minecraft.player.getDirection();
        minecraft.setScreen(new BuilderConfirmScreen());
    }

    /** Sends the build request for the LOCKED placement and leaves aim mode. */
    public static void confirm() {
        if (selected != null && lockedAnchor != null) {
            ModNetwork.sendToServer(new C2SBuildCasinoPacket(selected.id(), lockedAnchor,
                    lockedFacing.get2DDataValue(), turns, withNpcs));
        }
        // Leaves aim mode even when nothing was sent.
        selected = null;
        shape = null;
        lockedAnchor = null;
    }

    /** Back to free aim; the ghost follows the crosshair again. */
    public static void unlock() {
        lockedAnchor = null;
    }

    public static void clear() {
        selected = null;
        shape = null;
        lockedAnchor = null;
    }

    // --- placement -------------------------------------------------------------------------------------------------

    @Nullable
    private static BlockPos aimedAnchor() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return null;
        }
        // Picks within REACH and ignores fluids, so aiming at water finds the block beneath or
        // behind it.
        HitResult hit = minecraft.player.pick(REACH, 0.0f, false);
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            return block.getBlockPos().relative(block.getDirection()); // the cell in front of the aimed face
        }
        return null;
    }

    @Nullable
    private static BuilderPlacement placement() {
        Minecraft minecraft = Minecraft.getInstance();
        if (selected == null || minecraft.player == null) {
            return null;
        }
        if (lockedAnchor != null) {
            return BuilderPlacement.of(selected, lockedAnchor, lockedFacing, turns); // confirm screen open
        }
        // Free aim shows a ghost only while the builder is in the main hand. A locked placement
        // does not need it.
        if (!minecraft.player.getMainHandItem().is(ModContent.item("casino_builder"))) {
            return null;
        }
        BlockPos anchor = aimedAnchor();
        return anchor == null ? null : BuilderPlacement.of(selected, anchor, minecraft.player.getDirection(), turns);
    }

    // --- rendering -------------------------------------------------------------------------------------------------

    public static void render(Matrix4f view, double camX, double camY, double camZ) {
        BuilderPlacement placement = placement();
        if (placement == null) {
            return;
        }
        PoseStack poseStack = new PoseStack();
        // Applies the view matrix, then subtracts the camera position, so vertices below can be
        // given in world coordinates.
        poseStack.last().pose().mul(view);
        poseStack.translate(-camX, -camY, -camZ);
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();

        // live constraint feedback: count what's in the way
        int blocked = blocked(placement);
        if (lockedAnchor == null) {
            status(placement, blocked); // action bar status only while aiming freely
        }
        // Any obstacle blends every face 45% toward red. No obstacle leaves the colours as they
        // are.
        tint = blocked > 0 ? 0.45f : 0.0f;

        // the ghost: one translucent quad per blueprint face, rotated with the placement
        if (shape != null) {
            VertexConsumer quads = buffers.getBuffer(RenderType.debugQuads());
            Matrix4f m = poseStack.last().pose();
            BlockPos origin = placement.origin();
            for (int i = 0; i < shape.faces; i++) {
                // Face offsets are stored relative to the blueprint, so they are rotated first and
                // then added to the origin.
                BlockPos at = origin.offset(BuilderPlacement.rotate(
                        new BlockPos(shape.x[i], shape.y[i], shape.z[i]), placement.rotation()));
                Direction side = placement.rotation().rotate(Direction.from3DDataValue(shape.side[i]));
                face(quads, m, at, side, shape.color[i]);
            }
            // Flushes the quads before the outline is drawn with a different render type.
            buffers.endBatch(RenderType.debugQuads());
        }

        // bounding box outline
        BoundingBox box = placement.box();
        // BoundingBox max coordinates are inclusive but AABB ends are exclusive. A box spanning
        // 0..2 becomes 0..3, which covers three whole blocks.
        AABB aabb = new AABB(box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1);
        LevelRenderer.renderLineBox(poseStack, buffers.getBuffer(RenderType.lines()),
                aabb, 1.0f, 0.85f, 0.3f, 1.0f);
        buffers.endBatch(RenderType.lines());
    }

    /** One full-block face, shaded by its direction, red-blended by {@link #tint}. */
    private static void face(VertexConsumer consumer, Matrix4f m, BlockPos pos, Direction side, int rgb) {
        // Grows each face outward by 0.002 on every side.
        final float e = 0.002f; // slight inflation so the faces don't z-fight with the world's blocks
        float x0 = pos.getX() - e;
        float y0 = pos.getY() - e;
        float z0 = pos.getZ() - e;
        float x1 = pos.getX() + 1 + e;
        float y1 = pos.getY() + 1 + e;
        float z1 = pos.getZ() + 1 + e;
        // A fixed brightness per direction keeps adjacent faces distinguishable without lighting.
        float shade = switch (side) {
            case UP -> 1.0f;
            case DOWN -> 0.55f;
            case NORTH, SOUTH -> 0.85f;
            default -> 0.72f;
        };
        // Each channel blends toward (255, 40, 40) by tint, then is shaded. A red value of 100
        // with tint 0.45 on an UP face gives 100 * 0.55 + 255 * 0.45 = 169.75, which truncates to
        // 169.
        int r = (int) (((rgb >> 16 & 255) * (1 - tint) + 255 * tint) * shade);
        int g = (int) (((rgb >> 8 & 255) * (1 - tint) + 40 * tint) * shade);
        int b = (int) (((rgb & 255) * (1 - tint) + 40 * tint) * shade);
        int a = 110; // translucent
        switch (side) {
            // The four corners go around the face's edge in order, so they form one quad rather
            // than a crossed shape.
            case UP -> quad(consumer, m, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, r, g, b, a);
            case DOWN -> quad(consumer, m, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, r, g, b, a);
            case NORTH -> quad(consumer, m, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, r, g, b, a);
            case SOUTH -> quad(consumer, m, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, r, g, b, a);
            case WEST -> quad(consumer, m, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, r, g, b, a);
            case EAST -> quad(consumer, m, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, r, g, b, a);
            default -> { }
        }
    }

    private static void quad(VertexConsumer c, Matrix4f m, float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz, int r, int g, int b, int a) {
        vertex(c, m, ax, ay, az, r, g, b, a);
        vertex(c, m, bx, by, bz, r, g, b, a);
        vertex(c, m, cx, cy, cz, r, g, b, a);
        vertex(c, m, dx, dy, dz, r, g, b, a);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f m, float x, float y, float z, int r, int g, int b, int a) {
        consumer.addVertex(m, x, y, z).setColor(r, g, b, a);
    }

}
