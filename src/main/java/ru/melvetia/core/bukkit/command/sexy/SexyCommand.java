/*
 * Runs a Bukkit command in fixed stages. Each requirement is checked in order, then a matching
 * child command takes over with the first argument removed. Otherwise the arguments are parsed
 * position by position into a context that is passed to process. Parse errors become chat messages
 * with the command's prefix; other failures show a stack trace to developer-group users and are
 * rethrown for everyone else. The three lists are filled through the fluent add methods before
 * use, and the getters hand out the live lists.
 */
package ru.melvetia.core.bukkit.command.sexy;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.command.CommandSender;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.sexy.context.CommandContext;
import ru.melvetia.core.bukkit.command.sexy.require.Require;
import ru.melvetia.core.bukkit.command.sexy.type.IType;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

public abstract class SexyCommand<S extends CommandSender> extends BukkitCommand<S> {

    /**
     * Put in front of every message sent through sendMessage, including parse errors and
     * requirement refusals.
     */
    private String prefix = "§8[§bКоманды§8] §f";

    private final List<Parameter<?>> parameters = new LinkedList<>();
    private final List<Require> requires = new LinkedList<>();
    private final List<BukkitCommand<S>> childCommands = new LinkedList<>();

    public SexyCommand(final String command, final String... aliases) {
        super(command, aliases);
    }

    @Override
    protected final void onExecute(final S sender, String[] args) {
        // The first failing requirement sends its own message and stops execution; later
        // requirements are not asked.
        for (final Require require : this.requires) {
            if (!require.can(sender)) {
                this.sendMessage(sender, require.message(sender));
                return;
            }
        }

        if (args.length > 0) {
            final String sub = args[0];
            for (final BukkitCommand<S> child : this.childCommands) {
                // Child names and aliases match case-insensitively; for args ["give", "Steve"], a
                // child named give runs with ["Steve"].
                if (child.getName().equalsIgnoreCase(sub) || child.getAliases().stream().anyMatch(a -> a.equalsIgnoreCase(sub))) {
                    args = (String[]) ArrayUtils.remove(args, 0);
                    child.execute(sender, String.join(" ", args), args);
                    return;
                }
            }
        }

        final List<Object> parameters = new LinkedList<>();
        try {
            for (int i = 0; i < this.parameters.size(); i++) {
                final Parameter<? extends IType<?>> param = this.parameters.get(i);
                // Arguments past the parameter count are never parsed but stay in originalArgs. A
                // missing optional parameter adds nothing. addParameter keeps optional parameters
                // at the end, so parsed values still line up with their parameter indexes.
                if (args.length - 1 < i) {
                    if (param.isRequired()) throw new CommandParseException("Укажите параметр §c" + param.getName());
                } else {
                    parameters.add(param.getType().parse(args[i]));
                }
            }
            this.process(CommandContext.<S>newBuilder()
                            .sourceCommand(this)
                            .sender(sender)
                            .args(parameters)
                            .originalArgs(Arrays.asList(args))
                            .build());
        } catch (CommandParseException e) {
            this.sendMessage(sender, e.getMessage());
        } catch (Throwable e) {
            // The sender's name is looked up as a User to decide who sees the trace.
            if (User.getUser(sender.getName()).hasGroup(PermissionGroup.DEVELOPER)) {
                this.sendMessage(sender, "§cПроизошёл тиктанический кукиш§7:§c\n%s%s\n", e, Arrays.stream(e.getStackTrace()).map(StackTraceElement::toString).collect(Collectors.joining("§c\n")));
            } else {
                // Others get the server's own reply to a failed command, and the error is logged.
                throw e;
            }
        }
    }

    protected abstract void process(CommandContext<S> context);

    public SexyCommand<S> addParameter(final Parameter<?> parameter) {
        // Keeps optional parameters trailing: after an optional one, adding a required one throws,
        // while adding another optional one is allowed.
        if (!this.parameters.isEmpty() && !(this.parameters.get(this.parameters.size() - 1)).isRequired() && parameter.isRequired()) {
            throw new IllegalStateException("can`t add required parameter after non required");
        }
        this.parameters.add(parameter);
        return this;
    }

    public SexyCommand<S> addRequire(final Require require) {
        this.requires.add(require);
        return this;
    }

    public SexyCommand<S> addChild(final BukkitCommand<S> subCommand) {
        this.childCommands.add(subCommand);
        return this;
    }

    public void sendMessage(final CommandSender s, final String message, final Object... obj) {
        ChatUtil.sendMessage(s, this.prefix + message, obj);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public List<Parameter<?>> getParameters() {
        return this.parameters;
    }

    public List<Require> getRequires() {
        return this.requires;
    }

    public List<BukkitCommand<S>> getChildCommands() {
        return this.childCommands;
    }
}
