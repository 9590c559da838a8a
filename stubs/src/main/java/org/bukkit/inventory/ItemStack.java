// Stand-in for the Bukkit API (not Minecraft): an amount of one material, with an optional data value and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null)
            throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() { return type; }

    /** A copy of the meta (a new one when none is set); null for AIR. */
    public ItemMeta getItemMeta() {
        if (meta != null)
            return meta.clone();
        if (type == Material.AIR)
            return null;
        if (type == Material.PLAYER_HEAD || type == Material.SKULL_ITEM)
            return new SkullMeta(type);
        return new ItemMeta(type);
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    @Override
    public String toString() { return type + (durability != 0 ? ":" + durability : "") + " x" + amount; }
}
