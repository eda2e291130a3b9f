// Stand-in for the Bukkit API, not a Minecraft server: worlds, one player, the console and one plug-in,
// with no game behind them. Its main plays the player and the console from typed lines (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /** The one player, online in the first world, with no permissions. */
    public final Player player;
    public final CommandSender console = new CommandSender();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(String... worldNames) {
        for (String name : worldNames) {
            worlds.put(name.toLowerCase(Locale.ROOT), new World(name));
        }
        player = new Player(worlds.values().iterator().next());
        console.permissions.add("*");
        // Each new Server replaces the one Bukkit hands out, so a second Server in the same run
        // takes over. Bukkit itself refuses to set its server twice.
        Bukkit.server = this;
    }

    /** Loads and enables the plug-in that plugin.yml names, its data folder in {@code pluginsFolder}. */
    public JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        ConfigurationSection declared = description.getConfigurationSection("commands");
        for (String name : declared.getKeys(false)) {
            commands.put(name, new PluginCommand(declared.getString(name + ".permission")));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        String name = description.getString("name");
        plugin.init(this, new File(pluginsFolder, name), Logger.getLogger(name));
        plugin.onEnable();
        return plugin;
    }

    /** Runs a line such as "notitem list"; false when no plug-in declares its command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command != null) {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return command != null;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ROOT));
    }

    public List<Player> getOnlinePlayers() {
        return player.isOnline() ? List.of(player) : List.of();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Bukkit's Server has no main. This one reads lines from standard input until the input ends
     * or a "stop" line. It runs the player actions it knows: perm toggles a permission, and give,
     * pickup, click, close, world, quit, join, tick and inv act on the one player. Any other line
     * goes on as a command, from the player when it starts with "/" and from the console
     * otherwise. After each line it prints and clears what both senders received.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(args.length > 0 ? args : new String[] {"world", "world_nether", "world_the_end"});
        server.load(new File("plugins"));
        Player player = server.player;
        PluginManager events = server.pluginManager;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "perm":
                        if (!player.permissions.remove(words[1])) {
                            player.permissions.add(words[1]);
                        }
                        break;
                    case "give":
                        ItemStack given = item(words[1]);
                        for (int i = 2; i < words.length; i++) {
                            shulkerContents(given).addItem(item(words[i]));
                        }
                        player.getInventory().addItem(given);
                        break;
                    case "pickup":
                        EntityPickupItemEvent pickup = new EntityPickupItemEvent(player, new Item(item(words[1])));
                        events.callEvent(pickup);
                        if (!pickup.isCancelled()) {
                            player.getInventory().addItem(pickup.getItem().getItemStack());
                        }
                        break;
                    case "click":
                        Inventory clicked = player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory();
                        clicked.setItem(Integer.parseInt(words[1]), words.length > 2 ? item(words[2]) : null);
                        events.callEvent(new InventoryClickEvent(player, clicked));
                        break;
                    case "close":
                        player.closeInventory();
                        break;
                    case "world":
                        player.setWorld(Objects.requireNonNull(server.getWorld(words[1]), "No world " + words[1]));
                        events.callEvent(new PlayerChangedWorldEvent(player));
                        break;
                    case "quit":
                        events.callEvent(new PlayerQuitEvent(player));
                        player.setOnline(false);
                        player.closeInventory();
                        break;
                    case "join":
                        player.setOnline(true);
                        events.callEvent(new PlayerJoinEvent(player));
                        break;
                    case "tick":
                        server.scheduler.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                        break;
                    case "inv":
                        System.out.println("World: " + player.getWorld().getName() + "\nInventory: " + describe(player.getInventory())
                                + "\nCursor: " + describe(player.getItemOnCursor()) + "\nOpen: " + describe(player.getOpenInventory()));
                        break;
                    default:
                        if (!line.isBlank() && !server.dispatchCommand(line.startsWith("/") ? player : server.console, line.replaceFirst("^/", ""))) {
                            System.out.println("Unknown command: " + line);
                        }
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
            for (CommandSender receiver : List.of(player, server.console)) {
                receiver.messages.forEach(message -> System.out.println((receiver == player ? "[to player] " : "[to console] ") + message));
                receiver.messages.clear();
            }
        }
    }

    private static ItemStack item(String name) {
        return new ItemStack(Objects.requireNonNull(Material.matchMaterial(name), "No item " + name));
    }

    private static Inventory shulkerContents(ItemStack item) {
        return ((BlockStateMeta) item.getItemMeta()).getBlockState().getInventory();
    }

    private static String describe(Object what) {
        if (what instanceof Inventory) {
            StringBuilder slots = new StringBuilder("[");
            Inventory inventory = (Inventory) what;
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) {
                    slots.append(' ').append(slot).append(": ").append(describe(inventory.getItem(slot)));
                }
            }
            return slots.append(" ]").toString();
        }
        ItemStack item = (ItemStack) what;
        return item == null ? "nothing" : item.getItemMeta() instanceof BlockStateMeta
                ? item.getType() + " " + describe(shulkerContents(item)) : item.getType().name();
    }
}
