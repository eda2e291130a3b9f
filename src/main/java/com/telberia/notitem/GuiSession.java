package com.telberia.notitem;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

/**
 * An open restricted-items GUI.
 *
 * The contents of {@link #inventory} are the source of truth until the player
 * closes it, at which point they replace the stored list for {@link #world}.
 * {@link #overflow} holds entries that did not fit into the inventory so they
 * are kept when the list is written back.
 */
class GuiSession {
    final String world;
    final Inventory inventory;
    /**
     * Materials that did not fit into the 54 slots. They are added back on close, so they stay in
     * the list without being shown.
     */
    final List<Material> overflow;

    GuiSession(String world, Inventory inventory, List<Material> overflow) {
        this.world = world;
        this.inventory = inventory;
        this.overflow = overflow;
    }
}
