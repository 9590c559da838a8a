// Stand-in for the Bukkit API (not Minecraft): the server's state, its players, worlds, plug-ins and ticks.
package org.bukkit;

import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console;
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();

    public Server(PrintStream out) {
        this.out = out;
        this.console = new ConsoleCommandSender(out);
    }

    /** Where everything the server shows is printed. */
    public PrintStream out() { return out; }

    public String getName() { return "StandIn"; }

    public String getVersion() { return "stand-in"; }

    public boolean getOnlineMode() { return false; }

    public Collection<Player> getOnlinePlayers() { return players.values(); }

    /** The online player of that name, in any case, or null. */
    public Player getPlayer(String name) {
        if (name == null)
            return null;
        // Only whole names match here; Bukkit also accepts a name prefix.
        for (Player p : players.values())
            if (p.getName().equalsIgnoreCase(name))
                return p;
        return null;
    }

    /** Worlds are made on first use by name. */
    public World getWorld(String name) {
        // An unknown name makes a new world here; Bukkit gives null for a world that is not
        // loaded.
        return name == null ? null : worlds.computeIfAbsent(name, World::new);
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

    public void addPlayer(Player p) { players.put(p.getName(), p); }

    public void removePlayer(Player p) { players.remove(p.getName()); }
}
