// Stand-in for the Bukkit API (not Minecraft): a block is a place in a world; its type lives in the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.typeAt(x, y, z); }

    public void setType(Material type) { world.setTypeAt(x, y, z, type); }

    /** A sign's state for a sign block, a plain state otherwise. */
    public BlockState getState() { return getType().name().endsWith("_SIGN") ? new Sign(this) : new BlockState(this); }

    /** Breaks the block and drops it as an item. */
    public boolean breakNaturally() {
        if (getType() == Material.AIR)
            return false;
        // This always drops the block itself; in Bukkit the drops follow the game's rules, and
        // glass gives none.
        world.addEntity(new Item(getLocation(), new ItemStack(getType())));
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }
}
