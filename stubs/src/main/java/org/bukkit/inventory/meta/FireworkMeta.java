// Stand-in for the Bukkit API (not Minecraft): a firework's effects and power.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;
import org.bukkit.Material;

public class FireworkMeta extends ItemMeta {
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public FireworkMeta(Material type) { super(type); }

    public void addEffect(FireworkEffect effect) { effects.add(effect); }

    /**
     * Takes any power, unlike Bukkit, which rejects a power below 0 or above 127.
     */
    public void setPower(int power) { this.power = power; }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = (FireworkMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }
}
