// Stand-in for the Bukkit API: a player is about to pick an item up; there are no other creatures.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityPickupItemEvent extends Event {
    private final Player entity;
    private final Item item;
    private boolean cancelled;

    public EntityPickupItemEvent(Player entity, Item item) {
        this.entity = entity;
        this.item = item;
    }

    public Player getEntity() {
        return entity;
    }

    public Item getItem() {
        return item;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
