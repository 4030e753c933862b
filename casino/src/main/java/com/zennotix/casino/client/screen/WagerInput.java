/*
 * Adds a "custom amount" button to the top-right corner of every screen that has a wager limit,
 * and opens a small number box when that corner is left-clicked. The value entered goes one of
 * three ways. For a slot machine or the scratch card it is sent to the server in a
 * C2SSlotActionPacket. For any other screen it is stored in the static chosen map, keyed by the
 * game screen. Game code reads that value through amount() and drops it with preset(). The render
 * hook and the click hook use the same 100×15 rectangle, so the drawn button is also the clickable
 * area.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.block.entity.SlotMachineBlockEntity;
import com.zennotix.casino.item.ScratchCardItem;
import com.zennotix.casino.net.C2SSlotActionPacket;
import com.zennotix.casino.net.ModNetwork;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

/**
 * Adds a "custom amount" button to every casino screen with a wager: it opens a small number box
 * (limited to the range for that game) and shows the currently chosen bet on the button. The chosen
 * amount is held per screen and read by {@link #amount}; {@link #preset} drops it again.
 */
@Mod.EventBusSubscriber(modid = "kirriscasino", value = Dist.CLIENT)
public final class WagerInput extends Screen {
    /**
     * The game screen this dialog returns to, and the key under which a non-server wager is
     * stored.
     */
    private final Screen parent;
    /**
     * The maximum stake from limit(Screen), captured when the dialog opens; valid() checks against
     * it and the range hint shows it.
     */
    private final int limit;
    private EditBox field;
    private Button confirm;

    /** The custom amount per open game screen (cleared automatically once the screen is collected). */
    private static final Map<Screen, Integer> chosen = new WeakHashMap<>();

    /** Width of the button drawn over the screen. */
    private static final int WIDTH = 100;

    private WagerInput(Screen parent, int limit) {
        super(Component.translatable("gui.kirriscasino.custom_stake"));
        this.parent = parent;
        this.limit = limit;
    }

    /** The amount to wager: the custom value if one is locked in, otherwise the preset. */
    public static int amount(int preset) {
        // Keyed by Minecraft.getInstance().screen, so the result depends on which screen is open at
        // call time; a screen with no stored entry gets the preset back.
        return chosen.getOrDefault(Minecraft.getInstance().screen, preset);
    }

    /** Drop the custom value for the open screen (so the preset is used again). */
    public static void preset() {
        chosen.remove(Minecraft.getInstance().screen);
    }

    /**
     * The maximum stake for a screen (5000 for roulette, table games and baccarat, 500 otherwise).
     * {@code 0} means not a stake screen.
     */
    private static int limit(Screen screen) {
        // Only the baccarat game id at a BetGameScreen gets 5000; race and sic bo tables fall to
        // 500. Screens matching no branch get 0, which both event hooks treat as "draw nothing,
        // ignore clicks".
        if (screen instanceof BetGameScreen bg) {
            return "baccarat".equals(bg.gameAtTable()) ? 5000 : 500;
        }
        if (screen instanceof RouletteScreen || screen instanceof TableScreen) return 5000;
        if (screen instanceof ArcadeScreen || screen instanceof SlotMachineScreen || scratch(screen)) return 500;
        return 0;
    }

    /** True for the scratch-card screen, or the inventory while a scratch card is held. */
    private static boolean scratch(Screen screen) {
        // The inventory counts as a scratch screen if either of the player's two checked item
        // stacks holds a ScratchCardItem; with no player only ScratchCardScreen matches.
        LocalPlayer player = Minecraft.getInstance().player;
        return screen instanceof ScratchCardScreen
                || (screen instanceof InventoryScreen && player != null
                && (player.getMainHandItem().getItem() instanceof ScratchCardItem
                || player.getOffhandItem().getItem() instanceof ScratchCardItem));
    }

    /** Overdraw the button on the top-right of the screen. */
    @SubscribeEvent
    public static void renderAction(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // Non-stake screens are skipped before anything is drawn.
        if (limit(screen) == 0) return;
        // The button's right edge sits 3 px inside the screen edge; on a 400-wide screen it spans
        // x 297–397 and y 2–17, the same bounds click() tests.
        int x = screen.width - WIDTH - 3;
        int y = 2;
        int height = 15;
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        GuiGraphics g = event.getGuiGraphics();
        g.fill(x, y, x + WIDTH, y + height, 0xEE252C30);
        // A stored amount exists only for screens whose wager was kept on the client, since
        // submit() never stores slot or scratch wagers.
        Integer custom = chosen.get(screen);
        // A slot machine keeps its bet on the block — show that.
        if (screen instanceof SlotMachineScreen sm && mc.level != null
                && mc.level.getBlockEntity(sm.wagerPosition()) instanceof SlotMachineBlockEntity slot) {
            // When the block entity is found, its bet overrides any stored value, so the label
            // always shows a selected stake rather than the prompt.
            custom = slot.getBet();
        }
        String label = custom == null
                ? Component.translatable("gui.kirriscasino.custom_stake").getString()
                : Component.translatable("gui.kirriscasino.selected_stake", custom).getString();
        g.drawCenteredString(font, label, x + WIDTH / 2, y + 3, 0xFFFFE292);
    }

