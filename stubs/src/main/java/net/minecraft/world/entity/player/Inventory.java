// Stand-in for Minecraft's player Inventory: 36 slots, stacks up to each item's limit. Not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int SLOTS = 36;

    public final Player player;

    public Inventory(Player player) {
        super(SLOTS);
        this.player = player;
    }

    /** The item in the first hotbar slot, which the player holds. */
    public ItemStack getSelected() {
        return getItem(0);
    }

    /**
     * Moves as much of the stack as fits into the inventory, first onto stacks of the same item,
     * then into empty slots. The given stack shrinks by what was taken; returns whether anything
     * was taken.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        for (int slot = 0; slot < SLOTS && !stack.isEmpty(); slot++) {
            ItemStack existing = getItem(slot);
            if (!existing.isEmpty() && sameItem(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < SLOTS && !stack.isEmpty(); slot++) {
            if (getItem(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                setItem(slot, placed);
                stack.shrink(moved);
            }
        }
        return stack.getCount() < before;
    }

    /** Empties the inventory and returns what it held. */
    public List<ItemStack> removeAll() {
        List<ItemStack> removed = new ArrayList<>();
        for (int slot = 0; slot < SLOTS; slot++) {
            if (!getItem(slot).isEmpty()) {
                removed.add(getItem(slot));
            }
            setItem(slot, ItemStack.EMPTY);
        }
        return removed;
    }

    private static boolean sameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && Objects.equals(a.describeComponents(), b.describeComponents());
    }
}
