/*
 * Shows the controls for a player seated at a blackjack or poker table, redrawn from client-side
 * table state on every frame. Each render calls build() to fill a button list for the current
 * stage, then layout() to place the buttons in centred rows near the bottom of the screen, and
 * finally draws a step caption above them. buttons and rects are parallel lists indexed alike, so
 * layout() must always follow build(). Button actions send action packets to the server; a click,
 * a bound key or (for chips) the mouse wheel runs them. The screen closes itself once the player
 * is seated at neither table.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.block.entity.BlackjackTableBlockEntity;
import com.zennotix.casino.block.entity.PokerTableBlockEntity;
import com.zennotix.casino.client.ClientBlackjackState;
import com.zennotix.casino.client.ClientPokerState;
import com.zennotix.casino.client.ModKeys;
import com.zennotix.casino.client.hud.HudLayout;
import com.zennotix.casino.net.C2SBlackjackActionPacket;
import com.zennotix.casino.net.C2SPokerActionPacket;
import com.zennotix.casino.net.CasinoPacket;
import com.zennotix.casino.net.ModNetwork;
import com.zennotix.casino.net.S2CBlackjackStatePacket;
import com.zennotix.casino.net.S2CPokerStatePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class TableScreen extends Screen {

    /**
     * Height given to every laid-out button; rows are spaced BTN_H + ROW_GAP = 24 pixels apart.
     */
    private static final int BTN_H = 20;
    /** Ширина небольшой кнопки (+/- ставки). */
    private static final int SMALL_W = 20;
    /**
     * Horizontal space between neighbouring buttons, counted both when wrapping rows and when
     * centring them.
     */
    private static final int GAP = 4;
    /**
     * Vertical space between button rows.
     */
    private static final int ROW_GAP = 4;

    /**
     * Colours are ARGB ints as GuiGraphics takes them; the 0xF0 alpha leaves button faces slightly
     * see-through, while gold and text colours are fully opaque.
     */
    private static final int C_FACE = 0xF0251015;
    private static final int C_FACE_HOVER = 0xF0402028;
    private static final int C_PRIMARY = 0xF0603F10;
    private static final int C_PRIMARY_HOVER = 0xF0866018;
    private static final int C_DANGER = 0xF0501418;
    private static final int C_DANGER_HOVER = 0xF0782028;
    private static final int C_GOLD = 0xFFD8B54A;
    private static final int C_GOLD_DIM = 0xFF6E5C28;
    private static final int C_TEXT = 0xFFEDE9E0;
    private static final int C_TEXT_DIM = 0xFFB89C94;
    private static final int C_CHIP = 0xFFF0C64B;

    /**
     * SMALL buttons get a fixed width and no key hint; LABEL is drawn as bare text with no face;
     * DISABLED gets dim colours and is built with a null action, so it never reacts.
     */
    private enum Style { NORMAL, PRIMARY, DANGER, SMALL, LABEL, DISABLED }

    /** Кнопка: подпись, привязанная клавиша, стиль, действие и значок. */
    private record Button(Component label, @Nullable KeyMapping key, Style style,
                          @Nullable Runnable action, ItemStack icon) {}

    /**
     * Cleared and refilled by build(); list order is the left-to-right, top-to-bottom order used
     * by layout().
     */
    private final List<Button> buttons = new ArrayList<>();
    /**
     * Entries are {x, y, width, height}, matched to buttons by index and filled only by layout(),
     * so between a key press and the next render they describe the last drawn set.
     */
    private final List<int[]> rects = new ArrayList<>();
    /**
     * Caption drawn above the buttons; an empty component means no caption is drawn.
     */
    private Component step = Component.empty();
    private int stepColor = C_GOLD;
    /**
     * Computed by layout() and read by render() for both the caption and the HUD reservation.
     */
    private int stepY;

    public TableScreen() {
        super(Component.translatable("gui.kirriscasino.blackjack"));
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this screen instead of pausing.
        return false;
    }

    @Override
    public void tick() {
        // Checked every tick, so a server-side unseat closes the window without any click.
        super.tick();
        // Игрок больше не сидит ни за одним столом — окно закрывается само.
        if (!ClientBlackjackState.isSeated() && !ClientPokerState.isSeated()) onClose();
    }

    /** Собирает список кнопок по текущей стадии раздачи (блэкджек или покер). */
    private void build() {
        // Resetting all three outputs first keeps buttons from piling up across frames and clears
        // any caption from the previous stage.
        buttons.clear();
        step = Component.empty();
        stepColor = C_GOLD;
        // Poker seating is checked first, so blackjack state is not consulted while seated at
        // poker.
        if (ClientPokerState.isSeated()) {
            pokerButtons();
            return;
        }
        // These early returns leave the list empty, with no leave button, until the table position
        // is known.
        if (!ClientBlackjackState.isSeated()) return;
        BlockPos pos = ClientBlackjackState.pos();
        if (pos == null) return;
        BlackjackTableBlockEntity.Phase phase = ClientBlackjackState.phase();

        // Betting stage: chip selector, bet, and optionally repeat and clear buttons.
        if (phase == BlackjackTableBlockEntity.Phase.IDLE ||
                phase == BlackjackTableBlockEntity.Phase.BETTING) {
            ItemStack held = held(), bet = ClientBlackjackState.myBet();
            // Asks the player to hold something only when they have neither a placed bet nor an
            // item in hand.
            step(bet.isEmpty() && held.isEmpty()
                    ? "gui.kirriscasino.step_hold" : "gui.kirriscasino.step_bet");
            // The amount is fixed here and captured by the lambdas, so a click sends exactly the
            // sum shown on the button for this frame.
            int amount = WagerInput.amount(ClientBlackjackState.chipAmount());
            chips(ClientBlackjackState::shiftChip, amount);
            bet("gui.kirriscasino.btn_bet", ModKeys.BET,
                    () -> send(C2SBlackjackActionPacket.bet(pos, amount)), amount);
            // Repeat is offered only before any bet is placed, when a previous bet above zero
            // exists and the hand holds an item.
            int last = ClientBlackjackState.lastBet();
            if (bet.isEmpty() && last > 0 && !held.isEmpty()) {
                add("gui.kirriscasino.btn_repeat", null, Style.NORMAL,
                        () -> send(C2SBlackjackActionPacket.bet(pos, last)), last);
            }
            if (!bet.isEmpty()) {
                add("gui.kirriscasino.btn_clear", ModKeys.CLEAR_BET, Style.NORMAL,
                        () -> send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.CLEAR_BET, pos)));
            }
        } else if (phase == BlackjackTableBlockEntity.Phase.INSURANCE &&
                ClientBlackjackState.insuranceCost() > 0) {
            step("gui.kirriscasino.step_insurance");
            // Shares the SPLIT key; the split button lives in a separate else-if branch, so both
            // never appear at once.
            add("gui.kirriscasino.btn_insure", ModKeys.SPLIT, Style.PRIMARY,
                    () -> send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.INSURANCE, pos)),
                    ClientBlackjackState.insuranceCost());
        } else if (ClientBlackjackState.myTurn()) {
            // Looks up the player's own seat to show the value of the hand being played.
            S2CBlackjackStatePacket.SeatView me = ClientBlackjackState.seat(ClientBlackjackState.mySeat());
            // With a split in progress and activeHand 1 the split cards are counted, otherwise the
            // main cards; an unknown seat shows 0.
            int value = me == null ? 0
                    : ClientBlackjackState.handValue(me.hasSplit() && me.activeHand() == 1 ? me.splitCards() : me.cards());
            step = Component.translatable("gui.kirriscasino.step_turn", value);
            // Bright green marks the player's own turn.
            stepColor = 0xFF57D07A;
            add("gui.kirriscasino.btn_hit", ModKeys.HIT, Style.PRIMARY,
                    () -> send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.HIT, pos)));
            add("gui.kirriscasino.btn_stand", ModKeys.STAND, Style.PRIMARY,
                    () -> send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.STAND, pos)));
            add("gui.kirriscasino.btn_double", ModKeys.DOUBLE, Style.NORMAL,
                    () -> send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.DOUBLE, pos)));
            if (ClientBlackjackState.canSplit()) {
                add("gui.kirriscasino.btn_split", ModKeys.SPLIT, Style.NORMAL,
                        () -> send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.SPLIT, pos)));
            }
        } else if (phase == BlackjackTableBlockEntity.Phase.PLAYER_TURN) {
            // Another player is acting; their name is shown when the seat is known and the name is
            // not empty.
            S2CBlackjackStatePacket.SeatView turnSeat = ClientBlackjackState.seat(ClientBlackjackState.turnSeat());
            step = turnSeat != null && !turnSeat.name().isEmpty()
                    ? Component.translatable("gui.kirriscasino.step_wait", turnSeat.name())
                    : Component.translatable("gui.kirriscasino.ctrl_wait");
            stepColor = C_TEXT_DIM;
        } else if (phase == BlackjackTableBlockEntity.Phase.DEALER_TURN) {
            step("gui.kirriscasino.step_dealer");
            stepColor = C_TEXT_DIM;
        } else if (phase == BlackjackTableBlockEntity.Phase.PAYOUT) {
            step("gui.kirriscasino.step_payout");
        } else {
            step("gui.kirriscasino.ctrl_wait");
            stepColor = C_TEXT_DIM;
        }

        // Reached for every blackjack stage once a position is known, so leave is always the last
        // button.
        add("gui.kirriscasino.btn_leave", null, Style.DANGER,
                () -> send(C2SBlackjackActionPacket.simple(C2SBlackjackActionPacket.Action.LEAVE, pos)));
    }

    /** Собирает кнопки покерного стола по текущей стадии. */
    private void pokerButtons() {
        // Poker needs position, table state and the player's own seat; if any is missing the list
        // stays empty, without a leave button.
        BlockPos pos = ClientPokerState.pos();
        S2CPokerStatePacket st = ClientPokerState.state();
        S2CPokerStatePacket.SeatView me = ClientPokerState.me();
        if (pos == null || st == null || me == null) return;
        PokerTableBlockEntity.Phase phase = ClientPokerState.phase();
        // settle is true only when the table is idle; ante also covers the ante stage, so it is
        // true in both.
        boolean settle = phase == PokerTableBlockEntity.Phase.IDLE;
        boolean ante = settle || phase == PokerTableBlockEntity.Phase.ANTE;
        // One chip amount is read per build and captured by every poker action below.
        int amount = WagerInput.amount(ClientPokerState.chipAmount());

        // Registration stage: a negative stack marks a player not yet registered.
        if (phase == PokerTableBlockEntity.Phase.REGISTER) {
            // Регистрация: без стека — кнопка входа, иначе — отказ от участия.
            if (me.stack() < 0) {
                // Prompts to hold an item when the main hand is empty, otherwise to join.
                step(held().isEmpty() ? "gui.kirriscasino.step_hold" : "gui.kirriscasino.step_join");
                // The caption shows the table blind while the packet carries the chosen chip
                // amount.
                bet("gui.kirriscasino.btn_join", ModKeys.BET,
                        () -> send(C2SPokerActionPacket.amount(C2SPokerActionPacket.Action.ANTE, pos, amount)),
                        st.blind());
            } else {
                step("gui.kirriscasino.ctrl_wait");
                stepColor = C_TEXT_DIM;
                add("gui.kirriscasino.btn_leave_ante", ModKeys.CLEAR_BET, Style.NORMAL,
                        () -> send(C2SPokerActionPacket.simple(C2SPokerActionPacket.Action.LEAVE_ANTE, pos)));
            }
        } else if (ante && !me.inHand()) {
            // Игрок ещё не в раздаче — кнопки входа.
            step(held().isEmpty() ? "gui.kirriscasino.step_hold" : "gui.kirriscasino.step_join");
            // Example for the stack below: maxBet 80 with chip 50 gives min(50, max(1, 10)) = 10;
            // maxBet 4 gives max(1, 0) = 1, then capped by the chip.
            if (settle) {
                // Показанная сумма входа — восьмая часть лимита ставок (не меньше 1),
                // но не больше выбранного чипа.
                int stack = Math.min(amount, Math.max(1, st.maxBet() / 8));
                // The chip selector appears only while the table is idle.
                chips(ClientPokerState::shiftChip, amount);
                // Sends the chip amount while the caption shows the computed stack.
                bet("gui.kirriscasino.btn_join", ModKeys.BET,
                        () -> send(C2SPokerActionPacket.amount(C2SPokerActionPacket.Action.ANTE, pos, amount)),
                        stack);
                // Турнир на выбранную сумму.
                add("gui.kirriscasino.btn_tournament", ModKeys.SPLIT, Style.NORMAL,
                        () -> send(C2SPokerActionPacket.amount(C2SPokerActionPacket.Action.TOURNAMENT, pos, amount)),
                        amount);
            } else {
                // During the ante stage the caption shows the table ante instead of a stack.
                bet("gui.kirriscasino.btn_join", ModKeys.BET,
                        () -> send(C2SPokerActionPacket.amount(C2SPokerActionPacket.Action.ANTE, pos, amount)),
                        st.ante());
            }
        } else if (ante) {
            // Already in the hand during idle or ante: wait, with the option to withdraw the ante.
            step("gui.kirriscasino.ctrl_wait");
            stepColor = C_TEXT_DIM;
            add("gui.kirriscasino.btn_leave_ante", ModKeys.CLEAR_BET, Style.NORMAL,
                    () -> send(C2SPokerActionPacket.simple(C2SPokerActionPacket.Action.LEAVE_ANTE, pos)));
        } else if (ClientPokerState.myTurn()) {
            // toCall is what must be matched; avail is what the player can still put in.
            int toCall = ClientPokerState.toCall(), avail = ClientPokerState.available();
            // The shown call is capped by what is available, e.g. toCall 30 with avail 20 shows
            // 20.
            step = toCall > 0
                    ? Component.translatable("gui.kirriscasino.step_poker_call", Math.min(toCall, avail))
                    : Component.translatable("gui.kirriscasino.step_poker_turn");
            stepColor = 0xFF57D07A;
            // Check and call share one action; which one happens follows from the server's state.
            Runnable checkCall = () -> send(C2SPokerActionPacket.simple(C2SPokerActionPacket.Action.CHECK_CALL, pos));
            if (toCall > 0) {
                add("gui.kirriscasino.btn_call", ModKeys.HIT, Style.PRIMARY, checkCall, Math.min(toCall, avail));
            } else {
                add("gui.kirriscasino.btn_check", ModKeys.HIT, Style.PRIMARY, checkCall);
            }
            add("gui.kirriscasino.btn_fold", ModKeys.STAND, Style.DANGER,
                    () -> send(C2SPokerActionPacket.simple(C2SPokerActionPacket.Action.FOLD, pos)));
            // Example: avail 100 and toCall 30 give 70; if avail does not exceed toCall, the chip
            // selector, raise and all-in buttons are all left out.
            int raiseCap = avail - toCall; // сколько сверх кола можно поднять
            if (raiseCap > 0) {
                chips(ClientPokerState::shiftChip, amount);
                // The raise caption shows min(raiseCap, amount), but the packet carries the full
                // chip amount.
                add("gui.kirriscasino.btn_raise", ModKeys.BET, Style.NORMAL,
                        () -> send(C2SPokerActionPacket.amount(C2SPokerActionPacket.Action.RAISE, pos, amount)),
                        Math.min(raiseCap, amount));
                // The all-in caption shows the whole available sum.
                add("gui.kirriscasino.btn_allin", ModKeys.DOUBLE, Style.NORMAL,
                        () -> send(C2SPokerActionPacket.simple(C2SPokerActionPacket.Action.ALL_IN, pos)),
                        avail);
            }
        } else {
            // Ждём: чей ход или просто показдаун.
            if (phase == PokerTableBlockEntity.Phase.SHOWDOWN) {
                step("gui.kirriscasino.step_showdown");
            } else {
                // Index of the seat whose turn it is.
                int ti = st.turnSeat();
                // Место 5 — ход дилера.
                String name = ti == 5
                        ? Component.translatable("entity.kirriscasino.dealer").getString()
                        : (ti >= 0 && ti < st.seats().size() ? st.seats().get(ti).name() : "");
                // A name is shown only during betting; an out-of-range index yields an empty name
                // and the generic wait text.
                step = phase == PokerTableBlockEntity.Phase.BETTING && !name.isEmpty()
                        ? Component.translatable("gui.kirriscasino.step_wait", name)
                        : Component.translatable("gui.kirriscasino.ctrl_wait");
                stepColor = C_TEXT_DIM;
            }
        }

        // Every poker stage that gets past the null checks ends with a leave button.
        add("gui.kirriscasino.btn_leave", null, Style.DANGER,
                () -> send(C2SPokerActionPacket.simple(C2SPokerActionPacket.Action.LEAVE, pos)));
    }

    /** Блок «-  сумма  +» для выбора суммы чипами. */
    private void chips(IntConsumer shift, int amount) {
        // The minus button has no key; both buttons call WagerInput.preset() before shifting the
        // chip, as the mouse wheel does.
        buttons.add(new Button(Component.literal("-"), null, Style.SMALL, () -> { WagerInput.preset(); shift.accept(-1); }, ItemStack.EMPTY));
        // The amount sits between minus and plus as a non-clickable label.
        label(Component.translatable("gui.kirriscasino.chip_amount", amount));
        buttons.add(new Button(Component.literal("+"), ModKeys.CHIP, Style.SMALL, () -> { WagerInput.preset(); shift.accept(+1); }, ItemStack.EMPTY));
    }

    /**
     * With an empty main hand the button is DISABLED with a null action, so neither click nor key
     * can trigger it; otherwise it shows a one-item copy of the held stack as its icon.
     */
    private void bet(String key, @Nullable KeyMapping mapping, Runnable action, Object... args) {
        ItemStack held = held();
        buttons.add(new Button(Component.translatable(key, args), mapping,
                held.isEmpty() ? Style.DISABLED : Style.PRIMARY,
                held.isEmpty() ? null : action, held.copyWithCount(1)));
    }

    /**
     * Plain button without an icon; style and action are taken as given.
     */
    private void add(String key, @Nullable KeyMapping mapping, Style style, Runnable action, Object... args) {
        buttons.add(new Button(Component.translatable(key, args), mapping, style, action, ItemStack.EMPTY));
    }

    /**
     * Labels have no action, so they are never highlighted or clicked.
     */
    private void label(Component text) {
        buttons.add(new Button(text, null, Style.LABEL, null, ItemStack.EMPTY));
    }

    private void step(String key) {
        step = Component.translatable(key);
    }

    /**
     * Falls back to an empty stack when there is no local player, which makes bet buttons
     * disabled.
     */
    private static ItemStack held() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
    }

    /** Шлёт действие серверу. */
    private static void send(CasinoPacket packet) {
        // Every button action funnels through here.
        ModNetwork.sendToServer(packet);
    }

    /**
     * Left empty so the world behind the table stays undimmed.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Прозрачный фон: мир не затемняется.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Rebuilding and laying out on every frame lets the buttons follow state packets without
        // any change listener.
        build();
        layout();
        Font f = font;
        // Низ экрана от подписи хода занят столом — сообщаем HUD.
        HudLayout.reserveFrom(stepY - 2);
        // Текст хода — над кнопками, с авто-подгоном под ширину экрана (не крупнее 1.5).
        if (!step.getString().isEmpty()) {
            // Example: width 300 and a 200-pixel caption give 276 / 200 = 1.38; a 100-pixel
            // caption gives 2.76, capped at 1.5. Math.max guards against dividing by zero width.
            float scale = Math.min(1.5f, (float) (width - 24) / Math.max(1, f.width(step)));
            g.pose().pushPose();
            // Translating to the centre and drawing at minus half the width keeps the caption
            // centred at any scale.
            g.pose().translate(width / 2f, stepY, 0);
            g.pose().scale(scale, scale, 1f);
            g.drawString(f, step, -f.width(step) / 2, 0, stepColor, true);
            g.pose().popPose();
        }
        // Кнопки со срезанными углами.
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            int[] r = rects.get(i);
            // Only buttons with an action can be hovered, so labels and disabled buttons never
            // light up.
            boolean hover = b.action() != null && mouseX >= r[0] && mouseX < r[0] + r[2]
                    && mouseY >= r[1] && mouseY < r[1] + r[3];
            // Labels skip the face and rim and are drawn in chip colour.
            if (b.style() == Style.LABEL) {
                int w = f.width(b.label());
                g.drawString(f, b.label(), r[0] + (r[2] - w) / 2, r[1] + 6, C_CHIP, true);
                continue;
            }
            // Face colour follows style and hover; SMALL and NORMAL share the default colours.
            int face = switch (b.style()) {
                case PRIMARY -> hover ? C_PRIMARY_HOVER : C_PRIMARY;
                case DANGER -> hover ? C_DANGER_HOVER : C_DANGER;
                case DISABLED -> 0xB0201416;
                default -> hover ? C_FACE_HOVER : C_FACE;
            };
            roundRect(g, r[0], r[1], r[2], r[3], face);
            // Кайма: золотая при наведении, полупрозрачная у неактивной кнопки, иначе тусклая.
            int rim = hover ? C_GOLD : b.style() == Style.DISABLED ? 0x806E5C28 : C_GOLD_DIM;
            roundOutline(g, r[0], r[1], r[2], r[3], rim);
            int w = f.width(b.label());
            int text = b.style() == Style.DANGER ? 0xFFFFB0A8
                    : b.style() == Style.DISABLED ? 0xFF7A6A64 : C_TEXT;
            // Centred text; with an icon the item sits at x + 4, and the text is centred in the
            // width left after 22 pixels on the left and 4 on the right, matching the 20 extra
            // pixels layout() adds.
            int tx = r[0] + (r[2] - w) / 2;
            if (!b.icon().isEmpty()) {
                g.renderItem(b.icon(), r[0] + 4, r[1] + 2);
                tx = r[0] + 22 + (r[2] - 26 - w) / 2;
            }
            g.drawString(f, b.label(), tx, r[1] + 6, text, true);
            // Привязанная клавиша — мелким текстом в уголке кнопки.
            KeyMapping key = b.key();
            // Key hints are skipped on SMALL buttons, such as the plus button bound to CHIP.
            if (key != null && !key.isUnbound() && b.style() != Style.SMALL) {
                String kt = key.getTranslatedKeyMessage().getString();
                g.pose().pushPose();
                // The hint is drawn at 0.6 scale, so its width is scaled by 0.6 to right-align it
                // two pixels from the edge.
                g.pose().translate(r[0] + r[2] - 2 - f.width(kt) * 0.6f, r[1] + 2, 0);
                g.pose().scale(0.6f, 0.6f, 1f);
                g.drawString(f, kt, 0, 0, C_TEXT_DIM, false);
                g.pose().popPose();
            }
        }
        // HotbarPicker is drawn after everything else, so it appears on top.
        super.render(g, mouseX, mouseY, partialTick);
        HotbarPicker.render(g, width, height, mouseX, mouseY);
    }

    /** Раскладывает кнопки рядами по центру; каждый следующий ряд ниже. */
    private void layout() {
        rects.clear();
        Font f = font;
        // Rows wrap at 360 pixels or the screen width less 12, whichever is smaller.
        int maxRow = Math.min(width - 12, 360);

        int[] widthOf = new int[buttons.size()];
        List<List<Integer>> rows = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        int rowWidth = 0;
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            // Example: a NORMAL button with a 30-pixel label is max(44, 48) = 48 wide, or 68 with
            // an icon; a label of the same text is max(44, 36) = 44.
            widthOf[i] = b.style() == Style.SMALL ? SMALL_W
                    : Math.max(44, f.width(b.label()) + (b.style() == Style.LABEL ? 6 : 18)
                    + (b.icon().isEmpty() ? 0 : 20));
            // Новый ряд перед кнопкой, которая иначе вылезает за максимум.
            int gap = row.isEmpty() ? 0 : GAP;
            // A row is only closed when it already holds a button, so an item wider than maxRow
            // still gets a row of its own.
            if (!row.isEmpty() && rowWidth + gap + widthOf[i] > maxRow) {
                rows.add(row);
                row = new ArrayList<>();
                rowWidth = 0;
                gap = 0;
            }
            row.add(i);
            rowWidth += gap + widthOf[i];
        }
        if (!row.isEmpty()) rows.add(row);
        // One rect per button keeps the index match with buttons.
        for (int i = 0; i < buttons.size(); i++) rects.add(new int[4]);

        // Leaves 92 pixels free at the bottom; e.g. height 240 with two rows gives 240 - 92 - 48 =
        // 100 for top, and the caption at 78.
        int top = height - 92 - rows.size() * (BTN_H + ROW_GAP) ;
        // Подпись хода — над рядами кнопок (см. render).
        stepY = top - 22;
        for (int r = 0; r < rows.size(); r++) {
            List<Integer> ids = rows.get(r);
            int total = 0;
            for (int i : ids) total += widthOf[i];
            // Gaps count only between buttons, one fewer than the buttons in the row.
            total += GAP * (ids.size() - 1);
            // Each row is centred on its own width.
            int x = (width - total) / 2;
            int y = top + r * (BTN_H + ROW_GAP);
            for (int i : ids) {
                int[] rect = rects.get(i);
                rect[0] = x;
                rect[1] = y;
                rect[2] = widthOf[i];
                rect[3] = BTN_H;
                x += widthOf[i] + GAP;
            }
        }
    }

    /** Заливка кнопки со срезанными углами (2 и 1 пиксель сверху и снизу). */
    private static void roundRect(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Five horizontal bands: inset by 2, then by 1, full width for the body, then 1 and 2
        // again, producing the cut corners.
        g.fill(x + 2, y, x + w - 2, y + 1, color);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, color);
        g.fill(x, y + 2, x + w, y + h - 2, color);
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, color);
        g.fill(x + 2, y + h - 1, x + w - 2, y + h, color);
    }

    /** Кайма по скруглённому контуру — только пиксели рамки. */
    private static void roundOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Top and bottom edges, the two sides, then one pixel at each of the four inner corners,
        // following the same cut shape as roundRect.
        g.fill(x + 2, y, x + w - 2, y + 1, color);
        g.fill(x + 2, y + h - 1, x + w - 2, y + h, color);
        g.fill(x, y + 2, x + 1, y + h - 2, color);
        g.fill(x + w - 1, y + 2, x + w, y + h - 2, color);
        g.fill(x + 1, y + 1, x + 2, y + 2, color);
        g.fill(x + w - 2, y + 1, x + w - 1, y + 2, color);
        g.fill(x + 1, y + h - 2, x + 2, y + h - 1, color);
        g.fill(x + w - 2, y + h - 2, x + w - 1, y + h - 1, color);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Right click closes the window and consumes the event.
        if (button == 1) {
            onClose(); // ПКМ — закрыть окно
            return true;
        }
        // Сначала — клик по выбору слота хотбара.
        if (button == 0 && HotbarPicker.click(width, height, mouseX, mouseY)) return true;
        // Bounded by both lists, since rects come from the last render and buttons may have been
        // rebuilt by a key press since.
        if (button == 0) {
            for (int i = 0; i < buttons.size() && i < rects.size(); i++) {
                Button b = buttons.get(i);
                int[] r = rects.get(i);
                if (b.action() != null && mouseX >= r[0] && mouseX < r[0] + r[2]
                        && mouseY >= r[1] && mouseY < r[1] + r[3]) {
                    // The first button under the cursor runs and plays the UI click sound.
                    b.action().run();
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    return true;
                }
            }
        }
        // Other mouse buttons and misses go to the base Screen.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Колесо мыши меняет выбранную сумму чипа. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Any non-zero vertical scroll moves the chip by one step in its direction, whatever the
        // scroll magnitude.
        if (scrollY != 0) {
            int dir = scrollY > 0 ? 1 : -1;
            WagerInput.preset();
            // Same precedence as build(): poker state wins when seated at both.
            if (ClientPokerState.isSeated()) ClientPokerState.shiftChip(dir);
            else ClientBlackjackState.shiftChip(dir);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Rebuilt so keys act on the current stage even before the next render; rects are not
        // touched.
        build();
        for (Button b : buttons) {
            KeyMapping key = b.key();
            // Only enabled buttons with a bound key that matches are triggered; the first in list
            // order wins, and no click sound plays.
            if (b.action() != null && key != null && !key.isUnbound() && key.matches(keyCode, scanCode)) {
                b.action().run();
                return true;
            }
        }
        // Остальные клавиши — выбору слота хотбара.
        if (HotbarPicker.key(keyCode, scanCode)) return true;
        // Keys no button or the hotbar picker used, such as the menu key, reach the base Screen.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
