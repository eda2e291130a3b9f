/*
 * Runs NotItem end to end. Each test builds a new Server with named worlds and enables the plug-in
 * from plugin.yml in a temporary plugins folder. It then dispatches command lines, fires events
 * and advances the scheduler. It checks the replies, the player's inventories and the files
 * written to disk. The helpers build expected replies through plugin.getMessage and read
 * config.yml back with RestrictionStore's YAML settings.
 */
package com.telberia.notitem;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NotItem enabled on the stand-in server, driven by its commands and events. */
class NotItemTest {
    /**
     * JUnit gives each test a new empty directory, so every enable starts with no NotItem folder
     * and writes the default files.
     */
    @TempDir
    File plugins;
    Server server;
    Player player;
    NotItem plugin;

    /**
     * Runs before each test, so no store, file or message carries over from one test to the next.
     */
    @BeforeEach
    void enable() throws Exception {
        // The player starts in the first world named, here "world".
        server = new Server("world", "world_nether");
        player = server.player;
        plugin = (NotItem) server.load(plugins);
    }

    List<String> run(CommandSender sender, String line) {
        // Clearing first means the returned list holds only the replies to this line. It is the
        // sender's own list, so it is read right away.
        sender.messages.clear();
        server.dispatchCommand(sender, line);
        return sender.messages;
    }

    List<String> console(String line) {
        return run(server.console, line);
    }

    /**
     * Expected replies come from the plug-in's own getMessage, so the tests compare keys and
     * filled placeholders, not the wording of the language file.
     */
    List<String> said(String key, String... replacements) {
        return List.of(plugin.getMessage(key, replacements));
    }

    File file(String name) {
        return new File(plugins, "NotItem/" + name);
    }

    String read(String name) throws Exception {
        return Files.readString(file(name).toPath());
    }

    void write(String name, String text) throws Exception {
        Files.writeString(file(name).toPath(), text);
    }

    List<String> saved(String world) throws Exception {
        YamlConfiguration config = RestrictionStore.newYaml();
        config.load(file("config.yml"));
        // The path is joined with '/', as the store's YAML separates paths. A dotted world name
        // such as world.nether therefore stays one key.
        return config.getStringList(RestrictionStore.SECTION + "/" + world);
    }

    void fire(Event event) {
        server.getPluginManager().callEvent(event);
    }

    ItemStack give(Material type) {
        // The very stack that was added is returned, so a test can reach into its meta, such as a
        // shulker box's contents.
        ItemStack item = new ItemStack(type);
        player.getInventory().addItem(item);
        return item;
    }

    boolean holdsTnt() {
        // Only the player's own inventory is searched; the cursor and any open inventory are not.
        return Arrays.stream(player.getInventory().getContents()).anyMatch(item -> item != null && item.getType() == TNT);
    }

    void tick(int ticks) {
        server.getScheduler().tick(ticks);
    }

    @Test
    void firstEnableWritesDefaultsAndRegisters() throws Exception {
        // The default interval of 20 ticks is the one the scan test counts against.
        assertTrue(read("config.yml").contains("scan-interval-ticks: 20") && read("language.yml").contains("gui-title"));
        assertTrue(server.getPluginManager().getListeners().get(0) instanceof ItemRestrictListener);
        // With nothing restricted, list sends list-empty alone.
        assertEquals(said("list-empty"), console("notitem list"));
    }

    @Test
    void oldFilesAreUpgradedKeepingEditsWithBackups() throws Exception {
        write("config.yml", "scan-interval-ticks: 40\n");
        write("language.yml", "usage: '&e使用法: /notitem <add|remove|list|reload>'\ninvalid-world: '&c違う'\n");
        plugin.reloadAll();
        // The upgrade keeps the edited interval of 40 and appends the missing keys after it.
        assertEquals("scan-interval-ticks: 40\nmessage-cooldown-ms: 3000\nconfig-version: 1\n", read("config.yml"));
        // The backup holds the file as it was before the upgrade.
        assertEquals("scan-interval-ticks: 40\n", read("config.yml.bak"));
        String language = read("language.yml");
        // The old usage text gives way to one that names gui, while the edited invalid-world line
        // survives and help-gui is added.
        assertTrue(language.contains("|gui|reload> [world|all] [item]") && language.contains("&c違う") && language.contains("help-gui:"));
        assertTrue(language.contains("lang-version: 1") && file("language.yml.bak").exists());
    }

