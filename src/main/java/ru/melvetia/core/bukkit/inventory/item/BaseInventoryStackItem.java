/*
 * Plain inventory item: an ItemStack at a slot, with no click handler and an empty draw step. Only
 * the slot can change after construction.
 */
package ru.melvetia.core.bukkit.inventory.item;

import lombok.NonNull;

import org.bukkit.inventory.ItemStack;

import ru.melvetia.core.bukkit.inventory.BaseInventory;
import ru.melvetia.core.bukkit.inventory.BaseInventoryItem;

public class BaseInventoryStackItem implements BaseInventoryItem {

    private int slot;
    private final ItemStack itemStack;

    @Override
    public void onDraw(@NonNull BaseInventory baseInventory) {}

    public BaseInventoryStackItem(int slot, ItemStack itemStack) {
        this.slot = slot;
        this.itemStack = itemStack;
    }

    @Override
    public int getSlot() {
        return this.slot;
    }

    @Override
    public ItemStack getItemStack() {
        return this.itemStack;
    }

    /**
     * Lets the slot be reassigned, while the ItemStack reference stays the one passed in.
     */
    @Override
    public void setSlot(int slot) {
        this.slot = slot;
    }
}
