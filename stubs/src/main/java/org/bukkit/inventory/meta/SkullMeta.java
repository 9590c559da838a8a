// Stand-in for the Bukkit API (not Minecraft): a head's owner, as a player or (older) by name.
package org.bukkit.inventory.meta;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;
    private String owner;

    public SkullMeta(Material type) { super(type); }

    public OfflinePlayer getOwningPlayer() { return owningPlayer; }

    public boolean setOwningPlayer(OfflinePlayer player) {
        owningPlayer = player;
        owner = player == null ? null : player.getName();
        return true;
    }

    public String getOwner() { return owner; }

    public boolean setOwner(String name) {
        owner = name;
        return true;
    }

    @Override
    public String toString() { return super.toString() + (owner == null ? "" : " owner " + owner); }
}
