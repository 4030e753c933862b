/*
 * Draws an arcade cabinet in a fixed virtual layout scaled to fit the real window, lets the player
 * pick one of five games and a wager, and animates the round packets the server sends back. A
 * click runs a Btn action; `send` sets `waiting` and posts a request, and `accept` stores the
 * reply in `last` with its arrival time `lastAt`. Each render turns the time since `lastAt` into
 * `anim` seconds, and the game scene, `sounds` and `celebrate` all derive their state from that
 * one clock. The `buttons` list is rebuilt every frame while drawing and read by the click
 * handler, so hit targets always match the frame last drawn.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.client.StakeAppearance;
import com.zennotix.casino.client.render.CardArt;
import com.zennotix.casino.game.Arcade;
import com.zennotix.casino.game.NetOutcome;
import com.zennotix.casino.net.C2SArcadePacket;
import com.zennotix.casino.net.CreditBalancePacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CArcadePacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Arcade visually plays every game's round: plinko drops its balls down the peg field, the
 * coin flips, the limbo climber tops out (and shatters when it busts), mines reveal cell by cell,
 * hi-lo turns its cards. The server already computed the whole round; the screen only animates it.
 * The window is laid out in a fixed virtual size scaled to fit the real screen, so small GUI
 * scales don't clip.
 */
public class ArcadeScreen extends Screen {
    /**
     * Virtual window size and the width of the game rack; `scale` divides the real screen by W and
     * H, so the whole layout keeps these proportions at any GUI scale.
     */
    private static final int W = 344, H = 236, SIDE = 78;
    /**
     * The stage rectangle, relative to the window origin; STAGE_X puts it 88 virtual px in, just
     * right of the 78 px rack.
     */
    private static final int STAGE_X = SIDE + 10, STAGE_Y = 26, STAGE_W = 248, STAGE_H = 136;
    private static final Map<Integer, ArrayDeque<Integer>> HISTORY = new HashMap<>();

    /**
     * Wager presets indexed by `chip`; the steppers and the mouse wheel keep `chip` within 0 to 5.
     */
    private static final int[] CHIPS = {20, 50, 100, 200, 300, 500};
    /**
     * Limbo targets in hundredths, so 110 reads as "1.10" through `mult`; `target` indexes this
     * array and starts at 2, which is 2.00.
     */
    private static final int[] TARGETS = {110, 150, 200, 300, 500, 1000, 2500, 5000, 10000};

    // Palette.
    private static final int C_BG = -233305586, C_AREA = -15726838, C_GOLD = -2575030,
            C_GOLD_DIM = -9544664, C_TEXT = -1185312, C_TEXT_DIM = -4678508,
            C_GREEN = -11022214, C_RED = -1550516, C_FACE = -266006507,
            C_PRIMARY = -262127856, C_PRIMARY_HOVER = -259629032;

    private final BlockPos pos;
    /**
     * `game` selects the scene (0 plinko, 1 coinflip, 2 limbo, 3 mines, anything else hi-lo),
     * `side` is 0 or 1, `target` and `balls` are indexes into TARGETS and Arcade.PLINKO_BALLS, and
     * `mines` stays between 1 and 10.
     */
    private int game = 0, chip = 0, side, target = 2, mines = 3, balls;
    @Nullable
    private S2CArcadePacket last;
    /**
     * Wall-clock milliseconds when `last` arrived; every animation is timed from here.
     */
    private long lastAt;
    /**
     * `session` is true while the last packet is kind 2 (a round still in progress); `waiting` is
     * set by `send` and cleared by `accept` or after 1500 ms. Either one locks the bet controls.
     */
    private boolean session, waiting;
    /**
     * Time of the last `send`, used only for the 1500 ms unlock in render.
     */
    private long sentAt;
    private int left, top; // window origin in virtual coordinates
    /**
     * Rebuilt from scratch each frame by render, `controls` and `mines`, then read by the click
     * handler.
     */
    private final List<Btn> buttons = new ArrayList<>();
    private static final float PLINKO_FALL = 1.6F;  // seconds for a ball to traverse the board
    private static final float PLINKO_GAP = 0.32F;  // between ball releases
    /**
     * Each coin is a five-float array: stage-relative position, horizontal and vertical speed in
     * px per second, and remaining life in seconds.
     */
    private final List<float[]> coins = new ArrayList<>(); // x, y, vx, vy, life
    @Nullable
    private S2CArcadePacket celebrated; // the round whose win has been showered already
    private long lastFrame; // per-frame clock for the shower's physics
    /**
     * When the current shower began; the bezel halo pulses for 1.2 s from this time.
     */
    private long celebratedAt;
    // Sound state is derived from the animation passively: each frame compares "how far along"
    // against "how far along we had heard the cue", playing whatever fell between, so the cues
    // follow the visuals with no timers. A new reveal simply resets the markers.
    @Nullable
    private S2CArcadePacket heard;
    /**
     * Rows each plinko ball has already ticked through, indexed by ball; ten slots match the
     * ten-ball cap in `plinkoBalls`.
     */
    private final int[] plinkoRow = new int[10];
    /**
     * The `anim` time at which the next limbo climb beep may play.
     */
    private float limboBeep;
    /**
     * One-shot flags so the target crossing and the final verdict each sound once per round.
     */
    private boolean limboPassed, finishHeard;
    /**
     * Rank of the last hi-lo card that played a snap; -1 makes the first card snap. The rearm in
     * `sounds` does not reset it, so a new round opening on the same rank stays silent.
     */
    private int lastCard = -1;

    /**
     * Keeps the machine's position so `accept` can drop packets meant for other machines and the
     * tick can check the player's distance.
     */
    public ArcadeScreen(BlockPos pos) {
        super(Component.m_237115_("block.kirriscasino.arcade_machine"));
        this.pos = pos;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Every tick the screen closes itself once the local player is gone or `m_20238_` against the
     * machine's position exceeds 64.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        var client = Minecraft.m_91087_();
        if (client.f_91074_ == null || client.f_91074_.m_20238_(Vec3.m_82512_(pos)) > 64.0) {
            m_7379_();
        }
    }

    /**
     * Only packets for this machine's position are taken. Arrival also switches the visible game
     * to the packet's game and clears `waiting`, and a kind-2 packet puts the screen into session
     * mode, which locks the game rack and wager.
     */
    public void accept(S2CArcadePacket packet) {
        if (!packet.pos().equals(pos)) return;
        last = packet;
        lastAt = System.currentTimeMillis();
        waiting = false;
        game = packet.game();
        session = packet.kind() == 2;
    }

    /**
     * Capped at 1 so the window never enlarges, and shrinks to fit with 8 px of horizontal and 26
     * px of vertical margin. Example: a 300-wide, 250-tall screen gives min(292/344, 224/236) ≈
     * 0.849.
     */
    private float scale() {
        return Math.min(1.0F, Math.min((f_96543_ - 8) / (float) W, (f_96544_ - 26) / (float) H));
    }

