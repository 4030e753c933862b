// Host example (stubs/): what the host asks of the loader it started.
package host;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import org.joml.Matrix4f;
import snownee.jade.api.IWailaPlugin;

/** One loader (Fabric, Forge or NeoForge) as the host drives it. */
interface LoaderDriver {
    /** Reads the mod's metadata, constructs its entry points, fires registration and common setup. */
    void load();

    /** Client entry points / client setup: renderers, model layers, key mappings. */
    void loadClient();

    /** Default attribute sets the mod gave its living entity types. */
    Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes();

    /** The entity model layers the mod defined. */
    Map<ModelLayerLocation, Supplier<LayerDefinition>> layers();

    /** The key mappings the mod registered. */
    List<KeyMapping> keyMappings();

    /** The Jade plugins the mod declares for this loader. */
    List<IWailaPlugin> jadePlugins();

    void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher);

    void login(MinecraftServer server, ServerPlayer player);

    void logout(MinecraftServer server, ServerPlayer player);

    /** Whether a data-pack recipe file loads: its conditions under this loader's key hold. */
    boolean recipeLoads(JsonObject recipe);

    /** The mod's config screen as the mod list's "Config" button opens it; null when the loader has none. */
    Screen configScreen(Screen parent);

    /** Runs {@code line} as a client-side command; false when no client command has that name. */
    boolean clientCommand(String line);

    void clientTick(boolean start);

    void renderLevel(PoseStack poseStack, Matrix4f projection, Camera camera);

    void renderHud(GuiGraphics graphics, DeltaTracker delta);

    /** Before a right-click on a block is used, on each side (Forge: RightClickBlock); true if canceled. */
    default boolean rightClickBlock(Player player, BlockPos pos) {
        return false;
    }

    /** After the open screen drew itself (Forge: ScreenEvent.Render.Post). */
    default void screenRendered(Screen screen, GuiGraphics graphics) {
    }

    /** Before the open screen gets a click (Forge: ScreenEvent.MouseButtonPressed.Pre); true if taken. */
    default boolean screenClicked(Screen screen, double mouseX, double mouseY, int button) {
        return false;
    }
}
