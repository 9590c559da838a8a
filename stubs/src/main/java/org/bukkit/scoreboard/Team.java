// Stand-in for the Bukkit API (not Minecraft): entries shown after a shared prefix.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {
    private final Set<String> entries = new HashSet<>();
    private String prefix = "";

    public String getPrefix() { return prefix; }

    public void setPrefix(String prefix) { this.prefix = prefix; }

    public void addEntry(String entry) { entries.add(entry); }

    public boolean hasEntry(String entry) { return entries.contains(entry); }
}
