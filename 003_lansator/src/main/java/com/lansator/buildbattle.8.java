package com.lansator;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Build-battle plugin state lives in per-player maps keyed by player name; every handler looks a
 * name up in map and unboxes the result, so a name must be seeded (see onPlayerJoin) before any
 * handler compares it with an int, or the comparison throws NullPointerException.
 */
public class buildbattle extends JavaPlugin implements Listener {

    private boolean gameRunning;
    private int playersJoined = 0;
    private HashMap<String, Integer> map = new HashMap<String,Integer>(); //0 not joined && 1 lobby or spectating && 2 playing
    /**
     * Second per-player code used only by timeTillRejoinTimer: a playing player holding 60 is
     * moved to 1, and a playing player holding 1 is reset to 0 once the countdown reaches zero.
     */
    private HashMap<String, Integer> map2 = new HashMap<String,Integer>();
    private HashMap<String, Double> xCoordMAP = new HashMap<String, Double>();
    private HashMap<String, Double> yCoordMAP = new HashMap<String, Double>();
    private HashMap<String, Double> zCoordMAP = new HashMap<String, Double>();
    /**
     * Read during field initialisation, before the plugin has finished enabling; the countdown is
     * reloaded from the same key after it expires.
     */
    private int timeTillRejoin = getConfig().getInt("buildBattle.timeTillRejoinTimer");
    private double xCoordLobby;
    private double yCoordLobby;
    private double zCoordLobby;
    private boolean voting = false;
    private boolean lobbyTimerOff = false;
    private String winnerText = " ";
    private boolean gameEnded = false;
    // "&!" marks that no winner has been chosen
    private String winner = "&!";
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
    /**
     * Delay in server ticks for each timer step; at the usual 20 ticks per second, 20L makes one
     * step per second.
     */
    private long requestTimerLong = 20L;


