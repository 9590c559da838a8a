// Stand-in for the ActionBarAPI plug-in (not served): shows a text on a player's action bar.
package com.connorlinfoot.actionbarapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ActionBarAPI {
    public static void sendActionBar(Player player, String message) {
        Bukkit.getServer().out().println("[" + player.getName() + " actionbar] " + message);
    }
}
