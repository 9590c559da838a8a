// Stand-in Minecraft server (not Minecraft): loads plug-in jars as a server does and reads console lines
// (../shared/HOST.md) so that players can act. No physics, network or rendering.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class Host {
    private final Server server;
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** A server whose plugins/ folder is under root, printing to out. */
    public Host(File root, PrintStream out) {
        server = new Server(out);
        Bukkit.setServer(server);
        pluginsFolder = new File(root, "plugins");
        // Each log record prints as its bare message on the server's output, without the time and
        // level that the server's console adds.
        Logger log = Logger.getLogger("");
        for (Handler h : log.getHandlers())
            log.removeHandler(h);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) { Bukkit.getServer().out().println(r.getMessage()); }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."), System.out);
        for (String arg : args)
            host.load(arg);
        host.enable();
        host.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads a plug-in jar (or a folder of classes holding plugin.yml); the word Magic loads the Magic stand-in. */
    public void load(String path) throws Exception {
        if (path.equals("Magic")) {
            server.getPluginManager().addPlugin(Magic.create(server.out()));
            return;
        }
        URL url = new File(path).toURI().toURL();
        PluginClassLoader loader = new PluginClassLoader(url, Host.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = JavaPlugin.create(description, new File(pluginsFolder, description.getName()), loader);
        // Plug-ins load and are enabled in argument order here, whereas the server sorts them by
        // the depend and softdepend entries of plugin.yml.
        server.getPluginManager().addPlugin(plugin);
        plugins.add(plugin);
        plugin.onLoad();
    }

    /** Turns bStats off (its own switch), then enables every loaded plug-in. */
    public void enable() throws IOException {
        File bStats = new File(pluginsFolder, "bStats/config.yml");
        bStats.getParentFile().mkdirs();
        Files.write(bStats.toPath(), "enabled: false\n".getBytes(StandardCharsets.UTF_8));
        for (JavaPlugin p : plugins)
            p.setEnabled(true);
    }

    /** Disables every plug-in. */
    public void stop() {
        // Plug-ins are disabled in load order here; Bukkit's plugin manager disables them in
        // reverse order.
        for (JavaPlugin p : plugins)
            p.setEnabled(false);
    }

    /** Runs console lines until stop or the end of input, then stops. */
    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null && execute(line.trim()))
            ;
        stop();
    }

    /** Runs one console line; false for stop. */
    public boolean execute(String line) {
        if (line.isEmpty() || line.startsWith("#"))
            return true;
        String[] w = line.split(" +");
        try {
            switch (w[0]) {
                case "stop":
                    return false;
                case "join":
                    join(w[1], w.length > 2 && w[2].equals("op"));
                    return true;
                case "wait":
                    for (long t = Math.round(Double.parseDouble(w[1]) * 20); t > 0; t--)
                        server.getScheduler().tick();
                    return true;
                default:
            }
            if (w[0].startsWith("/")) {
                dispatch(server.getConsoleSender(), line.substring(1));
                return true;
            }
            if (w[0].equals("perm") || w[0].equals("vanish")) {
                Player p = player(w[1]);
                if (w[0].equals("perm"))
                    p.addPermission(w[2]);
                else
                    p.setMetadata("vanished", new MetadataValue(true));
                return true;
            }
            act(player(w[0]), w, line);
        } catch (RuntimeException ex) {
            server.out().println("! " + line + ": " + ex);
        }
        return true;
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null)
            throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private void join(String name, boolean op) {
        if (server.getPlayer(name) != null)
            throw new IllegalArgumentException(name + " is online already");
        Player p = new Player(name, op, server.getWorld("world").getSpawnLocation());
        server.addPlayer(p);
        // No join message is printed here; the server broadcasts the event's join message after
        // its handlers run.
        server.getPluginManager().callEvent(new PlayerJoinEvent(p));
    }

    /** What a player does: the verbs after NAME. */
    private void act(Player p, String[] w, String line) {
        String verb = w.length > 1 ? w[1] : "";
        String rest = line.substring(line.indexOf(' ') + 1);
        if (verb.startsWith("/")) {
            dispatch(p, rest.substring(1));
            return;
        }
        switch (verb) {
            case "say": {
                String text = rest.substring(rest.indexOf(' ') + 1);
                // Handlers run on the console thread here, though Bukkit fires this event off the
                // main thread for chat from players.
                AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
                server.getPluginManager().callEvent(e);
                if (!e.isCancelled())
                    server.out().println("<" + p.getName() + "> " + text);
                break;
            }
            case "hold":
                p.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                break;
            case "select":
                p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                break;
            case "right":
            case "left": {
                boolean right = verb.equals("right");
                Block block = w.length > 4 ? p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])) : null;
                Action action = block == null ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR) : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
                server.getPluginManager().callEvent(new PlayerInteractEvent(p, action, block, EquipmentSlot.HAND));
                break;
            }
            case "pickup": {
                Item item = new Item(p.getLocation(), new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                EntityPickupItemEvent e = new EntityPickupItemEvent(p, item);
                server.getPluginManager().callEvent(e);
                if (!e.isCancelled())
                    p.getInventory().addItem(item.getItemStack());
                break;
            }
            case "click": {
                int slot = Integer.parseInt(w[2]);
                Inventory top = p.getOpenInventory();
                Inventory clicked = top != null && slot < top.getSize() ? top : p.getInventory();
                int index = clicked == top ? slot : slot - (top == null ? 0 : top.getSize());
                server.getPluginManager().callEvent(new InventoryClickEvent(p, top == null ? p.getInventory() : top, clicked, index, new ItemStack(Material.AIR), false));
                break;
            }
            case "close":
                p.closeInventory();
                break;
            case "drop": {
                ItemStack held = p.getInventory().getItemInMainHand();
                if (held.getType() == Material.AIR)
                    break;
                Item item = new Item(p.getLocation(), held);
                // The event carries no dropped item here, while Bukkit's event gives handlers the
                // Item through getItemDrop.
                PlayerDropItemEvent e = new PlayerDropItemEvent(p);
                server.getPluginManager().callEvent(e);
                if (!e.isCancelled()) {
                    p.getInventory().setItemInMainHand(null);
                    p.getWorld().addEntity(item);
                }
                break;
            }
            case "sign": {
                Block block = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                String text = line.split(" +", 6).length > 5 ? line.split(" +", 6)[5] : "";
                String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
                for (int i = 0; i < 4; i++)
                    lines[i] = lines[i] == null ? "" : lines[i];
                // The block becomes a sign only now, just before the event; on a server the sign
                // is placed first and the event fires when its text is finished.
                block.setType(Material.OAK_SIGN);
                SignChangeEvent e = new SignChangeEvent(block, p, lines);
                server.getPluginManager().callEvent(e);
                if (!e.isCancelled() && block.getState() instanceof Sign) {
                    Sign sign = (Sign) block.getState();
                    for (int i = 0; i < 4; i++)
                        sign.setLine(i, e.getLine(i));
                    sign.update();
                }
                break;
            }
            case "tp": {
                World world = server.getWorld(w[2]);
                p.teleport(w.length > 5 ? new Location(world, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])) : world.getSpawnLocation());
                break;
            }
            case "quit":
                p.closeInventory();
                // No quit message is printed here either, unlike the server, which broadcasts the
                // event's quit message.
                server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                server.removePlayer(p);
                break;
            case "show":
                show(p);
                break;
            case "look": {
                Block block = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                server.out().println("block " + block.getX() + " " + block.getY() + " " + block.getZ() + ": " + block.getType()
                        + (block.getState() instanceof Sign ? " " + Arrays.toString(((Sign) block.getState()).getLines()) : ""));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown verb " + verb);
        }
    }

    /** Hands a command line to the plug-in whose plugin.yml names its label; prints the usage on false. */
    private void dispatch(CommandSender sender, String commandLine) {
        // The label keeps its case here, while the server lowercases it before looking up the
        // command.
        String[] parts = commandLine.split(" ");
        String label = parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        for (Plugin plugin : server.getPluginManager().getPlugins()) {
            if (!(plugin instanceof JavaPlugin))
                continue;
            JavaPlugin jp = (JavaPlugin) plugin;
            Command command = jp.getDescription().getCommand(label);
            if (command == null)
                continue;
            try {
                // Unlike Bukkit's PluginCommand, this checks no command permission, and a disabled
                // plug-in prints its usage here instead of raising a CommandException.
                if (!jp.isEnabled() || !jp.onCommand(sender, command, label, args))
                    sender.sendMessage(command.getUsage().replace("<command>", label));
            } catch (RuntimeException ex) {
                sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
                ex.printStackTrace();
            }
            return;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    private void show(Player p) {
        PrintStream out = server.out();
        Location l = p.getLocation();
        out.println(p.getName() + " in " + l.getWorld().getName() + " at " + l.getX() + " " + l.getY() + " " + l.getZ()
                + ", " + p.getGameMode() + (p.isFlying() ? ", flying" : "") + ", slot " + p.getInventory().getHeldItemSlot());
        printSlots("inventory", p.getInventory());
        if (p.getOpenInventory() != null)
            printSlots("open \"" + p.getOpenInventory().getTitle() + "\"", p.getOpenInventory());
        for (String s : p.getScoreboard().sidebar())
            out.println("  sidebar: " + s);
        p.getActivePotionEffects().forEach(e -> out.println("  effect: " + e));
    }

    private void printSlots(String what, Inventory inv) {
        server.out().println("  " + what + ":");
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s != null)
                server.out().println("    " + i + ": " + s + (s.getItemMeta() == null ? "" : s.getItemMeta().toString()));
        }
    }
}
