// Stand-in for the Bukkit API (not Minecraft): kinds of potion effect.
package org.bukkit.potion;

public enum PotionEffectType { SPEED, INCREASE_DAMAGE }
