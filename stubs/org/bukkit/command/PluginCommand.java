// Stand-in for the Bukkit API: a plug-in's command, with its permission from plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
    final String permission;
    CommandExecutor executor;

    public PluginCommand(String permission) {
        this.permission = permission;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("Refused: you lack " + permission);
        } else {
            executor.onCommand(sender, this, label, args);
        }
    }
}