    /**
     * Mouse positions are divided by the scale so hover tests use virtual pixels. The window
     * origin is recomputed every frame from the current screen size, so resizing needs no extra
     * handling.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float sc = scale(); // fit the window to the real screen; everything below is virtual px
        int mx = (int) (mouseX / sc), my = (int) (mouseY / sc);
        left = (int) ((f_96543_ / sc - W) / 2.0F);
        top = (int) ((f_96544_ / sc - H) / 2.0F) - 6; // optically centered
        // A lost packet must not leave the controls locked forever.
        if (waiting && System.currentTimeMillis() - sentAt > 1500) waiting = false;
        // The dimming backdrop is drawn before the scale push so it covers the real screen.
        g.m_280509_(0, 0, f_96543_, f_96544_, -2013265920);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(sc, sc, 1.0F);
        // Cleared only after the scale push; any button added this frame uses virtual coordinates.
        buttons.clear();

        var font = this.f_96547_;
        // Local copies shadow the fields for the rest of the frame.
        int left = this.left, top = this.top;
        long now = System.currentTimeMillis();
        // The cabinet: drop shadow, outer bezel, gold rim, dark inlay, chassis.
        g.m_280509_(left + 4, top + 5, left + W + 4, top + H + 5, -2013265920); // shadow
        g.m_280509_(left - 3, top - 3, left + W + 3, top + H + 3, -10612968); // outer bezel
        g.m_280509_(left - 2, top - 2, left + W + 2, top + H + 2, C_GOLD); // gold rim
        g.m_280509_(left - 1, top - 1, left + W + 1, top + H + 1, -12974322); // dark inlay
        g.m_280509_(left, top, left + W, top + H, -15594986); // chassis
        // The marquee, with chase lights beside it.
        String title = "ARCADE";
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(left + W / 2.0F, top + 6, 0);
        g.m_280168_().m_85841_(1.6F, 1.6F, 1F);
        int tw = font.m_92895_(title);
        // Each letter's x is the centered start plus the width of the letters before it, so the
        // alternating colors keep the normal spacing.
        for (int i = 0; i < title.length(); i++) {
            // Alternating pink and cyan letters.
            g.m_280056_(font, String.valueOf(title.charAt(i)),
                    -tw / 2 + font.m_92895_(title.substring(0, i)), 0, i % 2 == 0 ? -45149 : -10557697, true);
        }
        g.m_280168_().m_85849_();
        // Chase lights on both sides of the marquee — blinking bulbs.
        for (int i = 0; i < 6; i++) {
            // The lit bulb moves along every 250 ms, and every third bulb is lit at any moment.
            int blink = ((now / 250 + i) % 3 == 0) ? -3168 : -9544664;
            g.m_280509_(left + 70 + i * 9, top + 10, left + 74 + i * 9, top + 14, blink);
            g.m_280509_(left + W - 74 - i * 9, top + 10, left + W - 70 - i * 9, top + 14, blink);
        }

        // The game rack, big and clickable.
        for (int i = 0; i < 5; i++) {
            // Five rack rows, 28 px apart, each 25 px tall.
            int rx = left + 6, ry = top + 26 + i * 28;
            boolean on = i == game;
            boolean locked = session || waiting;
            // While locked nothing hovers, which matches the null action given to the button
            // below.
            boolean hover = !locked && mx >= rx && mx < rx + SIDE && my >= ry && my < ry + 25;
            g.m_280509_(rx, ry, rx + SIDE, ry + 25, on ? -12969426 : (hover ? -14019548 : -14938080));
            int bezel = on ? -45149 : (hover ? C_GOLD : -12965312);
            g.m_280509_(rx, ry, rx + SIDE, ry + 1, bezel);
            g.m_280509_(rx, ry + 24, rx + SIDE, ry + 25, bezel);
            g.m_280509_(rx, ry, rx + 1, ry + 25, bezel);
            g.m_280509_(rx + SIDE - 1, ry, rx + SIDE, ry + 25, bezel);
            if (on) g.m_280509_(rx, ry, rx + 3, ry + 25, -45149); // selection strip
            drawIcon(g, i, rx + 6, ry + 5); // a little pixel art before the name
            // Keep the name inside the button: shrink long labels instead of letting them bleed
            // over the neighbors.
            Component name = Component.m_237115_("arcade.kirriscasino.game." + Arcade.key(i));
            String nameText = name.getString();
            // Room for the name after the icon: 78 - 6 - 24 = 48 px. An 80 px name scales to 0.6.
            // A 120 px name would need 0.4, but the floor of 0.55 holds, so it is trimmed to 48 /
            // 0.55 ≈ 87 unscaled px.
            int nameBudget = SIDE - 6 - 24;
            float nameScale = Math.max(0.55F, Math.min(1F, nameBudget / (float) Math.max(1, font.m_92895_(nameText))));
            if (font.m_92895_(nameText) * nameScale > nameBudget) {
                nameText = font.m_92834_(nameText, (int) (nameBudget / nameScale));
            }
            g.m_280168_().m_85836_();
            // Smaller text is pushed down by up to 4 px so it stays roughly centered vertically.
            g.m_280168_().m_252880_(rx + 6 + 20, ry + 9 + (1F - nameScale) * 4, 0);
            g.m_280168_().m_85841_(nameScale, nameScale, 1F);
            g.m_280056_(font, nameText, 0, 0, on ? -1 : C_TEXT_DIM, false);
            g.m_280168_().m_85849_();
            // Copied into an effectively final local so the lambda picks this row's index.
            final int pick = i;
            // Registered as a ghost, so the art drawn above is the visible button. Picking a game
            // also drops `last`, so the new stage starts idle; the current game and locked states
            // get no action.
            buttons.add(new Btn(rx, ry, SIDE, 25, Component.m_237115_("arcade.kirriscasino.game." + Arcade.key(i)),
                    false, locked || on ? null : () -> { game = pick; last = null; }, ItemStack.f_41583_, true));
        }

        // The stage — a deep arcade screen with scanlines.
        int sx = left + STAGE_X, sy = top + STAGE_Y;
        g.m_280509_(sx - 3, sy - 3, sx + STAGE_W + 3, sy + STAGE_H + 3, -16448761);
        g.m_280509_(sx - 1, sy - 1, sx + STAGE_W + 1, sy + STAGE_H + 1, -12965312);
        g.m_280024_(sx, sy, sx + STAGE_W, sy + STAGE_H, -15855056, -16316914);
        // Seconds since the last packet. With no packet yet `lastAt` is 0, so this is huge, and
        // every scene treats a null `shown` as idle anyway.
        float anim = (System.currentTimeMillis() - lastAt) / 1000.0F;
        S2CArcadePacket shown = last != null && last.game() == game ? last : null;
        // Sound runs before drawing and compares the same `anim` against its own markers, so cues
        // line up with the frames drawn.
        sounds(shown, anim);
        switch (game) {
            case 0 -> plinko(g, font, sx, sy, STAGE_W, STAGE_H, shown, anim);
            case 1 -> coinflip(g, font, sx, sy, STAGE_W, STAGE_H, shown, anim);
            case 2 -> limbo(g, font, sx, sy, STAGE_W, STAGE_H, shown, anim);
            case 3 -> mines(g, font, sx, sy, STAGE_W, STAGE_H, shown);
            default -> hilo(g, font, sx, sy, STAGE_W, STAGE_H, shown);
        }
        // Drawn after the scene so coins fall in front of it, and before the scanlines so the
        // lines cover them too.
        celebrate(g, shown, anim, sx, sy, STAGE_W, STAGE_H); // wins rain coins on the stage
        // Scanlines go on top of the play area and every game's drawing.
        for (int ys = sy; ys < sy + STAGE_H; ys += 3) g.m_280509_(sx, ys, sx + STAGE_W, ys + 1, 335544320);
        // A slow scan beam sweeps the tube, even when the machine is idle.
        float beam = (now % 3500) / 3500.0F * (STAGE_H + 30) - 15;
        if (beam > 0 && beam < STAGE_H - 4) g.m_280509_(sx, sy + (int) beam, sx + STAGE_W, sy + (int) beam + 4, 251658239);

        // The line under the stage is the RESULT once revealed, in green/gold/red; otherwise the
        // next step to take.
        Component line = stepLine(shown, anim);
        // Result colors: payout above the bet is green, a partial return is gold, nothing back is
        // red. Before the result the hint color is used.
        int lineColor = shown != null && finished(shown, anim)
                ? (shown.payout() > shown.bet() ? C_GREEN : shown.payout() > 0 ? C_GOLD : C_RED)
                : -7558;
        // Big and centered under the stage.
        float lineScale = Math.min(1.25F, 242.0F / Math.max(1, font.m_92852_(line)));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(sx + STAGE_W / 2.0F, sy + STAGE_H + 6, 0);
        g.m_280168_().m_85841_(lineScale, lineScale, 1F);
        g.m_280614_(font, line, -font.m_92852_(line) / 2, 0, lineColor, true);
        g.m_280168_().m_85849_();

        // The control strip — a recessed band so the bets read as a panel, not loose buttons.
        g.m_280509_(left + 4, top + H - 34, left + W - 4, top + H - 4, -14938080);
        g.m_280509_(left + 4, top + H - 34, left + W - 4, top + H - 33, -12965312);
        // Adds the bet controls to `buttons`; they are drawn by the loop below along with the rack
        // and mines buttons.
        controls(font, top + H - 30);
        for (Btn b : buttons) {
            // Only enabled buttons show hover, so disabled ones never light gold.
            boolean hov = b.action() != null && mx >= b.x() && mx < b.x() + b.w()
                    && my >= b.y() && my < b.y() + b.h();
            if (b.ghost()) continue; // invisible hit target — the art underneath is the button
            // A button with no label and no icon is a pure hit area, shown only as a gold outline
            // under the cursor.
            if (b.label().getString().isEmpty() && b.icon().m_41619_()) {
                if (!hov) continue; // e.g. the mines cells — outlined only when aimed at
                g.m_280509_(b.x(), b.y(), b.x() + b.w(), b.y() + 1, C_GOLD);
                g.m_280509_(b.x(), b.y() + b.h() - 1, b.x() + b.w(), b.y() + b.h(), C_GOLD);
                g.m_280509_(b.x(), b.y(), b.x() + 1, b.y() + b.h(), C_GOLD);
                g.m_280509_(b.x() + b.w() - 1, b.y(), b.x() + b.w(), b.y() + b.h(), C_GOLD);
                continue;
            }
            // Solid plates with a hard bezel.
            int fill = b.primary() ? (hov ? -13655982 : -14779846) : (hov ? -12966848 : -14018512);
            // A disabled non-primary button gets the darker fill and dimmer text below; disabled
            // primaries still draw as primary.
            if (b.action() == null && !b.primary()) fill = -15068640; // locked look
            g.m_280509_(b.x(), b.y(), b.x() + b.w(), b.y() + b.h(), fill);
            if (b.primary()) g.m_280509_(b.x() + 1, b.y() + 1, b.x() + b.w() - 1, b.y() + 3, 1090519039); // sheen
            int frame = hov ? C_GOLD : (b.primary() ? C_GREEN : -11912624);
            g.m_280509_(b.x(), b.y(), b.x() + b.w(), b.y() + 1, frame);
            g.m_280509_(b.x(), b.y() + b.h() - 1, b.x() + b.w(), b.y() + b.h(), frame);
            g.m_280509_(b.x(), b.y(), b.x() + 1, b.y() + b.h(), frame);
            g.m_280509_(b.x() + b.w() - 1, b.y(), b.x() + b.w(), b.y() + b.h(), frame);
            int lw = font.m_92852_(b.label());
            int tx = b.x() + (b.w() - lw) / 2;
            // With an icon, the label is centered in the space right of the 16 px item.
            if (!b.icon().m_41619_()) {
                StakeAppearance.draw(g, b.icon(), b.x() + 3, b.y() + (b.h() - 16) / 2);
                tx = b.x() + 20 + (b.w() - 22 - lw) / 2;
            }
            int tc = b.action() == null && !b.primary() ? -8754588 : C_TEXT;
            g.m_280614_(font, b.label(), tx, b.y() + (b.h() - 8) / 2, tc, true);
        }
        // Pops the scale push; everything after this uses real screen coordinates.
        g.m_280168_().m_85849_();
        HotbarPicker.render(g, f_96543_, f_96544_, mouseX, mouseY); // real screen coords — after the scale pop
    }

    /** A tiny pixel-art logo per game. */
    private void drawIcon(GuiGraphics g, int gameId, int x, int y) {
        switch (gameId) {
            case 0 -> { // plinko: a peg pyramid under a ball
                for (int row = 0; row < 4; row++) {
                    for (int c = 0; c <= row; c++) {
                        // Row r has r + 1 pegs every 4 px, starting 2 px further left per row, so
                        // the pyramid stays centered on x + 8.
                        int px = x + 7 - row * 2 + c * 4;
                        g.m_280509_(px, y + 2 + row * 4, px + 2, y + 2 + row * 4 + 2, -3160392);
                    }
                }
                g.m_280509_(x + 6, y, x + 10, y + 3, -997813);
            }
            case 1 -> { // coinflip: a coin
                g.m_280509_(x + 3, y + 1, x + 13, y + 15, -6523868);
                g.m_280509_(x + 1, y + 3, x + 15, y + 13, -6523868);
                g.m_280509_(x + 3, y + 3, x + 13, y + 13, -1918900);
                g.m_280509_(x + 6, y + 5, x + 10, y + 11, -467324);
            }
            case 2 -> { // limbo: a rocket (the multiplier climber)
                g.m_280509_(x + 6, y + 2, x + 10, y + 12, -1514794);
                g.m_280509_(x + 7, y, x + 9, y + 2, -1550516);
                g.m_280509_(x + 4, y + 9, x + 6, y + 13, -1550516);
                g.m_280509_(x + 10, y + 9, x + 12, y + 13, -1550516);
                g.m_280509_(x + 7, y + 12, x + 9, y + 16, -997813);
            }
            case 3 -> { // mines: a bomb
                g.m_280509_(x + 3, y + 5, x + 13, y + 15, -14013910);
                g.m_280509_(x + 5, y + 3, x + 11, y + 15, -14013910);
                g.m_280509_(x + 5, y + 6, x + 7, y + 8, -7697782);
                g.m_280509_(x + 10, y, x + 12, y + 4, -997813);
            }
            default -> { // hi-lo: two cards stacked
                g.m_280509_(x + 1, y + 2, x + 10, y + 15, -14013910);
                g.m_280509_(x + 2, y + 3, x + 9, y + 14, -856090);
                g.m_280509_(x + 6, y, x + 15, y + 13, -14013910);
                g.m_280509_(x + 7, y + 1, x + 14, y + 12, -856090);
                g.m_280509_(x + 9, y + 4, x + 12, y + 8, -4188129);
            }
        }
    }

