package com.zennotix.casino.client.render;

import com.zennotix.casino.game.Card;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Card art, mapped off a spritesheet.
 *
 * <p>Each card samples a fixed {@value #BIG_W}x{@value #BIG_H} window from a grid of cells:
 * thirteen rank columns and an extra column for backs and empty slots; rows are the suits.</p>
 *
 * <p>Flat placements are not drawn one quad at a time: {@link #flat} files each into a queue,
 * {@link #flush} draws the whole queue against the atlas texture in ONE batch.
 * {@link #blit} is the HUD path, through {@code GuiGraphics}, at either cell size.</p>
 */
public final class CardArt {

    /** Size of a suit mark's grid, in pixels. */
    public static final int PIP_SIZE = 7;

    /**
     * RGB without alpha.
     */
    public static final int COLOR_RED = 0xC0181F;
    public static final int COLOR_BLACK = 0x161616;

    /** The spritesheet. */
    public static final ResourceLocation ATLAS =
            ResourceLocation.fromNamespaceAndPath("kirriscasino", "textures/misc/cards.png");

    /**
     * Texture coordinates are divided by this; the sheet must be 512x512 pixels.
     */
    private static final int ATLAS_SIZE = 512;

    /** Full-size card window and cell pitch. */
    public static final int BIG_W = 35;
    public static final int BIG_H = 52;
    /**
     * Pitch is one pixel more than the window, leaving a gap between cells. Column 13 spans u 468
     * to 503, and suit row 3 ends at v 211, below SMALL_Y0.
     */
    private static final int BIG_STEP_X = 36;
    private static final int BIG_STEP_Y = 53;

    /** Half-size windows, used by the HUD. */
    public static final int SMALL_W = 20;
    public static final int SMALL_H = 28;
    /**
     * The half-size grid starts below the full-size rows. Its last cell ends at u 293 and v 331,
     * still inside the sheet.
     */
    private static final int SMALL_Y0 = 216;
    private static final int SMALL_STEP_X = 21;
    private static final int SMALL_STEP_Y = 29;

    /** Column used for backs and empty slots; the first thirteen are ranks. */
    private static final int EXTRA_COLUMN = 13;

    /** Suit marks on a 7x7 grid, one string per cell row. */
    private static final String[][] SHAPES = {
            { "...X...", "..XXX..", ".XXXXX.", "XXXXXXX", "XX.X.XX", "...X...", "..XXX.." },
            { ".XX.XX.", "XXXXXXX", "XXXXXXX", "XXXXXXX", ".XXXXX.", "..XXX..", "...X..." },
            { "...X...", "..XXX..", ".XXXXX.", "XXXXXXX", ".XXXXX.", "..XXX..", "...X..." },
            { "..XXX..", "..XXX..", "XXXXXXX", "XXXXXXX", "XX.X.XX", "...X...", "..XXX.." },
    };

    /** Filled runs per row, as start/end column pairs. */
    private static final int[][][] RUNS = new int[SHAPES.length][7][];

    static {
        for (int i = 0; i < SHAPES.length; i++) {
            for (int row = 0; row < 7; row++) {
                String s = SHAPES[i][row];
                // A 7-wide row holds at most four runs (X.X.X.X), which is eight ints.
                int[] tmp = new int[8];
                int n = 0;
                int c = 0;
                while (c < 7) {
                    if (s.charAt(c) == 'X') {
                        int start = c;
                        while (c < 7 && s.charAt(c) == 'X') c++;
                        tmp[n++] = start;
                        tmp[n++] = c;
                    } else {
                        c++;
                    }
                }
                RUNS[i][row] = new int[n];
                System.arraycopy(tmp, 0, RUNS[i][row], 0, n);
            }
        }
    }

    private CardArt() {}

    /**
     * `row` runs from 0 to 6, top to bottom.
     */
    public static int[] runs(int card, int row) {
        return RUNS[Card.suit(card)][row];
    }

    /** Red suits read as red; the others as black. */
    public static int color(int card) {
        return Card.isRed(card) ? COLOR_RED : COLOR_BLACK;
    }

    /** Column for a face-up card; {@code back} or an empty slot read the extra column. */
    private static int column(int card, boolean back) {
        if (back || card < 0) return EXTRA_COLUMN;
        return Card.rank(card);
    }

    private static int row(int card, boolean back) {
        // Backs are cell (13, 0) and empty slots are cell (13, 1).
        if (back) return 0;
        // An empty slot (card < 0) reads row 1.
        if (card < 0) return 1;
        return Card.suit(card);
    }

    /* ------------------------------------------------------------------
     *  3D placement - queued, drawn once per flush
     * ------------------------------------------------------------------ */

    /**
     * One queued card face, with the pose matrix and face normal captured when it was queued, so
     * cards facing different ways batch into the same draw call.
     */
    private record Sprite(Matrix4f matrix, float nx, float ny, float nz,
                          float u0, float v0, float u1, float v1,
                          float x0, float z0, float x1, float z1,
                          float y, boolean mirror, int light) {}

    private static final List<Sprite> PENDING = new ArrayList<>();

    /**
     * Queues one card face lying flat - the pose's +X along the table's width, +Y out of the
     * surface. {@code down} for the underside, with the quad mirrored so it still reads correctly once
     * the card turns over. Pass {@code back} to queue the back instead of {@code card}.
     */
    public static void flat(PoseStack pose, int card, boolean back, float x0, float z0, float x1, float z1,
                            float y, boolean down, int light) {
        PoseStack.Pose last = pose.last();
        // The normal is transformed now, because the pose may be rotated differently for each
        // card.
        Vector3f n = last.normal().transform(new Vector3f(0, down ? -1 : 1, 0));
        // A near-zero result, such as under a zero scale, falls back to straight up instead of
        // normalizing to NaN.
        if (n.lengthSquared() < 1.0e-8f) n.set(0, 1, 0);
        else n.normalize();

        int col = column(card, back);
        int r = row(card, back);
        int u = col * BIG_STEP_X;
        int v = r * BIG_STEP_Y;
        // The matrix is copied because the stack entry is popped and reused before flush reads it.
        PENDING.add(new Sprite(new Matrix4f(last.pose()), n.x(), n.y(), n.z(),
                u / (float) ATLAS_SIZE, v / (float) ATLAS_SIZE,
                (u + BIG_W) / (float) ATLAS_SIZE, (v + BIG_H) / (float) ATLAS_SIZE,
                x0, z0, x1, z1, y, down, light));
    }

    /** Draws every queued card face in a single batch, then empties the queue. */
    public static void flush(MultiBufferSource buffers) {
        if (PENDING.isEmpty()) return;
        // No culling; the two faces of a card are separate quads 0.0012 apart.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(ATLAS));
        for (Sprite s : PENDING) {
            // A mirrored quad swaps which x edge takes u0, so the back reads correctly after the
            // card turns over.
            float lu = s.mirror() ? s.x0() : s.x1();
            float ru = s.mirror() ? s.x1() : s.x0();
            vertex(vc, s, lu, s.z1(), s.u0(), s.v0());
            vertex(vc, s, ru, s.z1(), s.u1(), s.v0());
            vertex(vc, s, ru, s.z0(), s.u1(), s.v1());
            vertex(vc, s, lu, s.z0(), s.u0(), s.v1());
        }
        // The list is static and shared, so it must be emptied after every draw or faces would
        // repeat.
        PENDING.clear();
    }

    private static void vertex(VertexConsumer vc, Sprite s, float x, float z, float u, float v) {
        vc.addVertex(s.matrix(), x, s.y(), z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(s.light())
                .setNormal(s.nx(), s.ny(), s.nz());
    }

    /* ------------------------------------------------------------------
     *  HUD
     * ------------------------------------------------------------------ */

    public static void blit(GuiGraphics g, int x, int y, int w, int h, int card, boolean back) {
        if (w <= 0 || h <= 0) return;
        int col = column(card, back);
        int row = row(card, back);
        // Heights up to 40 pixels sample the 20x28 cells; larger heights sample the 35x52 cells.
        if (h <= 40) {
            g.blit(ATLAS, x, y, w, h, col * SMALL_STEP_X, SMALL_Y0 + row * SMALL_STEP_Y,
                    SMALL_W, SMALL_H, ATLAS_SIZE, ATLAS_SIZE);
        } else {
            g.blit(ATLAS, x, y, w, h, col * BIG_STEP_X, row * BIG_STEP_Y,
                    BIG_W, BIG_H, ATLAS_SIZE, ATLAS_SIZE);
        }
    }
}
