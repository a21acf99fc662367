/*
 * A condition on the sender; message explains the refusal when can fails.
 */
package ru.melvetia.core.bukkit.command.sexy.require;

import org.bukkit.command.CommandSender;

public interface Require {

    boolean can(CommandSender sender);

    String message(CommandSender sender);
}
