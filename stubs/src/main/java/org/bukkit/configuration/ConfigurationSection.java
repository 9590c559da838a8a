// Stand-in for the Bukkit API (not Minecraft): a section of configuration (named in MagicAPI's signatures).
package org.bukkit.configuration;

/**
 * This is empty here; Bukkit's version declares the getters and setters.
 */
public interface ConfigurationSection {
}
