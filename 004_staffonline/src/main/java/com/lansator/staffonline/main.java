/*
 * Runs a Bukkit plugin that shows who is online, as a chat line or as 54-slot chest menus of
 * player heads, and turns clicks on those heads into help requests to staff or private messages to
 * players. Commands fill and open the menus. The click handler reads the clicked head's owner and
 * records who talks to whom, and the chat handler later delivers or ends those messages.
 * Per-player state sits in maps keyed by player name that onPlayerJoin seeds. Help requests share
 * one plugin-wide chosen staff member, busy flag and cooldown.
 */
package com.lansator.staffonline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts both as the plugin and as the listener of its own events, so the event handlers and the
 * command handler share one set of instance fields, including the three shared menus.
 */
public class main extends JavaPlugin implements Listener {

	/**
	 * Field initializers like this run once, when the plugin object is built, so a later
	 * /staffonline reload does not change this prefix or the other config values cached in fields.
	 */
	String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");

	public static Logger log = Logger.getLogger("Minecraft");

	public void onLoad() {
		log.info("[StaffOnline] By Rowan Pike - Loaded Version 3.7!");
	}

	public void onEnable() {
		getConfig();
		saveDefaultConfig();

		getServer().getPluginManager().registerEvents(this, this);
		log.info("[StaffOnline] Starting up!");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "StaffOnline Enabled! :]");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Version 3.7 By Rowan Pike.");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		
	       /*
         *Version Checker.
         */
            int resource = 46354;
            String downloadPage = "https://www.spigotmc.org/resources/staffonline.46354/";
            // The version handed to UpdateChecker is the one written in config.yml, not the plugin
            // description; the console is told about an update only when checkUpdate returns true.
            double pluginVersion = getConfig().getDouble("pluginStuff.plugin-Version");
            Boolean disableUpdateCheck = getConfig().getBoolean("pluginStuff.disable-Update-Checker");
            if(!disableUpdateCheck) {
    		if(UpdateChecker.checkUpdate(resource, pluginVersion)) {
  			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Updates are available for StaffOnline at " + downloadPage);
  			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "If you recently just updated the plugin, then you can safely ignore this message as it will go away soon. :)");
    		} }       

	}

	public void onDisable() {
		log.info("[StaffOnline] Stopping!");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "StaffOnline Disabled! :[");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
	}
	
    /**
     * Each listed lowercase code is swapped for the matching ChatColor string, e.g. "&aHi &lthere"
     * becomes GREEN + "Hi " + BOLD + "there"; uppercase codes such as "&A", and any code not
     * listed here, stay as typed. The replacement strings contain no '$' or '\', so replaceAll
     * inserts them literally.
     */
    public static String colorCodes(String colors) {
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
	 * Menu titles are read once here and fixed into the inventories built below; reloading the
	 * config does not retitle them.
	 */
	String staffGuiName = getConfig().getString("staffOnlineGUI.guiName");

	String playersGuiName = getConfig().getString("playersOnlineGUI.guiName");

	/**
	 * One inventory object is shared by every player who opens /staff, so items set for one
	 * viewer, such as the notifications dye, show for all viewers until it is refilled.
	 */
	Inventory staffGui = Bukkit.createInventory(null, 54, colorCodes(staffGuiName));

	/**
	 * Carries the same title as the staff menu; onClick and the close handler tell the two apart
	 * only by object equality, not by title.
	 */
	Inventory helpGui = Bukkit.createInventory(null, 54, colorCodes(staffGuiName));

	Inventory playerGui = Bukkit.createInventory(null, 54, colorCodes(playersGuiName));

	/**
	 * Keyed by player name: 0 means the staff member accepts help requests, 1 means they have
	 * turned them off. onPlayerJoin sets 0, and the dye click and the notifications subcommand
	 * flip it.
	 */
	HashMap<String, Integer> notificationsStatus = new HashMap<String, Integer>();

	/**
	 * Holds, per player name, the name of the player they are writing to. The marker "" means no
	 * conversation, and "-" marks a player who was told that someone opened a chatroom with them
	 * but has not picked a partner yet.
	 */
	ConcurrentHashMap<String, String> playerMessage = new ConcurrentHashMap<String, String>();

	HashMap<String, String> playerMessageTwo = new HashMap<String, String>();
	
	/**
	 * Chatroom mode only: 0 lets the next message from this player play the received sound to the
	 * partner, and 1 mutes it until "-close" resets it.
	 */
	ConcurrentHashMap<String, Integer> soundDelay = new ConcurrentHashMap<String, Integer>();

	/**
	 * Name of the staff member picked in the staff menu, kept until the requester clicks the book
	 * in the help menu. It is plugin-wide, so only one pending request can exist at a time.
	 */
	String owner = "";

	/**
	 * Set from the last clicked head in the players menu; the prompt and the stored conversation
	 * target both use it.
	 */
	String userToMessage = "";

	/**
	 * 1 while some player has the help menu open, 0 otherwise. It blocks a second requester and is
	 * cleared by the inventory close handler.
	 */
	int inUse = 0;

	/**
	 * Help-request cooldown still to run, counted in steps of requestTimerLong ticks; 0 means a
	 * new request is allowed.
	 */
	int requestTimer = 0;

	/**
	 * Starting value for requestTimer after each delivered help request, read once at
	 * construction.
	 */
	int definedDelay = getConfig().getInt("staffOnlineGUI.helpRequestTimer");

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Cancelling every click in the three menus stops items from being taken out or moved in;
		// the checks below react to what was clicked.
		if (e.getInventory().equals(staffGui) || e.getInventory().equals(playerGui) || e.getInventory().equals(helpGui)) {
			e.setCancelled(true);
		}
		Boolean enableMessage = getConfig().getBoolean("playersOnlineGUI.enableMessage");
		// A head click in the players menu starts messaging only when enableMessage is on. Empty
		// slots and the info book are filtered out by the type checks.
		if (e.getInventory().equals(playerGui) && e.getCurrentItem() != null
                && e.getCurrentItem().getType() != Material.AIR && enableMessage == true &&
                e.getInventory().equals(playerGui) && e.getCurrentItem().getType().equals(Material.SKULL_ITEM)) {
			SkullMeta usernameSkullMeta = (SkullMeta) e.getCurrentItem().getItemMeta();
			// The head's owner name is the only link from the clicked item back to a player, so
			// heads must have been built with setOwner, as the /list menu does.
			userToMessage = usernameSkullMeta.getOwner();
			String sillyMistake = getConfig().getString("playersOnlineGUI.sillyMistake");
			String cannotStartMessaging = getConfig().getString("playersOnlineGUI.cannotStartMessaging");
			Boolean useChatroom = getConfig().getBoolean("playersOnlineGUI.useChatroom");
			// One-off mode: the next chat line from the clicker goes to the chosen player, after
			// which the conversation ends by itself.
			if ((useChatroom == false)) {
				if (e.getWhoClicked() != Bukkit.getPlayer(userToMessage)) {
					// Overwrites any earlier target without checks, so in this mode clicking
					// another head simply redirects the next message.
					playerMessage.put(e.getWhoClicked().getName(), userToMessage);
					e.getWhoClicked().closeInventory();
					String promptText = getConfig().getString("playersOnlineGUI.promptText");
					promptText = promptText.replaceAll("%prefix%", pluginPrefix);
					promptText = promptText.replaceAll("%recipient%", userToMessage);
					// The closing word shown in the prompt matches what playerChat tests for:
					// "cancel" here for "-cancel", "close" in chatroom mode for "-close".
					promptText = promptText.replaceAll("%message_closing%", "cancel");
					e.getWhoClicked()
							.sendMessage(colorCodes(promptText));
				} else if (e.getWhoClicked() == Bukkit.getPlayer(userToMessage)) {
					e.getWhoClicked().closeInventory();
					e.getWhoClicked().sendMessage(colorCodes(sillyMistake));
				}
			}else {
				if (e.getWhoClicked() != Bukkit.getPlayer(userToMessage)) {
					// A player who was only notified of someone else's chatroom ("-") may still
					// start their own, so the marker is cleared to "" before the free check.
					if(playerMessage.get(e.getWhoClicked().getName()) == "-") {
						playerMessage.put(e.getWhoClicked().getName(), "");	
					}
					// A chatroom can be started only from the "" state. A player already writing
					// to someone gets cannotStartMessaging and must "-close" first.
					if(playerMessage.get(e.getWhoClicked().getName()) == "") {
					playerMessage.put(e.getWhoClicked().getName(), userToMessage);
					e.getWhoClicked().closeInventory();
					String promptText = getConfig().getString("playersOnlineGUI.promptText");
					promptText = promptText.replaceAll("%prefix%", pluginPrefix);
					promptText = promptText.replaceAll("%recipient%", userToMessage);
					promptText = promptText.replaceAll("%message_closing%", "close");
					e.getWhoClicked()
							.sendMessage(colorCodes(promptText));}
					else {
						e.getWhoClicked().closeInventory();
						e.getWhoClicked().sendMessage(colorCodes(cannotStartMessaging));	
					}
				} else if (e.getWhoClicked() == Bukkit.getPlayer(userToMessage)) {
					e.getWhoClicked().closeInventory();
					e.getWhoClicked().sendMessage(colorCodes(sillyMistake));
				}
			}
		}

		Boolean enableHelpRequest = getConfig().getBoolean("staffOnlineGUI.enableHelpRequest");
		if (e.getInventory().equals(staffGui) && e.getCurrentItem() != null
                && e.getCurrentItem().getType() != Material.AIR && enableHelpRequest == true &&
				e.getInventory().equals(staffGui) && e.getCurrentItem().getType().equals(Material.SKULL_ITEM)) {
			// The clicker is cast to Player here; the staff member may be null when the head's
			// owner has left, which then counts as "not the requester".
			Player requester = ((Player) e.getWhoClicked());
			SkullMeta staffSkullMeta = (SkullMeta) e.getCurrentItem().getItemMeta();
			String staffMemberName = staffSkullMeta.getOwner();
			Player staffMember = Bukkit.getPlayer(staffMemberName);
			String helpRequestUnAvailable = getConfig().getString("staffOnlineGUI.helpRequestUnSuccessful");
			helpRequestUnAvailable = helpRequestUnAvailable.replaceAll("%staff_member%", staffMemberName);
		    String sillyMistake = getConfig().getString("staffOnlineGUI.sillyMistake");
			if (requester != staffMember) {
			// Only staff with status 0 take requests. The unboxing relies on the entry that
			// onPlayerJoin put for that name, and a missing entry would throw here.
			if (notificationsStatus.get(staffMemberName) == 0) {
				// The checks run in this order: cooldown first, then whether another player
				// already holds the help menu. Only when both are clear is the help menu opened.
				if(requestTimer == 0) {
					if (inUse == 0) {
					SkullMeta skullmeta = (SkullMeta) e.getCurrentItem().getItemMeta();
					// Remembered so the later book click in the help menu knows whom to notify.
					// Setting inUse before opening keeps a second requester out meanwhile.
					owner = skullmeta.getOwner();
					inUse = inUse + 1;
					e.getWhoClicked().closeInventory();
					// Closing the staff menu first does not touch inUse, since the close handler
					// reacts only to the help menu.
					e.getWhoClicked().openInventory(helpGui);}
					else {
						String helpRequestInUse = getConfig().getString("staffOnlineGUI.helpRequestInUse");
						e.getWhoClicked().closeInventory();
						requester.sendMessage(colorCodes(helpRequestInUse));
					}
				} else {
					String helpRequestTimerMessage = getConfig().getString("staffOnlineGUI.helpRequestTimerMessage");
					// %time_left% shows the remaining steps, e.g. with helpRequestTimer 30, three
					// 20-tick steps after a request it shows 27.
					helpRequestTimerMessage = helpRequestTimerMessage.replaceAll("%time_left%", String.valueOf(requestTimer));
					e.getWhoClicked().closeInventory();
				requester.sendMessage(colorCodes(helpRequestTimerMessage));}
			}
				else if (notificationsStatus.get(staffMemberName) == 1) {
					e.getWhoClicked().closeInventory();
					requester.sendMessage(colorCodes(helpRequestUnAvailable));
			}} else if (requester == staffMember) {
				e.getWhoClicked().closeInventory();
				requester.sendMessage(colorCodes(sillyMistake));
			}
		}
		// The dye in slot 8 toggles the clicker's own notification status; it needs the
		// staffonline.notifications permission on top of help requests being enabled.
		if (e.getInventory().equals(staffGui) && e.getCurrentItem() != null
                && e.getCurrentItem().getType() != Material.AIR && enableHelpRequest == true &&
				e.getInventory().equals(staffGui) && e.getCurrentItem().getType().equals(Material.INK_SACK)) {

			if (!e.getWhoClicked().hasPermission("staffonline.notifications")) {
				String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
				e.getWhoClicked().closeInventory();
				e.getWhoClicked().sendMessage(colorCodes(noPermission));
			} else if (e.getWhoClicked().hasPermission("staffonline.notifications")) {
				Player whoClicked = (Player) e.getWhoClicked();

				String helpRequestNotificationsGUITitle = getConfig()
						.getString("staffOnlineGUI.helpRequestNotificationsGUITitle");

				String helpRequestNotificationsGUIHoverText = getConfig()
						.getString("staffOnlineGUI.helpRequestNotificationsGUIHoverText");

				// Going from 1 to 0 turns requests on. The new dye (data value 10, hover
				// "&cDISABLE") offers the opposite action, and the chat reply says "Enabled".
				if (notificationsStatus.get(whoClicked.getName()) == 1) {
					notificationsStatus.put(whoClicked.getName(), 0);

					helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&cDISABLE");

					ItemStack helpRequestNotificationsDye = new ItemStack(Material.INK_SACK, 1, (short) 10);

					ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
					meta.setDisplayName(colorCodes(helpRequestNotificationsGUITitle));

					ArrayList<String> helpRequestNotificationsLore = new ArrayList<String>();
					helpRequestNotificationsLore.add(colorCodes(helpRequestNotificationsGUIHoverText));

					meta.setLore(helpRequestNotificationsLore);
					helpRequestNotificationsDye.setItemMeta(meta);

					// Written into the shared staff menu, so other viewers see this clicker's dye
					// state until the menu is next rebuilt.
					staffGui.setItem(8, helpRequestNotificationsDye);
					e.getWhoClicked().closeInventory();
					String msg = getConfig().getString("staffOnlineGUI.helpRequestNotifications");
					msg = msg.replaceAll("%notifications_status%", "&aEnabled");
					whoClicked.sendMessage(colorCodes(msg));

				} else if (notificationsStatus.get(whoClicked.getName()) == 0) {
					// Going from 0 to 1 turns requests off. The dye becomes data value 8 with
					// hover "&aENABLE", and the reply says "Disabled".
					notificationsStatus.put(whoClicked.getName(), 1);

					helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&aENABLE");

					ItemStack helpRequestNotificationsDye = new ItemStack(Material.INK_SACK, 1, (short) 8);

					ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
					meta.setDisplayName(colorCodes(helpRequestNotificationsGUITitle));

					ArrayList<String> helpRequestNotificationsLore = new ArrayList<String>();
					helpRequestNotificationsLore.add(colorCodes(helpRequestNotificationsGUIHoverText));

					meta.setLore(helpRequestNotificationsLore);
					helpRequestNotificationsDye.setItemMeta(meta);

					staffGui.setItem(8, helpRequestNotificationsDye);
					e.getWhoClicked().closeInventory();
					String msg = getConfig().getString("staffOnlineGUI.helpRequestNotifications");
					msg = msg.replaceAll("%notifications_status%", "&cDisabled");
					whoClicked.sendMessage(colorCodes(msg));
				}
			}
		}
		// These texts are fetched on every click in any inventory, before the book check below
		// decides whether they are used.
		String helpRequestMessage = getConfig().getString("staffOnlineGUI.helpRequestMessage");
		helpRequestMessage = helpRequestMessage.replaceAll("%prefix%", pluginPrefix);
		String helpRequestSuccessful = getConfig().getString("staffOnlineGUI.helpRequestSuccessful");
		String helpRequestUnSuccessful = getConfig().getString("staffOnlineGUI.helpRequestUnSuccessful");
		String helpRequestReceivedSound = getConfig().getString("staffOnlineGUI.helpRequestReceivedSound");
		Boolean helpRequestSoundsEnabled = getConfig().getBoolean("staffOnlineGUI.helpRequestSoundsEnabled");
		// Resolves the staff member chosen earlier from the shared owner name; null when they have
		// logged off since.
		Player target = Bukkit.getPlayer(owner);
		// The book and quill in the help menu is the send button. This check does not look at
		// enableHelpRequest, because the help menu is reached only through the gated staff-menu
		// click.
		if (e.getInventory().equals(helpGui) && e.getCurrentItem() != null
                && e.getCurrentItem().getType() != Material.AIR &&
				e.getInventory().equals(helpGui) && e.getCurrentItem().getType().equals(Material.BOOK_AND_QUILL)) {
			Player requester = ((Player) e.getWhoClicked());
			// %username% in 'helpRequestMessage'
			helpRequestMessage = helpRequestMessage.replaceAll("%username%", requester.getName());

			// %staff_member% in 'helpRequestSuccessful' & 'helpRequestUnSuccessful'

			helpRequestSuccessful = helpRequestSuccessful.replaceAll("%staff_member%", owner);
			// %staff_member% is filled with the chosen staff member's name in both the success and
			// the failure text.
			helpRequestUnSuccessful = helpRequestUnSuccessful.replaceAll("%staff_member%", owner);
			if (target != null) {
				// The cooldown starts only when the message really reached an online staff member.
				// An offline target leaves requestTimer untouched.
				target.sendMessage(colorCodes(helpRequestMessage));{
					// With helpRequestTimer 5, the countdown runs 5, 4, 3, 2, 1, 0, one step per
					// requestTimerLong ticks, so new requests wait about 100 ticks.
					requestTimer = definedDelay;
					resetRequestTimer();
				}
				if(helpRequestSoundsEnabled == true) {
					try {
					// Sound.valueOf throws for a name that is not a Sound constant. The catch
					// reports the config error to the console, and the request itself still counts
					// as sent.
					target.playSound(target.getLocation(), Sound.valueOf(helpRequestReceivedSound), 10, 1);
					}
					catch(Exception found) {

						Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
						Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
						Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error! Incorrect sound defined under the Staff Online GUI in the config.yml. Please fix and do /staffonline reload!");
						Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

                }}
				requester.sendMessage(colorCodes(helpRequestSuccessful));
			} else if (target == null) {
				// Target gone offline: the requester is told it failed, and no cooldown is set.
				requester.sendMessage(colorCodes(helpRequestUnSuccessful));
			}
			// Closing the help menu fires the close handler, which clears inUse so the next
			// requester can open it.
			e.getWhoClicked().closeInventory();
		}
	}

	/**
	 * Per player name: 1 after this player's first chatroom message told a free partner that
	 * messaging started, 0 otherwise. "-close" uses it to choose which ending text the partner
	 * gets.
	 */
	ConcurrentHashMap<String, Integer> aMessageReceived = new ConcurrentHashMap<String, Integer>();

	@EventHandler
	public void playerChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// The partner is resolved from the stored name before the "-" marker is cleared below.
		Player target = Bukkit.getPlayer(playerMessage.get(p.getName()));
		Boolean useChatroom = getConfig().getBoolean("playersOnlineGUI.useChatroom");

		String messageSent = getConfig().getString("playersOnlineGUI.messageSent");
		String messageReceived = getConfig().getString("playersOnlineGUI.messageReceived");
		String messagingStarted = getConfig().getString("playersOnlineGUI.messagingStarted");
		String messageCanceled = getConfig().getString("playersOnlineGUI.messageCanceled");
		String messageEnded = getConfig().getString("playersOnlineGUI.messageEnded");
		String messageEndedNeverJoined = getConfig().getString("playersOnlineGUI.messageEndedNeverJoined");
		String messageFailure = getConfig().getString("playersOnlineGUI.messageFailure");
		String messageReceivedSound = getConfig().getString("playersOnlineGUI.messageReceivedSound");
		Boolean messageSoundsEnabled = getConfig().getBoolean("playersOnlineGUI.messageSoundsEnabled");
		
		// A notified player who has not picked a partner is treated as free, so their chat goes on
		// as normal chat.
		if(playerMessage.get(p.getName()) == "-") {
			playerMessage.put(p.getName(), "");
		}

		// One-off mode: a player with a stored target has their next chat line turned into a
		// private message instead of public chat.
		if ((useChatroom == false)) {
			if (playerMessage.get(p.getName()) != "") {
				if (playerMessage.get(p.getName()) != "-") {
					// "-cancel", in any letter case, abandons the pending message; anything else
					// is sent.
					if (e.getMessage().equalsIgnoreCase("-cancel") == false) {
						if (target != null) {
							messageSent = messageSent.replaceAll("%recipient%", playerMessage.get(p.getName()));
							// Matcher.quoteReplacement makes '$' and '\' in the typed text
							// literal, so a message like "costs $5" does not break replaceAll.
							messageSent = messageSent.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
							messageReceived = messageReceived.replaceAll("%composer%", p.getName());
							messageReceived = messageReceived.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
							Bukkit.getPlayer(playerMessage.get(p.getName()))
									.sendMessage(colorCodes(messageReceived));
							if (messageSoundsEnabled == true) {
								try {
									Bukkit.getPlayer(playerMessage.get(p.getName())).playSound(
											Bukkit.getPlayer(playerMessage.get(p.getName())).getLocation(),
											Sound.valueOf(messageReceivedSound), 10, 1);
								} catch (Exception found) {

									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
									Bukkit.getConsoleSender().sendMessage(ChatColor.RED
											+ "Error! Incorrect sound defined under the Players Online GUI in the config.yml. Please fix and do /staffonline reload!");
									Bukkit.getConsoleSender()
											.sendMessage(ChatColor.GRAY + "==============================");

								}
							}
							
							Bukkit.getPlayer(p.getName()).sendMessage(colorCodes(messageSent));

							// Cancelling keeps the private text out of public chat; clearing the
							// target makes the message one-shot.
							e.setCancelled(true);
							playerMessage.put(p.getName(), "");
							messageSent = messageSent.replaceAll(playerMessage.get(p.getName()), "%recipient%");
							messageSent = messageSent.replace(e.getMessage(), "%composed_message%");
							messageReceived = messageReceived.replaceAll(p.getName(), "%composer%");
							messageReceived = messageReceived.replace(e.getMessage(), "%composed_message%");
						} else if (target == null) {
							// Target offline: the sender is told which name failed, and the
							// pending conversation is dropped.
							messageFailure = messageFailure.replaceAll("%recipient%", playerMessage.get(p.getName()));
							Bukkit.getPlayer(p.getName()).sendMessage(colorCodes(messageFailure));
							e.setCancelled(true);
							playerMessage.put(p.getName(), "");
							messageFailure = messageFailure.replaceAll(playerMessage.get(p.getName()), "%recipient%");
						}
					} else if (e.getMessage().equalsIgnoreCase("-cancel") == true) {
						e.setCancelled(true);
						playerMessage.put(p.getName(), "");
						Bukkit.getPlayer(p.getName()).sendMessage(colorCodes(messageCanceled));
					}
				} else {
					// No stored target: the event is left uncancelled, so the line reaches public
					// chat.
					e.getMessage();
				}
			}

		}	else {
		// Chatroom mode: every line goes to the partner until the sender types "-close"; the
		// target is not cleared after each message.
		if (playerMessage.get(p.getName()) != "") {
		if (e.getMessage().equalsIgnoreCase("-close") == false) {	
		if (target != null) {
			messageSent = messageSent.replaceAll("%recipient%", playerMessage.get(p.getName()));
			messageSent = messageSent.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
			messageReceived = messageReceived.replaceAll("%composer%", p.getName());
			messageReceived = messageReceived.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
		
			Bukkit.getPlayer(playerMessage.get(p.getName()))
					.sendMessage(colorCodes(messageReceived));
			// The received sound plays only on the first message after the chatroom opens. Setting
			// soundDelay to 1 silences the rest, e.g. three messages give one sound.
			if (messageSoundsEnabled == true && soundDelay.get(p.getName()) == 0) {
				try {
					Bukkit.getPlayer(playerMessage.get(p.getName())).playSound(
							Bukkit.getPlayer(playerMessage.get(p.getName())).getLocation(),
							Sound.valueOf(messageReceivedSound), 10, 1);
					soundDelay.put(p.getName(), 1);
				} catch (Exception found) {

					Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
					Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
					Bukkit.getConsoleSender().sendMessage(ChatColor.RED
							+ "Error! Incorrect sound defined under the Players Online GUI in the config.yml. Please fix and do /staffonline reload!");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.GRAY + "==============================");
				}
			}

			Bukkit.getPlayer(p.getName()).sendMessage(colorCodes(messageSent));
			
		
			
			// If the partner has no target of their own, they are told a chatroom was opened with
			// them and marked "-". Later messages skip this notice because the marker is no longer
			// "".
			Player partner = Bukkit.getPlayer(playerMessage.get(p.getName()));
			if(playerMessage.get(partner.getName()) == "") {
				messagingStarted = messagingStarted.replaceAll("%composer%", p.getName());
				Bukkit.getPlayer(playerMessage.get(p.getName())).sendMessage(colorCodes(messagingStarted));
				// Recorded so "-close" can tell the notified partner that the chat ended before
				// they joined it.
				aMessageReceived.put(p.getName(), 1);
			    playerMessage.put(partner.getName(), "-");
			}

			e.setCancelled(true);
             
			messageSent = messageSent.replaceAll(playerMessage.get(p.getName()), "%recipient%");
			messageSent = messageSent.replace(e.getMessage(), "%composed_message%");
			messageReceived = messageReceived.replaceAll(p.getName(), "%composer%");
			messageReceived = messageReceived.replace(e.getMessage(), "%composed_message%");
		} else if (target == null) {
			// Partner offline: the sender is told, and their side of the chatroom is cleared.
			messageFailure = messageFailure.replaceAll("%recipient%", playerMessage.get(p.getName()));
			Bukkit.getPlayer(p.getName()).sendMessage(colorCodes(messageFailure));
			e.setCancelled(true);
			playerMessage.put(p.getName(), "");
			messageFailure = messageFailure.replaceAll(playerMessage.get(p.getName()), "%recipient%");
		}
		}
	 else if (e.getMessage().equalsIgnoreCase("-close") == true) {
			// "-close" ends the sender's chatroom and re-arms the message sound for both sides.
			e.setCancelled(true);
			soundDelay.put(p.getName(), 0);
			Player partner = Bukkit.getPlayer(playerMessage.get(p.getName()));
			// A partner who has gone offline has nothing to reset or tell; the close still ends here.
			if (partner != null) {
			soundDelay.put(partner.getName(), 0);
			
    		// A notified partner ("-") is reset to free. The partner gets messageEnded only if
    		// they had picked a target themselves; that target is cleared as well.
    		if(playerMessage.get(partner.getName()) == "-") {
    			playerMessage.put(partner.getName(), "");	
    		}
    		if(playerMessage.get(partner.getName()) != "") {
    		messageEnded = messageEnded.replaceAll("%composer%", p.getName());
    		partner.sendMessage(colorCodes(messageEnded));
			playerMessage.put(partner.getName(), "");
			messageEnded = messageEnded.replaceAll(p.getName(), "%composer%");
    		}
    		else if(aMessageReceived.get(p.getName()) == 1) {
        		messageEndedNeverJoined = messageEndedNeverJoined.replaceAll("%composer%", p.getName());
        		Bukkit.getPlayer(playerMessage.get(p.getName())).sendMessage(colorCodes(messageEndedNeverJoined));
    			messageEndedNeverJoined = messageEndedNeverJoined.replaceAll(p.getName(), "%composer%");
    			aMessageReceived.put(p.getName(), 0);
    		}
			}
    		// Clearing comes last so the lookups above can still find the partner by name.
    		playerMessage.put(p.getName(), "");
			Bukkit.getPlayer(p.getName()).sendMessage(colorCodes(messageCanceled));
	
		}
		} else {
			// Sender has no chatroom: the line is left as ordinary public chat, "-close" included.
			e.getMessage();
		}
		}
	}

	/**
	 * Ticks between cooldown steps. The scheduler counts in server ticks, so 20 ticks is one
	 * nominal second.
	 */
	long requestTimerLong = 20;

	@EventHandler
	public void InventoryCloseEvent(InventoryCloseEvent e) {

		if (e.getInventory().equals(helpGui)) {
			inUse = 0;
		}
	}

	/**
	 * Each run lowers requestTimer by one and schedules the next run while the value is above 0,
	 * so one call counts the whole cooldown down to 0 on the main thread.
	 */
	public void resetRequestTimer() {
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				if (requestTimer != 0) {
					requestTimer = requestTimer - 1;
					resetRequestTimer();
				}
			}
		}, requestTimerLong);
	}

	/**
	 * Refreshes the info book in the shared staff menu with the current staff count, and places
	 * the send button in the help menu. Both go in slot 4.
	 */
	private void setItemsSGUI() {
		String bookName = getConfig().getString("staffOnlineGUI.bookName");
		String bookHoverLine = getConfig().getString("staffOnlineGUI.bookHoverText");
		String helpBookName = getConfig().getString("staffOnlineGUI.bookAndQuilTitle");
		String helpBookNameLore = getConfig().getString("staffOnlineGUI.helpMessageHoverText");

		int staffOnNumber = 0;
		// Anyone holding staffonline.staffmember counts as staff, the same test that decides who
		// gets a head in the menu.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.hasPermission("staffonline.staffmember")) {
				staffOnNumber += 1;
			}
		}
		String staffOnNumberText = String.valueOf(staffOnNumber);
		bookHoverLine = bookHoverLine.replaceAll("%online_staff%", staffOnNumberText);

		ItemStack informationBook = new ItemStack(Material.BOOK, 1);
		ItemMeta bookMeta = informationBook.getItemMeta();
		bookMeta.setDisplayName(colorCodes(bookName));

		ArrayList<String> bookLoreList = new ArrayList<String>();
		bookLoreList.add(colorCodes(bookHoverLine));

		bookMeta.setLore(bookLoreList);

		informationBook.setItemMeta(bookMeta);

		staffGui.setItem(4, informationBook);

		ItemStack helpBook = new ItemStack(Material.BOOK_AND_QUILL, 1);
		ItemMeta helpBookMeta = helpBook.getItemMeta();

		helpBookMeta.setDisplayName(colorCodes(helpBookName));

		ArrayList<String> helpBookLore = new ArrayList<String>();
		helpBookLore.add(colorCodes(helpBookNameLore));

		helpBookMeta.setLore(helpBookLore);

		helpBook.setItemMeta(helpBookMeta);

		// This book and quill is the item the click handler treats as "send help request".
		helpGui.setItem(4, helpBook);
	}

	/**
	 * Refreshes the info book in the shared players menu with the number of players online at this
	 * moment.
	 */
	private void setItemsPGUI() {
		String bookName = getConfig().getString("playersOnlineGUI.bookName");
		String playersBookHoverLine = getConfig().getString("playersOnlineGUI.bookHoverText");

		int playersOnNumber = 0;
		for (@SuppressWarnings("unused")
		Player p : Bukkit.getOnlinePlayers()) {
			playersOnNumber += 1;
		}
		String playersOnNumberText = String.valueOf(playersOnNumber);
		playersBookHoverLine = playersBookHoverLine.replaceAll("%online_players%", playersOnNumberText);

		ItemStack playersInformationBook = new ItemStack(Material.BOOK, 1);
		ItemMeta playersBookMeta = playersInformationBook.getItemMeta();
		playersBookMeta.setDisplayName(colorCodes(bookName));

		ArrayList<String> playersBookLoreList = new ArrayList<String>();
		playersBookLoreList.add(colorCodes(playersBookHoverLine));

		playersBookMeta.setLore(playersBookLoreList);

		playersInformationBook.setItemMeta(playersBookMeta);

		playerGui.setItem(4, playersInformationBook);
	}

	/**
	 * Sets slot 8 of the shared staff menu from the viewing player's own status: status 0 shows
	 * data value 10 with "DISABLE", status 1 shows data value 8 with "ENABLE". Other values leave
	 * the slot as it was.
	 */
	private void setNotificationsDye(Player player) {

		String helpRequestNotificationsGUITitle = getConfig()
				.getString("staffOnlineGUI.helpRequestNotificationsGUITitle");

		String helpRequestNotificationsGUIHoverText = getConfig()
				.getString("staffOnlineGUI.helpRequestNotificationsGUIHoverText");

		if (notificationsStatus.get(player.getName()) == 0) {
			helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&cDISABLE");
			

			ItemStack helpRequestNotificationsDye = new ItemStack(Material.INK_SACK, 1, (short) 10);

			ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
			meta.setDisplayName(colorCodes(helpRequestNotificationsGUITitle));

			ArrayList<String> helpRequestNotificationsLore = new ArrayList<String>();
			helpRequestNotificationsLore.add(colorCodes(helpRequestNotificationsGUIHoverText));

			meta.setLore(helpRequestNotificationsLore);
			helpRequestNotificationsDye.setItemMeta(meta);

			staffGui.setItem(8, helpRequestNotificationsDye);
		} else if (notificationsStatus.get(player.getName()) == 1) {

			helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&aENABLE");

			ItemStack helpRequestNotificationsDye = new ItemStack(Material.INK_SACK, 1, (short) 8);

			ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
			meta.setDisplayName(colorCodes(helpRequestNotificationsGUITitle));

			ArrayList<String> helpRequestNotificationsLore = new ArrayList<String>();
			helpRequestNotificationsLore.add(colorCodes(helpRequestNotificationsGUIHoverText));

			meta.setLore(helpRequestNotificationsLore);
			helpRequestNotificationsDye.setItemMeta(meta);

			staffGui.setItem(8, helpRequestNotificationsDye);
		}
	}

	int counter = 0;

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();

		// Every join resets all conversation and notification state for that name. Handlers that
		// unbox these maps rely on entries made here.
		notificationsStatus.put(p.getName(), 0);
		playerMessage.put(p.getName(), "");
		playerMessageTwo.put(p.getName(), "");
		soundDelay.put(p.getName(), 0);
		aMessageReceived.put(p.getName(), 0);
		
		
    	// Only players with staffonline.updates are told about updates, and only when the check is
    	// not disabled and checkUpdate returns true.
    	if(p.hasPermission("staffonline.updates")) {
          int resource = 46354;
          String downloadPage = "https://www.spigotmc.org/resources/staffonline.46354/";
          double pluginVersion = getConfig().getDouble("pluginStuff.plugin-Version");
          Boolean disableUpdateCheck = getConfig().getBoolean("pluginStuff.disable-Update-Checker");
          if(!disableUpdateCheck) {
  		if(UpdateChecker.checkUpdate(resource, pluginVersion)) {
  			p.sendMessage(colorCodes(pluginPrefix + " &a&oUpdates are available at " + downloadPage));
  			p.sendMessage(" ");
  			p.sendMessage(colorCodes("&a&oIf you recently just updated the plugin, then you can safely ignore this message as it will go away soon. :)"));
  		} }   
    	}

	}

	/**
	 * Dispatches on the label the player typed; "staffonline" and "staffon" take identical
	 * branches. Returning false, as done for console senders, lets Bukkit show the command's usage
	 * text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		
        /*
        *Commands: /staff & /list.
        */
        
        //Command: /staff
		if (commandLabel.equalsIgnoreCase("staff")) {
		    // The player is taken only when the sender is one; the console is refused below.
		    Player player = (sender instanceof Player) ? (Player) sender : null;
			// Start of '/staff' -_-
			String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
			// When useGuiInstead is false, /staff answers with one chat line; when it is true, it
			// opens the staff menu.
			Boolean useGui = getConfig().getBoolean("staffOnline.useGuiInstead");
			if (args.length == 0) {
				if (useGui == false) {
					if (sender instanceof Player) {
						if (player.hasPermission("staffonline.staff")) {

							String msg = getConfig().getString("staffOnline.staffListMessage");
							String noStaff = getConfig().getString("staffOnline.noStaffOn");

							int staffOnNumber = 0;
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (p.hasPermission("staffonline.staffmember")) {
									staffOnNumber += 1;
								}
							}
							String staffOnNumberText = String.valueOf(staffOnNumber);

							// Get all the staff online.
							String Staff = "";
							// Names are prepended, so they come out in reverse iteration order.
							// With players A then B the text builds as "A, " then "B, A, ".
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (p.hasPermission("staffonline.staffmember")) {
									Staff = p.getName() + ", " + Staff;
								}
							}
							// Remove , (stuff at the end of the message)
							if (Staff != null && Staff.length() > 0 && Staff.charAt(Staff.length() - 2) == ',') {
								// Drops the trailing ", " so "B, A, " becomes "B, A"; an empty
								// list skips this and gets the noStaffOn text.
								Staff = Staff.substring(0, Staff.length() - 2);
							}

							if (Staff.length() > 0) {
								msg = msg.replaceAll("%staffon%", Staff);
							} else {
								msg = msg.replaceAll("%staffon%", noStaff);
							}

							msg = msg.replaceAll("%online_staff%", staffOnNumberText);
							// Removes [ ] brackets around the message when sent to the player.
							msg = msg.substring(1, msg.length() - 1);

							sender.sendMessage(colorCodes(msg));
							return true;
						} else {
							sender.sendMessage(colorCodes(noPermission));
						}
					} else if (!(sender instanceof Player)) {
						// The console is refused because every branch needs a Player for
						// permissions or menus.
						log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						Bukkit.getConsoleSender()
								.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						return false;
					}
				} else if (useGui == true) {
					if (sender instanceof Player) {
						if (player.hasPermission("staffonline.staff")) {
							/**
							 * START OF GUI.
							 */

							Boolean enableHelpRequest = getConfig().getBoolean("staffOnlineGUI.enableHelpRequest");
							Boolean displayCurrentRank = getConfig().getBoolean("staffOnlineGUI.displayCurrentRank");

							// Old heads are removed before refilling, since the shared menu would
							// otherwise keep heads of players who left.
							if (staffGui.contains(Material.SKULL_ITEM)) {
								staffGui.remove(Material.SKULL_ITEM);
							}

							// The info book and send button are rewritten each time so the staff
							// count is current.
							setItemsSGUI();

							if (enableHelpRequest == true) {
								if (player.hasPermission("staffonline.notifications") == true) {
									setNotificationsDye(player);
								} else if (player.hasPermission("staffonline.notifications") == false) {
									// A viewer without the permission gets slot 8 emptied, which
									// also removes the dye for anyone else viewing the shared
									// menu.
									staffGui.setItem(8, new ItemStack(Material.AIR));
								}
							} else {
								if (staffGui.contains(Material.INK_SACK)) {
									staffGui.remove(Material.INK_SACK);
								}
							}

							// Heads start in slot 9 because the top row holds the info book (4)
							// and the dye (8), leaving at most 45 heads in slots 9 to 53.
							int Slot = 9;
							String nameColor = getConfig().getString("staffOnlineGUI.nameColor");
							String nameHoverText = getConfig().getString("staffOnlineGUI.nameHoverText");
							for (Player staffmember : Bukkit.getOnlinePlayers()) {
								if (staffmember.hasPermission("staffonline.staffmember")) {
									// Creates skulls.
									@SuppressWarnings("deprecation")
									ItemStack staffHead = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
									SkullMeta staffHeadMeta = (SkullMeta) staffHead.getItemMeta();
									staffHeadMeta.setDisplayName(colorCodes(nameColor) + staffmember.getName());
									// The owner name set here is what onClick later reads back to
									// find the chosen staff member.
									staffHeadMeta.setOwner(staffmember.getName());

									// Creates lore for each skull.
									ArrayList<String> nameLore = new ArrayList<String>();

									/*
									 * START OF RANK DISPLAY LORE DISPLAY.
									 */
									if (displayCurrentRank == true) {

										String displayCurrentRankText = getConfig()
												.getString("staffOnlineGUI.displayCurrentRankText");

										String serverRanks = getConfig().getString("pluginStuff.serverRanks");
										// Drops the first and last character of the configured
										// rank text before splitting it.
										serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
										// Java's \p{Print} covers printable ASCII and the space,
										// so line breaks, tabs and any non-ASCII character each
										// become '|', which serves as the rank separator.
										serverRanks = serverRanks.replaceAll("\\P{Print}", "|");
										int x = 0;
										int y = 0;
										// y marks where the current rank starts. For
										// "Owner|Admin|Mod" the loop tests "Owner" at the first
										// '|', "Admin" at the second, and "Mod" at the last
										// character; the first rank the player holds as
										// staffonline.rank.<name> wins.
										for (x = 0; x < serverRanks.length(); x++) {
											if (serverRanks.length() - x != 1) {
												if (serverRanks.charAt(x) == '|') {
													if (staffmember.hasPermission(
															"staffonline.rank." + serverRanks.substring(y, x))) {
														displayCurrentRankText = displayCurrentRankText.replaceAll(
																"%player_rank%", serverRanks.substring(y, x));
														nameLore.add(colorCodes(displayCurrentRankText));
														// Pushing x past the end stops the scan after the
														// first matching rank, so a player with several
														// ranks shows only the earliest listed one.
														x = serverRanks.length() + 1;
													}
													y = x + 1;
												}
											} else {
												// The last rank has no '|' after it, so it is tested
												// when x reaches the final character and taken up to
												// the end of the text.
												if (staffmember.hasPermission("staffonline.rank."
														+ serverRanks.substring(y, serverRanks.length()))) {
													displayCurrentRankText = displayCurrentRankText.replaceAll(
															"%player_rank%", serverRanks.substring(y, serverRanks.length()));
													nameLore.add(colorCodes(displayCurrentRankText));
												}
											}
										}
									}
									// If help requests are enabled.
									if (enableHelpRequest == true) {
										// The status word reflects the staff member's notification
										// state in notificationsStatus.
										if (notificationsStatus.get(staffmember.getName()) == 1) {
											nameHoverText = nameHoverText.replaceAll("%notifications_status%",
													"&cUNAVAILABLE");
										}

										if (notificationsStatus.get(staffmember.getName()) == 0) {
											nameHoverText = nameHoverText.replaceAll("%notifications_status%",
													"&aAVAILABLE");
										}

										// Repeats the same rank scan only to add a blank spacer
										// line, so the status line sits apart from the rank line
										// exactly when a rank line was added.
										String serverRanks = getConfig().getString("pluginStuff.serverRanks");
										serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
										serverRanks = serverRanks.replaceAll("\\P{Print}", "|");
										int x = 0;
										int y = 0;
										// Display Current Rank enabled.
										if (displayCurrentRank == true) {
											for (x = 0; x < serverRanks.length(); x++) {
												if (serverRanks.length() - x != 1) {
													if (serverRanks.charAt(x) == '|') {
														if (staffmember.hasPermission(
																"staffonline.rank." + serverRanks.substring(y, x))) {
															nameLore.add(" ");
															x = serverRanks.length() + 1;
														}
														y = x + 1;
													}
												} else {
													if (staffmember.hasPermission("staffonline.rank."
															+ serverRanks.substring(y, serverRanks.length()))) {
														nameLore.add(" ");
													}
												}
											}
										}

										// The status hover line comes after any rank line, so the
										// lore order is rank, spacer, availability.
										nameLore.add(colorCodes(nameHoverText));
									}
									if (nameLore != null) {
										staffHeadMeta.setLore(nameLore);
									}
									staffHead.setItemMeta(staffHeadMeta);
									staffGui.setItem(Slot, staffHead);

									// Put the placeholder back into 'nameHoverText' for the next head.
									if (enableHelpRequest == true) {
										if (notificationsStatus.get(staffmember.getName()) == 1) {
											nameHoverText = nameHoverText.replaceAll("UNAVAILABLE",
													"%notifications_status%");
										}

										if (notificationsStatus.get(staffmember.getName()) == 0) {
											nameHoverText = nameHoverText.replaceAll("AVAILABLE",
													"%notifications_status%");
										}
									}

									Slot += 1;
									// Slot 53 is the last one of the 54-slot inventory.
									if (Slot == 54) {
										break;
									}
								}
							}
							// The staff menu opens only after all heads are placed.
							player.openInventory(staffGui);
							return true;

						} else {
							sender.sendMessage(colorCodes(noPermission));
						}
					} else if (!(sender instanceof Player)) {

						log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						Bukkit.getConsoleSender()
								.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						return false;
					}
				}
			} else if (args.length > 0) {
				if (sender instanceof Player) {
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					sender.sendMessage(colorCodes(msg));
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			}

		}
		// Command: /list
		if (commandLabel.equalsIgnoreCase("list")) {

			Player player = (sender instanceof Player) ? (Player) sender : null;
			// Start of '/list' -_-
			String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
			// /list follows the same pattern as /staff but counts every online player, with no
			// permission filter on who is listed.
			Boolean useGui = getConfig().getBoolean("playersOnline.useGuiInstead");
			if (args.length == 0) {
				if (useGui == false) { // Not using GUI?
					if (sender instanceof Player) { // Check if console used command.
						if (player.hasPermission("staffonline.list")) { // Check if then player has permission
																		// 'staffonline.list'.

							String msg = getConfig().getString("playersOnline.playerListMessage"); // Get message and
																									// filter through the
																									// loops
																									// below.

							int playersOnNumber = 0;
							for (@SuppressWarnings("unused")
							Player p : Bukkit.getOnlinePlayers()) {
								playersOnNumber += 1;
							}
							String playersOnNumberText = String.valueOf(playersOnNumber);

							// Get players online.
							String Players = "";
							// Prepends like the staff list, so names come out in reverse iteration
							// order before the trailing ", " is trimmed.
							for (Player p : Bukkit.getOnlinePlayers()) {
								Players = p.getName() + ", " + Players;

							}
							// Remove , (stuff at the end of the message)
							if (Players != null && Players.length() > 0 && Players.charAt(Players.length() - 2) == ',') {
								Players = Players.substring(0, Players.length() - 2);
							}
							// Parse the message to support placeholders %playerson% and %online_players%.
							msg = msg.replaceAll("%playerson%", Players);
							msg = msg.replaceAll("%online_players%", playersOnNumberText);

							// Removes [ ] brackets around the message when sent to the player.
							msg = msg.substring(1, msg.length() - 1);

							sender.sendMessage(colorCodes(msg)); // Finally, send the player the message which was filtered
																// through numerous foreach loops and other stuff to
																// work as expected. :)
							return true;
						} else
							// If then player doesn't then have permission to use command, send this
							// message.
							sender.sendMessage(colorCodes(noPermission));
					} else if (!(sender instanceof Player)) // If console attempted to use command.
					{
						log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						Bukkit.getConsoleSender()
								.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						return false;
					}
				} else if (useGui == true) { // Using GUI?
					if (sender instanceof Player) { // Check if using console for command.
						if (player.hasPermission("staffonline.list")) { // If then player has permission 'staffonline.list'
																		// to use the command.
							/**
							 * START OF GUI.
							 */
							Boolean enableMessage = getConfig().getBoolean("playersOnlineGUI.enableMessage");
							Boolean displayCurrentRank = getConfig().getBoolean("playersOnlineGUI.displayCurrentRank");

							if (playerGui.contains(Material.SKULL_ITEM)) {
								playerGui.remove(Material.SKULL_ITEM);
							}

							setItemsPGUI();

							// Every online player gets a head from slot 9 onward, so past 45
							// players the rest are left out.
							int Slot = 9;
							String nameColor = getConfig().getString("playersOnlineGUI.nameColor");
							String nameHoverText = getConfig().getString("playersOnlineGUI.nameHoverText");
							for (Player playerOnline : Bukkit.getOnlinePlayers()) {

								// Creates skulls.
								@SuppressWarnings("deprecation")
								ItemStack playerOnlineHead = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
								SkullMeta playerHeadMeta = (SkullMeta) playerOnlineHead.getItemMeta();
								playerHeadMeta.setDisplayName(colorCodes(nameColor) + playerOnline.getName());
								playerHeadMeta.setOwner(playerOnline.getName());

								// Creates lore for each skull.
								ArrayList<String> nameLore = new ArrayList<String>();

								/*
								 * START OF RANK DISPLAY LORE DISPLAY.
								 */
								if (displayCurrentRank == true) {

									String displayCurrentRankText = getConfig()
											.getString("playersOnlineGUI.displayCurrentRankText");

									String serverRanks = getConfig().getString("pluginStuff.serverRanks");
									serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
									serverRanks = serverRanks.replaceAll("\\P{Print}", "|");
									int x = 0;
									int y = 0;
									for (x = 0; x < serverRanks.length(); x++) {
										if (serverRanks.length() - x != 1) {
											if (serverRanks.charAt(x) == '|') {
												if (playerOnline
														.hasPermission("staffonline.rank." + serverRanks.substring(y, x))) {
													displayCurrentRankText = displayCurrentRankText
															.replaceAll("%player_rank%", serverRanks.substring(y, x));
													nameLore.add(colorCodes(displayCurrentRankText));
													x = serverRanks.length() + 1;
												}
												y = x + 1;
											}
										} else {
											if (playerOnline.hasPermission(
													"staffonline.rank." + serverRanks.substring(y, serverRanks.length()))) {
												displayCurrentRankText = displayCurrentRankText.replaceAll(
														"%player_rank%", serverRanks.substring(y, serverRanks.length()));
												nameLore.add(colorCodes(displayCurrentRankText));
											}
										}
									}
								}

								// If enableMessage is enabled.
								if (enableMessage == true) {

									// With messaging on, each head gets the same spacer-and-hover
									// layout as staff heads, minus the availability word.
									String serverRanks = getConfig().getString("pluginStuff.serverRanks");
									serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
									serverRanks = serverRanks.replaceAll("\\P{Print}", "|");
									int x = 0;
									int y = 0;
									// Display Current Rank enabled.
									if (displayCurrentRank == true) {
										for (x = 0; x < serverRanks.length(); x++) {
											if (serverRanks.length() - x != 1) {
												if (serverRanks.charAt(x) == '|') {
													if (playerOnline.hasPermission(
															"staffonline.rank." + serverRanks.substring(y, x))) {
														nameLore.add(" ");
														x = serverRanks.length() + 1;
													}
													y = x + 1;
												}
											} else {
												if (playerOnline.hasPermission(
														"staffonline.rank." + serverRanks.substring(y, serverRanks.length()))) {
													nameLore.add(" ");
												}
											}
										}
									}

									nameLore.add(colorCodes(nameHoverText));
								}
								if (nameLore != null) {
									playerHeadMeta.setLore(nameLore);
								}
								playerOnlineHead.setItemMeta(playerHeadMeta);
								playerGui.setItem(Slot, playerOnlineHead);

								Slot += 1;
								// Slot 53 is the last one of the 54-slot inventory.
								if (Slot == 54) {
									break;
								}
							}
							player.openInventory(playerGui);
							return true;
						} else {
							sender.sendMessage(colorCodes(noPermission));
						}
					} else if (!(sender instanceof Player)) {
						log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						Bukkit.getConsoleSender()
								.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
						return false;
					}
				}
			} else if (args.length > 0) {
				if (sender instanceof Player) {
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					sender.sendMessage(colorCodes(msg));
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			}

		}
		
        /**
        *Commands: /staffonline, /staffon
        */

		Boolean displayMsg = getConfig().getBoolean("pluginStuff.displayPluginInformation");
		Boolean enableHelpRequest = getConfig().getBoolean("staffOnlineGUI.enableHelpRequest");
		Boolean useGuiInstead = getConfig().getBoolean("staffOnline.useGuiInstead");

		if (commandLabel.equalsIgnoreCase("staffonline")) {
			Player player = (sender instanceof Player) ? (Player) sender : null;
			// Start of '/so' -_-
			String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
			if (args.length == 0) {
				// Check if using console for command '/so help'
				if (sender instanceof Player) { 
					if (player.hasPermission("staffonline.staffonline")) { // And then check if player has permission to
																			// use command '/so'

						String msg = getConfig().getString("pluginStuff.helpMessage");

						Boolean disableUpdateCheck = getConfig().getBoolean("pluginStuff.disable-Update-Checker");


						// The help text loses its first and last character, the same trimming
						// applied to the /staff and /list lines.
						msg = msg.substring(1, msg.length() - 1);

						if (player.hasPermission("staffonline.staff") == false) {//If user doesn't have e.g. this permission then remove the proceeding line as so below.
							// In multiline mode, ^ anchors at each line start and .* stops at the
							// line break, so a line beginning with the marker loses its text while
							// its break stays.
							msg = msg.replaceAll("(?m)^%ifHasPermStaff%.*", "");
						}
						if (player.hasPermission("staffonline.list") == false) {//If user doesn't have e.g. this permission then remove the proceeding line as so below.
							msg = msg.replaceAll("(?m)^%ifHasPermStaffList%.*", "");
						}

						// The notifications help line shows only when the staff GUI, help requests
						// and the permission are all on.
						if (useGuiInstead == false || enableHelpRequest == false
								|| player.hasPermission("staffonline.notifications") == false) {
							msg = msg.replaceAll("(?m)^%ifHasPermNotifications%.*", "");
						}
						if(disableUpdateCheck == true) {
							msg = msg.replaceAll("(?m)^%ifUpdatesIsOn%.*", "");
						}
						else {
							if(player.hasPermission("staffonline.updates") == false) {//If user doesn't have e.g. this permission then remove the proceeding line as so below.
								msg = msg.replaceAll("(?m)^%ifUpdatesIsOn%.*", "");
							}
						}
						if (player.hasPermission("staffonline.reload") == false) {
							msg = msg.replaceAll("(?m)^%ifHasPermStaffReload%.*", "");
						}
						if(displayMsg == false) {
							msg = msg.replaceAll("(?m)^%ifPluginInfoIsOn%.*", "");
						}
						// After filtering, markers on kept lines are stripped. "%ifHasPermStaff%"
						// does not match inside "%ifHasPermStaffList%" or
						// "%ifHasPermStaffReload%", since those have a letter where it has '%'.
						msg = msg.replaceAll("%ifHasPermStaff%", "");
						msg = msg.replaceAll("%ifHasPermStaffList%", "");
						msg = msg.replaceAll("%ifHasPermNotifications%", "");
						msg = msg.replaceAll("%ifUpdatesIsOn%", "");
						msg = msg.replaceAll("%ifHasPermStaffReload%", "");
						msg = msg.replaceAll("%ifPluginInfoIsOn%", "");
						sender.sendMessage(colorCodes(msg));
					} else {
						sender.sendMessage(colorCodes(noPermission));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if (args[0].equalsIgnoreCase("notifications")) {
				String msg = getConfig().getString("staffOnlineGUI.helpRequestNotifications");
				if (sender instanceof Player) {
					if (useGuiInstead == true) {
						if (enableHelpRequest == true) {
							if (player.hasPermission("staffonline.notifications")) {
								if (notificationsStatus.get(player.getName()) == 0) {
									notificationsStatus.put(player.getName(), 1);
									msg = msg.replaceAll("%notifications_status%", "&cDisabled");
									player.sendMessage(colorCodes(msg));

								} else if (notificationsStatus.get(player.getName()) == 1) {
									notificationsStatus.put(player.getName(), 0);
									msg = msg.replaceAll("%notifications_status%", "&aEnabled");
									player.sendMessage(colorCodes(msg));
								}
							} else {
								sender.sendMessage(colorCodes(noPermission));
							}
						} else {
							String unknownCommand = getConfig().getString("pluginStuff.unknownCommand");
							unknownCommand = unknownCommand.replaceAll("%prefix%", pluginPrefix);
							sender.sendMessage(colorCodes(unknownCommand));
						}
					} else {
						String unknownCommand = getConfig().getString("pluginStuff.unknownCommand");
						unknownCommand = unknownCommand.replaceAll("%prefix%", pluginPrefix);
						sender.sendMessage(colorCodes(unknownCommand));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if (args[0].equalsIgnoreCase("updates")) {
				if (sender instanceof Player) {
					Boolean disableUpdateCheck = getConfig().getBoolean("pluginStuff.disable-Update-Checker");
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					if(disableUpdateCheck == false) {
					if (player.hasPermission("staffonline.updates")) {
          /*
           *Version Checker.
           */
              int resource = 46354;
              String downloadPage = "https://www.spigotmc.org/resources/staffonline.46354/";
              double pluginVersion = getConfig().getDouble("pluginStuff.plugin-Version");
       		  // Unlike the join check, this tells the player when checkUpdate returns false too.
       		  if(UpdateChecker.checkUpdate(resource, pluginVersion)) {
       			player.sendMessage(colorCodes(pluginPrefix + " &a&oUpdates are available at " + downloadPage));
       			player.sendMessage(" ");
       			player.sendMessage(colorCodes("&a&oIf you recently just updated the plugin, then you can safely ignore this message as it will go away soon. :)"));
       		}
       		    else {
       		    	player.sendMessage(colorCodes(pluginPrefix + "&c&oNo updates were found!"));
       		    }    
					}   else {
						sender.sendMessage(colorCodes(noPermission));
					}
					}	else {
						sender.sendMessage(colorCodes(msg));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}

			} else if (args[0].equalsIgnoreCase("about")) {
				if (sender instanceof Player) {
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					if (displayMsg == true) {
						sender.sendMessage(ChatColor.GREEN + "StaffOnline by Rowan Pike Version 3.7. This plugin displays the amount of staff currently online "
								+ "across the server (currenly no Bungee coord support). My website: www.rowanpike.example.");
						sender.sendMessage(" ");
						sender.sendMessage(ChatColor.GOLD + "Download Here" + ChatColor.GRAY + ": " + ChatColor.RED
								+ "https://www.spigotmc.org/resources/staffonline.46354/");
					} else {
						sender.sendMessage(colorCodes(msg));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if (args[0].equalsIgnoreCase("reload")) {
				// Check if using console for command '/so reload'
				if (sender instanceof Player) { 
					if (player.hasPermission("staffonline.reload")) { // And then check if the player has permission to
																		// reload the config (text in config).

						String reloadText = getConfig().getString("pluginStuff.reloadMessage");
						// The reply text is read before reloading, so it comes from the config as
						// it stood before the reload.
						reloadConfig();
						sender.sendMessage(colorCodes(reloadText));
						return true;
					} else {
						sender.sendMessage(colorCodes(noPermission));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if ((!args[0].equalsIgnoreCase("about") || (!args[0].equalsIgnoreCase("notifications")) || (!args[0].equalsIgnoreCase("updates"))
					|| (!args[0].equalsIgnoreCase("reload")) || args.length > 0)) {
				if (sender instanceof Player) {
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					sender.sendMessage(colorCodes(msg));
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			}
		}// Command: /staffon
		// Identical to the /staffonline branch, so a change to one needs the same change in the
		// other.
		if (commandLabel.equalsIgnoreCase("staffon")) {
			Player player = (sender instanceof Player) ? (Player) sender : null;
			// Start of command '/staffon' -_-
			String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
			if (args.length == 0) {
				// Check if using console for command '/staffon'
				if (sender instanceof Player) { 
					if (player.hasPermission("staffonline.staffonline")) { // And then check if he has permission to
																		   // '/staffon'

						String msg = getConfig().getString("pluginStuff.helpMessage");

						Boolean disableUpdateCheck = getConfig().getBoolean("pluginStuff.disable-Update-Checker");


						// Same trimming and marker filtering as in /staffonline.
						msg = msg.substring(1, msg.length() - 1);

						if (player.hasPermission("staffonline.staff") == false) {//If user doesn't have e.g. this permission then remove the proceeding line as so below.
							msg = msg.replaceAll("(?m)^%ifHasPermStaff%.*", "");
						}
						if (player.hasPermission("staffonline.list") == false) {//If user doesn't have e.g. this permission then remove the proceeding line as so below.
							msg = msg.replaceAll("(?m)^%ifHasPermStaffList%.*", "");
						}

						if (useGuiInstead == false || enableHelpRequest == false
								|| player.hasPermission("staffonline.notifications") == false) {
							msg = msg.replaceAll("(?m)^%ifHasPermNotifications%.*", "");
						}
						if(disableUpdateCheck == true) {
							msg = msg.replaceAll("(?m)^%ifUpdatesIsOn%.*", "");
						}
						else {
							if(player.hasPermission("staffonline.updates") == false) {//If user doesn't have e.g. this permission then remove the proceeding line as so below.
								msg = msg.replaceAll("(?m)^%ifUpdatesIsOn%.*", "");
							}
						}
						if (player.hasPermission("staffonline.reload") == false) {
							msg = msg.replaceAll("(?m)^%ifHasPermStaffReload%.*", "");
						}
						if(displayMsg == false) {
							msg = msg.replaceAll("(?m)^%ifPluginInfoIsOn%.*", "");
						}
						msg = msg.replaceAll("%ifHasPermStaff%", "");
						msg = msg.replaceAll("%ifHasPermStaffList%", "");
						msg = msg.replaceAll("%ifHasPermNotifications%", "");
						msg = msg.replaceAll("%ifUpdatesIsOn%", "");
						msg = msg.replaceAll("%ifHasPermStaffReload%", "");
						msg = msg.replaceAll("%ifPluginInfoIsOn%", "");
						sender.sendMessage(colorCodes(msg));
					} else {
						sender.sendMessage(colorCodes(noPermission));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if (args[0].equalsIgnoreCase("notifications")) {
				String msg = getConfig().getString("staffOnlineGUI.helpRequestNotifications");

				if (sender instanceof Player) {
					if (useGuiInstead == true) {
						if (enableHelpRequest == true) {
							if (player.hasPermission("staffonline.notifications")) {
								if (notificationsStatus.get(player.getName()) == 0) {
									notificationsStatus.put(player.getName(), 1);
									msg = msg.replaceAll("%notifications_status%", "&cDisabled");
									player.sendMessage(colorCodes(msg));

								} else if (notificationsStatus.get(player.getName()) == 1) {
									notificationsStatus.put(player.getName(), 0);
									msg = msg.replaceAll("%notifications_status%", "&aEnabled");
									player.sendMessage(colorCodes(msg));
								}
							} else {
								sender.sendMessage(colorCodes(noPermission));
							}
						} else {
							String unknownCommand = getConfig().getString("pluginStuff.unknownCommand");
							unknownCommand = unknownCommand.replaceAll("%prefix%", pluginPrefix);
							sender.sendMessage(colorCodes(unknownCommand));
						}
					} else {
						String unknownCommand = getConfig().getString("pluginStuff.unknownCommand");
						unknownCommand = unknownCommand.replaceAll("%prefix%", pluginPrefix);
						sender.sendMessage(colorCodes(unknownCommand));
					}
				} else if (!(sender instanceof Player)) {
					// Check if using console for command '/staffon'
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if (args[0].equalsIgnoreCase("updates")) {
				if (sender instanceof Player) {
					Boolean disableUpdateCheck = getConfig().getBoolean("pluginStuff.disable-Update-Checker");
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					if(disableUpdateCheck == false) {
					if (player.hasPermission("staffonline.updates")) {
          /*
           *Version Checker.
           */
              int resource = 46354;
              String downloadPage = "https://www.spigotmc.org/resources/staffonline.46354/";
              double pluginVersion = getConfig().getDouble("pluginStuff.plugin-Version");
       		  if(UpdateChecker.checkUpdate(resource, pluginVersion)) {
       			player.sendMessage(colorCodes(pluginPrefix + " &a&oUpdates are available at " + downloadPage));
       			player.sendMessage(" ");
       			player.sendMessage(colorCodes("&a&oIf you recently just updated the plugin, then you can safely ignore this message as it will go away soon. :)"));
       		}
       		    else {
       		    	player.sendMessage(colorCodes(pluginPrefix + "&c&oNo updates were found!"));
       		    }    
					}   else {
						sender.sendMessage(colorCodes(noPermission));
					}
					}	else {
						sender.sendMessage(colorCodes(msg));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}

			} else if (args[0].equalsIgnoreCase("about")) {
				// Check if using console for command '/staffon'
				if (sender instanceof Player) { 
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					if (displayMsg == true) {
						sender.sendMessage(ChatColor.GREEN + "StaffOnline by Rowan Pike Version 3.7. This plugin displays the amount of staff currently online "
								+ "across the server (currenly no Bungee coord support). My website: www.rowanpike.example.");
						sender.sendMessage(" ");
						sender.sendMessage(ChatColor.GOLD + "Download Here" + ChatColor.GRAY + ": " + ChatColor.RED
								+ "https://www.spigotmc.org/resources/staffonline.46354/");
					} else {
						sender.sendMessage(colorCodes(msg));
					}

				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if (args[0].equalsIgnoreCase("reload")) {
				// Check if using console for command '/staffon reload'
				if (sender instanceof Player) { 
					if (player.hasPermission("staffonline.reload")) { // And check if them to reload to config (text in
																		// config).

						String reloadText = getConfig().getString("pluginStuff.reloadMessage");
						reloadConfig();
						sender.sendMessage(colorCodes(reloadText));
						return true;
					} else {
						sender.sendMessage(colorCodes(noPermission));
					}
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			} else if ((!args[0].equalsIgnoreCase("about") || (!args[0].equalsIgnoreCase("notifications")) || (!args[0].equalsIgnoreCase("updates"))
					|| (!args[0].equalsIgnoreCase("reload")) || args.length > 0)) {
				if (sender instanceof Player) {
					String msg = getConfig().getString("pluginStuff.unknownCommand");
					msg = msg.replaceAll("%prefix%", pluginPrefix);
					sender.sendMessage(colorCodes(msg));
				} else if (!(sender instanceof Player)) {
					log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					Bukkit.getConsoleSender()
							.sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
					return false;
				}
			}
		}
		// Unmatched labels and player branches that fall through all return true, so Bukkit does
		// not add its usage message.
		return true;
	}
}
