// Stand-in for the Bukkit API (not Minecraft): a player drags the item on the cursor over slots.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends CancellableEvent {
    private final HumanEntity who;
    private final ItemStack oldCursor;

    public InventoryDragEvent(HumanEntity who, ItemStack oldCursor) {
        this.who = who;
        this.oldCursor = oldCursor;
    }

    public HumanEntity getWhoClicked() { return who; }

    public ItemStack getOldCursor() { return oldCursor; }

    /** The cursor after the drag: empty (null), as the stand-in's drag spreads all of the old cursor. */
    public ItemStack getCursor() { return null; }
}