    @Test
    void storeJoinsNestedAndDottedWorldsAndDropsInvalidNames() throws Exception {
        YamlConfiguration yaml = RestrictionStore.newYaml();
        yaml.load(new StringReader("w:\n  world:\n    nether: [TNT]\n  world.nether: [diamond, bogus]\n  end: [bogus]\n"));
        RestrictionStore store = new RestrictionStore();
        StringBuilder warnings = new StringBuilder();
        store.loadFrom(yaml.getConfigurationSection("w"), warnings::append);
        // The nested world → nether and the dotted key world.nether join into one world. The "end"
        // world is dropped because its only item is unknown.
        assertEquals(Set.of("world.nether"), store.worlds());
        assertTrue(warnings.toString().contains("bogus in world: end"));
        store.writeTo(yaml.getConfigurationSection("w"));
        assertEquals(Set.of("world.nether"), yaml.getConfigurationSection("w").getKeys(false));
        // Written back as one flat key, TNT from the nested part comes before DIAMOND, and names
        // are upper-cased.
        assertEquals(List.of("TNT", "DIAMOND"), yaml.getStringList("w/world.nether"));
    }

    @Test
    void addAndRemoveChangeTheSavedList() throws Exception {
        // The world "World" and the item "minecraft:tnt" are reported as the server's world and
        // TNT.
        assertEquals(said("added", "%world%", "world", "%item%", "TNT"), console("notitem add World minecraft:tnt"));
        console("notitem add world diamond");
        // Items are saved in the order they were added.
        assertEquals(List.of("TNT", "DIAMOND"), saved("world"));
        assertEquals(said("removed", "%world%", "world", "%item%", "TNT"), console("notitem remove world TNT"));
        assertEquals(List.of("DIAMOND"), saved("world"));
    }

    @Test
    void listShowsEachWorldOrOne() {
        console("notitem add world tnt");
        console("notitem add ALL diamond");
        List<String> all = said("list-entry", "%world%", "all", "%items%", "DIAMOND");
        assertEquals(all, console("notitem list all"));
        // Without an argument, each world with items gets a line, and here the all entry is the
        // second line.
        assertEquals(all.get(0), console("notitem list").get(1));
    }

    @Test
    void reloadReadsTheEditedConfigAndKeepsItWhenBroken() throws Exception {
        write("config.yml", "restricted-items:\n  world: [DIRT]\n");
        assertEquals(said("reloaded"), console("notitem reload"));
        // An unclosed list is not valid YAML, so this reload must fail.
        write("config.yml", "restricted-items: [\n");
        console("notitem reload");
        // The failed reload keeps the list read before it rather than emptying it.
        assertEquals(Set.of(DIRT), plugin.getStore().get("world"));
    }

    @Test
    void noOrUnknownSubcommandShowsUsageAndHelp() {
        List<String> usage = Stream.of("usage", "help-add", "help-remove", "help-list", "help-gui").map(plugin::getMessage).toList();
        assertEquals(usage, console("notitem"));
        assertEquals(usage, console("notitem frobnicate"));
    }

    @Test
    void commandErrors() throws Exception {
        // The world is checked before the item.
        assertEquals(said("invalid-world", "%world%", "moon"), console("notitem add moon tnt"));
        assertEquals(said("invalid-item", "%item%", "air"), console("notitem add world air"));
        assertEquals(said("invalid-item", "%item%", "bogus"), console("notitem add world bogus"));
        // A missing item prints the help for that subcommand.
        assertEquals(said("help-remove"), console("notitem remove world"));
        console("notitem add world tnt");
        assertEquals(said("already-restricted", "%world%", "world", "%item%", "TNT"), console("notitem add world tnt"));
        assertEquals(said("not-restricted", "%world%", "world", "%item%", "DIRT"), console("notitem remove world dirt"));
        // The console has every permission, but it is not a player and so cannot open the GUI.
        assertEquals(said("players-only"), console("notitem gui"));

        // A config.yml that is broken at the first load is never overwritten.
        write("config.yml", "[");
        // A new server is built on the same folder, so this config.yml is broken already at the
        // first load.
        server = new Server("world");
        plugin = (NotItem) server.load(plugins);
        // Saving is refused and the broken file is left as it was.
        assertEquals(said("save-failed"), console("notitem add world tnt"));
        assertEquals("[", read("config.yml"));
    }

