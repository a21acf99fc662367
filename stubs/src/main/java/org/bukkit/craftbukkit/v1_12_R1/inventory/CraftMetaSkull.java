// Stand-in for CraftBukkit 1.12.2: the meta of a player skull; the skin comes from its game
// profile (the owner's, or one carrying a "textures" property).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Objects;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {

    private GameProfile profile;

    @Override
    public boolean hasOwner() {
        return profile != null && profile.getName() != null;
    }

    @Override
    public String getOwner() {
        return hasOwner() ? profile.getName() : null;
    }

    /**
     * An online player's own profile, else a profile with only the name; null clears it.
     */
    @Override
    public boolean setOwner(String name) {
        // Names longer than 16 characters are accepted here; CraftBukkit's setOwner returns false
        // for them and leaves the profile as it was.
        if (name == null) {
            profile = null;
            return true;
        }
        Player player = Bukkit.getPlayerExact(name);
        profile = player != null ? ((CraftPlayer) player).getProfile() : new GameProfile(null, name);
        return true;
    }

    public GameProfile getProfile() {
        return profile;
    }

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(profile, ((CraftMetaSkull) o).profile);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(profile);
    }

    @Override
    protected String describe() {
        String base = super.describe();
        if (profile == null) return base;
        StringBuilder skull = new StringBuilder("skull=");
        skull.append(profile.getName() != null ? profile.getName() : "?");
        for (Property property : profile.getProperties().get("textures")) {
            skull.append(" textures=").append(property.getValue());
        }
        return base.isEmpty() ? skull.toString() : base + ", " + skull;
    }
}
