/*
 * Inventory item that pairs an ItemStack at a slot with a click handler. Drawing does nothing. The
 * slot can be reassigned after construction, while the stack and the handler stay fixed.
 */
package ru.melvetia.core.bukkit.inventory.item;

import lombok.NonNull;

import org.bukkit.inventory.ItemStack;

import ru.melvetia.core.bukkit.inventory.BaseInventory;
import ru.melvetia.core.bukkit.inventory.BaseInventoryItem;
import ru.melvetia.core.bukkit.inventory.handler.impl.BaseInventoryClickHandler;

public class BaseInventoryClickItem implements BaseInventoryItem {

    private int slot;
    private final ItemStack itemStack;
    private final BaseInventoryClickHandler inventoryClickHandler;

    /**
     * Leaves onDraw empty, so drawing this item changes no state here.
     */
    @Override
    public void onDraw(@NonNull BaseInventory baseInventory) {}

    public BaseInventoryClickItem(int slot, ItemStack itemStack, BaseInventoryClickHandler inventoryClickHandler) {
        this.slot = slot;
        this.itemStack = itemStack;
        this.inventoryClickHandler = inventoryClickHandler;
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
     * Returns the handler given at construction. The item itself never calls it.
     */
    public BaseInventoryClickHandler getInventoryClickHandler() {
        return this.inventoryClickHandler;
    }

    @Override
    public void setSlot(int slot) {
        this.slot = slot;
    }
}
