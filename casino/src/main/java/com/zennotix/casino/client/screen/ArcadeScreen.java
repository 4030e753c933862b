/*
 * Client-side window for a block-mounted gambling cabinet with five games, picked by index: balls
 * dropping through pegs into multiplier bins, a coin flip, a multiplier climbing toward a chosen
 * target, a 5×5 tile grid with hidden bombs, and a higher-or-lower card run. Each frame, render
 * rebuilds the list of clickable buttons in its scaled layout space, and mouseClicked hit-tests
 * that list after dividing the cursor by the same scale(). Clicks go to the server through send,
 * which sets waiting. accept stores the reply packet and its arrival time, and every animation,
 * sound cue and result check measures elapsed seconds from that time. A reply of kind 2 marks an
 * open multi-step round, which locks game switching and the stake. Kinds 1 and 3 are finished
 * rounds, recorded in a static history that persists across screens.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.game.Arcade;
import com.zennotix.casino.net.C2SArcadePacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CArcadePacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ArcadeScreen extends Screen {

    /**
     * Logical window size. All layout below uses this unscaled space, and render shrinks it with
     * scale() when the real screen is smaller.
     */
    private static final int W = 344;
    private static final int H = 236;

    /**
     * Identifies the cabinet: accept drops packets for any other position, and every request sent
     * carries it.
     */
    private final BlockPos pos;
    /**
     * Selected game index, 0 to 4; the draw switch and the play key both route any value outside
     * 0–3 to the card game.
     */
    private int game = 0;

    /**
     * Stake presets indexed by chip; the chosen one is passed through WagerInput.amount to get the
     * stake that is shown and sent.
     */
    private static final int[] CHIPS = {1, 2, 4, 8, 16, 32, 64};
    /**
     * Target multipliers in hundredths, so 110 displays as x1.10 and 10000 as x100.00 through
     * mult.
     */
    private static final int[] TARGETS = {110, 150, 200, 300, 500, 1000, 2500, 5000, 10000};
    /**
     * Starts at index 2, i.e. the preset 4.
     */
    private int chip = 2;
    /**
     * 0 and 1 match the heads and tails buttons in controls and the coin face drawn when idle.
     */
    private int side;
    /**
     * Index into TARGETS; 2 selects 200, shown as x2.00.
     */
    private int target = 2;
    /**
     * Bomb count for the grid game, kept between 1 and 10 by its arrow buttons.
     */
    private int mines = 3;
    /**
     * Index into Arcade.PLINKO_BALLS, not a ball count itself.
     */
    private int balls;

    /**
     * Latest server state; render only shows it while its game equals the selected game.
     */
    private @Nullable S2CArcadePacket last;
    /**
     * Wall-clock millis of the last accepted packet; t = (now - lastAt) / 1000 drives every
     * animation and sound cue.
     */
    private long lastAt;
    /** True while a multi-step round is open on the server. */
    private boolean session;
    /**
     * True from send until a reply arrives, or until render gives up after 1500 ms so the controls
     * cannot stay locked forever.
     */
    private boolean waiting;
    private long sentAt;

    /**
     * Rebuilt from scratch every frame, so mouseClicked acts on exactly what the last frame drew,
     * including positions and disabled states.
     */
    private final List<Btn> buttons = new ArrayList<>();

    public ArcadeScreen(BlockPos pos) {
        super(Component.translatable("block.kirriscasino.arcade_machine"));
        this.pos = pos;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        var mc = Minecraft.getInstance();
        // A squared distance above 64 means the player is more than 8 blocks from the block
        // centre; the screen also closes if there is no player.
        if (mc.player == null || mc.player.distanceToSqr(Vec3.atCenterOf(pos)) > 64) {
            onClose();
        }
    }

    /**
     * Applies a state update from the server for this cabinet; finished rounds
     * are recorded in the per-game history.
     */
    public void accept(S2CArcadePacket p) {
        // Packets for other cabinets are ignored entirely, so they neither update state nor clear
        // waiting.
        if (!p.pos().equals(pos)) return;
        last = p;
        lastAt = System.currentTimeMillis();
        waiting = false;
        // The server's game wins, so a reply switches the selected tab to the game it describes.
        game = p.game();
        // Only kind 2 keeps a round open; any other kind ends the session and unlocks the
        // controls.
        session = p.kind() == 2;
        // The bet check guards the division below against zero.
        if ((p.kind() == 1 || p.kind() == 3) && p.bet() > 0) {
            var hist = HISTORY.computeIfAbsent(p.game(), k -> new ArrayDeque<>());
            // Stored as payout percent of stake, newest first, capped at eight entries: bet 8 and
            // payout 12 store 150, later shown as 1.5x.
            hist.addFirst(p.payout() * 100 / p.bet());
            while (hist.size() > 8) hist.removeLast();
        }
    }

    /** How the window is drawn at the moment — also how the cursor is read. */
    private float scale() {
        // Fits the window with 8 px of horizontal and 26 px of vertical margin and never enlarges
        // it: a 300 px wide screen gives 292/344 ≈ 0.85. mouseClicked divides by this same value,
        // so hit tests line up with what was drawn.
        return Math.min(1f, Math.min((width - 8) / (float) W, (height - 26) / (float) H));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }

    /**
     * Keyed only by game index and static, so results survive closing the screen and are shared by
     * every cabinet.
     */
    private static final Map<Integer, ArrayDeque<Integer>> HISTORY = new HashMap<>();

    /**
     * Window origin in scaled space, set in render and read by controls when it places the bottom
     * row.
     */
    private int left;
    private int top;

    @Override
    public void render(GuiGraphics g, int sx, int sy, float pt) {
        float k = scale();
        // The cursor is converted into scaled space so hover checks compare against unscaled
        // layout numbers.
        int mx = (int) (sx / k);
        int my = (int) (sy / k);
        // Centres W inside the scaled width; the top is lifted 6 units above centre.
        left = (int) ((width / k - W) / 2);
        top = (int) ((height / k - H) / 2) - 6;

        // Gives up on an unanswered request after 1.5 s so the buttons become usable again.
        if (waiting && System.currentTimeMillis() - sentAt > 1500) waiting = false;
        // Drawn before the pose is scaled, so the dim overlay covers the real screen size.
        g.fill(0, 0, width, height, 0x88000000);

        g.pose().pushPose();
        g.pose().scale(k, k, 1f);

        // Cleared here because each later drawing step adds the buttons it draws.
        buttons.clear();
        Font f = font;
        int x = left;
        int y = top;
        long now = System.currentTimeMillis();

        /* Cabinet shadow, bezel and marquee. */
        g.fill(x + 4, y + 5, x + W + 4, y + H + 5, 0x88000000);
        g.fill(x - 3, y - 3, x + W + 3, y + H + 3, 0xFF5E0F18);
        g.fill(x - 2, y - 2, x + W + 2, y + H + 2, 0xFFD8B54A);
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, 0xFF3A070E);
        g.fill(x, y, x + W, y + H, 0xFF120A16);
        String kicker = "ARCADE";
        g.pose().pushPose();
        g.pose().translate(x + W / 2f, y + 6, 0);
        g.pose().scale(1.6f, 1.6f, 1f);
        // Letters are drawn one by one to alternate colours; each x is the width of the preceding
        // substring, so spacing matches the word drawn whole and centred.
        int kw = f.width(kicker);
        for (int ci = 0; ci < kicker.length(); ci++) {
            String ch = String.valueOf(kicker.charAt(ci));
            int cx = -kw / 2 + f.width(kicker.substring(0, ci));
            g.drawString(f, ch, cx, 0, ci % 2 == 0 ? 0xFFFF4FA3 : 0xFF5EE6FF, true);
        }
        g.pose().popPose();
        for (int i = 0; i < 6; i++) {
            // Every third bulb is lit and the pattern steps every 250 ms; the right-hand row
            // mirrors the left.
            boolean lit = ((i + now / 250) % 3) == 0;
            int mxl = x + 70 + i * 9;
            g.fill(mxl, y + 10, mxl + 4, y + 14, lit ? 0xFFFFF3A0 : 0xFF6E5C28);
            int mxr = x + W - 74 - i * 9;
            g.fill(mxr, y + 10, mxr + 4, y + 14, lit ? 0xFFFFF3A0 : 0xFF6E5C28);
        }
        /* Game selector, one button per game. */
        for (int ty = 0; ty < 5; ty++) {
            int ly = y + 26 + ty * 28;
            int lx = x + 6;
            int lw = 78;
            boolean on = ty == game;
            // Tabs cannot be switched during an open round or while a request is pending.
            boolean locked = session || waiting;
            boolean hover = !locked && mx >= lx && mx < lx + lw && my >= ly && my < ly + 25;
            g.fill(lx, ly, lx + lw, ly + 25, on ? 0xFF3A1A2E : hover ? 0xFF2A1424 : 0xFF1C1020);
            int bd = on ? 0xFFFF4FA3 : hover ? 0xFFD8B54A : 0xFF3A2A40;
            g.fill(lx, ly, lx + lw, ly + 1, bd);
            g.fill(lx, ly + 24, lx + lw, ly + 25, bd);
            g.fill(lx, ly, lx + 1, ly + 25, bd);
            g.fill(lx + lw - 1, ly, lx + lw, ly + 25, bd);
            if (on) g.fill(lx, ly, lx + 3, ly + 25, 0xFFFF4FA3);

            icon(g, ty, lx + 6, ly + 5);

            String title = Component.translatable("arcade.kirriscasino.game." + Arcade.key(ty)).getString();
            int tw = 48;
            // Shrinks the title to fit 48 units, clamped to 0.55–1: an 80-unit title gets 0.6 and
            // fits exactly. Text still too wide at 0.55 is cut to 48 / 0.55 units.
            float cap = Math.max(0.55f, Math.min(1f, tw / (float) Math.max(1, f.width(title))));
            if (f.width(title) * cap > tw) title = f.plainSubstrByWidth(title, (int) (tw / cap));
            g.pose().pushPose();
            // Moves shrunk text down to keep it vertically centred in the tab.
            g.pose().translate(lx + 26, ly + 9 + (1f - cap) * 4, 0);
            g.pose().scale(cap, cap, 1f);
            g.drawString(f, title, 0, 0, on ? 0xFFFFFFFF : 0xFFB89C94, false);
            g.pose().popPose();

            final int tab = ty;
            // The trailing true marks the tab as ghost: the button loop skips drawing it, because
            // the tab is already drawn above, but it stays clickable. Choosing a tab clears last,
            // which also ends any animating() lock from the previous game.
            buttons.add(new Btn(lx, ly, lw, 25, Component.translatable("arcade.kirriscasino.game." + Arcade.key(ty)), false,
                    locked || on ? null : () -> {
                        game = tab;
                        last = null;
                    }, net.minecraft.world.item.ItemStack.EMPTY, true));
        }

        // Playfield box: right of the selector, 136 tall, leaving room for the status line below.
        int ax = x + 88;
        int ay = y + 26;
        int aw = W - 96;
        int ah = 136;
        g.fill(ax - 3, ay - 3, ax + aw + 3, ay + ah + 3, 0xFF050307);
        g.fill(ax - 1, ay - 1, ax + aw + 1, ay + ah + 1, 0xFF3A2A40);
        g.fillGradient(ax, ay, ax + aw, ay + ah, 0xFF0E1230, 0xFF07060E);

        // Seconds since the last packet; this same value feeds the sounds, the game drawing and
        // celebrate.
        float t = (System.currentTimeMillis() - lastAt) / 1000f;
        var shown = last != null && last.game() == game ? last : null;

        // Sound cues run before drawing on the same t, so audio and animation cross each threshold
        // in the same frame.
        sounds(shown, t);
        switch (game) {
            case 0 -> plinko(g, f, ax, ay, aw, ah, shown, t);
            case 1 -> coinflip(g, f, ax, ay, aw, ah, shown, t);
            case 2 -> limbo(g, f, ax, ay, aw, ah, shown, t);
            case 3 -> mines(g, f, ax, ay, aw, ah, shown);
            default -> hilo(g, f, ax, ay, aw, ah, shown);
        }
        // Runs after the game drawing, so coins and the flashing frame sit on top of it.
        celebrate(g, shown, t, ax, ay, aw, ah);

        /* Scanlines over the playfield and a periodic light sweep. */
        for (int sl = ay; sl < ay + ah; sl += 3) g.fill(ax, sl, ax + aw, sl + 1, 0x14000000);
        // Over a 3500 ms cycle the band moves from -15 to ah+15 but is only drawn inside the
        // playfield.
        float sweep = (now % 3500) / 3500f * (ah + 30) - 15;
        if (sweep > 0 && sweep < ah - 4) {
            g.fill(ax, ay + (int) sweep, ax + aw, ay + (int) sweep + 4, 0x0EFFFFFF);
        }

        /* The status line is coloured by the outcome once the round has finished. */
        Component line = stepLine(shown, t);
        // Green when the payout exceeds the stake, gold for a partial return, red for nothing, and
        // plain yellow while the round is unfinished.
        int wash = (shown != null && finished(shown, t))
                ? (shown.payout() > shown.bet() ? 0xFF57D07A : shown.payout() > 0 ? 0xFFD8B54A : 0xFFE8574C)
                : 0xFFFFE27A;
        // Shrinks long lines to W-102 units and enlarges short ones by at most 1.25.
        float lk = Math.min(1.25f, (W - 102f) / Math.max(1, f.width(line)));
        g.pose().pushPose();
        g.pose().translate(ax + aw / 2f, ay + ah + 6, 0);
        g.pose().scale(lk, lk, 1f);
        g.drawString(f, line, -f.width(line) / 2, 0, wash, true);
        g.pose().popPose();

        // Result chips sit under the five tabs, starting at y + 168.
        ArrayDeque<Integer> hist = HISTORY.get(game);
        int hx = x + 6;
        int hy = y + 26 + 5 * 28 + 2;
        g.drawString(f, "▸", hx, hy + 2, 0xFFB89C94, false);
        if (hist != null) {
            int i = 0;
            for (int m : hist) {
                // m is a percent: 150 shows 1.5x, and 194 shows 1.9x because only one decimal is
                // kept by integer division.
                String txt = m == 0 ? "0x" : (m / 100) + "." + (m % 100) / 10 + "x";
                int cw = 30;
                // Two chips per row; these locals shadow the left and top fields.
                int left = hx + 8 + (i % 2) * (cw + 2);
                int top = hy + (i / 2) * 11;
                // Stops before the chips would run into the bottom control bar.
                if (top > y + H - 46) break;
                // Green above break-even, gold for a partial return, red for zero.
                g.fill(left, top, left + cw, top + 10, m > 100 ? 0xFF1E5A33 : m > 0 ? 0xFF5A4A18 : 0xFF5A1A1E);
                g.pose().pushPose();
                g.pose().translate(left + cw / 2f, top + 2, 0);
                g.pose().scale(0.75f, 0.75f, 1f);
                g.drawString(f, txt, -f.width(txt) / 2, 0, 0xFFFFFFFF, false);
                g.pose().popPose();
                i++;
            }
        }

        int by = y + H - 34;
        g.fill(x + 4, by, x + W - 4, y + H - 4, 0xFF1C1020);
        g.fill(x + 4, by, x + W - 4, by + 1, 0xFF3A2A40);
        // Adds the stake and action buttons, which the loop below draws together with the game's
        // own buttons.
        controls(f, by + 4);

        for (var b : buttons) {
            // Only buttons with an action react to hover, so disabled ones never light up.
            boolean hover = b.action() != null && mx >= b.x() && mx < b.x() + b.w() && my >= b.y() && my < b.y() + b.h();
            // Ghost buttons are already drawn elsewhere but are kept in the list so mouseClicked
            // still finds them.
            if (b.ghost()) continue;
            // Buttons with no label and no icon, such as grid tiles, get only a gold outline on
            // hover.
            if (b.label().getString().isEmpty() && b.icon().isEmpty()) {
                if (hover) { g.fill(b.x(), b.y(), b.x() + b.w(), b.y() + 1, 0xFFD8B54A);
                    g.fill(b.x(), b.y() + b.h() - 1, b.x() + b.w(), b.y() + b.h(), 0xFFD8B54A);
                    g.fill(b.x(), b.y(), b.x() + 1, b.y() + b.h(), 0xFFD8B54A);
                    g.fill(b.x() + b.w() - 1, b.y(), b.x() + b.w(), b.y() + b.h(), 0xFFD8B54A); }
                continue;
            }
            int fill = b.primary() ? (hover ? 0xFF2FA052 : 0xFF1E7A3A)
                    : hover ? 0xFF3A2440 : 0xFF2A1830;
            if (b.action() == null && !b.primary()) fill = 0xFF1A1220;
            g.fill(b.x(), b.y(), b.x() + b.w(), b.y() + b.h(), fill);
            if (b.primary()) g.fill(b.x() + 1, b.y() + 1, b.x() + b.w() - 1, b.y() + 3, 0x40FFFFFF);
            int edge = hover ? 0xFFD8B54A : b.primary() ? 0xFF57D07A : 0xFF4A3A50;
            g.fill(b.x(), b.y(), b.x() + b.w(), b.y() + 1, edge);
            g.fill(b.x(), b.y() + b.h() - 1, b.x() + b.w(), b.y() + b.h(), edge);
            g.fill(b.x(), b.y(), b.x() + 1, b.y() + b.h(), edge);
            g.fill(b.x() + b.w() - 1, b.y(), b.x() + b.w(), b.y() + b.h(), edge);
            int twdt = f.width(b.label());
            int lx2 = b.x() + (b.w() - twdt) / 2;
            // With an icon, the item sits at the left and the label is centred in the remaining
            // width.
            if (!b.icon().isEmpty()) {
                g.renderItem(b.icon(), b.x() + 3, b.y() + (b.h() - 16) / 2);
                lx2 = b.x() + 20 + (b.w() - 22 - twdt) / 2;
            }
            int tc = (b.action() == null && !b.primary()) ? 0xFF7A6A64 : 0xFFEDE9E0;
            g.drawString(f, b.label(), lx2, b.y() + (b.h() - 8) / 2, tc, true);
        }
        // The scaled pose is popped first so the hotbar picker draws in real screen coordinates
        // with the raw cursor.
        g.pose().popPose();
        HotbarPicker.render(g, width, height, sx, sy);
    }

    /** A small pictogram per game. */
    private void icon(GuiGraphics g, int game, int x, int y) {
        // 16×16 pictograms built from fills: a peg triangle, a coin, a rocket, a bomb, and two
        // overlapping cards for any other index.
        switch (game) {
            case 0 -> {
                for (int r = 0; r < 4; r++) for (int i = 0; i <= r; i++)
                    g.fill(x + 7 - r * 2 + i * 4, y + 2 + r * 4, x + 9 - r * 2 + i * 4, y + 4 + r * 4, 0xFFCFC6B8);
                g.fill(x + 6, y, x + 10, y + 3, 0xFFF0C64B);
            }
            case 1 -> {
                g.fill(x + 3, y + 1, x + 13, y + 15, 0xFF9C7424);
                g.fill(x + 1, y + 3, x + 15, y + 13, 0xFF9C7424);
                g.fill(x + 3, y + 3, x + 13, y + 13, 0xFFE2B84C);
                g.fill(x + 6, y + 5, x + 10, y + 11, 0xFFF8DE84);
            }
            case 2 -> {
                g.fill(x + 6, y + 2, x + 10, y + 12, 0xFFE8E2D6);
                g.fill(x + 7, y, x + 9, y + 2, 0xFFE8574C);
                g.fill(x + 4, y + 9, x + 6, y + 13, 0xFFE8574C);
                g.fill(x + 10, y + 9, x + 12, y + 13, 0xFFE8574C);
                g.fill(x + 7, y + 12, x + 9, y + 16, 0xFFF0C64B);
            }
            case 3 -> {
                g.fill(x + 3, y + 5, x + 13, y + 15, 0xFF2A2A2A);
                g.fill(x + 5, y + 3, x + 11, y + 15, 0xFF2A2A2A);
                g.fill(x + 5, y + 6, x + 7, y + 8, 0xFF8A8A8A);
                g.fill(x + 10, y, x + 12, y + 4, 0xFFF0C64B);
            }
            default -> {
                g.fill(x + 1, y + 2, x + 10, y + 15, 0xFF2A2A2A);
                g.fill(x + 2, y + 3, x + 9, y + 14, 0xFFF2EFE6);
                g.fill(x + 6, y + 0, x + 15, y + 13, 0xFF2A2A2A);
                g.fill(x + 7, y + 1, x + 14, y + 12, 0xFFF2EFE6);
                g.fill(x + 9, y + 4, x + 12, y + 8, 0xFFC0181F);
            }
        }
    }

    @Override
    public boolean keyPressed(int key, int scan, int mod) {
        // The hotbar picker gets the first chance at each key press.
        if (HotbarPicker.key(key, scan)) return true;
        return super.keyPressed(key, scan, mod);
    }

    /**
     * Bottom row: stake, the game's own setting, and the main action button.
     */
    private void controls(Font f, int by) {
        int x = left + 6;
        // The same expression send uses, so the number shown is the stake that will be sent.
        int bet = WagerInput.amount(CHIPS[chip]);
        ItemStack held = held();
        /* Locked while a session is open or a request is unanswered. */
        boolean lk = session || waiting;

        // Both stake buttons call WagerInput.preset before stepping chip, which is kept within 0
        // to 6.
        buttons.add(new Btn(x, by, 18, 22, Component.literal("-"), false,
                lk ? null : () -> { WagerInput.preset(); chip = Math.max(0, chip - 1); }, ItemStack.EMPTY));
        // Display only: no action, and it shows one copy of the held item as its icon.
        buttons.add(new Btn(x + 20, by, 60, 22, Component.literal(String.valueOf(bet)), false, null,
                held.isEmpty() ? ItemStack.EMPTY : held.copyWithCount(1)));
        buttons.add(new Btn(x + 82, by, 18, 22, Component.literal("+"), false,
                lk ? null : () -> { WagerInput.preset(); chip = Math.min(CHIPS.length - 1, chip + 1); }, ItemStack.EMPTY));

        /* Between the stake and the action button sits the game's own setting. */
        int ox = x + 106;
        switch (game) {
            case 0 -> {
                // The label shows the actual ball count looked up from PLINKO_BALLS at the current
                // index.
                buttons.add(new Btn(ox, by, 14, 22, Component.literal("<"), false,
                        lk ? null : () -> balls = Math.max(0, balls - 1), ItemStack.EMPTY));
                buttons.add(new Btn(ox + 15, by, 58, 22, Component.translatable("arcade.kirriscasino.balls", Arcade.PLINKO_BALLS[balls]),
                        false, null, ItemStack.EMPTY));
                buttons.add(new Btn(ox + 74, by, 14, 22, Component.literal(">"), false,
                        lk ? null : () -> balls = Math.min(Arcade.PLINKO_BALLS.length - 1, balls + 1), ItemStack.EMPTY));
            }
            case 1 -> {
                // The primary flag highlights whichever side is currently chosen.
                buttons.add(new Btn(ox, by, 46, 22, Component.translatable("arcade.kirriscasino.heads"), side == 0,
                        lk ? null : () -> side = 0, ItemStack.EMPTY));
                buttons.add(new Btn(ox + 48, by, 46, 22, Component.translatable("arcade.kirriscasino.tails"), side == 1,
                        lk ? null : () -> side = 1, ItemStack.EMPTY));
            }
            case 2 -> {
                buttons.add(new Btn(ox, by, 14, 22, Component.literal("<"), false,
                        lk ? null : () -> target = Math.max(0, target - 1), ItemStack.EMPTY));
                buttons.add(new Btn(ox + 15, by, 58, 22, Component.literal(mult(TARGETS[target])), false, null, ItemStack.EMPTY));
                buttons.add(new Btn(ox + 74, by, 14, 22, Component.literal(">"), false,
                        lk ? null : () -> target = Math.min(TARGETS.length - 1, target + 1), ItemStack.EMPTY));
            }
            case 3 -> {
                // The bomb count can only be changed before a round starts; during a round the
                // arrows disappear.
                if (!session) {
                    buttons.add(new Btn(ox, by, 14, 22, Component.literal("<"), false,
                            lk ? null : () -> mines = Math.max(1, mines - 1), ItemStack.EMPTY));
                    buttons.add(new Btn(ox + 15, by, 58, 22, Component.translatable("arcade.kirriscasino.mines", mines),
                            false, null, ItemStack.EMPTY));
                    buttons.add(new Btn(ox + 74, by, 14, 22, Component.literal(">"), false,
                            lk ? null : () -> mines = Math.min(10, mines + 1), ItemStack.EMPTY));
                }
            }
            case 4 -> {
                // Guesses exist only during a round and use the current card in data[0]. A
                // direction with zero chance gets no action; param 1 means higher and 0 means
                // lower.
                if (session && last != null) {
                    int cur = last.data()[0];
                    double pHi = Arcade.hiloChance(cur, true);
                    double pLo = Arcade.hiloChance(cur, false);
                    buttons.add(new Btn(ox, by, 46, 22, Component.translatable("arcade.kirriscasino.higher"), false,
                            waiting || pHi <= 0 ? null : () -> send(1, 1), ItemStack.EMPTY));
                    buttons.add(new Btn(ox + 48, by, 46, 22, Component.translatable("arcade.kirriscasino.lower"), false,
                            waiting || pLo <= 0 ? null : () -> send(1, 0), ItemStack.EMPTY));
                }
            }
        }

        /* Play outside a session; cash out during one. */
        int ax = left + W - 6 - 84;
        if (session && last != null) {
            // The grid game keeps its multiplier in data[2] and its opened-tile mask in data[1];
            // the card game keeps its multiplier in data[1]. Cashing out needs at least one opened
            // tile, or a positive data[2], respectively.
            int mult = game == 3 ? last.data()[2] : last.data()[1];
            boolean can = game == 3 ? last.data()[1] != 0 : last.data()[2] > 0;
            // Action 2 asks the server to cash out; the label previews Arcade.payout for the
            // current multiplier.
            buttons.add(new Btn(ax, by, 84, 22, Component.translatable("arcade.kirriscasino.cashout", Arcade.payout(last.bet(), mult)),
                    true, waiting || !can ? null : () -> send(2, 0), ItemStack.EMPTY));
        } else {
            // A new round needs an item in the main hand, no pending request, and no replay of the
            // last round still running.
            boolean can = !waiting && !held.isEmpty() && !animating();
            // Each game sends its own setting: ball count, side, target in hundredths, or bomb
            // count; the card game sends 0.
            int param = switch (game) {
                case 0 -> Arcade.PLINKO_BALLS[balls];
                case 1 -> side;
                case 2 -> TARGETS[target];
                case 3 -> mines;
                default -> 0;
            };
            // Disabled play becomes non-primary with no action, so it is drawn dark; action 0
            // starts a round.
            buttons.add(new Btn(ax, by, 84, 22, Component.translatable("arcade.kirriscasino.play." + Arcade.key(game)),
                    can, can ? () -> send(0, param) : null, ItemStack.EMPTY));
        }
    }

    /**
     * The line under the playfield: what to do next, or the result of a finished round.
     */
    private Component stepLine(@Nullable S2CArcadePacket shown, float t) {
        // Outside a round, an empty hand overrides everything with a hint to hold something.
        if (held().isEmpty() && !session) return Component.translatable("gui.kirriscasino.step_hold");
        if (shown != null && finished(shown, t)) {
            return shown.payout() > 0
                    ? Component.translatable("arcade.kirriscasino.won", shown.payout())
                    : Component.translatable("arcade.kirriscasino.lost");
        }
        // The grid and card games have separate hints for before and during a round.
        String step = switch (game) {
            case 3 -> session ? "mines_play" : "mines";
            case 4 -> session ? "hilo_play" : "hilo";
            default -> Arcade.key(game);
        };
        return Component.translatable("arcade.kirriscasino.step." + step);
    }

    /**
     * Kind 1 finishes once its animation has run, kind 3 finishes at once, and an open round (kind
     * 2) never counts as finished.
     */
    private boolean finished(S2CArcadePacket shown, float t) {
        return switch (shown.kind()) {
            case 1 -> t >= duration();
            case 3 -> true;
            default -> false;
        };
    }

    /**
     * True while a kind-1 result for the selected game is still inside its animation; this blocks
     * the play button.
     */
    private boolean animating() {
        return last != null && last.kind() == 1
                && last.game() == game && (System.currentTimeMillis() - lastAt) / 1000f < duration();
    }

    private float duration() {
        var shown = last != null && last.game() == game ? last : null;
        // The climb game needs the crash value in data[1]; without it a fixed 1.2 s is used. That
        // guard is what makes the shown.data() read below safe, since it only happens for game 2.
        if (game == 2 && (shown == null || shown.data().length < 2)) return 1.2f;
        return Arcade.animSeconds(game,
                plinkoBalls(shown),
                game == 2 ? shown.data()[1] : 0);
    }

    /** Number of balls in the round, read from the packet data. */
    private static int plinkoBalls(@Nullable S2CArcadePacket shown) {
        // Reads data[0] only when the packet holds at least one ball record, and clamps it to
        // 1–10, which is also the size of plinkoRow.
        return shown != null && shown.data().length >= 4 ? Math.max(1, Math.min(10, shown.data()[0])) : 1;
    }

    /** Seconds the limbo climb takes to reach the crash value. */
    private static float limboTime(int crash) {
        return Arcade.limboTime(crash);
    }

    /**
     * One entry per coin: x, y, x speed, y speed, and remaining life in seconds.
     */
    private final List<float[]> coins = new ArrayList<>();
    /**
     * Compared by identity, so each winning packet starts a shower only once.
     */
    private @Nullable S2CArcadePacket celebrated;
    /**
     * Millis of the previous celebrate call, used to measure frame time.
     */
    private long lastFrame;
    private long celebratedAt;
    private @Nullable S2CArcadePacket heard;

    /** A coin shower for a winning round, and a brief flashing frame. */
    private void celebrate(GuiGraphics g, @Nullable S2CArcadePacket shown, float t, int x, int y, int w, int h) {
        long nowMs = System.currentTimeMillis();
        // Frame time is 0 on the first call and capped at 0.1 s, so a stalled frame cannot throw
        // coins far.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (nowMs - lastFrame) / 1000f);
        lastFrame = nowMs;

        // Triggers only for a finished round that paid more than the stake.
        if (shown != null && shown != celebrated && finished(shown, t) && shown.payout() > shown.bet()) {
            celebrated = shown;
            celebratedAt = nowMs;
            // 46 coins when the payout is at least triple the stake, otherwise 18.
            int count = shown.payout() >= shown.bet() * 3 ? 46 : 18;
            var rng = new java.util.Random(nowMs);
            for (int i = 0; i < count; i++) {
                // Coins start anywhere across the width and up to 30 above the top, drift sideways
                // at up to 20/s, fall at 20–70/s, and live 2.2 s.
                coins.add(new float[]{rng.nextFloat() * w, -rng.nextFloat() * 30, (rng.nextFloat() - 0.5f) * 40,
                        20 + rng.nextFloat() * 50, 2.2f});
            }
            net.minecraft.client.Minecraft.getInstance().getSoundManager().play(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP,
                            shown.payout() >= shown.bet() * 3 ? 1.6f : 1.25f, 0.5f));
        }

        var it = coins.iterator();
        while (it.hasNext()) {
            float[] c = it.next();
            // Gravity of 140 per second squared is added to the fall speed before the position
            // moves.
            c[3] += 140 * dt;
            c[0] += c[2] * dt;
            c[1] += c[3] * dt;
            c[4] -= dt;
            // Coins expire when their life runs out or when they fall past the bottom of the
            // field.
            if (c[4] <= 0 || c[1] > h + 6) { it.remove(); continue; }
            int cx = x + (int) c[0];
            int cy = y + (int) c[1];
            // Coins outside the visible box skip drawing but stay alive, so they can drift back
            // in.
            if (cx < x + 3 || cx > x + w - 4 || cy < y + 2 || cy > y + h - 3) continue;
            // Width swings between 1 and 2 with a cosine of position, so coins seem to flip as
            // they fall.
            int leaf = Math.max(1, (int) (2.5f * Math.abs(net.minecraft.util.Mth.cos(c[1] * 0.15f + c[0]))));
            g.fill(cx - leaf, cy - 2, cx + leaf + 1, cy + 3, 0xFFE2B84C);
            g.fill(cx - leaf + 1, cy - 1, cx + leaf, cy + 2, 0xFFFFF0A0);
        }

        float glow = (nowMs - celebratedAt) / 1000f;
        // The frame flashes for 1.2 s after a win, toggling every 1/8 s; before any win,
        // celebrated is null.
        if (celebrated != null && glow < 1.2f && (int) (glow * 8) % 2 == 0) {
            int c = 0xFFFFE27A;
            g.fill(x - 2, y - 2, x + w + 2, y, c);
            g.fill(x - 2, y + h, x + w + 2, y + h + 2, c);
            g.fill(x - 2, y, x, y + h, c);
            g.fill(x + w, y, x + w + 2, y + h, c);
        }
    }

    /* --- sound --------------------------------------------------------------
     * Cues are driven from the render clock, against the same elapsed time the
     * animations use; state resets whenever a new packet is shown. */

    private final int[] plinkoRow = new int[10];
    /**
     * Time t at which the next climb tick may play.
     */
    private float limboBeep;
    private boolean limboPassed;
    private boolean finishHeard;
    /**
     * Not reset when the packet changes, so the page sound plays only when the displayed card
     * value itself changes.
     */
    private int lastCard = -1;

    /**
     * Seconds one ball takes to fall through all rows; each later ball starts 0.32 s after the
     * previous one.
     */
    private static final float PLINKO_FALL = 1.6f;

    private static void ui(net.minecraft.sounds.SoundEvent sound, float pitch, float vol) {
        net.minecraft.client.Minecraft.getInstance().getSoundManager().play(
                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(sound, pitch, vol));
    }

    private void sounds(@Nullable S2CArcadePacket shown, float t) {
        // Compared by identity: a new packet resets all per-round cue state, so a round's cues
        // play once.
        if (shown != heard) {
            heard = shown;
            java.util.Arrays.fill(plinkoRow, 0);
            limboBeep = 0;
            limboPassed = false;
            finishHeard = false;
        }
        if (shown == null) return;

        switch (shown.game()) {
            case 0 -> {
                // Only finished drops (kind 1) are sounded.
                if (shown.kind() != 1) return;
                int rows = 8;
                for (int b = 0; b < plinkoBalls(shown); b++) {
                    float bt = t - b * 0.32f;
                    if (bt < 0) continue;
                    // Row reached so far: bt = 0.8 gives 0.5 × 8 = row 4. The check below sounds
                    // each row once per ball.
                    int row = Math.min(rows, (int) (Math.min(bt / PLINKO_FALL, 1f) * rows));
                    if (row <= plinkoRow[b]) continue;
                    plinkoRow[b] = row;
                    if (row < rows) {
                        /* Each peg row the ball passes pitches up a little. */
                        ui(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_HAT.value(), 1.3f + row * 0.06f + b * 0.02f, 0.25f);
                    } else {
                        // Each ball owns three data slots after data[0]: path bits at 1+3b, bin
                        // index at 2+3b, multiplier in hundredths at 3+3b.
                        int mult = shown.data()[3 + b * 3];
                        // A loss gets a low bass note; wins ring higher and louder for tiers of
                        // 110 and 200.
                        if (mult < 100) {
                            ui(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_BASS.value(), 0.9f, 0.45f);
                        } else {
                            ui(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_BELL.value(),
                                    mult >= 200 ? 1.8f : mult >= 110 ? 1.4f : 1.1f, mult >= 200 ? 0.8f : 0.5f);
                        }
                    }
                }
            }
            case 1 -> {
                // Plays once after the 1 s spin; it counts as a win when data[0] equals data[1].
                if (shown.kind() == 1 && t >= 1.0f && !finishHeard) {
                    finishHeard = true;
                    boolean won = shown.data()[0] == shown.data()[1];
                    ui(won ? net.minecraft.sounds.SoundEvents.NOTE_BLOCK_PLING.value() : net.minecraft.sounds.SoundEvents.NOTE_BLOCK_BASS.value(),
                            won ? 1.5f : 0.8f, 0.6f);
                }
            }
            case 2 -> {
                if (shown.kind() != 1 || shown.data().length < 2) return;
                int goal = shown.data()[0];
                int crash = shown.data()[1];
                float dur = limboTime(crash);
                float u = Math.min(t / dur, 1f);
                // Same curve the drawing uses: it climbs exponentially from 100 to crash, so crash
                // 400 at u = 0.5 shows 200.
                int display = (int) Math.round(100 * Math.pow(crash / 100.0, u));
                /* Ticks speed up while climbing; a chime once the target is passed. */
                if (u < 1f && t >= limboBeep) {
                    // The gap between ticks shrinks from 0.16 s to 0.06 s, and the pitch rises as
                    // the climb progresses.
                    limboBeep = t + Math.max(0.06f, 0.16f - u * 0.1f);
                    ui(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_BIT.value(), 0.6f + u * 1.3f, 0.35f);
                }
                // Sounds once, the first frame the displayed value reaches the target.
                if (!limboPassed && display >= goal) {
                    limboPassed = true;
                    ui(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_CHIME.value(), 1.6f, 0.8f);
                }
                // Once the climb stops, crash reaching the target means a win sound, otherwise a
                // blast.
                if (u >= 1f && !finishHeard) {
                    finishHeard = true;
                    if (crash >= goal) {
                        ui(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, 1.4f, 0.5f);
                    } else {
                        ui(net.minecraft.sounds.SoundEvents.FIREWORK_ROCKET_BLAST, 0.7f, 0.6f);
                    }
                }
            }
            case 4 -> {
                // An empty data array counts as -1, so the sound still fires once when such a
                // packet first appears.
                int card = shown.data().length > 0 ? shown.data()[0] : -1;
                if (card != lastCard) {
                    lastCard = card;
                    ui(net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN, 1.4f, 0.8f);
                }
            }
            default -> { }
        }
    }

    private void plinko(GuiGraphics g, Font f, int ax, int ay, int aw, int ah, @Nullable S2CArcadePacket shown, float t) {
        // Eight peg rows spaced 11 units apart, with pegs 15 units apart.
        final int rows = 8;
        final int gap = 15;
        int cx = ax + aw / 2;
        int top = ay + 12;

        for (int r = 0; r < rows; r++) {
            // Row r holds r+2 pegs centred on cx, so eight rows lead down into nine bins.
            for (int i = 0; i <= r + 1; i++) {
                int pxp = cx + (int) ((i - (r + 1) / 2f) * gap);
                int pyp = top + r * 11;
                g.fill(pxp - 1, pyp - 1, pxp + 2, pyp + 2, 0xFFCFC6B8);
            }
        }

        int binY = top + rows * 11 + 2;
        int nBalls = plinkoBalls(shown);
        /* How many balls have already settled into each bin. */
        int[] slotCount = new int[rows + 1];
        if (shown != null) for (int b = 0; b < nBalls; b++) {
            if (t >= PLINKO_FALL + b * 0.32f) slotCount[shown.data()[2 + b * 3]]++;
        }
        for (int b = 0; b <= rows; b++) {
            int bx = cx + (int) ((b - rows / 2f) * gap) - 7;
            int m = Arcade.PLINKO_MULT[b];
            // Bin colour comes from its multiplier tier; any bin holding a ball turns gold.
            int col = m >= 200 ? 0xFFB01B22 : m >= 110 ? 0xFF9C6418 : m >= 100 ? 0xFF6E5C28 : 0xFF2E4A30;
            if (slotCount[b] > 0) col = 0xFFF0C64B;
            g.fill(bx, binY, bx + 14, binY + 12, col);
            // Whole multiples drop the decimal: 200 shows 2x and 150 shows 1.5x.
            String ms = m % 100 == 0 ? (m / 100) + "x" : (m / 100) + "." + (m % 100) / 10 + "x";
            g.pose().pushPose();
            g.pose().translate(bx + 7, binY + 3, 0);
            g.pose().scale(0.6f, 0.6f, 1);
            g.drawString(f, ms, -f.width(ms) / 2, 0, slotCount[b] > 0 ? 0xFF140608 : 0xFFEDE9E0, false);
            g.pose().popPose();
            if (slotCount[b] > 1) {
                String n = "x" + slotCount[b];
                g.pose().pushPose();
                g.pose().translate(bx + 7, binY + 13, 0);
                g.pose().scale(0.6f, 0.6f, 1);
                g.drawString(f, n, -f.width(n) / 2, 0, 0xFFF0C64B, false);
                g.pose().popPose();
            }
        }

        if (shown == null) {
            /* While idle, a faint ball falls a path seeded by the clock, then
             * pauses, then drops again. */
            long now = System.currentTimeMillis();
            // In each 2600 ms cycle the ball falls for the first 1600 ms and is hidden for the
            // rest.
            float it = (now % 2600) / 1600f;
            if (it <= 1f) {
                int cyc = (int) (now / 2600);
                // Derived from the cycle number, so the path differs between drops but holds
                // steady for every frame of one drop.
                int path = (int) (cyc * 0x9E3779B1L >>> 8);
                float trow = it * rows;
                int done = Math.min(rows, (int) trow);
                float fr = trow - done;
                float off = 0;
                // Each bit moves half a gap: 1 to the right, 0 to the left. Bits 1, 1, 0 give +0.5
                // gaps after three rows.
                for (int r = 0; r < done; r++) off += ((path >> r) & 1) == 1 ? 0.5f : -0.5f;
                float nx = done < rows ? (((path >> done) & 1) == 1 ? 0.5f : -0.5f) : 0;
                float px = cx + (off + nx * fr) * gap;
                // The ball moves part of the way toward the next row, with a 4-unit sine hop
                // between pegs.
                float py = top - 6 + (done + fr) * 11 - net.minecraft.util.Mth.sin(fr * net.minecraft.util.Mth.PI) * 4;
                g.fill((int) px - 2, (int) py - 2, (int) px + 3, (int) py + 3, 0x66F0C64B);
            }
        }
        if (shown != null) for (int b = 0; b < nBalls; b++) {
            float bt = t - b * 0.32f;
            if (bt < 0) continue;
            // The server's path bits for this ball, read with the same stepping as the idle demo.
            int path = shown.data()[1 + b * 3];
            float trow = Math.min(bt / PLINKO_FALL, 1f) * rows;
            int done = Math.min(rows, (int) trow);
            float fr = trow - done;
            float off = 0;
            for (int r = 0; r < done; r++) off += ((path >> r) & 1) == 1 ? 0.5f : -0.5f;
            float nx = done < rows ? (((path >> done) & 1) == 1 ? 0.5f : -0.5f) : 0;
            float px = cx + (off + nx * fr) * gap;
            float py = top - 6 + (done + fr) * 11 - net.minecraft.util.Mth.sin(fr * net.minecraft.util.Mth.PI) * 4;
            // After landing the ball sits just above its bin until bt passes 1.95 s, about 0.35 s
            // after the fall ends.
            if (done >= rows) {
                /* Rests above its bin briefly before disappearing. */
                if (bt > 1.95f) continue;
                py = binY - 4;
            }
            g.fill((int) px - 2, (int) py - 2, (int) px + 3, (int) py + 3, 0xFFF0C64B);
            g.fill((int) px - 1, (int) py - 1, (int) px + 1, (int) py + 1, 0xFFFFF4C0);
        }
    }

    private void coinflip(GuiGraphics g, Font f, int ax, int ay, int aw, int ah, @Nullable S2CArcadePacket shown, float t) {
        int cx = ax + aw / 2;
        int cy = ay + ah / 2;
        // The spin takes 1 s; with no packet the coin turns slowly from the clock instead.
        float spin = shown != null ? Math.min(t / 1f, 1f) : 1f;
        int side = shown != null ? shown.data()[1] : this.side;
        // An ease-out curve, 1 - (1 - s)², carries the angle up to 9π, so the coin decelerates
        // into its landing.
        float ang = shown != null
                ? (1 - (1 - spin) * (1 - spin)) * net.minecraft.util.Mth.PI * 9f
                : (System.currentTimeMillis() % 100000) / 700f;
        float squash = Math.abs(net.minecraft.util.Mth.cos(ang));
        // During the spin the visible face follows the sign of the cosine; at rest the landing
        // side (data[1]) or the chosen side faces up.
        boolean face = shown == null || spin >= 1f ? true : net.minecraft.util.Mth.cos(ang) >= 0;
        int rad = 30;
        int wide = Math.max(2, (int) (rad * squash));
        int coinSide = face ? side : 1 - side;
        for (int dy = -rad; dy <= rad; dy++) {
            // Each scanline's half-width traces a circle squeezed horizontally by the flip.
            int half = (int) (Math.sqrt(rad * rad - dy * dy) * wide / rad);
            /* Banding on the faces. */
            int c = (dy + rad) % 6 < 3 ? 0xFFE2B84C : 0xFFD6A93E;
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, c);
        }
        // The word is hidden while the coin is nearly edge-on.
        if (squash > 0.35f) {
            String word = Component.translatable(coinSide == 0 ? "arcade.kirriscasino.heads" : "arcade.kirriscasino.tails").getString();
            /* Larger text when the word fits on the coin. */
            float lk = f.width(word) * 1.5f <= 48 ? 1.5f : 1f;
            g.pose().pushPose();
            g.pose().translate(cx, cy - 4f * lk, 0);
            g.pose().scale(lk * squash, lk, 1f);
            g.drawString(f, word, -f.width(word) / 2, 0, 0xFF5A3A08, false);
            g.pose().popPose();
        }
        /* Payout multiplier for a correct call. */
        String odd = "x" + mult(194).substring(1);
        g.drawString(f, odd, ax + aw - 6 - f.width(odd), ay + 6, 0xFFB89C94, false);
    }

    private void limbo(GuiGraphics g, Font f, int ax, int ay, int aw, int ah, @Nullable S2CArcadePacket shown, float t) {
        // Uses the round's target from data[0] when a packet is shown, else the selected preset.
        int target = shown != null ? shown.data()[0] : TARGETS[this.target];
        // Target is in hundredths, so 200 gives 97 / 200 × 100 = 48.5%; the display caps it at
        // 97%.
        double chance = 97.0 / target * 100;
        String ts = Component.translatable("arcade.kirriscasino.chance", String.format(Locale.ROOT, "%.1f%%", Math.min(97.0, chance))).getString();
        g.drawString(f, ts, ax + 6, ay + 6, 0xFFB89C94, false);
        String tg = Component.translatable("arcade.kirriscasino.target", mult(target)).getString();
        g.drawString(f, tg, ax + aw - 6 - f.width(tg), ay + 6, 0xFFD8B54A, false);

        int value = 100;
        int col = 0xFFEDE9E0;
        boolean flying = false;
        boolean done = false;
        if (shown != null) {
            int crash = shown.data()[1];
            float dur = limboTime(crash);
            float u = Math.min(t / dur, 1f);
            flying = u < 1f;
            done = !flying;
            // Exponential climb from x1.00 toward the crash value in data[1].
            value = (int) Math.round(100 * Math.pow(crash / 100.0, u));
            // Green while the value has reached the target; the final colour compares crash
            // against target.
            if (done) col = crash >= target ? 0xFF57D07A : 0xFFE8574C;
            else if (value >= target) col = 0xFF57D07A;
        }

        /* A log axis scaled to fit both the target and the current value. */
        int plotTop = ay + 20;
        int plotBot = ay + ah - 14;
        // The axis top is the larger of 1.6× target and 1.15× value, so both fit. For target 200,
        // ceil = ln 3.2 ≈ 1.16, putting the target line about 60% up the plot. Values below 100
        // sit on the bottom, and 1e-6 avoids dividing by zero.
        double ceil = Math.log(Math.max(target * 1.6, value * 1.15) / 100.0);
        java.util.function.IntUnaryOperator ypos = m -> (int) Math.round(plotBot
                - (plotBot - plotTop) * (Math.log(Math.max(100, m) / 100.0) / Math.max(1e-6, ceil)));
        int tY = ypos.applyAsInt(target);
        boolean reached = value >= target;
        // A dashed line, 3 units on and 3 off, that turns green once reached.
        for (int sx = ax + 8; sx < ax + aw - 8; sx += 6) {
            g.fill(sx, tY, sx + 3, tY + 1, reached ? 0xFF57D07A : 0xFFD8B54A);
        }
        String tl = mult(target);
        g.drawString(f, tl, ax + aw - 8 - f.width(tl), tY - 9, reached ? 0xFF57D07A : 0xFFD8B54A, false);

        String ms = mult(value);
        g.pose().pushPose();
        g.pose().translate(ax + aw / 2f, ay + ah / 2f - 10, 0);
        g.pose().scale(3f, 3f, 1f);
        g.drawString(f, ms, -f.width(ms) / 2, 0, col, true);
        g.pose().popPose();

        /* The rocket rides the current value, and bursts on a miss. */
        int rocketY = ypos.applyAsInt(value) - 12;
        int rocketX = ax + 22;
        // On a miss, a burst ring grows to 6 units over the first third of a second after the
        // climb ends.
        if (done && value < target) {
            float rel = t - limboTime(shown.data()[1]);
            int ring = (int) (Math.min(1f, rel * 3f) * 6);
            g.fill(rocketX - 1 - ring, rocketY + 4 - ring, rocketX + 7 + ring, rocketY + 10 + ring, 0x66E8574C);
            g.fill(rocketX + 1, rocketY + 5, rocketX + 5, rocketY + 9, 0xFFF0C64B);
        } else {
            g.fill(rocketX, rocketY, rocketX + 6, rocketY + 12, 0xFFE8E2D6);
            g.fill(rocketX + 1, rocketY - 3, rocketX + 5, rocketY, 0xFFE8574C);
            g.fill(rocketX - 2, rocketY + 8, rocketX, rocketY + 13, 0xFFE8574C);
            g.fill(rocketX + 6, rocketY + 8, rocketX + 8, rocketY + 13, 0xFFE8574C);
            if (flying) {
                long fl = (long) (t * 40);
                g.fill(rocketX + 1, rocketY + 12, rocketX + 5, rocketY + 16 + (int) (fl % 4), 0xFFF0C64B);
            }
        }
    }

    private void mines(GuiGraphics g, Font f, int ax, int ay, int aw, int ah, @Nullable S2CArcadePacket shown) {
        int cs = 21;
        int ox = ax + (aw - cs * 5) / 2;
        int oy = ay + 8;
        // data[1] is a bitmask of opened tiles, with bit i for row i/5 and column i%5.
        int picked = shown != null ? shown.data()[1] : 0;
        // In a finished round, data[4] is the bomb mask and data[5] the tile that exploded.
        boolean over = shown != null && shown.kind() == 3;
        int bombs = over ? shown.data()[4] : 0;
        int hit = over ? shown.data()[5] : -1;

        for (int i = 0; i < 25; i++) {
            int cx = ox + (i % 5) * cs;
            int cy = oy + (i / 5) * cs;
            boolean open = (picked & 1 << i) != 0;
            boolean boom = (bombs & 1 << i) != 0;
            int fill = open ? 0xFF2E7A48
                    : over && boom ? (i == hit ? 0xFFE8574C : 0xFF7A2A2A)
                    : 0xFF3A2A2E;
            g.fill(cx, cy, cx + cs - 2, cy + cs - 2, fill);
            if (!open && !(over && boom)) {
                /* A diagonal gleam sweeps across the unopened tiles. */
                long now = System.currentTimeMillis();
                // A diagonal (column + row, 0–8) lights when it matches a counter stepping every
                // 90 ms through 12 values; the last three steps light nothing, giving a pause
                // between sweeps.
                int gleam = (int) ((now / 90) % 24);
                if ((i % 5 + i / 5) == gleam % 12) g.fill(cx + 1, cy + 1, cx + cs - 3, cy + 3, 0x30FFFFFF);
            }
            if (open) {
                g.fill(cx + 7, cy + 5, cx + 12, cy + 14, 0xFF7CF0B0);
                g.fill(cx + 5, cy + 7, cx + 14, cy + 12, 0xFF7CF0B0);
            } else if (over && boom) {
                g.fill(cx + 6, cy + 6, cx + 13, cy + 13, 0xFF140608);
                g.fill(cx + 9, cy + 3, cx + 10, cy + 6, 0xFFF0C64B);
            }
            // Tiles become invisible outline buttons only while a round is open, unopened and no
            // request is pending; a click sends action 1 with the tile index.
            if (session && !open && !waiting) {
                final int cell = i;
                buttons.add(new Btn(cx, cy, cs - 2, cs - 2, Component.empty(), false,
                        () -> send(1, cell), ItemStack.EMPTY));
            }
        }

        /* Current multiplier on the left, the next step's on the right. */
        if (session && shown != null) {
            // data[2] is the current multiplier and data[3] the one after the next safe tile.
            String now = "x" + mult(shown.data()[2]).substring(1);
            String nxt = Component.translatable("arcade.kirriscasino.next", mult(shown.data()[3])).getString();
            g.drawString(f, now, ax + 6, ay + 6, 0xFFD8B54A, false);
            g.drawString(f, nxt, ax + aw - 6 - f.width(nxt), ay + 6, 0xFFB89C94, false);
        }
    }

    private void hilo(GuiGraphics g, Font f, int ax, int ay, int aw, int ah, @Nullable S2CArcadePacket shown) {
        int cx = ax + aw / 2;
        int cy = ay + 18;
        if (shown == null) {
            card(g, f, cx - 18, cy, 0);
            return;
        }
        // data[0] is the current card, data[1] the multiplier, and data[3] the previous card,
        // drawn to the left only when positive.
        int current = shown.data()[0];
        int previous = shown.data()[3];
        if (previous > 0) {
            card(g, f, cx - 18 - 54, cy + 6, previous);
            g.drawString(f, ">", cx - 34, cy + 30, 0xFFB89C94, false);
        }
        card(g, f, cx - 18, cy, current);

        /* Current multiplier. */
        String mult = "x" + mult(shown.data()[1]).substring(1);
        g.drawString(f, mult, ax + 6, ay + 6, 0xFFD8B54A, false);

        if (session) {
            // Shows the odds for each direction, the same values that enable or disable the guess
            // buttons.
            double pHi = Arcade.hiloChance(current, true);
            double pLo = Arcade.hiloChance(current, false);
            String hi = Component.translatable("arcade.kirriscasino.chance", percent(pHi)).getString() + " ▲";
            String lo = Component.translatable("arcade.kirriscasino.chance", percent(pLo)).getString() + " ▼";
            g.drawString(f, hi, cx + 28, cy + 14, 0xFF57D07A, false);
            g.drawString(f, lo, cx + 28, cy + 34, 0xFFE8574C, false);
        }
    }

    /** Draws a card with its rank, or the card back when the rank is 0 or less. */
    private void card(GuiGraphics g, Font f, int x, int y, int value) {
        int w = 36;
        int h = 52;
        if (value <= 0) {
            g.fill(x, y, x + w, y + h, 0xFF8C2020);
            g.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFF6E1515);
            g.fill(x + 15, y + 20, x + 21, y + 32, 0xFFD8B54A);
            /* A glint slides over the back. */
            int sl = (int) ((System.currentTimeMillis() / 40) % 90) - 10;
            if (sl >= 0 && sl < h - 6) g.fill(x + 3, y + 3 + sl, x + w - 3, y + 5 + sl, 0x40FFFFFF);
            return;
        }
        g.fill(x, y, x + w, y + h, 0xFF2A2A2A);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFF2EFE6);
        String v = String.valueOf(value);
        g.pose().pushPose();
        g.pose().translate(x + w / 2f, y + h / 2f - 8, 0);
        g.pose().scale(2f, 2f, 1f);
        g.drawString(f, v, -f.width(v) / 2, 0, 0xFF161616, false);
        g.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // The hotbar picker gets the raw unscaled click first.
        if (btn == 0 && HotbarPicker.click(width, height, mx, my)) return true;
        if (btn == 0) {
            // Converts the click into the scaled space the buttons were laid out in.
            double k = scale();
            mx /= k;
            my /= k;
            // The first button with an action under the cursor runs, plays a click sound and
            // consumes the event.
            for (var b : List.copyOf(buttons)) {
                if (b.action() == null || mx < b.x() || mx >= b.x() + b.w()
                        || my < b.y() || my >= b.y() + b.h()) continue;
                b.action().run();
                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
                return true;
            }
        }
        return super.mouseClicked(mx, my, btn);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Scrolling up raises the stake preset and scrolling down lowers it, only outside a round
        // with no pending request.
        if (dy != 0 && !session && !waiting) {
            WagerInput.preset();
            chip = Mth.clamp(chip + (dy > 0 ? 1 : -1), 0, CHIPS.length - 1);
            return true;
        }
        return super.mouseScrolled(mx, my, dx, dy);
    }

    /**
     * Marks a pending request, which locks the controls until accept or the 1.5 s timeout. In this
     * class, action 0 starts a round, 1 takes a step and 2 cashes out.
     */
    private void send(int action, int param) {
        waiting = true;
        sentAt = System.currentTimeMillis();
        ModNetwork.sendToServer(new C2SArcadePacket(pos, game, action, WagerInput.amount(CHIPS[chip]), param));
    }

    private static ItemStack held() {
        var mc = Minecraft.getInstance();
        // Main-hand stack, or empty when there is no player.
        return mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
    }

    private static String mult(int hundredths) {
        // Formats hundredths with two decimals: 194 becomes x1.94 and 5 becomes x0.05.
        return String.format(Locale.ROOT, "x%d.%02d", hundredths / 100, hundredths % 100);
    }

    private static String percent(double p) {
        // Whole percent from a fraction: 0.25 becomes 25%.
        return String.format(Locale.ROOT, "%.0f%%", p * 100);
    }

    /**
     * A clickable rectangle in scaled space. A null action disables it; primary selects the green
     * style; ghost means it is clickable but not drawn by the button loop.
     */
    private record Btn(int x, int y, int w, int h,
                       Component label, boolean primary,
                       @Nullable Runnable action,
                       ItemStack icon,
                       boolean ghost) {
        Btn(int x, int y, int w, int h,
            Component label, boolean primary, @Nullable Runnable action, ItemStack icon) {
            // Every button except the game tabs uses this form and is drawn normally.
            this(x, y, w, h, label, primary, action, icon, false);
        }
    }
}
