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
 *
 * <p>Fields with an SRG twin ({@code f_91074_} player, {@code f_91073_} level, {@code f_91080_}
 * screen, {@code f_91062_} font, {@code f_91063_} gameRenderer, {@code f_91066_} options,
 * {@code f_91077_} hitResult) are kept equal: the host assigns the Mojang names, and each
 * {@link #getInstance()} copies them to their twins before the mod reads either.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public LocalPlayer f_91074_;
    public ClientLevel level;
    public ClientLevel f_91073_;
    public Screen screen;
    public Screen f_91080_;
    public HitResult hitResult;
    public HitResult f_91077_;
    public final Font font;
    public final Font f_91062_;
    public final Options options;
    public final Options f_91066_;
    public final GameRenderer gameRenderer;
    public final GameRenderer f_91063_;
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
        this.font = this.f_91062_ = new Font();
        this.options = this.f_91066_ = new Options();
        this.gameRenderer = this.f_91063_ = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(this, itemRenderer, entityModels);
        this.resourceManager = ResourceManager.classPath("assets");
    }

    /** The client, made on first use. */
    public static Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        instance.syncTwins();
        return instance;
    }

    /** Java cannot alias fields: the SRG twins take the values the Mojang fields hold now. */
    private void syncTwins() {
        f_91074_ = player;
        f_91073_ = level;
        f_91080_ = screen;
        f_91077_ = hitResult;
    }

    public static Minecraft m_91087_() {
        return getInstance();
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
        this.screen = this.f_91080_ = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void m_91152_(Screen next) {
        setScreen(next);
    }

    /** No loading overlay is ever shown. */
    public Overlay getOverlay() {
        return null;
    }

    public Overlay m_91265_() {
        return getOverlay();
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

    public SoundManager m_91106_() {
        return getSoundManager();
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ItemRenderer m_91291_() {
        return getItemRenderer();
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityRenderDispatcher m_91290_() {
        return getEntityRenderDispatcher();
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
