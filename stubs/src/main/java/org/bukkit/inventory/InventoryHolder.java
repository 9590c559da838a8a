// Stand-in for the Bukkit API (not Minecraft): whoever owns an inventory (the plug-ins pass null).
package org.bukkit.inventory;

public interface InventoryHolder {}
