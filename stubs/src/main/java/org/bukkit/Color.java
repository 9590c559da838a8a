// Stand-in for the Bukkit API (not Minecraft): firework colours.
package org.bukkit;

public final class Color {
    public static final Color AQUA = new Color();
    public static final Color BLUE = new Color();

    private Color() {}
}
