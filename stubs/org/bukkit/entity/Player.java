// Stand-in for the Bukkit API: an online player, with no client behind it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Keeps a player's state in plain fields; opening an inventory first closes the one already open.
 */
public class Player extends CommandSender {
    private final UUID uuid = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private World world;
    private boolean online = true;
    private ItemStack cursor;
    private Inventory open;

    public Player(World world) {
        this.world = world;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    /**
     * Gives null when nothing is open, unlike Bukkit, whose open view is never null.
     */
    public Inventory getOpenInventory() {
        return open;
    }

    /** As on a server, an inventory already open is closed first, with its close event. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
    }

    public void closeInventory() {
        if (open != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, open));
            open = null;
        }
    }
}
