// Stand-in for the Bukkit API 1.12.2: makes the right kind of item meta for a material.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public interface ItemFactory {

    /**
     * Null for AIR, which has no meta.
     */
    ItemMeta getItemMeta(Material material);
}
