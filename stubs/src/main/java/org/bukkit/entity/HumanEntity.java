// Stand-in for the Bukkit API (not Minecraft): a person with an inventory, who may have another inventory open.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    public HumanEntity(String name, boolean op, Location location) {
        super(location);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { Bukkit.getServer().out().println("[" + name + "] " + message); }

    /** An op holds every permission; others only those granted (node names ignore case). */
    public boolean hasPermission(String node) { return op || permissions.contains(node.toLowerCase()); }

    public void addPermission(String node) { permissions.add(node.toLowerCase()); }

    public PlayerInventory getInventory() { return inventory; }

    /** The inventory open on top of the player's own, or null. */
    public Inventory getOpenInventory() { return openInventory; }

    /**
     * No InventoryOpenEvent fires here, unlike Bukkit; only the close of the old inventory is
     * reported.
     */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    /** Closes the open inventory, telling the plug-ins. */
    public void closeInventory() {
        Inventory open = openInventory;
        if (open != null) {
            openInventory = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(open));
        }
    }
}
