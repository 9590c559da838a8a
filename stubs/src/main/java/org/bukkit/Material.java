// Stand-in for the Bukkit API (not Minecraft): the item and block materials the plug-ins and their configs name.
package org.bukkit;

public enum Material {
    AIR, STONE, GLASS, OBSIDIAN, BEACON, MAGMA_BLOCK, MAGENTA_CONCRETE,
    LIGHT_GRAY_STAINED_GLASS, RED_GLAZED_TERRACOTTA, GRAY_GLAZED_TERRACOTTA, WHITE_GLAZED_TERRACOTTA,
    PURPLE_GLAZED_TERRACOTTA, YELLOW_GLAZED_TERRACOTTA, CYAN_GLAZED_TERRACOTTA, BROWN_GLAZED_TERRACOTTA,
    LIGHT_BLUE_GLAZED_TERRACOTTA, ORANGE_WOOL, YELLOW_WOOL, LIME_WOOL, GREEN_WOOL, RED_WOOL,
    ARROW, BOOK, WRITABLE_BOOK, PLAYER_HEAD, CLOCK, FLINT, DIAMOND_HOE, RED_BANNER, RED_DYE, GRAY_DYE,
    LIGHT_GRAY_DYE, LIME_DYE, FIREWORK_ROCKET,
    OAK_SIGN, SPRUCE_SIGN, BIRCH_SIGN, JUNGLE_SIGN, ACACIA_SIGN, DARK_OAK_SIGN,
    OAK_WALL_SIGN, SPRUCE_WALL_SIGN, BIRCH_WALL_SIGN, JUNGLE_WALL_SIGN, ACACIA_WALL_SIGN, DARK_OAK_WALL_SIGN,
    /** Older names, used with a data value. */
    SKULL_ITEM, INK_SACK, BOOK_AND_QUILL;

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        try {
            return name == null ? null : valueOf(name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
