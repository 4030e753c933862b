// Stand-in (stubs/) for Minecraft's ServerAdvancementManager: plain, only what the mod uses.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The advancements by id, read on first ask from {@code data/<ns>/advancement/<path>.json} on
 * the class path: the criteria names, the display title and {@code announce_to_chat}.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<AdvancementHolder>> loaded = new HashMap<>();

    @Nullable
    public synchronized AdvancementHolder get(ResourceLocation id) {
        // Loads on first ask and caches misses too, so an absent or unparsable file stays null for
        // this manager's life; Minecraft instead fills its map from data packs on each reload.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    private static Optional<AdvancementHolder> load(ResourceLocation id) {
        for (String folder : new String[] {"advancement", "advancements"}) {
            String path = "data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json";
            InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                continue;
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
                Component title = null;
                boolean announce = false;
                if (json.has("display")) {
                    JsonObject display = json.getAsJsonObject("display");
                    title = text(display.get("title"));
                    announce = !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
                }
                return Optional.of(new AdvancementHolder(id, new Advancement(title, criteria, announce)));
            } catch (Exception e) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    /** A text component from JSON: a string, {"text": ...} or {"translate": ...}. */
    @Nullable
    private static Component text(@Nullable JsonElement json) {
        if (json == null) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        JsonObject object = json.getAsJsonObject();
        if (object.has("translate")) {
            return Component.translatable(object.get("translate").getAsString());
        }
        return Component.literal(object.has("text") ? object.get("text").getAsString() : "");
    }
}
