/*
 * Enforces per-world item restrictions on players and lets staff edit the lists through a chest
 * GUI. onEnable loads language.yml and then config.yml; loadConfig migrates the file, keeps the
 * parsed YAML in data, refills the RestrictionStore and restarts a repeating task that runs
 * sanitize for every online player. sanitize deletes restricted stacks from inventory slots, the
 * cursor and shulker box contents, while notifyRemoved rate-limits the messages per player and
 * item. openGui records a GuiSession per player; closeGui turns the GUI contents plus overflow
 * back into the world's list, and saveData writes the store into data and to disk.
 */
package com.telberia.notitem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class NotItem extends JavaPlugin {
    public static final String BYPASS_PERMISSION = "notitem.bypass";
    /**
     * Six rows of nine slots; Bukkit chest inventories need a size that is a multiple of nine.
     */
    private static final int GUI_SIZE = 54;

    private final RestrictionStore store = new RestrictionStore();
    /**
     * Per player UUID, the time in milliseconds at which each material's removal message was last
     * sent; forgetPlayer drops a player's entry.
     */
    private final Map<UUID, Map<Material, Long>> messageCooldown = new HashMap<>();
    /**
     * One GUI session per player UUID; closeGui and isGuiInventory only act when the given
     * inventory equals the stored one.
     */
    private final Map<UUID, GuiSession> guiSessions = new HashMap<>();

    private File dataFile;
    /**
     * Stays null until a load succeeds; saveData refuses to write while it is null, and
     * restartScanTask reads the scan interval from it.
     */
    private YamlConfiguration data;
    private FileConfiguration langConfig;
    private BukkitTask scanTask;
    private long messageCooldownMs = Migrations.DEFAULT_MESSAGE_COOLDOWN_MS;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml only when none exists, so the load below normally finds a
        // file.
        saveDefaultConfig();
        dataFile = new File(getDataFolder(), "config.yml");
        loadLanguage();
        loadConfig();

        getServer().getPluginManager().registerEvents(new ItemRestrictListener(this), this);
        getCommand("notitem").setExecutor(new CommandHandler(this));

        getLogger().info("NotItem has been enabled!");
    }

    /** Reads config.yml. On a read or parse failure the existing settings are left untouched. */
    public void loadConfig() {
        // Uses the '/' path separator so world names containing dots stay single keys under the
        // restrictions section.
        YamlConfiguration config = RestrictionStore.newYaml();
        try {
            config.load(dataFile);
        } catch (IOException | InvalidConfigurationException e) {
            getLogger().log(Level.SEVERE, "Failed to load config.yml. Keeping the previous settings.", e);
            // Returning here leaves data, the store and the scan task as they were; on the first
            // enable data stays null, so no scan runs and saveData refuses.
            return;
        }

        // The migration changes the in-memory config even when writing the file fails, so this
        // load still uses the new keys.
        if (Migrations.migrateConfig(config)) {
            backupAndSave(dataFile, config, "config.yml");
        }

        // Assigned before restartScanTask, which reads the interval from data.
        data = config;
        messageCooldownMs = config.getLong("message-cooldown-ms", Migrations.DEFAULT_MESSAGE_COOLDOWN_MS);
        // loadFrom clears the store first, so a missing section leaves no restrictions; invalid
        // item names are logged as warnings.
        store.loadFrom(config.getConfigurationSection(RestrictionStore.SECTION), getLogger()::warning);
        restartScanTask();
    }

    public void reloadAll() {
        // Same order as onEnable: language first, then config.
        loadLanguage();
        loadConfig();
    }

    /** Writes the current restrictions back to config.yml; refuses when no config is loaded. */
    public boolean saveData() {
        if (data == null) {
            getLogger().severe("config.yml is not loaded; refusing to overwrite it.");
            return false;
        }
        // Only the restrictions section is rewritten; other keys such as the scan interval and the
        // version stay as loaded.
        ConfigurationSection section = data.getConfigurationSection(RestrictionStore.SECTION);
        if (section == null) {
            section = data.createSection(RestrictionStore.SECTION);
        }
        // writeTo clears the section first, so worlds whose list became empty disappear from the
        // file.
        store.writeTo(section);
        try {
            data.save(dataFile);
            return true;
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Failed to save config.yml", e);
            return false;
        }
    }

    private void restartScanTask() {
        // Cancelling the old timer keeps a reload from leaving two scans running.
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
        int interval = data.getInt("scan-interval-ticks", Migrations.DEFAULT_SCAN_INTERVAL_TICKS);
        // Zero or a negative interval turns the scan off; with 20 the first scan runs after 20
        // ticks and then every 20 ticks.
        if (interval <= 0) {
            return;
        }
        scanTask = getServer().getScheduler().runTaskTimer(this, () -> {
            for (Player player : getServer().getOnlinePlayers()) {
                sanitize(player);
            }
        }, interval, interval);
    }

    public RestrictionStore getStore() {
        return store;
    }

    private void loadLanguage() {
        File langFile = new File(getDataFolder(), "language.yml");
        if (!langFile.exists()) {
            // saveResource copies the bundled default only when the file is missing.
            saveResource("language.yml", false);
        }
        YamlConfiguration current = YamlConfiguration.loadConfiguration(langFile);
        InputStream defStream = getResource("language.yml");
        // Without a bundled language.yml, no migration runs and no defaults are attached.
        if (defStream != null) {
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defStream, StandardCharsets.UTF_8));
            // migrateLanguage fills keys missing from the user's file and replaces texts that
            // still equal former defaults; the file is then backed up and rewritten.
            if (Migrations.migrateLanguage(current, defaults)) {
                backupAndSave(langFile, current, "language.yml");
            }
            current.setDefaults(defaults);
        }
        langConfig = current;
    }

    private void backupAndSave(File file, YamlConfiguration config, String label) {
        File backup = new File(getDataFolder(), label + ".bak");
        try {
            // The previous file goes to <label>.bak, replacing an older backup; if the copy fails,
            // the save in the same try is skipped as well.
            Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
            config.save(file);
            getLogger().info("Updated " + label + " to the current format (backup: " + backup.getName() + ")");
        } catch (IOException e) {
            // The in-memory copy is still migrated; the file is migrated again on the next load.
            getLogger().log(Level.WARNING, "Failed to update " + label + " to the current format", e);
        }
    }

    public String getMessage(String key, String... replacements) {
        // A missing key falls back to the key text itself, so an absent entry shows up as its own
        // name.
        String prefix = langConfig.getString("prefix", "");
        return format(prefix + langConfig.getString(key, key), replacements);
    }

    /** Formats a message without the prefix. */
    public String getRawMessage(String key, String... replacements) {
        return format(langConfig.getString(key, key), replacements);
    }

    private static String format(String message, String... replacements) {
        String result = ChatColor.translateAlternateColorCodes('&', message);
        // Replacements come in placeholder/value pairs; with "%world%", "world_nether" every
        // occurrence is replaced, and an odd trailing argument is ignored. Replacing after color
        // translation means '&' in a value is not turned into a color code.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            result = result.replace(replacements[i], replacements[i + 1]);
        }
        return result;
    }

    public boolean isBlocked(Player player, Material material) {
        // Null and air never count as blocked; the bypass permission is checked only once the item
        // is known to be restricted.
        if (material == null || RestrictionStore.isAir(material)) {
            return false;
        }
        if (!store.isRestricted(player.getWorld().getName(), material)) {
            return false;
        }
        return !player.hasPermission(BYPASS_PERMISSION);
    }

    /** Sends the removal message unless one was sent for this item recently. */
    public void notifyRemoved(Player player, Material material) {
        // Example with a 3000 ms cooldown: a message at 1000 suppresses one at 2500 (1500 < 3000),
        // and one at 4000 is sent; suppressed calls do not move the timestamp.
        long now = System.currentTimeMillis();
        Map<Material, Long> lastSent = messageCooldown.computeIfAbsent(player.getUniqueId(), ignored -> new EnumMap<>(Material.class));
        Long previous = lastSent.get(material);
        if (previous != null && now - previous < messageCooldownMs) {
            return;
        }
        lastSent.put(material, now);
        player.sendMessage(getMessage("item-removed",
                "%world%", player.getWorld().getName(),
                "%item%", material.name()));
    }

    /**
     * Removes restricted items from the player's inventory and cursor. Also climbs
     * into shulker boxes carried by the player.
     */
    public void sanitize(Player player) {
        String world = player.getWorld().getName();
        // Nothing to do when neither the world nor "all" has a list, or when the player holds the
        // bypass permission.
        if (!store.hasRestrictions(world) || player.hasPermission(BYPASS_PERMISSION)) {
            return;
        }

        PlayerInventory inventory = player.getInventory();
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item == null || RestrictionStore.isAir(item.getType())) {
                continue;
            }
            if (store.isRestricted(world, item.getType())) {
                // The whole stack is cleared, whatever its amount.
                inventory.setItem(slot, null);
                notifyRemoved(player, item.getType());
                continue;
            }
            // The shulker check runs only for stacks that are not restricted themselves; a
            // stripped stack is written back into its slot so the inventory holds the emptied box.
            Set<Material> nested = stripNested(item, world);
            if (!nested.isEmpty()) {
                inventory.setItem(slot, item);
                // One notification per removed type, each still subject to the cooldown.
                for (Material material : nested) {
                    notifyRemoved(player, material);
                }
            }
        }

        // The item held on the cursor is checked the same way as the slots.
        ItemStack cursor = player.getItemOnCursor();
        if (cursor == null || RestrictionStore.isAir(cursor.getType())) {
            return;
        }
        if (store.isRestricted(world, cursor.getType())) {
            player.setItemOnCursor(null);
            notifyRemoved(player, cursor.getType());
            return;
        }
        Set<Material> nested = stripNested(cursor, world);
        if (!nested.isEmpty()) {
            player.setItemOnCursor(cursor);
            for (Material material : nested) {
                notifyRemoved(player, material);
            }
        }
    }

    /** Re-checks a player on the next tick, after an inventory event has taken effect. */
    public void scheduleSanitize(Player player) {
        // The world is checked now to avoid scheduling a task that would do nothing; sanitize
        // checks again against the player's world at run time.
        if (!store.hasRestrictions(player.getWorld().getName())) {
            return;
        }
        getServer().getScheduler().runTask(this, () -> {
            // The player may leave before the next tick.
            if (player.isOnline()) {
                sanitize(player);
            }
        });
    }

    /** Removes restricted items stored inside a shulker box item; returns the types removed. */
    private Set<Material> stripNested(ItemStack item, String world) {
        // Returns an empty set for anything but an item with a shulker box block state; only the
        // box's own inventory is searched.
        Set<Material> removed = EnumSet.noneOf(Material.class);
        if (!(item.getItemMeta() instanceof BlockStateMeta)) {
            return removed;
        }
        BlockStateMeta meta = (BlockStateMeta) item.getItemMeta();
        if (!meta.hasBlockState() || !(meta.getBlockState() instanceof ShulkerBox)) {
            return removed;
        }
        ShulkerBox shulker = (ShulkerBox) meta.getBlockState();
        Inventory contents = shulker.getInventory();
        for (int slot = 0; slot < contents.getSize(); slot++) {
            ItemStack nested = contents.getItem(slot);
            if (nested != null && store.isRestricted(world, nested.getType())) {
                removed.add(nested.getType());
                contents.setItem(slot, null);
            }
        }
        // Edits to the shulker's inventory reach the item only after the block state is put back
        // into the meta and the meta into the item; this is skipped when nothing was removed.
        if (!removed.isEmpty()) {
            meta.setBlockState(shulker);
            item.setItemMeta(meta);
        }
        return removed;
    }

    /**
     * Saves any open GUI through closeGui before dropping the player's message cooldowns.
     */
    public void forgetPlayer(Player player) {
        GuiSession session = guiSessions.get(player.getUniqueId());
        if (session != null) {
            // Save and close any GUI the player still has open.
            closeGui(player, session.inventory);
        }
        messageCooldown.remove(player.getUniqueId());
    }

    public void openGui(Player player, String world) {
        // The title uses the raw message, so the chat prefix is not shown.
        String title = getRawMessage("gui-title", "%world%", world);
        Inventory inventory = Bukkit.createInventory(null, GUI_SIZE, title);
        List<Material> overflow = new ArrayList<>();
        // Materials come in enum order; once all 54 slots hold an item, the rest go to overflow,
        // so a list of 60 fills the GUI and keeps 6 in overflow.
        for (Material material : store.get(world)) {
            if (inventory.firstEmpty() == -1) {
                overflow.add(material);
                continue;
            }
            inventory.addItem(new ItemStack(material));
        }
        player.openInventory(inventory);
        guiSessions.put(player.getUniqueId(), new GuiSession(world, inventory, overflow));
        if (!overflow.isEmpty()) {
            player.sendMessage(getMessage("gui-overflow", "%count%", String.valueOf(overflow.size())));
        }
    }

    /**
     * True only for the exact inventory recorded for this player's open session.
     */
    public boolean isGuiInventory(Player player, Inventory inventory) {
        GuiSession session = guiSessions.get(player.getUniqueId());
        return session != null && session.inventory.equals(inventory);
    }

    public void closeGui(Player player, Inventory inventory) {
        GuiSession session = guiSessions.get(player.getUniqueId());
        if (session == null || !session.inventory.equals(inventory)) {
            return;
        }
        // The session is removed before saving, so a second close of the same inventory returns
        // early instead of saving again.
        guiSessions.remove(player.getUniqueId());

        // Overflow entries come first, then each non-air stack in the GUI; duplicates collapse in
        // the store's set, and an empty GUI with no overflow deletes the world's list.
        List<Material> items = new ArrayList<>(session.overflow);
        for (ItemStack item : inventory.getContents()) {
            if (item != null && !RestrictionStore.isAir(item.getType())) {
                items.add(item.getType());
            }
        }
        store.set(session.world, items);
        // store.set has already changed the store in memory, whether or not the save succeeds.
        if (saveData()) {
            player.sendMessage(getMessage("gui-saved", "%world%", session.world));
        } else {
            player.sendMessage(getMessage("save-failed"));
        }
    }
}
