// Stand-in for the Bukkit API (not Minecraft): an online player.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends HumanEntity implements OfflinePlayer {
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final List<PotionEffect> effects = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight, flying;
    private Scoreboard scoreboard;

    public Player(String name, boolean op, Location location) {
        super(name, op, location);
        scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    }

    public Player getPlayer() { return this; }

    public List<MetadataValue> getMetadata(String key) { return metadata.getOrDefault(key, new ArrayList<>()); }

    public void setMetadata(String key, MetadataValue value) { metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().out().println("[" + getName() + " sound] " + sound);
    }

    /** Moves the player; a move to another world fires PlayerChangedWorldEvent. */
    @Override
    public boolean teleport(Location to) {
        World from = getWorld();
        super.teleport(to);
        if (from != to.getWorld())
            Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
        // The move always succeeds and returns true here; Bukkit first fires a cancellable
        // PlayerTeleportEvent and returns false when a listener cancels it.
        return true;
    }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { gameMode = mode; }

    /**
     * Turning flight off leaves the flying flag as it is here, unlike Bukkit, which also stops the
     * player flying.
     */
    public void setAllowFlight(boolean flight) { allowFlight = flight; }

    /**
     * Accepts true even when flight is not allowed, unlike Bukkit, which throws
     * IllegalArgumentException.
     */
    public void setFlying(boolean value) { flying = value; }

    public boolean isFlying() { return flying; }

    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {}

    /** Adds the effect in place of one of its type; it wears off when its ticks have passed. */
    public boolean addPotionEffect(PotionEffect effect) {
        removePotionEffect(effect.getType());
        Bukkit.getScheduler().scheduleSyncDelayedTask(null, () -> effects.remove(effect), effect.getDuration());
        return effects.add(effect);
    }

    public void removePotionEffect(PotionEffectType type) { effects.removeIf(e -> e.getType() == type); }

    public List<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects); }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void setScoreboard(Scoreboard board) { scoreboard = board; }
}
