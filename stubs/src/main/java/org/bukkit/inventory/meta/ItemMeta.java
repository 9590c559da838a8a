// Stand-in for the Bukkit API (not Minecraft): an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class ItemMeta implements Cloneable {
    private final Material type;
    private String displayName;
    private List<String> lore;

    public ItemMeta(Material type) { this.type = type; }

    /** The name, or "" when none is set. */
    public String getDisplayName() { return displayName == null ? "" : displayName; }

    public void setDisplayName(String name) { displayName = name; }

    /** A copy of the lore, or null when none is set. */
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = getLore();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public String toString() { return (displayName == null ? "" : " \"" + displayName + "\"") + (lore == null ? "" : " " + lore); }
}
