// Stand-in (stubs/) for Forge's ModList: plain, only what the mod uses.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.fml.javafmlmod.FMLModContainer;

/** The loaded mods: "minecraft", "forge" and each mod the host constructed. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, FMLModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        mods.put("minecraft", null);
        mods.put("forge", null);
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** Called by {@link FMLModContainer#constructMod()}. */
    public static void add(FMLModContainer container) {
        INSTANCE.mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<FMLModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
