/*
 * Shows one NPC conversation described by a S2CNpcDialogPacket from the server. The constructor
 * queues an optional greeting and then one line chosen by the packet's state. tick() reveals the
 * current line a few characters at a time. advance(), called from the next button or a click on
 * the box, first completes the line and then moves on and rebuilds the buttons. Only the last line
 * offers state-specific buttons, and these send a C2SNpcChoicePacket. The screen closes once the
 * NPC entity is gone or more than 10 blocks from the player.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.net.C2SNpcChoicePacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CNpcDialogPacket;
import com.zennotix.casino.quest.QuestBook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The NPC dialog screen: a dialog box at the bottom of the view with the character rendered at
 * the left edge, the typed lines beside it, an optional quest card on the right and the choices
 * below the text.
 */
public class NpcDialogScreen extends Screen {

    private static final int W = 380;
    /**
     * W and H give the size of the dialog box; PORTRAIT is the width of the entity area on its
     * left, and CARD is the width of the quest card on its right.
     */
    private static final int H = 116;
    private static final int PORTRAIT = 70;
    private static final int CARD = 116;

    private static final int C_PANEL = 0xE8180A10;
    private static final int C_GOLD = 0xFFE9C45A;
    private static final int C_GOLD_DIM = 0xFF8E6418;
    private static final int C_TEXT = 0xFFF4EBD6;
    private static final int C_SOFT = 0xFFBFA98A;
    private static final int C_CARD = 0xFF2A1218;
    private static final int C_BAR = 0xFF3FB86A;

    private final S2CNpcDialogPacket dialog;
    private final QuestBook.Npc npc;
    @Nullable
    private final QuestBook.Quest quest;

    /**
     * Always holds at least one entry, because the constructor's switch adds a line in every case;
     * line indexes this list.
     */
    private final List<Component> lines = new ArrayList<>();
    private int line;
    /**
     * A float so that the fractional speed in tick() adds up; it is cast to int where characters
     * are counted.
     */
    private float shown; // typewriter characters revealed so far

    public NpcDialogScreen(S2CNpcDialogPacket dialog) {
        super(Component.translatable("npc.kirriscasino." + QuestBook.Npc.byOrdinal(dialog.npc()).id() + ".name"));
        this.dialog = dialog;
        this.npc = QuestBook.Npc.byOrdinal(dialog.npc());
        // An empty quest id means there is no quest.
        this.quest = dialog.quest().isEmpty() ? null : QuestBook.byId(dialog.quest());

        String base = "npc.kirriscasino." + npc.id() + ".";
        if (dialog.firstMeet()) lines.add(Component.translatable(base + "greet"));
        // The state picks the closing line: 1 offers the quest, 2 shows progress, 3 marks it done,
        // 4 is the locked text, and any other value uses the idle line for dialog.variant().
        switch (dialog.state()) {
            case 1 -> lines.add(questLine("offer"));
            case 2 -> lines.add(questLine("progress"));
            case 3 -> lines.add(questLine("done"));
            case 4 -> lines.add(Component.translatable(base + "locked"));
            default -> lines.add(Component.translatable(base + "idle." + dialog.variant()));
        }
    }