    /**
     * Self-rescheduling countdown: each run decrements timeTillRejoin by one and schedules itself
     * again, so a start value of 30 gives about 30 steps before the reset branch runs. When it
     * hits zero it stops rescheduling, and it restarts only if called again.
     */
    public void timeTillRejoinTimer() {
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

            @Override
            public void run() {

                String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
                String buildBattleLobbyTimer = getConfig().getString("buildBattle.gameLobbyTimerSound");
                boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");

                // Both branches unbox map and map2 for every online player, so any online player
                // without an entry in either map makes the task throw.
                if (timeTillRejoin != 0) {
                    timeTillRejoin -= 1;
                    for (Player p : Bukkit.getOnlinePlayers()) {

                        if (map.get(p.getName()) == 2) {
                            if (map2.get(p.getName()) == 60) {
                                map2.put(p.getName(), (1));
                            }
                        }
                    }
                    timeTillRejoinTimer();
                } else {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (map.get(p.getName()) == 2) {
                            if (map2.get(p.getName()) == 1) {
                                map.put(p.getName(), (0));
                                map2.put(p.getName(), (0));
                                // The countdown is reloaded only when at least one playing player
                                // held 1 in map2; otherwise it stays at zero.
                                timeTillRejoin = getConfig().getInt("buildBattle.timeTillRejoinTimer");

                            }
                        }
                    }
                }

            }
        }, requestTimerLong);
    }

    /**
     * Sorts a joining player by their stored state: a returning player (2) rejoins the build or
     * becomes a spectator if voting has begun, then a player in the arena world with state 0 goes
     * to the lobby, spectates a running game, or is sent to the hub.
     */
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent e) {
        Player player = e.getPlayer();
        String world = player.getLocation().getWorld().getName();
        String worldName = getConfig().getString("buildBattle.worldName");
        String hubName = getConfig().getString("buildBattle.hubWorldName");
        String prefix = getConfig().getString("pluginStuff.pluginPrefix");
        String joinLobbyText = getConfig().getString("buildBattle.joinLobbyText");
        {
            joinLobbyText = joinLobbyText.replaceAll("%player_name%", player.getName());
            joinLobbyText = joinLobbyText.replaceAll("%prefix%", prefix);
        }
        String joinSpectatingText = getConfig().getString("buildBattle.joinSpectatingText");
        {
            joinSpectatingText = joinSpectatingText.replaceAll("%player_name%", player.getName());
            joinSpectatingText = joinSpectatingText.replaceAll("%prefix%", prefix);
        }


        // First join seeds every per-player map with zeros and false so later unboxing lookups and
        // stat updates never find null; existing entries are kept, so stats and coordinates
        // survive a reconnect.
        if (map.get(player.getName()) == null) {
            map.put(player.getName(), 0);
            map2.put(player.getName(), 0);
            xCoordMAP.put(player.getName(), 0.0);
            yCoordMAP.put(player.getName(), 0.0);
            zCoordMAP.put(player.getName(), 0.0);
            amazingBlockStat.put(player.getName(), 0);
            greatBlockStat.put(player.getName(), 0);
            goodBlockStat.put(player.getName(), 0);
            badBlockStat.put(player.getName(), 0);
            terribleBlockStat.put(player.getName(), 0);
            totalBlockStat.put(player.getName(), 0);
            amazingBlockStatVoted.put(player.getName(), false);
            greatBlockStatVoted.put(player.getName(), false);
            goodBlockStatVoted.put(player.getName(), false);
            badBlockStatVoted.put(player.getName(), false);
            terribleBlockStatVoted.put(player.getName(), false);
        }
        if (map.get(player.getName()) == 2) {
            if (!voting) {
                playersJoined += 1;
                player.setGameMode(GameMode.CREATIVE);
                setupScoreboard(player);
                // equals(null) is always false for a non-null object, so this test passes whenever
                // getScoreboard returns an object.
                if (!(player.getScoreboard().equals(null))) {
                    updateScoreBoard(player);
                }
                // Sends the builder back to their stored plot position; a first-time player has
                // 0.0 there.
                if ((xCoordMAP.get(player.getName()) != null)) {
                    Location teleportBack = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(player.getName()), yCoordMAP.get(player.getName()), zCoordMAP.get(player.getName()));
                    player.teleport(teleportBack);
                }
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                        // %status% is replaced in the shared text on the first matching recipient,
                        // so later iterations send the same already-filled string.
                        joinLobbyText = joinLobbyText.replaceAll("%status%", "game");
                        p.sendMessage(colorCodes(joinLobbyText));
                    }
                }


            } else {
                player.setGameMode(GameMode.SPECTATOR);
                // Joining during voting demotes a builder to state 1, so they spectate rather than
                // build.
                map.put(player.getName(), (1));
                player.getInventory().clear();
                player.updateInventory();
                setupScoreboard(player);
                if (!(player.getScoreboard().equals(null))) {
                    updateScoreBoardVoting(player);
                }
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                        p.sendMessage(colorCodes(joinSpectatingText));
                    }
                }
                int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
                int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
                // Converts a full width into a half-width, e.g. 21 becomes (21 - 1) / 2 = 10;
                // integer division floors odd results, so 20 also gives 9.
                arenaRadius = (arenaRadius - 1) / 2;
                arenaRadiusHeight = (arenaRadiusHeight - 1) / 2;
                // Spectators are placed at the last online builder found in the arena world, or at
                // the lobby point if there is none.
                if (!(gameEnded)) {
                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (map.get(p.getName()) == 2) {
                            if ((p.getLocation().getWorld().getName().equalsIgnoreCase(worldName))) {
                                arenaSpawn = new Location(Bukkit.getWorld(worldName), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                            }
                        }
                    }
                    player.teleport(arenaSpawn);
                } else if (winner.equalsIgnoreCase("&!")) {
                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (map.get(p.getName()) == 2) {
                            if ((p.getLocation().getWorld().getName().equalsIgnoreCase(worldName))) {
                                arenaSpawn = new Location(Bukkit.getWorld(worldName), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                            }
                        }
                    }
                    player.setGameMode(GameMode.ADVENTURE);
                    player.getInventory().clear();
                    player.updateInventory();
                    player.setAllowFlight(true);
                    player.setFlying(true);
                    if (!(player.getScoreboard().equals(null))) {
                        removeScoreBoard(player);
                    }
                    player.teleport(arenaSpawn);
                    player.sendMessage(colorCodes(winnerText));
                } else {
                    // Winner chosen: the viewer is placed one block past the winner's plot
                    // half-width on x and 5 blocks above the stored y, looking on the winning
                    // build. This unboxes the winner's stored coordinates, so the winner's name
                    // must have entries in the coordinate maps.
                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner) + (arenaRadius + 1), yCoordMAP.get(winner) + (5), zCoordMAP.get(winner));
                    player.setGameMode(GameMode.ADVENTURE);
                    player.getInventory().clear();
                    player.updateInventory();
                    player.setAllowFlight(true);
                    player.setFlying(true);
                    if (!(player.getScoreboard().equals(null))) {
                        removeScoreBoard(player);
                    }
                    player.teleport(arenaSpawn);
                    player.sendMessage(colorCodes(winnerText));
                }

            }
        }

        // Runs after the block above, so a player demoted to 1 there no longer matches the 0 check
        // below.
        if (world.equals(worldName)) {
            if (map.get(player.getName()) == 0) {
                // lobbyTimerOff takes priority over gameRunning, so while it is set new arrivals
                // always go to the lobby.
                if (lobbyTimerOff) {
                    map.put(player.getName(), 1);
                    playersJoined += 1;
                    player.setGameMode(GameMode.ADVENTURE);
                    Location lobbySpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                    player.teleport(lobbySpawn);

                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                            joinLobbyText = joinLobbyText.replaceAll("%status%", "lobby");
                            p.sendMessage(colorCodes(joinLobbyText));
                        }
                    }
                } else if (gameRunning) {
                    player.setGameMode(GameMode.SPECTATOR);
                    map.put(player.getName(), (1));
                    setupScoreboard(player);
                    if (!(player.getScoreboard().equals(null))) {
                        updateScoreBoardVoting(player);
                    }
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                            p.sendMessage(colorCodes(joinSpectatingText));
                        }
                    }
                    int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
                    int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
                    arenaRadius = (arenaRadius - 1) / 2;
                    arenaRadiusHeight = (arenaRadiusHeight - 1) / 2;
                    if (!(gameEnded)) {
                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (map.get(p.getName()) == 2) {
                                if ((p.getLocation().getWorld().getName().equalsIgnoreCase(worldName))) {
                                    arenaSpawn = new Location(Bukkit.getWorld(worldName), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                                }
                            }
                        }
                        player.teleport(arenaSpawn);
                    } else if (winner.equalsIgnoreCase("&!")) {
                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (map.get(p.getName()) == 2) {
                                if ((p.getLocation().getWorld().getName().equalsIgnoreCase(worldName))) {
                                    arenaSpawn = new Location(Bukkit.getWorld(worldName), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                                }
                            }
                        }
                        player.setGameMode(GameMode.ADVENTURE);
                        player.getInventory().clear();
                        player.updateInventory();
                        player.setAllowFlight(true);
                        player.setFlying(true);
                        if (!(player.getScoreboard().equals(null))) {
                            removeScoreBoard(player);
                        }
                        player.teleport(arenaSpawn);
                        player.sendMessage(colorCodes(winnerText));
                    } else {
                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner) + (arenaRadius + 1), yCoordMAP.get(winner) + (5), zCoordMAP.get(winner));
                        player.setGameMode(GameMode.ADVENTURE);
                        player.getInventory().clear();
                        player.updateInventory();
                        player.setAllowFlight(true);
                        player.setFlying(true);
                        if (!(player.getScoreboard().equals(null))) {
                            removeScoreBoard(player);
                        }
                        player.teleport(arenaSpawn);
                        player.sendMessage(colorCodes(winnerText));
                    }
                } else {
                    player.getInventory().clear();
                    player.updateInventory();
                    player.teleport((Bukkit.getWorld(hubName)).getSpawnLocation());
                    player.setGameMode(GameMode.CREATIVE);
                }
            }
        } else {
            player.setGameMode(GameMode.CREATIVE);
        }

    }

    /**
     * Removes a leaving player from the game or spectator state, tells remaining participants,
     * then ends the game for everyone left if the count drops below the configured minimum.
     */
    @EventHandler
    public void onPlayerLeave(final PlayerQuitEvent e) {
        Player player = e.getPlayer();
        String worldName = getConfig().getString("buildBattle.worldName");
        String prefix = getConfig().getString("pluginStuff.pluginPrefix");
        int totalPlayersNeededToStart = getConfig().getInt("buildBattle.totalPlayersNeededToStart");
        String notEnoughPlayersWarning2 = getConfig().getString("buildBattle.notEnoughPlayersWarning2");
        {
            notEnoughPlayersWarning2 = notEnoughPlayersWarning2.replaceAll("%players_needed%", String.valueOf(totalPlayersNeededToStart));
            notEnoughPlayersWarning2 = notEnoughPlayersWarning2.replaceAll("%prefix%", prefix);
        }
        String leftLobbyText = getConfig().getString("buildBattle.leftLobbyText");
        {
            leftLobbyText = leftLobbyText.replaceAll("%player_name%", player.getName());
            leftLobbyText = leftLobbyText.replaceAll("%prefix%", prefix);
        }
        String leftSpectatingText = getConfig().getString("buildBattle.leftSpectatingText");
        {
            leftSpectatingText = leftSpectatingText.replaceAll("%player_name%", player.getName());
            leftSpectatingText = leftSpectatingText.replaceAll("%prefix%", prefix);
        }
        String world = player.getLocation().getWorld().getName();
        // A builder who quits mid-build stays at state 2 so onPlayerJoin can return them to their
        // plot; only during voting are they reset to 0.
        if (map.get(player.getName()) == 2) {
            playersJoined -= 1;
            if (!(player.getScoreboard().equals(null))) {
                removeScoreBoard(player);
            }
            if (voting) {
                player.setAllowFlight(false);
                player.setFlying(false);
                map.put(player.getName(), 0);
                player.getInventory().clear();
                player.updateInventory();
            }
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                    leftLobbyText = leftLobbyText.replaceAll("%status%", "game");
                    p.sendMessage(colorCodes(leftLobbyText));
                }
            }
            player.setGameMode(GameMode.CREATIVE);
        }
        // Runs after the block above, so a builder reset to 0 there is not handled again here.
        if (map.get(player.getName()) == 1) {
            // Spectators do not count toward playersJoined while a game runs or votes, so the
            // count only drops for lobby players.
            if (!voting) {
                if (!gameRunning) {
                    playersJoined -= 1;
                }
            }
            map.put(player.getName(), 0);
            if (!(player.getScoreboard().equals(null))) {
                removeScoreBoard(player);
            }
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (map.get(p.getName()) == 1 || map.get(p.getName()) == 2) {
                    if (!gameRunning) {
                        leftLobbyText = leftLobbyText.replaceAll("%status%", "lobby");
                        p.sendMessage(colorCodes(leftLobbyText));
                    } else {
                        p.sendMessage(colorCodes(leftSpectatingText));
                    }
                }
            }
        }
        world = player.getLocation().getWorld().getName();
        if (world.equals(worldName)) {
            if (playersJoined == 0) {
            }
        }


        String hubName = getConfig().getString("buildBattle.hubWorldName");
        // When too few players remain, every other builder in the arena world is cleared, sent to
        // the hub and warned.
        if (playersJoined < totalPlayersNeededToStart) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                world = p.getLocation().getWorld().getName();
                if (world.equals(worldName)) {
                    if (map.get(p.getName()) == 2) {
                        // Compares String references rather than contents; it works only when both
                        // names are the same object.
                        if (player.getName() != p.getName()) {
                            if (!voting) {
                                p.setGameMode(GameMode.CREATIVE);
                                p.getInventory().clear();
                                p.updateInventory();
                                if (!(p.getScoreboard().equals(null))) {
                                    removeScoreBoard(p);
                                }
                                // resetVariables runs inside the loop, once per builder sent away,
                                // and may clear the maps being read; the null check that follows
                                // reseeds the entry so later lookups on this name do not fail.
                                resetVariables();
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
                                p.teleport((Bukkit.getWorld(hubName)).getSpawnLocation());
                                p.sendMessage(colorCodes(notEnoughPlayersWarning2));
                            } else {
                                p.setGameMode(GameMode.CREATIVE);
                                p.getInventory().clear();
                                p.updateInventory();
                                if (!(p.getScoreboard().equals(null))) {
                                    removeScoreBoard(p);
                                }
                                resetVariables();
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
                                p.teleport((Bukkit.getWorld(hubName)).getSpawnLocation());
                                p.sendMessage(colorCodes(notEnoughPlayersWarning2));

                            }


                        }
                    }
                }
            }
        }
    }

    
}
