// Stand-in (stubs/) for Minecraft's Options: plain, only what the mod uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The client's settings: the vanilla key mappings the mod reads, the field of view, hidden GUI. */
public class Options {
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    /** F1: GUI hidden. */
    public boolean hideGui;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public Options() {
        for (int i = 0; i < 9; i++) {
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), InputConstants.KEY_1 + i,
                    "key.categories.inventory");
        }
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
