package com.lansator;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class buildbattle extends JavaPlugin implements Listener {

    // player state: 0 outside the game, 1 in the lobby or spectating, 2 playing
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
    private HashMap<String, Double> xCoordMAP = new HashMap<String, Double>();
    private HashMap<String, Double> yCoordMAP = new HashMap<String, Double>();
    private HashMap<String, Double> zCoordMAP = new HashMap<String, Double>();
    private double xCoordLobby;
    private double yCoordLobby;
    private double zCoordLobby;

    private int x = 0;
    private double[] xCoordArray;
    private double[] yCoordArray;
    private double[] zCoordArray;

    private boolean preGameLoaded2 = true;

    private boolean[] xCoordArraySet;
    private boolean[] yCoordArraySet;
    private boolean[] zCoordArraySet;
    private boolean lobbySet = false;
    private boolean allArenasSet = false;
    private int playersJoined = 0;
    private boolean gameRunning;
    private boolean preGameLoaded = true;
    /**
     * Both values are read once, when the plugin object is built. Later config reloads do not
     * change them.
     */
    private int requestTimer = getConfig().getInt("buildBattle.gameStartTimer");
    private int totalPlayers = getConfig().getInt("buildBattle.totalPlayers");
    private boolean voting = false;
    private String winnerText = " ";
    private boolean gameEnded = false;
    /**
     * This sentinel means no winner has been chosen. The join logic compares against it with
     * equalsIgnoreCase.
     */
    private String winner = "&!";

    boolean resetArenasBoolean = true;

    private HashMap<String, Integer> amazingBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> greatBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> goodBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> badBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> terribleBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Integer> totalBlockStat = new HashMap<String, Integer>();
    private HashMap<String, Boolean> amazingBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> greatBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> goodBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> badBlockStatVoted = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> terribleBlockStatVoted = new HashMap<String, Boolean>();

    private HashMap<String, Integer> map2 = new HashMap<String, Integer>();

    @EventHandler
    public void onPlayerChangeWorld(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();

        // The first time a name is seen, every per-player map gets a default entry, so later
        // lookups by this name find a value.
        if (map.get(p.getName()) == null) {
            map.put(p.getName(), 0);
            map2.put(p.getName(), 0);
            xCoordMAP.put(p.getName(), 0.0);
            yCoordMAP.put(p.getName(), 0.0);
            zCoordMAP.put(p.getName(), 0.0);
            amazingBlockStat.put(p.getName(), 0);
            greatBlockStat.put(p.getName(), 0);
            goodBlockStat.put(p.getName(), 0);
            badBlockStat.put(p.getName(), 0);
            terribleBlockStat.put(p.getName(), 0);
            totalBlockStat.put(p.getName(), 0);
            amazingBlockStatVoted.put(p.getName(), false);
            greatBlockStatVoted.put(p.getName(), false);
            goodBlockStatVoted.put(p.getName(), false);
            badBlockStatVoted.put(p.getName(), false);
            terribleBlockStatVoted.put(p.getName(), false);
        }
        String prefix = getConfig().getString("pluginStuff.pluginPrefix");
        String worldName = getConfig().getString("buildBattle.worldName");
        String tooManyPlayersWarning = getConfig().getString("buildBattle.tooManyPlayersWarning");
        tooManyPlayersWarning = tooManyPlayersWarning.replaceAll("%prefix%", prefix);
        tooManyPlayersWarning = tooManyPlayersWarning.replaceAll("%players_allowed%", String.valueOf(totalPlayers));
        String cannotStartGameError1 = getConfig().getString("buildBattle.cannotStartGameError1");
        cannotStartGameError1 = cannotStartGameError1.replaceAll("%prefix%", prefix);
        String cannotStartGameError2 = getConfig().getString("buildBattle.cannotStartGameError2");
        cannotStartGameError2 = cannotStartGameError2.replaceAll("%prefix%", prefix);
        String gameStartingWarningText = getConfig().getString("buildBattle.gameStartingWarningText");
        // The countdown text uses the value requestTimer has at this moment.
        gameStartingWarningText = gameStartingWarningText.replaceAll("%start_timer%", String.valueOf(requestTimer));
        String gameTimerSound = getConfig().getString("buildBattle.gameLobbyTimerSound");
        boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");
        String joinLobbyText = getConfig().getString("buildBattle.joinLobbyText");
        joinLobbyText = joinLobbyText.replaceAll("%player_name%", p.getName());
        joinLobbyText = joinLobbyText.replaceAll("%prefix%", prefix);
        String leftLobbyText = getConfig().getString("buildBattle.leftLobbyText");
        leftLobbyText = leftLobbyText.replaceAll("%player_name%", p.getName());
        leftLobbyText = leftLobbyText.replaceAll("%prefix%", prefix);
        String joinSpectatingText = getConfig().getString("buildBattle.joinSpectatingText");
        joinSpectatingText = joinSpectatingText.replaceAll("%player_name%", p.getName());
        joinSpectatingText = joinSpectatingText.replaceAll("%prefix%", prefix);
        String leftSpectatingText = getConfig().getString("buildBattle.leftSpectatingText");
        leftSpectatingText = leftSpectatingText.replaceAll("%player_name%", p.getName());
        leftSpectatingText = leftSpectatingText.replaceAll("%prefix%", prefix);
        // data.yml is reloaded from disk on every world change, so edits to arena or lobby points
        // take effect on the next change.
        File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(),"data.yml");
        FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
        String world = p.getLocation().getWorld().getName();
        String hubName = getConfig().getString("buildBattle.hubWorldName");
        int radius = getConfig().getInt("buildBattle.arenaRadius");
        int radiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
        // The array has one slot per allowed player. A slot stays null when its arena key is
        // missing from data.yml.
        Location[] resetArenas = new Location[totalPlayers];

        // Arena keys in data.yml are 1-based, so index 0 reads "Arena1" and index totalPlayers-1
        // reads "Arена" + totalPlayers.
        for (int x=0; x<totalPlayers; ++x) {
            if (arenaData.isSet("Arena" + String.valueOf(x + 1) + ".xCoord")) {
                // The coordinate arrays are allocated only the first time any arena key is found.
                // Later events reuse and overwrite them.
                if (preGameLoaded2) {
                    xCoordArray = new double[totalPlayers];
                    yCoordArray = new double[totalPlayers];
                    zCoordArray = new double[totalPlayers];
                    xCoordArraySet = new boolean[totalPlayers];
                    yCoordArraySet = new boolean[totalPlayers];
                    zCoordArraySet = new boolean[totalPlayers];
                    preGameLoaded2 = false;
                }
                xCoordArray[x] = arenaData.getDouble("Arena" + String.valueOf(x + 1) + ".xCoord");
                yCoordArray[x] = arenaData.getDouble("Arena" + String.valueOf(x + 1) + ".yCoord");
                zCoordArray[x] = arenaData.getDouble("Arena" + String.valueOf(x + 1) + ".zCoord");
                resetArenas[x] = new Location(Bukkit.getWorld(worldName), xCoordArray[x], yCoordArray[x], zCoordArray[x]);
                xCoordArraySet[x] = true;
                yCoordArraySet[x] = true;
                zCoordArraySet[x] = true;
                // This flag turns on only when the arena at the highest index is present, and
                // nothing here turns it back off.
                if (x == totalPlayers-1) {
                    allArenasSet = true;
                }
            }
        }
        if (arenaData.isSet("Lobby.xCoord")) {
            xCoordLobby = arenaData.getDouble("Lobby.xCoord");
            yCoordLobby = arenaData.getDouble("Lobby.yCoord");
            zCoordLobby = arenaData.getDouble("Lobby.zCoord");
            lobbySet = true;
        }

        // Entering the game world starts the join path. It only goes ahead once both the lobby and
        // the arenas have been saved.
        if (world.equals(worldName)) {
            if (lobbySet == true) {
                if (allArenasSet == true) {
                    if (gameRunning == true) {
                        if (map.get(p.getName()) == 2) {

                            if (voting==false) {
                                ++playersJoined;
                                p.setGameMode(GameMode.CREATIVE);

                                setupScoreboard(p);
                                // A player who reaches this point has state 2 during the build
                                // phase, so they are put back into the game rather than admitted
                                // as someone new.
                                if (!(p.getScoreboard().equals(null))) {
                                    updateScoreBoard(p);
                                }
                                // Returning builders are sent back to the plot coordinates stored
                                // for their name.
                                if (xCoordMAP.get(p.getName()) != null) {
                                    Location teleportBack = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(p.getName()), yCoordMAP.get(p.getName()), zCoordMAP.get(p.getName()));
                                    p.teleport(teleportBack);
                                }
                                for (Player current : Bukkit.getOnlinePlayers()) {
                                    if (map.get(current.getName()) == 1 || map.get(current.getName()) == 2) {
                                        // After the first replacement no %status% is left, and
                                        // later passes leave the text as it is. Every recipient
                                        // gets the same message.
                                        joinLobbyText = joinLobbyText.replaceAll("%status%", "game");
                                        current.sendMessage(colorCodes(joinLobbyText));
                                    }
                                }
                            } else {
                                // If a builder returns during voting, they become a spectator
                                // (state 1) with an empty inventory instead of rejoining the
                                // build.
                                p.setGameMode(GameMode.SPECTATOR);
                                map.put(p.getName(), 1);
                                p.getInventory().clear();
                                p.updateInventory();

                                setupScoreboard(p);
                                if (!(p.getScoreboard().equals(null))) {
                                    updateScoreBoardVoting(p);
                                }

                                for (Player current : Bukkit.getOnlinePlayers()) {
                                    if (map.get(current.getName()) == 1 || map.get(current.getName()) == 2) {
                                        current.sendMessage(colorCodes(joinSpectatingText));
                                    }
                                }
                                int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
                                int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

                                // The configured sizes are turned into half-widths around an
                                // arena's centre. For example, a radius of 21 gives (21 - 1) / 2 =
                                // 10; integer division rounds down, so 20 gives 9.
                                arenaRadius = (arenaRadius - 1) / 2;
                                arenaRadiusHeight = (arenaRadiusHeight - 1) / 2;
                                if (gameEnded == false) {
                                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                    for (Player current : Bukkit.getOnlinePlayers()) {
                                        // The last online state-2 player in the game world decides
                                        // where the viewer appears. If there is no such player,
                                        // the lobby point is kept.
                                        if (map.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                                            arenaSpawn = new Location(Bukkit.getWorld(worldName), current.getLocation().getX(), current.getLocation().getY(), current.getLocation().getZ());
                                        }
                                    }
                                    p.teleport(arenaSpawn);
                                } else {
                                    // "&!" is the value that means no winner has been picked, so
                                    // viewers are placed near a builder instead of at a winning
                                    // plot.
                                    if (winner.equalsIgnoreCase("&!")) {
                                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                        for (Player current : Bukkit.getOnlinePlayers()) {
                                            if (map.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                                                arenaSpawn = new Location(Bukkit.getWorld(worldName), current.getLocation().getX(), current.getLocation().getY(), current.getLocation().getZ());
                                            }
                                        }
                                        // After the game ends, viewers are held in flying
                                        // adventure mode with the scoreboard removed, so they can
                                        // look around but not build.
                                        p.setGameMode(GameMode.ADVENTURE);
                                        p.getInventory().clear();
                                        p.updateInventory();
                                        p.setAllowFlight(true);
                                        p.setFlying(true);
                                        if (!(p.getScoreboard().equals(null))) {
                                            removeScoreBoard(p);
                                        }
                                        p.teleport(arenaSpawn);
                                        p.sendMessage(colorCodes(winnerText));
                                    } else {
                                        // With a winner named, viewers appear beside the winner's
                                        // stored plot: x moves by the half-width plus one and y
                                        // rises by 5. For example, a configured radius of 21 gives
                                        // x + 11 and y + 5.
                                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner) + (arenaRadius + 1), yCoordMAP.get(winner) + 5, zCoordMAP.get(winner));
                                        p.setGameMode(GameMode.ADVENTURE);
                                        p.getInventory().clear();
                                        p.updateInventory();
                                        p.setAllowFlight(true);
                                        p.setFlying(true);
                                        if (!(p.getScoreboard().equals(null))) {
                                            removeScoreBoard(p);
                                        }
                                        p.teleport(arenaSpawn);
                                        p.sendMessage(colorCodes(winnerText));
                                    }
                                }
                            }
                        }
                        // Someone who was outside the game joins a running match only as a
                        // spectator. A builder changed to state 1 just above is not counted here
                        // again, because this checks for 0.
                        if (map.get(p.getName()) == 0) {
                            map.put(p.getName(), 1);
                            p.setGameMode(GameMode.SPECTATOR);
                            setupScoreboard(p);
                            if (!(p.getScoreboard().equals(null))) {
                                updateScoreBoardVoting(p);
                            }
                            for (Player current : Bukkit.getOnlinePlayers()) {
                                if (map.get(current.getName()) == 1 || map.get(current.getName()) == 2) {
                                    current.sendMessage(colorCodes(joinSpectatingText));
                                }
                            }
                            int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
                            int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

                            arenaRadius = (arenaRadius - 1) / 2;
                            arenaRadiusHeight = (arenaRadiusHeight - 1) / 2;
                            if (gameEnded == false) {
                                Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                for (Player current : Bukkit.getOnlinePlayers()) {
                                    if (map.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                                        arenaSpawn = new Location(Bukkit.getWorld(worldName), current.getLocation().getX(), current.getLocation().getY(), current.getLocation().getZ());
                                    }
                                }
                                p.teleport(arenaSpawn);
                            } else {
                                if (winner.equalsIgnoreCase("&!")) {
                                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                    for (Player current : Bukkit.getOnlinePlayers()) {
                                        if (map.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                                            arenaSpawn = new Location(Bukkit.getWorld(worldName), current.getLocation().getX(), current.getLocation().getY(), current.getLocation().getZ());
                                        }
                                    }
                                    p.setGameMode(GameMode.ADVENTURE);
                                    p.getInventory().clear();
                                    p.updateInventory();
                                    p.setAllowFlight(true);
                                    p.setFlying(true);
                                    if (!(p.getScoreboard().equals(null))) {
                                        removeScoreBoard(p);
                                    }
                                    p.teleport(arenaSpawn);
                                    p.sendMessage(colorCodes(winnerText));
                                } else {
                                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner) + (arenaRadius + 1), yCoordMAP.get(winner) + 5, zCoordMAP.get(winner));
                                    p.setGameMode(GameMode.ADVENTURE);
                                    p.getInventory().clear();
                                    p.updateInventory();
                                    p.setAllowFlight(true);
                                    p.setFlying(true);
                                    if (!(p.getScoreboard().equals(null))) {
                                        removeScoreBoard(p);
                                    }
                                    p.teleport(arenaSpawn);
                                    p.sendMessage(colorCodes(winnerText));
                                }
                            }
                        }
                    } else {
                        // Before the game starts, the player is counted at once. The count is
                        // checked against capacity afterwards.
                        ++playersJoined;
                        if (playersJoined <= totalPlayers) {
                            // The arenas are wiped to air, and every dropped item in the world is
                            // removed, only while this flag is true. It is set to false right
                            // after, so later joiners do not wipe again.
                            if (resetArenasBoolean) {
                                for (int x = 0; x < totalPlayers; ++x) {
                                    // Each arena is cleared as a box around its stored centre,
                                    // using the full configured radius and height.
                                    for (Block b : getBlocks(resetArenas[x], radius, radiusHeight)) {
                                        b.setType(Material.AIR);
                                    }
                                }
                                // Dropped item entities in the whole world are removed, not only
                                // those inside the arenas.
                                List<Entity> entList = getServer().getWorld(world).getEntities();
                                for (Entity current : entList) {
                                    if (current instanceof Item) {
                                        current.remove();
                                    }
                                }
                                resetArenasBoolean = false;
                            }
                            Location lobbySpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                            p.teleport(lobbySpawn);
                            p.getInventory().clear();
                            p.updateInventory();
                            p.setGameMode(GameMode.ADVENTURE);
                            // Lobby members are state 1. The game-start logic moves them to state
                            // 2.
                            map.put(p.getName(), 1);

                            for (Player current : Bukkit.getOnlinePlayers()) {
                                if (map.get(current.getName()) == 1 || map.get(current.getName()) == 2) {
                                    joinLobbyText = joinLobbyText.replaceAll("%status%", "lobby");
                                    current.sendMessage(colorCodes(joinLobbyText));
                                }
                            }
                            // The start countdown is launched only by the first lobby join,
                            // because preGameLoaded stays false after that.
                            if (preGameLoaded) {
                                resetRequestTimer();
                                preGameLoaded = false;
                            }
                            boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");
                            if (actionBarMessages) {
                                // The action bar shows the countdown text without the chat prefix.
                                // The chat version keeps the prefix.
                                gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", "");
                                ActionBarAPI.sendActionBar(p, colorCodes(gameStartingWarningText));
                            } else {
                                gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", prefix);
                                p.sendMessage(colorCodes(gameStartingWarningText));
                            }
                            if (gameSoundEffects) {
                                // Sound.valueOf throws for a name that is not a Sound constant.
                                // The error is logged to the console and the join still completes.
                                try {
                                    p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
                                } catch (Exception error) {
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                }
                            }
                        } else {
                            // This undoes the increment for a player who was turned away, so the
                            // count stays at capacity.
                            --playersJoined;
                            p.teleport(Bukkit.getWorld(hubName).getSpawnLocation());
                            p.setGameMode(GameMode.CREATIVE);
                            p.sendMessage(colorCodes(tooManyPlayersWarning));
                        }
                    }
                } else {
                    p.sendMessage(colorCodes(cannotStartGameError2));
                }
            } else {
                p.sendMessage(colorCodes(cannotStartGameError1));
            }
        } else if (world.equals(hubName)){
            if (map.get(p.getName()) == 1) {
                // A spectator is only uncounted during the lobby phase, because spectators who
                // joined a running game were never added to playersJoined.
                if (voting==false && gameRunning==false) {
                    --playersJoined;
                }
                map.put(p.getName(), 0);
                p.setGameMode(GameMode.CREATIVE);
                if (!(p.getScoreboard().equals(null))) {
                    removeScoreBoard(p);
                }
                for (Player current : Bukkit.getOnlinePlayers()) {
                    if (map.get(current.getName()) == 1 || map.get(current.getName()) == 2) {
                        if (gameRunning==false) {
                            leftLobbyText = leftLobbyText.replaceAll("%status%", "lobby");
                            current.sendMessage(colorCodes(leftLobbyText));
                        } else {
                            current.sendMessage(colorCodes(leftSpectatingText));
                        }
                    }
                }
            } else if (map.get(p.getName()) == 2) {
                // A builder always counts toward playersJoined, so leaving subtracts one whatever
                // the phase is.
                --playersJoined;
                if (!(p.getScoreboard().equals(null))) {
                    removeScoreBoard(p);
                }
                // A builder who leaves during the build phase keeps state 2. Only during voting is
                // their state cleared to 0 and their flight removed.
                if (voting) {
                    p.setAllowFlight(false);
                    p.setFlying(false);
                    map.put(p.getName(), 0);
                }
                for (Player current : Bukkit.getOnlinePlayers()) {
                    if (map.get(current.getName()) == 1 || map.get(current.getName()) == 2) {
                        leftLobbyText = leftLobbyText.replaceAll("%status%", "game");
                        current.sendMessage(colorCodes(leftLobbyText));
                    }
                }
                p.setGameMode(GameMode.CREATIVE);
            }
            int totalPlayersNeededToStart = getConfig().getInt("buildBattle.totalPlayersNeededToStart");
            String notEnoughPlayersWarning2 = getConfig().getString("buildBattle.notEnoughPlayersWarning2");
            notEnoughPlayersWarning2 = notEnoughPlayersWarning2.replaceAll("%players_needed%", String.valueOf(totalPlayersNeededToStart));
            notEnoughPlayersWarning2 = notEnoughPlayersWarning2.replaceAll("%prefix%", prefix);
            // If leaving drops the count below the configured minimum, every other state-2 player
            // in the game world is reset and sent to the hub spawn.
            if (playersJoined < totalPlayersNeededToStart) {
                for (Player current : Bukkit.getOnlinePlayers()) {
                    world = current.getLocation().getWorld().getName();
                    if (world.equals(worldName)) {
                        if (map.get(current.getName()) == 2 && p.getName() != current.getName()) {
                            if (voting == false) {
                                current.setGameMode(GameMode.CREATIVE);
                                current.getInventory().clear();
                                current.updateInventory();
                                if (!(current.getScoreboard().equals(null))) {
                                    removeScoreBoard(current);
                                }
                                // The game state is reset once for each builder sent away, not
                                // just once.
                                resetVariables();
                                // This runs after the reset, so it restores default entries if the
                                // reset left this name without a state entry.
                                if (map.get(current.getName()) == null) {
                                    map.put(current.getName(), 0);
                                    map2.put(current.getName(), 0);
                                    xCoordMAP.put(current.getName(), 0.0);
                                    yCoordMAP.put(current.getName(), 0.0);
                                    zCoordMAP.put(current.getName(), 0.0);
                                    amazingBlockStat.put(current.getName(), 0);
                                    greatBlockStat.put(current.getName(), 0);
                                    goodBlockStat.put(current.getName(), 0);
                                    badBlockStat.put(current.getName(), 0);
                                    terribleBlockStat.put(current.getName(), 0);
                                    totalBlockStat.put(current.getName(), 0);
                                    amazingBlockStatVoted.put(current.getName(), false);
                                    greatBlockStatVoted.put(current.getName(), false);
                                    goodBlockStatVoted.put(current.getName(), false);
                                    badBlockStatVoted.put(current.getName(), false);
                                    terribleBlockStatVoted.put(current.getName(), false);
                                }
                                // The builder is sent to the hub world's spawn. Their own hub
                                // arrival then runs this handler again.
                                current.teleport(Bukkit.getWorld(hubName).getSpawnLocation());
                                current.sendMessage(colorCodes(notEnoughPlayersWarning2));
                            } else {
                                current.setGameMode(GameMode.CREATIVE);
                                current.getInventory().clear();
                                current.updateInventory();
                                if (!(current.getScoreboard().equals(null))) {
                                    removeScoreBoard(current);
                                }
                                resetVariables();
                                if (map.get(current.getName()) == null) {
                                    map.put(current.getName(), 0);
                                    map2.put(current.getName(), 0);
                                    xCoordMAP.put(current.getName(), 0.0);
                                    yCoordMAP.put(current.getName(), 0.0);
                                    zCoordMAP.put(current.getName(), 0.0);
                                    amazingBlockStat.put(current.getName(), 0);
                                    greatBlockStat.put(current.getName(), 0);
                                    goodBlockStat.put(current.getName(), 0);
                                    badBlockStat.put(current.getName(), 0);
                                    terribleBlockStat.put(current.getName(), 0);
                                    totalBlockStat.put(current.getName(), 0);
                                    amazingBlockStatVoted.put(current.getName(), false);
                                    greatBlockStatVoted.put(current.getName(), false);
                                    goodBlockStatVoted.put(current.getName(), false);
                                    badBlockStatVoted.put(current.getName(), false);
                                    terribleBlockStatVoted.put(current.getName(), false);
                                }
                                current.teleport(Bukkit.getWorld(hubName).getSpawnLocation());
                                current.sendMessage(colorCodes(notEnoughPlayersWarning2));
                            }
                        }
                    }
                }
            }
        }
    }

}
