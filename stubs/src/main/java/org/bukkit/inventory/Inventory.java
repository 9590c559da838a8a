// Stand-in for the Bukkit API (not Minecraft): numbered slots holding item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return slots.length; }

    public String getTitle() { return title; }

    public ItemStack getItem(int index) { return slots[index]; }

    public void setItem(int index, ItemStack item) { slots[index] = item == null || item.getType() == Material.AIR ? null : item; }

    public boolean contains(Material material) {
        for (ItemStack s : slots)
            if (s != null && s.getType() == material)
                return true;
        return false;
    }

    /** Removes every stack of that material. */
    public void remove(Material material) {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null && slots[i].getType() == material)
                slots[i] = null;
    }

    /** Puts each item into the first empty slot; what did not fit is returned by its argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Never merges into partial stacks, unlike Bukkit, which fills matching stacks first.
            int free = firstEmpty();
            if (free < 0)
                left.put(i, items[i]);
            else
                slots[free] = items[i];
        }
        return left;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] == null)
                return i;
        return -1;
    }

    public void clear() { java.util.Arrays.fill(slots, null); }
}
