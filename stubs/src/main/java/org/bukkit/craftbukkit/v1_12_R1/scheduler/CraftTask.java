// Stand-in for CraftBukkit 1.12.2: a scheduled task (when it runs next, how often, where).
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class CraftTask implements BukkitTask {

    private final int id;
    private final Plugin plugin;
    private final Runnable task;
    private final boolean sync;
    /**
     * Ticks between runs; -1 for a task that runs once.
     */
    final long period;
    volatile long nextRun;
    private volatile boolean cancelled;

    CraftTask(int id, Plugin plugin, Runnable task, boolean sync, long nextRun, long period) {
        this.id = id;
        this.plugin = plugin;
        this.task = task;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    void run() {
        task.run();
    }

    @Override
    public int getTaskId() {
        return id;
    }

    @Override
    public Plugin getOwner() {
        return plugin;
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // This only sets the flag, and the scheduler drops the task on its next pass;
        // CraftBukkit's cancel goes through the scheduler's cancelTask.
        cancelled = true;
    }
}
