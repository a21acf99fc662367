/*
 * Holds the values of one command run and forwards sendMessage to the source command, so replies
 * carry its prefix.
 */
package ru.melvetia.core.bukkit.command.sexy.context;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import org.bukkit.command.CommandSender;

import ru.melvetia.core.bukkit.command.sexy.SexyCommand;

@RequiredArgsConstructor
public class CommandContextImpl<S extends CommandSender> implements CommandContext<S> {

    /**
     * Field order sets the order of the Lombok-generated constructor, which build calls by
     * position; swapping the two list fields would still compile but mix them up.
     */
    private final S sender;
    private final SexyCommand<S> sourceCommand;
    @Getter
    private final List<String> originalArgs;
    @Getter
    private final List<Object> args;

    @Override
    public boolean hasArg(final int id) {
        // True when id is below the list size; with two parsed values, ids 0 and 1 exist.
        return this.args.size() - 1 >= id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getArg(final int id) {
        // Returns null for an absent index; the cast is unchecked, so a wrong T fails only at the
        // caller's assignment.
        return (T) (this.hasArg(id) ? this.args.get(id) : null);
    }

    @Override
    public void sendMessage(String message, Object... obj) {
        this.sourceCommand.sendMessage(this.sender, message, obj);
    }

    @Override
    public S getSender() {
        return this.sender;
    }

    @Override
    public SexyCommand<S> sourceCommand() {
        return this.sourceCommand;
    }

    /**
     * Lombok generates fluent setters. The constructor is protected, so code outside the package
     * starts from CommandContext.newBuilder; unset fields stay null.
     */
    @NoArgsConstructor(access = AccessLevel.PROTECTED)
    @Setter
    @Accessors(fluent = true)
    public static class ContextBuilder<S extends CommandSender> {

        private S sender;
        private SexyCommand<S> sourceCommand;
        private List<String> originalArgs;
        private List<Object> args;

        public CommandContext<S> build() {
            return new CommandContextImpl<>(
                    this.sender,
                    this.sourceCommand,
                    this.originalArgs,
                    this.args
            );
        }
    }
}
