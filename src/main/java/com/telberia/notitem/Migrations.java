package com.telberia.notitem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Brings older config.yml / language.yml files up to the current schema.
 * Each migration is skipped when the file already carries the version written
 * by the running plugin, so it is safe to run on every load.
 */
final class Migrations {
    /**
     * A file whose stored version is at or above this value skips migrateConfig entirely. Raise it
     * when a new step is added.
     */
    static final int CONFIG_VERSION = 1;
    static final int LANGUAGE_VERSION = 1;
    static final String CONFIG_VERSION_KEY = "config-version";
    static final String LANGUAGE_VERSION_KEY = "lang-version";

    static final int DEFAULT_SCAN_INTERVAL_TICKS = 20;
    static final long DEFAULT_MESSAGE_COOLDOWN_MS = 3000L;

    // Legacy language.yml entries whose value matches one of the former
    // defaults. Anything else is treated as a customization and left untouched.
    private static final Map<String, List<String>> LEGACY_MESSAGES = new HashMap<>();

    static {
        // Both former usage strings are listed, so a file holding either old default gets the
        // current text.
        LEGACY_MESSAGES.put("usage", Arrays.asList(
                "&e使用法: /notitem <add|remove|list|reload>",
                "&e使用法: /notitem <add|remove|list|gui|reload>"));
        LEGACY_MESSAGES.put("invalid-world", Collections.singletonList(
                "&c無効なワールド名です。"));
        LEGACY_MESSAGES.put("help-add", Collections.singletonList(
                "&b/notitem add <world|all> <item> &7- 禁止アイテムを追加"));
        LEGACY_MESSAGES.put("help-remove", Collections.singletonList(
                "&b/notitem remove <world|all> <item> &7- 禁止アイテムを削除"));
        LEGACY_MESSAGES.put("help-list", Collections.singletonList(
                "&b/notitem list [world|all] &7- 禁止リストを表示"));
        LEGACY_MESSAGES.put("help-gui", Collections.singletonList(
                "&b/notitem gui [world|all] &7- GUIで禁止アイテムを管理"));
    }

    private Migrations() {
    }

    /** @return whether the file was modified and should be re-saved. */
    static boolean migrateConfig(YamlConfiguration config) {
        // A missing key reads as 0, so files written before versioning are always migrated.
        if (config.getInt(CONFIG_VERSION_KEY, 0) >= CONFIG_VERSION) {
            return false;
        }
        // Only absent keys are filled in. A value the user already set is kept, even if it differs
        // from the default.
        if (!config.isSet("scan-interval-ticks")) {
            config.set("scan-interval-ticks", DEFAULT_SCAN_INTERVAL_TICKS);
            comment(config, "scan-interval-ticks",
                    "Interval (in ticks) of the periodic inventory scan. 20 = 1 second, 0 = disabled.");
        }
        if (!config.isSet("message-cooldown-ms")) {
            config.set("message-cooldown-ms", DEFAULT_MESSAGE_COOLDOWN_MS);
            comment(config, "message-cooldown-ms",
                    "Minimum time (in milliseconds) between 'item removed' messages for the same item.");
        }
        // Stamped after the steps above, so a file never carries the version without the keys it
        // implies.
        config.set(CONFIG_VERSION_KEY, CONFIG_VERSION);
        return true;
    }

    /** @return whether the file was modified and should be re-saved. */
    static boolean migrateLanguage(YamlConfiguration current, YamlConfiguration defaults) {
        if (current.getInt(LANGUAGE_VERSION_KEY, 0) >= LANGUAGE_VERSION) {
            return false;
        }
        // Only top-level keys of the bundled file are walked. The version key is skipped here and
        // stamped after the loop.
        for (String key : defaults.getKeys(false)) {
            if (key.equals(LANGUAGE_VERSION_KEY)) {
                continue;
            }
            if (!current.isSet(key)) {
                current.set(key, defaults.get(key));
                continue;
            }
            // Replace values that still equal a former default; edited ones are kept.
            List<String> legacy = LEGACY_MESSAGES.get(key);
            if (legacy != null && legacy.contains(current.getString(key))) {
                current.set(key, defaults.get(key));
            }
        }
        current.set(LANGUAGE_VERSION_KEY, LANGUAGE_VERSION);
        return true;
    }

    /**
     * Adds a comment to a path when the server API offers
     * {@code ConfigurationSection#setComments}; silently skipped otherwise.
     */
    private static void comment(YamlConfiguration config, String path, String comment) {
        // Looked up reflectively because setComments is not present on every server API. Any
        // failure only loses the comment; the value set before this call stays.
        try {
            ConfigurationSection.class.getMethod("setComments", String.class, List.class)
                    .invoke(config, path, Collections.singletonList(comment));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }
}
