// Stand-in for CraftBukkit 1.12.2: gives books and skulls their own meta kinds.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftItemFactory implements ItemFactory {

    @Override
    public ItemMeta getItemMeta(Material material) {
        switch (material) {
            case AIR:
                return null;
            case WRITTEN_BOOK:
            case BOOK_AND_QUILL:
                return new CraftMetaBook();
            case SKULL_ITEM:
                return new CraftMetaSkull();
            // Other materials get plain meta; CraftBukkit has further kinds.
            default:
                return new CraftMetaItem();
        }
    }
}
