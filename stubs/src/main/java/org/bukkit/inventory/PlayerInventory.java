// Stand-in for the Bukkit API (not Minecraft): a player's 36 slots; slots 0-8 are the hotbar.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory() { super(36, "Inventory"); }

    public int getHeldItemSlot() { return heldSlot; }

    public void setHeldItemSlot(int slot) { heldSlot = slot; }

    /** The held stack, or a stack of AIR when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack s = getItem(heldSlot);
        return s == null ? new ItemStack(Material.AIR) : s;
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
}
