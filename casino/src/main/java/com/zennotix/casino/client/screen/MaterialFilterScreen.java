/*
 * Edits the list of materials for the block at `core`, starting from the ids passed in `current`.
 * A catalogue of every stackable item is built once and cached for all instances. The search box
 * narrows it into `shown`, which scrolls in a 10 by 8 grid. The picks collect in `chosen`, drawn
 * as a 5 by 8 shortlist. Clicking a catalogue tile toggles the item, and clicking a shortlist tile
 * removes it. Save sends the registry ids of `chosen` in order in a C2SMaterialFilterPacket. The
 * general button sends an empty list. In slot mode, additions made on this screen replace the pick
 * instead of adding to it.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.net.C2SMaterialFilterPacket;
import com.zennotix.casino.net.ModNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The Configurator screen: a searchable catalogue of items on the left, the chosen materials on
 * the right, sent to the server as a C2SMaterialFilterPacket on save.
 */
public class MaterialFilterScreen extends Screen {

    /*
     * Flat and legible: a solid well behind the grid and lists, a 1px frame.
     */
    private static final int CELL = 18;
    /**
     * Grid sizes are counted in tiles of CELL pixels; the catalogue is ALL_COLS by ROWS and the
     * shortlist PICK_COLS by ROWS, sharing the same top.
     */
    private static final int ALL_COLS = 10;
    private static final int ROWS = 8;
    private static final int PICK_COLS = 5;
    private static final int GAP = 16;

    private static final int C_PANEL = 0xF01A0C10;   // the well's backdrop
    private static final int C_EDGE = 0xFFD8B54A;    // one crisp frame
    private static final int C_CELL = 0xFF2A161B;    // an idle tile
    private static final int C_ON = 0xFFFFD45A;      // a selected tile
    private static final int C_TEXT = 0xFFE9DFC8;

    /**
     * Built on the first call to catalog() and reused by every later screen instance, so the
     * registry is walked only once.
     */
    private static List<Item> catalog;

