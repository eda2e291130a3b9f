// Stand-in for the Bukkit API: a click in the inventory a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryEvent {
    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory) {
        super(whoClicked, inventory);
    }

    public HumanEntity getWhoClicked() {
        return player;
    }
}