    /**
     * Removes this mod's own tooltip lines whose {@code tooltip.kirriscasino.*} translation key is
     * missing from the loaded language. Items of other mods are left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tooltips(ItemTooltipEvent event) {
        // Items with no registry key or from another namespace return at once, so other mods'
        // tooltips are never filtered.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(event.getItemStack().getItem());
        if (key == null || !key.getNamespace().equals("kirriscasino")) return;
        // The handler runs at LOWEST priority, so lines added by other listeners are also checked.
        // A line is removed only when it is translatable, uses this mod's tooltip prefix, and the
        // key check on exists fails.
        event.getToolTip().removeIf(line -> line.getContents() instanceof TranslatableContents tc
                && tc.getKey().startsWith("tooltip.kirriscasino.")
                && !I18n.exists(tc.getKey()));
    }

    /**
     * Runs at HIGHEST priority and cancels the event, so the game screen never sees the click that
     * opens the dialog.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void click(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        int limit = limit(screen);
        double mx = event.getMouseX();
        double my = event.getMouseY();
        // Only left clicks (button 0) inside the same rectangle renderAction draws are taken; the
        // x bounds are half-open, so on a 400-wide screen x 297 hits and x 397 misses.
        if (limit == 0 || event.getButton() != 0
                || mx < screen.width - WIDTH - 3 || mx >= screen.width - 3 || my < 2 || my >= 17) return;
        event.setCanceled(true);
        Minecraft.getInstance().setScreen(new WagerInput(screen, limit));
    }

    @Override
    protected void init() {
        // Centres a 140-wide row. The two 68-wide buttons plus a 4 px gap fill the same 140 px
        // under the box.
        int x = width / 2 - 70;
        int y = height / 2 - 12;
        field = new EditBox(font, x, y, 140, 20, title);
        // Allows up to four digits, so the largest possible input is 9999 and Integer.parseInt in
        // valid() and submit() cannot overflow or see a sign.
        field.setFilter(s -> s.matches("[0-9]{0,4}"));
        // Starts from the stored amount or the minimum of 20; slot and scratch screens never have
        // a stored amount, so they always start at 20.
        field.setValue(Integer.toString(chosen.getOrDefault(parent, 20)));
        addRenderableWidget(field);
        confirm = addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> submit())
                .bounds(x, y + 26, 68, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(x + 72, y + 26, 68, 20).build());
        // Re-checks the text on every edit, so the Done button is enabled only for a value in
        // range.
        field.setResponder(text -> confirm.active = valid(text));
        setInitialFocus(field);
    }

    private boolean valid(String text) {
        // The filter allows an empty box, so this check must come before parsing.
        if (text.isEmpty()) return false;
        int value = Integer.parseInt(text);
        // Accepts 20 up to the screen's limit inclusive; with limit 500, "0500" parses to 500 and
        // passes, while "19" and "501" fail.
        return value >= 20 && value <= limit;
    }

    private void submit() {
        // Repeated here because Enter reaches submit() without going through the disabled Done
        // button.
        if (!valid(field.getValue())) return;
        int value = Integer.parseInt(field.getValue());
        // A slot machine's bet and the scratch-card wager are set on the server;
        // other games keep it here for the action that consumes it.
        if (parent instanceof SlotMachineScreen slot) {
            ModNetwork.sendToServer(new C2SSlotActionPacket(
                    C2SSlotActionPacket.Action.SET_WAGER, slot.wagerPosition(), value));
        } else if (scratch(parent)) {
            ModNetwork.sendToServer(new C2SSlotActionPacket(
                    C2SSlotActionPacket.Action.SET_SCRATCH_WAGER, BlockPos.ZERO, value));
        } else {
            // Only this branch stores the value for amount(); the server branches leave chosen
            // unchanged.
            chosen.put(parent, value);
        }
        onClose();
    }

    @Override
    public void onClose() {
        // Done, Cancel and Enter all end here, so each returns to the game screen rather than
        // closing every screen.
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter is consumed even when the value is invalid, in which case submit() does nothing
        // and the dialog stays open.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g);
        // The range hint is drawn 31 px above centre, over the number box, which starts 12 px
        // above centre.
        g.drawCenteredString(font, Component.translatable("gui.kirriscasino.stake_range", limit),
                width / 2, height / 2 - 31, 0xFFFFE292);
        super.render(g, mouseX, mouseY, partialTick);
    }
}
