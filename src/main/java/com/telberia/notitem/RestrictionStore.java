/*
 * Keeps a set of restricted materials for each world name and answers whether a material is
 * restricted in a world, where the entry under "all" counts for every world. A world key is kept
 * only while its set is non-empty: loadFrom, remove and set drop emptied entries, and add always
 * leaves at least one item. loadFrom flattens nested config sections into dotted world names, and
 * writeTo writes one list of material names per world back.
 */
package com.telberia.notitem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Restricted-item lists, keyed by world name. {@value #ALL} applies to every world.
 */
public class RestrictionStore {
    /**
     * A world literally named "all" shares this entry.
     */
    public static final String ALL = "all";
    public static final String SECTION = "restricted-items";

    private static final char PATH_SEPARATOR = '/';

    /**
     * Insertion order is kept, so writeTo writes worlds in the order they were loaded or added.
     */
    private final Map<String, EnumSet<Material>> items = new LinkedHashMap<>();

    public static boolean isAir(Material material) {
        return material == Material.AIR
                || material == Material.CAVE_AIR
                || material == Material.VOID_AIR;
    }

    /**
     * Builds a YamlConfiguration that uses '/' as its path separator, so a world
     * name containing "." can be stored as a single key like "world.nether".
     */
    public static YamlConfiguration newYaml() {
        YamlConfiguration config = new YamlConfiguration();
        config.options().pathSeparator(PATH_SEPARATOR);
        return config;
    }

    /** Loads the restriction list. Invalid item names are reported through {@code warn}. */
    public void loadFrom(ConfigurationSection section, Consumer<String> warn) {
        // Clearing first means a reload drops worlds no longer in the file; a null section leaves
        // the store empty.
        items.clear();
        if (section == null) {
            return;
        }
        collect(section, "", warn);
    }

    private void collect(ConfigurationSection section, String path, Consumer<String> warn) {
        for (String key : section.getKeys(false)) {
            // Nested YAML maps are joined with dots, so world: {nether: [...]} becomes the world
            // name "world.nether", the same key a '/'-separated file stores directly.
            String childPath = path.isEmpty() ? key : path + "." + key;
            ConfigurationSection nested = section.getConfigurationSection(key);
            if (nested != null) {
                collect(nested, childPath, warn);
                continue;
            }
            EnumSet<Material> materials = items.computeIfAbsent(childPath, ignored -> EnumSet.noneOf(Material.class));
            // A value that is not a list yields no names, so its entry is removed below; names
            // matchMaterial cannot resolve are reported and skipped.
            for (String name : section.getStringList(key)) {
                Material material = Material.matchMaterial(name);
                if (material == null) {
                    warn.accept("Invalid material name: " + name + " in world: " + childPath);
                    continue;
                }
                materials.add(material);
            }
            if (materials.isEmpty()) {
                items.remove(childPath);
            }
        }
    }

    /** Replaces the contents of {@code section} with the current restrictions. */
    public void writeTo(ConfigurationSection section) {
        // Keys are copied before clearing so the key set is not changed while it is iterated.
        for (String key : new ArrayList<>(section.getKeys(false))) {
            section.set(key, null);
        }
        for (Map.Entry<String, EnumSet<Material>> entry : items.entrySet()) {
            List<String> names = new ArrayList<>();
            for (Material material : entry.getValue()) {
                names.add(material.name());
            }
            // With the '/' separator from newYaml, a dotted world name is written as one key.
            section.set(entry.getKey(), names);
        }
    }

    public boolean add(String world, Material material) {
        // Returns false when the material was already listed.
        return items.computeIfAbsent(world, ignored -> EnumSet.noneOf(Material.class)).add(material);
    }

    public boolean remove(String world, Material material) {
        EnumSet<Material> materials = items.get(world);
        // Returns false when the world has no list or the material was not in it.
        if (materials == null || !materials.remove(material)) {
            return false;
        }
        // An emptied set is removed so hasRestrictions and worlds() no longer report the world.
        if (materials.isEmpty()) {
            items.remove(world);
        }
        return true;
    }

    /** Replaces the whole list for a world with the given materials. */
    public void set(String world, Collection<Material> materials) {
        EnumSet<Material> newSet = EnumSet.noneOf(Material.class);
        for (Material material : materials) {
            // Air is never a valid restriction; drop it rather than store a dead entry.
            if (material != null && !isAir(material)) {
                newSet.add(material);
            }
        }
        if (newSet.isEmpty()) {
            items.remove(world);
        } else {
            items.put(world, newSet);
        }
    }

    public Set<Material> get(String world) {
        EnumSet<Material> materials = items.get(world);
        // The returned view is read-only and follows later changes to the world's set.
        return materials == null ? Collections.emptySet() : Collections.unmodifiableSet(materials);
    }

    public Set<String> worlds() {
        return Collections.unmodifiableSet(items.keySet());
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean hasRestrictions(String world) {
        // Since empty sets are never kept, a present key means at least one restricted item.
        return !items.isEmpty() && (items.containsKey(ALL) || items.containsKey(world));
    }

    public boolean isRestricted(String world, Material material) {
        // Example: with all={TNT} and world_nether={RED_BED}, TNT is restricted everywhere, while
        // RED_BED is restricted in world_nether only.
        EnumSet<Material> all = items.get(ALL);
        if (all != null && all.contains(material)) {
            return true;
        }
        EnumSet<Material> worldItems = items.get(world);
        return worldItems != null && worldItems.contains(material);
    }
}
