/*
 * Shows a paged editor for CasinoConfig values. init rebuilds a list of Row records, each with a
 * label, a value supplier and less/more actions bound to one setting. It then adds arrow buttons
 * only for the rows on the current page. Every arrow press runs its action, then applyLocal, then
 * saves the config. render draws the labels and value boxes for the same page slice with the same
 * geometry as init. onClose saves once more and returns to the parent screen.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.economy.CasinoMaterials;
import com.zennotix.casino.entity.DealerMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public class CasinoConfigScreen extends Screen {

    /**
     * Rows are 22 px apart and the buttons are 20 tall, leaving a 2 px gap.
     */
    private static final int ROW_H = 22;
    private static final int LABEL_W = 190;
    private static final int VALUE_W = 60;
    private static final int STEP_W = 22;

    /**
     * This may be null; onClose passes it straight to setScreen.
     */
    private final @Nullable Screen parent;
    private final List<Row> rows = new ArrayList<>();
    /**
     * Kept across rebuildWidgets, so page turns survive; init clamps it when the page count drops.
     */
    private int page;

    public CasinoConfigScreen(@Nullable Screen parent) {
        super(Component.translatable("config.kirriscasino.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again on resize and on every page turn, so without clearing the rows would
        // pile up.
        rows.clear();
        toggle("config.kirriscasino.crafting", CasinoConfig.CRAFTING_ENABLED);
        currency();
        toggle("config.kirriscasino.any_material", CasinoConfig.ALLOW_ANY_MATERIAL);
        toggle("config.kirriscasino.all_ingots", CasinoConfig.ACCEPT_ALL_INGOTS);
        // The arguments are step, min and max: this value moves in steps of 8 between 1 and 1024.
        number("config.kirriscasino.max_items", CasinoConfig.MAX_ITEMS_PER_SPOT, 8, 1, 1024);
        number("config.kirriscasino.max_spots", CasinoConfig.MAX_SPOTS_PER_PLAYER, 1, 1, 60);
        // This setting is stored in ticks: a 20-tick step is 1 s, and 40 to 1200 shows as 2.0 to
        // 60.0 s.
        seconds("config.kirriscasino.spin_seconds", CasinoConfig.SPIN_DURATION_TICKS, 20, 40, 1200);
        number("config.kirriscasino.betting_seconds", CasinoConfig.BETTING_SECONDS, 1, 3, 120);
        number("config.kirriscasino.turn_seconds", CasinoConfig.TURN_SECONDS, 5, 5, 120);
        number("config.kirriscasino.jackpot", CasinoConfig.SLOT_JACKPOT, 5, 5, 500);
        number("config.kirriscasino.progressive", CasinoConfig.SLOT_PROGRESSIVE_PERCENT, 1, 0, 50);
        number("config.kirriscasino.scratch_price", CasinoConfig.SCRATCH_PRICE, 1, 1, 64);
        toggle("config.kirriscasino.owned_tables", CasinoConfig.OWNED_TABLES);
        number("config.kirriscasino.daily_limit", CasinoConfig.DAILY_WAGER_LIMIT, 64, 0, 1_000_000);
        toggle("config.kirriscasino.win_effects", CasinoConfig.WIN_EFFECTS);
        dealers();
        toggle("config.kirriscasino.quest_npcs", CasinoConfig.QUEST_NPCS);
        toggle("config.kirriscasino.turn_alert", CasinoConfig.TURN_ALERT);
        // Cycles through indices 0 to 3.
        choice("config.kirriscasino.hud_corner", CasinoConfig.HUD_CORNER, 4);

        int per = perPage();
        int pages = pages();
        // On page 2 of 3, a resize down to 2 pages gives min(2, 1) = 1.
        page = Math.min(page, pages - 1);
        int top = top();
        int first = page * per;
        for (int i = first; i < Math.min(rows.size(), first + per); i++) {
            Row row = rows.get(i);
            int y = top + (i - first) * ROW_H;
            // The < button sits right after the label column, at labelX + 190. The value box
            // follows it at + STEP_W, and > comes after the box, matching vx in render.
            int bx = width / 2 - 95 + LABEL_W;
            addRenderableWidget(GlassButton.create(Component.literal("<"), b -> {
                // row is a fresh local each iteration, so each button acts on its own row.
                row.less().run();
                applyLocal();
                CasinoConfig.save();
            }, bx, y, STEP_W, 20));
            addRenderableWidget(GlassButton.create(Component.literal(">"), b -> {
                row.more().run();
                applyLocal();
                CasinoConfig.save();
            }, bx + STEP_W + VALUE_W, y, STEP_W, 20));
        }

        if (pages > 1) {
            addRenderableWidget(GlassButton.create(Component.literal("<"), b -> {
                // Going back from page 0 wraps to the last page.
                page = (page + pages - 1) % pages;
                // This reruns init, which rebuilds the rows and makes arrow buttons for the new
                // page.
                rebuildWidgets();
            }, width / 2 - 126, height - 30, 20, 20));
            addRenderableWidget(GlassButton.create(Component.literal(">"), b -> {
                page = (page + 1) % pages;
                rebuildWidgets();
            }, width / 2 + 106, height - 30, 20, 20));
        }

        addRenderableWidget(GlassButton.create(CommonComponents.GUI_DONE, b -> onClose(),
                width / 2 - 100, height - 30, 200, 20));
    }

    private int perPage() {
        // Leaves 104 px for the title and footer: height 480 fits 376 / 22 = 17 rows. Below 3
        // rows, the count is raised to 3.
        return Math.max(3, (height - 104) / ROW_H);
    }

    private int pages() {
        // Rounds up, so 19 rows at 17 per page give 2 pages. It never returns 0, which keeps page
        // - 1 in init non-negative.
        return Math.max(1, (rows.size() + perPage() - 1) / perPage());
    }

    private int top() {
        int shown = Math.min(perPage(), rows.size());
        // Centres the visible rows, 10 px above the middle, but never above y 36 so they stay
        // clear of the title.
        return Math.max(36, height / 2 - shown * ROW_H / 2 - 10);
    }

    private void toggle(String key, CasinoConfig.BoolValue setting) {
        // The same flip serves both arrows, so either one toggles the setting.
        Runnable flip = () -> setting.set(!setting.get());
        rows.add(new Row(
                Component.translatable(key),
                () -> Component.translatable(setting.get() ? "config.kirriscasino.on" : "config.kirriscasino.off").getString(),
                flip,
                flip));
    }

    private void currency() {
        // "any" comes first, then each accepted material that parses to an item, skipping
        // duplicates. The list is built per init, so it reflects ACCEPTED_MATERIALS as of the last
        // rebuild.
        List<String> options = new ArrayList<>();
        options.add("any");
        for (String id : CasinoConfig.ACCEPTED_MATERIALS.get()) {
            if (CasinoMaterials.parseItem(id) != null && !options.contains(id)) {
                options.add(id);
            }
        }
        IntConsumer move = delta -> {
            // A currency missing from options gives indexOf -1, which is treated as 0. With 3
            // options at index 0, delta -1 gives floorMod(-1, 3) = 2, the last one.
            int at = Math.max(0, options.indexOf(CasinoConfig.CURRENCY.get()));
            String next = options.get(Math.floorMod(at + delta, options.size()));
            CasinoConfig.CURRENCY.set(next);
            // CasinoMaterials gets the new currency at once, not only through the config.
            CasinoMaterials.setCurrency(next);
        };
        rows.add(new Row(
                Component.translatable("config.kirriscasino.currency"),
                () -> {
                    Item item = CasinoMaterials.parseItem(CasinoConfig.CURRENCY.get());
                    // The "any" label shows both for the "any" entry and for an id that no longer
                    // parses to an item.
                    return item == null || "any".equals(CasinoConfig.CURRENCY.get())
                            ? Component.translatable("config.kirriscasino.currency_any").getString()
                            : item.getDescription().getString();
                },
                () -> move.accept(-1),
                () -> move.accept(1)));
    }

    private void dealers() {
        IntConsumer move = delta -> {
            List<String> modes = DealerMode.MODES;
            // This cycles from DealerMode.server(), not from the stored DEALERS value. If that
            // mode is missing from MODES, at is -1, so > picks the first mode.
            int at = modes.indexOf(DealerMode.server());
            CasinoConfig.DEALERS.set(modes.get(Math.floorMod(at + delta, modes.size())));
        };
        rows.add(new Row(
                Component.translatable("config.kirriscasino.dealers"),
                () -> Component.translatable("config.kirriscasino.dealers_" + DealerMode.server()).getString(),
                () -> move.accept(-1),
                () -> move.accept(1)));
    }

    private static void applyLocal() {
        // The change is applied to the running client only in singleplayer or with no level
        // loaded. Otherwise only the saved config changes here.
        if (Minecraft.getInstance().hasSingleplayerServer() || Minecraft.getInstance().level == null) {
            DealerMode.setClient(DealerMode.server(), CasinoConfig.QUEST_NPCS.get());
            CasinoMaterials.reloadFromConfig();
        }
    }

    private void number(String key, CasinoConfig.IntValue setting, int step, int min, int max) {
        // Steps stop at the bounds: with step 5 and max 500, going up from 498 gives min(500, 503)
        // = 500.
        rows.add(new Row(
                Component.translatable(key),
                () -> String.valueOf(setting.get()),
                () -> setting.set(Math.max(min, setting.get() - step)),
                () -> setting.set(Math.min(max, setting.get() + step))));
    }

    private void choice(String key, CasinoConfig.IntValue setting, int options) {
        // Wraps both ways: with 4 options, 3 + 1 gives 0 and 0 - 1 gives 3. The index is appended
        // to key for the label.
        rows.add(new Row(
                Component.translatable(key),
                () -> Component.translatable(key + "_" + setting.get()).getString(),
                () -> setting.set(Math.floorMod(setting.get() - 1, options)),
                () -> setting.set(Math.floorMod(setting.get() + 1, options))));
    }

    private void seconds(String key, CasinoConfig.IntValue setting, int step, int min, int max) {
        rows.add(new Row(
                Component.translatable(key),
                () -> String.format("%.1f s", setting.get() / 20.0F),
                () -> setting.set(Math.max(min, setting.get() - step)),
                () -> setting.set(Math.min(max, setting.get() + step))));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 18, 0xFFD8B54A);

        int top = top();
        int labelX = width / 2 - 95;
        int per = perPage();
        int first = page * per;
        for (int i = first; i < Math.min(rows.size(), first + per); i++) {
            Row row = rows.get(i);
            int y = top + (i - first) * ROW_H;
            String label = row.label().getString();
            int labelWidth = font.width(label);
            if (labelWidth > LABEL_W - 4) {
                // A label wider than 186 px is shrunk, but never below 0.6: a 279 px label scales
                // to 186 / 279 ≈ 0.67.
                float scale = Math.max(0.6F, (LABEL_W - 4) / (float) labelWidth);
                graphics.pose().pushPose();
                // The label is moved down as it shrinks, keeping it nearer the row's middle.
                graphics.pose().translate(labelX, y + 6 + (1.0F - scale) * 4.0F, 0);
                graphics.pose().scale(scale, scale, 1.0F);
                graphics.drawString(font, label, 0, 0, 0xFFEDE9E0, false);
                graphics.pose().popPose();
            } else {
                graphics.drawString(font, label, labelX, y + 6, 0xFFEDE9E0, false);
            }

            String value = row.value().get();
            int vx = labelX + LABEL_W + STEP_W;
            Glass.round(graphics, vx, y, VALUE_W, 20, 6, 0x70000000);
            Glass.stroke(graphics, vx, y, VALUE_W, 20, 6, 0.75F, 0x55E3C46A);
            // An overlong value is cut to 52 px and a dot is appended.
            if (font.width(value) > VALUE_W - 4) {
                value = font.plainSubstrByWidth(value, VALUE_W - 8) + ".";
            }
            graphics.drawCenteredString(font, value, vx + VALUE_W / 2, y + 6, 0xFFF0C64B);
        }

        int pages = pages();
        String note = Component.translatable("config.kirriscasino.note").getString();
        if (pages > 1) {
            // The page counter is shown only when there is more than one page.
            note = (page + 1) + "/" + pages + " · " + note;
        }
        graphics.drawCenteredString(font, note, width / 2, height - 46, 0xFFB89C94);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Saves again on close, as well as after each press, before going back to the parent.
        CasinoConfig.save();
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * value is called on every frame; less and more change the bound setting.
     */
    private record Row(Component label, Supplier<String> value, Runnable less, Runnable more) {}
}
