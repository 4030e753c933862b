// Stand-in (stubs/) for Minecraft's Containers: plain, only what the mod uses.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops stacks into the world as item entities. */
public final class Containers {
    private Containers() {}

    /** Spawns the stack as an item entity at the point; the passed stack is emptied. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        ItemEntity entity = new ItemEntity(level, x, y, z, stack.copy());
        stack.setCount(0);
        level.addFreshEntity(entity);
    }

    /** Drops every stack of the container at the block (the slots are emptied). */
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, container.removeItemNoUpdate(i));
        }
    }
}