    /** Every item worth listing: not air, and stackable. */
    private static List<Item> catalog() {
        if (catalog == null) {
            List<Item> all = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                // Items whose default stack holds a single item are left out, as is air.
                if (item != Items.AIR && new ItemStack(item).getMaxStackSize() > 1) all.add(item);
            }
            // The first key is a boolean, and false sorts before true, so vanilla items come
            // first; the rest are grouped by namespace, then by path.
            all.sort(Comparator.comparing((Item i) -> !"minecraft".equals(id(i).getNamespace()))
                    .thenComparing(i -> id(i).getNamespace())
                    .thenComparing(i -> id(i).getPath()));
            // Kept as an unmodifiable copy, so no caller can change the cached list.
            catalog = List.copyOf(all);
        }
        return catalog;
    }

    private static ResourceLocation id(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    private final BlockPos core;
    private final boolean slot;
    /**
     * Holds the picks in the order they were made; that order is kept in the saved id list and in
     * the shortlist layout.
     */
    private final List<Item> chosen = new ArrayList<>();
    /**
     * The part of the catalogue that matches the search, replaced by refilter() whenever the query
     * changes.
     */
    private List<Item> shown = List.of();
    private EditBox search;
    /**
     * Scroll offsets are counted in whole rows: `scroll` for the catalogue and `pickScroll` for
     * the shortlist.
     */
    private int scroll;
    private int pickScroll;

    public MaterialFilterScreen(BlockPos core, boolean slot, List<String> current) {
        super(Component.translatable(slot ? "screen.kirriscasino.configurator_slot"
                : "screen.kirriscasino.configurator"));
        this.core = core;
        this.slot = slot;
        for (String id : current) {
            Item item = CasinoMaterials.parseItem(id);
            // Ids that parse to null and repeated ids are skipped, so `chosen` starts without
            // duplicates. This loop does not apply the one-per-slot rule, so every valid entry is
            // kept.
            if (item != null && !chosen.contains(item)) chosen.add(item);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int panelW() {
        // Two margins of 10, the grid, the gap and the shortlist: 10 + 180 + 16 + 90 + 10 = 306
        // pixels.
        return 10 + ALL_COLS * CELL + GAP + PICK_COLS * CELL + 10;
    }

    private int left() {
        // Centres the panel and returns the x of the grid inside its left margin; with a width of
        // 400 this is (400 − 306) / 2 + 10 = 57.
        return (width - panelW()) / 2 + 10;
    }

    private int gridTop() {
        // Centres the 144-pixel grid vertically and shifts it down 6; with a height of 300 the
        // grid top is 84.
        return (height - ROWS * CELL) / 2 + 6;
    }

    private int pickLeft() {
        return left() + ALL_COLS * CELL + GAP;
    }

    @Override
    protected void init() {
        int x = left();
        int top = gridTop();
        search = new EditBox(font, x, top - 22, ALL_COLS * CELL, 16,
                Component.translatable("screen.kirriscasino.configurator_search"));
        search.setHint(Component.translatable("screen.kirriscasino.configurator_search"));
        // Every edit to the search text rebuilds `shown` at once.
        search.setResponder(text -> refilter());
        addRenderableWidget(search);

        int px = pickLeft();
        int bw = PICK_COLS * CELL;
        addRenderableWidget(GlassButton.create(
                Component.translatable("screen.kirriscasino.configurator_ingots"), b -> {
            // The `!slot` test means this button adds nothing in slot mode. Otherwise it appends
            // each catalogue item that CasinoMaterials counts as an ingot and that is not yet
            // chosen.
            for (Item item : catalog()) if (CasinoMaterials.isIngot(item) && !chosen.contains(item) && !slot) chosen.add(item);
        }, px, top - 46, bw, 16));
        addRenderableWidget(GlassButton.create(
                Component.translatable("screen.kirriscasino.configurator_hand"), b -> {
            // Uses the off-hand item and goes through add(), so duplicates are ignored and slot
            // mode replaces the current pick.
            ItemStack hand = Minecraft.getInstance().player == null ? ItemStack.EMPTY
                    : Minecraft.getInstance().player.getOffhandItem();
            if (!hand.isEmpty()) add(hand.getItem());
        }, px, top - 28, bw, 16));

        int y = top + ROWS * CELL + 10;
        int cx = width / 2;
        addRenderableWidget(GlassButton.create(
                Component.translatable("screen.kirriscasino.configurator_save"), b -> {
            List<String> ids = new ArrayList<>();
            for (Item item : chosen) ids.add(id(item).toString());
            ModNetwork.sendToServer(new C2SMaterialFilterPacket(core, ids));
            onClose();
        }, cx - 162, y, 80, 20));
        addRenderableWidget(GlassButton.create(
                Component.translatable("screen.kirriscasino.configurator_general"), b -> {
            ModNetwork.sendToServer(new C2SMaterialFilterPacket(core, List.of()));
            onClose();
        }, cx - 80, y, 80, 20));
        addRenderableWidget(GlassButton.create(
                Component.translatable("screen.kirriscasino.configurator_clear"), b -> { chosen.clear(); pickScroll = 0; },
                cx + 2, y, 80, 20));
        addRenderableWidget(GlassButton.create(Component.translatable("gui.cancel"), b -> onClose(),
                cx + 84, y, 78, 20));

        // Fills `shown` for the first time, now that the search box exists.
        refilter();
    }

    private void add(Item item) {
        // An item that is already chosen is left where it is; in slot mode this also stops a
        // re-add from clearing the list.
        if (chosen.contains(item)) return;
        if (slot) chosen.clear();   // one material per slot
        chosen.add(item);
    }

    private void refilter() {
        // Before init() has created the box the query counts as empty, so everything matches.
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        List<Item> out = new ArrayList<>();
        for (Item item : catalog()) {
            ResourceLocation key = id(item);
            boolean match;
            // An empty query matches all items. A leading "@" matches on the start of the
            // namespace, so "@mine" matches every "minecraft" item. Any other query is a substring
            // test on the full id or on the lowercased display name.
            if (query.isEmpty()) match = true;
            else if (query.startsWith("@")) match = key.getNamespace().startsWith(query.substring(1));
            else match = key.toString().contains(query)
                    || new ItemStack(item).getHoverName().getString().toLowerCase(Locale.ROOT).contains(query);
            if (match) out.add(item);
        }
        shown = out;
        // The new list may be shorter, so the view goes back to its first row rather than pointing
        // past the end.
        scroll = 0;
    }

    private int maxScroll() {
        // Counts the rows needed by rounding up, then takes off the visible rows. With 95 matches
        // that is (95 + 9) / 10 = 10 rows, so maxScroll() is 2; at 80 or fewer matches it is 0.
        return Math.max(0, (shown.size() + ALL_COLS - 1) / ALL_COLS - ROWS);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The backdrop reaches 66 pixels above the grid, to fit the title, the count, the side
        // buttons and the search box. It reaches 40 below, for the bottom button row.
        int x0 = left() - 10, y0 = gridTop() - 66;
        int w = panelW(), h = 66 + ROWS * CELL + 40;
        graphics.fill(x0, y0, x0 + w, y0 + h, C_PANEL);
        graphics.renderOutline(x0, y0, w, h, C_EDGE);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int x0 = left(), top = gridTop(), px = pickLeft();

        graphics.drawString(font, title, x0, top - 58, C_EDGE, false);
        Component count = Component.translatable(chosen.isEmpty() ? "screen.kirriscasino.configurator_none"
                : "screen.kirriscasino.configurator_count", chosen.size());
        graphics.drawString(font, count, x0, top - 44, C_TEXT, false);

        ItemStack hovered = ItemStack.EMPTY;

        // the catalogue
        for (int i = 0; i < ALL_COLS * ROWS; i++) {
            // Only the 80 visible tiles are drawn, starting scroll rows into `shown`; the loop
            // stops early on the last partial row.
            int index = scroll * ALL_COLS + i;
            if (index >= shown.size()) break;
            Item item = shown.get(index);
            int x = x0 + (i % ALL_COLS) * CELL;
            int y = top + (i / ALL_COLS) * CELL;
            boolean on = chosen.contains(item);
            graphics.fill(x, y, x + CELL - 1, y + CELL - 1, on ? C_ON : C_CELL);
            graphics.fill(x + 1, y + 1, x + CELL - 2, y + CELL - 2, on ? 0xFF5A3A12 : 0xFF1F1014);
            ItemStack stack = new ItemStack(item);
            graphics.renderItem(stack, x, y);
            // The hover test uses CELL − 1 so it matches the filled tile and leaves out the
            // 1-pixel gap between tiles.
            if (mouseX >= x && mouseX < x + CELL - 1 && mouseY >= y && mouseY < y + CELL - 1) {
                hovered = stack;
                graphics.fill(x, y, x + CELL - 1, y + CELL - 1, 0x30FFFFFF);
            }
        }

        // slim scrollbar beside the catalogue
        if (maxScroll() > 0) {
            int barX = x0 + ALL_COLS * CELL + 3;
            int barH = ROWS * CELL;
            // The knob height is the visible share of all rows, at least 10 pixels. With 10 rows
            // it is 144 × 8 / 10 = 115. At scroll 1 of a maximum of 2, the knob sits (144 − 115) /
            // 2 = 14 pixels down.
            int knob = Math.max(10, barH * ROWS / Math.max(ROWS, (shown.size() + ALL_COLS - 1) / ALL_COLS));
            int knobY = top + (barH - knob) * scroll / maxScroll();
            graphics.fill(barX, top, barX + 3, top + barH, C_CELL);
            graphics.fill(barX, knobY, barX + 3, knobY + knob, C_EDGE);
        }

        // the shortlist
        graphics.drawString(font, Component.translatable("screen.kirriscasino.configurator_chosen"),
                px, top - 58, C_EDGE, false);
        for (int i = 0; i < PICK_COLS * ROWS; i++) {
            int x = px + (i % PICK_COLS) * CELL;
            int y = top + (i / PICK_COLS) * CELL;
            graphics.fill(x, y, x + CELL - 1, y + CELL - 1, 0xFF2A1A10);
            int index = pickScroll * PICK_COLS + i;
            if (index < chosen.size()) {
                ItemStack stack = new ItemStack(chosen.get(index));
                graphics.renderItem(stack, x, y);
                if (mouseX >= x && mouseX < x + CELL - 1 && mouseY >= y && mouseY < y + CELL - 1) {
                    hovered = stack;
                    graphics.fill(x, y, x + CELL - 1, y + CELL - 1, 0x40FF4040);
                }
            }
        }

        if (shown.isEmpty()) {
            graphics.drawString(font, Component.translatable("screen.kirriscasino.configurator_nothing"),
                    x0 + 4, top + 4, 0xFF9A8A70, false);
        }

        if (!hovered.isEmpty()) {
            List<Component> lines = new ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), hovered));
            // The tooltip gets an extra line with the registry id, which is what gets saved.
            lines.add(Component.literal(id(hovered.getItem()).toString()).withStyle(ChatFormatting.DARK_GRAY));
            graphics.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x0 = left(), top = gridTop();
        // the catalogue: toggle
        int col = (int) Math.floor((mouseX - x0) / (double) CELL);
        int row = (int) Math.floor((mouseY - top) / (double) CELL);
        if (col >= 0 && col < ALL_COLS && row >= 0 && row < ROWS) {
            // Row and column are mapped back through the scroll offset, the same way render() lays
            // tiles out.
            int index = scroll * ALL_COLS + row * ALL_COLS + col;
            if (index < shown.size()) {
                Item item = shown.get(index);
                if (chosen.contains(item)) chosen.remove(item); else add(item);
                return true;
            }
        }
        // the shortlist: remove
        int pcol = (int) Math.floor((mouseX - pickLeft()) / (double) CELL);
        // Reuses `row`, which is valid here because the shortlist shares the catalogue's top edge.
        if (pcol >= 0 && pcol < PICK_COLS && row >= 0 && row < ROWS) {
            int index = pickScroll * PICK_COLS + row * PICK_COLS + pcol;
            if (index < chosen.size()) {
                // Removes by position, so the click removes exactly the tile under the cursor.
                chosen.remove(index);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling the wheel up (positive scrollY) moves the view one row back; any other value
        // moves it one row on.
        int step = scrollY > 0 ? -1 : 1;
        // Every point from the shortlist's left edge rightward scrolls the shortlist, and
        // everything to its left scrolls the catalogue.
        if (mouseX >= pickLeft()) {
            // Same rounding as maxScroll(): 47 picks need 10 rows, so the shortlist can scroll 2
            // rows.
            int max = Math.max(0, (chosen.size() + PICK_COLS - 1) / PICK_COLS - ROWS);
            pickScroll = Math.max(0, Math.min(max, pickScroll + step));
        } else {
            scroll = Math.max(0, Math.min(maxScroll(), scroll + step));
        }
        return true;
    }
}
