/*
 * Turns the generic cache-based handler call into a per-player update callback.
 */
package ru.melvetia.core.bukkit.inventory.handler.impl;

import lombok.NonNull;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.inventory.BaseInventory;
import ru.melvetia.core.bukkit.inventory.handler.BaseInventoryHandler;
import ru.melvetia.core.bukkit.util.WeakObjectCache;

public interface BaseInventoryUpdateHandler extends BaseInventoryHandler {

    void onUpdate(@NonNull BaseInventory baseInventory, @NonNull Player player);

    @Override
    default void handle(@NonNull BaseInventory baseInventory, WeakObjectCache weakObjectCache) {
        // Takes the player from the cache under the key "player", so the caller must store it
        // there first.
        onUpdate(baseInventory, weakObjectCache.getObject(Player.class, "player"));
    }

}
