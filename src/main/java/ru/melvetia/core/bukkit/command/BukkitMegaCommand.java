package ru.melvetia.core.bukkit.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.bukkit.command.CommandSender;

/**
 * A command with subcommands: the first argument names a public method (sender, String...) of the
 * class, by its name or by a CommandArgument alias, ignoring case. The method gets the sender and
 * the remaining arguments; with no argument or no such method onUsage runs.
 */
public abstract class BukkitMegaCommand<S extends CommandSender> extends BukkitCommand<S> {

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CommandArgument {

        String[] aliases() default {};

    }

    public BukkitMegaCommand(String name, String... aliases) {
        super(name, aliases);
    }

    protected abstract void onUsage(S sender);

    /**
     * An exception thrown by the subcommand reaches the caller as it was thrown.
     */
    @SneakyThrows
    @Override
    protected void onExecute(S sender, String[] args) {
        if (args.length > 0) {
            for (Method method : getClass().getMethods()) {
                if (isSubCommand(method, sender, args[0])) {
                    try {
                        method.invoke(this, sender, Arrays.copyOfRange(args, 1, args.length));
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return;
                }
            }
        }
        onUsage(sender);
    }

    private boolean isSubCommand(Method method, S sender, String argument) {
        Class<?>[] parameters = method.getParameterTypes();
        if (parameters.length != 2 || parameters[1] != String[].class || !parameters[0].isInstance(sender)) return false;
        if (method.getName().equalsIgnoreCase(argument)) return true;
        CommandArgument commandArgument = method.getAnnotation(CommandArgument.class);
        return commandArgument != null && Arrays.stream(commandArgument.aliases()).anyMatch(argument::equalsIgnoreCase);
    }
}
