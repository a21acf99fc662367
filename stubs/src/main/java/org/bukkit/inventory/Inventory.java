// Stand-in for the Bukkit API 1.12.2: a set of item slots with a title, viewed by players.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;

public interface Inventory {

    int getSize();

    /**
     * In 1.12 the name of an inventory is its title.
     */
    String getName();

    String getTitle();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    void clear();

    void clear(int index);

    List<HumanEntity> getViewers();

    InventoryHolder getHolder();
}