    /**
     * The hotbar picker sees keys first and consumes any it handles.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (HotbarPicker.key(keyCode, scanCode)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void controls(Font font, int y) {
        int x = left + 6;
        // The displayed and sent wager both come from WagerInput given the current chip preset.
        int wager = WagerInput.amount(CHIPS[chip]);
        ItemStack staked = held();
        boolean locked = session || waiting;
        // Wager steppers with the stake icon between them.
        buttons.add(new Btn(x, y, 18, 22, Component.m_237113_("-"), false, locked ? null : () -> {
            WagerInput.preset();
            chip = Math.max(0, chip - 1);
        }, ItemStack.f_41583_));
        // The wager display has no action and shows the held stake as its icon; with nothing held
        // the icon is empty and the label is centered.
        buttons.add(new Btn(x + 20, y, 60, 22, Component.m_237113_(String.valueOf(wager)), false, null,
                staked.m_41619_() ? ItemStack.f_41583_ : staked.m_255036_(1)));
        buttons.add(new Btn(x + 82, y, 18, 22, Component.m_237113_("+"), false, locked ? null : () -> {
            WagerInput.preset();
            chip = Math.min(CHIPS.length - 1, chip + 1);
        }, ItemStack.f_41583_));

        // The per-game selector starts 106 px from the left edge, after the wager group.
        int ix = x + 106; // the per-game choice
        switch (game) {
            case 0 -> { // plinko ball count
                buttons.add(new Btn(ix, y, 14, 22, Component.m_237113_("<"), false, locked ? null : () -> balls = Math.max(0, balls - 1), ItemStack.f_41583_));
                buttons.add(new Btn(ix + 15, y, 58, 22, Component.m_237110_("arcade.kirriscasino.balls", Arcade.PLINKO_BALLS[balls]), false, null, ItemStack.f_41583_));
                buttons.add(new Btn(ix + 74, y, 14, 22, Component.m_237113_(">"), false, locked ? null : () -> balls = Math.min(Arcade.PLINKO_BALLS.length - 1, balls + 1), ItemStack.f_41583_));
            }
            case 1 -> {
                buttons.add(new Btn(ix, y, 46, 22, Component.m_237115_("arcade.kirriscasino.heads"), side == 0, locked ? null : () -> side = 0, ItemStack.f_41583_));
                buttons.add(new Btn(ix + 48, y, 46, 22, Component.m_237115_("arcade.kirriscasino.tails"), side == 1, locked ? null : () -> side = 1, ItemStack.f_41583_));
            }
            case 2 -> {
                buttons.add(new Btn(ix, y, 14, 22, Component.m_237113_("<"), false, locked ? null : () -> target = Math.max(0, target - 1), ItemStack.f_41583_));
                buttons.add(new Btn(ix + 15, y, 58, 22, Component.m_237113_(mult(TARGETS[target])), false, null, ItemStack.f_41583_));
                buttons.add(new Btn(ix + 74, y, 14, 22, Component.m_237113_(">"), false, locked ? null : () -> target = Math.min(TARGETS.length - 1, target + 1), ItemStack.f_41583_));
            }
            // The mine-count picker is hidden for the whole session, because the count is fixed
            // once the round starts.
            case 3 -> { // mine count — only matters before the first flip
                if (!session) {
                    buttons.add(new Btn(ix, y, 14, 22, Component.m_237113_("<"), false, locked ? null : () -> mines = Math.max(1, mines - 1), ItemStack.f_41583_));
                    buttons.add(new Btn(ix + 15, y, 58, 22, Component.m_237110_("arcade.kirriscasino.mines", mines), false, null, ItemStack.f_41583_));
                    buttons.add(new Btn(ix + 74, y, 14, 22, Component.m_237113_(">"), false, locked ? null : () -> mines = Math.min(10, mines + 1), ItemStack.f_41583_));
                }
            }
            case 4 -> { // hi-lo: in-round guess buttons
                // The current rank is data[0] of the session packet; a guess button is disabled
                // while waiting or when Arcade gives it zero chance.
                if (session && last != null) {
                    int nrank = last.data()[0];
                    double pUp = Arcade.hiloChance(nrank, true);
                    double pDown = Arcade.hiloChance(nrank, false);
                    // A guess with no chance of winning stays disabled.
                    buttons.add(new Btn(ix, y, 46, 22, Component.m_237115_("arcade.kirriscasino.higher"), false,
                            waiting || pUp <= 0.0 ? null : () -> send(1, 1), ItemStack.f_41583_));
                    buttons.add(new Btn(ix + 48, y, 46, 22, Component.m_237115_("arcade.kirriscasino.lower"), false,
                            waiting || pDown <= 0.0 ? null : () -> send(1, 0), ItemStack.f_41583_));
                }
            }
            default -> {
            }
        }

        // The action button is right-aligned: 6 px margin plus 84 px width.
        int cashX = left + W - 6 - 84;
        // During a session the action button cashes out; otherwise it plays a new round.
        if (session && last != null) {
            int potential = game == 3 ? last.data()[2] : last.data()[1];
            // Cashout only acts when there's something to pocket.
            boolean cashable = game == 3 ? last.data()[1] != 0 : last.data()[2] > 0;
            buttons.add(new Btn(cashX, y, 84, 22, Component.m_237115_("arcade.kirriscasino.cashout"), true,
                    waiting || !cashable ? null : () -> send(2, 0), ItemStack.f_41583_));
        } else {
            // A new round needs a held stake, no request in flight and the previous kind-1
            // animation finished, so rounds cannot overlap on screen.
            boolean playable = !waiting && !staked.m_41619_() && !animating();
            int baseChoice = switch (game) {
                case 0 -> Arcade.PLINKO_BALLS[balls];
                case 1 -> side;
                case 2 -> TARGETS[target];
                case 3 -> mines;
                default -> 0;
            };
            // Captured by the lambda; the value is fixed when this frame builds the button.
            int choice = baseChoice;
            buttons.add(new Btn(cashX, y, 84, 22,
                    Component.m_237115_("arcade.kirriscasino.play." + Arcade.key(game)),
                    playable, playable ? () -> send(0, choice) : null, ItemStack.f_41583_));
        }
    }

    /** The line under the stage: the result once a round is finished, otherwise the next step. */
    private Component stepLine(@Nullable S2CArcadePacket shown, float anim) {
        if (held().m_41619_() && !session) return Component.m_237115_("gui.kirriscasino.step_hold");
        if (shown != null && finished(shown, anim)) {
            return shown.payout() > 0 ? NetOutcome.arcade(shown) : Component.m_237115_("arcade.kirriscasino.lost");
        }
        String id = switch (game) { case 3 -> session ? "mines_play" : "mines"; case 4 -> session ? "hilo_play" : "hilo"; default -> Arcade.key(game); };
        return Component.m_237115_("arcade.kirriscasino.step." + id);
    }

