package ru.melvetia.core.bukkit.command.manager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.Plugin;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.command.BukkitCommand;

/**
 * Registers BukkitCommands straight into the server's command map, each wrapped in a Bukkit
 * Command, so no plugin.yml entry is needed.
 */
public class CommandManager {

    public static final CommandManager INSTANCE = new CommandManager();

    private final Map<BukkitCommand<?>, Command> registered = new ConcurrentHashMap<>();
    private CommandMap commandMap;

    /**
     * Registers under this plugin (Main).
     */
    public void registerCommand(BukkitCommand<?> baseCommand, String commandName, String... commandAliases) {
        registerCommand(Main.getInstance(), baseCommand, commandName, commandAliases);
    }

    /**
     * The plugin's name, lower-cased, is the fallback prefix, so "/plugin:name" also works.
     */
    public void registerCommand(Plugin plugin, BukkitCommand<?> baseCommand, String commandName, String... commandAliases) {
        Command command = new WrappedCommand(baseCommand, commandName, commandAliases);
        registered.put(baseCommand, command);
        getCommandMap().register(plugin.getName().toLowerCase(), command);
    }

    /**
     * Removes every name and alias of the command from the command map.
     */
    @SneakyThrows
    @SuppressWarnings("unchecked")
    public void unregisterCommand(BukkitCommand<?> baseCommand) {
        Command command = registered.remove(baseCommand);
        if (command == null) return;
        CommandMap map = getCommandMap();
        command.unregister(map);
        Field field = SimpleCommandMap.class.getDeclaredField("knownCommands");
        field.setAccessible(true);
        ((Map<String, Command>) field.get(map)).values().removeIf(known -> known == command);
    }

    /**
     * The server keeps its command map in the private field commandMap; it is read once.
     */
    @SneakyThrows
    private CommandMap getCommandMap() {
        if (commandMap == null) {
            Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            commandMap = (CommandMap) field.get(Bukkit.getServer());
        }
        return commandMap;
    }

    private static class WrappedCommand extends Command {

        private final BukkitCommand<?> baseCommand;

        private WrappedCommand(BukkitCommand<?> baseCommand, String name, String... aliases) {
            super(name, "", "/" + name, new ArrayList<>(Arrays.asList(aliases)));
            this.baseCommand = baseCommand;
        }

        /**
         * The sender is passed unchecked; BukkitCommand.execute checks its type.
         */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public boolean execute(CommandSender sender, String label, String[] args) {
            ((BukkitCommand) baseCommand).execute(sender, label, args);
            return true;
        }
    }
}
