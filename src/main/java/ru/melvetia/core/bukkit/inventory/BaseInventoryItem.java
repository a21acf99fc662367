package ru.melvetia.core.bukkit.inventory;

import lombok.NonNull;

import org.bukkit.inventory.ItemStack;

/**
 * An item at one slot of a BaseInventory; onDraw runs each time the inventory puts it in place.
 */
public interface BaseInventoryItem {

    void onDraw(@NonNull BaseInventory baseInventory);

    int getSlot();

    void setSlot(int slot);

    ItemStack getItemStack();

}
