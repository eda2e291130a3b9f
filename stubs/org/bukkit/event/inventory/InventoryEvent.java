// Stand-in for the Bukkit API: an event about the inventory a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryEvent extends Event {
    final HumanEntity player;
    private final Inventory inventory;

    InventoryEvent(HumanEntity player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    /** The inventory shown above the player's own, or their own when none is. */
    public Inventory getInventory() {
        return inventory;
    }
}
