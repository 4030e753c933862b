// Host example (stubs/): starts the mod the way Forge does, from META-INF/mods.toml and its @Mod class.
package host;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.client.ConfigScreenHandler;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.JsonOps;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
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
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;
import org.joml.Matrix4f;
import snownee.jade.api.IWailaPlugin;

/** Forge: the @Mod classes named by mods.toml, their mod buses and MinecraftForge.EVENT_BUS. */
final class ForgeDriver implements LoaderDriver {
    private static final String TOML = "META-INF/mods.toml";

    private final List<FMLModContainer> mods = new ArrayList<>();
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
    private final List<KeyMapping> keys = new ArrayList<>();
    private URL toml;

    ForgeDriver(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
    }

    @Override
    public void load() {
        toml = ClassScan.metadata(TOML);
        List<Class<?>> modClasses = ClassScan.annotated(toml, TOML, Mod.class);
        for (String modId : ClassScan.modIds(ClassScan.read(toml))) {
            Class<?> modClass = modClasses.stream()
                    .filter(c -> c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + TOML));
            mods.add(new FMLModContainer(modClass));
        }
        for (FMLModContainer mod : mods) {
            mod.constructMod();
        }
        // Each mod gets its registration, attribute and common-setup events in turn. Real Forge
        // runs each stage for every mod before the next stage, so with several mods the order
        // differs.
        for (FMLModContainer mod : mods) {
            mod.fireRegistration();
            mod.getEventBus().post(new EntityAttributeCreationEvent(attributes));
            mod.getEventBus().post(new FMLCommonSetupEvent());
        }
    }

    @Override
    public void loadClient() {
        for (FMLModContainer mod : mods) {
            EntityRenderersEvent.RegisterLayerDefinitions layerEvent = new EntityRenderersEvent.RegisterLayerDefinitions();
            mod.getEventBus().post(layerEvent);
            layers.putAll(layerEvent.getLayerDefinitions());
            mod.getEventBus().post(new EntityRenderersEvent.RegisterRenderers());
            RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
            mod.getEventBus().post(keyEvent);
            keys.addAll(keyEvent.getKeyMappings());
            mod.getEventBus().post(new FMLClientSetupEvent());
        }
        // Forge's patches to the client: screen opening and built tooltips post these events.
        Minecraft mc = Minecraft.getInstance();
        // Forge lets a listener swap the screen being opened through setNewScreen. Here only
        // cancellation counts, so a replaced screen is ignored.
        mc.screenOpening = (old, next) -> !MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next));
        mc.tooltipBuilt = (stack, lines) -> MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, mc.player, lines));
    }

    @Override
    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes() {
        return attributes;
    }

    @Override
    public Map<ModelLayerLocation, Supplier<LayerDefinition>> layers() {
        return layers;
    }

    @Override
    public List<KeyMapping> keyMappings() {
        return keys;
    }

    @Override
    public List<IWailaPlugin> jadePlugins() {
        return JadeHost.plugins(toml, TOML);
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void login(MinecraftServer server, ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void logout(MinecraftServer server, ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** Forge: every condition in "forge:conditions", by the codec registered for its type, holds. */
    @Override
    public boolean recipeLoads(JsonObject recipe) {
        if (!recipe.has("forge:conditions")) {
            return true;
        }
        for (JsonElement element : recipe.getAsJsonArray("forge:conditions")) {
            JsonObject condition = element.getAsJsonObject();
            MapCodec<? extends ICondition> codec = ForgeRegistries.CONDITION_SERIALIZERS.get(
                    ResourceLocation.parse(condition.get("type").getAsString()));
            if (codec == null || !codec.decode(JsonOps.INSTANCE, condition).test(ICondition.IContext.EMPTY, JsonOps.INSTANCE)) {
                return false;
            }
        }
        return true;
    }

    /** The mod list's "Config" button: the factory the mod registered as its extension point. */
    @Override
    public Screen configScreen(Screen parent) {
        return mods.stream().map(mod -> ConfigScreenHandler.getScreenFactoryFor(mod.getModId()))
                .flatMap(java.util.Optional::stream).findFirst()
                .map(factory -> factory.apply(Minecraft.getInstance(), parent)).orElse(null);
    }

    @Override
    public boolean clientCommand(String line) {
        // This host never posts Forge's RegisterClientCommandsEvent or runs client commands, so
        // every line goes on as not handled.
        return false;
    }

    @Override
    public void clientTick(boolean start) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(start ? TickEvent.Phase.START : TickEvent.Phase.END));
    }

    @Override
    public void renderLevel(PoseStack poseStack, Matrix4f projection, Camera camera) {
        // Every stage is posted back to back with the same matrices. Forge posts each stage at its
        // own point in the render pipeline, between the rendering steps.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, camera));
        }
    }

    @Override
    public void renderHud(GuiGraphics graphics, DeltaTracker delta) {
        // Forge also posts RenderGuiEvent.Pre before the HUD is drawn; this host posts only Post.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }

    @Override
    public boolean rightClickBlock(Player player, BlockPos pos) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos));
    }

    @Override
    public void screenRendered(Screen screen, GuiGraphics graphics) {
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
    }

    @Override
    public boolean screenClicked(Screen screen, double mouseX, double mouseY, int button) {
        return MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button));
    }
}
