package ru.melvetia.core.bukkit.command;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandGroup;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.group.player.User;

/**
 * A command for senders of type S. execute checks, in this order, the sender type, the
 * CommandPermission, CommandGroup and CommandCooldown annotations of the class, and only then runs
 * onExecute. The console holds every permission and passes the group check.
 */
public abstract class BukkitCommand<S extends CommandSender> {

    private final String name;
    private final List<String> aliases;
    private final Class<?> senderType = findSenderType();
    /**
     * Last use per sender name, or under the empty key for a PUBLIC cooldown shared by everyone.
     */
    private final Map<String, Long> lastUses = new ConcurrentHashMap<>();

    public BukkitCommand(String name, String... aliases) {
        this.name = name;
        this.aliases = Arrays.asList(aliases);
    }

    /**
     * The sender arrives unchecked from the command map, so its type is checked here before
     * onExecute sees it as an S.
     */
    public void execute(S sender, String label, String[] args) {
        if (!senderType.isInstance(sender)) {
            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &cТолько игроки могут выполнять эту команду!");
            return;
        }

        CommandPermission permission = getClass().getAnnotation(CommandPermission.class);
        if (permission != null && !sender.hasPermission(permission.permission())) {
            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &cУ вас недостаточно прав для использования этой команды!");
            return;
        }

        CommandGroup group = getClass().getAnnotation(CommandGroup.class);
        if (group != null && !(sender instanceof ConsoleCommandSender) && !User.getUser(sender.getName()).hasGroup(group.group())) {
            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &cДанная команда доступна членам группы %s &cи выше.", group.group().getFullName());
            return;
        }

        CommandCooldown cooldown = getClass().getAnnotation(CommandCooldown.class);
        if (cooldown != null) {
            String key = cooldown.receiverModifier() == CommandCooldown.ReceiverModifier.PUBLIC ? "" : sender.getName();
            long now = System.currentTimeMillis();
            Long lastUse = lastUses.get(key);
            if (lastUse != null && now - lastUse < cooldown.cooldownMillis()) {
                // Whole seconds left, rounded up, so the last moments still show 1.
                long seconds = (cooldown.cooldownMillis() - (now - lastUse) + 999) / 1000;
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &fПодождите &c%d &fсек. перед повторным использованием команды.", seconds);
                return;
            }
            lastUses.put(key, now);
        }

        onExecute(sender, args);
    }

    protected abstract void onExecute(S sender, String[] args);

    /**
     * S as written where a class first fixes it, e.g. Player for extends BukkitCommand<Player>.
     */
    private Class<?> findSenderType() {
        for (Class<?> clazz = getClass(); clazz != BukkitCommand.class; clazz = clazz.getSuperclass()) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType parameterized && parameterized.getActualTypeArguments()[0] instanceof Class<?> sender) {
                return sender;
            }
        }
        return CommandSender.class;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }
}
