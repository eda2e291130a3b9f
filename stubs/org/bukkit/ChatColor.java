// Stand-in for the Bukkit API: colour codes in chat text.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private ChatColor() {
    }

    /** Turns each {@code altChar} before a colour or format code into '§'. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fk-or])", "\u00a7");
    }
}
