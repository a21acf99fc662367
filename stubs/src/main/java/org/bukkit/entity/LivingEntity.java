// Stand-in for the Bukkit API 1.12.2: an entity with health, effects and eyes.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {

    double getEyeHeight();

    Location getEyeLocation();

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    int getNoDamageTicks();

    void setNoDamageTicks(int ticks);

    boolean addPotionEffect(PotionEffect effect);

    Collection<PotionEffect> getActivePotionEffects();

    void removePotionEffect(PotionEffectType type);

    boolean hasAI();

    void setAI(boolean ai);
}
