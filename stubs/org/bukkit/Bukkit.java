// Stand-in for the Bukkit API: the static access to the running server.
package org.bukkit;

import org.bukkit.inventory.Inventory;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size);
    }
}
