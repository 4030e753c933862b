// Stand-in (stubs/) for Minecraft's Horse: plain, only what the mod uses.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A horse: coat variant and saddle. */
public class Horse extends Mob {
    private Variant variant = Variant.WHITE;
    private ItemStack saddle = ItemStack.EMPTY;

    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    /** Puts the saddle on; the sound source is null when it should be silent. */
    public void equipSaddle(ItemStack saddle, @Nullable SoundSource source) {
        this.saddle = saddle;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", variant.getId());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        int id = tag.getInt("Variant");
        for (Variant v : Variant.values()) {
            if (v.getId() == id) {
                variant = v;
            }
        }
    }
}
