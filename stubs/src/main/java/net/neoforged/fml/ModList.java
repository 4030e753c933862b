// Stand-in (stubs/) for NeoForge's ModList: plain, only what the mod uses.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The loaded mods: "minecraft", "neoforge" and each mod the host constructed. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        mods.put("minecraft", null);
        mods.put("neoforge", null);
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** Called by {@link ModContainer#constructMod()}. */
    static void add(ModContainer container) {
        INSTANCE.mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
