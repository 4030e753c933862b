/*
 * Client screen for a three-reel slot machine tied to one block position. Each frame it reads reel
 * state, bet, last win and progressive pot from that block's entity, then draws the cabinet, reels
 * and control panel in that order, so later layers cover earlier ones. Clicks and keys send
 * bet-cycle or play actions to the server through one helper. The `tick` method closes the screen
 * once the player, level or machine is gone or the player strays, and counts down the celebration
 * timer that `render` starts when a new win appears. The `left` and `top` fields are set in `init`
 * and are shared by every draw call and every hit test.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.game.SlotReels;
import com.zennotix.casino.net.C2SSlotActionPacket;
import com.zennotix.casino.net.ModNetwork;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The slot machine. A composed view of the three reels plus a dedicated
 * panel for held currency and bet controls.
 */
public class SlotMachineScreen extends Screen {

    /**
     * Panel size in GUI pixels; `init` centers a rectangle of this size on the screen.
     */
    private static final int W = 196;
    private static final int H = 214;

    /**
     * Reel band geometry relative to the panel: reel n starts at 20 + n*(44+6), so at 20, 70 and
     * 120, and the last reel ends at 164.
     */
    private static final int REEL_Y = 74;
    private static final int REEL_H = 60;
    private static final int CELL = 34;
    private static final int REEL_W = 44;
    private static final int REEL_X = 20;
    private static final int REEL_GAP = 6;

    /**
     * The bet button spans 20..64 and spin spans 70..176 in panel coordinates, and the same
     * rectangles drive both hover highlighting and clicks.
     */
    private static final int BUTTON_Y = 176;
    private static final int BUTTON_H = 22;
    private static final int SPIN_X = 70;
    private static final int SPIN_W = 106;
    private static final int BET_X = 20;
    private static final int BET_W = 44;

    /**
     * Colours are ARGB, with the top byte as alpha.
     */
    private static final int C_SHADOW = 0x88000000;
    private static final int C_CABINET = 0xFF241017;
    private static final int C_CABINET_LIGHT = 0xFF3A1B25;
    private static final int C_GOLD = 0xFFE8C24A;
    private static final int C_GOLD_DIM = 0xFF8A7128;
    private static final int C_GLASS = 0xFF0E0608;
    private static final int C_REEL = 0xFFF4F1E6;
    private static final int C_REEL_EDGE = 0xFFBDB6A2;
    private static final int C_TEXT = 0xFFF2EDE2;
    private static final int C_TEXT_DIM = 0xFF9A8F86;
    private static final int C_WIN = 0xFF6BE87A;

    private final BlockPos pos;

    private int left;

    private int top;

    /**
     * Last win value that already started a celebration, or -1 while no win is showing.
     */
    private long lastSpinSeen = -1;

    /**
     * Ticks of celebration left; 50 is about two and a half seconds at 20 ticks per second.
     */
    private int celebrate = 0;

    public SlotMachineScreen(BlockPos pos) {
        super(Component.translatable("block.kirriscasino.slot_machine"));
        this.pos = pos;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        this.left = (this.width - W) / 2;
        this.top = (this.height - H) / 2;
    }

