// Stand-in for the Bukkit API (not Minecraft): a titled list of scores.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final String displayName;
    private final Map<String, Score> scores = new LinkedHashMap<>();
    private DisplaySlot slot;

    public Objective(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }

    public DisplaySlot getDisplaySlot() { return slot; }

    /**
     * Other objectives keep this slot here; in Bukkit it replaces them.
     */
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }

    public Score getScore(String entry) { return scores.computeIfAbsent(entry, k -> new Score()); }

    Map<String, Score> scores() { return scores; }
}
