/*
 * Defines the common handler call: inventory code passes a named-value cache, and each handler
 * pulls what it needs from it.
 */
package ru.melvetia.core.bukkit.inventory.handler;

import lombok.NonNull;

import ru.melvetia.core.bukkit.inventory.BaseInventory;
import ru.melvetia.core.bukkit.util.WeakObjectCache;

public interface BaseInventoryHandler {

    void handle(@NonNull BaseInventory baseInventory, WeakObjectCache weakObjectCache);

}
