// Host example (stubs/): starts the mod the way NeoForge does, from META-INF/neoforge.mods.toml and its @Mod class.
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
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.JsonOps;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.joml.Matrix4f;
import snownee.jade.api.IWailaPlugin;

/** NeoForge: the @Mod classes named by neoforge.mods.toml, their mod buses and NeoForge.EVENT_BUS. */
final class NeoForgeDriver implements LoaderDriver {
    private static final String TOML = "META-INF/neoforge.mods.toml";

    private final List<ModContainer> mods = new ArrayList<>();
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
    private final List<KeyMapping> keys = new ArrayList<>();
    private URL toml;

    NeoForgeDriver(Path gameDir) {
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
            mods.add(new ModContainer(modClass));
        }
        for (ModContainer mod : mods) {
            mod.constructMod();
        }
        // Each mod here gets registration, payload handlers, attribute creation and common setup
        // before the next mod gets any of them, while NeoForge runs each of these phases for every
        // mod before it starts the next phase.
        for (ModContainer mod : mods) {
            mod.fireRegistration();
            mod.getEventBus().post(new RegisterPayloadHandlersEvent());
            mod.getEventBus().post(new EntityAttributeCreationEvent(attributes));
            mod.getEventBus().post(new FMLCommonSetupEvent());
        }
    }

    @Override
    public void loadClient() {
        for (ModContainer mod : mods) {
            EntityRenderersEvent.RegisterLayerDefinitions layerEvent = new EntityRenderersEvent.RegisterLayerDefinitions();
            mod.getEventBus().post(layerEvent);
            layers.putAll(layerEvent.getLayerDefinitions());
            mod.getEventBus().post(new EntityRenderersEvent.RegisterRenderers());
            RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
            mod.getEventBus().post(keyEvent);
            keys.addAll(keyEvent.getKeyMappings());
            mod.getEventBus().post(new FMLClientSetupEvent());
        }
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
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override
    public void login(MinecraftServer server, ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void logout(MinecraftServer server, ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** NeoForge: every condition in "neoforge:conditions", by the codec registered for its type, holds. */
    @Override
    public boolean recipeLoads(JsonObject recipe) {
        if (!recipe.has("neoforge:conditions")) {
            return true;
        }
        for (JsonElement element : recipe.getAsJsonArray("neoforge:conditions")) {
            JsonObject condition = element.getAsJsonObject();
            MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.get(
                    ResourceLocation.parse(condition.get("type").getAsString()));
            if (codec == null || !codec.decode(JsonOps.INSTANCE, condition).test(ICondition.IContext.EMPTY)) {
                return false;
            }
        }
        return true;
    }

    /** The mod list's "Config" button: the IConfigScreenFactory the mod registered on its container. */
    @Override
    public Screen configScreen(Screen parent) {
        for (ModContainer mod : mods) {
            IConfigScreenFactory factory = mod.getCustomExtension(IConfigScreenFactory.class).orElse(null);
            if (factory != null) {
                return factory.createScreen(mod, parent);
            }
        }
        return null;
    }

    /**
     * This stub gives false for every line and never posts RegisterClientCommandsEvent, so no
     * NeoForge client command can run, while NeoForge builds its client commands from that event.
     */
    @Override
    public boolean clientCommand(String line) {
        return false;
    }

    @Override
    public void clientTick(boolean start) {
        NeoForge.EVENT_BUS.post(start ? new ClientTickEvent.Pre() : new ClientTickEvent.Post());
    }

    @Override
    public void renderLevel(PoseStack poseStack, Matrix4f projection, Camera camera) {
        // This stub posts every stage one after another in a single call, while NeoForge posts
        // each stage at its own point during level rendering.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, camera));
        }
    }

    @Override
    public void renderHud(GuiGraphics graphics, DeltaTracker delta) {
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }
}
