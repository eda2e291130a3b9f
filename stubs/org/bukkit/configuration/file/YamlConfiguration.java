// Stand-in for the Bukkit API: a configuration kept as YAML in UTF-8, read and written by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reads a YAML mapping into this configuration and writes it back in block style.
 */
public class YamlConfiguration extends FileConfiguration {
    /** The options are kept by the document itself. */
    public YamlConfiguration options() {
        return this;
    }

    public YamlConfiguration pathSeparator(char separator) {
        pathSeparator = separator;
        return this;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        load(Files.newBufferedReader(file.toPath()));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        try (reader) {
            Object document = new Yaml().load(reader);
            if (document instanceof Map<?, ?> map) {
                fill(map);
            } else if (document != null) {
                throw new YAMLException("The top level is not a mapping");
            }
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), new Yaml(options).dump(toMap()));
    }

    /**
     * Unlike Bukkit, which logs a failure to read or parse, both loaders quietly return an empty
     * configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            return loadConfiguration(Files.newBufferedReader(file.toPath()));
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
            return config;
        } catch (IOException | InvalidConfigurationException e) {
            return new YamlConfiguration();
        }
    }
}
