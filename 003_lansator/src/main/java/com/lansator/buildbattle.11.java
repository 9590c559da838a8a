package com.lansator;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class that handles the /buildbattle (alias /bb) command. It records the lobby and
 * arena positions in data.yml in the plugin's data folder. Every subcommand is for players only;
 * from the console it logs a refusal and returns false.
 */
public class buildbattle extends JavaPlugin implements Listener {

    //Variables
    private boolean preGameLoaded2 = true;
    /**
     * This is read once, when the plugin object is built. A later reloadConfig() does not change
     * it, so the arena count stays fixed until a restart.
     */
    private int totalPlayers = getConfig().getInt("buildBattle.totalPlayers");
    private int x = 0;
    /**
     * These hold the positions of arenas 1..totalPlayers at indexes 0..totalPlayers-1. They stay
     * null until the first setarena call creates them.
     */
    private double[] xCoordArray;
    private double[] yCoordArray;
    private double[] zCoordArray;
    private double xCoordLobby;
    private double yCoordLobby;
    private double zCoordLobby;
    /**
     * These flags live in memory only. After a restart they are all false again, even when
     * data.yml already holds arenas, so setarena ordering starts over at arena 1.
     */
    private boolean[] xCoordArraySet;
    private boolean[] yCoordArraySet;
    private boolean[] zCoordArraySet;
    /**
     * This is a cached flag. It is set by setlobby and refreshed from data.yml by join, and
     * setarena relies on it.
     */
    private boolean lobbySet = false;
    private boolean allArenasSet = false;

