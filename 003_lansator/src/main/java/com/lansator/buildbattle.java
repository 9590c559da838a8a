/*
 * Runs a build-battle minigame as one Bukkit plugin class that also listens for events. Players
 * join a lobby in the configured game world by changing worlds, using a hub sign or running the
 * join command. The lobby countdown (resetRequestTimer) then gives each player an arena from
 * data.yml, gameRemainingTimer runs the build phase and timeTillNextVoteTimer shows each occupied
 * arena for voting. After that, finishGame ranks the points and kickPlayersTimer sends the players
 * in the game world to the hub and resets the game. Each timer is a one-shot task that schedules
 * itself again, and all of them share name-keyed maps and flags, so a player's name must be seeded
 * before any entry is unboxed.
 */
package com.lansator;

import com.connorlinfoot.actionbarapi.ActionBarAPI;
import org.bstats.bukkit.Metrics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Every scheduled step uses scheduleSyncDelayedTask, so the timer tasks and the event handlers all
 * run on the server's main thread and share these fields without locking.
 */
public class buildbattle extends JavaPlugin implements Listener {

    /**
     * Per-player rejoin marker keyed by name. The code checks the values 0, 1 and 60. While its
     * countdown runs, timeTillRejoinTimer turns 60 into 1, and at zero it sends a builder holding
     * 1 back to state 0. The arena teleports in the build and vote timers skip anyone holding 1 or
     * 60.
     */
    private HashMap<String, Integer> rejoinState = new HashMap<String, Integer>();

    /**
     * True from the moment the lobby countdown hands out arenas until resetVariables. While it is
     * set, entering the game world makes a player a spectator or restores a builder instead of
     * adding them to the lobby, drops are cancelled for participants, and the sign shows
     * JOIN/SPECTATE.
     */
    private boolean gameRunning;

    /**
     * True when the next lobby entry should start the lobby countdown. The first entry clears it
     * and starts resetRequestTimer, and the countdown sets it again after a start attempt.
     * kickPlayersTimer reads it to notice that a new lobby has begun.
     */
    private boolean preGameLoaded = true;

    /**
     * True until the arena coordinate arrays exist. Whichever of onPlayerChangeWorld or the
     * setarena command runs first allocates them with length totalPlayers and clears this flag, so
     * later calls keep the stored coordinates. resetVariables does not touch it.
     */
    private boolean preGameLoaded2 = true;

    /**
     * Number of players counted into the lobby or game. Lobby entries and returning builders add
     * one and departures subtract one. The value is compared with totalPlayersNeededToStart and
     * totalPlayers, and it is shown on the sign and scoreboard, for example as 3/8.
     */
    private int playersJoined = 0;

    /**
     * Copy of playersJoined taken when the game starts. timeTillNextVoteTimer compares the two
     * values to decide whether buildIndex must reach or pass playersJoined before the game ends.
     */
    private int newPlayersJoinedStat;

    /**
     * Per-player state keyed by name. Only players whose value here is 1 or 2 hear vote sounds.
     * Every online player must have an entry, because the value is unboxed with ==.
     */
    // player state: 0 outside the game, 1 in the lobby or spectating, 2 playing
    private HashMap<String, Integer> playerState = new HashMap<String, Integer>();

    private HashMap<String, Boolean> selfVoteMap = new HashMap<String, Boolean>();

	// x, y, z
    private HashMap<String, Double> xCoordMAP = new HashMap<String, Double>();

    private HashMap<String, Double> yCoordMAP = new HashMap<String, Double>();

    private HashMap<String, Double> zCoordMAP = new HashMap<String, Double>();

    /**
     * Lobby countdown in seconds, lowered by one on each run of resetRequestTimer. This field and
     * the other config-derived timers below are read again in resetVariables, which onEnable calls
     * after saveDefaultConfig.
     */
    private int requestTimer = this.getConfig().getInt("buildBattle.gameStartTimer");

    /**
     * Number of arenas, which is also the player cap. It sizes the coordinate arrays, the checks
     * of the data.yml keys Arena1 to Arena<totalPlayers> and the results array in finishGame. A
     * config reload changes it only at the next resetVariables.
     */
    private int totalPlayers = this.getConfig().getInt("buildBattle.totalPlayers");

    /**
     * Flag for the per-second countdown effects. It is set to 1 when a timer reaches its threshold
     * (5 in the lobby, 10 in the build phase, 3 between votes) and goes back to 0 after a start, a
     * teleport or a restart.
     */
    private int countdownEffects = 0;

    /**
     * Seconds left in the build phase. gameRemainingTimer lowers it by one per run, and the
     * scoreboard shows it as h:m:ss, m:ss or plain seconds.
     */
    private int timeRemainingIngame = this.getConfig().getInt("buildBattle.timeRemainingTimer");

    /**
     * Seconds counted down by timeTillRejoinTimer before builders marked 1 in rejoinState are
     * dropped from the game.
     */
    private int timeTillRejoin = this.getConfig().getInt("buildBattle.timeTillRejoinTimer");

    /**
     * Seconds each build is shown during voting. timeTillNextVoteTimer counts it down and reloads
     * it from config after every switch to a new arena.
     */
    private int timeTillNextVote = this.getConfig().getInt("buildBattle.timeTillNextVote");

    /**
     * Arena origins read from data.yml or set by the setarena command, one slot per arena, with
     * index 0 holding Arena1. They are null until allocated, so the lobby countdown and the vote
     * timers depend on onPlayerChangeWorld or setarena having run first.
     */
    private double[] xCoordArray;

    private double[] yCoordArray;

    private double[] zCoordArray;

    /**
     * Lobby spawn point. It is loaded from Lobby.* in data.yml on each world change or set by the
     * setlobby command.
     */
    private double xCoordLobby;

    private double yCoordLobby;

    private double zCoordLobby;

    /**
     * Marks which arena slots hold coordinates. setarena checks the x array to make arenas be set
     * in order.
     */
    private boolean[] xCoordArraySet;

    private boolean[] yCoordArraySet;

    private boolean[] zCoordArraySet;

    /**
     * Both flags are recomputed from data.yml by the sign, join-command and world-change code
     * before they are used, so a stored value matters only between those checks.
     */
    private boolean lobbySet = false;

    private boolean allArenasSet = false;

    /**
     * Set once the build phase ends, and it stays set through voting and results until
     * resetVariables. Vote clicks add points only while it is set, and inventory clicks on voting
     * items are cancelled. Returning or departing builders become spectators or leave the game
     * instead of being restored.
     */
    private boolean voting = false;

    /**
     * True while the lobby countdown is ticking, because each run of resetRequestTimer sets it.
     * onPlayerJoin puts a player who logs in inside the game world into the lobby only while it is
     * set.
     */
    private boolean lobbyTimerOff = false;

    /**
     * Theme drawn by pickATheme when the game starts and shown on the scoreboard. It holds a
     * single space when no theme has been drawn.
     */
    private String themeChoosen = " ";

    /**
     * Name of the builder currently receiving votes. It is compared ignoring case against the
     * voter's name to block self-votes, and used as the key in every score map.
     * "&!" is used as the "no one" value for both the voted player and the winner. It is not a
     * valid player name, and it must match the checks in kickPlayersTimer.
     */
    private String currentPlayingBeingVotedFor = "&!";

    /**
     * Formatted results kept after finishGame, so that spectators arriving later receive the same
     * message.
     */
    private String winnerText = " ";

    /**
     * Set by finishGame. It lets kickPlayersTimer run its countdown while the game is still marked
     * running. It also sends late arrivals to the results view instead of to a builder's position.
     */
    private boolean gameEnded = false;

    /**
     * First-place name after finishGame, or "&!" when there is no winner. Firework and teleport
     * positions are looked up in the coordinate maps under this key.
     */
    private String winner = "&!";

    /**
     * Names of the players who were in the game world when the sign task first saw gameRunning,
     * built once per game. The spectating-disabled handlers let only these names stay in the
     * world. The array is null until the first game's snapshot.
     */
    private String[] arrJoined;

    /**
     * Makes sure the arrJoined snapshot is taken once per game. resetVariables clears it.
     */
    private boolean arrJoinedBoolean = false;

    private int playerCounter = 0;

    /**
     * Set by resetVariables and cleared by each run of resetRequestTimer. While it is set, the
     * build and vote timer tasks skip their whole body, including their rescheduling, so a reset
     * ends those chains at their next run.
     */
    boolean doNothing = false;

    /**
     * Lets the first lobby entry after a reset wipe every arena to air and remove dropped items.
     * It is cleared right after that wipe.
     */
    boolean resetArenasBoolean = true;



    /**
     * Only logs a line. Everything that needs the config or the server is done in onEnable.
     */
    public void onLoad() {

        log.info("[BuildBattle] By Rook (Tessaly) - Loaded Version 1.3.1!");

    }



    /**
     * Setup runs in this order: create the plugin folder, copy themelist.yml from the jar when
     * missing, save the default config and register the listeners, then call resetVariables so the
     * timers are read from a config that exists. It then makes sure data.yml has a signPlaced key
     * and starts the sign refresh loop.
     */
    public void onEnable() {

        // These paths are relative to the server's working directory, and the doubled slashes act
        // as single separators.
        File path = new File("plugins//BuildBattle");

        File loadThemesFILE = new File("plugins//BuildBattle//themelist.yml");

        YamlConfiguration.loadConfiguration(loadThemesFILE);

        // mkdir creates only the last directory, so the plugins folder must already exist.
        if (!path.exists()) path.mkdir();


        if (!loadThemesFILE.exists()) {

            // The resource is written only when the file is absent, so edits to an existing
            // themelist.yml survive restarts.
            Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").saveResource("themelist.yml", true);

        }

        this.saveDefaultConfig();

        getServer().getPluginManager().registerEvents(this, this);

        // Players already online when the plugin is enabled (a reload) get the entries a first
        // join gives them, as the handlers and timers unbox them.
        resetVariables();

        log.info("[BuildBattle] Starting up!");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

        Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "BuildBattle Mini Game Enabled! :]");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Version 1.3.1 By Rook (Tessaly).");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

        // Identifier passed to the bStats Metrics constructor, which starts metrics reporting for
        // this plugin.
        int pluginId = 6526;

        new Metrics(this, pluginId);

        // data.yml in the plugin's data folder holds the lobby, arena and sign coordinates plus
        // the signPlaced flag.
        File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");

        FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);

        // A missing signPlaced key is written as false, because the sign handlers act only when
        // the key is set.
        if (!arenaData.isSet("signPlaced")) {

        try {

            arenaData.set("signPlaced", false);

            arenaData.save(loadArenasYML);
            
        } catch (IOException e3) {

            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");

            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

            e3.printStackTrace();

            }

        }

        // Starts the self-rescheduling sign refresh. Its first run comes one delay of 20 ticks
        // later.
        SignUpdateEvent();

    }



    public void onDisable() {

        log.info("[BuildBattle] Stopping!");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BuildBattle Mini Game Disabled! :[");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

    }

    public static Logger log = Logger.getLogger("Minecraft");



    /**
     * Turns &-codes into chat colours one code at a time. For example, "&aWin &lnow" becomes green
     * "Win " followed by bold "now". Only the listed lowercase codes are handled, so "&A" or "&r"
     * pass through unchanged. replaceAll reads each pattern as a regular expression, but none of
     * these patterns contains a special character and no replacement contains $ or a backslash.
     */
    public static String colorCodes(String colors){

        colors = colors.replaceAll("&0", ChatColor.BLACK+"");

        colors = colors.replaceAll("&1", ChatColor.DARK_BLUE+"");

        colors = colors.replaceAll("&2", ChatColor.DARK_GREEN+"");

        colors = colors.replaceAll("&3", ChatColor.DARK_AQUA+"");

        colors = colors.replaceAll("&4", ChatColor.DARK_RED+"");

        colors = colors.replaceAll("&5", ChatColor.DARK_PURPLE+"");

        colors = colors.replaceAll("&6", ChatColor.GOLD+"");

        colors = colors.replaceAll("&7", ChatColor.GRAY+"");

        colors = colors.replaceAll("&8", ChatColor.DARK_GRAY+"");

        colors = colors.replaceAll("&9", ChatColor.BLUE+"");

        colors = colors.replaceAll("&a", ChatColor.GREEN+"");

        colors = colors.replaceAll("&b", ChatColor.AQUA+"");

        colors = colors.replaceAll("&c", ChatColor.RED+"");

        colors = colors.replaceAll("&d", ChatColor.LIGHT_PURPLE+"");

        colors = colors.replaceAll("&e", ChatColor.YELLOW+"");

        colors = colors.replaceAll("&f", ChatColor.WHITE+"");

        colors = colors.replaceAll("&m", ChatColor.STRIKETHROUGH+"");

        colors = colors.replaceAll("&n", ChatColor.UNDERLINE+"");

        colors = colors.replaceAll("&l", ChatColor.BOLD+"");

        colors = colors.replaceAll("&k", ChatColor.MAGIC+"");

        colors = colors.replaceAll("&o", ChatColor.ITALIC+"");

        return colors;

    }

    int playersTPED = 0;

    /**
     * Index into the arena arrays of the build being shown, or next to be shown, during voting. It
     * starts at 0 after resetVariables.
     */
    int buildIndex = 0;


/**
 * Collects the blocks of a cube around location. Both sizes are full widths turned into
 * half-widths as doubles, so 21 gives 10 and 20 gives 9.5. x and z then run from centre minus half
 * to centre plus half in steps of 1, which gives 21 or 20 values. The y range also uses the
 * horizontal half-width, and the height value only shifts the cube up, by 5 for a height of 11.
 * For size 21 the list holds 21 × 21 × 21 = 9261 blocks.
 */
public ArrayList<Block> getBlocks(Location location, double radius, double radiusHeight) {

    radius = (radius-1)/2;

    radiusHeight = (radiusHeight-1)/2;

    ArrayList<Block> blocks = new ArrayList<Block>();

    for (double x = location.getX() - radius; x <= location.getX() + radius; x++){

    for (double y = location.getY() - radius; y <= location.getY() + radius; y++){

    for (double z = location.getZ() - radius; z <= location.getZ() + radius; z++){

    Location loc = new Location(location.getWorld(), x, y+radiusHeight, z);

    blocks.add(loc.getBlock());

    }

    }

    }

    return blocks;

}

    /**
     * Puts the game back to idle. Every map is replaced, so all per-player entries are dropped,
     * including those of offline players. The timers are read again from config, every game flag
     * returns to its starting value and doNothing is set so pending build and vote tasks stop. The
     * arena arrays, their set flags, preGameLoaded2, the lobby coordinates, arrJoined and the sign
     * latches are left as they are.
     */
    public void resetVariables() {

        doNothing = true;

        playersTPED = 0;

        buildIndex = 0;

        kickPlayersTime = 10;

        amazingBlockStat = new HashMap<String, Integer>();

        greatBlockStat = new HashMap<String, Integer>();

        goodBlockStat = new HashMap<String, Integer>();

        badBlockStat = new HashMap<String, Integer>();

        terribleBlockStat = new HashMap<String, Integer>();

        totalBlockStat = new HashMap<String, Integer>();

        amazingBlockStatVoted = new HashMap<String, Boolean>();

        greatBlockStatVoted = new HashMap<String, Boolean>();

        goodBlockStatVoted = new HashMap<String, Boolean>();

        badBlockStatVoted = new HashMap<String, Boolean>();

        terribleBlockStatVoted = new HashMap<String, Boolean>();

        themeChoosen = " ";

        currentPlayingBeingVotedFor = "&!";

        winner = "&!";

        winnerText = " ";

        selfVoteMap = new HashMap<String, Boolean>();

        lobbySet = false;

        allArenasSet = false;

        arrJoinedBoolean = false;

        voting = false;

        lobbyTimerOff = false;

        this.requestTimer = this.getConfig().getInt("buildBattle.gameStartTimer");

        this.totalPlayers = this.getConfig().getInt("buildBattle.totalPlayers");

        countdownEffects = 0;

        this.timeRemainingIngame = this.getConfig().getInt("buildBattle.timeRemainingTimer");

        this.timeTillRejoin = this.getConfig().getInt("buildBattle.timeTillRejoinTimer");

        this.timeTillNextVote = this.getConfig().getInt("buildBattle.timeTillNextVote");

        playerState = new HashMap<String, Integer>();

        playersJoined = 0;

        newPlayersJoinedStat = 0;

        gameRunning = false;

        preGameLoaded = true;

        preGameLoaded2 = true;

        gameEnded = false;

        rejoinState = new HashMap<String, Integer>();

        xCoordMAP = new HashMap<String, Double>();

        yCoordMAP = new HashMap<String, Double>();

        zCoordMAP = new HashMap<String, Double>();

        playerCounter = 0;

        resetArenasBoolean = true;

        // Every online player gets zeroed entries, because playerState was just replaced and holds
        // no names yet. The handlers and timers that unbox these entries rely on this.
        for(Player p : Bukkit.getOnlinePlayers()) {

            if (playerState.get(p.getName()) == null) {

                playerState.put(p.getName(), 0);

                rejoinState.put(p.getName(), 0);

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

        }

    }

    /**
     * Steps left in kickPlayersTimer's countdown before the return to the hub: 10 steps of 20
     * ticks each.
     */
    int kickPlayersTime = 10;

	// Voting system
    private HashMap<String, Integer> amazingBlockStat = new HashMap<String, Integer>();

    /**
     * Like amazingBlockStat above, each tier map holds, per builder name, the sum of points from
     * that tier. An amazing vote counts 5, great 4, good 3, bad 2 and terrible 1, so two amazing
     * votes leave 10.
     */
    private HashMap<String, Integer> greatBlockStat = new HashMap<String, Integer>();

    private HashMap<String, Integer> goodBlockStat = new HashMap<String, Integer>();

    private HashMap<String, Integer> badBlockStat = new HashMap<String, Integer>();

    private HashMap<String, Integer> terribleBlockStat = new HashMap<String, Integer>();

    /**
     * Starts at 0 for each player. finishGame adds the five tier sums into it and then removes
     * each player from it as they are ranked.
     */
    private HashMap<String, Integer> totalBlockStat = new HashMap<String, Integer>();

    /**
     * Per voter, whether that voter's vote in this tier stands. checkVotingItems keeps at most one
     * tier true per voter. The vote timer clears the builders' flags at each switch, so for a
     * builder a true flag refers to a vote on the build currently shown.
     */
    private HashMap<String, Boolean> amazingBlockStatVoted = new HashMap<String, Boolean>();

    private HashMap<String, Boolean> greatBlockStatVoted = new HashMap<String, Boolean>();

    private HashMap<String, Boolean> goodBlockStatVoted = new HashMap<String, Boolean>();

    private HashMap<String, Boolean> badBlockStatVoted = new HashMap<String, Boolean>();

    private HashMap<String, Boolean> terribleBlockStatVoted = new HashMap<String, Boolean>();

    /**
     * Delay in ticks for every scheduled step. At the server's normal 20 ticks per second, each
     * countdown step lasts about one second.
     */
    private long requestTimerLong = 20L;


    /**
     * This counts down before sending players in the game world back to the hub. It clears their
     * inventories at once and then hands off to a one-shot task that calls this method again.
     * Nothing here guards against a second call while a countdown is already running. Each extra
     * call starts another chain that shares kickPlayersTime, so the count drops faster. After a game
     * reset in the meantime (too few players left) the chain ends once a new lobby or game exists.
     */
    public void kickPlayersTimer() {

        String worldName = this.getConfig().getString("buildBattle.worldName");

        // Inventories in the game world are cleared on every step of the countdown, not only on
        // the first.
        for (Player p : Bukkit.getOnlinePlayers()) {

            String world = p.getLocation().getWorld().getName();

            if (world.equals(worldName)) {

                p.getInventory().clear();

                p.updateInventory();

            }

        }

        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

            public void run() {

                String hubName = getConfig().getString("buildBattle.hubWorldName");

                int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

                // Same half-width as getBlocks but in integer arithmetic, so 21 gives 10 and 20
                // gives 9.
                arenaRadius = (arenaRadius-1)/2;

                // The countdown is reset to 10 and the chain stops here, without rescheduling, in
                // two cases. One is a game still running that finishGame has not marked as ended.
                // The other is a new lobby that has cleared preGameLoaded.
                if (!gameEnded && (!preGameLoaded || gameRunning)) {
                    kickPlayersTime = 10;
                    return;
                }

                // Counts from 10 down to 0, one step per run, so the return to the hub happens on
                // the eleventh run, about 11 seconds after the first call.
                if (kickPlayersTime != 0) {

                    kickPlayersTime--;

                    // Fireworks are launched only when finishGame recorded a winner. Their corners
                    // are taken around that winner's stored arena origin.
                    if (!winner.equalsIgnoreCase("&!")) {

                        // Each corner sits one block beyond the half-width on x and exactly at the
                        // half-width on z. An arenaRadius of 21 therefore puts the corners at x ±
                        // 11 and z ± 10 from the origin, at the origin's height.
                        Location corner1 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)+(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)+(arenaRadius));

                        Location corner2 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)+(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)-(arenaRadius));

                        Location corner3 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)-(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)+(arenaRadius));

                        Location corner4 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)-(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)-(arenaRadius));

                        for(int l = 0; l < 4; l++)

                        {
                            // The branch below spawns the one firework for this pass's corner.
                            Firework f = null;

                            if (l == 0) {

                                f = Bukkit.getWorld(worldName).spawn(corner1, Firework.class);;

                            } else if (l == 1) {

                                f = Bukkit.getWorld(worldName).spawn(corner2, Firework.class);;

                            } else if (l == 2) {

                                f = Bukkit.getWorld(worldName).spawn(corner3, Firework.class);;

                            } else if (l == 3) {

                                f = Bukkit.getWorld(worldName).spawn(corner4, Firework.class);;

                            }
                            FireworkMeta fm = f.getFireworkMeta();

                            // A fresh firework is spawned at each corner on every counting step,
                            // so the ten counting runs launch 40 in all.
                            fm.addEffect(FireworkEffect.builder().flicker(false).trail(true).with(FireworkEffect.Type.BURST).withColor(Color.AQUA).withFade(Color.BLUE).build());

                            // Power 3 makes each firework fly longer before it bursts.
                            fm.setPower(3);

                            f.setFireworkMeta(fm);

                        }

                    }

                    for (Player p : Bukkit.getOnlinePlayers()) {

                        String world = p.getLocation().getWorld().getName();

                        if (world.equals(worldName)) {

                            // Only the last steps show a message. After the decrement, the values
                            // 5 down to 0 reach the action bar.
                            if (kickPlayersTime <= 5) {

                                boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");

                                String timeLeftTillReturningToLobby = getConfig().getString("buildBattle.timeLeftTillReturningToLobby");

                                getConfig().getString("pluginStuff.pluginPrefix");

                                timeLeftTillReturningToLobby = timeLeftTillReturningToLobby.replaceAll("%time_remaining%", String.valueOf(kickPlayersTime));

                                if (actionBarMessages) {

                                    // Action-bar text drops the %prefix% placeholder instead of
                                    // filling it in.
                                    timeLeftTillReturningToLobby = timeLeftTillReturningToLobby.replaceAll("%prefix%", "");

                                    ActionBarAPI.sendActionBar(p, colorCodes(timeLeftTillReturningToLobby));

                                }

                            }

                        }

                    }

                    // The recursive call clears inventories again and schedules the next step.
                    kickPlayersTimer();

                } else {

                    // Countdown finished. Each player still in the game world goes to the hub in
                    // creative mode with an empty inventory.
                    for (Player p : Bukkit.getOnlinePlayers()) {

                        String world = p.getLocation().getWorld().getName();

                        if (world.equals(worldName)) {

                            p.setGameMode(GameMode.CREATIVE);

                            p.getInventory().clear();

                            p.updateInventory();

                            // resetVariables runs before the teleport, so when the world-change
                            // handler handles this teleport the player is already at state 0 and
                            // no departure is counted. It runs once for every player moved here,
                            // and each call rebuilds every map.
                            resetVariables();

                            p.teleport(Bukkit.getWorld(hubName).getSpawnLocation());

                        }

                    }

                }

            }

        }, requestTimerLong);

    }

	/**
	 * Ends voting. It adds each player's five tier sums into totalBlockStat and ranks the five
	 * highest totals, removing entries from totalBlockStat as it goes. The
	 * votingSystem.displayResultsText template is filled and shown to everyone taking part in the
	 * game world, and they are moved to the winner's arena. Finally, one call to kickPlayersTimer
	 * starts the return to the hub.
	 */
	public void finishGame() {
		String world = getConfig().getString("buildBattle.worldName");

		String amazingBlockUsername = "";
		int amazingBlock = 0;

		String greatBlockUsername = "";
		int greatBlock = 0;

		String goodBlockUsername = "";
		int goodBlock = 0;

		String badBlockUsername = "";
		int badBlock = 0;

		String terribleBlockUsername = "&!";
		int terribleBlock = 0;

		// Each flag is set when its place has a positive total. Template lines for places left
		// empty are removed further down.
		boolean one = false;
		boolean two = false;
		boolean three = false;
		boolean four = false;
		boolean five = false;

		// Counts player-and-tier pairs that have points, not single votes. Zero means nobody
		// scored, and the ranking is skipped.
		int votedCount = 0;
		String winnerUsername = "";
		// Put votes into one hashmap
		for (Map.Entry<String, Integer> entry : totalBlockStat.entrySet()) {
			// Unboxing here needs every key of totalBlockStat to have an entry in each tier map,
			// and every seeding block adds all of them together. Replacing the value of an
			// existing key is not a structural change, so put is allowed during this iteration.
			// Example: two amazing votes (10) and one good vote (3) give a total of 13.
			if (amazingBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + amazingBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (greatBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + greatBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (goodBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + goodBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (badBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + badBlockStat.get(entry.getKey()));
				votedCount++;
			}
			if (terribleBlockStat.get(entry.getKey()) > 0) {
				totalBlockStat.put(entry.getKey(), totalBlockStat.get(entry.getKey()) + terribleBlockStat.get(entry.getKey()));
				votedCount++;
			}
		}

		// Pick the five highest totals, removing each ranked player from the map
		int first = 0;
		String firstText = "&!";
		int second = 0;
		String secondText = "&!";
		int third = 0;
		String thirdText = "&!";
		int fourth = 0;
		String fourthText = "&!";
		int fifth = 0;
		String fifthText = "&!";

		// One slot per arena for the positive totals. Slots that are not filled stay 0.
		int[] resultsArray = new int[totalPlayers];
		int rank = 0;

		if (votedCount != 0) {
			for (Map.Entry<String, Integer> entry : totalBlockStat.entrySet()) {
				if (totalBlockStat.get(entry.getKey()) > 0) {
					resultsArray[rank] = totalBlockStat.get(entry.getKey());
					rank++;
				}
			}
			// The ascending sort puts the zeros first, so walking from the end visits totals from
			// highest down. Example with totalPlayers 4 and totals 13 and 5: the array becomes [0,
			// 0, 5, 13], so 13 takes first and 5 takes second. The walk then reaches the zeros,
			// and any player left with 0 takes third place with 0, which the later > 0 checks
			// leave out of the results.
			Arrays.sort(resultsArray);

			rank = 1;
			for (int i = resultsArray.length - 1; i >= 0; i--) {
				for (Map.Entry<String, Integer> entry : totalBlockStat.entrySet()) {
					// Integer.equals with the autoboxed int compares values. The first entry with
					// the wanted total takes the current rank and is removed, and the break leaves
					// the loop before the iterator can notice the removal. With a tie, the next
					// pass with the same value finds the other player.
					if (!entry.getValue().equals(resultsArray[i])) {
						continue;
					} else {

						if (rank == 1) {
							first = resultsArray[i];
							firstText = entry.getKey();
						} else if (rank == 2) {
							second = resultsArray[i];
							secondText = entry.getKey();
						} else if (rank == 3) {
							third = resultsArray[i];
							thirdText = entry.getKey();
						} else if (rank == 4) {
							fourth = resultsArray[i];
							fourthText = entry.getKey();
						} else if (rank == 5) {
							fifth = resultsArray[i];
							fifthText = entry.getKey();
						}

						totalBlockStat.remove(entry.getKey());
						break;
					}

				}
				// The rank advances even when no entry matched, so places beyond five are counted
				// but not recorded.
				rank++;
			}
		}

		// The template carries the placeholders %first_place% to %fifth_place% and the line
		// markers %check% to %check5%. Each place placeholder is replaced with the name, a tie
		// note if any, and the points.
		String displayResultsText = getConfig().getString("votingSystem.displayResultsText");

		if (first > 0) {
			// A tie is labelled with the first other place that has the same total. For example,
			// totals of 8 and 8 give "A (TIED W/ B) (8 Votes)". The number shown is points, not
			// the count of votes.
			if (first == second) {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + secondText + ") (" + first + " Votes)");
			} else if (first == third) {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + thirdText + ") (" + first + " Votes)");
			} else if (first == fourth) {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + fourthText + ") (" + first + " Votes)");
			} else if (first == fifth) {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (TIED W/ " + fifthText + ") (" + first + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%first_place%", firstText + " (" + first + " Votes)");
			}
			one = true;
		}

		// Second place is compared with first before the others, so a tie between the top two is
		// noted on both lines.
		if (second > 0) {
			if (second == first) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + firstText + ") (" + second + " Votes)");
			} else if (second == third) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + thirdText + ") (" + second + " Votes)");
			} else if (second == fourth) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + fourthText + ") (" + second + " Votes)");
			} else if (second == fifth) {
				displayResultsText = displayResultsText.replaceAll("%second_place%",
						secondText + " (TIED W/ " + fifthText + ") (" + second + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%second_place%", secondText + " (" + second + " Votes)");
			}

			two = true;
		}

		if (third > 0) {
			if (third == first) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + firstText + ") (" + third + " Votes)");
			} else if (third == second) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + secondText + ") (" + third + " Votes)");
			} else if (third == fourth) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + fourthText + ") (" + third + " Votes)");
			} else if (third == fifth) {
				displayResultsText = displayResultsText.replaceAll("%third_place%",
						thirdText + " (TIED W/ " + fifthText + ") (" + third + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%third_place%", thirdText + " (" + third + " Votes)");
			}

			three = true;
		}

		if (fourth > 0) {
			if (fourth == second) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + secondText + ") (" + fourth + " Votes)");
			} else if (fourth == third) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + thirdText + ") (" + fourth + " Votes)");
			} else if (fourth == first) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + firstText + ") (" + fourth + " Votes)");
			} else if (fourth == fifth) {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%",
						fourthText + " (TIED W/ " + fifthText + ") (" + fourth + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%fourth_place%", fourthText + " (" + fourth + " Votes)");
			}

			four = true;
		}

		if (fifth > 0) {
			if (fifth == first) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + firstText + ") (" + fifth + " Votes)");
			} else if (fifth == second) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + secondText + ") (" + fifth + " Votes)");
			} else if (fifth == third) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + thirdText + ") (" + fifth + " Votes)");
			} else if (fifth == fourth) {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%",
						fifthText + " (TIED W/ " + fourthText + ") (" + fifth + " Votes)");
			} else {
				displayResultsText = displayResultsText.replaceAll("%fifth_place%", fifthText + " (" + fifth + " Votes)");
			}

			five = true;
		}

		// remove each line if 1/2/3/4/5 is not valid
		if (!one) {
			// (?m) makes ^ match at the start of each line, so each pattern removes its marker and
			// the rest of that line but keeps the newline. With no first place, the first marked
			// line becomes the no-winner notice and the other marked lines are emptied.
			displayResultsText = displayResultsText.replaceAll("(?m)^%check%.*", colorCodes("&cNo winner. No one voted!"));
			displayResultsText = displayResultsText.replaceAll("(?m)^%check2%.*", "");
			displayResultsText = displayResultsText.replaceAll("(?m)^%check3%.*", "");
			displayResultsText = displayResultsText.replaceAll("(?m)^%check4%.*", "");
			displayResultsText = displayResultsText.replaceAll("(?m)^%check5%.*", "");
		}

		if (!one) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check%.*", "");
		}
		if (!two) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check2%.*", "");
		}
		if (!three) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check3%.*", "");
		}
		if (!four) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check4%.*", "");
		}
		if (!five) {
			displayResultsText = displayResultsText.replaceAll("(?m)^%check5%.*", "");
		}

		// Markers on the lines that remain are removed, leaving only their text.
		displayResultsText = displayResultsText.replaceAll("%check%", "");
		displayResultsText = displayResultsText.replaceAll("%check2%", "");
		displayResultsText = displayResultsText.replaceAll("%check3%", "");
		displayResultsText = displayResultsText.replaceAll("%check4%", "");
		displayResultsText = displayResultsText.replaceAll("%check5%", "");
		// %space% becomes a space preceded by the white colour code.
		displayResultsText = displayResultsText.replaceAll("%space%", ChatColor.WHITE + " ");

		int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

		arenaRadius = (arenaRadius - 1) / 2;
		// gameEnded is set before the players are handled, so the join handlers and
		// kickPlayersTimer treat the game as over from here on.
		gameEnded = true;
		boolean resultsTrimmed = false;
		// Only players standing in the game world are moved and shown the results.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getLocation().getWorld().getName().equalsIgnoreCase(world)) {
		        if (!p.getScoreboard().equals(null)) {
                    removeScoreBoard(p);
		        }

		        // strip the first and last character only once
		        if (!resultsTrimmed) {
		            // The text is shared across loop iterations, so a second substring would cut
		            // two more characters. Because of this, winnerText and winner are set only
		            // when someone is in the world. A template shorter than two characters makes
		            // substring throw.
		            displayResultsText = displayResultsText.substring(1, displayResultsText.length() - 1);
		            resultsTrimmed = true;
		        }

				if (first > 0) {
					// Players at state 1 or 2 are teleported 5 blocks above the winner's arena
					// origin and arenaRadius + 1 blocks along x from it. kickPlayersTimer and the
					// join handlers use the same placement.
					winner = firstText;
					Location arenaSpawn = new Location(Bukkit.getWorld(world), (xCoordMAP.get(firstText) + (arenaRadius + 1)),
							yCoordMAP.get(firstText) + 5.0, zCoordMAP.get(firstText));

					// Every player in the world needs an entry in playerState, since comparing the null
					// from get to an int throws.
					if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
						p.teleport(arenaSpawn);
					}
				}

				if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
					if (!p.getScoreboard().equals(null)) {
						removeScoreBoard(p);
					}
					winnerText = displayResultsText;
					p.sendMessage(colorCodes(displayResultsText));
				}

				// Spectators switch to flying adventure mode with empty inventories. Builders were
				// already switched when voting began.
				if (playerState.get(p.getName()) == 1) {
					p.setGameMode(GameMode.ADVENTURE);
					p.getInventory().clear();
					p.updateInventory();
					p.setAllowFlight(true);
					p.setFlying(true);
				}
			}
		}
		// Starts the return countdown once, after every player has been handled.
		kickPlayersTimer();
	}

	/**
	 * Voting countdown. Each run either lowers timeTillNextVote by one and refreshes the
	 * participants' scoreboards, or, at zero, moves every participant in the game world to the
	 * next occupied arena. At zero it also clears the builders' vote flags and starts the next
	 * interval. gameRemainingTimer has already shown the first occupied arena and advanced
	 * buildIndex before the first run. A run while doNothing is set does nothing and schedules
	 * nothing, which ends the chain.
	 */
	public void timeTillNextVoteTimer() {
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {

				String prefix = getConfig().getString("pluginStuff.pluginPrefix");
				String gameTimerSound = getConfig().getString("buildBattle.gameLobbyTimerSound");
				boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");
				String worldName = getConfig().getString("buildBattle.worldName");

				if (!doNothing) {
					if (timeTillNextVote == 0) {
						boolean run = true;
						boolean didSkip = false;
						boolean endOfGame = false;
						String buildByText = getConfig().getString("votingSystem.buildByText");
						String playerLeftText = getConfig().getString("votingSystem.playerLeftText");
						int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
						arenaRadius = ((arenaRadius - 1) / 2);

						playerLeftText = playerLeftText.replaceAll("%prefix%", prefix);

						int gameEnd = 0;
						// The game ends once buildIndex reaches the number of joined
						// players. When newPlayersJoinedStat differs from playersJoined, buildIndex has
						// to pass playersJoined instead.
						if (newPlayersJoinedStat == playersJoined) {
							// Example: with 3 players joined and no change since the start, the
							// switch with buildIndex 3 ends the game. Had the two counts differed,
							// buildIndex would have to reach 4.
							if (buildIndex >= playersJoined) {
								gameEnd += 1;
							}
						} else if (buildIndex > playersJoined) {
							gameEnd += 1;
						}

						for (Player p : Bukkit.getOnlinePlayers()) {
							if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) { // This portion of the code applies to people that are playing.
								// Rejoiners marked 1 or 60 stay where they are. Everyone else
								// taking part who is in the game world is moved.
								if (rejoinState.get(p.getName()) == 1 || rejoinState.get(p.getName()) == 60) {
									// Do nothing
								} else if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
									
								
									// The end check sits inside the loop, so it fires only once a
									// participant in the world is reached, and the break makes
									// finishGame run once.
									if (gameEnd > 0) {
										endOfGame = true;
									}

									if (endOfGame) {
										finishGame();
										break;
									}

									// The default target is the arena at buildIndex, 5 blocks
									// above its origin and arenaRadius + 1 along x. It is
									// recomputed for each participant from buildIndex as the
									// search may have advanced it.
									Location arenaSpawn = new Location(Bukkit.getWorld(worldName),
											xCoordArray[buildIndex] + (arenaRadius + 1), yCoordArray[buildIndex] + 5,
											zCoordArray[buildIndex]);

									if (playerState.get(p.getName()) == 0 || playerState.get(p.getName()) == 1) {
										// Placeholder coordinates
										xCoordMAP.put(p.getName(), 1.0);
										yCoordMAP.put(p.getName(), 1.0);
										zCoordMAP.put(p.getName(), 1.0);
									}

									// Searches for the builder whose stored arena x matches build
									// number buildIndex. If no one matches, because that player left, buildIndex
									// advances and the search repeats. Once buildIndex runs past the
									// arena arrays, the exception ends the game.
									try {
										// run stays false after the first participant's search
										// found the builder. Later participants therefore skip the
										// search and reuse the same buildIndex and the already
										// filled buildByText.
										while (run) {
											for (Player f : Bukkit.getOnlinePlayers()) {
												// The Double from the map is unboxed and compared
												// against the array value, so only an exact copy of
												// the arena's x matches. Requiring state 2 keeps the
												// spectators' 1.0 placeholders and departed builders
												// out of the match.
												if (xCoordMAP.get(f.getName()) == xCoordArray[buildIndex]
														&& playerState.get(f.getName()) == 2) {

													arenaSpawn = new Location(Bukkit.getWorld(worldName),
															xCoordArray[buildIndex] + (arenaRadius + 1), yCoordArray[buildIndex] + 5,
															zCoordArray[buildIndex]);
													buildByText = buildByText.replaceAll("%prefix%", prefix);
													buildByText = buildByText.replaceAll("%build_num%", String.valueOf(buildIndex + 1));
													buildByText = buildByText.replaceAll("%player_name%", f.getName());
													// checkVotingItems adds points under this name and
													// refuses self-votes against it.
													currentPlayingBeingVotedFor = f.getName();
													run = false;
												}

											}

											if (run) {
												// No builder owns this arena any more, so the next
												// arena is tried and the participants are told that
												// a player left.
												didSkip = true;
												buildIndex += 1;
											}

										}
									} catch (ArrayIndexOutOfBoundsException e) {
										// There are no more builds! Finish the game!
										endOfGame = true;
										finishGame();
										break;
									}

									if (didSkip) {
										p.sendMessage(colorCodes(playerLeftText));
									}

									p.sendMessage(colorCodes(buildByText));
									p.teleport(arenaSpawn);
									// Clearing the effect flag after each teleport silences the
									// countdown until the next interval reaches 3.
									countdownEffects = 0;
								}
							}
						}

						// After finishGame nothing more is scheduled. Otherwise the builders' vote
						// flags are cleared so they can vote on the new build.
						if (!endOfGame) {
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (playerState.get(p.getName()) == 2) {
									amazingBlockStatVoted.put(p.getName(), false);
									greatBlockStatVoted.put(p.getName(), false);
									goodBlockStatVoted.put(p.getName(), false);
									badBlockStatVoted.put(p.getName(), false);
									terribleBlockStatVoted.put(p.getName(), false);

									run = true;
								}
							}

							// buildIndex moves past the arena just shown, so the next switch
							// starts its search at the following arena.
							buildIndex += 1;
							timeTillNextVote = getConfig().getInt("buildBattle.timeTillNextVote");
							timeTillNextVoteTimer();
						}

					} else { // Remove 1 second, update scoreboard
						// Counting branch: one step per run. When the value reaches 0, the next
						// run makes the switch.
						timeTillNextVote -= 1;
						for (Player p : Bukkit.getOnlinePlayers()) {
							if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
								if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {

									if (timeTillNextVote == 3) {

										// Countdown effects start at 3 seconds and keep playing on
										// each later step until countdownEffects is reset at the next teleport.
										countdownEffects = 1; // Countdown effects start at 3 seconds

									}

									if (countdownEffects == 1) {

										// The action-bar text is sent only when game sounds are
										// enabled, because both are inside this check.
										if (gameSoundEffects) {

											try {
												boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");
												String voteTimeRemainingText = getConfig().getString("scoreBoard.voteTimeRemainingText");
												voteTimeRemainingText = voteTimeRemainingText.replaceAll("%time_remaining%", String.valueOf(timeTillNextVote));
												if (actionBarMessages) {
													ActionBarAPI.sendActionBar(p, colorCodes(voteTimeRemainingText));	
												}
												// Sound.valueOf throws IllegalArgumentException for
												// a name that is not a Sound constant. The broad
												// catch turns that into a console error and the
												// countdown carries on. Volume 10 lets players hear
												// the sound from well beyond their own position.
												p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
											} catch (Exception found) {
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
												Bukkit.getConsoleSender().sendMessage(ChatColor.RED
														+ "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
											}

										}

									}
									// updateScoreBoardVoting needs the timer and players teams
									// that setupScoreboard registers on the player's board.
									if (!p.getScoreboard().equals(null)) {
										updateScoreBoardVoting(p);
									}
								}
							}
						}
						// Reschedules even when nobody is in the world, so the interval keeps
						// running.
						timeTillNextVoteTimer();
					}
				}
			}
		}, requestTimerLong);
	}


	/**
	 * Stops participants from dropping items while a game is running. Any exception here, such as
	 * unboxing a missing playerState entry, is caught and reported on the console, and the drop
	 * then goes ahead.
	 */
	@EventHandler
	public void handleItemDrop(PlayerDropItemEvent e) {
		e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
		try {
			if (gameRunning) {
				if (playerState.get(e.getPlayer().getName()) == 1 || playerState.get(e.getPlayer().getName()) == 2) {
					e.setCancelled(true);
				}
			}
		} catch (Exception event) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BuildBattle: An exception was thrown because of a player causing it, however, it was blocked! :|");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "EXCEPTION: PLAYER DROP EVENT - 'NULL'. Ignore this error, as it is NOT important!");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		}
	}

	/**
	 * Cancels inventory clicks on items whose type matches one of the five configured voting
	 * materials, for participants during voting, so the voting items stay in their slots. If
	 * getCurrentItem returns null, getType throws; the catch logs that on the console and leaves
	 * the click alone.
	 */
	@EventHandler
	public void InventoryClickEvent(InventoryClickEvent e) {
		e.getWhoClicked().getInventory().getItemInMainHand().getItemMeta();
		try {
			// Material.getMaterial returns null for an unknown name, and no item type equals null,
			// so a bad config entry simply never matches.
			if (e.getCurrentItem().getType() == Material.getMaterial(getConfig().getString("votingSystem.color1"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color2"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color3"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color4"))
					|| e.getCurrentItem()
							.getType() == Material.getMaterial(getConfig().getString("votingSystem.color5"))) {

				if (playerState.get(e.getWhoClicked().getName()) == 1 || playerState.get(e.getWhoClicked().getName()) == 2) {
					if (voting) {
						// Cancel the event so that the player can't move items around.
						e.setCancelled(true);
					}
				}
			}

		} catch (Exception event) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BuildBattle: An exception was thrown because of a player causing it, however, it was blocked! :|");
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "EXCEPTION: INVENTORY CLICK EVENT - 'NULL'. Ignore this error, as it is NOT important!");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
		}
	}

	/**
	 * Console-message latches for the sign task. printOnce covers a stored location that no longer
	 * holds a sign, printOnce2 covers the sign-removed notice and printOnce3 covers missing lobby
	 * or arena data. Each warning prints once, until a successful sign refresh or a new placement
	 * sets the latches back to true.
	 */
	boolean printOnce = true;
	boolean printOnce2 = true;
	boolean printOnce3 = true;

	/**
	 * Handles clicks on the registered join sign in the hub. A right-click by a player with
	 * buildbattle.signjoin checks the lobby and arena setup and teleports them to the game world's
	 * spawn, where onPlayerChangeWorld does the lobby entry. A left-click with
	 * buildbattle.signremove sets signPlaced to false, after which the sign task breaks the sign
	 * and deletes its coordinates. data.yml is read from disk on every interaction.
	 */
	@EventHandler
	public void onSignClick(PlayerInteractEvent e) {

		Player player = e.getPlayer();
		String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
		String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
		noPermission = noPermission.replaceAll("%prefix%", pluginPrefix);

		Block b = e.getClickedBlock();

		String hubName = getConfig().getString("buildBattle.hubWorldName");

		File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(),
				"data.yml");
		FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);

		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			try {

				// Each key is checked before it is used, so when data.yml has no sign data every
				// click does nothing.
				if (arenaData.isSet("signPlaced")) {
					if (arenaData.getBoolean("signPlaced")) {
						if (arenaData.isSet("signData")) {
							if (arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord")
									&& arenaData.isSet("signData.zCoord")) {

								// A missing hub world gives a Location with no world, getBlock
								// then throws NullPointerException, and the catch below ignores
								// it.
								Location signLoc = new Location(Bukkit.getWorld(hubName),
										arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"),
										arenaData.getDouble("signData.zCoord"));
								Block b2 = signLoc.getBlock();

								// Only these six wood types of standing and wall signs count, and
								// any other block ends the handler.
								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN
										|| b.getType() == Material.BIRCH_SIGN
										|| b.getType() == Material.DARK_OAK_SIGN
										|| b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN
										|| b.getType() == Material.ACACIA_WALL_SIGN
										|| b.getType() == Material.SPRUCE_WALL_SIGN
										|| b.getType() == Material.BIRCH_WALL_SIGN
										|| b.getType() == Material.DARK_OAK_WALL_SIGN
										|| b.getType() == Material.JUNGLE_WALL_SIGN
										|| b.getType() == Material.OAK_WALL_SIGN) {

									// The click must be on the exact block stored in signData.
									if (b.equals(b2)) {

										if (player.hasPermission("buildbattle.signjoin")) {
											String cannotStartGameError1 = getConfig()
													.getString("buildBattle.cannotStartGameError1");
											cannotStartGameError1 = cannotStartGameError1.replaceAll("%prefix%",
													pluginPrefix);

											String cannotStartGameError2 = getConfig()
													.getString("buildBattle.cannotStartGameError2");
											cannotStartGameError2 = cannotStartGameError2.replaceAll("%prefix%",
													pluginPrefix);

											String alreadyHere = getConfig().getString("buildBattle.alreadyHere");
											alreadyHere = alreadyHere.replaceAll("%prefix%", pluginPrefix);

											String doesNotExist = getConfig().getString("buildBattle.doesNotExist");
											doesNotExist = doesNotExist.replaceAll("%prefix%", pluginPrefix);

											String worldName = getConfig().getString("buildBattle.worldName");

											// Arena keys are 1-based. The flag becomes true only
											// if Arena1 to Arena<totalPlayers> all have an xCoord,
											// and with totalPlayers 0 the loop leaves the flag as
											// it was.
											for (int x = 0; x < totalPlayers; x++) {
												if (!arenaData.isSet("Arena" + String.valueOf(x + 1) + ".xCoord")) {
													allArenasSet = false;
													break;
												} else if (x == totalPlayers - 1) {
													allArenasSet = true;
												}
											}
											if (arenaData.isSet("Lobby.xCoord")) {
												lobbySet = true;
											} else {
												lobbySet = false;
											}

											if (lobbySet && allArenasSet) {// Check if all arenas are set.
												// The server keeps one World object per loaded
												// world, so != compares identity. A world that does
												// not exist gives null, the teleport below throws
												// and the player receives doesNotExist.
												if (player.getWorld() != Bukkit.getWorld(worldName)) {// allows to join the game

													try {
														player.teleport(Bukkit.getWorld(worldName).getSpawnLocation());
													} catch (NullPointerException e2) {
														player.sendMessage(colorCodes(doesNotExist));
													}
												} else { // failed to join the game
													player.sendMessage(colorCodes(alreadyHere));
												}
											} else if (lobbySet == false) {
												player.sendMessage(colorCodes(cannotStartGameError1));
											} else {
												player.sendMessage(colorCodes(cannotStartGameError2));
											}
										} else {
											player.sendMessage(colorCodes(noPermission));
										}

									}

								}

							}
						}
					}
				}

			} catch (NullPointerException e1) {
				// Do nothing
			}

		} else if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
			// left click sign
			try {

				if (arenaData.isSet("signPlaced")) {
					if (arenaData.getBoolean("signPlaced")) {
						if (arenaData.isSet("signData")) {
							if (arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord")
									&& arenaData.isSet("signData.zCoord")) {

								Location signLoc = new Location(Bukkit.getWorld(hubName),
										arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"),
										arenaData.getDouble("signData.zCoord"));
								Block b2 = signLoc.getBlock();

								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN
										|| b.getType() == Material.BIRCH_SIGN
										|| b.getType() == Material.DARK_OAK_SIGN
										|| b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN
										|| b.getType() == Material.ACACIA_WALL_SIGN
										|| b.getType() == Material.SPRUCE_WALL_SIGN
										|| b.getType() == Material.BIRCH_WALL_SIGN
										|| b.getType() == Material.DARK_OAK_WALL_SIGN
										|| b.getType() == Material.JUNGLE_WALL_SIGN
										|| b.getType() == Material.OAK_WALL_SIGN) {

									if (b.equals(b2)) {

										if (player.hasPermission("buildbattle.signremove")) {

											// The player gets the removal message right away, so
											// the sign task's own console notice about the removal
											// is suppressed.
											printOnce2 = false;

											String SignRemovedSuccessful = getConfig()
													.getString("signJoining.SignRemovedSuccessful");
											SignRemovedSuccessful = SignRemovedSuccessful.replaceAll("%prefix%",
													pluginPrefix);

											try {
												// Only the flag is written here. The next run of the
												// sign task breaks the block and clears signData.
												arenaData.set("signPlaced", false);
												arenaData.save(loadArenasYML);
											} catch (IOException e3) {
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
												Bukkit.getConsoleSender().sendMessage(ChatColor.RED
														+ "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
												Bukkit.getConsoleSender()
														.sendMessage(ChatColor.GRAY + "==============================");
												e3.printStackTrace();
											}

											player.sendMessage(colorCodes(SignRemovedSuccessful));

										} else {
											player.sendMessage(colorCodes(noPermission));
											// Players without permission get the message and the
											// interaction is cancelled.
											e.setCancelled(true);
										}

									}

								}

							}
						}
					}
				}

			} catch (NullPointerException e1) {
				// Do nothing
			}

		}

	}

	/**
	 * Reruns every 20 ticks and schedules itself again at the end of each run. Besides taking the
	 * arrJoined snapshot once per game, it rereads data.yml and handles the sign in one of four
	 * cases, based on signPlaced and on whether the lobby and all arenas are set. Placed and ready
	 * refreshes the four lines, placed but not ready shows ERROR, and not placed breaks any sign
	 * still at the stored spot and removes signData. The printOnce latches keep repeated console
	 * warnings down to one each.
	 */
	public void SignUpdateEvent() {
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
				FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);

				if (gameRunning == true) {

					if (arrJoinedBoolean == false) {
						String worldName = getConfig().getString("buildBattle.worldName");
						// Two passes over the same online players in one run. The first counts
						// those in the game world so the array has exactly that size, and the
						// second fills it.
						int x = 0;
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
								x++;
							}
						}
						String[] arrJoined2 = new String[x];
						x = 0;
						for (Player p : Bukkit.getServer().getOnlinePlayers()) {
							if (p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
								arrJoined2[x] = p.getName();
								x++;
							}
						}
						arrJoined = arrJoined2;
						arrJoinedBoolean = true;
					}
				}
				// Same 1-based arena check as in the sign-click handler.
				for (int x = 0; x < totalPlayers ; x++) {
					if (!arenaData.isSet("Arena" + (x + 1) + ".xCoord")) {
						allArenasSet = false;
						break;
					}
					if (x == (totalPlayers - 1)) {
						allArenasSet = true;
					}
				}
				if (arenaData.isSet("Lobby.xCoord")) {
					lobbySet = true;

				} else {
					lobbySet = false;

				}
				// Store a default value for signPlaced if it is missing
				if (arenaData.isSet("signPlaced") == false) {
					try {
						arenaData.set("signPlaced", false);
						arenaData.save(loadArenasYML);
					} catch (IOException ioException) {
						Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
						Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
						Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
						ioException.printStackTrace();
					}
				}

				// Placed and fully set up, so the sign text is refreshed.
				if (arenaData.isSet("signPlaced") == true && arenaData.getBoolean("signPlaced") == true && lobbySet == true && allArenasSet == true) {

					String signJoinText = getConfig().getString("signJoining.signJoinText");

					if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {

						String hubName = getConfig().getString("buildBattle.hubWorldName");

						try {
							Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
							Block b = signLoc.getBlock();
							if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
								Sign sign = (Sign) b.getState();
								if (b.getState() instanceof Sign) {
									String line1 = getConfig().getString("signJoining.line1");
									// replace inserts the configured join text literally.
									line1 = line1.replace("%sign_join_text%", signJoinText);
									String line2 = getConfig().getString("signJoining.line2");
									// Shows joined players over capacity, for example "3/8".
									line2 = line2.replaceAll("%players_playing%", playersJoined + "/" + totalPlayers);
									String line3 = getConfig().getString("signJoining.line3");
									String line4 = getConfig().getString("signJoining.line4");
									// The status reads JOIN LOBBY before the game starts and
									// JOIN/SPECTATE once it runs, matching what a join does in
									// each phase.
									if (gameRunning == false) {
										line4 = line4.replaceAll("%status%", "JOIN LOBBY");
									} else {
										line4 = line4.replaceAll("%status%", "JOIN/SPECTATE");
									}

									sign.getLines();

									sign.setLine(0, colorCodes(line1));
									sign.setLine(1, colorCodes(line2));
									sign.setLine(2, colorCodes(line3));
									sign.setLine(3, colorCodes(line4));
									// Update the sign view with the
									// changes
									sign.update();
									// A successful refresh rearms all three console warnings.
									printOnce = true;
									printOnce2 = true;
									printOnce3 = true;
								}
							} else if (printOnce == true) {
								// The stored spot no longer holds a sign. A warning is printed
								// once, and signPlaced and signData are left unchanged.
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								printOnce = false;
							}
						} catch (NullPointerException e) {
							// Reached when the hub world is missing, because a Location without a
							// world throws on getBlock. The warning prints once.
							try {
								Bukkit.getServer().getWorld(hubName);
								if (printOnce == true) {
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									printOnce = false;
								}
							} catch (NullPointerException nullPointerException) {

							}
						}
					} else if (printOnce3 == true) {
						// signPlaced is true but the coordinates are gone, so the flag is reset on
						// disk and the next run takes the not-placed path.
						try {
							arenaData.set("signPlaced", false);
							arenaData.save(loadArenasYML);
						} catch (IOException ioException) {
							Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
							Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
							ioException.printStackTrace();
						}
					}
				} else {
					// Fully set up but signPlaced is false, after a left-click removal or a manual
					// edit. Any sign still at the stored spot is broken and drops as an item, and
					// signData is deleted in both cases.
					if (lobbySet == true && allArenasSet == true && arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == false) {
						String hubName = getConfig().getString("buildBattle.hubWorldName");
						if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {
							try {
								Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
								Block b = signLoc.getBlock();
								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
									b.breakNaturally();
									if (printOnce2 == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "BUIDBATTLE PLUGIN: The BuildBattle sign was removed due to 'signPlace' being changed to 'false' in the data.yml file.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce2 = false;
									}

									try {
										// Setting a path to null removes it. The children are
										// removed first, then the section.
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								} else {
									try {
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								}
							} catch (NullPointerException e) {
								try {
									Bukkit.getServer().getWorld(hubName);
									if (printOnce == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce = false;
									}
								} catch (NullPointerException nullPointerException) {

								}
							}
						}
					}

					// Placed, but the lobby or an arena is missing, so the sign shows the join
					// text and ERROR.
					if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == true) {
						String signJoinText = getConfig().getString("signJoining.signJoinText");
						if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {
							String hubName = getConfig().getString("buildBattle.hubWorldName");
							try {
								Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
								Block b = signLoc.getBlock();
								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
									Sign sign = (Sign) b.getState();
									if (b.getState() instanceof Sign) {
										String line1 = getConfig().getString("signJoining.line1");
										line1 = line1.replace("%sign_join_text%", signJoinText);

										// Lobby or arenas are missing, so the sign shows an error
										sign.getLines();
										sign.setLine(0, colorCodes(line1));
										sign.setLine(1, "");
										sign.setLine(2, colorCodes("&4ERROR"));
										sign.setLine(3, "");
										sign.update();
										printOnce = true;
										printOnce2 = true;
										if (printOnce3 == true) {
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
											Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Data for the lobby or arenas has been altered if not removed from the data.yml. The sign has stopped working. Please fix the data.yml file or delete it entirely.");
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
											printOnce3 = false;
										}
									}

								} else if (printOnce == true) {
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
									Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
									printOnce = false;
								}
							} catch (NullPointerException e) {
								try {
									Bukkit.getServer().getWorld(hubName);
									if (printOnce == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce = false;
									}
								} catch (NullPointerException nullPointerException) {

								}
							}
						} else if (printOnce3 == true) {
							try {
								arenaData.set("signPlaced", false);
								arenaData.save(loadArenasYML);
							} catch (IOException ioException) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
								ioException.printStackTrace();
							}
						}
					} else if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == false) {
						String hubName = getConfig().getString("buildBattle.hubWorldName");
						// Not placed, whatever the setup state. When the setup is complete, the
						// block above has already run and its set(..., null) calls removed
						// signData from the loaded data, so these checks then find nothing to do.
						if (arenaData.isSet("signData") && arenaData.isSet("signData.xCoord") && arenaData.isSet("signData.yCoord") && arenaData.isSet("signData.zCoord")) {
							try {
								Location signLoc = new Location(Bukkit.getServer().getWorld(hubName), arenaData.getDouble("signData.xCoord"), arenaData.getDouble("signData.yCoord"), arenaData.getDouble("signData.zCoord"));
								Block b = signLoc.getBlock();
								if (b.getType() == Material.ACACIA_SIGN || b.getType() == Material.SPRUCE_SIGN || b.getType() == Material.BIRCH_SIGN || b.getType() == Material.DARK_OAK_SIGN || b.getType() == Material.JUNGLE_SIGN || b.getType() == Material.OAK_SIGN || b.getType() == Material.ACACIA_WALL_SIGN || b.getType() == Material.SPRUCE_WALL_SIGN || b.getType() == Material.BIRCH_WALL_SIGN || b.getType() == Material.DARK_OAK_WALL_SIGN || b.getType() == Material.JUNGLE_WALL_SIGN || b.getType() == Material.OAK_WALL_SIGN) {
									b.breakNaturally();
									if (printOnce2 == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "BUIDBATTLE PLUGIN: The BuildBattle sign was removed due to 'signPlace' being changed to 'false' in the data.yml file.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce2 = false;
									}

									try {
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								} else {
									try {
										arenaData.set("signData.xCoord", null);
										arenaData.set("signData.yCoord", null);
										arenaData.set("signData.zCoord", null);
										arenaData.set("signData", null);
										arenaData.save(loadArenasYML);
									} catch (IOException ioException) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										ioException.printStackTrace();
									}
								}
							} catch (NullPointerException e) {
								try {
									Bukkit.getServer().getWorld(hubName);
									if (printOnce == true) {
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: The sign data for its location has been altered in the data.yml. Please fix or set 'signPlace' to false. Then place the sign again.");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
										printOnce = false;
									}

								} catch (NullPointerException nullPointerException) {

								}

							}
						}
					}
				}
				// Schedule the next update
				SignUpdateEvent();
			}
		}, requestTimerLong);
	}

		//==========================================================================
		//--------------------------------------------------------------------------
			// EVENTS
		//--------------------------------------------------------------------------
		//==========================================================================
	
		@EventHandler
		public void SignPlaceEvent(SignChangeEvent e){
			// Turns a sign whose first line is the bracketed join text into the join sign. The
			// placer needs buildbattle.signplace and must stand in the hub world, data.yml must
			// already say signPlaced false, and the lobby and every arena must be set. The lines
			// are then rewritten with status LOADING and the sign's position is saved, and the
			// sign task takes it over from its next run. A second join sign while one is
			// registered, or any attempt outside the hub, is broken with an error; a player in the
			// hub without permission gets no message.
			final Player player = e.getPlayer();
			final Block block = e.getBlock();
			final File loadArenasYML;
			
			final String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
			final String hubName = getConfig().getString("buildBattle.hubWorldName");
			
			String cannotPlaceSignError1 = getConfig().getString("signJoining.cannotPlaceSignError1");
			cannotPlaceSignError1 = cannotPlaceSignError1.replaceAll("%prefix%", pluginPrefix);
			String cannotPlaceSignError2 = getConfig().getString("signJoining.cannotPlaceSignError2");
			cannotPlaceSignError2 = cannotPlaceSignError2.replaceAll("%prefix%", pluginPrefix);
			String cannotPlaceSignError3 = getConfig().getString("signJoining.cannotPlaceSignError3");
			cannotPlaceSignError3 = cannotPlaceSignError3.replaceAll("%prefix%", pluginPrefix);
			
			loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
			FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
			
			final String worldName = getConfig().getString("buildBattle.worldName");
			
			for (int x=0; x< totalPlayers; x++){
				if (!arenaData.isSet("Arena" + (String.valueOf(x+1))+".xCoord")){
					allArenasSet = false;
					break;
				} else {
					if (x == totalPlayers-1){
						allArenasSet = true;
					}
				}
			}
			
			if (arenaData.isSet("Lobby.xCoord")){
				lobbySet=true;
			} else {
				lobbySet=false;
			}
			
			final String signJoinText = getConfig().getString("signJoining.signJoinText");
			final int signJoinTextLength = signJoinText.length()+2;
				
			// The first line must equal "[" + signJoinText + "]" exactly, so with a join text of
			// Join the player types [Join].
			if (block.getState() instanceof Sign && e.getLine(0).equals("[" + signJoinText+"]")){ //check for join signs
				
				if (player.hasPermission("buildbattle.signplace") && player.getLocation().getWorld().getName().equalsIgnoreCase(hubName)){//(a permitted player is placing the sign in the hub world)
					// An unset signPlaced key makes the handler do nothing. onEnable, the reload
					// command and the sign task write it as false when it is missing.
					if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == false){
						
						if (lobbySet==true && allArenasSet == true){
							
							String line1 = getConfig().getString("signJoining.line1");
							// replace puts the configured text in as it is, $ and \ included.
							line1 = line1.replace("%sign_join_text%", signJoinText);
							
							String line2 = getConfig().getString("signJoining.line2");
							line2 = line2.replaceAll("%players_playing%", String.valueOf(playersJoined) + "/" + String.valueOf(totalPlayers));
							
							String line3 = getConfig().getString("signJoining.line3");
							
							String line4 = getConfig().getString("signJoining.line4");
							// LOADING shows until the sign task's next refresh writes the live
							// status.
							line4 = line4.replaceAll("%status%", "LOADING");
							
							// The lines are set on the event, which is what the server writes onto
							// the new sign once the event completes.
							Sign sign = (Sign) block.getState(); //Get the sign if it exists (it should exist)
							e.setLine(0, colorCodes(line1));
							e.setLine(1, colorCodes(line2));
							e.setLine(2, colorCodes(line3)); //set the sign
							e.setLine(3, colorCodes(line4));
							sign.update();
							
							String PlaceSignSuccessful = getConfig().getString("signJoining.PlaceSignSuccessful");
							PlaceSignSuccessful = PlaceSignSuccessful.replaceAll("%prefix%", pluginPrefix);
							
							player.sendMessage(colorCodes(PlaceSignSuccessful));
							
							// A newly placed sign rearms the console warnings.
							printOnce=true;
							printOnce2=true;
							printOnce3=true;
							
							//sign location
							try {
								// Sign getX, getY and getZ are block coordinates. The other
								// handlers read them back with getDouble.
								arenaData.set("signPlaced", true);
								arenaData.set("signData.xCoord", sign.getX());
								arenaData.set("signData.yCoord", sign.getY());
								arenaData.set("signData.zCoord", sign.getZ());
								arenaData.save(loadArenasYML);
								
							} catch (IOException e3) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing sign data didn't load correctly! Here is the error:");
								Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
								e3.printStackTrace();
							}
							
						} else if (lobbySet==false){
							player.sendMessage(colorCodes(cannotPlaceSignError1));
							block.breakNaturally();
						} else {
							player.sendMessage(colorCodes(cannotPlaceSignError2));
							block.breakNaturally();
						}
						
					} else if (arenaData.isSet("signPlaced") && arenaData.getBoolean("signPlaced") == true){
						player.sendMessage(colorCodes(cannotPlaceSignError3));
						block.breakNaturally();
					}
					
				} else if (!player.getLocation().getWorld().getName().equalsIgnoreCase(hubName)){
					
					String cannotPlaceSignError4 = getConfig().getString("signJoining.cannotPlaceSignError4");
					cannotPlaceSignError4 = cannotPlaceSignError4.replaceAll("%prefix%", pluginPrefix);
					player.sendMessage(colorCodes(cannotPlaceSignError4));
					block.breakNaturally();
				}
			}
		
		}


    /**
     * Handles every interaction as a possible vote. A right-click while holding one of the five
     * voting items first takes back the voter's earlier vote on the current build, then adds the
     * new tier's points (5, 4, 3, 2 or 1) under currentPlayingBeingVotedFor. With voteOnce on, a
     * voter who has already voted is refused instead, and with selfVote off the builder on show
     * cannot vote. Example: a player who gave great (+4) and then clicks amazing loses the 4 and
     * adds 5, so that voter now counts 5 toward amazing and 0 toward great.
     */
    @EventHandler
    public void checkVotingItems(PlayerInteractEvent e) {

        String woolBlock1 = getConfig().getString("votingSystem.amazingBlock");
        String woolBlock2 = getConfig().getString("votingSystem.greatBlock");
        String woolBlock3 = getConfig().getString("votingSystem.goodBlock");
        String woolBlock4 = getConfig().getString("votingSystem.badBlock");
        String woolBlock5 = getConfig().getString("votingSystem.terribleBlock");

        String prefix = getConfig().getString("pluginStuff.pluginPrefix");

        String votePlaced = getConfig().getString("votingSystem.votePlaced");
        votePlaced = votePlaced.replaceAll("%prefix%", prefix);

        boolean voteOnce = getConfig().getBoolean("votingSystem.voteOnce");
        boolean selfVote = getConfig().getBoolean("votingSystem.selfVote");

        String voteFailed = getConfig().getString("votingSystem.voteFailed");

        if (voteFailed != null) {
            voteFailed = voteFailed.replaceAll("%prefix%", prefix);
        }

        String selfVoteMessage = getConfig().getString("votingSystem.selfVoteMessage");
        selfVoteMessage = selfVoteMessage.replaceAll("%prefix%", prefix);


        Player player = e.getPlayer();

        // An empty hand gives null meta. The && chain below reaches getDisplayName only after the
        // held type matched a voting material, so a null meta is never dereferenced there.
        ItemMeta meta = player.getInventory().getItemInMainHand().getItemMeta();

        // A vote needs a right-click, in air or on a block, while holding a material from
        // votingSystem.color1..color5. The item's display name must also be non-null.
        boolean voteClick = ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && (player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color1")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color2")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color3")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color4")) || player.getInventory().getItemInMainHand().getType() == Material.getMaterial(getConfig().getString("votingSystem.color5"))) && meta.getDisplayName() != null);

        if (selfVote == false) {
            // The builder on show is matched ignoring case. Any interaction by them, vote click or
            // not, gets selfVoteMessage.
            if (!currentPlayingBeingVotedFor.equalsIgnoreCase(player.getName())) {
                // Take back a vote the player already placed, unless votes are final. A click that
                // places no new vote leaves the earlier vote as it is.
                if (voteOnce == false && !voteClick) {
                } else if (amazingBlockStatVoted.get(player.getName()) == true) {
                    // Tiers are checked from amazing down, and only the first flag found is taken
                    // back. Adding keeps at most one flag true, so that is the voter's only
                    // standing vote. The takeback ignores the voting flag, which only the adding
                    // below checks. With voteOnce on, any interaction by a voter holding a flag,
                    // vote click or not, is refused with voteFailed.
                    if (voteOnce == false) {
                        // Subtracts from the builder now on show. Builders' flags are cleared at
                        // each switch, so for them the vote being taken back was cast on this same
                        // build.
                        amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) - 5);
                        amazingBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                        return;
                    }
                } else if (greatBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) - 4);
                        greatBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                        return;
                    }
                } else if (goodBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) - 3);
                        goodBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                        return;
                    }
                } else if (badBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) - 2);
                        badBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                        return;
                    }
                } else if (terribleBlockStatVoted.get(player.getName()) == true) {
                    if (voteOnce == false) {
                        terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) - 1);
                        terribleBlockStatVoted.put(player.getName(), false);
                    } else {
                        player.sendMessage(colorCodes(voteFailed));
                        return;
                    }
                }

                boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");

                // Any other click never votes, and without voteOnce it takes back nothing above.
                if (voteClick) {

                    // The item is recognised by its display name, which must equal the coloured
                    // config text that addVotingItems gave it. Renamed items, or items coloured
                    // differently, are ignored.
                    if (meta.getDisplayName().equals(colorCodes(woolBlock1))) {
                        if (voting) {
                            // A voter who already holds this tier's flag adds nothing. The steps
                            // above have already cleared that flag or, with votes final, ended the
                            // handler, so this check no longer blocks a vote.
                            if (!amazingBlockStatVoted.get(player.getName())) {
                                // Example: two amazing votes on one build leave amazingBlockStat
                                // at 10 for that builder.
                                amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) + 5);
                                amazingBlockStatVoted.put(player.getName(), true);
                                // votePlaced is a local copy, so its placeholders are filled fresh
                                // for each event.
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock1) + " (+5)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.amazingVoteSound");
                                // Everyone taking part hears the tier's sound at volume 50,
                                // whoever voted.
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the AMAZING vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock2))) {
                        if (voting) {
                            if (!greatBlockStatVoted.get(player.getName())) {
                                greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) + 4);
                                greatBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock2) + " (+4)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.greatVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GREAT vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock3))) {
                        if (voting) {
                            if (!goodBlockStatVoted.get(player.getName())) {
                                goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) + 3);
                                goodBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock3) + " (+3)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.goodVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GOOD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock4))) {
                        if (voting) {
                            if (!badBlockStatVoted.get(player.getName())) {
                                badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) + 2);
                                badBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock4) + " (+2)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.badVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the BAD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (meta.getDisplayName().equals(colorCodes(woolBlock5))) {
                        if (voting) {
                            if (!terribleBlockStatVoted.get(player.getName())) {
                                terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) + 1);
                                terribleBlockStatVoted.put(player.getName(), true);
                                votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock5) + " (+1)");
                                votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                                player.sendMessage(colorCodes(votePlaced));
                                String soundEffect = getConfig().getString("votingSystem.terribleVoteSound");
                                for (Player p : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                        if (gameSoundEffects == true) {
                                            try {
                                                p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                            } catch (Exception found) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the TERRIBLE vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                player.sendMessage(colorCodes(selfVoteMessage));
            }
        } else {
            // Take back a vote the player already placed, unless votes are final. A click that
            // places no new vote leaves the earlier vote as it is.
            if (voteOnce == false && !voteClick) {
            } else if (amazingBlockStatVoted.get(player.getName()) == true) {
                // Same takeback rules as the self-vote-off path. Here the builder may also vote on
                // their own build.
                if (voteOnce == false) {
                    amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) - 5);
                    amazingBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                    return;
                }
            } else if (greatBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) - 4);
                    greatBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                    return;
                }
            } else if (goodBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) - 3);
                    goodBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                    return;
                }
            } else if (badBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) - 2);
                    badBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                    return;
                }
            } else if (terribleBlockStatVoted.get(player.getName()) == true) {
                if (voteOnce == false) {
                    terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) - 1);
                    terribleBlockStatVoted.put(player.getName(), false);
                } else {
                    player.sendMessage(colorCodes(voteFailed));
                    return;
                }
            }


            boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");

            // Same gate as the self-vote-off path.
            if (voteClick) {

                if (meta.getDisplayName().equals(colorCodes(woolBlock1))) {
                    if (voting) {
                        if (!amazingBlockStatVoted.get(player.getName())) {
                            amazingBlockStat.put(currentPlayingBeingVotedFor, amazingBlockStat.get(currentPlayingBeingVotedFor) + 5);
                            amazingBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock1) + " (+5)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.amazingVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the AMAZING vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock2))) {
                    if (voting) {
                        if (!greatBlockStatVoted.get(player.getName())) {
                            greatBlockStat.put(currentPlayingBeingVotedFor, greatBlockStat.get(currentPlayingBeingVotedFor) + 4);
                            greatBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock2) + " (+4)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.greatVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GREAT vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock3))) {
                    if (voting) {
                        if (!goodBlockStatVoted.get(player.getName())) {
                            goodBlockStat.put(currentPlayingBeingVotedFor, goodBlockStat.get(currentPlayingBeingVotedFor) + 3);
                            goodBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock3) + " (+3)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.goodVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the GOOD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock4))) {
                    if (voting) {
                        if (!badBlockStatVoted.get(player.getName())) {
                            badBlockStat.put(currentPlayingBeingVotedFor, badBlockStat.get(currentPlayingBeingVotedFor) + 2);
                            badBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock4) + " (+2)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.badVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the BAD vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (meta.getDisplayName().equals(colorCodes(woolBlock5))) {
                    if (voting) {
                        if (!terribleBlockStatVoted.get(player.getName())) {
                            terribleBlockStat.put(currentPlayingBeingVotedFor, terribleBlockStat.get(currentPlayingBeingVotedFor) + 1);
                            terribleBlockStatVoted.put(player.getName(), true);
                            votePlaced = votePlaced.replaceAll("%vote_block_name%", colorCodes(woolBlock5) + " (+1)");
                            votePlaced = votePlaced.replaceAll("%player_name%", currentPlayingBeingVotedFor);
                            player.sendMessage(colorCodes(votePlaced));
                            String soundEffect = getConfig().getString("votingSystem.terribleVoteSound");
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                                    if (gameSoundEffects == true) {
                                        try {
                                            p.playSound(p.getLocation(), Sound.valueOf(soundEffect), 50, 1);
                                        } catch (Exception found) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the TERRIBLE vote sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

	//ADD VOTING ITEMS
	public void addVotingItems(Player p){
		// Gives one item for each voting tier, typed by votingSystem.color1 to color5 and named
		// with the coloured tier text. checkVotingItems checks the type against the same color
		// keys and identifies the tier only by this name, so the two methods must read the same
		// keys.
		String woolBlock1 = getConfig().getString("votingSystem.amazingBlock");
		String woolBlock2 = getConfig().getString("votingSystem.greatBlock");
		String woolBlock3 = getConfig().getString("votingSystem.goodBlock");
		String woolBlock4 = getConfig().getString("votingSystem.badBlock");
		String woolBlock5 = getConfig().getString("votingSystem.terribleBlock");
		String woolBlockColor1 = getConfig().getString("votingSystem.color1");
		String woolBlockColor2 = getConfig().getString("votingSystem.color2");
		String woolBlockColor3 = getConfig().getString("votingSystem.color3");
		String woolBlockColor4 = getConfig().getString("votingSystem.color4");
		String woolBlockColor5 = getConfig().getString("votingSystem.color5");

		ItemStack wool1 = new ItemStack(Material.getMaterial(woolBlockColor1), 1);
		ItemStack wool2 = new ItemStack(Material.getMaterial(woolBlockColor2), 1);
		ItemStack wool3 = new ItemStack(Material.getMaterial(woolBlockColor3), 1);
		ItemStack wool4 = new ItemStack(Material.getMaterial(woolBlockColor4), 1);
		ItemStack wool5 = new ItemStack(Material.getMaterial(woolBlockColor5), 1);
		ItemMeta meta = wool1.getItemMeta();
		ItemMeta meta2 = wool2.getItemMeta();
		ItemMeta meta3 = wool3.getItemMeta();
		ItemMeta meta4 = wool4.getItemMeta();
		ItemMeta meta5 = wool5.getItemMeta();

		meta.setDisplayName(colorCodes(woolBlock1));
		meta2.setDisplayName(colorCodes(woolBlock2));
		meta3.setDisplayName(colorCodes(woolBlock3));
		meta4.setDisplayName(colorCodes(woolBlock4));
		meta5.setDisplayName(colorCodes(woolBlock5));

		wool1.setItemMeta(meta);
		wool2.setItemMeta(meta2);
		wool3.setItemMeta(meta3);
		wool4.setItemMeta(meta4);
		wool5.setItemMeta(meta5);

		// When voting begins, the inventory is cleared just before this call, so the five items
		// have room.
		p.getInventory().addItem(new ItemStack[] { wool1 });
		p.getInventory().addItem(new ItemStack[] { wool2 });
		p.getInventory().addItem(new ItemStack[] { wool3 });
		p.getInventory().addItem(new ItemStack[] { wool4 });
		p.getInventory().addItem(new ItemStack[] { wool5 });



	}



	//INGAME COUNTDOWN TIMER
	public void gameRemainingTimer(){
		// Build-phase countdown. Each run lowers timeRemainingIngame by one and refreshes the
		// participants' scoreboards. At zero it turns every participant in the game world into a
		// flying voter, gives builders the voting items, moves everyone to the first occupied
		// arena and hands over to timeTillNextVoteTimer. Each run also clears lobbyTimerOff, so
		// logins inside the game world stop counting as lobby joins.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {

				String prefix = getConfig().getString("pluginStuff.pluginPrefix");
				String gameTimerSound = getConfig().getString("buildBattle.gameLobbyTimerSound");
				boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");
				String worldName = getConfig().getString("buildBattle.worldName");
				lobbyTimerOff = false;


				if(!doNothing){

					if(timeRemainingIngame!=0){

						timeRemainingIngame = timeRemainingIngame-1;

						for(Player p : Bukkit.getOnlinePlayers()){

							// Every online player must have an entry in playerState, because the Integer
							// is unboxed for the comparison. 1 marks a joined player and 2 a
							// player placed in an arena.
							if(playerState.get(p.getName())==1 || playerState.get(p.getName())==2){


								// Once ten seconds remain, countdownEffects stays at 1 until voting resets it, so
								// the action bar and sound repeat on every remaining second, not
								// only at ten.
								if(timeRemainingIngame==10){
									countdownEffects = 1;
								}
								// With game sounds disabled, the action bar is not sent either.
								if(countdownEffects==1 && gameSoundEffects){
									try{
										boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");
										String timeRemainingText = getConfig().getString("scoreBoard.timeRemainingText");
										timeRemainingText = timeRemainingText.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame));

										if(actionBarMessages){
											ActionBarAPI.sendActionBar(p, colorCodes(timeRemainingText));
										}
										p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);

									}catch (Exception found){
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
										Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
										Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");

									}


								}

								if(!p.getScoreboard().equals(null)){
									updateScoreBoard(p);
								}

							}

						}
						// Reschedules while counting. The zero branch hands over to the vote timer
						// instead.
						gameRemainingTimer();
					}else{

						boolean run = true;
						boolean didSkip = false;
						String buildByText = getConfig().getString("votingSystem.buildByText");
						String playerLeftText = getConfig().getString("votingSystem.playerLeftText");
						playerLeftText = playerLeftText.replaceAll("%prefix%", prefix);

						int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
						arenaRadius = (arenaRadius-1)/2;
						// The first target is arena index 0 (Arena1), 5 blocks above its origin
						// and arenaRadius + 1 along x. The search below replaces it when it has to
						// skip arenas.
						Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordArray[buildIndex]+(arenaRadius+1), yCoordArray[buildIndex]+5, zCoordArray[buildIndex]);



						// First pass: participants who are no longer in the game world drop to
						// state 0, so the build search and voting leave them out.
						for(Player p : Bukkit.getOnlinePlayers()){
							if(playerState.get(p.getName())==1||playerState.get(p.getName())==2){
								if(!p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){
									playerState.put(p.getName(), 0);
								}
							}
						}
						for(Player p : Bukkit.getOnlinePlayers()){
							if(playerState.get(p.getName())==1||playerState.get(p.getName())==2){
								if(rejoinState.get(p.getName())==1||rejoinState.get(p.getName())==60){
								}else{
									if(p.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){

										// Builders become adventure-mode voters. Spectators keep
										// spectator mode but are also allowed to fly.
										if(playerState.get(p.getName())==2){
											p.setGameMode(GameMode.ADVENTURE);
										}
										p.getInventory().clear();
										p.updateInventory();
										p.setAllowFlight(true);
										p.setFlying(true);
										// voting is set inside the loop, so it turns on only if at
										// least one participant is in the world.
										voting = true;

										// Spectators get 1.0 placeholders. The search below also
										// requires state 2, so these never identify an arena's
										// owner.
										if(playerState.get(p.getName())==0||playerState.get(p.getName())==1){
											xCoordMAP.put(p.getName(), 1.0);
											yCoordMAP.put(p.getName(), 1.0);
											zCoordMAP.put(p.getName(), 1.0);
										}

										// Only builders receive voting items, and their inventory
										// was cleared just above.
										if(playerState.get(p.getName())==2){
											addVotingItems(p);

										}


										// Skip arenas whose builder is no longer playing
										while(run){
											for(Player f : Bukkit.getOnlinePlayers()){
												if(xCoordMAP.get(f.getName())==xCoordArray[buildIndex]&&playerState.get(f.getName())==2){

													arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordArray[buildIndex]+(arenaRadius+1), yCoordArray[buildIndex]+5, zCoordArray[buildIndex]);
													buildByText = buildByText.replaceAll("%prefix%", prefix);
													buildByText = buildByText.replaceAll("%build_num%", String.valueOf(buildIndex+1));
													buildByText = buildByText.replaceAll("%player_name%", f.getName());
													currentPlayingBeingVotedFor = f.getName();
													run=false;
												}

											}

											if(run){
												didSkip=true;
												buildIndex++;
												// No builder is left for this or a later arena: the game is finished.
												if(buildIndex==xCoordArray.length){
													// Example with 3 arenas and no builder left in any
													// of them: the index passes 0, 1 and 2 and reaches
													// 3, the array length, so the results come at once.
													// The return also skips the buildIndex step and the
													// vote timer.
													finishGame();
													return;
												}
											}
										}
										
										if(didSkip){
											p.sendMessage(colorCodes(playerLeftText));
										}

										p.sendMessage(colorCodes(buildByText));
										p.teleport(arenaSpawn);
										countdownEffects = 0;
									}
								}

							}
						}
						// buildIndex moves past the arena now on show, so the vote timer starts
						// from the next one.
						buildIndex++;
						// The first interval uses the configured timeTillNextVote.
						timeTillNextVoteTimer();
					}
				}
			}
		}, requestTimerLong);
	}


	//INITIAL REQUEST TIMER BEFORE GAME STARTS
	public void resetRequestTimer(){
		// Lobby countdown started by the first lobby entry. While requestTimer is above 0, each
		// run lowers it by one and, from 5 down, warns lobby players every second. At 0 it tries
		// to start the game. With at least totalPlayersNeededToStart and at most totalPlayers
		// joined, every lobby player becomes a builder in their own arena, the theme is drawn and
		// the build timer starts. With too few, lobby players are warned and the countdown
		// restarts. Each run clears doNothing, which lets the build and vote timers work.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {


				String prefix = getConfig().getString("pluginStuff.pluginPrefix");
				String gameStartingWarningText = getConfig().getString("buildBattle.gameStartingWarningText");
				// The placeholder is filled with the value before this run's decrement, so the
				// later replacement finds nothing to change. As a result, with effects starting at
				// 5, the numbers shown run from 6 down to 1.
				gameStartingWarningText = gameStartingWarningText.replaceAll("%start_timer%", String.valueOf(requestTimer));
				int totalPlayersNeededToStart = getConfig().getInt("buildBattle.totalPlayersNeededToStart");
				String notEnoughPlayersWarning = getConfig().getString("buildBattle.notEnoughPlayersWarning");
				notEnoughPlayersWarning = notEnoughPlayersWarning.replaceAll("%players_needed%", String.valueOf(totalPlayersNeededToStart));
				notEnoughPlayersWarning = notEnoughPlayersWarning.replaceAll("%prefix%", prefix);
				String gameTimerSound = getConfig().getString("buildBattle.gameLobbyTimerSound");
				boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");


				// Counts the arenas handed out in this start attempt and picks each builder's
				// arena in the order the players are visited.
				int y = 0;

				lobbyTimerOff = true;
				doNothing = false;

				if(requestTimer!=0){

					requestTimer = requestTimer-1;


					// With nobody joined, the countdown jumps to 0. The next run takes the start
					// branch, finds no lobby player and resets the lobby state.
					if(playersJoined==0){
						requestTimer = 0;
					}else{

						for(Iterator<Player> it = Bukkit.getOnlinePlayers().iterator(); it.hasNext() ; ){
							Player p = it.next();

							if(playerState.get(p.getName())==1){
								if(requestTimer==5){
									countdownEffects = 1;
								}
								if(countdownEffects == 1){
									gameStartingWarningText = gameStartingWarningText.replaceAll("%start_timer%", String.valueOf(requestTimer));
									boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");

									if(actionBarMessages){
										// The action bar drops the prefix, while chat messages
										// have it filled in. The first lobby player visited fixes
										// the text for everyone else in this run.
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", "");
										ActionBarAPI.sendActionBar(p, colorCodes(gameStartingWarningText));
									}else{
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", prefix);
										p.sendMessage(colorCodes(gameStartingWarningText));
									}
									if(gameSoundEffects){

										try{
											p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
										}catch (Exception found){
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
											Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");

										}
									}

								}
							}
						}
					}
					resetRequestTimer();
				}else{
					y = 0;
					boolean restartTimer = false;
					String worldName = getConfig().getString("buildBattle.worldName");
					String gameStarted = getConfig().getString("buildBattle.gameStarted");
					gameStarted = gameStarted.replaceAll("%prefix%", prefix);


					for(Iterator<Player> it = Bukkit.getOnlinePlayers().iterator(); it.hasNext() ; ){
						Player p = it.next();

						boolean runNext = false;

						// runNext is true when any lobby player (state 1) is online, and it is
						// worked out again for each player. It is taken before the current
						// player's own state changes, so the last lobby player is still handled.
						for(Player t : Bukkit.getOnlinePlayers()){
							if(playerState.get(t.getName())==1){
								runNext = true;
							}
						}
						if(runNext){
							if(playerState.get(p.getName())==1){


								// The start needs at least totalPlayersNeededToStart players
								// joined; with fewer, the else branch warns and arranges the
								// restart.
								if(playersJoined>=totalPlayersNeededToStart){


									// A lobby over capacity is neither started nor warned here.
									// Only the countdown reset after the loop runs.
									if(playersJoined<=totalPlayers){


										// y is 0 only for the first player placed, so the theme is
										// drawn and the build timer started once per start.
										if(y==0){
											pickATheme();
											gameRemainingTimer();
											countdownEffects = 0;
										}


										setupScoreboard(p);


										playerState.put(p.getName(), 2);		


										newPlayersJoinedStat = playersJoined;
										gameRunning=true;

										if(y<totalPlayers){
											// Builders start at the arena origin itself, unlike
											// voters, who arrive above it and to the side.
											Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordArray[y], yCoordArray[y], zCoordArray[y]);
											// The stored origin is what the vote search later
											// matches against xCoordArray.
											xCoordMAP.put(p.getName(), xCoordArray[y]);
											yCoordMAP.put(p.getName(), yCoordArray[y]);
											zCoordMAP.put(p.getName(), zCoordArray[y]);
											y++;

											p.teleport(arenaSpawn);

											if(playerState.get(p.getName())==2){
												p.sendMessage(colorCodes(gameStarted));
												p.setGameMode(GameMode.CREATIVE);

											}

										}

									}

								}else{


									// Too few players: the countdown is restored to its configured
									// length and restarted once after this loop, and each waiting
									// player gets the warning.
									p.sendMessage(colorCodes(notEnoughPlayersWarning));
									requestTimer = getConfig().getInt("buildBattle.gameStartTimer");
									gameStartingWarningText = getConfig().getString("buildBattle.gameStartingWarningText");
									gameStartingWarningText = gameStartingWarningText.replaceAll("%start_timer%", String.valueOf(requestTimer));
									boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");

									if(actionBarMessages){
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", "");
										ActionBarAPI.sendActionBar(p, colorCodes(gameStartingWarningText));
									}else{
										gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", prefix);
										p.sendMessage(colorCodes(gameStartingWarningText));
									}
									if(gameSoundEffects){
										try{
											p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
										}catch (Exception found){
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");
											Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
											Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"==============================");

										}
									}

									restartTimer = true;
									countdownEffects = 0;
								}
							}
						}

					}
					if(restartTimer){
						resetRequestTimer();
					}

					// After a start attempt the lobby countdown goes back to its configured length
					// for the next game. While it restarts, the next lobby join must not start a second one.
					requestTimer = getConfig().getInt("buildBattle.gameStartTimer");
					preGameLoaded = !restartTimer;
					// The lobby phase is over for logins either way. A restarted countdown sets
					// this flag again on its first run.
					lobbyTimerOff = false;
					countdownEffects=0;

				}
			}
		}, requestTimerLong);

	}

