/*
 * Immutable holder that ties an inventory to a delay and the Runnable that refreshes it. It only
 * stores these values and schedules nothing itself.
 */
package ru.melvetia.core.bukkit.inventory.update;

import ru.melvetia.core.bukkit.inventory.BaseInventory;

public class BaseInventoryUpdateTask {

    private final BaseInventory baseInventory;
    /**
     * Stored as given, with no unit or range check.
     */
    private final long updateTaskDelay;
    private final Runnable inventoryUpdateTask;

    public BaseInventoryUpdateTask(BaseInventory baseInventory, long updateTaskDelay, Runnable inventoryUpdateTask) {
        this.baseInventory = baseInventory;
        this.updateTaskDelay = updateTaskDelay;
        this.inventoryUpdateTask = inventoryUpdateTask;
    }

    public BaseInventory getBaseInventory() {
        return this.baseInventory;
    }

    public long getUpdateTaskDelay() {
        return this.updateTaskDelay;
    }

    public Runnable getInventoryUpdateTask() {
        return this.inventoryUpdateTask;
    }
}
