// Stand-in for the Bukkit API (not Minecraft): objectives with scores, and teams with prefixes.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    /**
     * Name and criteria are ignored here; Bukkit throws on a name already registered.
     */
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        Objective o = new Objective(displayName);
        objectives.add(o);
        return o;
    }

    /**
     * A used name replaces the old team here; Bukkit throws instead.
     */
    public Team registerNewTeam(String name) {
        Team t = new Team();
        teams.put(name, t);
        return t;
    }

    public Team getTeam(String name) { return teams.get(name); }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives)
            if (o.getDisplaySlot() == slot)
                return o;
        return null;
    }

    public void clearSlot(DisplaySlot slot) {
        for (Objective o : objectives)
            if (o.getDisplaySlot() == slot)
                o.setDisplaySlot(null);
    }

    /** The sidebar's title and lines, highest score first, each after its team's prefix. */
    public List<String> sidebar() {
        List<String> lines = new ArrayList<>();
        Objective o = getObjective(DisplaySlot.SIDEBAR);
        if (o == null)
            return lines;
        lines.add(o.getDisplayName());
        List<Map.Entry<String, Score>> entries = new ArrayList<>(o.scores().entrySet());
        entries.sort((a, b) -> b.getValue().getScore() - a.getValue().getScore());
        for (Map.Entry<String, Score> e : entries) {
            String prefix = "";
            for (Team t : teams.values())
                if (t.hasEntry(e.getKey()))
                    prefix = t.getPrefix();
            lines.add(prefix + e.getKey());
        }
        return lines;
    }
}
