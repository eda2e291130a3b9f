/*
 * Turns /notitem arguments into calls on NotItem. The add and remove subcommands change the
 * restriction store and save it. The list subcommand prints the store per world, gui opens the
 * editing inventory, reload re-reads the files, and anything else prints the usage and help lines.
 * Every reply is a language key passed to plugin.getMessage with placeholder and value pairs.
 * Every world argument goes through resolveWorld, which tells the sender itself when a name fails.
 */
package com.telberia.notitem;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs /notitem. The server checks the command's permission from plugin.yml before it calls this.
 */
class CommandHandler implements CommandExecutor {
    private final NotItem plugin;

    CommandHandler(NotItem plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Locale.ROOT keeps locale case rules from changing the subcommand, so "ADD" still matches
        // "add". No arguments gives "", which falls to the usage lines.
        String subcommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            case "add":
            case "remove":
                change(sender, subcommand, args);
                break;
            case "list":
                list(sender, args);
                break;
            case "gui":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(plugin.getMessage("players-only"));
                    break;
                }
                // Without a world argument the GUI edits the player's current world. A name that
                // fails to resolve gives null, and the sender has already been told, so nothing
                // opens.
                String world = args.length > 1 ? resolveWorld(sender, args[1]) : ((Player) sender).getWorld().getName();
                if (world != null) {
                    plugin.openGui((Player) sender, world);
                }
                break;
            case "reload":
                plugin.reloadAll();
                sender.sendMessage(plugin.getMessage("reloaded"));
                break;
            default:
                for (String key : List.of("usage", "help-add", "help-remove", "help-list", "help-gui")) {
                    sender.sendMessage(plugin.getMessage(key));
                }
        }
        // Every case answers with its own messages, so the server has no usage to add.
        return true;
    }

    private void change(CommandSender sender, String subcommand, String[] args) {
        // args[0] is the subcommand, so "add world tnt" is the shortest valid line at length 3.
        // Fewer arguments print that subcommand's help, such as help-remove.
        if (args.length < 3) {
            sender.sendMessage(plugin.getMessage("help-" + subcommand));
            return;
        }
        String world = resolveWorld(sender, args[1]);
        Material material = Material.matchMaterial(args[2]);
        // The world is checked before the item, so "add moon bogus" reports only the unknown
        // world.
        if (world == null) {
            return;
        }
        if (material == null || RestrictionStore.isAir(material)) {
            sender.sendMessage(plugin.getMessage("invalid-item", "%item%", args[2]));
            return;
        }
        boolean add = subcommand.equals("add");
        String result;
        // A false result from the store means nothing changed, so the subcommand reports
        // already-restricted or not-restricted and skips the save.
        if (!(add ? plugin.getStore().add(world, material) : plugin.getStore().remove(world, material))) {
            result = add ? "already-restricted" : "not-restricted";
        } else {
            // The store has already changed when saving fails, and the sender then sees
            // save-failed in place of added or removed.
            result = !plugin.saveData() ? "save-failed" : add ? "added" : "removed";
        }
        // The reply uses the resolved world and the material's own name, so "add World
        // minecraft:tnt" reports world and TNT.
        sender.sendMessage(plugin.getMessage(result, "%world%", world, "%item%", material.name()));
    }

    private void list(CommandSender sender, String[] args) {
        Collection<String> worlds = plugin.getStore().worlds();
        if (args.length > 1) {
            String world = resolveWorld(sender, args[1]);
            if (world == null) {
                return;
            }
            // With a world argument, only that world is listed, and only when it has items;
            // otherwise the sender gets list-empty.
            worlds = plugin.getStore().get(world).isEmpty() ? List.of() : List.of(world);
        }
        for (String world : worlds) {
            String items = plugin.getStore().get(world).stream().map(Material::name).collect(Collectors.joining(", "));
            sender.sendMessage(plugin.getMessage("list-entry", "%world%", world, "%items%", items));
        }
        if (worlds.isEmpty()) {
            sender.sendMessage(plugin.getMessage("list-empty"));
        }
    }

    /** "all" in any case, or a world of the server under its own name; else null, and the sender is told. */
    private String resolveWorld(CommandSender sender, String name) {
        // Any case of the keyword maps to the one RestrictionStore.ALL entry.
        if (name.equalsIgnoreCase(RestrictionStore.ALL)) {
            return RestrictionStore.ALL;
        }
        World world = plugin.getServer().getWorld(name);
        if (world == null) {
            sender.sendMessage(plugin.getMessage("invalid-world", "%world%", name));
            return null;
        }
        // The world's own name is returned, so the store keys it one way whatever case was typed.
        return world.getName();
    }
}
