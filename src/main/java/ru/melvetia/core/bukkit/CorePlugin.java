/*
 * Gives plugins a base whose Bukkit lifecycle methods are final wrappers: onLoad, onEnable and
 * onDisable each call an overridable hook (onPluginLoad, onPluginEnable, onPluginDisable) inside a
 * catch of Throwable. A failure while loading or enabling is logged and the plugin is disabled; a
 * failure while disabling is only logged. The helper methods register listeners with this plugin
 * as owner and send commands to one CommandManager instance shared by every subclass.
 */
package ru.melvetia.core.bukkit;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.manager.CommandManager;

public abstract class CorePlugin extends JavaPlugin {

    private static final Logger log = LoggerFactory.getLogger(CorePlugin.class);

    /**
     * Starts as the shared CommandManager.INSTANCE, so commands from every subclass land in the
     * same manager; the field is protected and not final, so a subclass may replace it before
     * registering.
     */
    protected CommandManager commandManager = CommandManager.INSTANCE;

    @Override
    public final void onLoad() {
        // Catching Throwable also covers errors such as a missing class, so the server gets a
        // logged warning instead of the exception.
        try {
            onPluginLoad();
        } catch (Throwable t) {
            log.warn("Unhandled exception due to loading plugin " + getName(), t);

            // Disabling here stops a half-initialised plugin from staying active.
            this.getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public final void onDisable() {
        try {
            onPluginDisable();
        } catch (Throwable t) {
            log.warn("Unhandled exception due to disabling plugin " + getName(), t);
        }
    }

    @Override
    public final void onEnable() {
        try {
            onPluginEnable();
        } catch (Throwable t) {
            log.warn("Unhandled exception due to enabling plugin " + getName(), t);

            this.getServer().getPluginManager().disablePlugin(this);
        }
    }

    protected void onPluginLoad() {
    }

    protected void onPluginEnable() {
    }

    protected void onPluginDisable() {
    }

    /**
     * This plugin is passed as the owner of the registered handlers.
     */
    public final void registerListener(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, this);
    }

    public final void registerListeners(Listener... listeners) {
        Arrays.asList(listeners).forEach(listener -> Bukkit.getPluginManager().registerEvents(listener, this));
    }

    public final void unregisterListener(Listener listener) {
        // HandlerList.unregisterAll(listener) removes the listener from every event's handler
        // list, whichever plugin registered it.
        HandlerList.unregisterAll(listener);
    }

    public final void unregisterListeners(Listener... listeners) {
        Arrays.asList(listeners).forEach(HandlerList::unregisterAll);
    }

    public final void registerCommand(BukkitCommand<?> baseCommand) {
        // Name and aliases come from the command itself; the alias list is copied into an array,
        // and an empty list gives no aliases.
        commandManager.registerCommand(baseCommand, baseCommand.getName(), baseCommand.getAliases().toArray(new String[0]));
    }

    public final void registerCommand(BukkitCommand<?> baseCommand, String commandName, String... commandAliases) {
        commandManager.registerCommand(baseCommand, commandName, commandAliases);
    }

    /**
     * Same as the one-argument form, but the given plugin, not this one, is passed to the manager.
     */
    public final void registerCommand(Plugin plugin, BukkitCommand<?> baseCommand) {
        commandManager.registerCommand(plugin, baseCommand, baseCommand.getName(), baseCommand.getAliases().toArray(new String[0]));
    }

    public final void registerCommand(Plugin plugin, BukkitCommand<?> baseCommand, String commandName, String... commandAliases) {
        commandManager.registerCommand(plugin, baseCommand, commandName, commandAliases);
    }

    public final void unregisterCommand(BukkitCommand<?> baseCommand) {
        commandManager.unregisterCommand(baseCommand);
    }

    public final void registerCommands(BukkitCommand<?>... baseCommands) {
        // Each command is registered as in registerCommand(BukkitCommand), in array order.
        Arrays.asList(baseCommands).forEach((cmd) -> commandManager.registerCommand(cmd, cmd.getName(), cmd.getAliases().toArray(new String[0])));
    }

    public final void unregisterCommands(BukkitCommand<?>... baseCommands) {
        Arrays.asList(baseCommands).forEach(commandManager::unregisterCommand);
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

}
