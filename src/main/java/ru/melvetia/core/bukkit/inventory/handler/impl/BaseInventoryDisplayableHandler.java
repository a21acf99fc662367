/*
 * Turns one generic handler call into either an open or a close callback, chosen by a flag read
 * from the cache.
 */
package ru.melvetia.core.bukkit.inventory.handler.impl;

import lombok.NonNull;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.inventory.BaseInventory;
import ru.melvetia.core.bukkit.inventory.handler.BaseInventoryHandler;
import ru.melvetia.core.bukkit.util.WeakObjectCache;

public interface BaseInventoryDisplayableHandler extends BaseInventoryHandler {

    void onOpen(@NonNull Player player);

    void onClose(@NonNull Player player);

    @Override
    default void handle(@NonNull BaseInventory baseInventory, WeakObjectCache weakObjectCache) {
        Player player = weakObjectCache.getObject(Player.class, "player");
        // Reads the flag under the key "isOpen" as boolean.class. The caller must store both
        // "player" and "isOpen" first. For example, true routes to onOpen and false to onClose.
        boolean isOpen = weakObjectCache.getObject(boolean.class, "isOpen");
        if (isOpen) {
            onOpen(player);
        } else {
            onClose(player);
        }
    }
}
