// Stand-in for the Bukkit API (not Minecraft): a player known by name, such as a head's owner.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
