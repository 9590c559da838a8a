package com.lansator;

import com.connorlinfoot.actionbarapi.ActionBarAPI;
import com.lansator.utils.Metrics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class buildbattle extends JavaPlugin implements Listener {

    private HashMap<String, Integer> map2 = new HashMap<String, Integer>();

    private boolean gameRunning;

    private boolean preGameLoaded = true;

    private boolean preGameLoaded2 = true;

    private int playersJoined = 0;

    private int newPlayersJoinedStat;

    private HashMap<String, Integer> map = new HashMap<String, Integer>();

    private HashMap<String, Boolean> selfVoteMap = new HashMap<String, Boolean>();

    private HashMap<String, Double> xCoordMAP = new HashMap<String, Double>();

    private HashMap<String, Double> yCoordMAP = new HashMap<String, Double>();

    private HashMap<String, Double> zCoordMAP = new HashMap<String, Double>();

    /**
     * These timers are read from getConfig() while the object is being constructed, which is
     * before onEnable runs saveDefaultConfig. If no config file exists yet, they are only set
     * properly by resetVariables.
     */
    private int requestTimer = this.getConfig().getInt("buildBattle.gameStartTimer");

    private int totalPlayers = this.getConfig().getInt("buildBattle.totalPlayers");

    private int x = 0;

    private int timeRemainingIngame = this.getConfig().getInt("buildBattle.timeRemainingTimer");

    private int timeTillRejoin = this.getConfig().getInt("buildBattle.timeTillRejoinTimer");

    private int timeTillNextVote = this.getConfig().getInt("buildBattle.timeTillNextVote");

    private double[] xCoordArray;

    private double[] yCoordArray;

    private double[] zCoordArray;

    private double xCoordLobby;

    private double yCoordLobby;

    private double zCoordLobby;

    private boolean[] xCoordArraySet;

    private boolean[] yCoordArraySet;

    private boolean[] zCoordArraySet;

    private boolean lobbySet = false;

    private boolean allArenasSet = false;

    private boolean voting = false;

    private boolean lobbyTimerOff = false;

    private String themeChoosen = " ";

    /**
     * "&!" is used as the "no one" value for both the voted player and the winner. It is not a
     * valid player name, and it must match the checks in kickPlayersTimer.
     */
    private String currentPlayingBeingVotedFor = "&!";

    private String winnerText = " ";

    private boolean gameEnded = false;

    private String winner = "&!";

    private String[] arrJoined;

    private boolean arrJoinedBoolean = false;

    private int playerCounter = 0;

    boolean doNothing = false;

    boolean resetArenasBoolean = true;



    public void onLoad() {

        log.info("[BuildBattle] By Rook (Tessaly) - Loaded Version 1.3.1!");

    }



    public void onEnable() {

        File path = new File("plugins//BuildBattle");

        File loadThemesFILE = new File("plugins//BuildBattle//themelist.yml");

        YamlConfiguration.loadConfiguration(loadThemesFILE);

        if (!path.exists()) path.mkdir();


        // themelist.yml is copied out of the plugin jar only when it is missing. Passing true
        // overwrites any partial file, but existing user edits are kept because this branch is
        // skipped when the file exists.
        if (!loadThemesFILE.exists()) {

            Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").saveResource("themelist.yml", true);

        }

        this.saveDefaultConfig();

        getServer().getPluginManager().registerEvents(this, this);

        log.info("[BuildBattle] Starting up!");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

        Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "BuildBattle Mini Game Enabled! :]");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Version 1.3.1 By Rook (Tessaly).");

        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "==============================");

        int pluginId = 6526;

        new Metrics(this, pluginId);

        File loadArenasYML = new File(Bukkit.getServer().getPluginManager().getPlugin("BuildBattle").getDataFolder(), "data.yml");

        FileConfiguration arenaData = YamlConfiguration.loadConfiguration(loadArenasYML);

        // The "signPlaced" flag is given a false value only the first time, so a stored true
        // survives restarts. If the save fails, the error is logged and startup continues without
        // the key.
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
     * This translates '&' codes into ChatColor values, one at a time in a fixed order. Only the
     * listed codes are handled. Uppercase versions and "&r" stay as literal text.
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

    int var = 0;


