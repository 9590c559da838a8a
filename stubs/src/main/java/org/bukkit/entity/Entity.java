// Stand-in for the Bukkit API (not Minecraft): something with a place in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    protected Location location;

    public Entity(Location location) { this.location = location; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    /**
     * Always succeeds and fires no event here; Bukkit fires a teleport event and may return false.
     */
    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    public void remove() { getWorld().removeEntity(this); }
}
