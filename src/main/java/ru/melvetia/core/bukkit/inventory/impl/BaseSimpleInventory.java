/*
 * Opening clears the inherited item map and makes a fresh Bukkit inventory with this object as
 * holder. The subclass's drawInventory then fills the map through addItem, and only after that are
 * the items written into slots and the inventory shown.
 */
package ru.melvetia.core.bukkit.inventory.impl;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ru.melvetia.core.bukkit.inventory.BaseInventory;
import ru.melvetia.core.bukkit.inventory.handler.impl.BaseInventoryClickHandler;
import ru.melvetia.core.bukkit.inventory.item.BaseInventoryClickItem;

/**
 * A chest inventory of the given rows and title, drawn anew for the player on every open.
 */
public abstract class BaseSimpleInventory extends BaseInventory {

    private final int rows;
    private final String title;

    public BaseSimpleInventory(int rows, String title) {
        this.rows = rows;
        this.title = title;
    }

    /**
     * Adds the items (addItem) this player sees.
     */
    public abstract void drawInventory(@NonNull Player player);

    public void addItem(int slot, ItemStack itemStack, BaseInventoryClickHandler inventoryClickHandler) {
        addItem(new BaseInventoryClickItem(slot, itemStack, inventoryClickHandler));
    }

    @Override
    public void openInventory(Player player) {
        // Without this, items from an earlier open would stay and be drawn again next to the new
        // ones.
        items.clear();
        // Each row has 9 slots, so 3 rows give a 27-slot inventory.
        inventory = Bukkit.createInventory(this, rows * 9, title);
        drawInventory(player);
        // Each item's onDraw runs before its stack is read into its slot.
        items.values().forEach(item -> {
            item.onDraw(this);
            inventory.setItem(item.getSlot(), item.getItemStack());
        });
        player.openInventory(inventory);
    }
}
