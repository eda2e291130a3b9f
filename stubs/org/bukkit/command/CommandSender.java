// Stand-in for the Bukkit API: whoever runs a command, keeping what it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();

    public boolean hasPermission(String node) {
        return permissions.contains(node) || permissions.contains("*");
    }

    public void sendMessage(String message) {
        messages.add(message);
    }
}
