// Stand-in for the Bukkit API (not Minecraft): which hand.
package org.bukkit.inventory;

/**
 * Bukkit also has OFF_HAND and the armour slots.
 */
public enum EquipmentSlot { HAND }
