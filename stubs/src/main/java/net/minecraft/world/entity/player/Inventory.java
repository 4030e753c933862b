// Stand-in (stubs/) for Minecraft's Inventory: plain, only what the mod uses.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 36 main slots (0-8 the hotbar), 4 armour slots (36-39, feet to head) and the
 * offhand (40), with the selected hotbar slot.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts as much of the stack as fits into the inventory (matching stacks first, selected slot
     * and offhand before the rest, then empty slots); the stack shrinks by what went in.
     * True when anything went in (creative players take all).
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        int last;
        do {
            last = stack.getCount();
            int slot = getSlotWithRemainingSpace(stack);
            if (slot < 0) {
                slot = getFreeSlot();
            }
            if (slot < 0) {
                break;
            }
            // Minecraft also sets a short pickup pop time on the slot's stack here; this stub does
            // not.
            ItemStack there = getItem(slot);
            if (there.isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                setItem(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            } else {
                int moved = Math.min(stack.getCount(), getMaxStackSize(there) - there.getCount());
                there.grow(moved);
                stack.shrink(moved);
            }
        } while (!stack.isEmpty() && stack.getCount() < last);
        // This compares with the count before the first pass. Minecraft compares with the count at
        // the start of the last pass, so there a partial fill that then stalls returns false and,
        // in creative, clears the stack.
        if (stack.getCount() == before && player.getAbilities().instabuild) {
            stack.setCount(0);
            return true;
        }
        setChanged();
        return stack.getCount() < before;
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack there, ItemStack stack) {
        return !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack) && there.isStackable()
                && there.getCount() < getMaxStackSize(there);
    }

    /** Nothing watches the inventory for changes in the stand-in. */
    @Override
    public void setChanged() {
    }

    // ---- Container ---------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (List<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (!stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        for (List<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack part = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return part;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved() && player.distanceToSqr(this.player) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }
}