    @Override
    public void tick() {
        super.tick();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || machine() == null
                || player.distanceToSqr(Vec3.atCenterOf(pos)) > 64) {
            onClose();
            return;
        }
        if (celebrate > 0) {
            celebrate--;
        }
    }

    @Nullable
    private SlotMachineBlockEntity machine() {
        Level level = Minecraft.getInstance().level;
        // Returns null when there is no level or the block entity at `pos` is no longer a slot
        // machine.
        return level != null && level.getBlockEntity(pos) instanceof SlotMachineBlockEntity m ? m : null;
    }

    /**
     * Left empty so the default background is not drawn; `render` paints its own dim overlay.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        SlotMachineBlockEntity machine = machine();
        // Nothing is drawn without a machine; the next `tick` closes the screen.
        if (machine == null) {
            return;
        }
        g.fill(0, 0, this.width, this.height, 0x99000000);

        long game = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
        // Adding `partialTick` lets animations move smoothly between game ticks.
        float time = game + partialTick;

        // Example: a win of 40 sets `celebrate` to 50 once; later frames still showing 40 do not
        // restart it. When the win drops to 0, the reset below lets the next win trigger again.
        if (machine.getLastWin() > 0 && lastSpinSeen != machine.getLastWin()) {
            lastSpinSeen = machine.getLastWin();
            celebrate = 50;
        }
        if (machine.getLastWin() == 0) {
            lastSpinSeen = -1;
        }

        renderCabinet(g, time, machine);
        renderReels(g, machine, time);
        renderPanel(g, machine, mouseX, mouseY);
        super.render(g, mouseX, mouseY, partialTick);
    }

    private void renderCabinet(GuiGraphics g, float time, SlotMachineBlockEntity m) {
        int x = left;
        int y = top;

        // Drop shadow offset 3 px right and 5 px down, drawn first so the cabinet covers most of
        // it.
        g.fill(x + 3, y + 5, x + W + 3, y + H + 5, C_SHADOW);
        g.fill(x, y, x + W, y + H, C_CABINET);
        g.fill(x + 4, y + 4, x + W - 4, y + H - 4, C_CABINET_LIGHT);
        outline(g, x, y, W, H, C_GOLD);

        int marqueeX = x + 10;
        int marqueeY = y + 10;
        int marqueeW = W - 20;
        int marqueeH = 32;
        g.fill(marqueeX, marqueeY, marqueeX + marqueeW, marqueeY + marqueeH, C_CABINET);
        outline(g, marqueeX, marqueeY, marqueeW, marqueeH, C_GOLD_DIM);

        // Advertised jackpot: the payout `SlotReels` computes for symbol index 5 with the
        // configured jackpot value.
        Component jp = Component.translatable("gui.kirriscasino.slot_jackpot",
                SlotReels.triplePayout(5, CasinoConfig.SLOT_JACKPOT.get()));
        int cx = x + W / 2;
        // Half the text width plus a 3 px margin; bottom-row bulbs overlapping this span are
        // skipped.
        int textHalf = font.width(jp) / 2 + 3;
        int bulbCount = 14;
        for (int i = 0; i < bulbCount; i++) {
            // Every third bulb is lit, and the pattern shifts one step every 3 ticks. During a
            // celebration, alternating bulbs also flash every 2 ticks. The bottom row uses the
            // inverted colours.
            boolean on = ((int) (time / 3) + i) % 3 == 0 || (celebrate > 0 && ((int) (time / 2) + i) % 2 == 0);
            // 14 bulbs at a 12 px pitch starting 6 px in; the last occupies 162..167, inside the
            // 176 px marquee.
            int bx = marqueeX + 6 + i * 12;
            g.fill(bx, marqueeY + 3, bx + 5, marqueeY + 8, on ? 0xFFFFE9A0 : C_GOLD_DIM);
            // Bottom row skips the bulbs that would sit under the jackpot text
            if ((bx + 5) <= cx - textHalf || bx >= cx + textHalf) {
                g.fill(bx, marqueeY + marqueeH - 8, bx + 5, marqueeY + marqueeH - 3,
                        on ? C_GOLD_DIM : 0xFFFFE9A0);
            }
        }

        String title = this.title.getString().toUpperCase(Locale.ROOT);
        g.drawCenteredString(font, title, cx, marqueeY + 12, C_GOLD);
        g.drawCenteredString(font, jp, cx, marqueeY + 22, celebrate > 0 ? C_WIN : C_TEXT_DIM);

        int potValue = m.getProgressive();
        // The pot box also shows at zero whenever a progressive percentage is configured.
        if (potValue > 0 || CasinoConfig.SLOT_PROGRESSIVE_PERCENT.get() > 0) {
            // The border toggles between bright and dim gold every 6 ticks.
            boolean glow = ((int) (time / 6)) % 2 == 0;
            int pbx = x + 30;
            int pby = y + 46;
            int pbw = W - 60;
            int pbh = 14;
            g.fill(pbx, pby, pbx + pbw, pby + pbh, C_GLASS);
            outline(g, pbx, pby, pbw, pbh, glow ? C_GOLD : C_GOLD_DIM);
            Component pot = Component.translatable("gui.kirriscasino.slot_progressive", potValue);
            g.drawCenteredString(font, pot, x + W / 2, pby + 3, C_GOLD);
        }

        // The glass window extends 8 px above and below the reel band.
        int windowY = y + REEL_Y - 8;
        int windowH = REEL_H + 16;
        g.fill(x + 12, windowY, x + W - 12, windowY + windowH, C_GLASS);
        outline(g, x + 12, windowY, W - 24, windowH, C_GOLD);
    }

    private void renderReels(GuiGraphics g, SlotMachineBlockEntity machine, float time) {
        int x = left;
        int y = top;
        int viewTop = y + REEL_Y;

        for (int reel = 0; reel < 3; reel++) {
            int rx = x + REEL_X + reel * (REEL_W + REEL_GAP);

            g.fill(rx, viewTop, rx + REEL_W, viewTop + REEL_H, C_REEL);
            outline(g, rx, viewTop, REEL_W, REEL_H, C_REEL_EDGE);

            // Clips symbols to inside the reel border; it must be disabled at the end of each
            // iteration before the next reel.
            g.enableScissor(rx + 1, viewTop + 1, rx + REEL_W - 1, viewTop + REEL_H - 1);

            int ticksLeft = machine.reelTicksLeft(reel);
            int target = machine.getReel(reel);

            float offset;
            int topSymbol;
            if (ticksLeft > 0) {
                // Reel slows down over the last ticks before it stops
                float spinFactor = 0.55f + 0.45f * Mth.clamp(ticksLeft / 12f, 0f, 1f);
                // `spinFactor` is 1.0 with 12 or more ticks left and falls to 0.55. For example, 6
                // ticks left gives 0.55+0.45*0.5 = 0.775. `offset` is the scroll within one 34 px
                // cell, and `topSymbol` counts whole cells passed.
                float travel = time * 34f * spinFactor;
                offset = travel % CELL;
                topSymbol = (int) (travel / CELL);
            } else {
                // Damped bounce once the reel has stopped
                float settle = Mth.clamp(-ticksLeft / 4f, 0f, 1f);
                // Example: `ticksLeft` -2 gives settle 0.5 and an offset of 0.5*sin(4)*5 ≈ -1.9
                // px. From -4 on, the offset is 0.
                offset = (1f - settle) * Mth.sin(settle * 8f) * 5f;
                topSymbol = 0;
            }

            // Rows -1 through 2 are drawn so partly visible cells fill the window while scrolling.
            for (int i = -1; i <= 2; i++) {
                int symbol;
                if (ticksLeft > 0) {
                    // Symbol index wraps over six symbols and steps down one per row while
                    // spinning.
                    symbol = Math.floorMod(topSymbol - i, 6);
                } else {
                    // Once stopped, row 0 shows the target symbol, flanked by its neighbours.
                    symbol = Math.floorMod(target + i, 6);
                }
                // Row 0 sits at viewTop+13; with the +4 inset and 26 px size, its icon is centred
                // on the payline at viewTop+30.
                float cellY = viewTop + 13f + i * CELL + offset;
                // After a reel stops, only the payline symbol is drawn.
                if (ticksLeft > 0 || i == 0) {
                    SlotSymbols.draw(g, symbol, Math.round(rx + 9f),
                            Math.round(cellY + 4f), 26f);
                }
            }

            g.disableScissor();
        }

        int pay = viewTop + 30;
        // During a celebration the payline flashes green, switching every 4 ticks; otherwise it is
        // translucent red.
        int line = celebrate > 0 && (celebrate / 4) % 2 == 0 ? C_WIN : 0x66E8484A;
        g.fill(x + 14, pay, x + W - 14, pay + 1, line);
    }

    private void renderPanel(GuiGraphics g, SlotMachineBlockEntity m, int mouseX, int mouseY) {
        int x = left;
        int y = top;

        // Info strip sits 34 px above the button row.
        int infoY = y + BUTTON_Y - 34;
        int infoH = 26;
        g.fill(x + 12, infoY, x + W - 12, infoY + infoH, C_GLASS);
        outline(g, x + 12, infoY, W - 24, infoH, C_GOLD_DIM);

        // A fresh one-item stack used only as an icon.
        ItemStack held = new ItemStack(SlotMachineBlockEntity.currency());
        g.renderItem(held, x + 17, y + BUTTON_Y - 29);
        Component status = Component.translatable("gui.kirriscasino.slot_credit", heldCurrency());
        g.drawString(font, status, x + 37, y + BUTTON_Y - 25, C_TEXT, false);

        int win = m.getLastWin();
        // Right-aligned 17 px from the panel's right edge.
        Component prize = win > 0
                ? Component.translatable("gui.kirriscasino.slot_prize", win)
                : Component.translatable(m.isSpinning() ? "gui.kirriscasino.slot_rolling"
                        : "gui.kirriscasino.slot_ready");
        int pw = font.width(prize);
        g.drawString(font, prize, x + W - 17 - pw, y + BUTTON_Y - 25, win > 0 ? C_WIN : C_TEXT_DIM, false);

        boolean betHover = inside(mouseX, mouseY, x + BET_X, y + BUTTON_Y, BET_W, BUTTON_H);
        button(g, x + BET_X, y + BUTTON_Y, BET_W, BUTTON_H,
                Component.translatable("gui.kirriscasino.slot_bet_short", m.getBet()).getString(),
                betHover, !m.isSpinning());

        // Only affects how the spin button looks; clicks are sent either way.
        boolean canSpin = !m.isSpinning() && heldCurrency() >= m.getBet();
        boolean spinHover = inside(mouseX, mouseY, x + SPIN_X, y + BUTTON_Y, SPIN_W, BUTTON_H);
        button(g, x + SPIN_X, y + BUTTON_Y, SPIN_W, BUTTON_H,
                Component.translatable("gui.kirriscasino.slot_spin").getString(),
                spinHover, canSpin);

        g.drawCenteredString(font, Component.translatable("gui.kirriscasino.slot_hint"),
                x + W / 2, y + H - 12, C_TEXT_DIM);
    }

    /** The machine this screen plays, whose bet a custom wager sets. */
    public BlockPos wagerPosition() {
        return pos;
    }

    private int heldCurrency() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return 0;
        }
        int count = 0;
        // Sums the main inventory list, hotbar included; armor and offhand slots are not in this
        // list.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.getItem() == SlotMachineBlockEntity.currency()) {
                count += stack.getCount();
            }
        }
        return count;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left mouse button triggers actions; other buttons fall through to the
        // superclass.
        if (button == 0) {
            int x = left;
            int y = top;
            // The cast truncates fractional mouse coordinates before the hit test.
            if (inside((int) mouseX, (int) mouseY, x + BET_X, y + BUTTON_Y, BET_W, BUTTON_H)) {
                send(C2SSlotActionPacket.Action.CYCLE_BET);
                return true;
            }
            if (inside((int) mouseX, (int) mouseY, x + SPIN_X, y + BUTTON_Y, SPIN_W, BUTTON_H)) {
                send(C2SSlotActionPacket.Action.PLAY);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Space or Enter spins, and B cycles the bet, with no hit test.
        if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER) {
            send(C2SSlotActionPacket.Action.PLAY);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_B) {
            send(C2SSlotActionPacket.Action.CYCLE_BET);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void send(C2SSlotActionPacket.Action action) {
        // The click sound plays locally on every send, whether or not the action succeeds.
        ModNetwork.sendToServer(new C2SSlotActionPacket(action, pos));
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: the left and top edges are inside, the right and bottom edges are not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Top and bottom edges span the full width; the side edges are shortened by one pixel at
        // each end so corners are not drawn twice.
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    private void button(GuiGraphics g, int x, int y, int w, int h, String label, boolean hovered, boolean enabled) {
        // Disabled buttons are dark, hovered buttons are bright red, and normal buttons are darker
        // red.
        int bg = !enabled ? 0xFF2A2026 : hovered ? 0xFFB0202C : 0xFF8A1822;
        g.fill(x, y, x + w, y + h, bg);
        outline(g, x, y, w, h, enabled ? C_GOLD : C_GOLD_DIM);
        g.fill(x + 2, y + 2, x + w - 2, y + 4, enabled ? 0x33FFFFFF : 0x11FFFFFF);
        // (h-8)/2 centres the text vertically; for the 22 px buttons it sits 7 px below the top.
        g.drawCenteredString(font, label, x + w / 2, y + (h - 8) / 2,
                enabled ? C_TEXT : C_TEXT_DIM);
    }
}