    @Test
    void guiOpensWithTheListAndSavesWhatItHoldsOnClose() throws Exception {
        console("notitem add world tnt");
        // The player starts with no permissions, so without this the command would be refused.
        player.permissions.add("notitem.admin");
        run(player, "notitem gui");
        assertEquals(TNT, player.getOpenInventory().getItem(0).getType());
        // Slot 5 leaves gaps after TNT in slot 0.
        player.getOpenInventory().setItem(5, new ItemStack(DIAMOND));
        player.closeInventory();
        // On close the empty slots are skipped and the slot order is kept: TNT then DIAMOND.
        assertEquals(List.of("TNT", "DIAMOND"), saved("world"));

        plugin.openGui(player, "world");
        // Clearing slots 0 and 1 removes both items, so closing saves an empty list.
        player.getOpenInventory().setItem(0, null);
        player.getOpenInventory().setItem(1, null);
        player.closeInventory();
        assertEquals(List.of(), saved("world"));

        // Air is dropped, which leaves 57 items for the 54 slots.
        plugin.getStore().set("world", List.of(values()));
        // 57 items less 54 slots leaves 3, the count in the overflow reply.
        assertEquals(said("gui-overflow", "%count%", "3"), run(player, "notitem gui"));
        player.closeInventory();
        // Closing the GUI still saves all 57, so the items that did not fit are not lost.
        assertEquals(57, saved("world").size());
    }

    @Test
    void restrictedPickupIsCancelledUnlessBypassedOrElsewhere() {
        console("notitem add world tnt");
        assertTrue(pickupCancelled());
        player.permissions.add(NotItem.BYPASS_PERMISSION);
        assertFalse(pickupCancelled());
        player.permissions.clear();
        // The nether has no restriction, so the same item is picked up there.
        player.setWorld(server.getWorld("world_nether"));
        assertFalse(pickupCancelled());
    }

    boolean pickupCancelled() {
        EntityPickupItemEvent event = new EntityPickupItemEvent(player, new Item(new ItemStack(TNT)));
        fire(event);
        return event.isCancelled();
    }

    @Test
    void joinWorldChangeAndClicksRemoveRestrictedItems() {
        console("notitem add world tnt");
        give(TNT);
        // The TNT inside the shulker box checks that the removal reaches the contents of held
        // containers.
        Inventory box = ((BlockStateMeta) give(SHULKER_BOX).getItemMeta()).getBlockState().getInventory();
        box.addItem(new ItemStack(TNT), new ItemStack(DIRT));
        player.setItemOnCursor(new ItemStack(TNT));
        fire(new PlayerJoinEvent(player));
        assertFalse(holdsTnt());
        assertNull(box.getItem(0));
        assertEquals(DIRT, box.getItem(1).getType());
        assertNull(player.getItemOnCursor());
        // Three stacks removed at once give a single item-removed message.
        assertEquals(said("item-removed", "%world%", "world", "%item%", "TNT"), player.messages);

        give(TNT);
        fire(new PlayerChangedWorldEvent(player));
        assertFalse(holdsTnt());
        give(TNT);
        fire(new InventoryClickEvent(player, player.getInventory()));
        // The click alone changes nothing, because the check runs on the next tick.
        assertTrue(holdsTnt());
        tick(1);
        assertFalse(holdsTnt());
        // The later removals add no message, since the first one is still within its cooldown.
        assertEquals(1, player.messages.size());
    }

    @Test
    void scanRemovesItemsEveryIntervalUntilTurnedOff() throws Exception {
        console("notitem add world tnt");
        give(TNT);
        // At 19 of the default 20 ticks the scan has not yet run.
        tick(19);
        assertTrue(holdsTnt());
        tick(1);
        assertFalse(holdsTnt());

        // An interval of 0 turns the periodic scan off.
        write("config.yml", "config-version: 1\nscan-interval-ticks: 0\nrestricted-items:\n  world: [TNT]\n");
        console("notitem reload");
        give(TNT);
        tick(100);
        assertTrue(holdsTnt());
    }

    @Test
    void quitSavesTheOpenGuiAndDropsTheCooldown() throws Exception {
        console("notitem add world tnt");
        plugin.openGui(player, "world");
        player.getOpenInventory().setItem(1, new ItemStack(DIAMOND));
        give(TNT);
        fire(new PlayerJoinEvent(player));
        fire(new PlayerQuitEvent(player));
        // Quitting with the GUI open saves what it holds, as closing it would.
        assertEquals(List.of("TNT", "DIAMOND"), saved("world"));
        player.messages.clear();
        give(TNT);
        fire(new PlayerJoinEvent(player));
        // The message shows again after quit and rejoin, so quitting cleared the player's
        // cooldown.
        assertEquals(1, player.messages.size());
    }
}