    private Component questLine(String part) {
        // Without a quest the line is empty, so typed() is true at once and the buttons appear
        // without waiting.
        return quest == null ? Component.empty() : Component.translatable(quest.key(part));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int left() {
        return (width - W) / 2;
    }

    private int top() {
        // Anchors the box 14 pixels above the bottom of the window.
        return height - H - 14;
    }

    private boolean lastLine() {
        return line >= lines.size() - 1;
    }

    private boolean typed() {
        return shown >= lines.get(line).getString().length();
    }

    @Override
    protected void init() {
        rebuild();
    }

    private void rebuild() {
        // Clearing first is needed because rebuild() runs again on each advance; otherwise the
        // buttons of earlier lines would pile up.
        clearWidgets();
        int x = left() + PORTRAIT + 10;
        int y = top() + H - 26;
        if (!lastLine()) {
            addRenderableWidget(GlassButton.create(Component.translatable("npc.kirriscasino.ui.next"),
                    b -> advance(), x, y, 90, 18));
            return;
        }
        // The buttons follow the same state numbers as the constructor: accept sends choice 1,
        // collect sends choice 2, and decline and goodbye only close the screen.
        switch (dialog.state()) {
            case 1 -> {
                addRenderableWidget(GlassButton.create(Component.translatable("npc.kirriscasino.ui.accept"),
                        b -> choose(1), x, y, 92, 18));
                addRenderableWidget(GlassButton.create(Component.translatable("npc.kirriscasino.ui.decline"),
                        b -> onClose(), x + 96, y, 80, 18));
            }
            case 3 -> addRenderableWidget(GlassButton.create(Component.translatable("npc.kirriscasino.ui.collect"),
                    b -> choose(2), x, y, 130, 18));
            default -> addRenderableWidget(GlassButton.create(Component.translatable("npc.kirriscasino.ui.goodbye"),
                    b -> onClose(), x, y, 90, 18));
        }
    }

    private void choose(int choice) {
        // The server is told which entity the choice is for, and the screen closes straight after.
        ModNetwork.sendToServer(new C2SNpcChoicePacket(dialog.entityId(), choice));
        onClose();
    }

    private void advance() {
        // A first press while text is still appearing shows the whole line and does not turn the
        // page.
        if (!typed()) {
            shown = lines.get(line).getString().length();
            return;
        }
        // On the last line a completed advance does nothing, so leaving the conversation is done
        // with the buttons.
        if (!lastLine()) {
            line++;
            shown = 0;
            rebuild();
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
        }
    }

    @Override
    public void tick() {
        super.tick();
        int length = lines.get(line).getString().length();
        if (shown < length) {
            int before = (int) shown;
            // Reveals 2.2 characters per tick. A tick sound plays each time the count crosses a
            // multiple of 6: from 4 to 6.2, 4 / 6 is 0 and 6 / 6 is 1, so one sound plays. The
            // pitch rises with the NPC's ordinal, so ordinal 2 gives 1.5 + 0.24 = 1.74.
            shown = Math.min(length, shown + 2.2F);
            if ((int) shown / 6 != before / 6) {
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(
                                SoundEvents.NOTE_BLOCK_HAT.value(), 1.5F + npc.ordinal() * 0.12F, 0.12F));
            }
        }
        // the conversation ends when you walk away from the person in it
        Minecraft minecraft = Minecraft.getInstance();
        // distanceToSqr is squared, so the limit of 100 is a distance of 10 blocks. A missing
        // level, player or entity also closes the screen.
        if (minecraft.level == null || minecraft.player == null
                || !(minecraft.level.getEntity(dialog.entityId()) instanceof LivingEntity who)
                || minecraft.player.distanceToSqr(who) > 100.0) {
            onClose();
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // the world stays visible; render darkens only the bottom of it
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Darkens a band from 60 pixels above the box down to the bottom edge, fading from
        // transparent to dark.
        graphics.fillGradient(0, height - H - 60, width, height, 0x00000000, 0xA0000000);

        int x = left(), y = top();
        Glass.panel(graphics, x, y, W, H, 10);

        // the portrait
        Glass.round(graphics, x + 4, y + 4, PORTRAIT - 4, H - 8, 7, 0xC00E0608, 0xC0241016);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null
                && minecraft.level.getEntity(dialog.entityId()) instanceof LivingEntity who) {
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                    x + 4, y + 4, x + PORTRAIT, y + H - 4, 46, 0.0625F, mouseX, mouseY, who);
        }

        int tx = x + PORTRAIT + 10;
        // The text is 290 pixels wide, or 168 when a quest card takes space on the right.
        int textW = W - PORTRAIT - 20 - (quest != null ? CARD + 6 : 0);

        // name and title, the dialog box's caption
        graphics.drawString(font, title.copy().withStyle(s -> s.withBold(true)), tx, y + 7, C_GOLD, false);
        graphics.drawString(font, Component.translatable("npc.kirriscasino." + npc.id() + ".title"),
                tx, y + 18, C_SOFT, false);

