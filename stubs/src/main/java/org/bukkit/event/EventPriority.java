// Stand-in for the Bukkit API (not Minecraft): listener order, LOWEST first.
package org.bukkit.event;

/**
 * Only three of Bukkit's six priorities.
 */
public enum EventPriority { LOWEST, NORMAL, HIGH }
