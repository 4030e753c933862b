// Host example (stubs/): the server, its one player, the client, and the typed actions.
package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import snownee.jade.api.IWailaPlugin;

/** One server with one player, the client playing that player, and what each action does to them. */
final class Game {
    private final LoaderDriver loader;
    private final Path gameDir;
    private final JadeHost jade = new JadeHost();
    private final List<KeyMapping> held = new ArrayList<>();

    private MinecraftServer server;
    private ServerPlayer player;
    private Minecraft mc;
    private List<GuiGraphics.Drawn> hud = List.of();
    private List<GuiGraphics.Drawn> screenDrawn = List.of();
    private Screen shownScreen;
    private AbstractContainerMenu shownMenu;
    private int serverMessagesSeen;
    private int clientMessagesSeen;
    private final List<ItemEntity> dropsSeen = new ArrayList<>();

    Game(LoaderDriver loader, Path gameDir) {
        this.loader = loader;
        this.gameDir = gameDir;
    }

    /** Loads the mod, starts the server and its level, joins one player and connects the client. */
    void start() {
        loader.load();
        loader.loadClient();
        loader.attributes().forEach(DefaultAttributes::put);
        loader.layers().forEach((layer, definition) -> Minecraft.getInstance().getEntityModels().register(layer, definition.get()));
        for (IWailaPlugin plugin : loader.jadePlugins()) {
            plugin.registerClient(jade);
        }

        server = new MinecraftServer(gameDir.resolve("world"));
        loader.registerCommands(server.getCommands().getDispatcher());
        server.getRecipeManager().load(loader::recipeLoads);
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        player = new ServerPlayer(server, server.overworld(), profile);
        server.getPlayerList().placeNewPlayer(player);
        server.getPlayerList().op(profile);

        mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc, mc.level, profile);
        Link.connect(player);
        loader.login(server, player);
        syncInventory();
        frame();
    }

    void stop() {
        loader.logout(server, player);
        server.stopServer();
    }

    /** Runs one action line. */
    void run(String line) {
        String[] a = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).strip() : "";
        switch (a[0]) {
            case "place" -> place(a);
            case "use" -> use(a);
            case "attack" -> attack(a);
            case "useentity" -> useEntity(a);
            case "config" -> config();
            case "recipes" -> recipes();
            case "reload" -> server.getRecipeManager().load(loader::recipeLoads);
            case "useitem" -> useItem();
            case "release" -> release();
            case "give" -> give(a);
            case "select" -> select(a);
            case "sneak" -> sneak(onOff(a));
            case "cmd" -> command(rest.startsWith("/") ? rest.substring(1) : rest);
            case "tick" -> tick(a.length > 1 ? number(a[1]) : 1);
            case "key" -> key(arg(a, 1));
            case "click" -> click(rest);
            case "clickat" -> clickAt(number(arg(a, 1)), number(arg(a, 2)), a.length > 3 && a[3].equals("right") ? 1 : 0);
            case "type" -> type(rest);
            case "screen" -> printScreen();
            case "hud" -> printHud();
            case "frame" -> printFrame();
            case "effects" -> printEffects();
            case "tooltip" -> printTooltip();
            case "inv" -> printInventory();
            case "menu" -> printMenu();
            case "look" -> look(pos(a, 1));
            case "name" -> name(rest);
            case "store" -> store();
            case "op" -> op(onOff(a));
            case "gamemode" -> gameMode(arg(a, 1));
            case "relog" -> relog();
            default -> throw new IllegalArgumentException("unknown action " + a[0] + "; " + Main.USAGE);
        }
        // The client runs its tasks (payloads from the server) before the person looks again.
        Link.runClientTasks();
        syncInventory();
    }

    // --- actions ---------------------------------------------------------------------------------

    /** Places the block's item at the position, the player looking the opposite way of {@code facing}. */
    private void place(String[] a) {
        ResourceLocation id = id(arg(a, 1));
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            throw new IllegalArgumentException("no block " + id);
        }
        Block block = BuiltInRegistries.BLOCK.get(id);
        BlockPos pos = pos(a, 2);
        Direction facing = a.length > 5 ? direction(a[5]) : Direction.NORTH;
        if (!(block.asItem() instanceof BlockItem item)) {
            throw new IllegalArgumentException(id + " has no block item to place it with");
        }
        player.setYRot(facing.getOpposite().toYRot());
        mc.player.setYRot(facing.getOpposite().toYRot());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        InteractionResult result = item.place(
                new BlockPlaceContext(player, InteractionHand.MAIN_HAND, new ItemStack(item), hit));
        // As the end-of-tick broadcast: the client gets the block entity as setPlacedBy left it (its owner).
        BlockState placed = player.level().getBlockState(pos);
        player.level().sendBlockUpdated(pos, placed, placed, Block.UPDATE_CLIENTS);
        System.out.println("place: " + result + " -> " + player.level().getBlockState(pos));
    }

    /** Right-click: on the client's mirror first, then on the server, as 1.21 does. */
    private void use(String[] a) {
        BlockPos pos = pos(a, 1);
        Direction face = a.length > 4 ? direction(a[4]) : Direction.UP;
        Vec3 at = a.length > 7
                ? new Vec3(dbl(a[5]), dbl(a[6]), dbl(a[7]))
                : Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        mc.hitResult = hit;
        InteractionResult client = loader.rightClickBlock(mc.player, pos) ? InteractionResult.PASS : useOn(mc.player, mc.level, hit);
        InteractionResult onServer = loader.rightClickBlock(player, pos) ? InteractionResult.PASS : useOn(player, player.level(), hit);
        System.out.println("use: client " + client + ", server " + onServer);
    }

    /**
     * As 1.21: unless sneaking with something in hand, the block with the item, then (if it passes
     * to the default) the block without item; if neither took it, the item on the block.
     */
    private static InteractionResult useOn(Player p, Level level, BlockHitResult hit) {
        ItemStack stack = p.getMainHandItem();
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean skipBlock = p.isShiftKeyDown() && !(stack.isEmpty() && p.getOffhandItem().isEmpty());
        if (!skipBlock) {
            ItemInteractionResult withItem = state.useItemOn(stack, level, p, InteractionHand.MAIN_HAND, hit);
            if (withItem.consumesAction()) {
                return withItem.result();
            }
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult r = state.useWithoutItem(level, p, hit);
                if (r.consumesAction()) {
                    return r;
                }
            }
        }
        if (!stack.isEmpty()) {
            return stack.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
        }
        return InteractionResult.PASS;
    }

    /** The mod list's "Config" button: opens the screen the loader's config-screen factory makes. */
    private void config() {
        Screen screen = loader.configScreen(mc.screen);
        if (screen == null) {
            System.out.println("config: this loader's mod list has no config button for the mod");
        } else {
            mc.setScreen(screen);
        }
    }

    private void recipes() {
        List<ResourceLocation> ids = server.getRecipeManager().getRecipeIds();
        System.out.println("[recipes: " + ids.size() + "]");
        ids.forEach(id -> System.out.println("  " + id));
    }

    /**
     * Right-click an entity: the nearest one to the player, or the nearest one to a point. As
     * 1.21 does, the client's copy first (when the client has one), then the server's entity.
     */
    private void useEntity(String[] a) {
        Vec3 from = arg(a, 1).equals("nearest") ? player.position() : Vec3.atBottomCenterOf(pos(a, 1));
        Entity target = null;
        for (Entity e : player.level().getAllEntities()) {
            if (!(e instanceof Player) && (target == null || e.distanceToSqr(from) < target.distanceToSqr(from))) {
                target = e;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no entity to use");
        }
        Entity copy = mc.level.getEntity(target.getId());
        InteractionResult client = copy == null ? InteractionResult.PASS : copy.interact(mc.player, InteractionHand.MAIN_HAND);
        InteractionResult onServer = target.interact(player, InteractionHand.MAIN_HAND);
        System.out.println("useentity " + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType())
                + ": client " + client + ", server " + onServer);
    }

    /** Left-click: on the client's mirror first, then on the server, as 1.21 does. */
    private void attack(String[] a) {
        BlockPos pos = pos(a, 1);
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        BlockState state = player.level().getBlockState(pos);
        leftClick(mc.player, mc.level, pos);
        if (leftClick(player, player.level(), pos)) {
            System.out.println("attack: broke " + state);
        }
    }

    /**
     * As 1.21's game modes break a block: in creative at once; in survival the block is attacked
     * and the button held until it breaks (mining time is not counted). Then the held item is
     * asked ({@code canAttackBlock}) and, if it lets, the server breaks the block (the client's
     * mirror follows): {@code playerWillDestroy}, the block removed, and in survival its drops
     * ({@code playerDestroy}). Returns whether the block was broken.
     */
    private static boolean leftClick(Player p, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (!p.isCreative()) {
            state.attack(level, pos, p);
        }
        if (!p.getMainHandItem().getItem().canAttackBlock(state, level, pos, p) || level.isClientSide) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState broken = state.getBlock().playerWillDestroy(level, pos, state, p);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !p.isCreative()) {
            state.getBlock().playerDestroy(level, p, pos, broken, blockEntity, p.getMainHandItem().copy());
        }
        return true;
    }

    private void useItem() {
        InteractionResultHolder<ItemStack> client = mc.player.getMainHandItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        InteractionResultHolder<ItemStack> onServer = player.getMainHandItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        player.setItemInHand(InteractionHand.MAIN_HAND, onServer.getObject());
        System.out.println("useitem: client " + client.getResult() + ", server " + onServer.getResult());
    }

    /** Lets go of the held use button: the item in use gets its {@code releaseUsing}. */
    private void release() {
        mc.player.releaseUsingItem();
        player.releaseUsingItem();
    }

    private void give(String[] a) {
        ResourceLocation id = id(arg(a, 1));
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("no item " + id);
        }
        Item item = BuiltInRegistries.ITEM.get(id);
        player.getInventory().add(new ItemStack(item, a.length > 2 ? number(a[2]) : 1));
    }

    private void select(String[] a) {
        int slot = number(arg(a, 1));
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("slot 0-8");
        }
        player.getInventory().selected = slot;
        mc.player.getInventory().selected = slot;
    }

    private void sneak(boolean on) {
        player.setShiftKeyDown(on);
        mc.player.setShiftKeyDown(on);
        mc.options.keyShift.setDown(on);
    }

    /** A client command when the client knows the name (Fabric), else the server's dispatcher. */
    private void command(String line) {
        if (!loader.clientCommand(line)) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        }
    }

    /** Shift-click of the held stack with a container open: it moves into the container as far as it fits. */
    private void store() {
        if (!(player.containerMenu instanceof ChestMenu menu) || !menu.stillValid(player)) {
            throw new IllegalArgumentException("no container is open");
        }
        Container container = menu.getContainer();
        ItemStack held = player.getMainHandItem();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < container.getContainerSize() && !held.isEmpty(); i++) {
                ItemStack in = container.getItem(i);
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, held)) {
                    int move = Math.min(held.getCount(), in.getMaxStackSize() - in.getCount());
                    in.grow(move);
                    held.shrink(move);
                } else if (pass == 1 && in.isEmpty()) {
                    container.setItem(i, held.split(held.getMaxStackSize()));
                }
            }
        }
        container.setChanged();
    }

    /** The player's game mode, on both sides (as /gamemode and its packet): creative or survival. */
    private void gameMode(String mode) {
        boolean creative = switch (mode) {
            case "creative" -> true;
            case "survival" -> false;
            default -> throw new IllegalArgumentException("creative or survival");
        };
        for (Player p : List.of(player, mc.player)) {
            p.getAbilities().instabuild = creative;
            p.getAbilities().mayfly = creative;
            p.getAbilities().invulnerable = creative;
        }
    }

    /**
     * Leaves the world and joins again, as a reconnect: the loader's logout for the player (the
     * open screen goes with the world), then its login.
     */
    private void relog() {
        loader.logout(server, player);
        mc.setScreen(null);
        loader.login(server, player);
    }

    private void op(boolean on) {
        if (on) {
            server.getPlayerList().op(player.getGameProfile());
        } else {
            server.getPlayerList().deop(player.getGameProfile());
        }
    }

    /** Each tick: the server, the client (its tick events around it), then one frame. */
    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer(() -> true);
            syncInventory();
            Link.runClientTasks();
            loader.clientTick(true);
            mc.tick();
            loader.clientTick(false);
            held.forEach(KeyMapping::release);
            held.clear();
            frame();
        }
    }

    /** Presses a key mapping by name (or its last part: "hit" for key.kirriscasino.hit). */
    private void key(String name) {
        // Editing keys that no mapping names go to the open screen as they are.
        Integer editing = switch (name) {
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            default -> null;
        };
        if (editing != null && mc.screen != null) {
            mc.screen.keyPressed(editing, 0, 0);
            return;
        }
        List<KeyMapping> all = new ArrayList<>(loader.keyMappings());
        all.addAll(KeyMapping.all());
        KeyMapping key = all.stream()
                .filter(k -> k.getName().equals(name) || k.getName().endsWith("." + name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
        if (mc.screen != null) {
            // With a screen open, the key goes to the screen, as the keyboard handler does.
            mc.screen.keyPressed(key.getKey().getValue(), 0, 0);
        } else {
            key.click();
            held.add(key);
        }
    }

    private void click(String label) {
        Screen screen = openScreen();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().strip().equalsIgnoreCase(label)) {
                clickAt(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2, 0);
                return;
            }
        }
        throw new IllegalArgumentException("no button \"" + label + "\" on the screen");
    }

    private void clickAt(int x, int y, int button) {
        Screen screen = openScreen();
        // The game draws frames between any two inputs: the click meets the screen as last drawn.
        frame();
        if (!loader.screenClicked(screen, x, y, button)) {
            screen.mouseClicked(x, y, button);
            screen.mouseReleased(x, y, button);
        }
    }

    private void type(String text) {
        Screen screen = openScreen();
        for (char c : text.toCharArray()) {
            screen.charTyped(c, 0);
        }
    }

    // --- frame and output ------------------------------------------------------------------------

    /**
     * One frame: the client's tasks first (as the game's frame does), then block-entity renderers
     * and the world-render event, then the HUD, then the screen.
     */
    private void frame() {
        Link.runClientTasks();
        DeltaTracker delta = mc.getTimer();
        float partial = delta.getGameTimeDeltaPartialTick(false);
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.setup(mc.player);
        PoseStack pose = new PoseStack();
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0),
                (float) mc.getWindow().getGuiScaledWidth() / mc.getWindow().getGuiScaledHeight(), 0.05f, 256f);
        rendering("level", () -> {
            mc.levelRenderer.renderLevel(pose, camera, partial);
            loader.renderLevel(pose, projection, camera);
        });

        GuiGraphics hudGraphics = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        rendering("hud", () -> loader.renderHud(hudGraphics, delta));
        hud = hudGraphics.drawn();
        if (mc.screen != null) {
            Screen screen = mc.screen;
            GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
            screen.render(g, -1, -1, partial);
            loader.screenRendered(screen, g);
            screenDrawn = g.drawn();
        } else {
            screenDrawn = List.of();
        }
    }

    /**
     * Runs one pass of a frame; a renderer that throws is reported (where it threw) and the host
     * goes on, where the game would stop with a crash report.
     */
    private static void rendering(String pass, Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            System.out.println("[render error] " + pass + ": " + e + (at == null ? "" : " at " + at));
        }
    }

    /**
     * The sounds and particles since the last call: those the server's level and the client's
     * level made (by id), and the sounds the client's sound manager played (with their pitch).
     */
    private void printEffects() {
        System.out.println("[effects]");
        player.level().takeEffects().forEach(e -> System.out.println("  server " + e));
        mc.level.takeEffects().forEach(e -> System.out.println("  client " + e));
        List<SoundInstance> played = mc.getSoundManager().played();
        played.forEach(s -> System.out.println("  client plays " + s.getLocation() + " pitch " + s.getPitch()));
        played.clear();
    }

    /** The held stack's tooltip lines, as the inventory shows them (name, the item's hover text, the loader's hook). */
    private void printTooltip() {
        System.out.println("[tooltip]");
        for (Component line : Screen.getTooltipFromItem(mc, mc.player.getMainHandItem())) {
            System.out.println("  " + line.getString());
        }
    }

    /** One frame, then which world renderers ran in it and how often. */
    private void printFrame() {
        frame();
        System.out.println("[frame] " + mc.levelRenderer.drawnLastFrame());
    }

    /** After each action: new chat / action-bar messages on both sides, new item entities (drops), and screen changes. */
    void printNews() {
        List<Player.Message> fromServer = player.getMessages();
        for (; serverMessagesSeen < fromServer.size(); serverMessagesSeen++) {
            System.out.println(message(fromServer.get(serverMessagesSeen)));
        }
        List<Player.Message> onClient = mc.player.getMessages();
        for (; clientMessagesSeen < onClient.size(); clientMessagesSeen++) {
            System.out.println(message(onClient.get(clientMessagesSeen)));
        }
        List<ItemEntity> drops = new ArrayList<>();
        for (Entity e : player.level().getAllEntities()) {
            if (e instanceof ItemEntity drop) {
                drops.add(drop);
                if (!dropsSeen.contains(drop)) {
                    System.out.println("[drop] " + drop.getItem().getCount() + " x " + drop.getItem().getHoverName().getString());
                }
            }
        }
        dropsSeen.clear();
        dropsSeen.addAll(drops);
        if (player.containerMenu != shownMenu) {
            shownMenu = player.containerMenu;
            if (shownMenu != null) {
                printMenu();
            }
        }
        if (mc.screen != shownScreen) {
            shownScreen = mc.screen;
            if (shownScreen == null) {
                System.out.println("[screen closed]");
            } else {
                printScreen();
            }
        }
    }

    private static String message(Player.Message m) {
        return (m.actionBar() ? "[action bar] " : "[chat] ") + m.text().getString();
    }

    private void printScreen() {
        if (mc.screen == null) {
            System.out.println("[no screen]");
            return;
        }
        frame();
        System.out.println("[screen " + mc.screen.getClass().getSimpleName() + " \"" + mc.screen.getTitle().getString() + "\"]");
        for (GuiGraphics.Drawn d : screenDrawn) {
            System.out.println("  " + d);
        }
        for (GuiEventListener child : mc.screen.children()) {
            if (child instanceof AbstractWidget w && w.visible) {
                System.out.println("  [" + w.getClass().getSimpleName() + " \"" + w.getMessage().getString() + "\" at "
                        + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight()
                        + (w.active ? "" : " inactive") + "]");
            }
        }
    }

    private void printHud() {
        frame();
        System.out.println("[hud]");
        for (GuiGraphics.Drawn d : hud) {
            System.out.println("  " + d);
        }
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            for (Component c : jade.tooltip(mc.level, hit.getBlockPos())) {
                System.out.println("  [jade] " + c.getString());
            }
        }
    }

    /** Names the held stack, as an anvil does. */
    private void name(String text) {
        if (player.getMainHandItem().isEmpty()) {
            throw new IllegalArgumentException("nothing in hand to name");
        }
        player.getMainHandItem().set(DataComponents.CUSTOM_NAME, Component.literal(text));
    }

    /** Aims at the block and shows the text its renderer draws on it (boards, signs) in one frame. */
    private void look(BlockPos pos) {
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        frame();
        System.out.println("[look " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": "
                + mc.level.getBlockState(pos).getBlock().getName().getString() + ", " + mc.level.getBlockState(pos) + "]");
        for (String line : mc.levelRenderer.textLastFrame().getOrDefault(pos, List.of())) {
            System.out.println("  " + line);
        }
    }

    /** The container menu the server opened for the player: its title and its items by slot. */
    private void printMenu() {
        if (player.containerMenu == null) {
            System.out.println("[no menu]");
            return;
        }
        System.out.println("[menu \"" + player.containerMenuTitle.getString() + "\"]");
        if (player.containerMenu instanceof ChestMenu menu) {
            Container box = menu.getContainer();
            for (int i = 0; i < box.getContainerSize(); i++) {
                ItemStack s = box.getItem(i);
                if (!s.isEmpty()) {
                    System.out.println("  " + i + ": " + s.getCount() + " x " + s.getHoverName().getString()
                            + " (" + BuiltInRegistries.ITEM.getKey(s.getItem()) + ")");
                }
            }
        }
    }

    private void printInventory() {
        Inventory inv = player.getInventory();
        System.out.println("[inventory, selected slot " + inv.selected + "]");
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) {
                System.out.println("  " + i + ": " + s.getCount() + " x " + s.getHoverName().getString()
                        + " (" + BuiltInRegistries.ITEM.getKey(s.getItem()) + ")");
            }
        }
    }

    /**
     * The client's copy of the inventory follows the server's, as the container sync does; the
     * selected slot is the client's, which it sends to the server on its tick.
     */
    private void syncInventory() {
        Inventory from = player.getInventory();
        Inventory to = mc.player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            to.setItem(i, from.getItem(i).copy());
        }
    }

    // --- parsing ---------------------------------------------------------------------------------

    private Screen openScreen() {
        if (mc.screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        return mc.screen;
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) {
            throw new IllegalArgumentException("missing argument");
        }
        return a[i];
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(number(arg(a, i)), number(arg(a, i + 1)), number(arg(a, i + 2)));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static Direction direction(String s) {
        Direction d = Direction.byName(s);
        if (d == null) {
            throw new IllegalArgumentException("not a direction: " + s);
        }
        return d;
    }

    private static ResourceLocation id(String s) {
        return ResourceLocation.parse(s);
    }

    private static boolean onOff(String[] a) {
        return switch (arg(a, 1)) {
            case "on" -> true;
            case "off" -> false;
            default -> throw new IllegalArgumentException("on or off");
        };
    }
}
