/*
 * Turns the generic cache-based handler call into a typed click callback.
 */
package ru.melvetia.core.bukkit.inventory.handler.impl;

import lombok.NonNull;

import org.bukkit.event.inventory.InventoryClickEvent;

import ru.melvetia.core.bukkit.inventory.BaseInventory;
import ru.melvetia.core.bukkit.inventory.handler.BaseInventoryHandler;
import ru.melvetia.core.bukkit.util.WeakObjectCache;

public interface BaseInventoryClickHandler extends BaseInventoryHandler {

    void onClick(@NonNull BaseInventory baseInventory, @NonNull InventoryClickEvent event);

    @Override
    default void handle(@NonNull BaseInventory baseInventory, WeakObjectCache weakObjectCache) {
        // Expects the cache to hold the InventoryClickEvent under the key "event", so the caller
        // must store it there before calling handle.
        onClick(baseInventory, weakObjectCache.getObject(InventoryClickEvent.class, "event"));
    }

}
