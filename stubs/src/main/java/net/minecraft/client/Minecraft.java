// Stand-in (stubs/) for Minecraft's Minecraft: plain, only what the mod uses.
package net.minecraft.client;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

/**
 * The one client: its player, level, open screen, font, options, renderers and sounds. No window is
 * opened (a 854x480 window at GUI scale 2 is assumed) and nothing is drawn.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Font font;
    public final Options options;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;

    private final Window window = new Window(854, 480, 2.0);
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final DeltaTracker timer = new DeltaTracker();
    private final ResourceManager resourceManager;
    private ClientPacketListener connection;
    /** The hotbar slot last sent to the server (the game mode's carried index). */
    private int carriedIndex;

    /**
     * The loader's hook before a screen opens, with the open screen and the next one (Forge posts
     * {@code ScreenEvent.Opening} here); false keeps the open screen.
     */
    public BiPredicate<Screen, Screen> screenOpening = (old, next) -> true;

    /** The loader's hook on a stack's built tooltip lines (Forge posts {@code ItemTooltipEvent} here). */
    public BiConsumer<ItemStack, List<Component>> tooltipBuilt = (stack, lines) -> { };

    private Minecraft() {
        instance = this;
        this.font = new Font();
        this.options = new Options();
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(this, itemRenderer, entityModels);
        this.resourceManager = ResourceManager.classPath("assets");
    }

    /** The client, made on first use. */
    public static Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    // --- screens -------------------------------------------------------------------------------

    /** Opens a screen (or closes the open one, with null): the old one is told, the new one set up. */
    public void setScreen(Screen next) {
        Screen old = this.screen;
        if (next != null && !screenOpening.test(old, next)) {
            return;
        }
        if (old != null && old != next) {
            old.removed();
        }
        this.screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** No loading overlay is ever shown. */
    public Overlay getOverlay() {
        return null;
    }

    // --- ticking -------------------------------------------------------------------------------

    /**
     * One client tick: the open screen ticks, delayed sounds come due, and the vanilla keys are
     * handled (inventory opens the inventory screen, hotbar keys select a slot; use and swap clicks
     * left over while no screen is open are spent).
     */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        soundManager.tick();
        if (level != null) {
            level.tick(() -> true);
        }
        if (player == null) {
            return;
        }
        while (options.keyInventory.consumeClick()) {
            if (screen == null) {
                setScreen(new InventoryScreen(player));
            }
        }
        for (int i = 0; i < 9; i++) {
            while (options.keyHotbarSlots[i].consumeClick()) {
                player.getInventory().selected = i;
            }
        }
        // As the game mode's tick: a slot picked on the client goes to the server once it changed.
        if (player.getInventory().selected != carriedIndex && getConnection() != null) {
            carriedIndex = player.getInventory().selected;
            getConnection().send(new ServerboundSetCarriedItemPacket(carriedIndex));
        }
        if (screen == null) {
            while (options.keyUse.consumeClick()) {
                // vanilla uses the held item here; the host performs uses itself
            }
            while (options.keySwapOffhand.consumeClick()) {
                // vanilla swaps hands here
            }
        }
    }

    /** Runs the task now: the stand-in client has a single thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public void tell(Runnable task) {
        task.run();
    }

    /** A single process also runs the server. */
    public boolean hasSingleplayerServer() {
        return true;
    }

    // --- parts ---------------------------------------------------------------------------------

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** The play connection, while in a level. */
    public ClientPacketListener getConnection() {
        if (level == null) {
            return null;
        }
        if (connection == null) {
            connection = new ClientPacketListener(this);
        }
        return connection;
    }
}
