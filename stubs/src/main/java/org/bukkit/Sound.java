// Stand-in for the Bukkit API (not Minecraft): the sounds the plug-ins' configs name.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_BELL, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP,
    ENTITY_ARROW_HIT_PLAYER, UI_BUTTON_CLICK
}
