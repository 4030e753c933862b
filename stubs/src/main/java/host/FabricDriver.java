// Host example (stubs/): starts the mod the way Fabric Loader does, from fabric.mod.json.
package host;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.RegistryAccess;
import net.minecraft.client.gui.screens.Screen;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import com.mojang.serialization.JsonOps;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import org.joml.Matrix4f;
import snownee.jade.api.IWailaPlugin;

/** Fabric: entrypoints "main", "client" and "jade" of fabric.mod.json, and Fabric API's events. */
final class FabricDriver implements LoaderDriver {
    /**
     * An empty context: the real CommandBuildContext gives registry lookups for item and block
     * arguments, and this one offers none.
     */
    private static final CommandBuildContext BUILD_CONTEXT = new CommandBuildContext() {
    };

    private final Map<ServerPlayer, ServerGamePacketListenerImpl> connections = new HashMap<>();
    private final FabricClientCommandSource clientSource = Minecraft::getInstance;

    FabricDriver(java.nio.file.Path gameDir) {
        FabricLoader.getInstance().setConfigDir(gameDir.resolve("config"));
        FabricLoader.getInstance().addMod("minecraft");
        FabricLoader.getInstance().addMod("fabricloader");
        FabricLoader.getInstance().addMod("fabric-api");
    }

    @Override
    public void load() {
        ClassScan.metadata("fabric.mod.json");
        for (ModInitializer init : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            init.onInitialize();
        }
    }

    @Override
    public void loadClient() {
        for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
    }

    @Override
    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes() {
        return FabricDefaultAttributeRegistry.attributes();
    }

    @Override
    public Map<ModelLayerLocation, Supplier<LayerDefinition>> layers() {
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        EntityModelLayerRegistry.layers().forEach((layer, provider) -> layers.put(layer, provider::createModelData));
        return layers;
    }

    @Override
    public List<KeyMapping> keyMappings() {
        return KeyBindingHelper.mappings();
    }

    @Override
    public List<IWailaPlugin> jadePlugins() {
        // Jade itself is a mod here: it is "loaded" when the host runs its plugins.
        FabricLoader.getInstance().addMod("jade");
        return FabricLoader.getInstance().getEntrypoints("jade", IWailaPlugin.class);
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, BUILD_CONTEXT,
                Commands.CommandSelection.INTEGRATED);
    }

    @Override
    public void login(MinecraftServer server, ServerPlayer player) {
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(player);
        connections.put(player, handler);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler,
                payload -> ServerPlayNetworking.send(player, payload), server);
        CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
        // Client commands are registered at each login into a new dispatcher, so commands from an
        // earlier login do not carry over.
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, BUILD_CONTEXT);
        ClientCommandManager.setActiveDispatcher(clientCommands);
    }

    @Override
    public void logout(MinecraftServer server, ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.getConnection(), mc);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connections.remove(player), server);
    }

    /** Fabric API: every condition in "fabric:load_conditions", by its registered type, holds. */
    @Override
    public boolean recipeLoads(JsonObject recipe) {
        if (!recipe.has(ResourceConditions.CONDITIONS_KEY)) {
            return true;
        }
        for (JsonElement element : recipe.getAsJsonArray(ResourceConditions.CONDITIONS_KEY)) {
            JsonObject condition = element.getAsJsonObject();
            ResourceConditionType<?> type = ResourceConditions.getConditionType(
                    ResourceLocation.parse(condition.get("condition").getAsString()));
            if (type == null || !type.codec().decode(JsonOps.INSTANCE, condition).test(RegistryAccess.EMPTY)) {
                return false;
            }
        }
        return true;
    }

    /** Fabric has no mod list with a config button; the mod offers {@code /kirriscasino} instead. */
    @Override
    public Screen configScreen(Screen parent) {
        return null;
    }

    @Override
    public boolean clientCommand(String line) {
        CommandDispatcher<FabricClientCommandSource> dispatcher = ClientCommandManager.getActiveDispatcher();
        if (dispatcher == null || dispatcher.getRoot().getChild(line.split(" ", 2)[0]) == null) {
            return false;
        }
        try {
            dispatcher.execute(line, clientSource);
        } catch (CommandSyntaxException e) {
            // Fabric API shows the error to the player in chat; this host only prints it to
            // standard output.
            System.out.println("client command failed: " + e.getMessage());
        }
        return true;
    }

    @Override
    public void clientTick(boolean start) {
        if (start) {
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(Minecraft.getInstance());
        } else {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
        }
    }

    @Override
    public void renderLevel(PoseStack poseStack, Matrix4f projection, Camera camera) {
        // Only AFTER_ENTITIES is fired here. Fabric API also fires its other world-render stages
        // each frame, and its context exposes far more than these three accessors.
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
            @Override
            public PoseStack matrixStack() {
                return poseStack;
            }

            @Override
            public Matrix4f projectionMatrix() {
                return projection;
            }

            @Override
            public Camera camera() {
                return camera;
            }
        });
    }

    @Override
    public void renderHud(GuiGraphics graphics, DeltaTracker delta) {
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, delta);
    }
}
