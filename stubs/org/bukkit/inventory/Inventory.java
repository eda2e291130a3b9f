// Stand-in for the Bukkit API: a fixed number of item slots.
package org.bukkit.inventory;

/**
 * Keeps items in a fixed array; addItem, unlike Bukkit's, fills only empty slots and drops what
 * does not fit.
 */
public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public int firstEmpty() {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = firstEmpty();
            if (slot >= 0) {
                slots[slot] = item;
            }
        }
    }
}
