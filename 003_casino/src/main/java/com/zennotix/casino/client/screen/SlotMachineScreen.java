/*
 * Shows the slot machine at a fixed block position as a centered 196×214 frame, reading the
 * machine's block entity afresh each frame for reels, bet, spin state and last win. Clicking the
 * two button rectangles, or pressing Space, Enter or B, sends a PLAY or CYCLE_BET packet with the
 * position and plays a click locally; results appear only once the block entity changes. Each tick
 * the screen closes itself if the player or machine is gone or the player is more than 8 blocks
 * away. Each tick also counts down a celebration timer, which render starts on every new win and
 * which drives the lamp and payline flashing.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.client.StakeAppearance;
import com.zennotix.casino.game.SettlementText;
import com.zennotix.casino.net.C2SSlotActionPacket;
import com.zennotix.casino.net.CreditBalancePacket;
import com.zennotix.casino.net.ModNetwork;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Slot machine screen; layout in a 196×214 frame centered on screen.
 * Actions are sent to the server as client -> server packets.
 */
public class SlotMachineScreen extends Screen {
    private static final int W = 196;

    private static final int H = 214;
    private static final int REEL_Y = 74;
    private static final int REEL_H = 60;

    private static final int CELL = 34;
    private static final int REEL_W = 44;
    private static final int REEL_X = 20;
    private static final int REEL_GAP = 6;
    private static final int BUTTON_Y = 176;

    private static final int BUTTON_H = 22;
    private static final int SPIN_X = 70;
    private static final int SPIN_W = 106;
    private static final int BET_X = 20;
    private static final int BET_W = 44;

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
     * Last win value already celebrated; -1 while the machine shows no win.
     */
    private long lastSpinSeen = -1;
    /**
     * Ticks of celebration left; set to 50 on a new win and counted down in tick.
     */
    private int celebrate;

    public SlotMachineScreen(BlockPos pos) {
        super(Component.m_237115_("block.kirriscasino.slot_machine"));
        this.pos = pos;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centers the frame: on a 427×240 screen, left is 115 and top is 13.
        left = (this.f_96543_ - 196) / 2;
        top = (this.f_96544_ - 214) / 2;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        Minecraft mc = Minecraft.m_91087_();
        // A squared distance above 64 means the player is more than 8 blocks away.
        if (mc.f_91074_ == null || machine() == null
                || mc.f_91074_.m_20238_(Vec3.m_82512_(pos)) > 64.0) {
            m_7379_();
            return;
        }
        if (this.celebrate > 0) {
            this.celebrate--;
        }
    }

    @Nullable
    private SlotMachineBlockEntity machine() {
        Minecraft mc = Minecraft.m_91087_();
        // Null when there is no client level or the block entity at pos is not a slot machine;
        // both render and tick handle that.
        return mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof SlotMachineBlockEntity sm ? sm : null;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        SlotMachineBlockEntity tile = machine();
        // Draws nothing, not even the dim backdrop, while the machine is missing; tick closes the
        // screen.
        if (tile == null) {
            return;
        }
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x99000000);
        float now = (Minecraft.m_91087_().f_91073_ == null ? 0 : Minecraft.m_91087_().f_91073_.m_46467_()) + partialTick;
        // A positive win that differs from the last one seen starts a 50-tick celebration;
        // resetting to -1 when the win drops to 0 lets the same amount celebrate again later. Wins
        // of 20, 0, 20 celebrate twice, but 20 followed by another 20 with no 0 between celebrates
        // once.
        if (tile.getLastWin() > 0 && this.lastSpinSeen != tile.getLastWin()) {
            this.lastSpinSeen = tile.getLastWin();
            this.celebrate = 50;
        }
        if (tile.getLastWin() == 0) {
            this.lastSpinSeen = -1;
        }

