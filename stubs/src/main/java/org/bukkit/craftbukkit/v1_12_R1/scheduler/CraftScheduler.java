// Stand-in for CraftBukkit 1.12.2: the scheduler and the main thread. The main thread ticks 20 times
// a second: each tick runs the sync tasks that are due (async ones go to a thread pool), measures
// the tick rate into the server's recentTps, and between ticks runs what other threads hand to it.
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {

    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<CraftTask> tasks = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Runnable> handedOver = new LinkedBlockingQueue<>();
    private final AtomicInteger asyncThreads = new AtomicInteger(1);
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Thread - " + asyncThreads.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });
    private final double[] recentTps;
    private final Logger logger;
    private final Thread mainThread;
    private volatile boolean running = true;
    private volatile long currentTick;

    /**
     * Starts the main thread; recentTps is the array the server's tick rate is measured into (1, 5
     * and 15 minute averages).
     */
    public CraftScheduler(double[] recentTps, Logger logger) {
        this.recentTps = recentTps;
        this.logger = logger;
        // CraftBukkit's scheduler starts no thread of its own; there the server's tick loop drives
        // it by calling its heartbeat once per tick, and the scheduler has no loop like this one.
        this.mainThread = new Thread(this::mainLoop, "Server thread");
        this.mainThread.start();
    }

    private void mainLoop() {
        long secondStart = System.nanoTime();
        long nextTick = System.nanoTime();
        while (running) {
            currentTick++;
            runDueTasks();
            // Here the rate is sampled every 20 ticks, inside the scheduler; Spigot's server
            // samples it every 100 ticks in its own tick loop.
            if (currentTick % 20 == 0) {
                long now = System.nanoTime();
                measureTps(now - secondStart);
                secondStart = now;
            }
            nextTick += TICK_NANOS;
            runHandedOver(nextTick);
        }
        Runnable left;
        while ((left = handedOver.poll()) != null) {
            left.run();
        }
    }

    /**
     * Each second's rate folded into exponential averages over 1, 5 and 15 minutes.
     */
    private void measureTps(long nanosFor20Ticks) {
        double tps = 20 * 1E9 / nanosFor20Ticks;
        int[] minutes = {1, 5, 15};
        for (int i = 0; i < recentTps.length; i++) {
            double keep = Math.exp(-1D / (60 * minutes[i]));
            recentTps[i] = recentTps[i] * keep + tps * (1 - keep);
        }
    }

    private void runDueTasks() {
        for (CraftTask task : tasks) {
            if (task.isCancelled()) {
                tasks.remove(task);
                continue;
            }
            if (task.nextRun > currentTick) continue;
            if (task.period < 0) {
                tasks.remove(task);
            } else {
                task.nextRun = currentTick + task.period;
            }
            if (task.isSync()) {
                runLogged(task);
            } else {
                pool.execute(() -> runLogged(task));
            }
        }
    }

    private void runLogged(CraftTask task) {
        try {
            task.run();
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Task #" + task.getTaskId() + " for " + task.getOwner().getName()
                    + " generated an exception", t);
        }
    }

    private void runHandedOver(long until) {
        long wait;
        while ((wait = until - System.nanoTime()) > 0) {
            Runnable runnable;
            try {
                runnable = handedOver.poll(wait, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (runnable != null) runnable.run();
        }
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /**
     * Runs the callable on the main thread (at once when already on it) and waits for its result;
     * its exception is thrown here.
     */
    public <T> T runOnMainThread(Callable<T> callable) throws Exception {
        if (isPrimaryThread()) return callable.call();
        if (!running) throw new IllegalStateException("The server has stopped");
        FutureTask<T> future = new FutureTask<>(callable);
        handedOver.add(future);
        try {
            return future.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
            throw e;
        }
    }

    /**
     * Ends the main thread after what was handed to it; drops every task.
     */
    public void shutdown() {
        tasks.clear();
        running = false;
        if (!isPrimaryThread()) {
            try {
                mainThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        pool.shutdown();
    }

    private CraftTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (delay < 0) delay = 0;
        if (period == 0) period = 1;
        if (period < -1) period = -1;
        CraftTask task = new CraftTask(ids.getAndIncrement(), plugin, runnable, sync, currentTick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public void cancelTask(int taskId) {
        for (CraftTask task : tasks) {
            if (task.getTaskId() == taskId) {
                task.cancel();
                tasks.remove(task);
            }
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (CraftTask task : tasks) {
            if (task.getOwner().equals(plugin)) {
                task.cancel();
                tasks.remove(task);
            }
        }
    }

    @Override
    public boolean isQueued(int taskId) {
        return tasks.stream().anyMatch(task -> task.getTaskId() == taskId && !task.isCancelled());
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return runTaskLaterAsynchronously(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, period);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, period);
    }
}
