// Stand-in for the Bukkit API: a click in the inventory a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryEvent {
    public InventoryClickEvent(Player whoClicked, Inventory inventory) {
        super(whoClicked, inventory);
    }

    public Player getWhoClicked() {
        return player;
    }
}