    /** Kind 1 rounds finish once their animation has played out; kind 3 is final at once. */
    private boolean finished(S2CArcadePacket shown, float anim) {
        return switch (shown.kind()) {
            case 1 -> anim >= duration();
            case 3 -> true;
            default -> false;
        };
    }

    /** Whether the current game's round is still playing its animation. */
    private boolean animating() {
        return last != null && last.kind() == 1
                && last.game() == game && (System.currentTimeMillis() - lastAt) / 1000.0F < duration();
    }

    /**
     * Always paced from `last` for the current game, whatever packet is drawn.
     */
    private float duration() {
        S2CArcadePacket shown = last != null && last.game() == game ? last : null;
        // Limbo's length depends on the crash value carried in the packet.
        if (game == 2 && (shown == null || shown.data().length < 2)) return 1.2F; // no crash yet to pace from
        return Arcade.animSeconds(game, plinkoBalls(shown), game == 2 ? shown.data()[1] : 0);
    }

    /**
     * Reads the ball count from data[0] only when the packet carries at least one full ball entry
     * (length 4 or more), clamped to 1..10; otherwise one ball.
     */
    private static int plinkoBalls(@Nullable S2CArcadePacket shown) {
        return shown != null && shown.data().length >= 4 ? Math.max(1, Math.min(10, shown.data()[0])) : 1;
    }

