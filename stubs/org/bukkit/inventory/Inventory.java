// Stand-in for the Bukkit API: a fixed number of item slots.
package org.bukkit.inventory;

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

    /** A copy: changing the array leaves the inventory as it is. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** @return the first slot holding nothing, or -1 when all are taken. */
    public int firstEmpty() {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /** Puts each item into the first empty slot; what finds none is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            if (firstEmpty() >= 0) {
                slots[firstEmpty()] = item;
            }
        }
    }
}
