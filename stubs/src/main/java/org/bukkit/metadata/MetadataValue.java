// Stand-in for the Bukkit API (not Minecraft): a value another plug-in set on a player (the host's vanish).
package org.bukkit.metadata;

public class MetadataValue {
    private final Object value;

    public MetadataValue(Object value) { this.value = value; }

    public boolean asBoolean() { return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value)); }
}
