// Stand-in for CraftBukkit 1.12.2: a living entity of the stand-in server (health, effects, AI).
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {

    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private volatile double health;
    private final double maxHealth;
    private int noDamageTicks;
    private boolean ai = true;

    protected CraftLivingEntity(CraftServer server, UUID uniqueId, Location location, double maxHealth) {
        super(server, uniqueId, location);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // There is no range check, and 0 kills nothing. CraftBukkit throws outside 0 to the max
        // health and kills the entity at 0.
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public int getNoDamageTicks() {
        return noDamageTicks;
    }

    @Override
    public void setNoDamageTicks(int ticks) {
        this.noDamageTicks = ticks;
    }

    /**
     * Replaces an effect of the same type.
     */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // This always replaces and gives true. CraftBukkit leaves an existing effect of that type
        // in place and returns false.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public boolean hasAI() {
        return ai;
    }

    @Override
    public void setAI(boolean ai) {
        this.ai = ai;
    }
}
