// Stand-in for the Bukkit API (not Minecraft): configuration kept as YAML.
package org.bukkit.configuration.file;

import java.io.File;

public class YamlConfiguration extends FileConfiguration {
    /** The file's configuration; empty when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists())
                config.load(file);
        } catch (Exception ex) {
            System.err.println("Cannot load " + file + ": " + ex);
        }
        return config;
    }
}
