/*
 * Serves a chat and chest-GUI front end for seeing who is online, asking a staff member for help
 * and messaging another player, all from one listener that Bukkit calls for commands, clicks,
 * chat, inventory close and joins. The /staff and /list commands either print a name list or
 * refill a shared 54-slot inventory with heads and open it; arrow clicks refill that inventory a
 * page forward or back from indexes kept per player in playerGUIPage. A staff-head click leads to
 * helpGui, whose book click messages that member and starts the requestTimer countdown, while
 * inUse stops a second help GUI from opening meanwhile. A player-head click stores a target in
 * playerMessage, which playerChat then uses to relay chat. Most texts are read from config on each
 * event, but the prefix, GUI titles and request delay are fixed when the plugin object is built.
 */
package com.lansator;

import org.bstats.bukkit.Metrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit plugin that lists online staff and players, in chat or in 54-slot chest GUIs, and adds
 * staff help requests and player-to-player messaging. All per-player state is keyed by player name
 * and is seeded in onPlayerJoin, and in onEnable for players already online.
 */
public class StaffOnline extends JavaPlugin implements Listener {
    /**
     * Server logger held in a static field; used for the load, start and stop lines and for
     * console refusals, next to the coloured lines sent to the console sender.
     */
    public static Logger log = Logger.getLogger("Minecraft");
    /**
     * Read once when the plugin object is constructed and substituted for %prefix% in several
     * texts; /staffonline reload re-reads the config but never assigns this field again.
     */
    private String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
    private String staffGuiName = getConfig().getString("staffOnlineGUI.guiName");
    private String playersGuiName = getConfig().getString("playersOnlineGUI.guiName");
    /**
     * One inventory with no holder, shared by every viewer of the staff list; handlers recognise
     * it by equality with this field, and a refill for one viewer also redraws it for anyone else
     * who has it open. Row 0 holds the info book at slot 4 and the notification item at slot 8,
     * slots 9 to 44 hold heads, and slots 45 and 53 hold the back and next arrows.
     */
    private Inventory staffGui = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', staffGuiName));
    /**
     * Opened after a staff head is clicked and holds only the writable book that setItemsSGUI puts
     * at slot 4; it has the staff GUI title too, so the handlers tell it apart from staffGui by
     * the object, not by the title.
     */
    private Inventory helpGui = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', staffGuiName));
    /**
     * Same layout as staffGui for the player list: book at slot 4, heads in slots 9 to 44, arrows
     * at 45 and 53.
     */
    private Inventory playerGui = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', playersGuiName));
    /**
     * Per staff name: 0 means help requests may be sent to that player and their head shows
     * AVAILABLE; 1 means they switched requests off and the head shows UNAVAILABLE. Toggled by the
     * notification item and by /staffonline notifications, and set to 0 on each join.
     */
    private HashMap<String, Integer> notificationsStatus = new HashMap<>();
    /**
     * Per-player messaging state. "" means idle. A player name means that player is the current
     * target. "-" marks a recipient whose partner has just opened a chatroom with them; it is
     * cleared back to "" on that recipient's next click or chat. This map, soundDelay and
     * aMessageReceived are also used by the async chat handler, so they are concurrent maps.
     */
    private ConcurrentHashMap<String, String> playerMessage = new ConcurrentHashMap<>();
    private HashMap<String, String> playerMessageTwo = new HashMap<>();
    /**
     * Per viewer paging record of four ints: [0] the page the next arrow opens, [1] the
     * online-player index of the last head on the page that drew that arrow, [2] the page the back
     * arrow opens, [3] the index just before that page's first player. Both fill methods add 1 to
     * the stored index when the requested page is above 1.
     */
    private HashMap<String, int[]> playerGUIPage = new HashMap<>();
    /**
     * Per sender in chatroom mode: 0 lets the next relayed message play the received sound for the
     * partner, 1 keeps later ones silent. Example: A sends three chatroom messages to B; B hears
     * the sound once, and again only after a -close resets the flag.
     */
    private ConcurrentHashMap<String, Integer> soundDelay = new ConcurrentHashMap<>();
    /**
     * Name of the staff member whose head opened helpGui, one value for the whole server, read
     * when the book in helpGui is clicked. It is written only while inUse is 0, so a second
     * clicker cannot replace it while a help GUI is open.
     */
    private String owner = "";
    /**
     * Name read from the last clicked player head, one value for all players and overwritten by
     * every such click; it is copied into the clicker's playerMessage entry, and that copy is what
     * playerChat reads.
     */
    private String userToMessage = "";
    /**
     * 0 or 1: 1 from the moment a staff head opens helpGui until helpGui is closed, during which
     * every other staff-head click gets the in-use text.
     */
    private int inUse = 0;
    /**
     * Countdown steps left before another help request may be started; set to definedDelay after a
     * request is delivered, lowered by one per step in resetRequestTimer, and shown as
     * %time_left%.
     */
    private int requestTimer = 0;
    /**
     * Read once when the plugin object is constructed, so a config reload does not change the
     * request delay.
     */
    private int definedDelay = getConfig().getInt("staffOnlineGUI.helpRequestTimer");
    /**
     * Per sender in chatroom mode: 1 once one of their messages opened a chatroom with an idle
     * partner, so that -close can send messageEndedNeverJoined when the partner has not targeted
     * them back; that -close resets it to 0.
     */
    private ConcurrentHashMap<String, Integer> aMessageReceived = new ConcurrentHashMap<>();
    /**
     * Ticks between countdown steps; at the normal 20 ticks per second each step is one second, so
     * %time_left% reads as seconds.
     */
    private long requestTimerLong = 20L;

    /**
     * Runs before onEnable and only logs a line; no config or state is touched here.
     */
    public void onLoad() {
        log.info("[StaffOnline] By Brindle Works (Kestrel) - Loaded Version 1.5.7!");
    }

    public void onEnable() {
        getConfig();
        // Writes the bundled config.yml only when no file exists yet, leaving an edited file as it
        // is.
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        // Players already online when the plugin is enabled get the entries a join gives them,
        // where they have none yet.
        for (Player p : Bukkit.getOnlinePlayers()) {
            this.notificationsStatus.putIfAbsent(p.getName(), 0);
            this.playerMessage.putIfAbsent(p.getName(), "");
            this.playerMessageTwo.putIfAbsent(p.getName(), "");
            this.soundDelay.putIfAbsent(p.getName(), 0);
            this.aMessageReceived.putIfAbsent(p.getName(), 0);
        }
        log.info("[StaffOnline] Starting up!");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
        Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "StaffOnline Enabled! :]");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Version 1.5.7 By Brindle Works (Kestrel).");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

