// Stand-in for the Bukkit API 1.12.2: a parrot (tameable, sits, of one colour variant).
package org.bukkit.entity;

public interface Parrot extends LivingEntity {

    Variant getVariant();

    void setVariant(Variant variant);

    boolean isSitting();

    void setSitting(boolean sitting);

    boolean isTamed();

    void setTamed(boolean tame);

    AnimalTamer getOwner();

    void setOwner(AnimalTamer tamer);

    enum Variant {
        RED, BLUE, GREEN, CYAN, GRAY
    }
}