    /** The limbo climb's duration for a crash value. */
    private static float limboTime(int crash) {
        return Arcade.limboTime(crash);
    }

    /** Winning rounds shower coins across the stage and pulse its bezel. */
    private void celebrate(GuiGraphics g, @Nullable S2CArcadePacket shown, float anim, int sx, int sy, int w, int h) {
        long now = System.currentTimeMillis();
        // Frame time capped at 0.1 s; a 2 s hitch moves coins as if 0.1 s had passed. The first
        // frame uses 0.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1F, (now - lastFrame) / 1000.0F); // stalls don't teleport
        lastFrame = now;
        // Compared by identity, so each packet object triggers at most one shower, and only when
        // it pays more than the bet.
        if (shown != null && shown != celebrated && finished(shown, anim) && shown.payout() > shown.bet()) {
            celebrated = shown;
            celebratedAt = now;
            // Three times the bet or more gives the big shower: bet 100, payout 300 gives 46
            // coins; payout 150 gives 18.
            int count = shown.payout() >= shown.bet() * 3 ? 46 : 18;
            Random rng = new Random(now);
            for (int i = 0; i < count; i++) {
                // Coins start across the stage width and up to 30 px above it, drifting ±20 px/s
                // sideways and falling at 20 to 70 px/s, with 2.2 s of life.
                coins.add(new float[]{
                        rng.nextFloat() * w, -rng.nextFloat() * 30, // x, y
                        (rng.nextFloat() - 0.5F) * 40F,             // horizontal drift
                        20 + rng.nextFloat() * 50F,                 // fall speed
                        2.2F});                                     // life
            }
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_,
                    shown.payout() >= shown.bet() * 3 ? 1.6F : 1.25F, 0.5F));
        }
        Iterator<float[]> it = coins.iterator();
        while (it.hasNext()) {
            float[] c = it.next();
            // Gravity adds 140 px/s² to the fall speed before the position update.
            c[3] += 140F * dt; // gravity
            c[0] += c[2] * dt;
            c[1] += c[3] * dt;
            c[4] -= dt;
            // A coin is removed when its life runs out or it falls 6 px below the stage.
            if (c[4] <= 0 || c[1] > h + 6) { it.remove(); continue; }
            int cx = sx + (int) c[0], cy = sy + (int) c[1];
            // Coins outside the stage border are skipped this frame but kept, so those starting
            // above the top appear once they fall in.
            if (cx < sx + 3 || cx > sx + w - 4 || cy < sy + 2 || cy > sy + h - 3) continue;
            // A spinning coin: its width follows a cosine.
            int spin = Math.max(1, (int) (2.5F * Math.abs(Mth.m_14089_(c[1] * 0.15F + c[0]))));
            g.m_280509_(cx - spin, cy - 2, cx + spin + 1, cy + 3, -1918900); // gold rim
            g.m_280509_(cx - spin + 1, cy - 1, cx + spin, cy + 2, -3936);
        }
        float since = (now - celebratedAt) / 1000.0F;
        // `(int)(since * 8) % 2` is even for the first 0.125 s of every 0.25 s, so the halo blinks
        // about five times in 1.2 s.
        if (celebrated != null && since < 1.2F && (int) (since * 8) % 2 == 0) {
            int halo = -7558; // a short pulse around the bezel
            g.m_280509_(sx - 2, sy - 2, sx + w + 2, sy, halo);
            g.m_280509_(sx - 2, sy + h, sx + w + 2, sy + h + 2, halo);
            g.m_280509_(sx - 2, sy, sx, sy + h, halo);
            g.m_280509_(sx + w, sy, sx + w + 2, sy + h, halo);
        }
    }

    private static void ui(SoundEvent sound, float pitch, float volume) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }

    /** Each game's sound cues, driven by the animation's progress. */
    private void sounds(@Nullable S2CArcadePacket shown, float anim) {
        // A different packet object (or a switch to none) rearms every one-shot cue and row
        // counter.
        if (shown != heard) { // a new round starts: rearm every cue
            heard = shown;
            Arrays.fill(plinkoRow, 0);
            limboBeep = 0;
            limboPassed = false;
            finishHeard = false;
        }
        if (shown == null) return;
        switch (shown.game()) {
            // Ball b starts b × 0.32 s late, and `passed` is how many of the 8 rows it has
            // crossed: at t = 0.8 s it is 0.5 × 8 = 4. Several rows crossed in one frame play a
            // single tick.
            case 0 -> { // plinko: one tick as each ball hits each row, rising in pitch down the board
                if (shown.kind() != 1) break;
                int rows = 8;
                for (int b = 0; b < plinkoBalls(shown); b++) {
                    float t = anim - b * PLINKO_GAP;
                    if (t < 0) continue;
                    int passed = Math.min(rows, (int) (Math.min(t / PLINKO_FALL, 1) * rows));
                    if (passed > plinkoRow[b]) {
                        plinkoRow[b] = passed;
                        if (passed < rows) {
                            ui(SoundEvents.f_12215_.m_203334_(), 1.3F + passed * 0.06F + b * 0.02F, 0.25F);
                        } else { // landing: the sound follows the slot's multiplier
                            // Per-ball data comes in threes from index 1: path bits, slot, then
                            // the slot multiplier in hundredths.
                            int mult = shown.data()[3 + b * 3];
                            if (mult < 100) ui(SoundEvents.f_12209_.m_203334_(), 0.9F, 0.45F);
                            else ui(SoundEvents.f_12210_.m_203334_(), mult >= 200 ? 1.8F : mult >= 110 ? 1.4F : 1.1F, mult >= 200 ? 0.8F : 0.5F);
                        }
                    }
                }
            }
            // The coin settles after 1 s, matching the spin in `coinflip`; data[0] is the pick and
            // data[1] the face, and equal means a win.
            case 1 -> { if (shown.kind() == 1 && anim >= 1.0F && !finishHeard) { // coin settles
                finishHeard = true;
                boolean win = shown.data()[0] == shown.data()[1];
                ui(win ? SoundEvents.f_12216_.m_203334_() : SoundEvents.f_12209_.m_203334_(), win ? 1.5F : 0.8F, 0.6F);
            } }
            case 2 -> { if (shown.kind() == 1 && shown.data().length >= 2) { // climb beeps rise in pitch and speed, ending in the verdict
                int target = shown.data()[0], crash = shown.data()[1];
                float t = Math.min(anim / limboTime(crash), 1);
                // The shown multiplier grows geometrically to the crash: crash 400 at t = 0.5
                // gives 100 × 4^0.5 = 200, i.e. 2.00.
                int shownMult = (int) Math.round(100 * Math.pow(crash / 100.0, t));
                if (t < 1 && anim >= limboBeep) {
                    // The beep gap shrinks from 0.16 s at the start to 0.06 s at the end of the
                    // climb.
                    limboBeep = anim + Math.max(0.06F, 0.16F - t * 0.10F); // tempo accelerates with the climb
                    ui(SoundEvents.f_12170_.m_203334_(), 0.60F + 1.3F * t, 0.35F);
                }
                if (!limboPassed && shownMult >= target) { // the target, crossed
                    limboPassed = true;
                    ui(SoundEvents.f_12211_.m_203334_(), 1.6F, 0.8F);
                }
                // The verdict uses the real crash against the target, matching the color rule in
                // `limbo`.
                if (t >= 1 && !finishHeard) {
                    finishHeard = true;
                    if (crash >= target) ui(SoundEvents.f_12275_, 1.4F, 0.5F);
                    else ui(SoundEvents.f_11928_, 0.7F, 0.6F);
                }
            } }
            case 4 -> { // hi-lo: a card snap each time a new top card shows
                // A packet with empty data counts as card -1.
                int card = shown.data().length > 0 ? shown.data()[0] : -1;
                if (card != lastCard) {
                    lastCard = card;
                    ui(SoundEvents.f_11713_, 1.4F, 0.8F);
                }
            }
            default -> {
            }
        }
    }

    // --- the game scenes --------------------------------------------------

    /** Peg pyramid; every ball drops and bounces to its server-chosen slot. */
    private void plinko(GuiGraphics g, Font font, int sx, int sy, int w, int h, @Nullable S2CArcadePacket shown, float anim) {
        int rows = 8, spacing = 15;
        int cx = sx + w / 2, topY = sy + 12;
        for (int r = 0; r < rows; r++) {
            for (int p = 0; p <= r + 1; p++) {
                int px = cx + (int) ((p - (r + 1) / 2.0F) * spacing);
                int py = topY + r * 11;
                g.m_280509_(px - 1, py - 1, px + 2, py + 2, -3160392);
            }
        }
        // The slot row sits just under the last peg row.
        int slotY = topY + rows * 11 + 2;
        int balls = plinkoBalls(shown);
        // A ball counts as landed once its own delayed fall is complete, so slot highlights and
        // the "x2" stacks appear one ball at a time.
        int[] landed = new int[rows + 1];
        for (int b = 0; b < balls; b++) {
            if (shown != null && anim >= PLINKO_FALL + b * PLINKO_GAP) landed[shown.data()[2 + b * 3]]++;
        }
        for (int p = 0; p <= rows; p++) { // slots, brighter by multiplier; landings light (and stack x2.. on repeats)
            // Nine slots, one per possible right-step count 0..8, centered so slot 4 sits under
            // the top peg.
            int ex = cx + (int) ((p - rows / 2.0F) * spacing) - 7;
            int mult = Arcade.PLINKO_MULT[p];
            int color = mult >= 200 ? -5235934 : mult >= 110 ? -6527976 : mult >= 100 ? -9544664 : -13743568;
            if (landed[p] > 0) color = -997813;
            g.m_280509_(ex, slotY, ex + 14, slotY + 12, color);
            if (landed[p] > 1) { // several balls landed in the same slot
                String n = "x" + landed[p];
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(ex + 7, slotY + 13, 0);
                g.m_280168_().m_85841_(0.6F, 0.6F, 1.0F);
                g.m_280056_(font, n, -font.m_92895_(n) / 2, 0, -997813, false);
                g.m_280168_().m_85849_();
            }
        }
        // Idle: a dim orb drifts down the pyramid on a loop; nothing lands.
        if (shown == null) {
            long sys = System.currentTimeMillis();
            // The phase runs 0 to 1.625 over each 2600 ms cycle; the orb is drawn only up to 1,
            // giving a 1.6 s fall and about 1 s of pause.
            float loop = sys % 2600 / 1600.0F; // fall time + settle pause
            if (loop <= 1.0F) {
                // Fixed for one 2600 ms cycle, so each idle drop follows a steady path that
                // changes between drops.
                int seed = (int) ((sys / 2600) * 2654435761L >>> 8);
                float pos = loop * rows; // smooth descent through the peg rows
                int r = Math.min(rows, (int) pos);
                float frac = pos - r;
                float px = 0;
                // Bit k decides whether the ball moves half a spacing right or left at row k; the
                // current row adds only the fraction already traveled.
                for (int k = 0; k < r; k++) px += ((seed >> k) & 1) == 1 ? 0.5F : -0.5F;
                if (r < rows) px += ((seed >> r) & 1) == 1 ? 0.5F * frac : -0.5F * frac;
                float tx = cx + px * spacing;
                // Subtracting a sine of the row fraction lifts the ball by up to 4 px mid-row, a
                // small hop between pegs.
                float ty = topY - 6 + (r + frac) * 11 - Mth.m_14031_(frac * 3.1415927F) * 4;
                g.m_280509_((int) tx - 2, (int) ty - 2, (int) tx + 3, (int) ty + 3, 1727055435); // dim orb
            }
        }
        if (shown != null) {
            for (int b = 0; b < balls; b++) {
                float t = anim - b * PLINKO_GAP;
                if (t < 0) continue;
                // The server's path bits drive the same left/right walk as the idle orb, so the
                // ball ends over the slot given by its step count.
                int bits = shown.data()[1 + b * 3];
                float prog = Math.min(t / PLINKO_FALL, 1);
                float pos = prog * rows;
                int r = Math.min(rows, (int) pos);
                float frac = pos - r;
                float px = 0;
                for (int k = 0; k < r; k++) px += ((bits >> k) & 1) == 1 ? 0.5F : -0.5F;
                if (r < rows) px += ((bits >> r) & 1) == 1 ? 0.5F * frac : -0.5F * frac;
                float bx = cx + px * spacing;
                float by = topY - 6 + (r + frac) * 11 - Mth.m_14031_(frac * 3.1415927F) * 4; // a little arc
                // At the bottom row the ball sits on the slot until t passes 1.95 s, i.e. about
                // 0.35 s after its 1.6 s fall.
                if (r >= rows) {
                    // A landed ball rests on its slot briefly, then disappears.
                    if (t > 1.95F) continue;
                    by = slotY - 4;
                }
                g.m_280509_((int) bx - 2, (int) by - 2, (int) bx + 3, (int) by + 3, -997813);
                g.m_280509_((int) bx - 1, (int) by - 1, (int) bx + 1, (int) by + 1, -2880);
            }
        }
    }

    /** The coin tumbles (a fast cosine squash) while idle; in a round it spins and settles
        square-on to the revealed face. */
    private void coinflip(GuiGraphics g, Font font, int sx, int sy, int w, int h, @Nullable S2CArcadePacket shown, float anim) {
        int cxp = sx + w / 2, cyp = sy + h / 2;
        // The round spin lasts 1 s; idle uses progress 1, so the idle coin always shows the front
        // face.
        float prog = shown != null ? Math.min(anim / 1.0F, 1) : 1.0F;
        // In a round data[1] is the revealed face; idle shows the player's chosen side.
        int showFace = shown != null ? shown.data()[1] : side;
        float ang = shown != null
                ? (1 - (1 - prog) * (1 - prog)) * 3.1415927F * 9 // spin in, ease to a stop
                : (System.currentTimeMillis() % 100000) / 700.0F; // idle tumble
        float width = Math.abs(Mth.m_14089_(ang));
        // Mid-spin, a negative cosine shows the opposite face; once settled the revealed face is
        // forced.
        boolean front = shown == null || prog >= 1 || Mth.m_14089_(ang) >= 0;
        int radius = 30;
        // Apparent width is the radius times |cos|, never below 2 px, so the edge-on coin stays
        // visible.
        int thickness = Math.max(2, (int) (radius * width));
        int face = front ? showFace : 1 - showFace;
        for (int yy = -radius; yy <= radius; yy++) {
            // Each scanline's half-width is the circle's half-chord scaled by the squash, turning
            // the disc into an ellipse.
            int half = (int) (Math.sqrt(radius * radius - yy * yy) * thickness / radius);
            int c = (yy + radius) % 6 < 3 ? -1918900 : -2709186;  // banded tumble
            g.m_280509_(cxp - half, cyp + yy, cxp + half + 1, cyp + yy + 1, c);
        }
        // The label appears only when the coin is over 35% wide and is squashed horizontally along
        // with it.
        if (width > 0.35F) {
            String letter = Component.m_237115_(face == 0 ? "arcade.kirriscasino.heads" : "arcade.kirriscasino.tails").getString();
            // 1.5× text when it fits in 48 px, otherwise normal size.
            float scale = font.m_92895_(letter) * 1.5F <= 48 ? 1.5F : 1.0F;
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cxp, cyp - 4 * scale, 0);
            g.m_280168_().m_85841_(scale * width, scale, 1.0F);
            g.m_280056_(font, letter, -font.m_92895_(letter) / 2, 0, -10864120, false);
            g.m_280168_().m_85849_();
        }
    }

    /** The multiplier climbs on a log scale; a target marker and a burst when it busts. */
    private void limbo(GuiGraphics g, Font font, int sx, int sy, int w, int h, @Nullable S2CArcadePacket shown, float anim) {
        // A round uses the target from data[0]; idle shows the currently selected one.
        int target = shown != null ? shown.data()[0] : TARGETS[this.target];
        String goalTxt = Component.m_237110_("arcade.kirriscasino.target", mult(target)).getString();
        g.m_280056_(font, goalTxt, sx + w - 6 - font.m_92895_(goalTxt), sy + 6, C_GOLD, false);

        // 100 is 1.00, the climb's floor.
        int crash = 100, color = C_TEXT;
        boolean flying = false, busted = false;
        if (shown != null) {
            int crashV = shown.data()[1];
            float t = Math.min(anim / limboTime(crashV), 1);
            flying = t < 1;
            busted = !flying;
            // Same geometric climb as the beeps in `sounds`, so sound and number agree.
            crash = (int) Math.round(100 * Math.pow(crashV / 100.0, t));
            color = busted ? (crashV >= target ? C_GREEN : C_RED) : (crash >= target ? C_GREEN : C_TEXT);
        }

        // The climb is drawn on a log axis, so the target line sits at its true height.
        int baseline = sy + h - 14, ceiling = sy + 20;
        // The axis top is the larger of 1.6× the target and 1.15× the current value. With target
        // 200 and value 150 it is 320, so the target line sits inside the frame.
        double maxTarget = Math.max(target * 1.6, crash * 1.15); // the axis always frames the target
        double logTop = Math.log(maxTarget / 100.0);
        IntUnaryOperator yAt = m -> {
            // Height is the log of the value over the log of the axis top; values below 1.00 stay
            // on the baseline. Target 200 with top 320 gives ln2/ln3.2 ≈ 0.596 of the 102 px
            // range, about 61 px above the baseline.
            double f = Math.log(Math.max(100, m) / 100.0) / Math.max(1e-6, logTop);
            return (int) Math.round(baseline - (baseline - ceiling) * f);
        };
        int ty = yAt.applyAsInt(target);
        boolean won = crash >= target;
        for (int xx = sx + 8; xx < sx + w - 8; xx += 6) {
            g.m_280509_(xx, ty, xx + 3, ty + 1, won ? C_GREEN : C_GOLD); // the target line
        }
        String edge = mult(target);
        g.m_280056_(font, edge, sx + w - 8 - font.m_92895_(edge), ty - 9, won ? C_GREEN : C_GOLD, false);

        String number = mult(crash);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(sx + w / 2.0F, sy + h / 2.0F - 10, 0);
        g.m_280168_().m_85841_(3.0F, 3.0F, 1.0F);
        g.m_280056_(font, number, -font.m_92895_(number) / 2, 0, color, true);
        g.m_280168_().m_85849_();

        // The rocket's top sits 12 px above the current value's height.
        int py = yAt.applyAsInt(crash) - 12; // the rocket rides the multiplier's height
        int px = sx + 22;
        // Only a lost round bursts; the burst grows to 6 px over a third of a second after the
        // climb ends. `shown` is non-null here because `busted` is only set when it is present.
        if (busted && crash < target) { // an expanding burst
            int shake = (int) (Math.min(1.0F, (anim - limboTime(shown.data()[1])) * 3) * 6);
            g.m_280509_(px - 1 - shake, py + 4 - shake, px + 7 + shake, py + 10 + shake, 1726502732); // burst
            g.m_280509_(px + 1, py + 5, px + 5, py + 9, -997813);
        } else {
            g.m_280509_(px, py, px + 6, py + 12, -1514794);
            g.m_280509_(px + 1, py - 3, px + 5, py, -1550516);
            g.m_280509_(px - 2, py + 8, px, py + 13, -1550516);
            g.m_280509_(px + 6, py + 8, px + 8, py + 13, -1550516);
            if (flying) {
                g.m_280509_(px + 1, py + 12, px + 5, py + 16 + (int) (anim * 40) % 4, -997813); // flame
            }
        }
    }

    /** The 5×5 mines grid; during a session every unrevealed cell is a click target. */
    private void mines(GuiGraphics g, Font font, int sx, int sy, int w, int h, @Nullable S2CArcadePacket shown) {
        int cell = 21;
        // The 5×5 grid of 21 px cells is centered horizontally near the top of the stage.
        int gx = sx + (w - cell * 5) / 2, gy = sy + 8;
        // Cell i is bit i of each mask, row-major: i = row × 5 + column. data[1] holds the
        // revealed safe cells.
        int safeMask = shown != null ? shown.data()[1] : 0;
        boolean over = shown != null && shown.kind() == 3;
        // Only a finished kind-3 packet reveals the mines (data[4]) and the cell that was hit
        // (data[5]).
        int mineBits = over ? shown.data()[4] : 0;
        int hitCell = over ? shown.data()[5] : -1;
        for (int i = 0; i < 25; i++) {
            int x = gx + (i % 5) * cell, y = gy + (i / 5) * cell;
            boolean safe = (safeMask & (1 << i)) != 0;
            boolean mine = (mineBits & (1 << i)) != 0;
            int tile = safe ? -13731256 : (over && mine ? (i == hitCell ? C_RED : -8771030) // bomb beneath
                    : -12965330);
            g.m_280509_(x, y, x + cell - 2, y + cell - 2, tile);
            // The sheen lights one anti-diagonal (column + row) per 90 ms step; the counter runs
            // 0..11 while diagonals only reach 8, so the sweep pauses briefly before repeating.
            if (!safe && !(over && mine) && (i % 5 + i / 5) == (int) (System.currentTimeMillis() / 90 % 24) % 12) {
                g.m_280509_(x + 1, y + 1, x + cell - 3, y + 3, 822083583); // sweeping sheen across the grid
            }
            if (safe) { // a lit gem
                g.m_280509_(x + 7, y + 5, x + 12, y + 14, -8589136);
                g.m_280509_(x + 5, y + 7, x + 14, y + 12, -8589136);
            } else if (over && mine) { // the bomb
                g.m_280509_(x + 6, y + 6, x + 13, y + 13, -15464952);
                g.m_280509_(x + 9, y + 3, x + 10, y + 6, -997813);
            }
            // Unrevealed cells can be clicked while a session runs.
            if (session && !safe && !waiting) {
                final int cell2 = i;
                buttons.add(new Btn(x, y, cell - 2, cell - 2, Component.m_237119_(), false,
                        () -> send(1, cell2), ItemStack.f_41583_));
            }
        }
    }

    /** Hi-lo: the current card, with the previous one beside it. */
    private void hilo(GuiGraphics g, Font font, int sx, int sy, int w, int h, @Nullable S2CArcadePacket shown) {
        int cx = sx + w / 2, ty = sy + 18;
        if (shown == null) { // nothing's in play — one face-down card waits on the table
            card(g, font, cx - 18, ty, 0);
            return;
        }
        // data[0] is the current rank and data[3] the previous one; a previous rank of 0 or less
        // means no earlier card to show.
        int rank = shown.data()[0];
        int prev = shown.data()[3];
        if (prev > 0) {
            card(g, font, cx - 18 - 54, ty + 6, prev);
            g.m_280056_(font, ">", cx - 34, ty + 30, C_TEXT_DIM, false);
        }
        card(g, font, cx - 18, ty, rank);
        if (session) {
        }
    }

    /** Card art from the card atlas; 0 = face-down. */
    private void card(GuiGraphics g, Font font, int x, int y, int rank) {
        // Cards are drawn at the atlas cell size, 35 by 52.
        int cw = 35, ch = 52; // the atlas cell
        if (rank <= 0) { // the card back
            CardArt.blit(g, x, y, cw, ch, -1, true);
            // One thin catchlight sliding across the back.
            int sweep = (int) (System.currentTimeMillis() / 40 % 90) - 10;
            if (sweep >= 0 && sweep < ch - 6) g.m_280509_(x + 3, y + 3 + sweep, x + cw - 3, y + 5 + sweep, 1090519039);
            return;
        }
        // Ranks outside 1..13 are clamped before the atlas lookup.
        rank = Math.max(1, Math.min(13, rank));
        // 13 ranks per row; the suit row is derived from the rank.
        int faceIdx = ((rank * 3) % 4) * 13 + (rank - 1);
        CardArt.blit(g, x, y, cw, ch, faceIdx, false);
        // Aces and court cards get a numbered gold badge in the corner.
        if (rank == 1 || rank > 10) {
            String just = String.valueOf(rank);
            int bw = font.m_92895_(just) + 4, bx = x + cw - bw + 3, by = y - 4;
            g.m_280509_(bx - 1, by - 1, bx + bw + 1, by + 11, -13950176);
            g.m_280509_(bx, by, bx + bw, by + 10, C_GOLD);
            g.m_280056_(font, just, bx + 2, by + 1, -13954028, false);
        }
    }

    /**
     * The hotbar picker is checked in real coordinates; only then is the mouse converted to
     * virtual px. The first enabled button under the cursor runs its action, plays the click sound
     * and consumes the click.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && HotbarPicker.click(f_96543_, f_96544_, mouseX, mouseY)) return true;
        if (button == 0) {
            double sc = scale();
            mouseX /= sc;
            mouseY /= sc;
            for (Btn b : List.copyOf(buttons)) {
                if (b.action() != null && mouseX >= b.x() && mouseX < b.x() + b.w()
                        && mouseY >= b.y() && mouseY < b.y() + b.h()) {
                    b.action().run();
                    Minecraft.m_91087_().m_91106_()
                            .m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Any wheel movement steps the preset by one, clamped to the CHIPS range, except during a
     * session or while waiting.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (delta != 0 && !session && !waiting) { // wheel steps the wager
            WagerInput.preset();
            chip = Mth.m_14045_(chip + (delta > 0 ? 1 : -1), 0, CHIPS.length - 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * The second argument, named `game` here, carries the choice, guess or cell index; the packet
     * takes its game id from the field. The wager is read fresh at send time.
     */
    private void send(int action, int game) {
        waiting = true;
        sentAt = System.currentTimeMillis();
        ModNetwork.sendToServer(new C2SArcadePacket(pos, this.game, action, WagerInput.amount(CHIPS[chip]), game));
    }

    private static ItemStack held() {
        Minecraft.m_91087_();
        return CreditBalancePacket.held();
    }

    /**
     * Hundredths to a two-decimal string: 250 gives "2.50", 5 gives "0.05".
     */
    private static String mult(int m) {
        return String.format(Locale.ROOT, "%d.%02d", m / 100, m % 100);
    }

    private static String percent(double chance) {
        return String.format(Locale.ROOT, "%.0f%%", chance * 100);
    }

    /**
     * `ghost` buttons take clicks but are not drawn by the button loop; the eight-argument
     * constructor makes ordinary, drawn buttons.
     */
    private record Btn(int x, int y, int w, int h, Component label, boolean primary, @Nullable Runnable action,
                       ItemStack icon, boolean ghost) {
        Btn(int x, int y, int w, int h, Component label, boolean primary, @Nullable Runnable action,
            ItemStack icon) {
            this(x, y, w, h, label, primary, action, icon, false);
        }
    }
}
