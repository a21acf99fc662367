// Stand-in for the Bukkit API 1.12.2: the server's plug-ins and their event listeners.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    boolean isPluginEnabled(String name);

    boolean isPluginEnabled(Plugin plugin);

    /**
     * Calls every listener of the event's handler list, by priority; a listener's exception is
     * logged and the next one still runs.
     */
    void callEvent(Event event);

    /**
     * Registers every @EventHandler method of the listener (public or not) for the event class it
     * takes.
     */
    void registerEvents(Listener listener, Plugin plugin);

    void enablePlugin(Plugin plugin);

    /**
     * Calls onDisable, then drops the plug-in's tasks, listeners and plug-in channels.
     */
    void disablePlugin(Plugin plugin);

    void disablePlugins();
}
