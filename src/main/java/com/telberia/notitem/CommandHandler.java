package com.telberia.notitem;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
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
    /** Shown, in this order, under the usage line. */
    private static final String[] HELP_KEYS = {"help-add", "help-remove", "help-list", "help-gui"};

    private final NotItem plugin;

    CommandHandler(NotItem plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String subcommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            case "add":
            case "remove":
                change(sender, subcommand.equals("add"), args);
                break;
            case "list":
                list(sender, args);
                break;
            case "gui":
                gui(sender, args);
                break;
            case "reload":
                plugin.reloadAll();
                sender.sendMessage(plugin.getMessage("reloaded"));
                break;
            default:
                sender.sendMessage(plugin.getMessage("usage"));
                for (String key : HELP_KEYS) {
                    sender.sendMessage(plugin.getMessage(key));
                }
        }
        // Every case answers with its own message, so the server has no usage to add.
        return true;
    }

    private void change(CommandSender sender, boolean add, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(plugin.getMessage(add ? "help-add" : "help-remove"));
            return;
        }
        String world = resolveWorld(sender, args[1]);
        if (world == null) {
            return;
        }
        Material material = Material.matchMaterial(args[2]);
        if (material == null || RestrictionStore.isAir(material)) {
            sender.sendMessage(plugin.getMessage("invalid-item", "%item%", args[2]));
            return;
        }
        RestrictionStore store = plugin.getStore();
        boolean changed = add ? store.add(world, material) : store.remove(world, material);
        if (!changed) {
            sender.sendMessage(plugin.getMessage(add ? "already-restricted" : "not-restricted",
                    "%world%", world, "%item%", material.name()));
        } else if (!plugin.saveData()) {
            sender.sendMessage(plugin.getMessage("save-failed"));
        } else {
            sender.sendMessage(plugin.getMessage(add ? "added" : "removed",
                    "%world%", world, "%item%", material.name()));
        }
    }

    private void list(CommandSender sender, String[] args) {
        Collection<String> worlds = plugin.getStore().worlds();
        if (args.length > 1) {
            String world = resolveWorld(sender, args[1]);
            if (world == null) {
                return;
            }
            worlds = Collections.singleton(world);
        }
        boolean listed = false;
        for (String world : worlds) {
            Set<Material> items = plugin.getStore().get(world);
            if (!items.isEmpty()) {
                String names = items.stream().map(Material::name).collect(Collectors.joining(", "));
                sender.sendMessage(plugin.getMessage("list-entry", "%world%", world, "%items%", names));
                listed = true;
            }
        }
        if (!listed) {
            sender.sendMessage(plugin.getMessage("list-empty"));
        }
    }

    private void gui(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getMessage("players-only"));
            return;
        }
        Player player = (Player) sender;
        String world = args.length > 1 ? resolveWorld(sender, args[1]) : player.getWorld().getName();
        if (world != null) {
            plugin.openGui(player, world);
        }
    }

    /**
     * "all" in any case, or a world that the server has, under that world's own name. Anything
     * else is reported to the sender and gives null.
     */
    private String resolveWorld(CommandSender sender, String name) {
        if (name.equalsIgnoreCase(RestrictionStore.ALL)) {
            return RestrictionStore.ALL;
        }
        World world = plugin.getServer().getWorld(name);
        if (world == null) {
            sender.sendMessage(plugin.getMessage("invalid-world", "%world%", name));
            return null;
        }
        return world.getName();
    }
}