        // the typed line
        String full = lines.get(line).getString();
        // Only the revealed prefix is wrapped and drawn, and at most six wrapped rows fit in the
        // box.
        String part = full.substring(0, Math.min(full.length(), (int) shown));
        List<FormattedCharSequence> wrapped = font.split(Component.literal(part), textW);
        for (int i = 0; i < Math.min(6, wrapped.size()); i++) {
            graphics.drawString(font, wrapped.get(i), tx, y + 32 + i * 10, C_TEXT, false);
        }

        // the continue cue, blinking, only once the line is whole
        if (typed() && !lastLine() && minecraft.level != null
                && (minecraft.level.getGameTime() / 8) % 2 == 0) {
            graphics.drawString(font, "▼", tx + textW - 6, y + H - 36, C_GOLD, false);
        }

        if (quest != null) renderCard(graphics, x + W - CARD - 6, y + 6, mouseX, mouseY);

        // Called last so the buttons draw over the panel and the text.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void renderCard(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        QuestBook.Quest q = quest;
        // The card is 104 pixels tall. The title takes at most two rows and the goal at most
        // three, so the text stays above the rewards row.
        int h = CARD - 12;
        Glass.panel(graphics, x, y, CARD, h, 8, 0xA0140A0E);

        List<FormattedCharSequence> title = font.split(
                Component.translatable(q.key("title")).withStyle(s -> s.withBold(true)), CARD - 8);
        int cy = y + 4;
        for (int i = 0; i < Math.min(2, title.size()); i++) {
            graphics.drawString(font, title.get(i), x + 4, cy, C_GOLD, false);
            cy += 10;
        }
        List<FormattedCharSequence> goal = font.split(
                Component.translatable(q.key("goal"), q.amount()), CARD - 8);
        for (int i = 0; i < Math.min(3, goal.size()); i++) {
            graphics.drawString(font, goal.get(i), x + 4, cy + 1, C_TEXT, false);
            cy += 9;
        }

        // The progress bar appears only for state 2 (in progress) and state 3 (done).
        if (dialog.state() == 2 || dialog.state() == 3) {
            int barY = cy + 4;
            // The fill fraction is clamped to 0 to 1. Progress 3 of 8 gives 0.375, so the bar is
            // (108 × 0.375), truncated to 40 pixels.
            float f = Mth.clamp(dialog.progress() / (float) q.amount(), 0, 1);
            graphics.fill(x + 4, barY, x + CARD - 4, barY + 6, 0xFF0E0608);
            graphics.fill(x + 4, barY, x + 4 + (int) ((CARD - 8) * f), barY + 6, C_BAR);
            // The count is capped at the target, so progress 10 of 8 reads 8/8.
            String count = Math.min(dialog.progress(), q.amount()) + "/" + q.amount();
            graphics.drawString(font, count, x + CARD - 4 - font.width(count), barY + 8, C_SOFT, false);
            cy = barY + 8;
        }

        graphics.drawString(font, Component.translatable("npc.kirriscasino.ui.rewards"),
                x + 4, y + h - 30, C_SOFT, false);
        List<ItemStack> rewards = QuestBook.rewardsOf(q);
        for (int i = 0; i < rewards.size(); i++) {
            // Rewards sit in one row near the bottom of the card, 19 pixels apart, each with a
            // 16-pixel hover area for its tooltip.
            int ix = x + 4 + i * 19, iy = y + h - 20;
            graphics.renderItem(rewards.get(i), ix, iy);
            graphics.renderItemDecorations(font, rewards.get(i), ix, iy);
            if (mouseX >= ix && mouseX < ix + 16 && mouseY >= iy && mouseY < iy + 16) {
                graphics.renderTooltip(font, rewards.get(i), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a button inside the box acts as a button and does not
        // also page the dialog.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // clicking anywhere on the dialog box itself pages it
        if (mouseY >= top() && mouseY < top() + H && mouseX >= left() && mouseX < left() + W) {
            advance();
            return true;
        }
        return false;
    }
}
