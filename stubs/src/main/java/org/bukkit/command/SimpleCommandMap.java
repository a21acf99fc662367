// Stand-in for the Bukkit API 1.12.2: the command map the server keeps (label -> command).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;

/**
 * Starts empty and is emptied by clearCommands, while Bukkit's map registers its built-in commands
 * in the constructor and again after clearing.
 */
public class SimpleCommandMap implements CommandMap {

    /**
     * Every label, plain and "prefix:label", with its command.
     */
    protected final Map<String, Command> knownCommands = new HashMap<>();
    private final Server server;

    public SimpleCommandMap(Server server) {
        this.server = server;
    }

    @Override
    public void registerAll(String fallbackPrefix, List<Command> commands) {
        commands.forEach(command -> register(fallbackPrefix, command));
    }

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        return register(command.getName(), fallbackPrefix, command);
    }

    /**
     * The label and aliases are always reachable as "prefix:label"; plainly only where no other
     * command holds them. False when the plain label was taken.
     */
    @Override
    public synchronized boolean register(String label, String fallbackPrefix, Command command) {
        label = label.toLowerCase(Locale.ENGLISH).trim();
        fallbackPrefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        boolean registered = registerLabel(label, fallbackPrefix, command);
        if (registered) {
            command.setLabel(label);
        }
        List<String> activeAliases = new ArrayList<>();
        for (String alias : command.getAliases()) {
            if (registerLabel(alias.toLowerCase(Locale.ENGLISH).trim(), fallbackPrefix, command)) {
                activeAliases.add(alias);
            }
        }
        command.getAliases().retainAll(activeAliases);
        if (!registered) {
            command.setLabel(fallbackPrefix + ":" + label);
        }
        command.register(this);
        return registered;
    }

    private boolean registerLabel(String label, String fallbackPrefix, Command command) {
        knownCommands.put(fallbackPrefix + ":" + label, command);
        // Here any holder blocks the plain label; Bukkit lets a main label take one held only as
        // an alias.
        if (knownCommands.containsKey(label)) return false;
        knownCommands.put(label, command);
        return true;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] args = commandLine.split(" ");
        if (args.length == 0) return false;
        String sentCommandLabel = args[0].toLowerCase(Locale.ENGLISH);
        Command target = getCommand(sentCommandLabel);
        if (target == null) return false;
        try {
            target.execute(sender, sentCommandLabel, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException e) {
            throw e;
        } catch (Throwable t) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, t);
        }
        return true;
    }

    @Override
    public synchronized void clearCommands() {
        knownCommands.values().forEach(command -> command.unregister(this));
        knownCommands.clear();
    }

    @Override
    public synchronized Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ENGLISH));
    }

    public synchronized Collection<Command> getCommands() {
        // A new set without duplicates; Bukkit returns an unmodifiable view of the map's values.
        return new LinkedHashSet<>(knownCommands.values());
    }

    public Server getServer() {
        return server;
    }
}
