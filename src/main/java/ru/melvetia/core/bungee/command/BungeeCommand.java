/*
 * Base for proxy commands that register themselves when constructed and guard execution. execute
 * first refuses non-player senders when console use has been turned off. It then runs the
 * subclass's handle only if the sender's User holds the minimal group. Otherwise it sends a denial
 * message that names that group.
 */
package ru.melvetia.core.bungee.command;

import lombok.Getter;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import ru.melvetia.core.bungee.Main;
import ru.melvetia.core.bungee.util.ChatUtil;
import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

public abstract class BungeeCommand extends Command {

	@Getter
	private PermissionGroup minimalGroup;
	@Getter
	private boolean canBeUsedFromConsole = true;
	@Getter
	private final boolean enabled = true;

	public BungeeCommand(String cmd, PermissionGroup minimal) {
		super(cmd);
		// Registration happens inside the constructor, so Main.getPlugin must already be set;
		// commands must therefore be created after onEnable.
		register(minimal);
	}

	public BungeeCommand(String cmd, PermissionGroup minimal, String... aliases) {
		super(cmd, "", aliases);
		register(minimal);
	}

	private void register(PermissionGroup minimal) {
		this.minimalGroup = minimal;
		Main.getPlugin().getProxy().getPluginManager().registerCommand(
				Main.getPlugin(),
				this);
	}

	public abstract void handle(CommandSender cs, String[] args);

	@Override
	public final void execute(CommandSender sender, String[] args) {
		if (!this.enabled) return;

		if (!(sender instanceof ProxiedPlayer) && this.canBeUsedFromConsole == false) {
			ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &cТолько игроки могут выполнять эту команду!");
			return;
		}

		// The User is looked up by the sender's name, so console senders go through the same group
		// lookup as players.
		if (User.getUser(sender.getName()).hasGroup(minimalGroup)) this.handle(sender, args);
		else ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &cДанная команда доступна членам группы %s &cи выше.", ChatUtil.colorize(this.minimalGroup.getFullName()));
	}

	/**
	 * The console check reads this flag each time the command executes, so a subclass can call
	 * this in its constructor after registration.
	 */
	protected void unavailableFromConsole() { this.canBeUsedFromConsole = false; }

}
