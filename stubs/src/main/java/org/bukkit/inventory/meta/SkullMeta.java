// Stand-in for the Bukkit API 1.12.2: the meta of a player skull (whose skin it shows).
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    boolean hasOwner();

    String getOwner();

    boolean setOwner(String owner);

    @Override
    SkullMeta clone();
}
