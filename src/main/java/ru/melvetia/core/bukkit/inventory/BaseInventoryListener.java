package ru.melvetia.core.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;

import ru.melvetia.core.bukkit.ApiManager;
import ru.melvetia.core.bukkit.inventory.handler.impl.BaseInventoryClickHandler;
import ru.melvetia.core.bukkit.inventory.handler.impl.BaseInventoryDisplayableHandler;
import ru.melvetia.core.bukkit.inventory.handler.impl.BaseInventoryUpdateHandler;
import ru.melvetia.core.bukkit.inventory.item.BaseInventoryClickItem;
import ru.melvetia.core.bukkit.inventory.update.BaseInventoryUpdateTask;
import ru.melvetia.core.bukkit.util.WeakObjectCache;

/**
 * Routes events of inventories held by a BaseInventory to its handlers: clicks (cache key "event")
 * to the clicked item's handler and the click handlers, opens and closes ("player", "isOpen") to
 * the displayable handlers. While a player has one open its update handlers run periodically.
 */
public class BaseInventoryListener implements Listener {

    /**
     * Every click in such an inventory is cancelled, so its items cannot be taken.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof BaseInventory baseInventory)) return;
        event.setCancelled(true);

        WeakObjectCache weakObjectCache = new WeakObjectCache().addObject("event", event);
        if (baseInventory.getInventoryItem(event.getRawSlot()) instanceof BaseInventoryClickItem item) {
            item.getInventoryClickHandler().handle(baseInventory, weakObjectCache);
        }
        baseInventory.handle(BaseInventoryClickHandler.class, weakObjectCache);
    }

    @EventHandler
    public void onOpen(InventoryOpenEvent event) {
        if (!(event.getInventory().getHolder() instanceof BaseInventory baseInventory)) return;
        Player player = (Player) event.getPlayer();

        baseInventory.handle(BaseInventoryDisplayableHandler.class, new WeakObjectCache().addObject("player", player).addObject("isOpen", true));
        if (baseInventory.hasHandler(BaseInventoryUpdateHandler.class)) {
            ApiManager.INVENTORY_MANAGER.addInventoryUpdateTask(player, new BaseInventoryUpdateTask(baseInventory, baseInventory.getUpdateTaskDelay(),
                    () -> baseInventory.handle(BaseInventoryUpdateHandler.class, new WeakObjectCache().addObject("player", player))));
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof BaseInventory baseInventory)) return;
        Player player = (Player) event.getPlayer();

        ApiManager.INVENTORY_MANAGER.removeInventoryUpdateTask(player);
        baseInventory.handle(BaseInventoryDisplayableHandler.class, new WeakObjectCache().addObject("player", player).addObject("isOpen", false));
    }
}