/*
 * Build-battle plugin state lives in per-player maps keyed by player name; every handler looks a
 * name up in playerState and unboxes the result, so a name must be seeded (see onPlayerJoin) before any
 * handler compares it with an int, or the comparison throws NullPointerException.
 */

    public void timeTillRejoinTimer() {
        // Rejoin countdown. While timeTillRejoin is above zero, each run lowers it and turns
        // rejoinState 60 into 1 for builders. At zero, builders holding 1 drop out of the game
        // (state 0, rejoin 0), and that branch schedules no further run.
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

            @Override
            public void run() {

                String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
                String buildBattleLobbyTimer = getConfig().getString("buildBattle.gameLobbyTimerSound");
                boolean gameSoundEffects = getConfig().getBoolean("buildBattle.gameSoundEffects");

                // Both branches unbox playerState and rejoinState for every online player, so any online player
                // without an entry in either map makes the task throw.
                if (timeTillRejoin != 0) {
                    timeTillRejoin -= 1;
                    for (Player p : Bukkit.getOnlinePlayers()) {

                        if (playerState.get(p.getName()) == 2) {
                            if (rejoinState.get(p.getName()) == 60) {
                                rejoinState.put(p.getName(), (1));
                            }
                        }
                    }
                    timeTillRejoinTimer();
                } else {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (playerState.get(p.getName()) == 2) {
                            if (rejoinState.get(p.getName()) == 1) {
                                playerState.put(p.getName(), (0));
                                rejoinState.put(p.getName(), (0));
                                // The countdown is reloaded only when at least one playing player
                                // held 1 in rejoinState; otherwise it stays at zero.
                                timeTillRejoin = getConfig().getInt("buildBattle.timeTillRejoinTimer");

                            }
                        }
                    }
                }

            }
        }, requestTimerLong);
    }

    /**
     * Login handling. A name not yet in playerState gets zeroed entries in every map. Entries
     * survive a quit, so a builder who logs back in during building is restored to their arena
     * with a fresh scoreboard. One who returns during voting becomes a spectator, placed at a
     * builder's position or in the results view. A player logging in inside the game world with
     * state 0 joins the lobby while the countdown runs, spectates a running game, or is otherwise
     * sent to the hub.
     */
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // The world is read before any teleport in this handler, so the checks at the end use the
        // world the player logged in to.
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


        if (playerState.get(player.getName()) == null) {
            playerState.put(player.getName(), 0);
            rejoinState.put(player.getName(), 0);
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
        if (playerState.get(player.getName()) == 2) {
            if (!voting) {
                // The returning builder counts again, because leaving took them off playersJoined.
                playersJoined += 1;
                player.setGameMode(GameMode.CREATIVE);
                setupScoreboard(player);
                if (!(player.getScoreboard().equals(null))) {
                    updateScoreBoard(player);
                }
                // Seeding fills xCoordMAP for every name, so this check passes, and the stored
                // origin puts the builder back in their own arena.
                if ((xCoordMAP.get(player.getName()) != null)) {
                    Location teleportBack = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(player.getName()), yCoordMAP.get(player.getName()), zCoordMAP.get(player.getName()));
                    player.teleport(teleportBack);
                }
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                        // The placeholder is replaced once and stays "game" for the remaining
                        // recipients.
                        joinLobbyText = joinLobbyText.replaceAll("%status%", "game");
                        p.sendMessage(colorCodes(joinLobbyText));
                    }
                }


            } else {
                player.setGameMode(GameMode.SPECTATOR);
                // A builder returning during voting becomes a spectator, with an empty inventory
                // and no voting items.
                playerState.put(player.getName(), (1));
                player.getInventory().clear();
                player.updateInventory();
                setupScoreboard(player);
                if (!(player.getScoreboard().equals(null))) {
                    updateScoreBoardVoting(player);
                }
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                        p.sendMessage(colorCodes(joinSpectatingText));
                    }
                }
                int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
                arenaRadius = (arenaRadius - 1) / 2;
                if (!(gameEnded)) {
                    // The target starts at the lobby point, and each builder found in the game
                    // world replaces it, so the newcomer lands where the last such builder visited
                    // stands.
                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (playerState.get(p.getName()) == 2) {
                            if ((p.getLocation().getWorld().getName().equalsIgnoreCase(worldName))) {
                                arenaSpawn = new Location(Bukkit.getWorld(worldName), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                            }
                        }
                    }
                    player.teleport(arenaSpawn);
                } else if (winner.equalsIgnoreCase("&!")) {
                    // Game over with no winner: the same placement as during play, then the flying
                    // results view and the stored results text.
                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (playerState.get(p.getName()) == 2) {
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
                    // With a winner, the view is 5 above and arenaRadius + 1 along x from the
                    // winner's arena origin, matching finishGame.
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

        if (world.equals(worldName)) {
            if (playerState.get(player.getName()) == 0) {
                // A login inside the game world counts as a lobby entry only while the lobby
                // countdown runs.
                if (lobbyTimerOff) {
                    playerState.put(player.getName(), 1);
                    playersJoined += 1;
                    // Lobby players wait at the lobby point in adventure mode.
                    player.setGameMode(GameMode.ADVENTURE);
                    Location lobbySpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                    player.teleport(lobbySpawn);

                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                            joinLobbyText = joinLobbyText.replaceAll("%status%", "lobby");
                            p.sendMessage(colorCodes(joinLobbyText));
                        }
                    }
                } else if (gameRunning) {
                    player.setGameMode(GameMode.SPECTATOR);
                    playerState.put(player.getName(), (1));
                    setupScoreboard(player);
                    if (!(player.getScoreboard().equals(null))) {
                        updateScoreBoardVoting(player);
                    }
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                            p.sendMessage(colorCodes(joinSpectatingText));
                        }
                    }
                    int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");
                    arenaRadius = (arenaRadius - 1) / 2;
                    if (!(gameEnded)) {
                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (playerState.get(p.getName()) == 2) {
                                if ((p.getLocation().getWorld().getName().equalsIgnoreCase(worldName))) {
                                    arenaSpawn = new Location(Bukkit.getWorld(worldName), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
                                }
                            }
                        }
                        player.teleport(arenaSpawn);
                    } else if (winner.equalsIgnoreCase("&!")) {
                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (playerState.get(p.getName()) == 2) {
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
                    // Neither a countdown nor a game is running, so the player is sent to the hub
                    // in creative mode with an empty inventory.
                    player.getInventory().clear();
                    player.updateInventory();
                    player.teleport((Bukkit.getWorld(hubName)).getSpawnLocation());
                    player.setGameMode(GameMode.CREATIVE);
                }
            }
        } else {
            // Any login outside the game world sets the game mode to creative.
            player.setGameMode(GameMode.CREATIVE);
        }

    }

    /**
     * Quit handling. A builder leaving lowers playersJoined; during voting they also drop to state
     * 0, while during building they keep state 2 so a later login restores them. A spectator or
     * lobby player drops to 0, and only a lobby-phase departure lowers playersJoined. If fewer
     * than totalPlayersNeededToStart remain, the loop at the end resets the game.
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
        if (playerState.get(player.getName()) == 2) {
            playersJoined -= 1;
            if (!(player.getScoreboard().equals(null))) {
                removeScoreBoard(player);
            }
            // During voting, a departing builder loses their place for good. During building,
            // state 2 is kept.
            if (voting) {
                player.setAllowFlight(false);
                player.setFlying(false);
                playerState.put(player.getName(), 0);
                player.getInventory().clear();
                player.updateInventory();
            }
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
                    leftLobbyText = leftLobbyText.replaceAll("%status%", "game");
                    p.sendMessage(colorCodes(leftLobbyText));
                }
            }
            player.setGameMode(GameMode.CREATIVE);
        }
        // Spectators were never counted, so only a departure in the lobby phase lowers
        // playersJoined.
        if (playerState.get(player.getName()) == 1) {
            if (!voting) {
                if (!gameRunning) {
                    playersJoined -= 1;
                }
            }
            playerState.put(player.getName(), 0);
            if (!(player.getScoreboard().equals(null))) {
                removeScoreBoard(player);
            }
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (playerState.get(p.getName()) == 1 || playerState.get(p.getName()) == 2) {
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
        if (playersJoined < totalPlayersNeededToStart) {
            // The quitting player is still online during the quit event, so the loop sees them and
            // the name check below leaves them out.
            for (Player p : Bukkit.getOnlinePlayers()) {
                world = p.getLocation().getWorld().getName();
                if (world.equals(worldName)) {
                    if (playerState.get(p.getName()) == 2) {
                        if (player.getName() != p.getName()) {
                            if (!voting) {
                                p.setGameMode(GameMode.CREATIVE);
                                p.getInventory().clear();
                                p.updateInventory();
                                if (!(p.getScoreboard().equals(null))) {
                                    removeScoreBoard(p);
                                }
                                // resetVariables replaces every map and seeds all online players
                                // again with state 0, which ends the game for everyone, not just
                                // for this player.
                                resetVariables();
                                if (playerState.get(p.getName()) == null) {
                                    playerState.put(p.getName(), 0);
                                    rejoinState.put(p.getName(), 0);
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
                                if (playerState.get(p.getName()) == null) {
                                    playerState.put(p.getName(), 0);
                                    rejoinState.put(p.getName(), 0);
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

	// Picks a random theme.
	public void pickATheme(){	 
	 // Draws one theme at random from the Themes value in themelist.yml. The value is read as one
	 // string, its first and last characters are dropped and each remaining line is a theme. For
	 // example, a three-line remainder gives nextInt(3), and a draw of 1 picks the second line.
	 // With no Themes key, the current theme is kept.
	 File loadThemesYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(),"themelist.yml");     
     FileConfiguration loadThemesDATA = YamlConfiguration.loadConfiguration(loadThemesYML);
     String loadThemes = " ";
     // If SET, keep running, else done here.
     if(loadThemesDATA.isSet("Themes")){	   
    	loadThemes = loadThemesDATA.getString("Themes"); 	    	
    	// A value shorter than two characters makes substring throw. An empty remainder has no
    	// lines, and nextInt(0) then throws IllegalArgumentException.
    	loadThemes = loadThemes.substring(1, loadThemes.length()-1);
        Scanner readThemes = new Scanner(loadThemes);
        int numOfThemes = 0;
        int counter = 0;
      // Figures out how many themes are in the array
        while(readThemes.hasNextLine()){
        	numOfThemes++;
        	readThemes.nextLine();       	
        }
       // Read the themes again with a new Scanner, this time to pull out the chosen one.
        Scanner readThemesTwo = new Scanner(loadThemes); 
        Random rand = new Random();
        int value = rand.nextInt(numOfThemes);
       // Pick a theme based on random value.
        while(readThemesTwo.hasNextLine()){
        	if(counter == value){
        		themeChoosen = readThemesTwo.nextLine();
        		return;
        	}
        	counter++;
        	readThemesTwo.nextLine();       	
        }
        
        
     }else {
    	 return;
     }
	}
	
	// Setup Scoreboard.
	public void setupScoreboard(Player p){		
		// Gives the player a new sidebar showing the title, the time left, the theme, the player
		// count and a closing line, ordered by fixed scores from 8 down to 1. The time and
		// player-count rows are blank entries whose text comes from team prefixes, so the update
		// methods can change them later without touching the scores. Because every call creates a
		// new board, the objective and team names never clash with earlier registrations.
		String title;
		String timeRemaining;
		String playersIngame;
		String theme;
		String themeName;
		String other;	
		 title = getConfig().getString("scoreBoard.title");	
		 timeRemaining = getConfig().getString("scoreBoard.timeRemainingText");		
		 // Time left is shown as h:m:ss, m:ss or plain seconds, with seconds padded to two digits
		 // and minutes not padded. Examples: 3725 gives 1:2:05, 3660 gives 1:1:00, 125 gives 2:05
		 // and 59 gives 59.
		 if (timeRemainingIngame/3600 >= 1){	
		  String time;
		   // A seconds value of 0 is written as 0 followed by another 0.
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
		    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
		    time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
	       // The chain of equals holds exactly when the seconds are 1 to 9, and those values get a
	       // leading 0.
	       if (time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":7") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
	        time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":";
	        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
	       }else{
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
	       }
		   }
		  } else if ((timeRemainingIngame % 3600) / 60 >= 1){ 
		  String time;
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
			    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
			    time = String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
		       if (time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":7")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
		        time = String.valueOf((timeRemainingIngame % 3600) / 60) +":";
		        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
		        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
		       }else{
		    	 timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
		       }
		   }
		  }else{
	    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame % 3600 % 60));
		  }
		 theme = getConfig().getString("scoreBoard.themeText");	 
		 themeName = getConfig().getString("scoreBoard.themeNameText");
		 themeName = themeName.replaceAll("%current_theme%", themeChoosen);
		 playersIngame = getConfig().getString("scoreBoard.playersText");
		 playersIngame = playersIngame.replaceAll("%players_playing%", String.valueOf(playersJoined)); // Number of players in the game
		 other = getConfig().getString("scoreBoard.other"); 
		 //createScoreboard
		 Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		 Objective objective = board.registerNewObjective("buildbattle", "dummy", colorCodes(title)); // Create the objective
		 objective.setDisplaySlot(DisplaySlot.SIDEBAR); // Show it in the sidebar (right side)
				// Each blank row needs its own entry string, so each one uses a different colour
				// code before the space.
				Score score2 = objective.getScore(ChatColor.GRAY + " ");
				Score score3 = objective.getScore(colorCodes(theme));
				Score score4 = objective.getScore(colorCodes(themeName));
				Score score5 = objective.getScore(ChatColor.GREEN + " ");
				Score score7 = objective.getScore(ChatColor.BLUE + " ");
				Score score8 = objective.getScore(colorCodes(other));
				score2.setScore(7);
				score3.setScore(6);
				score4.setScore(5);
				score5.setScore(4);
				score7.setScore(2);
				score8.setScore(1);			
				// The teams named timer and players carry the changing text, and the update
				// methods look them up by these names.
				Team timer = board.registerNewTeam("timer"); // Register a new team called timer               
				Team players = board.registerNewTeam("players"); // Register a new team called players  
				// These entries must equal the score entries just below, or the prefixes will
				// not show on those rows.
				timer.addEntry(ChatColor.RED + " "); // Assign each team to a line
				players.addEntry(ChatColor.YELLOW + " "); // same as above
				Score score1 = objective.getScore(ChatColor.RED + " ");
				Score score6 = objective.getScore(ChatColor.YELLOW + " ");
		        // The timer row sits at the top with score 8 and the player count at score 3,
		        // because higher scores show higher in the sidebar.
		        score1.setScore(8);
				score6.setScore(3);
		        //sets prefix
		   board.getTeam("timer").setPrefix(colorCodes(timeRemaining)); 
		   board.getTeam("players").setPrefix(colorCodes(playersIngame)); // same as above
		    // Replaces whatever scoreboard the player had before.
		    p.setScoreboard(board);
		   }

	// Updates the timer and the player count on the player's scoreboard.
	public void updateScoreBoard(Player p){
		// Refreshes the timer and player-count prefixes using the same time format as
		// setupScoreboard. The player's board must come from setupScoreboard, because getTeam
		// returns null on a board without the timer and players teams.
		String timeRemaining;
		String playersIngame;
		getConfig().getString("scoreBoard.title");	
		timeRemaining = getConfig().getString("scoreBoard.timeRemainingText");
		playersIngame = getConfig().getString("scoreBoard.playersText");
		playersIngame = playersIngame.replaceAll("%players_playing%", String.valueOf(playersJoined));
		 if (timeRemainingIngame/3600 >= 1){	
		  String time;
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
		    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
		    time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
	       if (time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":7") || time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
	        time = String.valueOf(timeRemainingIngame/3600)+":"+ String.valueOf((timeRemainingIngame % 3600) / 60) +":";
	        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
	       }else{
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
	       }
		   }
		  } else if ((timeRemainingIngame % 3600) / 60 >= 1){ 
		  String time;
		   if ((timeRemainingIngame % 3600) % 60 == 0){	
		    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60)+"0");
		   }else{
		    time = String.valueOf((timeRemainingIngame % 3600) / 60) +":"+ String.valueOf((timeRemainingIngame % 3600) % 60);
	       if (time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":1") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":2") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":3") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":4") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":5") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":6") || time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":7")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":8")|| time.equals(String.valueOf((timeRemainingIngame % 3600) / 60) +":9")){
	        time = String.valueOf((timeRemainingIngame % 3600) / 60) +":";
	        time = time+ "0" + String.valueOf((timeRemainingIngame % 3600) % 60);
	        timeRemaining = timeRemaining.replaceAll("%time_remaining%", time);
	       }else{
	    	 timeRemaining = timeRemaining.replaceAll("%time_remaining%",time);
	       }
		   }
		  }else{
	    timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeRemainingIngame % 3600 % 60));
		  }
	  Scoreboard board = p.getScoreboard();
	  if (!board.equals(null)){
		  board.getTeam("timer").setPrefix(colorCodes(timeRemaining));
		  board.getTeam("players").setPrefix(colorCodes(playersIngame));
	  } else {
		  return;
	  }
	}
	
	// Called when the game is in voting phase so we can display the timeRemaining and players playing on the scoreboard. 
	public void updateScoreBoardVoting(Player p){	
		// Voting version of updateScoreBoard. It shows timeTillNextVote as plain seconds plus the
		// player count, and it needs the same teams from setupScoreboard.
		String timeRemaining;
		String playersIngame;
		 getConfig().getString("scoreBoard.title");	
		 timeRemaining = getConfig().getString("scoreBoard.voteTimeRemainingText");
		 timeRemaining = timeRemaining.replaceAll("%time_remaining%", String.valueOf(timeTillNextVote));
		 playersIngame = getConfig().getString("scoreBoard.playersText");
		 playersIngame = playersIngame.replaceAll("%players_playing%", String.valueOf(playersJoined));	   
		 Scoreboard board = p.getScoreboard();
		 if (!board.equals(null)){
			 board.getTeam("timer").setPrefix(colorCodes(timeRemaining));
			 board.getTeam("players").setPrefix(colorCodes(playersIngame));
		  } else {
			return;
		  }
	}
	
	// Clear the sidebar of the player's scoreboard.
	public void removeScoreBoard(Player p){
	 // Only the sidebar slot is cleared. The board stays assigned and keeps its teams, so the
	 // sidebar only comes back through setupScoreboard.
	 Scoreboard board = p.getScoreboard();
	 board.clearSlot(DisplaySlot.SIDEBAR);
	}
	
	// Sends players who enter the game world while a game runs back to the hub if spectating is disabled and they are not in the game.
	@EventHandler(priority=EventPriority.LOWEST)
	public void onPlayerChangeWorld2(PlayerChangedWorldEvent event){
		Player player = event.getPlayer();	
		String prefix = getConfig().getString("pluginStuff.pluginPrefix");
		boolean spectatingDisabled = getConfig().getBoolean("buildBattle.spectatingDisabled");
		String joinSpectatingFailedText = getConfig().getString("buildBattle.joinSpectatingFailedText");
		joinSpectatingFailedText = joinSpectatingFailedText.replaceAll("%prefix%", prefix);
		String worldName = getConfig().getString("buildBattle.worldName");
		String hubName = getConfig().getString("buildBattle.hubWorldName");
		
		// Applies only when spectating is disabled, a game is running and the player has arrived
		// in the game world. Anyone not in the arrJoined snapshot is sent back to the hub with
		// joinSpectatingFailedText. The lowest priority makes this run before the other
		// world-change handler, and the sign task takes the snapshot in its first run after the
		// game starts.
		if(spectatingDisabled && gameRunning && player.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){
			boolean wasInGame = false; 
			for (int x = 0; x < arrJoined.length; x++) {
				if(player.getName().equals(arrJoined[x])){
					wasInGame = true;
				}		
			}
			if (!wasInGame){
				player.teleport(Bukkit.getWorld(hubName).getSpawnLocation());
				player.sendMessage(colorCodes(joinSpectatingFailedText));
			}
		}

	}
	// Sends players who join in the game world while a game runs back to the hub if spectating is disabled and they are not in the game.
	@EventHandler(priority=EventPriority.LOWEST)
	public void onPlayerJoin2(PlayerJoinEvent event){
		Player player = event.getPlayer();
		String prefix = getConfig().getString("pluginStuff.pluginPrefix");
		boolean spectatingDisabled = getConfig().getBoolean("buildBattle.spectatingDisabled");
		String joinSpectatingFailedText = getConfig().getString("buildBattle.joinSpectatingFailedText");
		joinSpectatingFailedText = joinSpectatingFailedText.replaceAll("%prefix%", prefix);
		String worldName = getConfig().getString("buildBattle.worldName");
		String hubName = getConfig().getString("buildBattle.hubWorldName");
		
		// Same rule for players who log in while standing in the game world. The lowest priority
		// makes it run before onPlayerJoin.
		if(spectatingDisabled && gameRunning && player.getLocation().getWorld().getName().equalsIgnoreCase(worldName)){
			boolean wasInGame = false; 
			for (int x = 0; x < arrJoined.length; x++) {
				if(player.getName().equals(arrJoined[x])){
					wasInGame = true;
				}		
			}
			if (!wasInGame){
				player.teleport(Bukkit.getWorld(hubName).getSpawnLocation());
				player.sendMessage(colorCodes(joinSpectatingFailedText));
			}
		}
	}

    /**
     * Main entry and exit point for the game. Every world change seeds a new name into all maps
     * and reloads the arena and lobby coordinates from data.yml. When setup is complete, arriving
     * in the game world during a running game restores a builder or adds a spectator. Otherwise
     * arriving there joins the lobby, wiping the arenas on the first entry after a reset and
     * starting the countdown. Arriving in the hub takes the player out and resets the game when
     * too few remain.
     */
    @EventHandler
    public void onPlayerChangeWorld(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();

        if (playerState.get(p.getName()) == null) {
            playerState.put(p.getName(), 0);
            rejoinState.put(p.getName(), 0);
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
        // Uses the current countdown value, so a newcomer sees the seconds actually left.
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
        File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(),"data.yml");
        FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
        String world = p.getLocation().getWorld().getName();
        String hubName = getConfig().getString("buildBattle.hubWorldName");
        int radius = getConfig().getInt("buildBattle.arenaRadius");
        int radiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");
        // One entry per arena for the wipe below. Entries for arenas missing from data.yml stay
        // null.
        Location[] resetArenas = new Location[totalPlayers];

        // Arena keys in data.yml are 1-based, so index 0 reads "Arena1" and index totalPlayers-1
        // reads "Arena" + totalPlayers.
        for (int x=0; x<totalPlayers; ++x) {
            if (arenaData.isSet("Arena" + String.valueOf(x + 1) + ".xCoord")) {
                // The arrays are allocated once, when the first arena is found, and refilled from
                // data.yml on every world change.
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
                // This loop can only raise the flag. It is cleared by resetVariables and by the
                // arena checks in the sign, join-command and sign-task code.
                if (x == totalPlayers-1) {
                    allArenasSet = true;
                }
            }
        }
        // The lobby coordinates are loaded only when set. Otherwise the earlier values and flag
        // are kept.
        if (arenaData.isSet("Lobby.xCoord")) {
            xCoordLobby = arenaData.getDouble("Lobby.xCoord");
            yCoordLobby = arenaData.getDouble("Lobby.yCoord");
            zCoordLobby = arenaData.getDouble("Lobby.zCoord");
            lobbySet = true;
        }

        if (world.equals(worldName)) {
            if (lobbySet == true) {
                if (allArenasSet == true) {
                    if (gameRunning == true) {
                        // A builder returning during building is counted again and put back in
                        // their arena. During voting they become a spectator instead.
                        if (playerState.get(p.getName()) == 2) {

                            if (voting==false) {
                                ++playersJoined;
                                p.setGameMode(GameMode.CREATIVE);

                                setupScoreboard(p);
                                if (!(p.getScoreboard().equals(null))) {
                                    updateScoreBoard(p);
                                }
                                if (xCoordMAP.get(p.getName()) != null) {
                                    Location teleportBack = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(p.getName()), yCoordMAP.get(p.getName()), zCoordMAP.get(p.getName()));
                                    p.teleport(teleportBack);
                                }
                                for (Player current : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(current.getName()) == 1 || playerState.get(current.getName()) == 2) {
                                        joinLobbyText = joinLobbyText.replaceAll("%status%", "game");
                                        current.sendMessage(colorCodes(joinLobbyText));
                                    }
                                }
                            } else {
                                p.setGameMode(GameMode.SPECTATOR);
                                playerState.put(p.getName(), 1);
                                p.getInventory().clear();
                                p.updateInventory();

                                setupScoreboard(p);
                                if (!(p.getScoreboard().equals(null))) {
                                    updateScoreBoardVoting(p);
                                }

                                for (Player current : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(current.getName()) == 1 || playerState.get(current.getName()) == 2) {
                                        current.sendMessage(colorCodes(joinSpectatingText));
                                    }
                                }
                                int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

                                // The configured size is turned into a half-width around an
                                // arena's centre. For example, a radius of 21 gives (21 - 1) / 2 =
                                // 10; integer division rounds down, so 20 gives 9.
                                arenaRadius = (arenaRadius - 1) / 2;
                                if (gameEnded == false) {
                                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                    for (Player current : Bukkit.getOnlinePlayers()) {
                                        if (playerState.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                                            arenaSpawn = new Location(Bukkit.getWorld(worldName), current.getLocation().getX(), current.getLocation().getY(), current.getLocation().getZ());
                                        }
                                    }
                                    p.teleport(arenaSpawn);
                                } else {
                                    if (winner.equalsIgnoreCase("&!")) {
                                        Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                        for (Player current : Bukkit.getOnlinePlayers()) {
                                            if (playerState.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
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
                        }
                        // A newcomer during a running game spectates. A builder made a spectator
                        // just above already has state 1, so they are not handled twice.
                        if (playerState.get(p.getName()) == 0) {
                            playerState.put(p.getName(), 1);
                            p.setGameMode(GameMode.SPECTATOR);
                            setupScoreboard(p);
                            if (!(p.getScoreboard().equals(null))) {
                                updateScoreBoardVoting(p);
                            }
                            for (Player current : Bukkit.getOnlinePlayers()) {
                                if (playerState.get(current.getName()) == 1 || playerState.get(current.getName()) == 2) {
                                    current.sendMessage(colorCodes(joinSpectatingText));
                                }
                            }
                            int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

                            arenaRadius = (arenaRadius - 1) / 2;
                            if (gameEnded == false) {
                                Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                for (Player current : Bukkit.getOnlinePlayers()) {
                                    if (playerState.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
                                        arenaSpawn = new Location(Bukkit.getWorld(worldName), current.getLocation().getX(), current.getLocation().getY(), current.getLocation().getZ());
                                    }
                                }
                                p.teleport(arenaSpawn);
                            } else {
                                if (winner.equalsIgnoreCase("&!")) {
                                    Location arenaSpawn = new Location(Bukkit.getWorld(worldName), xCoordLobby, yCoordLobby, zCoordLobby);
                                    for (Player current : Bukkit.getOnlinePlayers()) {
                                        if (playerState.get(current.getName()) == 2 && current.getLocation().getWorld().getName().equalsIgnoreCase(worldName)) {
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
                        // The player is counted first and checked second. With totalPlayers 8, the
                        // ninth entrant raises the count to 9, fails the check, is taken back to 8
                        // and is sent to the hub.
                        ++playersJoined;
                        if (playersJoined <= totalPlayers) {
                            if (resetArenasBoolean) {
                                for (int x = 0; x < totalPlayers; ++x) {
                                    // Each arena cube is set to air using the configured size and
                                    // height, which getBlocks halves. For a size of 21 that is
                                    // 9261 blocks per arena.
                                    for (Block b : getBlocks(resetArenas[x], radius, radiusHeight)) {
                                        b.setType(Material.AIR);
                                    }
                                }
                                // Dropped items lying anywhere in the game world are removed as
                                // well.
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
                            playerState.put(p.getName(), 1);

                            for (Player current : Bukkit.getOnlinePlayers()) {
                                if (playerState.get(current.getName()) == 1 || playerState.get(current.getName()) == 2) {
                                    joinLobbyText = joinLobbyText.replaceAll("%status%", "lobby");
                                    current.sendMessage(colorCodes(joinLobbyText));
                                }
                            }
                            // Only the first lobby entry starts the countdown. Later entries just
                            // receive the current warning.
                            if (preGameLoaded) {
                                resetRequestTimer();
                                preGameLoaded = false;
                            }
                            boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");
                            if (actionBarMessages) {
                                gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", "");
                                ActionBarAPI.sendActionBar(p, colorCodes(gameStartingWarningText));
                            } else {
                                gameStartingWarningText = gameStartingWarningText.replaceAll("%prefix%", prefix);
                                p.sendMessage(colorCodes(gameStartingWarningText));
                            }
                            if (gameSoundEffects) {
                                try {
                                    p.playSound(p.getLocation(), Sound.valueOf(gameTimerSound), 10, 1);
                                } catch (Exception error) {
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Incorrect sound defined for the timer sound effect in the config.yml. Please fix and do /buildbattle reload!");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                }
                            }
                        } else {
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
            // Arriving in the hub applies the departure rules used by onPlayerLeave.
            if (playerState.get(p.getName()) == 1) {
                if (voting==false && gameRunning==false) {
                    --playersJoined;
                }
                playerState.put(p.getName(), 0);
                p.setGameMode(GameMode.CREATIVE);
                if (!(p.getScoreboard().equals(null))) {
                    removeScoreBoard(p);
                }
                for (Player current : Bukkit.getOnlinePlayers()) {
                    if (playerState.get(current.getName()) == 1 || playerState.get(current.getName()) == 2) {
                        if (gameRunning==false) {
                            leftLobbyText = leftLobbyText.replaceAll("%status%", "lobby");
                            current.sendMessage(colorCodes(leftLobbyText));
                        } else {
                            current.sendMessage(colorCodes(leftSpectatingText));
                        }
                    }
                }
            } else if (playerState.get(p.getName()) == 2) {
                --playersJoined;
                if (!(p.getScoreboard().equals(null))) {
                    removeScoreBoard(p);
                }
                // Leaving during voting ends a builder's part in the game. During building, state
                // 2 is kept, so coming back to the game world puts them back in their arena.
                if (voting) {
                    p.setAllowFlight(false);
                    p.setFlying(false);
                    playerState.put(p.getName(), 0);
                }
                for (Player current : Bukkit.getOnlinePlayers()) {
                    if (playerState.get(current.getName()) == 1 || playerState.get(current.getName()) == 2) {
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
            // Too few players left, so the game is reset the same way as on a quit.
            if (playersJoined < totalPlayersNeededToStart) {
                for (Player current : Bukkit.getOnlinePlayers()) {
                    world = current.getLocation().getWorld().getName();
                    if (world.equals(worldName)) {
                        if (playerState.get(current.getName()) == 2 && p.getName() != current.getName()) {
                            if (voting == false) {
                                current.setGameMode(GameMode.CREATIVE);
                                current.getInventory().clear();
                                current.updateInventory();
                                if (!(current.getScoreboard().equals(null))) {
                                    removeScoreBoard(current);
                                }
                                resetVariables();
                                if (playerState.get(current.getName()) == null) {
                                    playerState.put(current.getName(), 0);
                                    rejoinState.put(current.getName(), 0);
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
                            } else {
                                current.setGameMode(GameMode.CREATIVE);
                                current.getInventory().clear();
                                current.updateInventory();
                                if (!(current.getScoreboard().equals(null))) {
                                    removeScoreBoard(current);
                                }
                                resetVariables();
                                if (playerState.get(current.getName()) == null) {
                                    playerState.put(current.getName(), 0);
                                    rejoinState.put(current.getName(), 0);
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


    /**
     * Handles /buildbattle and /bb with the subcommands about, reload, join, setarena and
     * setlobby. With no argument it shows the help text, and any other argument gets the
     * unknown-command message. Every subcommand is refused from the console with a log line and a
     * return of false, which makes the server print the command's usage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (commandLabel.equalsIgnoreCase("buildbattle") || commandLabel.equalsIgnoreCase("bb")) {
            Player player = sender instanceof Player ? (Player) sender : null;
            String pluginPrefix = getConfig().getString("pluginStuff.pluginPrefix");
            String noPermission = getConfig().getString("pluginStuff.noPermissionMessage");
            noPermission = noPermission.replaceAll("%prefix%", pluginPrefix);
            Boolean displayMsg = getConfig().getBoolean("pluginStuff.displayPluginInformation");
            // With no argument, players holding buildbattle.buildbattle get the help text.
            if (args.length == 0) {
                if (sender instanceof Player) {
                    if (player.hasPermission("buildbattle.buildbattle")) {
                        String msg = getConfig().getString("pluginStuff.helpMessage");
                        // The help template loses its first and last characters. Lines marked for
                        // permissions the player lacks are then removed whole, and the remaining
                        // markers are stripped.
                        msg = msg.substring(1, msg.length());
                        msg = msg.substring(0, msg.length() - 1);

                        if (!player.hasPermission("buildbattle.reload")) {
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
                    String msg = getConfig().getString("pluginStuff.unknownCommand");
                    msg = msg.replaceAll("%prefix%", pluginPrefix);

                    // Fixed plugin information when displayPluginInformation is on, otherwise the
                    // unknown-command message.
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
                        String reloadText = getConfig().getString("pluginStuff.reloadMessage");
                        reloadText = reloadText.replaceAll("%prefix%", pluginPrefix);
                        // reloadConfig rereads config.yml, so messages and settings read on use
                        // change at once. totalPlayers and the timers take the new values only at
                        // the next resetVariables.
                        reloadConfig();
                        //Make sure data.yml has an entry for the sign data
                        File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");
                        FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);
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
                        for (int x = 0; x < totalPlayers; x++) {
                            if (!arenaData.isSet("Arena" + String.valueOf(x + 1) + ".xCoord")) {
                                allArenasSet = false;
                                break;
                            } else if (x == (totalPlayers - 1)) {
                                allArenasSet = true;
                            }
                        }
                        if (arenaData.isSet("Lobby.xCoord")) {
                            lobbySet = true;
                        } else {
                            lobbySet = false;
                        }
                        if (lobbySet && allArenasSet) {
                            // Only moves the player. Entering the game world triggers
                            // onPlayerChangeWorld, which does the lobby entry.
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
                            // If the arrays are allocated here before any world change has loaded
                            // data.yml, all set flags start false, and arenas must be set again
                            // from 1 upward.
                            xCoordArray = new double[totalPlayers];
                            yCoordArray = new double[totalPlayers];
                            zCoordArray = new double[totalPlayers];
                            xCoordArraySet = new boolean[totalPlayers];
                            yCoordArraySet = new boolean[totalPlayers];
                            zCoordArraySet = new boolean[totalPlayers];
                            preGameLoaded2 = false;
                        }
                        // Arenas and the lobby can only be set from inside the game world, and
                        // arenas only after the lobby is set.
                        if (world.equals(worldName)) {
                            if (lobbySet) {
                                int arenaNum = 0;
                                boolean runCode = true;
                                if (args.length > 1) {
                                    try {
                                        // A non-number counts as 0 and gets the failure message.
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
                                    // Arena numbers run from 1 to totalPlayers, and they must be
                                    // set in order: the first unset slot has to be the one
                                    // requested. Examples with 5 arenas and arenas 1 and 2 set:
                                    // setarena 3 passes, while setarena 4 and setarena 2 are both
                                    // refused, naming arena 3 as the one to set. Once all 5 are
                                    // set, any of them can be set again.
                                    if (arenaNum < (totalPlayers + 1)) {
                                        //Check if coords have been set for previous plots
                                        for (int x = 0; x < totalPlayers; x++) {
                                            if (xCoordArraySet[x]) {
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
                                                    if (x == (totalPlayers - 1)) {
                                                        allArenasSet = true;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        // The player's exact position becomes the arena origin.
                                        // Voters are later placed 5 above it and arenaRadius + 1
                                        // along x.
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
                                                // Written under the 1-based keys Arena<n>, matching
                                                // every reader.
                                                arenaData.set("Arena" + String.valueOf(arenaNum) + ".xCoord", xCoordArray[arenaNum - 1]);
                                                arenaData.set("Arena" + String.valueOf(arenaNum) + ".yCoord", yCoordArray[arenaNum - 1]);
                                                arenaData.set("Arena" + String.valueOf(arenaNum) + ".zCoord", zCoordArray[arenaNum - 1]);
                                                arenaData.save(loadArenasYML);
                                            } catch (IOException e) {
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "BUIDBATTLE PLUGIN ERROR: Database file for storing the arena locations didn't load correctly! Here is the error:");
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");
                                                e.printStackTrace();
                                            }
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
                        String world = player.getLocation().getWorld().getName();
                        if (world.equals(worldName)) {
                            // The lobby point is the player's exact position, kept both in memory
                            // and in data.yml.
                            xCoordLobby = player.getLocation().getX();
                            yCoordLobby = player.getLocation().getY();
                            zCoordLobby = player.getLocation().getZ();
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
                // Any other first argument gets the unknown-command message, or the refusal when
                // sent from the console.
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
        return (true);
    }

}
