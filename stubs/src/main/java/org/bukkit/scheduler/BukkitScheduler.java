// Stand-in for the Bukkit API (not Minecraft): runs plug-in tasks when ticks pass (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<long[]> due = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private long tick;
    private int nextId = 1;

    /** Runs the task once, delay ticks from now (at least one); returns its id. */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        // Plugin is ignored; Bukkit refuses a disabled plugin.
        due.add(new long[] { tick + Math.max(1, delay), nextId });
        tasks.add(task);
        return nextId++;
    }

    /** One tick passes; the tasks due by now run in the order they were scheduled. */
    public void tick() {
        tick++;
        for (int i = 0; i < due.size(); i++) {
            if (due.get(i)[0] <= tick) {
                due.remove(i);
                Runnable task = tasks.remove(i--);
                try {
                    task.run();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