    public static Logger log = Logger.getLogger("Minecraft");

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (commandLabel.equalsIgnoreCase("buildbattle") || commandLabel.equalsIgnoreCase("bb")) {
            // The player is null for console senders. Every branch checks sender instanceof Player
            // before using it.
            Player player = sender instanceof Player ? (Player) sender : null;
            String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
            String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
            // replaceAll treats its replacement as a regex replacement, so a "$" or "\" in the
            // configured prefix is not copied literally.
            noPermission = noPermission.replaceAll("%prefix%", pluginPrefix);
            Boolean displayMsg = getConfig().getBoolean("pluginStuff.displayPluginInformation");
            if (args.length == 0) {
                if (sender instanceof Player) {
                    if (player.hasPermission("buildbattle.buildbattle")) {
                        int x = 0;
                        String msg = getConfig().getString("pluginStuff.helpMessage");
                        // These two lines drop the first and last character of the configured help
                        // text. A help message shorter than one character would throw here.
                        msg = msg.substring(1, msg.length());
                        msg = msg.substring(0, msg.length() - 1);

                        if (!player.hasPermission("buildbattle.reload")) {
                            // (?m) lets ^ match at every line start, so this removes the whole
                            // line that begins with the marker. The line break stays behind, and
                            // the hidden entry shows as a blank line.
                            msg = msg.replaceAll("(?m)^%ifHasPermReload%.*", "");
                        }
                        if (!player.hasPermission("buildbattle.setlobby")) {
                            msg = msg.replaceAll("(?m)^%ifHasPermSetLobby%.*", "");
                        }
                        if (!player.hasPermission("buildbattle.setarena")) {
                            msg = msg.replaceAll("(?m)^%ifHasPermSetArenas%.*", "");
                        }
                        if (!player.hasPermission("buildbattle.join")) {
                            msg = msg.replaceAll("(?m)^%ifHasPermJoinLobby%.*", "");
                        }
                        if (!displayMsg) {
                            msg = msg.replaceAll("(?m)^%ifPluginInfoIsOn%.*", "");
                        }
                        // This must run after the line removals above. Stripping markers first
                        // would leave nothing for those patterns to match, and every entry would
                        // show. Here it clears the markers from the lines the player may see.
                        msg = msg.replaceAll("%ifHasPermReload%", "");
                        msg = msg.replaceAll("%ifHasPermSetLobby%", "");
                        msg = msg.replaceAll("%ifHasPermSetArenas%", "");
                        msg = msg.replaceAll("%ifHasPermJoinLobby%", "");
                        msg = msg.replaceAll("%ifPluginInfoIsOn%", "");

                        sender.sendMessage(colorCodes(msg));
                    } else {
                        sender.sendMessage(colorCodes(noPermission));
                    }
                } else {
                    if (!(sender instanceof Player)) {
                        log.info("[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        return (false);
                    }
                }
            } else if (args[0].equalsIgnoreCase("about")) {
                if (sender instanceof Player) {
                    // With plugin information turned off, "about" answers with the unknown-command
                    // text, as if the subcommand did not exist.
                    String msg = getConfig().getString("pluginStuff.unknownCommand");
                    msg = msg.replaceAll("%prefix%", pluginPrefix);

                    if (displayMsg) {
                        sender.sendMessage(ChatColor.DARK_AQUA + "BuildBattle by Sam Example Version 1.3.1. I originally made this plugin for SampleCraft, but now it is public.");
                        sender.sendMessage(" ");
                        sender.sendMessage(ChatColor.GOLD + "Download Here" + ChatColor.GRAY + ": " + ChatColor.RED + "https://downloads.example/buildbattle/");
                    } else {
                        sender.sendMessage(colorCodes(msg));
                    }
                } else {
                    if (!(sender instanceof Player)) {
                        log.info("[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        return (false);
                    }
                }
            } else if (args[0].equalsIgnoreCase("reload")) {
                if (sender instanceof Player) {
                    if (player.hasPermission("buildbattle.reload")) {
                        // This text is read before reloadConfig(), so the confirmation uses the
                        // message from the configuration as it was before the reload.
                        String reloadText = getConfig().getString("pluginStuff.reloadMessage");
                        reloadText = reloadText.replaceAll("%prefix%", pluginPrefix);
                        // Only config.yml is reloaded. totalPlayers and the cached flags keep
                        // their current values.
                        reloadConfig();
                        //Make sure data.yml has an entry for the sign data
                        File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
                        FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
                        // The signPlaced key is written only when it is absent, so an existing
                        // value survives a reload.
                        if (!arenaData.isSet("signPlaced")) {
                            try {
                                arenaData.set("signPlaced", false);
                                arenaData.save(loadArenasYML);
                            } catch (IOException e) {
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                e.printStackTrace();
                            }
                        }
                        sender.sendMessage(colorCodes(reloadText));
                        return (true);
                    } else {
                        sender.sendMessage(colorCodes(noPermission));
                    }
                } else {
                    if (!(sender instanceof Player)) {
                        log.info("[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        return (false);
                    }
                }
            } else if (args[0].equalsIgnoreCase("join")) {
                if (sender instanceof Player) {
                    if (player.hasPermission("buildbattle.join")) {
                        String cannotStartGameError1 = getConfig().getString("buildBattle.cannotStartGameError1");
                        cannotStartGameError1 = cannotStartGameError1.replaceAll("%prefix%", pluginPrefix);
                        String cannotStartGameError2 = getConfig().getString("buildBattle.cannotStartGameError2");
                        cannotStartGameError2 = cannotStartGameError2.replaceAll("%prefix%", pluginPrefix);
                        String alreadyHere = getConfig().getString("buildBattle.alreadyHere");
                        alreadyHere = alreadyHere.replaceAll("%prefix%", pluginPrefix);
                        String doesNotExist = getConfig().getString("buildBattle.doesNotExist");
                        doesNotExist = doesNotExist.replaceAll("%prefix%", pluginPrefix);
                        File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
                        FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
                        String worldName = getConfig().getString("buildBattle.worldName");
                        // allArenasSet becomes true only when Arena1..ArenaN all have an xCoord,
                        // with N = totalPlayers. For example, with N = 3 and Arena2 missing, the
                        // loop stops at x = 1 and the flag is false. With totalPlayers at 0 the
                        // loop never runs and the flag keeps its old value.
                        for (int x = 0; x < totalPlayers; x++) {
                            if (!arenaData.isSet("Arena" + String.valueOf(x + 1) + ".xCoord")) {
                                allArenasSet = false;
                                break;
                            } else if (x == (totalPlayers - 1)) {
                                allArenasSet = true;
                            }
                        }
                        // The lobby counts as set when data.yml has Lobby.xCoord. The y and z
                        // entries are not checked.
                        if (arenaData.isSet("Lobby.xCoord")) {
                            lobbySet = true;
                        } else {
                            lobbySet = false;
                        }
                        // A missing lobby is reported before missing arenas. cannotStartGameError2
                        // appears only when the lobby exists.
                        if (lobbySet && allArenasSet) {
                            // Bukkit.getWorld returns null when no loaded world has that name. The
                            // teleport then throws, and the catch reports doesNotExist.
                            if (!(player.getWorld() == Bukkit.getWorld(worldName))) {
                                try {
                                    player.teleport(Bukkit.getWorld(worldName).getSpawnLocation());
                                } catch (NullPointerException e) {
                                    sender.sendMessage(colorCodes(doesNotExist));
                                }
                            } else {
                                sender.sendMessage(colorCodes(alreadyHere));
                            }
                        } else if (!lobbySet) {
                            sender.sendMessage(colorCodes(cannotStartGameError1));
                        } else {
                            sender.sendMessage(colorCodes(cannotStartGameError2));
                        }
                        return (true);
                    } else {
                        sender.sendMessage(colorCodes(noPermission));
                    }
                } else {
                    if (!(sender instanceof Player)) {
                        log.info("[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        return (false);
                    }
                }
            } else if (args[0].equalsIgnoreCase("setarena")) {
                if (sender instanceof Player) {
                    if (player.hasPermission("buildbattle.setarena")) {
                        String arenaSetSuccess = getConfig().getString("buildBattle.arenaSetSuccess");
                        arenaSetSuccess = arenaSetSuccess.replaceAll("%prefix%", pluginPrefix);
                        String arenaSetFailure = getConfig().getString("buildBattle.arenaSetFailure");
                        arenaSetFailure = arenaSetFailure.replaceAll("%prefix%", pluginPrefix);
                        arenaSetFailure = arenaSetFailure.replaceAll("%num_arenas%", String.valueOf(totalPlayers));
                        String arenaSetFailure2 = getConfig().getString("buildBattle.arenaSetFailure2");
                        arenaSetFailure2 = arenaSetFailure2.replaceAll("%prefix%", pluginPrefix);
                        String arenaSetFailure3 = getConfig().getString("buildBattle.arenaSetFailure3");
                        arenaSetFailure3 = arenaSetFailure3.replaceAll("%prefix%", pluginPrefix);
                        String wrongWorld = getConfig().getString("buildBattle.wrongWorld");
                        String worldName = getConfig().getString("buildBattle.worldName");
                        wrongWorld = wrongWorld.replaceAll("%prefix%", pluginPrefix);
                        wrongWorld = wrongWorld.replaceAll("%world_name%", worldName);
                        String world = player.getLocation().getWorld().getName();
                        //create arrays to store coordinates
                        if (preGameLoaded2) {
                            xCoordArray = new double[totalPlayers];
                            yCoordArray = new double[totalPlayers];
                            zCoordArray = new double[totalPlayers];
                            xCoordArraySet = new boolean[totalPlayers];
                            yCoordArraySet = new boolean[totalPlayers];
                            zCoordArraySet = new boolean[totalPlayers];
                            preGameLoaded2 = false;
                        }
                        if (world.equals(worldName)) {
                            // This depends on the in-memory lobbySet. On a fresh start it is false
                            // until setlobby or join runs, even if data.yml holds a lobby.
                            if (lobbySet) {
                                int arenaNum = 0;
                                boolean runCode = true;
                                // Only a positive whole number is accepted. A missing argument,
                                // text, 0 or a negative value all give arenaSetFailure.
                                if (args.length > 1) {
                                    try {
                                        arenaNum = Integer.parseInt(args[1]);
                                    } catch (NumberFormatException e) {
                                        arenaNum = 0;
                                    }
                                    if (arenaNum <= 0) {
                                        player.sendMessage(colorCodes(arenaSetFailure));
                                        runCode = false;
                                    }
                                } else {
                                    player.sendMessage(colorCodes(arenaSetFailure));
                                    runCode = false;
                                }
                                if (runCode) {
                                    // Together with the check above, arenaNum is limited to
                                    // 1..totalPlayers, which keeps arenaNum - 1 inside the arrays.
                                    if (arenaNum < (totalPlayers + 1)) {
                                        //Check if coords have been set for previous plots
                                        for (int x = 0; x < totalPlayers; x++) {
                                            if (xCoordArraySet[x]) {
                                                // This is reached only when the last arena is
                                                // already set, so every arena is set.
                                                if (x == (totalPlayers - 1)) {
                                                    allArenasSet = true;
                                                }
                                                continue;
                                            } else {
                                                if ((x + 1) != arenaNum) {
                                                    arenaSetFailure2 = arenaSetFailure2.replaceAll("%arena_number%", String.valueOf(arenaNum));
                                                    arenaSetFailure2 = arenaSetFailure2.replaceAll("%arena_to_set%", String.valueOf(x + 1));
                                                    player.sendMessage(colorCodes(arenaSetFailure2));
                                                    runCode = false;
                                                    break;
                                                } else {
                                                    runCode = true;
                                                    // Setting the final unset arena completes the set,
                                                    // so the flag is raised before the store.
                                                    if (x == (totalPlayers - 1)) {
                                                        allArenasSet = true;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        if (runCode) {
                                            //Store in array
                                            xCoordArray[arenaNum - 1] = player.getLocation().getX();
                                            yCoordArray[arenaNum - 1] = player.getLocation().getY();
                                            zCoordArray[arenaNum - 1] = player.getLocation().getZ();
                                            //Set booleans storing if coords have been set for each arena
                                            xCoordArraySet[arenaNum - 1] = true;
                                            yCoordArraySet[arenaNum - 1] = true;
                                            zCoordArraySet[arenaNum - 1] = true;
                                            //store in data file
                                            File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
                                            FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
                                            try {
                                                arenaData.set("Arena" + String.valueOf(arenaNum) + ".xCoord", xCoordArray[arenaNum - 1]);
                                                arenaData.set("Arena" + String.valueOf(arenaNum) + ".yCoord", yCoordArray[arenaNum - 1]);
                                                arenaData.set("Arena" + String.valueOf(arenaNum) + ".zCoord", zCoordArray[arenaNum - 1]);
                                                // If the save fails, the memory arrays have already
                                                // been updated and the success message is still
                                                // sent. Memory and file can then differ until the
                                                // next successful save.
                                                arenaData.save(loadArenasYML);
                                            } catch (IOException e) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing the arena locations didn't load correctly! Here is the error:");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                e.printStackTrace();
                                            }
                                            // The %arena_number% placeholder is filled in only on
                                            // the success path, so each message is built per call.
                                            arenaSetSuccess = arenaSetSuccess.replaceAll("%arena_number%", String.valueOf(arenaNum));
                                            player.sendMessage(colorCodes(arenaSetSuccess));
                                        }
                                        return (true);
                                    } else {
                                        player.sendMessage(colorCodes(arenaSetFailure));
                                    }
                                }
                            } else {
                                player.sendMessage(colorCodes(arenaSetFailure3));
                            }
                        } else {
                            player.sendMessage(colorCodes(wrongWorld));
                        }
                        return (true);
                    } else {
                        sender.sendMessage(colorCodes(noPermission));
                    }
                } else {
                    if (!(sender instanceof Player)) {
                        log.info("[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        return (false);
                    }
                }
            } else if (args[0].equalsIgnoreCase("setlobby")) {
                if (sender instanceof Player) {
                    if (player.hasPermission("buildbattle.setlobby")) {
                        String lobbySetSuccess = getConfig().getString("buildBattle.lobbySetSuccess");
                        lobbySetSuccess = lobbySetSuccess.replaceAll("%prefix%", pluginPrefix);
                        String wrongWorld = getConfig().getString("buildBattle.wrongWorld");
                        String worldName = getConfig().getString("buildBattle.worldName");
                        wrongWorld = wrongWorld.replaceAll("%prefix%", pluginPrefix);
                        wrongWorld = wrongWorld.replaceAll("%world_name%", worldName);
                        // The lobby must be in the configured world. The name is compared exactly,
                        // including case.
                        String world = player.getLocation().getWorld().getName();
                        if (world.equals(worldName)) {
                            xCoordLobby = player.getLocation().getX();
                            yCoordLobby = player.getLocation().getY();
                            zCoordLobby = player.getLocation().getZ();
                            // This flag is set before the save. A failed write still leaves
                            // setarena usable until a restart.
                            lobbySet = true;
                            //store in data file
                            File loadLobbyYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
                            FileConfiguration lobbyData = YamlConfiguration.loadConfiguration(loadLobbyYML);
                            try {
                                lobbyData.set("Lobby.xCoord", xCoordLobby);
                                lobbyData.set("Lobby.yCoord", yCoordLobby);
                                lobbyData.set("Lobby.zCoord", zCoordLobby);
                                lobbyData.save(loadLobbyYML);
                            } catch (IOException e) {
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing the lobby location didn't load correctly! Here is the error:");
                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                e.printStackTrace();
                            }
                            player.sendMessage(colorCodes(lobbySetSuccess));
                        } else {
                            player.sendMessage(colorCodes(wrongWorld));
                        }
                        return (true);
                    } else {
                        sender.sendMessage(colorCodes(noPermission));
                    }
                } else {
                    if (!(sender instanceof Player)) {
                        log.info("[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                        return (false);
                    }
                }
            } else {
                // args is never empty on this branch, so the test always passes. Any first
                // argument not handled above gets the unknown-command message.
                if (!args[0].equalsIgnoreCase("about") || !args[0].equalsIgnoreCase("notifications") || !args[0].equalsIgnoreCase("updates") || !args[0].equalsIgnoreCase("reload") || !args[0].equalsIgnoreCase("setarena") || !args[0].equalsIgnoreCase("setlobby") || args.length > 0) {
                    if (sender instanceof Player) {
                        String msg = getConfig().getString("pluginStuff.unknownCommand");
                        msg = msg.replaceAll("%prefix%", pluginPrefix);
                        sender.sendMessage(colorCodes(msg));
                    } else {
                        if (!(sender instanceof Player)) {
                            log.info("[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[BuildBattle] Sorry, but you cannot execute this command in the console! ;(");
                            return (false);
                        }
                    }
                }
            }
        }
        // Returning true tells Bukkit the usage text should not be shown. Only the console
        // refusals return false.
        return (true);
    }
}
