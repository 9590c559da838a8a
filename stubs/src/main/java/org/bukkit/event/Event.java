// Stand-in for the Bukkit API (not Minecraft): something that happened, handed to the listeners.
package org.bukkit.event;

public abstract class Event {}
