// Stand-in for the Bukkit API (not Minecraft): a world holds the blocks that were set and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final String name;
    private final Map<String, Material> types = new HashMap<>();
    private final Map<String, String[]> signLines = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** The type of the block at x y z: AIR unless one was set. */
    public Material typeAt(int x, int y, int z) { return types.getOrDefault(x + " " + y + " " + z, Material.AIR); }

    public void setTypeAt(int x, int y, int z, Material type) {
        String key = x + " " + y + " " + z;
        signLines.remove(key);
        if (type == Material.AIR)
            types.remove(key);
        else
            types.put(key, type);
    }

    /** The lines of the sign at x y z, kept with the block. */
    public String[] linesAt(int x, int y, int z) { return signLines.computeIfAbsent(x + " " + y + " " + z, k -> new String[] { "", "", "", "" }); }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public void addEntity(Entity e) { entities.add(e); }

    public void removeEntity(Entity e) { entities.remove(e); }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        try {
            T entity = clazz.getConstructor(Location.class).newInstance(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName(), ex);
        }
    }
}
