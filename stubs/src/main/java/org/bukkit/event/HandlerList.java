// Stand-in for the Bukkit API 1.12.2: the listeners registered for one event class, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

    private static final List<HandlerList> ALL_LISTS = new ArrayList<>();

    private final List<RegisteredListener> listeners = new ArrayList<>();
    private volatile RegisteredListener[] baked = new RegisteredListener[0];

    public HandlerList() {
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        // The same listener can be added twice here and is then called twice; Bukkit's register
        // throws IllegalStateException for a listener already registered at that priority.
        listeners.add(listener);
        bake();
    }

    public synchronized void unregister(RegisteredListener listener) {
        listeners.remove(listener);
        bake();
    }

    public synchronized void unregister(Plugin plugin) {
        listeners.removeIf(listener -> listener.getPlugin().equals(plugin));
        bake();
    }

    public synchronized void unregister(Listener listener) {
        listeners.removeIf(registered -> registered.getListener().equals(listener));
        bake();
    }

    /**
     * Ordered by priority; within one priority, in the order they were registered.
     */
    public RegisteredListener[] getRegisteredListeners() {
        return baked;
    }

    private void bake() {
        List<RegisteredListener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparingInt(listener -> listener.getPriority().getSlot()));
        baked = sorted.toArray(new RegisteredListener[0]);
    }

    public static void unregisterAll() {
        for (HandlerList list : getHandlerLists()) {
            synchronized (list) {
                list.listeners.clear();
                list.bake();
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        getHandlerLists().forEach(list -> list.unregister(plugin));
    }

    public static void unregisterAll(Listener listener) {
        getHandlerLists().forEach(list -> list.unregister(listener));
    }

    public static List<HandlerList> getHandlerLists() {
        synchronized (ALL_LISTS) {
            return new ArrayList<>(ALL_LISTS);
        }
    }
}
