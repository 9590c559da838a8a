/*
 * Casts spells of the Magic plugin from held items and limits a player to one fruit material at a
 * time. onEnable stores the Magic plugin in the static magicAPI, and onPlayerUse and onCommand
 * check that field first. onPlayerUse maps the held material to three config texts, which it reads
 * as parallel line lists. A right-click cycles the spell name kept in the item's lore; a
 * left-click finds that name's index and casts the Magic spell and parameters at the same index.
 * The drag, click and pickup listeners pass the incoming stack to removeMultipleFruit and cancel
 * the event on a conflict when the config flag is on.
 */
package com.lansator;

import com.elmakers.mine.bukkit.api.magic.MagicAPI;
import org.bstats.bukkit.Metrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MagicExpanded extends JavaPlugin implements Listener {
	//Variables and Whatnot
	public static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Set once in onEnable. Null means no loaded plugin named Magic implements MagicAPI; then
	 * onPlayerUse does nothing and onCommand returns at once.
	 */
	private static MagicAPI magicAPI;
	/**
	 * Refreshed from magicExpanded.preventMultipleFruit at the start of each drag, click and
	 * pickup event, so a config reload changes it without a restart. It is read only right after
	 * being set in the same handler.
	 */
	private boolean preventMoreThanOneFruit;

	/**
	 * Only logs; the Magic lookup happens in onEnable.
	 */
	@Override
	public void onLoad() {
		log.info("[MagicExpanded] By Sam Rivers - Loaded Version 1.0.5!");
	}

	/**
	 * The listeners are registered before Magic is checked. The fruit-limiting listeners therefore
	 * run even when Magic is missing, while onPlayerUse and onCommand stay idle because magicAPI
	 * is null.
	 */
	@Override
	public void onEnable() {
		//Various commands and starting up stuff
		getServer().getPluginManager().registerEvents(this, this);
		magicAPI = getMagicAPI();

		// On failure the plugin stays enabled and only the console is told; saveDefaultConfig
		// below is skipped in that case.
		if(magicAPI == null) {
			log.info("[MagicExpanded] Failed to start up! Missing the dependency Magic!");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "MagicExpanded failed to run because it is missing the dependency Magic! :[");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		}
		else {
			log.info("[MagicExpanded] Starting up!");
			//Start UP
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
			Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "MagicExpanded Enabled! :]");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Version 1.0.5 By Sam Rivers.");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

			// Writes the bundled config.yml to the data folder only when no file exists there, so
			// edited settings survive a restart.
			saveDefaultConfig();
		}

		//Enable Metrics (bStats plugin id)
		int pluginId = 0;
		// Metrics starts in both branches, whether or not Magic was found.
		new Metrics(this, pluginId);
	}

	/**
	 * Only reports shutdown; magicAPI is not cleared here and no listener is unregistered.
	 */
	@Override
	public void onDisable() {
		log.info("[MagicExpanded] Stopping!");

		//Disabler
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "MagicExpanded Disabled! :[");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
	}

	/**
	 * Returns the loaded plugin named Magic only when it implements MagicAPI. A missing plugin, or
	 * one of another type, gives null, which callers treat as Magic being absent.
	 */
	MagicAPI getMagicAPI() {
		Plugin magicPlugin = Bukkit.getPluginManager().getPlugin("Magic");

		//Check to see if Magic plugin exists
		if(magicPlugin != null && magicPlugin instanceof MagicAPI) {
			//Return MagicAPI
			return (MagicAPI) magicPlugin;
		}
		else {
			//Magic plugin is missing
			return null;
		}
	}

	//Color Codes
	public static String colorCodes(String colors) {
		// Turns & colour and format codes into Bukkit ChatColor codes, one pass per code. Only the
		// lowercase codes listed here are converted, so &A or &r stays as typed. Example: "&aHello
		// &lworld" becomes green Hello followed by bold world. The patterns are regular
		// expressions, but none of them contains a special character.
		colors = colors.replaceAll("&0", ChatColor.BLACK + "");
		colors = colors.replaceAll("&1", ChatColor.DARK_BLUE + "");
		colors = colors.replaceAll("&2", ChatColor.DARK_GREEN + "");
		colors = colors.replaceAll("&3", ChatColor.DARK_AQUA + "");
		colors = colors.replaceAll("&4", ChatColor.DARK_RED + "");
		colors = colors.replaceAll("&5", ChatColor.DARK_PURPLE + "");
		colors = colors.replaceAll("&6", ChatColor.GOLD + "");
		colors = colors.replaceAll("&7", ChatColor.GRAY + "");
		colors = colors.replaceAll("&8", ChatColor.DARK_GRAY + "");
		colors = colors.replaceAll("&9", ChatColor.BLUE + "");
		colors = colors.replaceAll("&a", ChatColor.GREEN + "");
		colors = colors.replaceAll("&b", ChatColor.AQUA + "");
		colors = colors.replaceAll("&c", ChatColor.RED + "");
		colors = colors.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
		colors = colors.replaceAll("&e", ChatColor.YELLOW + "");
		colors = colors.replaceAll("&f", ChatColor.WHITE + "");
		colors = colors.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
		colors = colors.replaceAll("&n", ChatColor.UNDERLINE + "");
		colors = colors.replaceAll("&l", ChatColor.BOLD + "");
		colors = colors.replaceAll("&k", ChatColor.MAGIC + "");
		colors = colors.replaceAll("&o", ChatColor.ITALIC + "");

		return colors;
	}

	/**
	 * Checks every drag by a player, whatever inventory the slots belong to, because a drag can
	 * drop a fruit into the player's own inventory.
	 */
	@EventHandler
	public void onPlayerInventoryDrag(InventoryDragEvent e) {
		preventMoreThanOneFruit = getConfig().getBoolean("magicExpanded.preventMultipleFruit");

		//For Player
		if(e.getWhoClicked() instanceof Player) {
			//Player
			Player p = (Player) e.getWhoClicked();
			// After the drag the cursor holds what is left, which is null when every item was
			// placed, so the stack the drag began with is used instead.
			ItemStack stack = e.getCursor();
			if(stack == null) {
				stack = e.getOldCursor();
			}

			// removeMultipleFruit runs first and may message the player even when prevention is
			// off. The drag is cancelled only when a conflict is found and the flag is on.
			if(removeMultipleFruit(stack, p) && preventMoreThanOneFruit) {
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Two cases are checked. In a click inside the player's own inventory, the item on the cursor
	 * is being placed. In a shift-click in another inventory, the clicked item is being moved into
	 * the player's inventory. Other clicks in foreign inventories pass through unchecked.
	 */
	@EventHandler
	public void onPlayerInventoryTransfer (InventoryClickEvent e) {
		preventMoreThanOneFruit = getConfig().getBoolean("magicExpanded.preventMultipleFruit");

		//For Player
		if(e.getWhoClicked() instanceof Player && e.getWhoClicked().getInventory().equals(e.getClickedInventory())) {
			//Player
			Player p = (Player) e.getWhoClicked();
			// The cursor stack is what the click would put into the slot. A plain pickup from a
			// slot leaves the cursor empty, which matches no fruit material, so nothing is
			// blocked.
			ItemStack stack = e.getCursor();

			if(removeMultipleFruit(stack, p) && preventMoreThanOneFruit) {
				e.setCancelled(true);
			}
		}
		else if(e.getWhoClicked() instanceof Player && !e.getWhoClicked().getInventory().equals(e.getClickedInventory()) && e.isShiftClick()) {
			Player p = (Player) e.getWhoClicked();
			// For a shift-click, the stack in the clicked slot is the one that moves to the
			// player's inventory.
			ItemStack stack = e.getCurrentItem();

			if(removeMultipleFruit(stack, p) && preventMoreThanOneFruit) {
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Fires for any entity picking up an item; only players are checked.
	 */
	@EventHandler
	public void onPlayerPickup (EntityPickupItemEvent e) {
		preventMoreThanOneFruit = getConfig().getBoolean("magicExpanded.preventMultipleFruit");

		//For Player
		if(e.getEntity() instanceof Player) {
			//Player
			Player p = (Player) e.getEntity();
			// The stack inside the dropped item entity is what would enter the inventory.
			ItemStack stack = e.getItem().getItemStack();

			if(removeMultipleFruit(stack, p) && preventMoreThanOneFruit) {
				e.setCancelled(true);
			}
		}
	}

	//Check whether the stack is a fruit and the player already carries a different fruit
	public boolean removeMultipleFruit(ItemStack stack, Player p) {
		// A null stack never counts as a conflict, and returning here keeps the getType calls
		// below from being reached with null.
		if(stack == null) {
			return false;
		}
		// The prefix and message are read before the material test, so they are fetched on every
		// call, even when the stack is no fruit.
		String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
		String errorPickupMessage = getConfig().getString("magicExpanded.alreadyHaveAFruit");
		boolean errorPickupMessageEnable = getConfig().getBoolean("magicExpanded.enableAlreadyHaveFruitMessage");
		// %prefix% is replaced by the configured prefix now. Colour codes in either text are
		// converted only when the message is sent.
		errorPickupMessage = errorPickupMessage.replaceAll("%prefix%", pluginPrefix);

		// Each branch tests the stack's material and then whether the inventory already contains
		// another material of the fruit set. A branch never lists its own material, so a second
		// stack of the same fruit is allowed. Example: picking up RED_GLAZED_TERRACOTTA while
		// holding OBSIDIAN returns true; holding only more RED_GLAZED_TERRACOTTA falls through to
		// false.
		if(stack.getType() == Material.RED_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN) || p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE) || p.getInventory().contains(Material.MAGMA_BLOCK)
				|| p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			// The message depends only on enableAlreadyHaveFruitMessage. It is therefore sent
			// whenever a conflict is found, even when the caller will not cancel.
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			// True means a conflict was found; the callers combine it with preventMoreThanOneFruit
			// to decide whether to cancel.
			return true;
		}
		else if(stack.getType() == Material.GRAY_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN) || p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE) || p.getInventory().contains(Material.MAGMA_BLOCK)
				|| p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.OBSIDIAN && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE) || p.getInventory().contains(Material.MAGMA_BLOCK)
				|| p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.WHITE_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE) || p.getInventory().contains(Material.MAGMA_BLOCK)
				|| p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.PURPLE_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE) || p.getInventory().contains(Material.MAGMA_BLOCK)
				|| p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.MAGENTA_CONCRETE && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGMA_BLOCK)
				|| p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.MAGMA_BLOCK && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.YELLOW_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.MAGMA_BLOCK) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.CYAN_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.MAGMA_BLOCK) || p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GLASS)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.GLASS && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.MAGMA_BLOCK) || p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.LIGHT_GRAY_STAINED_GLASS && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.MAGMA_BLOCK) || p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.BROWN_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.MAGMA_BLOCK) || p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.GLASS) || p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.LIGHT_BLUE_GLAZED_TERRACOTTA && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.MAGMA_BLOCK) || p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.GLASS) || p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.BEACON))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		else if(stack.getType() == Material.BEACON && (p.getInventory().contains(Material.RED_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.GRAY_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.OBSIDIAN)
				|| p.getInventory().contains(Material.WHITE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.PURPLE_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.MAGENTA_CONCRETE)
				|| p.getInventory().contains(Material.MAGMA_BLOCK) || p.getInventory().contains(Material.YELLOW_GLAZED_TERRACOTTA) || p.getInventory().contains(Material.CYAN_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.GLASS) || p.getInventory().contains(Material.LIGHT_GRAY_STAINED_GLASS) || p.getInventory().contains(Material.BROWN_GLAZED_TERRACOTTA)
				|| p.getInventory().contains(Material.LIGHT_BLUE_GLAZED_TERRACOTTA))) {
			if(errorPickupMessageEnable) {
				p.sendMessage(colorCodes(errorPickupMessage));
			}
			return true;
		}
		// Reached for a non-fruit material, or for a fruit when no other fruit is in the
		// inventory.
		return false;
	}

	/**
	 * HIGH priority runs this after LOWEST, LOW and NORMAL listeners, so the cancellations below
	 * come after theirs.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerUse(PlayerInteractEvent e) {
		//Read Config Objects
		//Player
		Player p = e.getPlayer();

		// These hold the raw config texts for the held material. Later they are overwritten with
		// single chosen lines, so after selection they no longer hold the whole list.
		String itemSpellName = "";
		String itemActualSpellName = "";
		String itemSpellParameters = "";
		//Get Item in Hand
		ItemStack item = p.getInventory().getItemInMainHand();
		//Item Meta for Lore
		ItemMeta meta = p.getInventory().getItemInMainHand().getItemMeta();
		//Scanner position and ArrayList needed for parameters
		int scannerPos = 0;
		// Filled with alternating key and value strings, which becomes the parameter array passed
		// to magicAPI.cast.
		ArrayList<String> parameters = new ArrayList<String>();
		//Is Found Spell
		boolean foundSpell = false;
		//Item Main Hand Uses Fruits
		boolean isUsingItemMainHand = false;
		//Fruit Used
		boolean fruitUsed = false;

		// Without Magic nothing is done and the interaction goes on unchanged.
		if(magicAPI != null) {
			//Main Hand Stuff
			//Red Glazed Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.RED_GLAZED_TERRACOTTA) {
				// Every supported material reads three keys that share one stem. SpellNames is the
				// cycling list shown in lore, ActualSpellNames holds the spell keys given to
				// Magic, and SpellParameters holds key=value lines. The three are matched by line
				// index.
				itemSpellName = getConfig().getString("itemsAndSpells.redGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.redGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.redGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Gray Glaze Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.GRAY_GLAZED_TERRACOTTA) {
				itemSpellName = getConfig().getString("itemsAndSpells.grayGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.grayGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.grayGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Obsidian
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.OBSIDIAN) {
				itemSpellName = getConfig().getString("itemsAndSpells.obsidianSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.obsidianActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.obsidianSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//White Glazed Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.WHITE_GLAZED_TERRACOTTA) {
				itemSpellName = getConfig().getString("itemsAndSpells.whiteGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.whiteGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.whiteGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Purple Glazed Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.PURPLE_GLAZED_TERRACOTTA) {
				itemSpellName = getConfig().getString("itemsAndSpells.purpleGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.purpleGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.purpleGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Magenta Concrete
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.MAGENTA_CONCRETE) {
				itemSpellName = getConfig().getString("itemsAndSpells.magentaConcreteSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.magentaConcreteActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.magentaConcreteSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Magma Block
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.MAGMA_BLOCK) {
				itemSpellName = getConfig().getString("itemsAndSpells.magmaBlockSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.magmaBlockActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.magmaBlockSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Yellow Glazed Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.YELLOW_GLAZED_TERRACOTTA) {
				itemSpellName = getConfig().getString("itemsAndSpells.yellowGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.yellowGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.yellowGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Cyan Glazed Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.CYAN_GLAZED_TERRACOTTA) {
				itemSpellName = getConfig().getString("itemsAndSpells.cyanGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.cyanGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.cyanGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Glass Block
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.GLASS) {
				itemSpellName = getConfig().getString("itemsAndSpells.glassBlockSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.glassBlockActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.glassBlockSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Light Gray Stained Glass
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.LIGHT_GRAY_STAINED_GLASS) {
				itemSpellName = getConfig().getString("itemsAndSpells.lightGrayStainedGlassSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.lightGrayStainedGlassActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.lightGrayStainedGlassSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Brown Glazed Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.BROWN_GLAZED_TERRACOTTA) {
				itemSpellName = getConfig().getString("itemsAndSpells.brownGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.brownGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.brownGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Light Blue Glazed Terracotta
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.LIGHT_BLUE_GLAZED_TERRACOTTA) {
				itemSpellName = getConfig().getString("itemsAndSpells.lightBlueGlazedTerracottaSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.lightBlueGlazedTerracottaActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.lightBlueGlazedTerracottaSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Beacon
			if(!fruitUsed && p.getInventory().getItemInMainHand().getType() == Material.BEACON) {
				itemSpellName = getConfig().getString("itemsAndSpells.beaconBlockSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.beaconBlockActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.beaconBlockSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Item Spell Lightgray Dye
			if(p.getInventory().getItemInMainHand().getType() == Material.LIGHT_GRAY_DYE) {
				// From here on, the tool items are handled the same way as the fruit blocks above;
				// only those blocks are also checked by removeMultipleFruit.
				itemSpellName = getConfig().getString("itemsAndSpells.lightGrayDyeSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.lightGrayDyeActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.lightGrayDyeSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Item Spell Gray Dye
			if(p.getInventory().getItemInMainHand().getType() == Material.GRAY_DYE) {
				itemSpellName = getConfig().getString("itemsAndSpells.grayDyeSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.grayDyeActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.grayDyeSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Item Spell Diamond Hoe
			if(p.getInventory().getItemInMainHand().getType() == Material.DIAMOND_HOE) {
				itemSpellName = getConfig().getString("itemsAndSpells.diamondHoeSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.diamondHoeActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.diamondHoeSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Item Spell Rose Red
			if(p.getInventory().getItemInMainHand().getType() == Material.RED_DYE) {
				itemSpellName = getConfig().getString("itemsAndSpells.roseRedSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.roseRedActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.roseRedSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Item Spell Clock
			if(p.getInventory().getItemInMainHand().getType() == Material.CLOCK) {
				itemSpellName = getConfig().getString("itemsAndSpells.clockSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.clockActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.clockSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Item Spell Flint
			if(p.getInventory().getItemInMainHand().getType() == Material.FLINT) {
				itemSpellName = getConfig().getString("itemsAndSpells.flintSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.flintActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.flintSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}
			//Item Spell Red Banner
			if(p.getInventory().getItemInMainHand().getType() == Material.RED_BANNER) {
				itemSpellName = getConfig().getString("itemsAndSpells.redbannerSpellNames");
				itemActualSpellName = getConfig().getString("itemsAndSpells.redbannerActualSpellNames");
				itemSpellParameters = getConfig().getString("itemsAndSpells.redbannerSpellParameters");
				//Item Main Hand Uses Fruits
				isUsingItemMainHand = true;
			}

			// A NullPointerException thrown before setCancelled ends the handler and leaves the
			// event uncancelled.
			try {
				// Bukkit fires this event once per hand, so requiring EquipmentSlot.HAND keeps one
				// right-click from cycling the spell twice.
				if(isUsingItemMainHand && e.getHand().equals(EquipmentSlot.HAND) && (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
					//Change Spells
					String previousLore = "";
					// Drops the first and last character of the configured text and reads the rest
					// as one spell name per line. Example: text of the form xFire\nIce\nWindx
					// gives the lines Fire, Ice and Wind.
					Scanner readConfigSpellNames = new Scanner(itemSpellName.substring(1, itemSpellName.length()-1));
					//If ItemMeta Lore is not empty and ItemMeta Lore contains a substring of "Current Spell:"
					if(meta.getLore() != null && !meta.getLore().isEmpty() && meta.getLore().toString().contains("Current Spell:")) {
						// Saved as the lore list's toString so that it can be compared with the
						// new lore later, which detects a list with only one name.
						previousLore = meta.getLore().toString();
						//If readConfigSpellNames has still a line to go through
						if(readConfigSpellNames.hasNextLine()) {
							//Get next Line
							String currentLine = readConfigSpellNames.nextLine();
							//Position of the Current Spell: line in ItemMeta Lore
							int pos = 0;
							//Find the slot for the Current Spell: lore
							for (String s : meta.getLore()) {
								// pos becomes the index of the first lore line that holds Current
								// Spell:; the condition above guarantees that such a line exists.
								if(s.contains("Current Spell:")) {break;}
								pos++;
							}
							//Go through all lines of spellnames first
							while(readConfigSpellNames.hasNextLine()) {
								//If the first character is a & sign in currentLine
								if(currentLine.indexOf("&") == 0) {
									// A leading & and the code letter after it are dropped, so a
									// coloured entry such as &cFire compares equal to the plain
									// Fire stored in the lore.
									currentLine = currentLine.substring(2);
								}
								//If current Spell name in meta lore is same as current line, set item spell name to next line in readconfigspellnames
								if(currentLine.equals(meta.getLore().get(pos).replaceAll("Current Spell: ", ""))) {
									// The matched entry's successor becomes the new spell. Example
									// with Fire, Ice, Wind and lore Current Spell: Ice: Fire
									// fails, Ice matches while Wind is still unread, so Wind is
									// chosen, with any & code still attached.
									itemSpellName = readConfigSpellNames.nextLine();
									foundSpell = true;
									break;
								}
								//Nah, go to next line
								currentLine = readConfigSpellNames.nextLine();
							}
							//Check last line
							//If the first character is a & sign in currentLine
							if(currentLine.indexOf("&") == 0) {
								currentLine = currentLine.substring(2);
							}
							//Not already found spell and current line is same as lore
							if(!foundSpell && currentLine.equals(meta.getLore().get(pos).replaceAll("Current Spell: ", ""))) {
								//Reset scannerSpellNames
								Scanner scanner = new Scanner(itemSpellName.substring(1, itemSpellName.length()-1));
								//If it has a next line, wrap around to the first one
								String firstItem = scanner.nextLine();
								// The last entry matched, so the list wraps around to its first
								// line. Example: lore Wind with Fire, Ice, Wind runs off the end
								// of the loop, matches Wind here, and a fresh scanner yields Fire.
								if(scanner.hasNextLine()) {
									itemSpellName = firstItem;
									foundSpell = true;
								}
								//No next line, so whatever, use itself
								else {
									// A one-entry list keeps the same name. The lore then equals
									// previousLore, so the noOtherSpells message is sent.
									itemSpellName = currentLine;
									foundSpell = true;
								}
							}
						}
						//No line to go through
						else {
							// Reached only when the trimmed text has no line at all, so nextLine
							// always throws and the spell counts as not found.
							try {
								itemSpellName = readConfigSpellNames.nextLine();
								foundSpell = true;
							}
							//Nothing in there, spell not found
							catch(NoSuchElementException e2) {
								foundSpell = false;
							}
						}
					}
					//No spell lore yet, so take the second line if there is one, otherwise the first
					else {
						// With Fire, Ice and Wind, the first right-click on a fresh item shows
						// Ice. An empty list makes nextLine throw, and the spell counts as not
						// found.
						try {
							itemSpellName = readConfigSpellNames.nextLine();
							if(readConfigSpellNames.hasNextLine()) {itemSpellName = readConfigSpellNames.nextLine();}
							foundSpell = true;
						}
						catch(NoSuchElementException e2) {
							foundSpell = false;
						}
					}

					//Set Spell in Right Click and Lore
					if(itemSpellName.indexOf("&") == 0) {
						// The lore is replaced by this single line, which drops any other lore
						// lines. A leading & code is left out of the lore but kept in
						// itemSpellName for the chat message. When nothing matched, itemSpellName
						// still holds the whole raw text here, and the not-found branch below
						// clears the lore again.
						meta.setLore(Arrays.asList("Current Spell: " + itemSpellName.substring(2)));
					}
					else {
						meta.setLore(Arrays.asList("Current Spell: " + itemSpellName));
					}
					// Writes the changed meta back to the held stack and resends the inventory, so
					// the client shows the new lore at once.
					p.getInventory().getItemInMainHand().setItemMeta(meta);
					p.updateInventory();
					String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
					String message = getConfig().getString("magicExpanded.spellChangedText");
					message = message.replaceAll("%prefix%", pluginPrefix);
					// %spellname% keeps any & code, which colorCodes turns into colour when the
					// message is sent.
					message = message.replaceAll("%spellname%", itemSpellName);
					if(foundSpell) {
						//If text is exactly the same
						if(previousLore.equals(meta.getLore().toString())) {
							// previousLore stays empty for a fresh item, so this applies only when
							// the lore text is unchanged, as with a one-entry list.
							message = getConfig().getString("magicExpanded.noOtherSpells");
							message = message.replaceAll("%prefix%", pluginPrefix);
							p.sendMessage(colorCodes(message));
						}
						else {
							p.sendMessage(colorCodes(message));
						}
					}
					//If not found spell then put back the item without its spell lore and send out not found spell on right click
					else {
						// Either no entry of the list matched the lore, or the list was empty.
						message = getConfig().getString("magicExpanded.changeSpellNotFoundText");
						message = message.replaceAll("%prefix%", pluginPrefix);
						// item is the held stack itself, so only its spell lore is reset; the
						// stack amount and the rest of its meta stay.
						meta.setLore(null);
						item.setItemMeta(meta);
						p.getInventory().setItemInMainHand(item);
						p.updateInventory();
						p.sendMessage(colorCodes(message));
					}
					//Disable Spells from being cast/thrown
					e.setCancelled(true);
				}

				else if(isUsingItemMainHand && e.getHand().equals(EquipmentSlot.HAND) && (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK)) {
					//readconfigactualspellnames value
					int pos = 0;
					//Left click
					Scanner readConfigSpellNames = new Scanner(itemSpellName.substring(1, itemSpellName.length()-1));
					//Get Current Spell in Lore
					if(meta.getLore() != null && !meta.getLore().isEmpty() && meta.getLore().toString().contains("Current Spell:")) {
						//If readConfigSpellNames has still a line to go through
						if(readConfigSpellNames.hasNextLine()) {
							//Get next Line
							String currentLine = readConfigSpellNames.nextLine();
							//Position of the Current Spell: line in ItemMeta Lore
							int lorePos = 0;
							// lorePos finds the Current Spell: line, as in the right-click branch.
							for (String s : meta.getLore()) {
								if(s.contains("Current Spell:")) {break;}
								lorePos++;
							}
							// scannerPos counts the lines passed before the match, which gives the
							// matched name's index in the list. That index then selects the same
							// line in the actual-name and parameter lists.
							while(readConfigSpellNames.hasNextLine()) {
								// prev keeps the line with its & code, so the lore and the message
								// are written as configured.
								String prev = currentLine;
								//If the first character is a & sign in currentLine
								if(currentLine.indexOf("&") == 0) {
									currentLine = currentLine.substring(2);
								}
								if(currentLine.equals(meta.getLore().get(lorePos).replaceAll("Current Spell: ", ""))) {
									// The spell currently shown is the one cast, not its
									// successor. Example with Fire, Ice, Wind and lore Ice: Fire
									// fails, scannerPos becomes 1, Ice matches, and index 1 is
									// cast.
									itemSpellName = prev;
									foundSpell = true;
									break;
								}
								currentLine = readConfigSpellNames.nextLine();
								scannerPos++;
							}
							// After the loop, currentLine is the last entry and scannerPos equals
							// its index, for example 2 for Wind.
							String prev = currentLine;
							//If the first character is a & sign in currentLine
							if(currentLine.indexOf("&") == 0) {
								currentLine = currentLine.substring(2);
							}
							if(!foundSpell && currentLine.equals(meta.getLore().get(lorePos).replaceAll("Current Spell: ", ""))) {
								itemSpellName = prev;
								foundSpell = true;
							}
						}
						else {
							try {
								// Reached only for an empty list, where nextLine throws and the
								// spell counts as not found.
								itemSpellName = readConfigSpellNames.nextLine();
								foundSpell = true;
							}
							catch(NoSuchElementException e2) {
								foundSpell = false;
							}
						}
					}
					else {
						try {
							// An item without spell lore casts the first entry, because scannerPos
							// is still 0. The lore is then set to that name below.
							itemSpellName = readConfigSpellNames.nextLine();
							foundSpell = true;
						}
						catch(NoSuchElementException e2) {
							foundSpell = false;
						}
					}

					//Cast Spell 2 <- itemActualSpellNames value <- scannerPos = SpellNumber
					if(foundSpell) {
						//Set back to false
						foundSpell = false;
						// Walks the actual spell names with pos until pos reaches scannerPos; that
						// line is the spell key given to Magic. Example: with scannerPos 2 over
						// cast1, cast2, cast3, the loop advances twice and the check after the
						// loop picks cast3.
						Scanner readConfigActualSpellNames = new Scanner(itemActualSpellName.substring(1, itemActualSpellName.length()-1));
						try {
							String currentLine = readConfigActualSpellNames.nextLine();
							while(readConfigActualSpellNames.hasNextLine()) {
								if(pos == scannerPos) {
									itemActualSpellName = currentLine;
									foundSpell = true;
									break;
								}
								currentLine = readConfigActualSpellNames.nextLine();
								pos++;
							}
							// Handles the last line, which the loop leaves unchecked. A list with
							// fewer than scannerPos+1 lines ends with foundSpell false and goes to
							// the not-found branch below.
							if(!foundSpell && pos == scannerPos) {
								itemActualSpellName = currentLine;
								foundSpell = true;
							}
						}
						catch(NoSuchElementException e2) {
							foundSpell = false;
						}
					}

					//Set Spell in Lore
					if(itemSpellName.indexOf("&") == 0) {
						// Rewrites the lore from the chosen name, so a fresh item now shows the
						// spell it just cast.
						meta.setLore(Arrays.asList("Current Spell: " + itemSpellName.substring(2)));
					}
					else {
						meta.setLore(Arrays.asList("Current Spell: " + itemSpellName));
					}
					p.getInventory().getItemInMainHand().setItemMeta(meta);
					p.updateInventory();

					String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
					// The activation text is built here but sent only after a successful cast.
					String message = getConfig().getString("magicExpanded.spellActivationText");
					message = message.replaceAll("%prefix%", pluginPrefix);
					message = message.replaceAll("%spellname%", itemSpellName);

					//Read Config Parameters <-itemSpellParameters, Send them into an Arraylist
					if(foundSpell) {
						// Parameters use the same trim of the first and last character and the
						// same line split. After a successful lookup pos equals scannerPos, so the
						// line at that index holds this spell's settings.
						Scanner readConfigSpellParameters = new Scanner(itemSpellParameters.substring(1, itemSpellParameters.length()-1));
						boolean foundParam = false;
						// x counts lines the way pos did. Lines before the target are skipped, and
						// the loop breaks right after it parses the target line.
						String currentLine = readConfigSpellParameters.nextLine();
						int x = 0;
						while(readConfigSpellParameters.hasNextLine()) {
							if(x != pos) {
								currentLine = readConfigSpellParameters.nextLine();
								x++; continue;
							}

							// An empty line means the spell gets no parameters, and paramsToArray
							// stays empty.
							if(!currentLine.isEmpty()) {
								if(!currentLine.contains(",")) {
									// The key is everything before the first =, and the value is
									// everything after it.
									parameters.add(currentLine.substring(0, currentLine.indexOf("=")));
									//Try to convert String value to int
									try {
										// damage and radius keep their integer value, and every
										// other integer value is multiplied by 1000. Example:
										// damage=4 adds damage and 4, while duration=5 adds
										// duration and 5000.
										if(currentLine.substring(0, currentLine.indexOf("=")).equals("damage") || currentLine.substring(0, currentLine.indexOf("=")).equals("radius")) {
											parameters.add(String.valueOf(Integer.parseInt(
													currentLine.substring(currentLine.indexOf("=")+1)
													)));
										}
										else {
											parameters.add(String.valueOf(Integer.parseInt(
													currentLine.substring(currentLine.indexOf("=")+1)
													)*1000));
										}
									}
									//If failed then just send into parameters as string
									catch(NumberFormatException e2) {
										// A value that is not an integer, such as true or a name,
										// is passed on unchanged.
										parameters.add(currentLine.substring(
												currentLine.indexOf("=")+1
												));
									}
								}
								//Several comma separated parameters
								else {
									// Splits key=value pairs at commas. Example:
									// duration=5,radius=3 adds duration and 5000. The text is then
									// cut to ,radius=3, its comma is stripped, and radius and 3
									// are added. The loop stops once no comma is left.
									String splitParams = currentLine;
									while(splitParams.contains(",")) {
										// After the first pair, the remainder starts with the
										// comma it was cut at, so that comma is dropped before the
										// key is read.
										if(splitParams.indexOf(",") == 0) {
											splitParams = splitParams.substring(1);
										}
										// For every pair except the last, the value ends at the
										// next comma; the last pair runs to the end of the text.
										parameters.add(splitParams.substring(0, splitParams.indexOf("=")));
										//Try to convert String value to int
										try {
											if(splitParams.contains(",")) {
												if(splitParams.substring(0, splitParams.indexOf("=")).equals("damage") || splitParams.substring(0, splitParams.indexOf("=")).equals("radius")) {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1, splitParams.indexOf(","))
															)));
												}
												else {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1, splitParams.indexOf(","))
															)*1000));
												}
											}
											else {
												if(splitParams.substring(0, splitParams.indexOf("=")).equals("damage") || splitParams.substring(0, splitParams.indexOf("=")).equals("radius")) {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1)
															)));
												}
												else {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1)
															)*1000));
												}
											}
										}
										//If failed then just send into parameters as string
										catch(NumberFormatException e2) {
											if(splitParams.contains(",")) {
												parameters.add(splitParams.substring(
														splitParams.indexOf("=")+1, splitParams.indexOf(",")
														));
											}
											else {
												parameters.add(splitParams.substring(
														splitParams.indexOf("=")+1
														));
											}
										}
										//Finish
										if(splitParams.contains(",")) {
											// Cuts off the parsed pair but keeps the comma. Once
											// no comma remains, the last pair has been handled in
											// this same pass, and the while condition ends the
											// loop.
											splitParams = splitParams.substring(splitParams.indexOf(","));
										}
									}
								}
							}
							foundParam = true;
							break;
						}
						//Check if on last line
						if(!foundParam && x == pos) {
							// Same parsing as above, for a target that is the final line. The loop
							// never reaches that line because hasNextLine is false there.
							if(!currentLine.isEmpty()) {
								if(!currentLine.contains(",")) {
									parameters.add(currentLine.substring(0, currentLine.indexOf("=")));
									//Try to convert String value to int
									try {
										if(currentLine.substring(0, currentLine.indexOf("=")).equals("damage") || currentLine.substring(0, currentLine.indexOf("=")).equals("radius")) {
											parameters.add(String.valueOf(Integer.parseInt(
													currentLine.substring(currentLine.indexOf("=")+1)
													)));
										}
										else {
											parameters.add(String.valueOf(Integer.parseInt(
													currentLine.substring(currentLine.indexOf("=")+1)
													)*1000));
										}
									}
									//If failed then just send into parameters as string
									catch(NumberFormatException e2) {
										parameters.add(currentLine.substring(
												currentLine.indexOf("=")+1
												));
									}
								}
								//Several comma separated parameters
								else {
									String splitParams = currentLine;
									while(splitParams.contains(",")) {
										if(splitParams.indexOf(",") == 0) {
											splitParams = splitParams.substring(1);
										}
										parameters.add(splitParams.substring(0, splitParams.indexOf("=")));
										//Try to convert String value to int
										try {
											if(splitParams.contains(",")) {
												if(splitParams.substring(0, splitParams.indexOf("=")).equals("damage") || splitParams.substring(0, splitParams.indexOf("=")).equals("radius")) {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1, splitParams.indexOf(","))
															)));
												}
												else {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1, splitParams.indexOf(","))
															)*1000));
												}
											}
											else {
												if(splitParams.substring(0, splitParams.indexOf("=")).equals("damage") || splitParams.substring(0, splitParams.indexOf("=")).equals("radius")) {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1)
															)));
												}
												else {
													parameters.add(String.valueOf(Integer.parseInt(
															splitParams.substring(splitParams.indexOf("=")+1)
															)*1000));
												}
											}
										}
										//If failed then just send into parameters as string
										catch(NumberFormatException e2) {
											if(splitParams.contains(",")) {
												parameters.add(splitParams.substring(
														splitParams.indexOf("=")+1, splitParams.indexOf(",")
														));
											}
											else {
												parameters.add(splitParams.substring(
														splitParams.indexOf("=")+1
														));
											}
										}
										//Finish
										if(splitParams.contains(",")) {
											splitParams = splitParams.substring(splitParams.indexOf(","));
										}
									}
								}
							}
							// If pos lies beyond the last line, no parameters are added and the
							// spell is cast without any.
							foundParam = true;
						}

						//Convert to String Array
						String[] paramsToArray = parameters.toArray(new String[0]);
						//Cast Spell and Parameters - Based off ItemSpellName
						boolean castSuccess = false;

						//Boon with a strength effect instead of speed
						if(itemActualSpellName.equals("boon(Strength)")) {
							// boon(Strength) is not passed to Magic as written. The plain boon
							// spell is cast, its speed effect is removed, and strength is added in
							// its place.
							castSuccess = magicAPI.cast(itemActualSpellName.replace("boon(Strength)", "boon"), paramsToArray, p, p);
							// Removes speed from the player right after the cast, whatever the
							// source of that speed.
							p.removePotionEffect(PotionEffectType.SPEED);
							int duration = 0;
							for(int x2 = 0; x2 < paramsToArray.length; x2++) {
								if(paramsToArray[x2].equals("duration")) {
									// duration was multiplied by 1000 during parsing, so dividing
									// gives back the configured value. Example: duration=8 was
									// stored as 8000 and yields 8.
									duration = Integer.parseInt(paramsToArray[x2+1])/1000;
									break;
								}
							}
							// Without a duration parameter, or with a duration of 0, strength
							// lasts 5.
							if(duration == 0) {
								duration = 5;
							}
							//Boon(Strength) - Simulate Strength Potion Effect
							if(castSuccess) {
								// Potion durations are counted in ticks, 20 per second, so
								// duration 8 gives 160 ticks. Amplifier 0 is the first strength
								// level.
								p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, duration*20, 0));
							}
						}
						else if(p.getInventory().getItemInMainHand().getType() == Material.RED_DYE) {
							// RED_DYE is the only item with the petrify special case; its other
							// spells are cast normally.
							if(itemActualSpellName.equals("petrify")) {
								//Roar - Special Condition Petrify, also silences
								magicAPI.cast(itemActualSpellName, paramsToArray, p, p);
								// Both spells get the same parameters, and only the silence result
								// sets castSuccess, so the activation message depends on it alone.
								castSuccess = magicAPI.cast("silence", paramsToArray, p, p);
							}
							else {
								castSuccess = magicAPI.cast(itemActualSpellName, paramsToArray, p, p);
							}
						}
						else {
							castSuccess = magicAPI.cast(itemActualSpellName, paramsToArray, p, p);
						}

						// A failed cast sends nothing, although the lore was already updated and
						// the event is still cancelled.
						if(castSuccess) {
							p.sendMessage(colorCodes(message));

							//Debug!
							boolean debugInfo = getConfig().getBoolean("pluginStuff.debugInfo");
							if(debugInfo) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Spell Name: " + ChatColor.RED + itemSpellName);
								Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Actual Spell Name: " + ChatColor.RED + itemActualSpellName);
								Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Parameters: ");
								for(String s : paramsToArray) {
									try {
										// Reverses the multiplication by 1000 for display, so 5000
										// prints as 5. A damage or radius value that is itself a
										// multiple of 1000 is divided too, so radius=2000 prints
										// as 2.
										if(Integer.parseInt(s)%1000 == 0) {
											Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + String.valueOf(Integer.parseInt(s)/1000));
										}
										else {
											Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + s);
										}
									} catch(NumberFormatException e2) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + s);
									}

								}
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
							}
						}
					}
					else {
						// The lore held no name from the list, the list was empty, or the
						// actual-name list had no line at that index. The lore is cleared so the
						// next click starts fresh.
						message = getConfig().getString("magicExpanded.castSpellNotFoundText");
						message = message.replaceAll("%prefix%", pluginPrefix);
						meta.setLore(null);
						item.setItemMeta(meta);
						p.getInventory().setItemInMainHand(item);
						p.updateInventory();
						p.sendMessage(colorCodes(message));
					}
					//Disable Spells from being thrown
					e.setCancelled(true);
				}
			}catch(NullPointerException e1) {
				//Missing config entries or no hand for the event, ignore
				return;
			}
		}
	}

	/**
	 * Handles both command labels; any other label falls through to return true with no output.
	 */
	@Override 
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		//On Command Methods
		if(commandLabel.equalsIgnoreCase("magicexpanded") || commandLabel.equalsIgnoreCase("mge")) {
			// Without Magic, every subcommand is ignored with no output.
			if(magicAPI == null) {return true;}

			//local variables
			Player player = (sender instanceof Player) ? (Player)sender : null;
			// Shared by the subcommands below and read on every call, so config edits apply after
			// a reload.
			String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
			String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
			noPermission = noPermission.replaceAll("%prefix%", pluginPrefix);
			// Decides whether the help text keeps its plugin-info lines and whether about shows
			// the plugin description.
			Boolean displayMsg = getConfig().getBoolean("pluginStuff.displayPluginInformation");

			//No arguments
			if (args.length == 0){
				//If Player sent out the command
				if(sender instanceof Player) {
					// The help text needs magicexpanded.magicexpanded; without it, the
					// no-permission message is sent.
					if(player.hasPermission("magicexpanded.magicexpanded")) {
						String msg = getConfig().getString("pluginStuff.helpMessage");
						// The help text loses its first and last character, like the spell lists.
						msg = msg.substring(1, msg.length()-1);
						// (?m) makes ^ match at each line start, so a line beginning with
						// %ifHasPermReload% is blanked for players without the reload permission.
						// .* stops at the newline, which leaves an empty line in its place.
						// Example: %ifHasPermReload%&7/mge reload disappears for them.
						if(!player.hasPermission("magicexpanded.reload")) {msg = msg.replaceAll("(?m)^%ifHasPermReload%.*", "");}
						if(!displayMsg) {msg = msg.replaceAll("(?m)^%ifPluginInfoIsOn%.*", "");}
						// For players who keep those lines, only the marker itself is removed. The
						// example above then shows as /mge reload, coloured by colorCodes.
						msg = msg.replaceAll("%ifHasPermReload%", "");
						msg = msg.replaceAll("%ifPluginInfoIsOn%", "");
						sender.sendMessage(colorCodes(msg));
					}
					else {
						sender.sendMessage(colorCodes(noPermission));
					}
				}
				//No you're console
				else if(!(sender instanceof Player)) {
					log.info("[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					// Returning false makes Bukkit also print the command's usage text.
					return false;
				}
			}
			else if(args[0].equalsIgnoreCase("about")) {
				//If Player sent out the command
				if(sender instanceof Player) {
					// With plugin info turned off, about answers the same way as an unknown
					// subcommand.
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					if(displayMsg) {
						sender.sendMessage(ChatColor.DARK_AQUA + "MagicExpanded by Sam Rivers Version 1.0.5. This plugin requires Magic to run.");
					}
					else {
						sender.sendMessage(colorCodes(msg));
					}
				}
				//No you're console
				else if(!(sender instanceof Player)) {
					log.info("[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			}
			else if(args[0].equalsIgnoreCase("reload")) {
				//If Player sent out the command
				if(sender instanceof Player) {
					// Only players with this permission can reload. The reply text is read before
					// reloadConfig, so it comes from the old config.
					if(player.hasPermission("MagicExpanded.reload")) {
						String reloadText = getConfig().getString("pluginStuff.reloadMessage");
						reloadText = reloadText.replaceAll("%prefix%", pluginPrefix);

						//When reload config, reload config
						reloadConfig();

						//Message send out
						sender.sendMessage(colorCodes(reloadText));
						return true;
					}
					else { 
						//No permission so no reload
						sender.sendMessage(colorCodes(noPermission));
					}
				}
				//No you are console
				else if(!(sender instanceof Player)) {
					log.info("[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			}
			//Unknown sub command
			else if(!(args[0].equalsIgnoreCase("about")) || !(args[0].equalsIgnoreCase("reload")) || args.length > 0) {
				//If Player sent out the command
				if(sender instanceof Player) {
					//This will be sent for all unknown commands
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					//This will global replace a string
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					//Message send out
					sender.sendMessage(colorCodes(msg));
				}
				//No you are console
				else if(!(sender instanceof Player)) {
					// Any first argument other than about and reload reaches this branch. Players
					// get the unknownCommand text; the console gets this refusal, as with the
					// other subcommands.
					log.info("[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[MagicExpanded] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			}
		}
		// True is also returned after permission denials, so Bukkit prints no usage text to
		// players.
		return true;
	}

}
