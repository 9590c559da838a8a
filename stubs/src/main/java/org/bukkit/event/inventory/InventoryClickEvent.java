// Stand-in for the Bukkit API (not Minecraft): a click on a slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final HumanEntity who;
    private final Inventory top, clicked;
    private final int slot;
    private final ItemStack cursor;
    private final boolean shift;

    public InventoryClickEvent(HumanEntity who, Inventory top, Inventory clicked, int slot, ItemStack cursor, boolean shift) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
        this.cursor = cursor;
        this.shift = shift;
    }

    public HumanEntity getWhoClicked() { return who; }

    /** The top inventory of the view. */
    public Inventory getInventory() { return top; }

    public Inventory getClickedInventory() { return clicked; }

    public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }

    public ItemStack getCursor() { return cursor; }

    public boolean isShiftClick() { return shift; }
}
