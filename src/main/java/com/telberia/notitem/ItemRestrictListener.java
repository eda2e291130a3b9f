package com.telberia.notitem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Hands the server's events to NotItem, which keeps the restricted items out of players' hands.
 */
class ItemRestrictListener implements Listener {
    private final NotItem plugin;

    ItemRestrictListener(NotItem plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (event.getEntity() instanceof Player
                && plugin.isBlocked((Player) event.getEntity(), event.getItem().getItemStack().getType())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.sanitize(event.getPlayer());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        plugin.sanitize(event.getPlayer());
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Clicks inside the GUI are its editing: what it holds becomes the list on close. Any other
        // click takes effect after this event, so the check waits one tick.
        if (event.getWhoClicked() instanceof Player && !plugin.isGuiInventory((Player) event.getWhoClicked(), event.getInventory())) {
            plugin.scheduleSanitize((Player) event.getWhoClicked());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player) {
            // closeGui passes over any inventory that is not the player's GUI.
            plugin.closeGui((Player) event.getPlayer(), event.getInventory());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.forgetPlayer(event.getPlayer());
    }
}
