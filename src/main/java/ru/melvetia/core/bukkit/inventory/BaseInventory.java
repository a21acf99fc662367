package ru.melvetia.core.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import ru.melvetia.core.bukkit.inventory.handler.BaseInventoryHandler;
import ru.melvetia.core.bukkit.util.WeakObjectCache;

/**
 * An inventory drawn from items and handlers. It is the holder of the Bukkit inventory it opens,
 * which is how BaseInventoryListener finds it again.
 */
public abstract class BaseInventory implements InventoryHolder {

    protected final Map<Integer, BaseInventoryItem> items = new HashMap<>();
    protected final List<BaseInventoryHandler> handlers = new ArrayList<>();
    /**
     * Ticks between runs of the update handlers while a player has this inventory open.
     */
    protected long updateTaskDelay = 20L;
    protected Inventory inventory;

    public abstract void openInventory(Player player);

    /**
     * Replaces any item at the same slot.
     */
    public void addItem(BaseInventoryItem item) {
        items.put(item.getSlot(), item);
    }

    public BaseInventoryItem getInventoryItem(int slot) {
        return items.get(slot);
    }

    public void addHandler(BaseInventoryHandler handler) {
        handlers.add(handler);
    }

    public boolean hasHandler(Class<? extends BaseInventoryHandler> type) {
        return handlers.stream().anyMatch(type::isInstance);
    }

    /**
     * Runs every handler of the type, in the order they were added.
     */
    public void handle(Class<? extends BaseInventoryHandler> type, WeakObjectCache weakObjectCache) {
        handlers.stream().filter(type::isInstance).forEach(handler -> handler.handle(this, weakObjectCache));
    }

    public long getUpdateTaskDelay() {
        return updateTaskDelay;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
