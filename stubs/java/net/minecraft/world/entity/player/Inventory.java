// Stand-in for Minecraft's Inventory: 36 slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    /** Merges into stacks of the same item (up to 64), then empty slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack have = items[i];
            if (have.isEmpty()) {
                items[i] = stack.copy();
                stack.setCount(0);
            } else if (have.is(stack.getItem()) && !have.isDamageableItem() && have.getCount() < 64) {
                int moved = Math.min(64 - have.getCount(), stack.getCount());
                have.setCount(have.getCount() + moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** How many of an item the slots hold. */
    public int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.is(item)) n += s.getCount();
        return n;
    }
}
