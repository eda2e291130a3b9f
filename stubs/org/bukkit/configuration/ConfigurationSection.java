// Stand-in for the Bukkit API: the keys and values of a configuration, a value perhaps a nested section.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection root;
    protected char pathSeparator = '.';
    private ConfigurationSection defaults;

    protected ConfigurationSection() {
        root = this;
    }

    private ConfigurationSection(ConfigurationSection root) {
        this.root = root;
    }

    /**
     * The deep flag is ignored, and only this section's own keys are returned. Bukkit with true
     * also lists every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public boolean isSet(String path) {
        return find(path) != null;
    }

    /** A path that the document doesn't hold is read from its defaults. */
    public Object get(String path) {
        Object value = find(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    private Object find(String path) {
        int split = path.indexOf(root.pathSeparator);
        Object value = values.get(split < 0 ? path : path.substring(0, split));
        return split < 0 ? value : value instanceof ConfigurationSection
                ? ((ConfigurationSection) value).find(path.substring(split + 1)) : null;
    }

    /** Sets a value, creating the sections on its path; null removes it. */
    public void set(String path, Object value) {
        int split = path.indexOf(root.pathSeparator);
        if (split >= 0) {
            Object child = values.get(path.substring(0, split));
            (child instanceof ConfigurationSection ? (ConfigurationSection) child : createSection(path.substring(0, split)))
                    .set(path.substring(split + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection(root);
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        return Objects.toString(get(path), def);
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every list entry becomes text here, whereas Bukkit's getStringList keeps only strings
        // and primitive wrapper values.
        if (get(path) instanceof List<?> entries) {
            entries.forEach(entry -> list.add(String.valueOf(entry)));
        }
        return list;
    }

    public int getInt(String path, int def) {
        return (int) getLong(path, def);
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    protected void fill(Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map) {
                createSection(key.toString()).fill((Map<?, ?>) value);
            } else {
                set(key.toString(), value);
            }
        });
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value));
        return map;
    }
}
