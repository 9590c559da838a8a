// Stand-in for the Bukkit API (not Minecraft): an entity picks up an item from the ground.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.CancellableEvent;

public class EntityPickupItemEvent extends CancellableEvent {
    private final Entity entity;
    private final Item item;

    public EntityPickupItemEvent(Entity entity, Item item) {
        this.entity = entity;
        this.item = item;
    }

    public Entity getEntity() { return entity; }

    public Item getItem() { return item; }
}