        renderCabinet(g, now, tile);
        renderReels(g, tile, now);
        renderPanel(g, tile, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderCabinet(GuiGraphics g, float now, SlotMachineBlockEntity tile) {
        int l = this.left;
        int t = this.top;
        Glass.panel(g, l, t, (float) W, (float) H,
                11.0f, 0xB0241017);

        Glass.round(g, l + 4, t + 4, (float) (W - 8), (float) (H - 8),
                8.0f, 0x583A1B25, 0x10000000);

        Glass.round(g, l + 10, t + 10, (float) (W - 20), 32.0f,
                6.0f, 0xE6241017);
        Glass.stroke(g, l + 10, t + 10, (float) (W - 20), 32.0f,
                6.0f, 0.75f, C_GOLD_DIM);
        int lamps = 14;
        for (int i = 0; i < lamps; ++i) {
            // Chase pattern: every third lamp is lit, shifting one place every 3 ticks; while
            // celebrating, alternate lamps also light, shifting every 2 ticks. The bottom row uses
            // the opposite colors.
            boolean lit = ((int) (now / 3.0f) + i) % 3 == 0 || this.celebrate > 0 && ((int) (now / 2.0f) + i) % 2 == 0;
            int x = l + 16 + i * 12;
            g.m_280509_(x, t + 13, x + 5, t + 18, lit ? 0xFFFFE9A0 : C_GOLD_DIM);
            g.m_280509_(x, t + 34, x + 5, t + 39, lit ? C_GOLD_DIM : 0xFFFFE9A0);
        }
        String title = f_96539_.getString().toUpperCase(Locale.ROOT);
        g.m_280137_(this.f_96547_, title, l + W / 2, t + 22, C_GOLD);

        // Dark reel window with an 8-pixel margin above and below the 60-pixel reels, running from
        // top+66 to top+142.
        g.m_280509_(l + 12, t + 74 - 8, l + W - 12, t + 74 + 60 + 8, C_GLASS);
        outline(g, l + 12, t + 74 - 8, W - 24, REEL_H + 16, C_GOLD);
    }

    private void renderReels(GuiGraphics g, SlotMachineBlockEntity tile, float now) {
        int left = this.left;
        int reelTop = this.top + 74;
        for (int i = 0; i < 3; ++i) {
            // Reels are 44 wide with a 6 gap, so they start at left+20, +70 and +120.
            int x = left + 20 + i * 50;
            g.m_280509_(x, reelTop, x + 44, reelTop + 60, C_REEL);
            outline(g, x, reelTop, 44, 60, C_REEL_EDGE);
            // Clips drawing to the reel interior so scrolling symbols are cut at its edges; the
            // clip is removed after each reel.
            g.m_280588_(x + 1, reelTop + 1, x + 44 - 1, reelTop + 60 - 1);
            int spinLeft = tile.reelTicksLeft(i);
            int stop = tile.getReel(i);
            float scroll = 0.0f;
            int offset = 0;
            if (spinLeft > 0) {
                // The speed factor falls from 1.0 at 12 or more ticks left to 0.55 near zero; 6
                // ticks left gives 0.775.
                float velocity = 0.55f + 0.45f * Mth.m_14036_((float) spinLeft / 12.0f, 0.0f, 1.0f);
                scroll = now * 34.0f * velocity;
                // Splits the travel into whole 34-pixel cells (offset, which picks the symbols)
                // and the pixel remainder within a cell (scroll).
                float gScroll = scroll % 34.0f;
                offset = (int) (scroll / 34.0f);
                scroll = gScroll;
            } else {
                // Damped wobble as the reel settles on its stop.
                float settle = Mth.m_14036_((float) (-spinLeft) / 4.0f, 0.0f, 1.0f);
                // settle runs from 0 to 1 over the first 4 ticks below zero, and the offset is 0
                // at both ends; settle 0.25 gives 0.75·sin(2)·5 ≈ 3.4 pixels.
                scroll = (1.0f - settle) * Mth.m_14031_(settle * 8.0f) * 5.0f;
            }
            // Four rows cover the 60-pixel window plus a partly scrolled-in cell; symbols wrap
            // modulo 6.
            for (int row = -1; row <= 2; ++row) {
                int sym = spinLeft > 0 ? Math.floorMod(offset - row, 6) : Math.floorMod(stop + row, 6);
                // Row 0 sits at reelTop+13 and is drawn 4 lower at size 26, so its center is
                // reelTop+30, the payline.
                float yy = (float) reelTop + 13.0f + (float) (row * 34) + scroll;
                // Once the reel has stopped, only the stop symbol in row 0 is drawn.
                if (spinLeft <= 0 && row != 0) {
                    continue;
                }
                SlotSymbols.draw(g, sym, Math.round((float) x + 9.0f), Math.round(yy + 4.0f), 26.0f);
            }
            g.m_280618_();
        }

        int midY = reelTop + 30;
        // While celebrating, the payline flashes the win color in 4-tick blocks.
        g.m_280509_(left + 14, midY, left + W - 14, midY + 1,
                this.celebrate > 0 && this.celebrate / 4 % 2 == 0 ? C_WIN : 0x66E8484A);
    }

    private void renderPanel(GuiGraphics g, SlotMachineBlockEntity tile, int mouseX, int mouseY) {
        int l = this.left;
        int t = this.top;
        Glass.round(g, l + 12, t + 142, (float) (W - 24), 26.0f,
                6.0f, C_GLASS);
        Glass.stroke(g, l + 12, t + 142, (float) (W - 24), 26.0f,
                6.0f, 0.75f, C_GOLD_DIM);
        StakeAppearance.draw(g, new ItemStack(SlotMachineBlockEntity.currency()), l + 17, t + 147);
        Component credit = Component.m_237110_("gui.kirriscasino.slot_credit", new Object[]{this.heldCurrency()});
        g.m_280614_(this.f_96547_, credit, l + 37, t + 151, C_TEXT, false);

        int lastWin = tile.getLastWin();
        MutableComponent msg = SettlementText.showSlot(tile)
                ? SettlementText.slot(tile)
                : Component.m_237115_(tile.isSpinning() ? "gui.kirriscasino.slot_rolling"
                : "gui.kirriscasino.slot_ready");
        int msgWidth = this.f_96547_.m_92852_(msg);
        // The message is right-aligned 17 pixels inside the frame, in the win color when the last
        // win is positive.
        g.m_280614_(this.f_96547_, msg, l + W - 17 - msgWidth, t + 151, lastWin > 0 ? C_WIN : C_TEXT_DIM, false);
        boolean betHover = SlotMachineScreen.inside(mouseX, mouseY, l + 20, t + 176, 44, 22);
        this.button(g, l + 20, t + 176, 44, 22,
                Component.m_237110_("gui.kirriscasino.slot_bet_short", new Object[]{tile.getBet()}).getString(),
                betHover, !tile.isSpinning());

        // The bet button looks disabled while spinning, and the spin button also needs a balance
        // of at least the bet. These flags only change drawing; the click handler checks just the
        // rectangles.
        boolean canSpin = !tile.isSpinning() && this.heldCurrency() >= tile.getBet();
        boolean spinHover = SlotMachineScreen.inside(mouseX, mouseY, l + 70, t + 176, 106, 22);
        this.button(g, l + 70, t + 176, 106, 22, Component.m_237115_("gui.kirriscasino.slot_spin").getString(),
                spinHover, canSpin);
        g.m_280653_(this.f_96547_, Component.m_237115_("gui.kirriscasino.slot_hint"),
                l + W / 2, t + H - 12, C_TEXT_DIM);
    }

    public BlockPos wagerPosition() {
        return this.pos;
    }

    private int heldCurrency() {
        // Clamps the long balance to int range for display and the spin check.
        return (int) Math.min(Integer.MAX_VALUE, CreditBalancePacket.creditBalance());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int left = this.left;
            int top = this.top;
            // These hit rectangles repeat the button geometry from renderPanel, so both must
            // change together.
            if (SlotMachineScreen.inside((int) mouseX, (int) mouseY, left + 20, top + 176, 44, 22)) {
                WagerInput.preset();
                this.send(C2SSlotActionPacket.Action.CYCLE_BET);
                return true;
            }
            if (SlotMachineScreen.inside((int) mouseX, (int) mouseY, left + 70, top + 176, 106, 22)) {
                this.send(C2SSlotActionPacket.Action.PLAY);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // GLFW key codes: 32 (Space) and 257 (Enter) spin, and 66 (B) cycles the bet.
        if (keyCode == 32 || keyCode == 257) {
            this.send(C2SSlotActionPacket.Action.PLAY);
            return true;
        }
        if (keyCode == 66) {
            WagerInput.preset();
            this.send(C2SSlotActionPacket.Action.CYCLE_BET);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void send(C2SSlotActionPacket.Action action) {
        ModNetwork.sendToServer(new C2SSlotActionPacket(action, this.pos));
        // The click sound plays locally as soon as the packet is sent, whatever the server does
        // with it.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    private static boolean inside(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Half-open test: the right and bottom edges count as outside.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Top and bottom span the full width, while the sides fill only between them, so corners
        // are not drawn twice.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    private void button(GuiGraphics g, int x, int y, int w, int h, String label, boolean hover, boolean enabled) {
        // Picks an RGB by state, then replaces its alpha with 0xE0: 0xFFB0202C becomes 0xE0B0202C.
        int fill = (enabled
                ? hover ? 0xFFB0202C : 0xFF8A1822
                : 0xFF2A2026) & 0xFFFFFF | 0xE0000000;

        Glass.button(g, x, y, w, h, fill, hover && enabled,
                enabled
                        ? C_GOLD
                        : C_GOLD_DIM);
        // The label is centered; (22 - 8) / 2 puts it 7 pixels down.
        g.m_280137_(this.f_96547_, label, x + w / 2, y + (h - 8) / 2, enabled ? C_TEXT : C_TEXT_DIM);
    }
}
