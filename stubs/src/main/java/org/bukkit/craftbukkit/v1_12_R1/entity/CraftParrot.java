// Stand-in for CraftBukkit 1.12.2: a parrot of the stand-in server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;

import net.minecraft.server.v1_12_R1.Entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Parrot;

public class CraftParrot extends CraftLivingEntity implements Parrot {

    private Variant variant = Variant.RED;
    private boolean sitting;
    private boolean tamed;
    private AnimalTamer owner;
    /**
     * The handle is a plain Entity made once here, whereas CraftBukkit's parrot returns its server
     * parrot entity.
     */
    private final Entity handle = new Entity();

    public CraftParrot(CraftServer server, Location location) {
        super(server, UUID.randomUUID(), location, 6);
    }

    @Override
    public Entity getHandle() {
        return handle;
    }

    @Override
    public EntityType getType() {
        return EntityType.PARROT;
    }

    @Override
    public double getEyeHeight() {
        return 0.765;
    }

    @Override
    public Variant getVariant() {
        return variant;
    }

    @Override
    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    @Override
    public boolean isSitting() {
        return sitting;
    }

    @Override
    public void setSitting(boolean sitting) {
        this.sitting = sitting;
    }

    @Override
    public boolean isTamed() {
        return tamed;
    }

    /**
     * An animal that is not tamed has no owner.
     */
    @Override
    public void setTamed(boolean tame) {
        this.tamed = tame;
        if (!tame) owner = null;
    }

    @Override
    public AnimalTamer getOwner() {
        return owner;
    }

    /**
     * An owner tames the animal; null leaves it untamed.
     */
    @Override
    public void setOwner(AnimalTamer tamer) {
        this.owner = tamer;
        this.tamed = tamer != null;
    }

    @Override
    public String toString() {
        return "CraftParrot{id=" + getEntityId() + ", variant=" + variant + ", owner="
                + (owner == null ? null : owner.getName()) + "}";
    }
}
