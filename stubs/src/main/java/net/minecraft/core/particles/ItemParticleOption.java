// Stand-in (stubs/) for Minecraft's ItemParticleOption: plain, only what the mod uses.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/** Item-break particles showing a stack. */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack itemStack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) {
        this.type = type;
        this.itemStack = itemStack.copy();
    }

    public ItemStack getItem() {
        return itemStack;
    }

    @Override
    public ParticleType<ItemParticleOption> getType() {
        return type;
    }
}
