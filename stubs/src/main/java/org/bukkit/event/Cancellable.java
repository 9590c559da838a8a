// Stand-in for the Bukkit API (not Minecraft): an event a listener may cancel.
package org.bukkit.event;

public interface Cancellable {
    /**
     * Unlike Bukkit's interface, this one declares no setCancelled.
     */
    boolean isCancelled();
}
