// Stand-in for the Bukkit API (not Minecraft): the base of a plug-in's main class, with its config and data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static Object[] pending;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final PluginClassLoader loader;
    private FileConfiguration config;
    private boolean enabled;

    /** Takes what the server handed over for the main class being created (see create). */
    protected JavaPlugin() {
        if (pending == null)
            throw new IllegalStateException("A plug-in is created by the server, not with new");
        description = (PluginDescriptionFile) pending[0];
        dataFolder = (File) pending[1];
        loader = (PluginClassLoader) pending[2];
    }

    /** Creates the main class of a plug-in, as the server does when it loads the jar. */
    public static synchronized JavaPlugin create(PluginDescriptionFile description, File dataFolder, PluginClassLoader loader)
            throws ReflectiveOperationException {
        pending = new Object[] { description, dataFolder, loader };
        try {
            return (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } finally {
            pending = null;
        }
    }

    @Override
    public String getName() { return description.getName(); }

    public PluginDescriptionFile getDescription() { return description; }

    @Override
    public File getDataFolder() { return dataFolder; }

    public Server getServer() { return Bukkit.getServer(); }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean value) {
        if (value == enabled)
            return;
        enabled = value;
        if (value)
            onEnable();
        else
            onDisable();
    }

    public void onLoad() {}

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    /** A file packed in the plug-in's jar, or null. */
    public InputStream getResource(String filename) {
        try {
            URL url = loader.findResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException ex) {
            return null;
        }
    }

    /** Copies a file from the jar into the data folder, unless it is there and replace is false. */
    @Override
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null)
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            // Returns silently here; Bukkit logs a warning that the file already exists.
            if (out.exists() && !replace)
                return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            System.err.println("Could not save " + out + ": " + ex);
        }
    }

    /** The config.yml of the data folder, with the jar's config.yml as defaults. */
    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream in = getResource("config.yml")) {
            if (in != null) {
                YamlConfiguration defaults = new YamlConfiguration();
                defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                config.setDefaults(defaults);
            }
        } catch (IOException ex) {
            System.err.println("Could not read the default config.yml: " + ex);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists())
            saveResource("config.yml", false);
    }
}
