/*
 * Read-only view of one command run that is given to process. It holds the parsed values by
 * parameter index, the raw arguments, the sender and the command that built it; newBuilder creates
 * the implementation's builder.
 */
package ru.melvetia.core.bukkit.command.sexy.context;

import java.util.List;

import org.bukkit.command.CommandSender;

import ru.melvetia.core.bukkit.command.sexy.SexyCommand;

public interface CommandContext<S extends CommandSender> {

    boolean hasArg(int id);

    <T> T getArg(int id);

    List<Object> getArgs();

    List<String> getOriginalArgs();

    S getSender();

    void sendMessage(String message, Object... args);

    SexyCommand<S> sourceCommand();

    static <S extends CommandSender> CommandContextImpl.ContextBuilder<S> newBuilder() {
        return new CommandContextImpl.ContextBuilder<>();
    }
}