        int pluginId = 6524;
        // Starts bStats reporting for this plugin under pluginId.
        new Metrics(this, pluginId);
    }

    /**
     * Nothing is saved here: statuses, messaging targets and paging live only in the maps above
     * and start empty at the next enable.
     */
    public void onDisable() {
        log.info("[StaffOnline] Stopping!");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "StaffOnline Disabled! :[");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
    }

    /**
     * Reads the "vanished" metadata on the player; any entry whose value is true hides them, and a
     * player with no such entry counts as visible. Every count and list in this class, in chat or
     * in a GUI, skips players for whom this returns true.
     */
    private boolean isVanished(Player player) {
        for (MetadataValue meta : player.getMetadata("vanished"))
            if (meta.asBoolean())
                return true;
        return false;
    }

    /**
     * Handles every inventory click on the server in four independent sections, each in its own
     * try block and each re-checking which inventory was clicked: the player list, the staff list
     * with its notification item, arrows in either list, and the help GUI. A NullPointerException
     * in one section, such as from the null clicked inventory Bukkit reports for a click outside
     * the window, ends only that section.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // getInventory is the top inventory, so while one of these GUIs is open every click is
        // cancelled, including clicks in the viewer's own inventory below it, and nothing can be
        // taken out or put in.
        if (e.getInventory().equals(staffGui) || e.getInventory().equals(playerGui) || e.getInventory().equals(helpGui)) {
            e.setCancelled(true);
        }
//------------playerGUI---------------------------------------------------------------------------
        Boolean enableMessage = getConfig().getBoolean("playersOnlineGUI.enableMessage");
        // Player-list section: with playersOnlineGUI.enableMessage on, a click on a head in the
        // top player GUI picks a message target. In one-shot mode the clicker's target is set
        // outright; in chatroom mode only an idle clicker may set one.
        try {
            if (e.getInventory().equals(playerGui) && e.getClickedInventory().equals(playerGui) && e.getCurrentItem() != null &&
                    e.getCurrentItem().getType() != Material.AIR && enableMessage && e.getCurrentItem().getType().equals(Material.PLAYER_HEAD)) {
                SkullMeta usernameSkullMeta = (SkullMeta)e.getCurrentItem().getItemMeta();
                // A head without an owning player is ignored; fillPlayerGUI gives each head it
                // draws an owner through setOwningPlayer.
                if (usernameSkullMeta.getOwningPlayer() != null) {
                    // Stored in the shared field first and then copied into the clicker's own
                    // playerMessage entry; a later click by anyone overwrites the field but not
                    // that copy.
                    this.userToMessage = usernameSkullMeta.getOwningPlayer().getName();
                    String sillyMistake = getConfig().getString("playersOnlineGUI.sillyMistake");
                    String cannotStartMessaging = getConfig().getString("playersOnlineGUI.cannotStartMessaging");
                    Boolean useChatroom = getConfig().getBoolean("playersOnlineGUI.useChatroom");
                    // useChatroom off means the next chat line is sent once and the target is then
                    // dropped; on means every line is relayed until -close.
                    if (!useChatroom) {
                        // Player references are compared. For an offline name Bukkit.getPlayer
                        // gives null, so the comparison is unequal and the name still becomes the
                        // target; playerChat then answers with messageFailure.
                        if (e.getWhoClicked() != Bukkit.getPlayer(this.userToMessage)) {
                            // One-shot mode replaces any target the clicker already had, without
                            // the idle check that chatroom mode makes.
                            this.playerMessage.put(e.getWhoClicked().getName(), this.userToMessage);
                            e.getWhoClicked().closeInventory();
                            // The prompt's %message_closing% gets cancel, matching the -cancel
                            // line playerChat accepts to drop the target.
                            String promptText = getConfig().getString("playersOnlineGUI.promptText");
                            promptText = promptText.replaceAll("%prefix%", this.pluginPrefix);
                            promptText = promptText.replaceAll("%recipient%", this.userToMessage);
                            promptText = promptText.replaceAll("%message_closing%", "cancel");
                            e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', promptText));
                        } else if (e.getWhoClicked() == Bukkit.getPlayer(this.userToMessage)) {
                            e.getWhoClicked().closeInventory();
                            e.getWhoClicked().sendMessage(
                                    ChatColor.translateAlternateColorCodes('&', sillyMistake));
                        }
                    } else if (e.getWhoClicked() != Bukkit.getPlayer(this.userToMessage)) {
                        // A "-" mark left by someone who opened a chatroom with this player is
                        // dropped first, so being messaged does not stop them from picking a
                        // target of their own.
                        if (this.playerMessage.get(e.getWhoClicked().getName()) == "-")
                            this.playerMessage.put(e.getWhoClicked().getName(), "");
                        // Only an idle player may start a chatroom; one already bound to a target
                        // gets cannotStartMessaging and keeps that target until they type -close.
                        if (this.playerMessage.get(e.getWhoClicked().getName()) == "") {
                            this.playerMessage.put(e.getWhoClicked().getName(), this.userToMessage);
                            e.getWhoClicked().closeInventory();
                            String promptText = getConfig().getString("playersOnlineGUI.promptText");
                            promptText = promptText.replaceAll("%prefix%", this.pluginPrefix);
                            promptText = promptText.replaceAll("%recipient%", this.userToMessage);
                            // close fills %message_closing%, matching the -close line playerChat
                            // ends a chatroom on.
                            promptText = promptText.replaceAll("%message_closing%", "close");
                            e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', promptText));
                        } else {
                            e.getWhoClicked().closeInventory();
                            e.getWhoClicked().sendMessage(
                                    ChatColor.translateAlternateColorCodes('&', cannotStartMessaging));
                        }
                    } else if (e.getWhoClicked() == Bukkit.getPlayer(this.userToMessage)) {
                        e.getWhoClicked().closeInventory();
                        e.getWhoClicked().sendMessage(
                                ChatColor.translateAlternateColorCodes('&', sillyMistake));
                    }
                }
            }
        } catch (NullPointerException npe) {}
//----------//playerGUI-----------------------------------------------------------------------------
//------------staffGUI---------------------------------------------------------------------------
        Boolean enableHelpRequest = getConfig().getBoolean("staffOnlineGUI.enableHelpRequest");
        // Staff-list section: with help requests enabled, a click on a staff head either opens
        // helpGui for that member or explains why not, checked in this order: own head, member's
        // requests off, countdown running, help GUI already in use.
        try {
            if (e.getInventory().equals(staffGui) && e.getClickedInventory().equals(staffGui) && e.getCurrentItem() != null &&
                    e.getCurrentItem().getType() != Material.AIR && enableHelpRequest && e.getCurrentItem().getType().equals(Material.PLAYER_HEAD)) {
                SkullMeta staffSkullMeta = (SkullMeta) e.getCurrentItem().getItemMeta();
                if (staffSkullMeta.getOwningPlayer() != null) {
                    Player whoClicked = (Player) e.getWhoClicked();
                    // The clicked staff member's name. It also fills
                    // %staff_member% in the unavailable text.
                    String staffMemberName = staffSkullMeta.getOwningPlayer().getName();
                    Player staffMember = Bukkit.getPlayer(staffMemberName);
                    String helpRequestUnAvailable = getConfig().getString("staffOnlineGUI.helpRequestUnSuccessful");
                    // %staff_member% is filled before the checks because this text is sent from
                    // the branch where the member has switched requests off.
                    helpRequestUnAvailable = helpRequestUnAvailable.replaceAll("%staff_member%", staffMemberName);
                    String sillyMistake = getConfig().getString("staffOnlineGUI.sillyMistake");
                    // Player references are compared, as in the player section; a click on one's
                    // own head gets the staff sillyMistake text.
                    if (whoClicked != staffMember) {
                        // Status 0 means the member takes requests; status 1 falls to the
                        // unavailable branch below.
                        if (this.notificationsStatus.get(staffMember.getName()).intValue() == 0) {
                            // The countdown is checked before the lock, so while it runs every
                            // clicker gets the time-left text even if no help GUI is open.
                            if (this.requestTimer == 0) {
                                // Only one help GUI may be open at a time across the server; a
                                // second clicker gets helpRequestInUse until the first one's
                                // helpGui is closed.
                                if (this.inUse == 0) {
                                    SkullMeta skullmeta = (SkullMeta) e.getCurrentItem().getItemMeta();
                                    this.owner = skullmeta.getOwningPlayer().getName();
                                    // inUse becomes 1 before the staff GUI is closed; that close
                                    // event is for staffGui, and the close handler reacts only to
                                    // helpGui, so the lock stays set.
                                    this.inUse++;
                                    e.getWhoClicked().closeInventory();
                                    // The writable book the requester clicks next was put at slot
                                    // 4 by setItemsSGUI during the fill that built this staff
                                    // list.
                                    e.getWhoClicked().openInventory(this.helpGui);
                                } else {
                                    String msg = getConfig().getString("staffOnlineGUI.helpRequestInUse");
                                    e.getWhoClicked().closeInventory();
                                    whoClicked.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                                }
                            } else {
                                // Example: with 12 countdown steps left the text gets %time_left%
                                // = 12, each step lasting requestTimerLong ticks.
                                String msg = getConfig().getString("staffOnlineGUI.helpRequestTimerMessage");
                                msg = msg.replaceAll("%time_left%", String.valueOf(this.requestTimer));
                                e.getWhoClicked().closeInventory();
                                whoClicked.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                            }
                        } else if (this.notificationsStatus.get(staffMember.getName()).intValue() == 1) {
                            e.getWhoClicked().closeInventory();
                            whoClicked.sendMessage(ChatColor.translateAlternateColorCodes('&', helpRequestUnAvailable));
                        }
                    } else if (whoClicked == staffMember) {
                        e.getWhoClicked().closeInventory();
                        whoClicked.sendMessage(ChatColor.translateAlternateColorCodes('&', sillyMistake));
                    }
                }
            }
        } catch (NullPointerException npe) {}
        // Notification section: a click on an item of either configured notification material in
        // the staff GUI toggles the clicker's own status, gated by staffonline.notifications.
        try {
            // Both material names are looked up on every click; an IllegalArgumentException
            // anywhere in this block is reported on the console as a wrong notification material
            // in config.yml.
            Material enabledMaterial = Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsEnabledMaterial"));
            Material disabledMaterial = Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsDisabledMaterial"));
            if (e.getInventory().equals(staffGui) && e.getClickedInventory().equals(staffGui) && e.getCurrentItem() != null &&
                    e.getCurrentItem().getType() != Material.AIR && enableHelpRequest && (e.getCurrentItem().getType().equals(enabledMaterial) || e.getCurrentItem().getType().equals(disabledMaterial))) {
                // Only holders of staffonline.notifications may toggle; others get the prefixed
                // no-permission text below.
                if (e.getWhoClicked().hasPermission("staffonline.notifications")) {
                    Player whoClicked = (Player)e.getWhoClicked();
                    String helpRequestNotificationsGUITitle = getConfig().getString("staffOnlineGUI.helpRequestNotificationsGUITitle");
                    String helpRequestNotificationsGUIHoverText = getConfig().getString("staffOnlineGUI.helpRequestNotificationsGUIHoverText");
                    // Status 1 (off) turns to 0 (on). The redrawn item shows the disabled material
                    // with DISABLE in its hover, naming what the next click does, while the chat
                    // reply says Enabled; setNotificationsDye draws the same pairing.
                    if (this.notificationsStatus.get(whoClicked.getName()).intValue() == 1) {
                        this.notificationsStatus.put(whoClicked.getName(), 0);
                        helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&cDISABLE");
                        ItemStack helpRequestNotificationsDye = new ItemStack(Material.getMaterial(
                                getConfig().getString("staffOnlineGUI.helpRequestNotificationsDisabledMaterial")));
                        ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
                        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUITitle));
                        ArrayList<String> hoverLore = new ArrayList<>();
                        hoverLore.add(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUIHoverText));
                        meta.setLore(hoverLore);
                        helpRequestNotificationsDye.setItemMeta(meta);
                        // Written into the shared staffGui, which is closed right after; the next
                        // fill redraws slot 8 from the stored status anyway.
                        this.staffGui.setItem(8, helpRequestNotificationsDye);
                        e.getWhoClicked().closeInventory();
                        String msg = getConfig().getString("staffOnlineGUI.helpRequestNotifications");
                        msg = msg.replaceAll("%notifications_status%", "&aEnabled");
                        whoClicked.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    } else if (this.notificationsStatus.get(whoClicked.getName()).intValue() == 0) {
                        // Status 0 turns to 1: the enabled material with ENABLE in the hover is
                        // drawn and the reply says Disabled.
                        this.notificationsStatus.put(whoClicked.getName(), 1);
                        helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&aENABLE");
                        ItemStack helpRequestNotificationsDye = new ItemStack(Material.getMaterial(
                                getConfig().getString("staffOnlineGUI.helpRequestNotificationsEnabledMaterial")));
                        ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
                        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUITitle));
                        ArrayList<String> hoverLore = new ArrayList<>();
                        hoverLore.add(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUIHoverText));
                        meta.setLore(hoverLore);
                        helpRequestNotificationsDye.setItemMeta(meta);
                        this.staffGui.setItem(8, helpRequestNotificationsDye);
                        e.getWhoClicked().closeInventory();
                        String msg = getConfig().getString("staffOnlineGUI.helpRequestNotifications");
                        msg = msg.replaceAll("%notifications_status%", "&cDisabled");
                        whoClicked.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }
                } else {
                    // Without the permission the clicker only gets the prefixed no-permission text
                    // and the GUI closes.
                    String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
                    noPermission = noPermission.replaceAll("%prefix%", this.pluginPrefix);
                    e.getWhoClicked().closeInventory();
                    e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                }
            }
        } catch (NullPointerException npe) {
        } catch (IllegalArgumentException iae) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error! Incorrect notification material defined under the Staff Online GUI in the config.yml. Please fix and do /staffonline reload!");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
        }
//----------//staffGUI-----------------------------------------------------------------------------
//------------playerGUI/staffGUI---------------------------------------------------------------------------
        try {
            // Arrow section for both lists: each arrow was drawn by a fill method, and clicking
            // one rebuilds the same shared GUI for the clicker at the page stored in their
            // playerGUIPage record.
            if ((e.getInventory().equals(playerGui) || e.getInventory().equals(staffGui))
                    && (e.getClickedInventory().equals(playerGui) || e.getClickedInventory().equals(staffGui)) && e.getCurrentItem() != null && e.getCurrentItem().getType() != Material.AIR
                    && e.getCurrentItem().getType().equals(Material.ARROW)) {
                ItemMeta nextPageItemMeta = e.getCurrentItem().getItemMeta();
                // The record exists once /staff or /list has opened a GUI for this player, since
                // both commands store {1, 0, 1, 0} before the first fill.
                int[] playerGUIData = playerGUIPage.get(e.getWhoClicked().getName());
                if (e.getInventory().equals(playerGui)) {
                    // The GUI is closed first, then refilled, and reopened only if the fill drew
                    // at least one head.
                    e.getWhoClicked().closeInventory();
                    String warningMessage = getConfig().getString("playersOnlineGUI.maximumPlayerPagesHit");
                    warningMessage = warningMessage.replaceAll("%prefix%", pluginPrefix);
                    boolean wasSuccessful;
                    // Arrow names end in "Next Page" or "Last Page", so a name containing Last
                    // pages back with [2] and [3], and any other arrow pages forward with [0] and
                    // [1].
                    if (!nextPageItemMeta.getDisplayName().contains("Last")) {
                        wasSuccessful = fillPlayerGUI(playerGUIData[0], playerGUIData[1], (Player)e.getWhoClicked());
                    } else {
                        wasSuccessful = fillPlayerGUI(playerGUIData[2], playerGUIData[3], (Player)e.getWhoClicked());
                    }
                    // false means no visible player was found from that index; the player gets the
                    // maximum-pages warning and the GUI stays closed.
                    if (wasSuccessful) {
                        e.getWhoClicked().openInventory(playerGui);
                    } else {
                        e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', warningMessage));
                    }
                } else if (e.getInventory().equals(staffGui)) {
                    // Staff list: same steps with fillStaffGUI and the staff warning text.
                    e.getWhoClicked().closeInventory();
                    String warningMessage = getConfig().getString("staffOnlineGUI.maximumStaffPagesHit");
                    warningMessage = warningMessage.replaceAll("%prefix%", pluginPrefix);
                    boolean wasSuccessful;
                    if (!nextPageItemMeta.getDisplayName().contains("Last")) {
                        wasSuccessful = fillStaffGUI(playerGUIData[0], playerGUIData[1], (Player)e.getWhoClicked());
                    } else {
                        wasSuccessful = fillStaffGUI(playerGUIData[2], playerGUIData[3], (Player)e.getWhoClicked());
                    }
                    if (wasSuccessful) {
                        e.getWhoClicked().openInventory(staffGui);
                    } else {
                        e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', warningMessage));
                    }
                }
            }
        } catch (NullPointerException npe) {}
//----------//playerGUI/staffGUI-----------------------------------------------------------------------------
//------------helpGUI---------------------------------------------------------------------------
        String helpRequestMessage = getConfig().getString("staffOnlineGUI.helpRequestMessage");
        // Help-GUI section: these texts are re-read on every click, and their placeholders are
        // filled only when the request book is clicked.
        helpRequestMessage = helpRequestMessage.replaceAll("%prefix%", this.pluginPrefix);
        String helpRequestSuccessful = getConfig().getString("staffOnlineGUI.helpRequestSuccessful");
        String helpRequestUnSuccessful = getConfig().getString("staffOnlineGUI.helpRequestUnSuccessful");
        String helpRequestReceivedSound = getConfig().getString("staffOnlineGUI.helpRequestReceivedSound");
        Boolean helpRequestSoundsEnabled = getConfig().getBoolean("staffOnlineGUI.helpRequestSoundsEnabled");
        try {
            // Resolved from the shared owner name; null when that player is offline.
            Player target = Bukkit.getPlayer(this.owner);
            // Only the writable book inside helpGui sends the request; anything else there does
            // nothing, since every click in it was cancelled above.
            if (e.getInventory().equals(this.helpGui) && e.getClickedInventory().equals(this.helpGui) && e.getCurrentItem() != null && e
                    .getCurrentItem().getType() != Material.AIR && e.getInventory().equals(this.helpGui) && e.getCurrentItem().getType().equals(Material.WRITABLE_BOOK)) {
                Player requester = (Player)e.getWhoClicked();
                // %username% gets the requester's name, and %staff_member% the owner's, in both
                // result texts.
                helpRequestMessage = helpRequestMessage.replaceAll("%username%", requester.getName());
                helpRequestSuccessful = helpRequestSuccessful.replaceAll("%staff_member%", this.owner);
                helpRequestUnSuccessful = helpRequestUnSuccessful.replaceAll("%staff_member%", this.owner);
                // An offline member gives a null target: the requester gets
                // helpRequestUnSuccessful and no countdown starts.
                if (target != null) {
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', helpRequestMessage));
                    // Example: helpRequestTimer 30 gives requestTimer 30, and resetRequestTimer
                    // lowers it once every 20 ticks until 0, about 30 seconds before another
                    // staff-head click can start a request.
                    this.requestTimer = definedDelay;
                    resetRequestTimer();
                    // The configured sound name must match a Sound constant; Sound.valueOf throws
                    // otherwise and the catch reports it on the console, after the request was
                    // already delivered.
                    if (helpRequestSoundsEnabled)
                        try {
                            target.playSound(target.getLocation(), Sound.valueOf(helpRequestReceivedSound), 10.0F, 1.0F);
                        } catch (Exception ex) {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error! Incorrect sound defined under the Staff Online GUI in the config.yml. Please fix and do /staffonline reload!");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                        }
                    // The requester is told of success only after the message and sound have gone
                    // to the staff member.
                    requester.sendMessage(ChatColor.translateAlternateColorCodes('&', helpRequestSuccessful));
                } else if (target == null) {
                    requester.sendMessage(ChatColor.translateAlternateColorCodes('&', helpRequestUnSuccessful));
                }
                // Closing helpGui here fires the close handler, which sets inUse back to 0 for the
                // next request.
                e.getWhoClicked().closeInventory();
            }
        } catch (NullPointerException npe) {}
//----------//helpGUI------------------------------------------------------------------------
    }

    /**
     * Intercepts chat according to the sender's playerMessage entry. Idle senders chat normally; a
     * sender with a target has the line cancelled and relayed privately, once in one-shot mode or
     * until -close in chatroom mode. Every reply is coloured from & codes.
     */
    @EventHandler
    public void playerChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        // Resolved from the entry before the "-" mark below is cleared; the branches that use it
        // run only when the entry holds a player name.
        Player target = Bukkit.getPlayer(this.playerMessage.get(p.getName()));
        // Mode and texts come from config on every line, so a reload takes effect at the next chat
        // message.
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
        if (this.playerMessage.get(p.getName()) == "-")
            this.playerMessage.put(p.getName(), "");
        // One-shot mode: a sender with a target gets exactly one private message out, or can drop
        // the target with -cancel.
        if (!useChatroom) {
            if (this.playerMessage.get(p.getName()) != "") {
                if (this.playerMessage.get(p.getName()) != "-") {
                    // The cancel word is matched against the whole line ignoring case, so
                    // "-CANCEL" drops the target while "-cancel now" is sent as a message.
                    if (!e.getMessage().equalsIgnoreCase("-cancel")) {
                        // target is null when the chosen player is offline; the sender then gets
                        // messageFailure and goes back to idle.
                        if (target != null) {
                            messageSent = messageSent.replaceAll("%recipient%", this.playerMessage.get(p.getName()));
                            // Matcher.quoteReplacement keeps $ and \ in the typed text from being
                            // read as group references by replaceAll.
                            messageSent = messageSent.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
                            messageReceived = messageReceived.replaceAll("%composer%", p.getName());
                            messageReceived = messageReceived.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
                            // The recipient is looked up by name again rather than through target;
                            // both resolve the same name.
                            Bukkit.getPlayer(this.playerMessage.get(p.getName())).sendMessage(ChatColor.translateAlternateColorCodes('&', messageReceived));
                            // In one-shot mode the received sound plays for each message, since
                            // each needs its own head click first.
                            if (messageSoundsEnabled)
                                try {
                                    Bukkit.getPlayer(this.playerMessage.get(p.getName())).playSound(Bukkit.getPlayer(this.playerMessage.get(p.getName())).getLocation(), Sound.valueOf(messageReceivedSound), 10.0F, 1.0F);
                                } catch (Exception ex) {
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error! Incorrect sound defined under the Players Online GUI in the config.yml. Please fix and do /staffonline reload!");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                }
                            Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.translateAlternateColorCodes('&', messageSent));
                            // Cancelling keeps the private line out of public chat.
                            e.setCancelled(true);
                            // One message per selection: the sender returns to idle and must click
                            // a head again to send another.
                            this.playerMessage.put(p.getName(), "");
                            messageSent = messageSent.replaceAll(this.playerMessage.get(p.getName()), "%recipient%");
                            messageSent.replaceAll(Pattern.quote(e.getMessage()), "%composed_message%");
                            messageReceived = messageReceived.replaceAll(p.getName(), "%composer%");
                            messageReceived.replaceAll(Pattern.quote(e.getMessage()), "%composed_message%");
                        } else if (target == null) {
                            // %recipient% names the offline player; the sender is reset to idle
                            // after the failure text.
                            messageFailure = messageFailure.replaceAll("%recipient%", this.playerMessage.get(p.getName()));
                            Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.translateAlternateColorCodes('&', messageFailure));
                            e.setCancelled(true);
                            this.playerMessage.put(p.getName(), "");
                            messageFailure.replaceAll(this.playerMessage.get(p.getName()), "%recipient%");
                        }
                    } else if (e.getMessage().equalsIgnoreCase("-cancel")) {
                        // -cancel is swallowed too, so it never reaches public chat, and the
                        // sender is set idle.
                        e.setCancelled(true);
                        this.playerMessage.put(p.getName(), "");
                        Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.translateAlternateColorCodes('&', messageCanceled));
                    }
                } else {
                    e.getMessage();
                }
            }
        } else if (this.playerMessage.get(p.getName()) != "") {
            // Matched against the whole line ignoring case, like -cancel in one-shot mode.
            if (!e.getMessage().equalsIgnoreCase("-close")) {
                if (target != null) {
                    messageSent = messageSent.replaceAll("%recipient%", this.playerMessage.get(p.getName()));
                    messageSent = messageSent.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
                    messageReceived = messageReceived.replaceAll("%composer%", p.getName());
                    messageReceived = messageReceived.replaceAll("%composed_message%", Matcher.quoteReplacement(e.getMessage()));
                    Bukkit.getPlayer(this.playerMessage.get(p.getName())).sendMessage(ChatColor.translateAlternateColorCodes('&', messageReceived));
                    // soundDelay is keyed by the sender, so the partner hears the sound for the
                    // first relayed line only; later ones are silent until a -close resets the
                    // flag.
                    if (messageSoundsEnabled && this.soundDelay.get(p.getName()).intValue() == 0)
                        try {
                            Bukkit.getPlayer(this.playerMessage.get(p.getName())).playSound(Bukkit.getPlayer(this.playerMessage.get(p.getName())).getLocation(), Sound.valueOf(messageReceivedSound), 10.0F, 1.0F);
                            // Set only after playSound succeeds; with a wrong sound name the flag
                            // stays 0 and the console error comes again on each message.
                            this.soundDelay.put(p.getName(), 1);
                        } catch (Exception ex) {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error! Incorrect sound defined under the Players Online GUI in the config.yml. Please fix and do /staffonline reload!");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                        }
                    Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.translateAlternateColorCodes('&', messageSent));
                    // partner is the same player as target; the check below is on the partner's
                    // own entry.
                    Player partner = Bukkit.getPlayer(this.playerMessage.get(p.getName()));
                    // An idle partner is told a chatroom was opened with them, gets the "-" mark,
                    // and the sender is flagged in aMessageReceived. While the mark stays, later
                    // lines skip the notice; once the partner chats or clicks and the mark is
                    // cleared, the next line sends it again.
                    if (this.playerMessage.get(partner.getName()) == "") {
                        messagingStarted = messagingStarted.replaceAll("%composer%", p.getName());
                        Bukkit.getPlayer(this.playerMessage.get(p.getName())).sendMessage(ChatColor.translateAlternateColorCodes('&', messagingStarted));
                        this.aMessageReceived.put(p.getName(), 1);
                        this.playerMessage.put(partner.getName(), "-");
                    }
                    // Relayed lines are cancelled so they never also reach public chat.
                    e.setCancelled(true);
                    messageSent = messageSent.replaceAll(this.playerMessage.get(p.getName()), "%recipient%");
                    messageSent.replaceAll(Pattern.quote(e.getMessage()), "%composed_message%");
                    messageReceived = messageReceived.replaceAll(p.getName(), "%composer%");
                    messageReceived.replaceAll(Pattern.quote(e.getMessage()), "%composed_message%");
                } else if (target == null) {
                    // In chatroom mode a lost partner also ends the chatroom: the sender is set
                    // idle after the failure text.
                    messageFailure = messageFailure.replaceAll("%recipient%", this.playerMessage.get(p.getName()));
                    Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.translateAlternateColorCodes('&', messageFailure));
                    e.setCancelled(true);
                    this.playerMessage.put(p.getName(), "");
                    messageFailure.replaceAll(this.playerMessage.get(p.getName()), "%recipient%");
                }
            } else if (e.getMessage().equalsIgnoreCase("-close")) {
                // -close ends the sender's chatroom: both sides' sound flags are reset, the
                // partner is told if they had targeted the sender back or had only been messaged,
                // and the sender returns to idle with messageCanceled.
                e.setCancelled(true);
                this.soundDelay.put(p.getName(), 0);
                Player partner = Bukkit.getPlayer(this.playerMessage.get(p.getName()));
                // An offline partner makes getName throw; the catch leaves partner null, so the
                // partner notices below are skipped.
                try {
                    this.soundDelay.put(partner.getName(), 0);
                } catch (NullPointerException ex) {
                    partner = null;
                }
                // A partner still holding the "-" mark is made idle first, so the next check fails
                // for them and a partner who never replied falls through to the never-joined
                // notice.
                if (partner != null && this.playerMessage.get(partner.getName()) == "-")
                    this.playerMessage.put(partner.getName(), "");
                // A partner whose own target is this sender was in the chatroom: they get
                // messageEnded and are set idle too.
                if (partner != null && this.playerMessage.get(partner.getName()) != "" && this.playerMessage.get(partner.getName()) == p.getName()) {
                    messageEnded = messageEnded.replaceAll("%composer%", p.getName());
                    partner.sendMessage(ChatColor.translateAlternateColorCodes('&', messageEnded));
                    this.playerMessage.put(partner.getName(), "");
                    messageEnded.replaceAll(p.getName(), "%composer%");
                } else if (this.aMessageReceived.get(p.getName()).intValue() == 1) {
                    messageEndedNeverJoined = messageEndedNeverJoined.replaceAll("%composer%", p.getName());
                    // A recipient who has logged off is not told.
                    if (partner != null)
                        partner.sendMessage(ChatColor.translateAlternateColorCodes('&', messageEndedNeverJoined));
                    messageEndedNeverJoined.replaceAll(p.getName(), "%composer%");
                    this.aMessageReceived.put(p.getName(), 0);
                }
                // The sender always ends idle after -close, whatever the partner's state.
                this.playerMessage.put(p.getName(), "");
                Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.translateAlternateColorCodes('&', messageCanceled));
            }
        } else {
            // Idle senders in chatroom mode are left uncancelled, so their line reaches public
            // chat as usual.
            e.getMessage();
        }
    }

    /**
     * Any close of helpGui, by its viewer or by the book click closing it, frees the lock so the
     * next staff-head click can open it.
     */
    @EventHandler
    public void InventoryCloseEvent(InventoryCloseEvent e) {
        if (e.getInventory().equals(helpGui))
            this.inUse = 0;
    }

    /**
     * Schedules one countdown step on the main thread after requestTimerLong ticks; the step
     * lowers requestTimer and schedules the next step until it reaches 0. Example: starting at 3,
     * steps run at 20, 40 and 60 ticks, leaving 2, 1 and 0, and no fourth step is scheduled.
     */
    public void resetRequestTimer() {
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                // A timer already at 0, for instance when helpRequestTimer is 0, ends the chain
                // without changing anything.
                if (StaffOnline.this.requestTimer != 0) {
                    StaffOnline.this.requestTimer--;
                    if (StaffOnline.this.requestTimer != 0)
                        StaffOnline.this.resetRequestTimer();
                }
            }
        },this.requestTimerLong);
    }

    /**
     * Draws the fixed items of the staff GUI and the help GUI: a book at slot 4 of staffGui whose
     * hover gives the visible staff count, and the writable book at slot 4 of helpGui that sends
     * the request.
     */
    private void setItemsSGUI() {
        String bookName = getConfig().getString("staffOnlineGUI.bookName");
        String staffBookHoverText = getConfig().getString("staffOnlineGUI.bookHoverText");
        String helpBookName = getConfig().getString("staffOnlineGUI.bookAndQuilTitle");
        String helpBookNameLore = getConfig().getString("staffOnlineGUI.helpMessageHoverText");
        // Example: 5 players online, 2 with staffonline.staffmember of whom one is vanished, gives
        // %online_staff% = 1.
        int staffOnNumber = 0;
        Iterator<? extends Player> playerIterator = Bukkit.getOnlinePlayers().iterator();
        while (playerIterator.hasNext()) {
            Player p = playerIterator.next();
            if (p.hasPermission("staffonline.staffmember") && !isVanished(p))
                staffOnNumber++;
        }
        String staffOnNumberText = String.valueOf(staffOnNumber);
        staffBookHoverText = staffBookHoverText.replaceAll("%online_staff%", staffOnNumberText);
        ItemStack informationBook = new ItemStack(Material.BOOK, 1);
        ItemMeta bookMeta = informationBook.getItemMeta();
        bookMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', bookName));
        ArrayList<String> staffBookLore = new ArrayList<>();
        staffBookLore.add(ChatColor.translateAlternateColorCodes('&', staffBookHoverText));
        bookMeta.setLore(staffBookLore);
        informationBook.setItemMeta(bookMeta);
        this.staffGui.setItem(4, informationBook);
        ItemStack helpBook = new ItemStack(Material.WRITABLE_BOOK, 1);
        ItemMeta helpBookMeta = helpBook.getItemMeta();
        helpBookMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', helpBookName));
        ArrayList<String> helpBookLore = new ArrayList<>();
        helpBookLore.add(ChatColor.translateAlternateColorCodes('&', helpBookNameLore));
        helpBookMeta.setLore(helpBookLore);
        helpBook.setItemMeta(helpBookMeta);
        this.helpGui.setItem(4, helpBook);
    }

    /**
     * Draws the book at slot 4 of playerGui, with %online_players% set to the number of online
     * players who are not vanished.
     */
    private void setItemsPGUI() {
        String playerBookName = getConfig().getString("playersOnlineGUI.bookName");
        String playerBookHoverText = getConfig().getString("playersOnlineGUI.bookHoverText");
        int playersOnNumber = 0;
        Iterator<? extends Player> playerIterator = Bukkit.getOnlinePlayers().iterator();
        while (playerIterator.hasNext()) {
            Player p = playerIterator.next();
            if (!isVanished(p))
                playersOnNumber++;
        }
        String playersOnNumberText = String.valueOf(playersOnNumber);
        playerBookHoverText = playerBookHoverText.replaceAll("%online_players%", playersOnNumberText);
        ItemStack playerInformationBook = new ItemStack(Material.BOOK, 1);
        ItemMeta playerBookMeta = playerInformationBook.getItemMeta();
        playerBookMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', playerBookName));
        ArrayList<String> playerBookLore = new ArrayList<>();
        playerBookLore.add(ChatColor.translateAlternateColorCodes('&', playerBookHoverText));
        playerBookMeta.setLore(playerBookLore);
        playerInformationBook.setItemMeta(playerBookMeta);
        this.playerGui.setItem(4, playerInformationBook);
    }

    /**
     * Rebuilds the shared staff GUI as one page for player: heads of visible players holding
     * staffonline.staffmember, from online-player index nextPlayerIndex (plus 1 when pageNum is
     * above 1), in slots 9 to 44. It adds a back arrow at 45 on pages above 1 and a next arrow at
     * 53 only when another visible staff member follows, updating the player's playerGUIPage
     * record for each, and returns true when at least one head was drawn.
     */
    private boolean fillStaffGUI(int pageNum, int nextPlayerIndex, Player player) {
        ///////////////
        // INIT VARS //
        ///////////////
        boolean enableHelpRequest = getConfig().getBoolean("staffOnlineGUI.enableHelpRequest");
        boolean displayCurrentRank = getConfig().getBoolean("staffOnlineGUI.displayCurrentRank");

        // Inventory.remove drops every stack of that material, so all heads and arrows of the
        // previous page go; slots this page does not refill stay empty.
        if (staffGui.contains(Material.PLAYER_HEAD))
            staffGui.remove(Material.PLAYER_HEAD);
        if (staffGui.contains(Material.ARROW))
            staffGui.remove(Material.ARROW);
        // Back indexes are stored one before the page start and can be -1; clamping keeps the loop
        // from reading index -1.
        if (nextPlayerIndex < 0)
            nextPlayerIndex = 0;
        // The info book is redrawn on each fill so its staff count is current.
        setItemsSGUI();
        // With help requests on, slot 8 shows the viewer's own notification item if they hold
        // staffonline.notifications and is emptied otherwise, so the shared GUI shows the item of
        // whoever filled it last.
        if (enableHelpRequest) {
            if (player.hasPermission("staffonline.notifications")) {
                setNotificationsDye(player);
            } else if (!player.hasPermission("staffonline.notifications")) {
                this.staffGui.setItem(8, new ItemStack(Material.AIR));
            }
        } else if (staffGui.contains(Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsDisabledMaterial")))) {
            // With help requests off, the notification item is removed; the disabled material is
            // checked before the enabled one, and only the first found is removed.
            staffGui.remove(Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsDisabledMaterial")));
        } else if (staffGui.contains(Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsEnabledMaterial")))) {
            staffGui.remove(Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsEnabledMaterial")));
        }
        // ----------------------------- STAFF ------------------------------
        int Slot = 9;
        // nameHoverText keeps %notifications_status% between heads; each head fills it and puts it
        // back below.
        String nameColor = getConfig().getString("staffOnlineGUI.nameColor");
        String nameHoverText = getConfig().getString("staffOnlineGUI.nameHoverText");

        int currentPageNum = pageNum;
        boolean exitCode = false;
        // Pages above 1 start one past the stored index and get a back arrow at slot 45 labelled
        // with the previous page number.
        if (currentPageNum > 1) {
            nextPlayerIndex++;
            String nextPageText = getConfig().getString("staffOnlineGUI.nextPageText");
            String nextPageLoreText = getConfig().getString("staffOnlineGUI.nextPageLoreText");
            ItemStack nextPage = new ItemStack(Material.ARROW);
            ItemMeta nextPageMeta = nextPage.getItemMeta();
            nextPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', nextPageText) + "Last Page");
            nextPageMeta.setLore(new ArrayList<>(Arrays.asList(new String[] { ChatColor.translateAlternateColorCodes('&', nextPageLoreText) + "Page " + (currentPageNum - 1) })));
            nextPage.setItemMeta(nextPageMeta);
            staffGui.setItem(45, nextPage);
            // The previous page starts at the 36th visible staff member before this page's start,
            // and is stored one before it like the next-page index. Example: with every player
            // staff, page 2 starts at 36 and the stored back index is -1, clamped to 0 on the way
            // back.
            int backIndex = Math.min(nextPlayerIndex, Bukkit.getOnlinePlayers().size());
            for (int found = 0; found < 36 && backIndex > 0; ) {
                // Indexes are positions in getOnlinePlayers().toArray() at the moment of each
                // call, so a join or quit between clicks shifts which player a stored index
                // reaches.
                Player back = (Player)Bukkit.getOnlinePlayers().toArray()[--backIndex];
                if (back.hasPermission("staffonline.staffmember") && !isVanished(back))
                    found++;
            }
            // Only the back half of the record changes here; the forward half is replaced below if
            // a next arrow is drawn.
            playerGUIPage.put(player.getName(), new int[] { playerGUIPage.get(player.getName())[0], playerGUIPage.get(player.getName())[1], currentPageNum - 1, backIndex - 1 });
        } else if (currentPageNum < 1) {
            // A page below 1 is treated as page 1: no back arrow and no increment of the start
            // index.
            currentPageNum = 1;
        }
        // Heads go in online-player order, skipping anyone without staffonline.staffmember or
        // vanished.
        for (int index = nextPlayerIndex; index < Bukkit.getOnlinePlayers().size(); index++) {
            Player staffmember = (Player)Bukkit.getOnlinePlayers().toArray()[index];
            if (staffmember.hasPermission("staffonline.staffmember") && !isVanished(staffmember)) {
                // Set on the first head drawn; the arrow handler uses a false result to send the
                // maximum-pages warning.
                exitCode = true;
                ItemStack staffHead = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta skullMeta = (SkullMeta)staffHead.getItemMeta();
                skullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', nameColor) + staffmember.getName());
                // The owner shows the player's skin and lets onClick read the name back through
                // getOwningPlayer.
                skullMeta.setOwningPlayer(staffmember.getPlayer());
                ArrayList<String> nameLore = new ArrayList<>();
                // DISPLAY RANK CODE //
                if (displayCurrentRank) {
                    // Finds the first listed rank the member holds as staffonline.rank.<rank>.
                    // Example: a setting that is a|b|c after the steps below checks a at the '|'
                    // with x = 1, b at x = 3, and c when x reaches the last character, 4.
                    String playerRank = getConfig().getString("staffOnlineGUI.displayCurrentRankText");
                    String serverRanks = getConfig().getString("pluginStuff.serverRanks");
                    // Drops the first and last character of the setting before it is split.
                    serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
                    serverRanks = serverRanks.replaceAll("\\P{Print}", "|"); // non-printable separators become '|'
                    int rankStart = 0;
                    for (int x = 0; x < serverRanks.length(); x++) {
                        if (serverRanks.length() - x != 1) {
                            if (serverRanks.charAt(x) == '|') {
                                if (staffmember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, x))) {
                                    playerRank = playerRank.replaceAll("%player_rank%", serverRanks.substring(rankStart, x));
                                    nameLore.add(ChatColor.translateAlternateColorCodes('&', playerRank));
                                    // Moving x past the end stops the loop after the first held
                                    // rank, so a member with several listed ranks shows only the
                                    // earliest in the list.
                                    x = serverRanks.length() + 1;
                                }
                                rankStart = x + 1;
                            }
                        } else if (staffmember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, serverRanks.length()))) {
                            // The last rank has no '|' after it, so it is checked when x reaches
                            // the final character.
                            playerRank = playerRank.replaceAll("%player_rank%", serverRanks.substring(rankStart, serverRanks.length()));
                            nameLore.add(ChatColor.translateAlternateColorCodes('&', playerRank));
                        }
                    }
                }
                // END DISPLAY RANK CODE //
                if (enableHelpRequest) {
                    // The status word replaces the placeholder for this head: 1 gives
                    // &cUNAVAILABLE, 0 gives &aAVAILABLE.
                    if (this.notificationsStatus.get(staffmember.getName()).intValue() == 1)
                        nameHoverText = nameHoverText.replaceAll("%notifications_status%", "&cUNAVAILABLE");
                    if (this.notificationsStatus.get(staffmember.getName()).intValue() == 0)
                        nameHoverText = nameHoverText.replaceAll("%notifications_status%", "&aAVAILABLE");
                    // DISPLAY RANK CODE //
                    String serverRanks = getConfig().getString("pluginStuff.serverRanks");
                    // This second pass over the same ranks adds a blank lore line when the member
                    // holds one, spacing the rank line from the status line after it.
                    serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
                    serverRanks = serverRanks.replaceAll("\\P{Print}", "|"); // non-printable separators become '|'
                    int rankStart = 0;
                    if (displayCurrentRank) {
                        for (int x = 0; x < serverRanks.length(); x++) {
                            if (serverRanks.length() - x != 1) {
                                if (serverRanks.charAt(x) == '|') {
                                    if (staffmember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, x))) {
                                        nameLore.add(" ");
                                        x = serverRanks.length() + 1;
                                    }
                                    rankStart = x + 1;
                                }
                            } else if (staffmember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, serverRanks.length())))
                                nameLore.add(" ");
                        }
                    }
                    // END DISPLAY RANK CODE //
                    nameLore.add(ChatColor.translateAlternateColorCodes('&', nameHoverText));
                }
                if (nameLore != null)
                    skullMeta.setLore(nameLore);
                staffHead.setItemMeta(skullMeta);
                // Slot counts up from 9 as heads are placed.
                this.staffGui.setItem(Slot, staffHead);
                if (enableHelpRequest) {
                    // nameHoverText is reused for the next head, so the inserted word is turned
                    // back into the placeholder; the colour code in front of it stays.
                    if (this.notificationsStatus.get(staffmember.getName()).intValue() == 1)
                        nameHoverText = nameHoverText.replaceAll("UNAVAILABLE", "%notifications_status%");
                    if (this.notificationsStatus.get(staffmember.getName()).intValue() == 0)
                        nameHoverText = nameHoverText.replaceAll("AVAILABLE", "%notifications_status%");
                }
                Slot++;
                // Slot 45 means 36 heads are on the page. Example: if all 80 online players are
                // visible staff, page 1 draws indexes 0 to 35, finds index 36 visible and stores
                // {2, 35, 1, 0}, so the next arrow starts page 2 at 36.
                if (Slot == 45) {
                    String nextPageText = getConfig().getString("staffOnlineGUI.nextPageText");
                    String nextPageLoreText = getConfig().getString("staffOnlineGUI.nextPageLoreText");
                    ItemStack nextPage = new ItemStack(Material.ARROW);
                    ItemMeta nextPageMeta = nextPage.getItemMeta();
                    // prevIndex is the index of this page's last head; the next fill adds 1 to it
                    // to find where the following page starts.
                    int prevIndex = index;
                    index++;
                    // Looks ahead for any further visible staff member; the next arrow is drawn
                    // only when one exists.
                    for (; index < Bukkit.getOnlinePlayers().size(); index++) {
                        Player check = (Player)Bukkit.getOnlinePlayers().toArray()[index];
                        if (check.hasPermission("staffonline.staffmember") && !isVanished(check)) {
                            nextPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', nextPageText) + "Next Page");
                            nextPageMeta.setLore(new ArrayList<>(Arrays.asList(new String[] { ChatColor.translateAlternateColorCodes('&', nextPageLoreText) + "Page " + (currentPageNum + 1) })));
                            nextPage.setItemMeta(nextPageMeta);
                            staffGui.setItem(53, nextPage);
                            playerGUIPage.put(player.getName(), new int[] { currentPageNum + 1, prevIndex, playerGUIPage.get(player.getName())[2], playerGUIPage.get(player.getName())[3] });
                            return exitCode;
                        }
                    }
                    // No further staff member: the page ends without a next arrow and the forward
                    // half of the record is left as it was.
                    return exitCode;
                }
            }
        }
        // The online list ran out before slot 45; false here means no head was drawn at all.
        return exitCode;
    }

    /**
     * Same paging scheme as fillStaffGUI, for every non-vanished player. enableMessage here
     * holds playersOnlineGUI.enableMessage and controls the hover text.
     */
    private boolean fillPlayerGUI(int pageNum, int nextPlayerIndex, Player player) {
        ///////////////
        // INIT VARS //
        ///////////////
        boolean enableMessage = getConfig().getBoolean("playersOnlineGUI.enableMessage");
        boolean displayCurrentRank = getConfig().getBoolean("playersOnlineGUI.displayCurrentRank");

        // Clears all heads and arrows from the shared player GUI before drawing this page.
        if (this.playerGui.contains(Material.PLAYER_HEAD))
            this.playerGui.remove(Material.PLAYER_HEAD);
        if (this.playerGui.contains(Material.ARROW))
            this.playerGui.remove(Material.ARROW);
        if (nextPlayerIndex < 0)
            nextPlayerIndex = 0;
        // Redraws the book at slot 4 with the current visible-player count.
        setItemsPGUI();
        /////////////////
        // PLAYER LIST //
        /////////////////
        int Slot = 9;
        String nameColor = getConfig().getString("playersOnlineGUI.nameColor");
        String nameHoverText = getConfig().getString("playersOnlineGUI.nameHoverText");

        int currentPageNum = pageNum;
        boolean exitCode = false;
        // As in the staff list, pages above 1 get a back arrow at 45 and start one past the stored
        // index.
        if (currentPageNum > 1) {
            nextPlayerIndex++;
            String nextPageText = getConfig().getString("playersOnlineGUI.nextPageText");
            String nextPageLoreText = getConfig().getString("playersOnlineGUI.nextPageLoreText");
            ItemStack nextPage = new ItemStack(Material.ARROW);
            ItemMeta nextPageMeta = nextPage.getItemMeta();
            nextPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', nextPageText) + "Last Page");
            nextPageMeta.setLore(new ArrayList<>(Arrays.asList(new String[] { ChatColor.translateAlternateColorCodes('&', nextPageLoreText) + "Page " + (currentPageNum - 1) })));
            nextPage.setItemMeta(nextPageMeta);
            this.playerGui.setItem(45, nextPage);
            // Same back-page search as the staff list: the 36th visible player before this page.
            int backIndex = Math.min(nextPlayerIndex, Bukkit.getOnlinePlayers().size());
            for (int found = 0; found < 36 && backIndex > 0; ) {
                Player back = (Player)Bukkit.getOnlinePlayers().toArray()[--backIndex];
                if (!isVanished(back))
                    found++;
            }
            // Keeps the forward half of the record and sets the back half to the previous page and
            // one before its first player.
            playerGUIPage.put(player.getName(), new int[] { playerGUIPage.get(player.getName())[0], playerGUIPage.get(player.getName())[1], currentPageNum - 1, backIndex - 1 });
        } else if (currentPageNum < 1) {
            currentPageNum = 1;
        }
        // Every visible player is listed here, with no permission filter.
        for (int index = nextPlayerIndex; index < Bukkit.getOnlinePlayers().size(); index++) {
            Player playermember = (Player)Bukkit.getOnlinePlayers().toArray()[index];
            if (!isVanished(playermember)) {
                exitCode = true;
                ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta skullMeta = (SkullMeta)playerHead.getItemMeta();
                skullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', nameColor) + playermember.getName());
                skullMeta.setOwningPlayer(playermember.getPlayer());
                ArrayList<String> nameLore = new ArrayList<>();
                // DISPLAY RANK CODE //
                if (displayCurrentRank) {
                    // Same first-held-rank lookup as the staff list, with the player GUI's rank
                    // text.
                    String playerRank = getConfig().getString("playersOnlineGUI.displayCurrentRankText");
                    String serverRanks = getConfig().getString("pluginStuff.serverRanks");
                    serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
                    serverRanks = serverRanks.replaceAll("\\P{Print}", "|"); // non-printable separators become '|'
                    int rankStart = 0;
                    for (int x = 0; x < serverRanks.length(); x++) {
                        if (serverRanks.length() - x != 1) {
                            if (serverRanks.charAt(x) == '|') {
                                if (playermember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, x))) {
                                    playerRank = playerRank.replaceAll("%player_rank%", serverRanks.substring(rankStart, x));
                                    nameLore.add(ChatColor.translateAlternateColorCodes('&', playerRank));
                                    x = serverRanks.length() + 1;
                                }
                                rankStart = x + 1;
                            }
                        } else if (playermember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, serverRanks.length()))) {
                            playerRank = playerRank.replaceAll("%player_rank%", serverRanks.substring(rankStart, serverRanks.length()));
                            nameLore.add(ChatColor.translateAlternateColorCodes('&', playerRank));
                        }
                    }
                }
                // END DISPLAY RANK CODE //
                if (enableMessage) {
                    // DISPLAY RANK CODE //
                    String serverRanks = getConfig().getString("pluginStuff.serverRanks");
                    // With messaging enabled, a blank line separates any rank line from the hover
                    // text; with messaging off the head shows at most the rank line.
                    serverRanks = serverRanks.substring(1, serverRanks.length() - 1);
                    serverRanks = serverRanks.replaceAll("\\P{Print}", "|"); // non-printable separators become '|'
                    int rankStart = 0;
                    if (displayCurrentRank) {
                        for (int x = 0; x < serverRanks.length(); x++) {
                            if (serverRanks.length() - x != 1) {
                                if (serverRanks.charAt(x) == '|') {
                                    if (playermember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, x))) {
                                        nameLore.add(" ");
                                        x = serverRanks.length() + 1;
                                    }
                                    rankStart = x + 1;
                                }
                            } else if (playermember.hasPermission("staffonline.rank." + serverRanks.substring(rankStart, serverRanks.length())))
                                nameLore.add(" ");
                        }
                    }
                    // END DISPLAY RANK CODE //
                    nameLore.add(ChatColor.translateAlternateColorCodes('&', nameHoverText));
                }
                if (nameLore != null)
                    skullMeta.setLore(nameLore);
                playerHead.setItemMeta(skullMeta);
                this.playerGui.setItem(Slot, playerHead);
                Slot++;
                // Example: with 40 players online, none vanished, page 1 draws indexes 0 to 35,
                // finds index 36 visible and stores {2, 35, 1, 0}; page 2 then draws the other 4.
                if (Slot == 45) {
                    String nextPageText = getConfig().getString("playersOnlineGUI.nextPageText");
                    String nextPageLoreText = getConfig().getString("playersOnlineGUI.nextPageLoreText");
                    ItemStack nextPage = new ItemStack(Material.ARROW);
                    ItemMeta nextPageMeta = nextPage.getItemMeta();
                    int prevIndex = index;
                    index++;
                    for (; index < Bukkit.getOnlinePlayers().size(); index++) {
                        Player check = (Player)Bukkit.getOnlinePlayers().toArray()[index];
                        if (!isVanished(check)) {
                            nextPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', nextPageText) + "Next Page");
                            nextPageMeta.setLore(new ArrayList<>(Arrays.asList(new String[] { ChatColor.translateAlternateColorCodes('&', nextPageLoreText) + "Page " + (currentPageNum + 1) })));
                            nextPage.setItemMeta(nextPageMeta);
                            this.playerGui.setItem(53, nextPage);
                            // Stores the next page number and this page's last index, keeping the
                            // back half of the record.
                            playerGUIPage.put(player.getName(), new int[] { currentPageNum + 1, prevIndex, playerGUIPage.get(player.getName())[2], playerGUIPage.get(player.getName())[3] });
                            return exitCode;
                        }
                    }
                    return exitCode;
                }
            }
        }
        // false means no visible player was found from the start index.
        return exitCode;
    }

    /**
     * Draws slot 8 of staffGui from player's status: 0 shows the disabled material with DISABLE in
     * the hover, 1 the enabled material with ENABLE, each naming what a click will do; the click
     * handler draws the same pairing after toggling.
     */
    private void setNotificationsDye(Player player) {
        String helpRequestNotificationsGUITitle = getConfig().getString("staffOnlineGUI.helpRequestNotificationsGUITitle");
        String helpRequestNotificationsGUIHoverText = getConfig().getString("staffOnlineGUI.helpRequestNotificationsGUIHoverText");
        if (this.notificationsStatus.get(player.getName()).intValue() == 0) {
            helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&cDISABLE");
            ItemStack helpRequestNotificationsDye = new ItemStack(Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsDisabledMaterial")));
            ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUITitle));
            ArrayList<String> hoverLore = new ArrayList<>();
            hoverLore.add(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUIHoverText));
            meta.setLore(hoverLore);
            helpRequestNotificationsDye.setItemMeta(meta);
            this.staffGui.setItem(8, helpRequestNotificationsDye);
        } else if (this.notificationsStatus.get(player.getName()).intValue() == 1) {
            helpRequestNotificationsGUIHoverText = helpRequestNotificationsGUIHoverText.replaceAll("%notifications_status%", "&aENABLE");
            ItemStack helpRequestNotificationsDye = new ItemStack(Material.getMaterial(getConfig().getString("staffOnlineGUI.helpRequestNotificationsEnabledMaterial")));
            ItemMeta meta = helpRequestNotificationsDye.getItemMeta();
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUITitle));
            ArrayList<String> hoverLore = new ArrayList<>();
            hoverLore.add(ChatColor.translateAlternateColorCodes('&', helpRequestNotificationsGUIHoverText));
            meta.setLore(hoverLore);
            helpRequestNotificationsDye.setItemMeta(meta);
            this.staffGui.setItem(8, helpRequestNotificationsDye);
        }
    }

    /**
     * Seeds every per-name map. Handlers call intValue() on these entries and depend on them
     * existing. onEnable seeds players who were online before the plugin was enabled.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // put, unlike the putIfAbsent in onEnable, resets a returning player's entries, so a
        // rejoin turns requests back on and drops any messaging target.
        this.notificationsStatus.put(p.getName(), 0);
        this.playerMessage.put(p.getName(), "");
        this.playerMessageTwo.put(p.getName(), "");
        this.soundDelay.put(p.getName(), 0);
        this.aMessageReceived.put(p.getName(), 0);
    }

    /**
     * Dispatches on the label the sender typed: staff, list, and staffonline or staffon. Players
     * are served; any other sender gets the refusal line at the end. Each branch reads its config
     * texts at call time.
     */
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player)sender;
            // /staff: no argument shows the staff list; any argument gets the unknown-command
            // text.
            if (commandLabel.equalsIgnoreCase("staff")) {
                String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
                noPermission = noPermission.replaceAll("%prefix%", this.pluginPrefix);
                // staffOnline.useGuiInstead picks between the chat list below and the paged GUI.
                Boolean useGuiInstead = getConfig().getBoolean("staffOnline.useGuiInstead");
                if (args.length == 0) {
                    if (!useGuiInstead) {
                        if (sender instanceof Player) {
                            if (player.hasPermission("staffonline.staff")) {
                                String msg = getConfig().getString("staffOnline.staffListMessage");
                                // noPermission is reused from here on to hold the no-staff text
                                // that stands in for %staffon% when the list is empty.
                                noPermission = getConfig().getString("staffOnline.noStaffOn");
                                // Counted the same way as the GUI book: staffonline.staffmember
                                // and not vanished.
                                int staffOnNumber = 0;
                                Iterator<? extends Player> playerIterator = Bukkit.getOnlinePlayers().iterator();
                                while (playerIterator.hasNext()) {
                                    Player p = playerIterator.next();
                                    if (p.hasPermission("staffonline.staffmember") && !isVanished(p))
                                        staffOnNumber++;
                                }
                                String staffOnline = String.valueOf(staffOnNumber);
                                String onlineStaffList = "";
                                Iterator<? extends Player> staffIterator = Bukkit.getOnlinePlayers().iterator();
                                while (staffIterator.hasNext()) {
                                    Player staffmember = staffIterator.next();
                                    // Names are prepended, so the list reads in reverse online
                                    // order. Example: visible staff A then B give "A, " and then
                                    // "B, A, ".
                                    if (staffmember.hasPermission("staffonline.staffmember") && !isVanished(staffmember))
                                        onlineStaffList = staffmember.getName() + ", " + onlineStaffList;
                                }
                                // Drops the trailing comma and space: "B, A, " becomes "B, A".
                                if (onlineStaffList != null && onlineStaffList.length() > 0 && onlineStaffList.charAt(onlineStaffList.length() - 2) == ',')
                                    onlineStaffList = onlineStaffList.substring(0, onlineStaffList.length() - 2);
                                if (onlineStaffList.length() > 0) {
                                    msg = msg.replaceAll("%staffon%", onlineStaffList);
                                } else {
                                    msg = msg.replaceAll("%staffon%", noPermission);
                                }
                                msg = msg.replaceAll("%online_staff%", staffOnline);
                                // %space% becomes a white-coloured space.
                                msg = msg.replaceAll("%space%", ChatColor.WHITE + " ");
                                // The first and last character of the finished message are
                                // dropped, e.g. a result of "xHix" is sent as "Hi".
                                msg = msg.substring(1, msg.length() - 1);
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                                return true;
                            }
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                        } else if (!(sender instanceof Player)) {
                            log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                            return false;
                        }
                    } else if (sender instanceof Player) {
                        if (player.hasPermission("staffonline.staff")) {
                            // The paging record must exist before the fill, which reads its back
                            // half when it draws a next arrow; {1, 0, 1, 0} starts at page 1,
                            // index 0.
                            this.playerGUIPage.put(player.getName(), new int[] { 1, 0, 1, 0 });
                            // A NullPointerException or IllegalArgumentException from the fill is
                            // reported on the console as a notification material error; the GUI is
                            // opened afterwards either way, with whatever the fill drew.
                            try {
                                fillStaffGUI(1, 0, player);
                            } catch (NullPointerException npe) {
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error! Incorrect notification material defined under the Staff Online GUI in the config.yml. Please fix and do /staffonline reload!");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                            } catch (IllegalArgumentException iae) {
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "StaffOnline:");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error! Incorrect notification material defined under the Staff Online GUI in the config.yml. Please fix and do /staffonline reload!");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                            }
                            player.openInventory(this.staffGui);
                            return true;
                        }
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                } else if (args.length > 0) {
                    if (sender instanceof Player) {
                        String msg = getConfig().getString("pluginStuff.unknownCommand");
                        msg = msg.replaceAll("%prefix%", this.pluginPrefix);
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                }
            }
            // /list mirrors /staff for every visible player, gated by staffonline.list and
            // switched by playersOnline.useGuiInstead.
            if (commandLabel.equalsIgnoreCase("list")) {
                player = (Player)sender;
                String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
                noPermission = noPermission.replaceAll("%prefix%", this.pluginPrefix);
                Boolean useGuiInstead = getConfig().getBoolean("playersOnline.useGuiInstead");
                if (args.length == 0) {
                    if (!useGuiInstead) {
                        if (sender instanceof Player) {
                            if (player.hasPermission("staffonline.list")) {
                                String msg = getConfig().getString("playersOnline.playerListMessage");
                                int playersOnNumber = 0;
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (!isVanished(p))
                                        playersOnNumber++;
                                }
                                String onlinePlayersList = "";
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (!isVanished(p))
                                        onlinePlayersList = p.getName() + ", " + onlinePlayersList;
                                }
                                // Same trailing-comma trim and reversed order as the staff list.
                                if (onlinePlayersList != null && onlinePlayersList.length() > 0 && onlinePlayersList.charAt(onlinePlayersList.length() - 2) == ',')
                                    onlinePlayersList = onlinePlayersList.substring(0, onlinePlayersList.length() - 2);
                                if (onlinePlayersList.length() > 0) {
                                    msg = msg.replaceAll("%playerson%", onlinePlayersList);
                                } else {
                                    // An empty list is shown as the playersOnline.noPlayersOn
                                    // text.
                                    msg = msg.replaceAll("%playerson%", getConfig().getString("playersOnline.noPlayersOn"));
                                }
                                msg = msg.replaceAll("%online_players%", String.valueOf(playersOnNumber));
                                msg = msg.replaceAll("%space%", ChatColor.WHITE + " ");
                                // The first and last character are dropped here too.
                                msg = msg.substring(1, msg.length() - 1);
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                                return true;
                            }
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                        } else if (!(sender instanceof Player)) {
                            log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                            return false;
                        }
                    } else if (sender instanceof Player) {
                        if (player.hasPermission("staffonline.list")) {
                            // Same paging reset as /staff before the fill, for the same reason.
                            this.playerGUIPage.put(player.getName(), new int[] { 1, 0, 1, 0 });
                            fillPlayerGUI(1, 0, player);
                            player.openInventory(this.playerGui);
                            return true;
                        }
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                } else if (args.length > 0) {
                    if (sender instanceof Player) {
                        String msg = getConfig().getString("pluginStuff.unknownCommand");
                        msg = msg.replaceAll("%prefix%", this.pluginPrefix);
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                }
            }
            // Read for the staffonline branch; useGuiInstead here is the staff list's setting,
            // which gates the notifications subcommand and its help line.
            Boolean displayMsg = getConfig().getBoolean("pluginStuff.displayPluginInformation");
            Boolean enableHelpRequest = getConfig().getBoolean("staffOnlineGUI.enableHelpRequest");
            Boolean useGuiInstead = getConfig().getBoolean("staffOnline.useGuiInstead");
            // /staffonline and /staffon: no argument shows the help text; notifications, about and
            // reload are subcommands, and any other argument gets unknownCommand.
            if (commandLabel.equalsIgnoreCase("staffonline") || commandLabel.equalsIgnoreCase("staffon")) {
                player = (Player)sender;
                String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
                noPermission = noPermission.replaceAll("%prefix%", this.pluginPrefix);
                if (args.length == 0) {
                    if (sender instanceof Player) {
                        if (player.hasPermission("staffonline.staffonline")) {
                            String msg = getConfig().getString("pluginStuff.helpMessage");
                            // The help text also loses its first and last character before its
                            // lines are filtered.
                            msg = msg.substring(1, msg.length() - 1);
                            if (!player.hasPermission("staffonline.staff"))
                                msg = msg.replaceAll("(?m)^%ifHasPermStaff%.*", "");
                            if (!player.hasPermission("staffonline.list"))
                                msg = msg.replaceAll("(?m)^%ifHasPermStaffList%.*", "");
                            // The notifications line needs GUI mode, help requests on and
                            // staffonline.notifications, the same conditions the subcommand
                            // checks.
                            if (!useGuiInstead || !enableHelpRequest || !player.hasPermission("staffonline.notifications"))
                                msg = msg.replaceAll("(?m)^%ifHasPermNotifications%.*", "");
                            if (!player.hasPermission("staffonline.reload"))
                                msg = msg.replaceAll("(?m)^%ifHasPermStaffReload%.*", "");
                            if (!displayMsg)
                                msg = msg.replaceAll("(?m)^%ifPluginInfoIsOn%.*", "");
                            // Markers left on lines the player may see are removed so only the
                            // text after them shows.
                            msg = msg.replaceAll("%ifHasPermStaff%", "");
                            msg = msg.replaceAll("%ifHasPermStaffList%", "");
                            msg = msg.replaceAll("%ifHasPermNotifications%", "");
                            msg = msg.replaceAll("%ifHasPermStaffReload%", "");
                            msg = msg.replaceAll("%ifPluginInfoIsOn%", "");
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                        }
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                } else if (args[0].equalsIgnoreCase("notifications")) {
                    String msg = getConfig().getString("staffOnlineGUI.helpRequestNotifications");
                    if (sender instanceof Player) {
                        // Outside GUI mode, or with help requests off, the subcommand answers as
                        // unknown.
                        if (useGuiInstead) {
                            if (enableHelpRequest) {
                                if (player.hasPermission("staffonline.notifications")) {
                                    if (this.notificationsStatus.get(player.getName()).intValue() == 0) {
                                        this.notificationsStatus.put(player.getName(), 1);
                                        msg = msg.replaceAll("%notifications_status%", "&cDisabled");
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                                    } else if (this.notificationsStatus.get(player.getName()).intValue() == 1) {
                                        this.notificationsStatus.put(player.getName(), 0);
                                        msg = msg.replaceAll("%notifications_status%", "&aEnabled");
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                                }
                            } else {
                                msg = getConfig().getString("pluginStuff.unknownCommand");
                                msg = msg.replaceAll("%prefix%", this.pluginPrefix);
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                            }
                        } else {
                            msg = getConfig().getString("pluginStuff.unknownCommand");
                            msg = msg.replaceAll("%prefix%", this.pluginPrefix);
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        }
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                } else if (args[0].equalsIgnoreCase("about")) {
                    if (sender instanceof Player) {
                        String msg = getConfig().getString("pluginStuff.unknownCommand");
                        msg = msg.replaceAll("%prefix%", this.pluginPrefix);
                        if (displayMsg) {
                            sender.sendMessage(ChatColor.GREEN + "StaffOnline by Brindle Works (Kestrel) Version 1.5.7. This plugin displays the amount of players and staff currently online across the server (currenly no BungeeCoord support). It also has many other features!");
                            sender.sendMessage(" ");
                            sender.sendMessage(ChatColor.GOLD + "Download Here" + ChatColor.GRAY + ": " + ChatColor.RED + "https://downloads.example/staffonline/");
                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                        }
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                } else if (args[0].equalsIgnoreCase("reload")) {
                    if (sender instanceof Player) {
                        if (player.hasPermission("staffonline.reload")) {
                            String msg = getConfig().getString("pluginStuff.reloadMessage");
                            msg = msg.replaceAll("%prefix%", this.pluginPrefix);
                            reloadConfig();
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                            return true;
                        }
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
                    } else if (!(sender instanceof Player)) {
                        log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                        return false;
                    }
                } else if (sender instanceof Player) {
                    String msg = getConfig().getString("pluginStuff.unknownCommand");
                    msg = msg.replaceAll("%prefix%", this.pluginPrefix);
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                } else if (!(sender instanceof Player)) {
                    log.info("[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
                    return false;
                }
            }
            // Returning true keeps Bukkit from printing the command's usage text.
            return true;
        }
        // Any sender that is not a player, such as the console, gets this line and nothing else.
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StaffOnline] Sorry, but you cannot execute this command in the console! ;(");
        return true;
    }
}