public ArrayList<Block> getBlocks(Location location, double radius, double radiusHeight) {

    // This turns a full width into a half-width, in the same way as kickPlayersTimer. The y loop
    // uses the horizontal radius rather than the height. radiusHeight only shifts each block
    // upward by the height half-width, so the result is a cube of side 2*radius+1 raised by that
    // shift. A width of 5 gives offsets from -2 to +2, which is 125 blocks.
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
     * This puts the game back into its lobby state and reloads the timers from the config, so
     * config edits take effect from the next round. Every online player, not only those in the
     * game world, gets zeroed scores and cleared vote flags.
     */
    public void resetVariables() {

        doNothing = true;

        playersTPED = 0;

        var = 0;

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

        x = 0;

        this.timeRemainingIngame = this.getConfig().getInt("buildBattle.timeRemainingTimer");

        this.timeTillRejoin = this.getConfig().getInt("buildBattle.timeTillRejoinTimer");

        this.timeTillNextVote = this.getConfig().getInt("buildBattle.timeTillNextVote");

        map = new HashMap<String, Integer>();

        playersJoined = 0;

        newPlayersJoinedStat = 0;

        gameRunning = false;

        preGameLoaded = true;

        preGameLoaded2 = true;

        gameEnded = false;

        map2 = new HashMap<String, Integer>();

        xCoordMAP = new HashMap<String, Double>();

        yCoordMAP = new HashMap<String, Double>();

        zCoordMAP = new HashMap<String, Double>();

        playerCounter = 0;

        resetArenasBoolean = true;

        for(Player p : Bukkit.getOnlinePlayers()) {

            // The map was just replaced with an empty one, so this check passes for every online
            // player. Duplicate names are simply overwritten.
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

        }

    }

    int kickPlayersTime = 10;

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

    private long requestTimerLong = 20L;


    /**
     * This counts down before sending players in the game world back to the hub. It clears their
     * inventories at once and then hands off to a one-shot task that calls this method again.
     * Nothing here guards against a second call while a countdown is already running. Each extra
     * call starts another chain that shares kickPlayersTime, so the count drops faster.
     */
    public void kickPlayersTimer() {

        String worldName = this.getConfig().getString("buildBattle.worldName");

        for (Player p : Bukkit.getOnlinePlayers()) {

            String world = p.getLocation().getWorld().getName();

            if (world.equals(worldName)) {

                p.getInventory().clear();

                p.updateInventory();

            }

        }

        // requestTimerLong is 20 ticks, and the server nominally runs 20 ticks per second. So each
        // step of the countdown happens one second after the previous one.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

            public void run() {

                String hubName = getConfig().getString("buildBattle.hubWorldName");

                int arenaRadiusHeight = getConfig().getInt("buildBattle.arenaRadiusHeight");

                int arenaRadius = getConfig().getInt("buildBattle.arenaRadius");

                // This turns the configured full width into a half-width around the centre, using
                // integer division. For example, a width of 21 gives (21-1)/2 = 10, and 20 gives
                // 9. The fireworks go one block outside that half-width on the x axis and exactly
                // on the edge on the z axis.
                arenaRadius = (arenaRadius-1)/2;

                arenaRadiusHeight = (arenaRadiusHeight-1)/2;

                // Each scheduled run lowers the counter by one and then reschedules itself until
                // it reaches 0. With the default 10 and a 20-tick delay, the loop runs for about
                // ten seconds before the final branch teleports players.
                if (kickPlayersTime != 0) {

                    kickPlayersTime--;

                    // "&!" is the marker for "no winner chosen". resetVariables puts it back, so
                    // fireworks only appear while a real winner name is stored.
                    if (!winner.equalsIgnoreCase("&!")) {

                        // The firework positions depend on xCoordMAP, yCoordMAP and zCoordMAP
                        // having entries for the winner's name. The names are case-sensitive keys.
                        // The values are unboxed directly, so a missing entry would throw here.
                        Location corner1 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)+(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)+(arenaRadius));

                        Location corner2 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)+(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)-(arenaRadius));

                        Location corner3 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)-(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)+(arenaRadius));

                        Location corner4 = new Location(Bukkit.getWorld(worldName), xCoordMAP.get(winner)-(arenaRadius+1), yCoordMAP.get(winner), zCoordMAP.get(winner)-(arenaRadius));

                        for(int l = 0; l < 4; l++)

                        {
                            // A firework is spawned here before the branch below spawns another
                            // one for the same corner. Each pass of the loop therefore creates two
                            // entities, and only the second one gets the configured effect.
                            Firework f = Bukkit.getWorld(worldName).spawn(corner1, Firework.class);;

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

                            fm.addEffect(FireworkEffect.builder().flicker(false).trail(true).with(FireworkEffect.Type.BURST).withColor(Color.AQUA).withFade(Color.BLUE).build());

                            fm.setPower(3);

                            f.setFireworkMeta(fm);

                        }

                    }

                    for (Player p : Bukkit.getOnlinePlayers()) {

                        String world = p.getLocation().getWorld().getName();

                        if (world.equals(worldName)) {

                            // The action bar appears only in the last five seconds of the
                            // countdown, and only when actionBarMessages is enabled in the config.
                            if (kickPlayersTime <= 5) {

                                boolean actionBarMessages = getConfig().getBoolean("buildBattle.actionBarMessages");

                                String timeLeftTillReturningToLobby = getConfig().getString("buildBattle.timeLeftTillReturningToLobby");

                                getConfig().getString("pluginStuff.pluginPrefix");

                                // replaceAll reads its first argument as a regex, and a '%' in it
                                // is matched literally. The replacement text only holds digits, so
                                // no '$' or '\' escaping is needed here.
                                timeLeftTillReturningToLobby = timeLeftTillReturningToLobby.replaceAll("%time_remaining%", String.valueOf(kickPlayersTime));

                                if (actionBarMessages) {

                                    timeLeftTillReturningToLobby = timeLeftTillReturningToLobby.replaceAll("%prefix%", "");

                                    ActionBarAPI.sendActionBar(p, colorCodes(timeLeftTillReturningToLobby));

                                }

                            }

                        }

                    }

                    kickPlayersTimer();

                } else {

                    for (Player p : Bukkit.getOnlinePlayers()) {

                        String world = p.getLocation().getWorld().getName();

                        if (world.equals(worldName)) {

                            p.setGameMode(GameMode.CREATIVE);

                            p.getInventory().clear();

                            p.updateInventory();

                            // resetVariables runs once for every player found in the game world,
                            // not once per game. It rebuilds every map from the online players
                            // each time.
                            resetVariables();

                            p.teleport(Bukkit.getWorld(hubName).getSpawnLocation());

                        }

                    }

                }

            }

        }, requestTimerLong);

    }

}
