// Stand-in for the Bukkit API (not Minecraft): where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
