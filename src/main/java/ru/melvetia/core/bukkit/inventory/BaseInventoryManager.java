package ru.melvetia.core.bukkit.inventory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.melvetia.core.bukkit.inventory.update.BaseInventoryUpdateTask;

/**
 * Keeps the update task of each player's open BaseInventory and runs it every its delay ticks.
 */
public class BaseInventoryManager {

    private final Map<Player, BaseInventoryUpdateTask> updateTasks = new ConcurrentHashMap<>();
    private long tick;

    /**
     * One timer on the main thread, ticking once a game tick; call it once.
     */
    public void startInventoryUpdateTask(Plugin plugin) {
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            tick++;
            updateTasks.values().forEach(task -> {
                if (tick % task.getUpdateTaskDelay() == 0) task.getInventoryUpdateTask().run();
            });
        }, 1L, 1L);
    }

    /**
     * Replaces the player's earlier task, since a player has one inventory open at a time.
     */
    public void addInventoryUpdateTask(Player player, BaseInventoryUpdateTask task) {
        updateTasks.put(player, task);
    }

    public void removeInventoryUpdateTask(Player player) {
        updateTasks.remove(player);
    }
}
