// Stand-in for the host's YAML configuration, read with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {
    public YamlConfiguration(Map<?, ?> values) {
        super(values);
    }

    // A file that cannot be read gives a blank configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object data = new Yaml().load(reader);
            return new YamlConfiguration(data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap());
        } catch (Exception e) {
            // Nothing is logged here, whereas Bukkit logs read and parse errors, though not a
            // missing file.
            return new YamlConfiguration(Collections.emptyMap());
        }
    }
}
