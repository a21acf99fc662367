/*
 * Edits the stored groups, permission nodes, prefix and suffix of a player or a PermissionGroup,
 * and lists the groups. Each handler branches on the exact argument count and on the words after
 * the target name. It applies the change through User or a PermissionManager, then reloads the
 * permissions of affected online players. Before a node is added or removed, holds waits for
 * queued loading and checks the manager's map, so duplicate sets and missing unsets are refused.
 * Any argument shape that matches no branch falls back to the help text.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import lombok.val;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

import ru.melvetia.core.bukkit.command.BukkitMegaCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandGroup;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.ApiManager;
import ru.melvetia.core.global.group.Permission;
import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.PermissionManager;
import ru.melvetia.core.global.group.player.User;

/**
 * Ties the command to PermissionGroup.ADMIN; nothing in this class reads the tag itself.
 */
@CommandGroup(group = PermissionGroup.ADMIN)
public class RedLinePermsCommand extends BukkitMegaCommand<CommandSender> {
    public RedLinePermsCommand() {
        // The four names passed up include both redlineperms and rp, the two forms the help text
        // uses.
        super("redlineperms", "rlp", "rp", "perms");
    }

    @Override
    protected void onUsage(CommandSender sender) {
        // A call with no subcommand gets the same help as any malformed one.
        help(sender);
    }

    /**
     * args[0] is the target nick and args[1] the action. Each branch tests the length it needs
     * before it reads args[2] or later, so a short call never indexes past the array and ends in
     * help instead. Example: user Steve parent set ADMIN has length 4, args[1] parent and args[2]
     * set.
     */
    @CommandArgument(aliases = {"пользователь", "игрок", "player"})
    public void user(final CommandSender sender, final String... args) {
        if (args.length == 4 && args[1].equalsIgnoreCase("parent")
                && args[2].equalsIgnoreCase("set")) {
            // The name is checked before valueOf runs on it below, since Enum.valueOf throws
            // IllegalArgumentException for a name that is not a constant; the error lists every
            // constant name, joined in green.
            if (PermissionGroup.isUnknownGroup(args[3])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fГруппа не найдена. Доступные для использования группы: &a%s.",
                        String.join("&f, &a", Arrays.stream(PermissionGroup.values()).map(Enum::name).toArray(String[]::new))
                );
            } else {
                // The stored group is changed through User; the PermissionManager here only serves
                // to reload the player if they are online.
                final User user = User.getUser(args[0]);
                val manager = new PermissionManager(args[0]);
                // parent set stores through setGroup, while parent add below uses setPrimanyGroup;
                // the replies call these the server group and the inherited group.
                user.setGroup(PermissionGroup.valueOf(args[3]));
                // Bukkit.getPlayer returns null for a nick that is not online, so an offline
                // target only gets the stored change.
                if (Bukkit.getPlayer(args[0]) != null) {
                    manager.reloadPermissions(Bukkit.getPlayer(args[0]));
                }
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &fВы установили игроку &a%s &fсерверную группу &a%s&f.", args[0], args[3]);
            }
        } else if (args.length == 4 && args[1].equalsIgnoreCase("parent")
                && args[2].equalsIgnoreCase("add")) {
            if (PermissionGroup.isUnknownGroup(args[3])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fГруппа не найдена. Доступные для использования группы: &a%s.",
                        String.join("&f, &a", Arrays.stream(PermissionGroup.values()).map(Enum::name).toArray(String[]::new))
                );
            } else {
                final User user = User.getUser(args[0]);
                val manager = new PermissionManager(args[0]);
                // Same flow as parent set, but the group is written through setPrimanyGroup.
                user.setPrimanyGroup(PermissionGroup.valueOf(args[3]));
                if (Bukkit.getPlayer(args[0]) != null) {
                    manager.reloadPermissions(Bukkit.getPlayer(args[0]));
                }
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &fВы установили игроку &a%s &fнаследственную группу &a%s&f.", args[0], args[3]);
            }
        } else if (args.length == 4 && args[1].equalsIgnoreCase("permission")
                && args[2].equalsIgnoreCase("set")) {
            val manager = new PermissionManager(args[0]);
            // User rows are looked up under the lower-cased nick, so Steve is checked as steve.
            if (holds(manager.getPermissions(), args[0].toLowerCase(), args[3])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &cПользователь уже имеет данный пермишен, чтобы его выдать, удалите старый."
                );
                // Returning here leaves the existing node as it is; the reply tells the sender to
                // remove the old node first.
                return;
            }
            // A null server is what this branch passes for a node on every server, matching the
            // global wording of the reply. The write goes through a second manager for the same
            // nick, and the reload below uses the first.
            new PermissionManager(args[0]).setPermission(args[3], null);
            if (Bukkit.getPlayer(args[0]) != null) {
                manager.reloadPermissions(Bukkit.getPlayer(args[0]));
            }
            ChatUtil.sendMessage(
                    sender,
                    "&8[&bКоманды&8] &fВы установили игроку &a%s &fпермишен &a%s&f, сервер &3глобальный&f.",
                    args[0],
                    args[3]
            );

        } else if (args.length == 5 && args[1].equalsIgnoreCase("permission")
                && args[2].equalsIgnoreCase("set")) {
            // Same flow as the four-argument set, but args[4] is the server, e.g. user Steve
            // permission set fly.use lobby stores fly.use for lobby.
            val manager = new PermissionManager(args[0]);
            // holds compares only the node name, so a node the user already has for any server
            // blocks setting it for another server.
            if (holds(manager.getPermissions(), args[0].toLowerCase(), args[3])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &cПользователь уже имеет данный пермишен, чтобы его выдать, удалите старый."
                );
                return;
            }
            new PermissionManager(args[0]).setPermission(args[3], args[4]);
            if (Bukkit.getPlayer(args[0]) != null) {
                manager.reloadPermissions(Bukkit.getPlayer(args[0]));
            }
            ChatUtil.sendMessage(
                    sender,
                    "&8[&bКоманды&8] &fВы установили игроку &a%s &fпермишен &a%s&f, сервер &3%s&f.",
                    args[0],
                    args[3],
                    args[4]
            );
        } else if (args.length == 4 && args[1].equalsIgnoreCase("permission")
                && args[2].equalsIgnoreCase("unset")) {
            val manager = new PermissionManager(args[0]);
            // Unset is refused unless the node is present under the lower-cased nick.
            if (!holds(manager.getPermissions(), args[0].toLowerCase(), args[3])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &cПользователь не имеет данного пермишена."
                );
                return;
            }
            // removePermission gets no server, so the node is removed by its name alone.
            new PermissionManager(args[0]).removePermission(args[3]);
            if (Bukkit.getPlayer(args[0]) != null) {
                manager.reloadPermissions(Bukkit.getPlayer(args[0]));
            }
            ChatUtil.sendMessage(
                    sender,
                    "&8[&bКоманды&8] &fВы удалили у игрока &a%s &fпермишен &a%s&f.",
                    args[0],
                    args[3]
            );
        } else if (args.length > 2 && args[1].equalsIgnoreCase("setprefix")) {
            // Every word from args[2] on is joined with single spaces, so setprefix &c[VIP] Pro
            // stores "&c[VIP] Pro"; the length > 2 test guarantees at least one word.
            final User user = User.getUser(args[0]);
            val prefix = new StringJoiner(" ");
            for (int i = 2; i < args.length; i++) {
                prefix.add(args[i]);
            }
            // No permission reload follows a prefix or suffix change, unlike the group and node
            // branches.
            user.setPrefix(prefix.toString());
            // The reply shows the prefix after ChatUtil.color, while the raw & form is what gets
            // stored.
            ChatUtil.sendMessage(
                    sender,
                    "&8[&bКоманды&8] &fВы установили префикс %s &fигроку &a%s&f.",
                    ChatUtil.color(prefix.toString()),
                    args[0]
            );
        } else if (args.length > 2 && args[1].equalsIgnoreCase("setsuffix")) {
            // Mirrors setprefix, writing the joined words through setSuffix.
            final User user = User.getUser(args[0]);
            val suffix = new StringJoiner(" ");
            for (int i = 2; i < args.length; i++) {
                suffix.add(args[i]);
            }
            user.setSuffix(suffix.toString());
            ChatUtil.sendMessage(
                    sender,
                    "&8[&bКоманды&8] &fВы установили суффикс %s &fигроку &a%s&f.",
                    ChatUtil.color(suffix.toString()),
                    args[0]
            );
        } else if (args.length == 2 && args[1].equalsIgnoreCase("removeprefix")) {
            val user = User.getUser(args[0]);
            // Passing null is how this command clears the prefix; removesuffix below clears the
            // suffix the same way.
            user.setPrefix(null);
            ChatUtil.sendMessage(
                    sender,
                    "&8[&bКоманды&8] &fВы удалили префикс у игрока &a%s&f.",
                    args[0]
            );
        } else if (args.length == 2 && args[1].equalsIgnoreCase("removesuffix")) {
            val user = User.getUser(args[0]);
            user.setSuffix(null);
            ChatUtil.sendMessage(
                    sender,
                    "&8[&bКоманды&8] &fВы удалили суффикс у игрока &a%s&f.",
                    args[0]
            );
        } else {
            // Covers unknown actions and wrong lengths alike, e.g. user Steve parent set with only
            // three arguments.
            help(sender);
        }
    }

    /**
     * Here args[0] names the group, and the permission set/unset words follow the same layout as
     * in user; the exact lengths 5 and 4 keep the two set branches apart.
     */
    @CommandArgument(aliases = "группа")
    public void group(final CommandSender sender, final String... args) {
        if (args.length == 5 && args[1].equalsIgnoreCase("permission")
                && args[2].equalsIgnoreCase("set")) {
            // The group name is validated before valueOf runs on it in the lines below.
            if (PermissionGroup.isUnknownGroup(args[0])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fГруппа не найдена. Доступные для использования группы: &a%s.",
                        String.join("&f, &a", Arrays.stream(PermissionGroup.values()).map(Enum::name).toArray(String[]::new))
                );
            } else {
                // This manager is built from args[3], the node, and is used for the duplicate
                // check and the reloads; the write below uses another manager built from the group
                // name.
                val manager = new PermissionManager(args[3]);
                // Group rows are looked up by the PermissionGroup constant itself, not by its
                // name.
                if (holds(manager.getGroupPermissions(), PermissionGroup.valueOf(args[0]), args[3])) {
                    ChatUtil.sendMessage(
                            sender,
                            "&8[&bКоманды&8] &cГруппа уже имеет данный пермишен."
                    );
                    return;
                }
                // The node is stored for the group on server args[4].
                new PermissionManager(args[0]).setPermission(PermissionGroup.valueOf(args[0]), args[3], args[4]);
                // Every online player whose User reports hasGroup for this group is reloaded;
                // other online players are not.
                Bukkit.getOnlinePlayers().stream().filter(player -> User.getUser(player.getName()).hasGroup(PermissionGroup.valueOf(args[0])))
                        .forEach(manager::reloadPermissions);
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fВы установили группе &a%s &fпермишен &a%s&f, сервер &3%s&f.",
                        args[0],
                        args[3],
                        args[4]
                );
            }
        } else if (args.length == 4 && args[1].equalsIgnoreCase("permission")
                && args[2].equalsIgnoreCase("set")) {
            if (PermissionGroup.isUnknownGroup(args[0])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fГруппа не найдена. Доступные для использования группы: &a%s.",
                        String.join("&f, &a", Arrays.stream(PermissionGroup.values()).map(Enum::name).toArray(String[]::new))
                );
            } else {
                val manager = new PermissionManager(args[3]);
                if (holds(manager.getGroupPermissions(), PermissionGroup.valueOf(args[0]), args[3])) {
                    ChatUtil.sendMessage(
                            sender,
                            "&8[&bКоманды&8] &cГруппа уже имеет данный пермишен."
                    );
                    return;
                }
                // With no server given, the node is stored for the server name ALL, which the help
                // text calls inter-server; the user branch passes null in the same case.
                new PermissionManager(args[0]).setPermission(PermissionGroup.valueOf(args[0]), args[3], "ALL");
                Bukkit.getOnlinePlayers().stream().filter(player -> User.getUser(player.getName()).hasGroup(PermissionGroup.valueOf(args[0])))
                        .forEach(manager::reloadPermissions);
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fВы установили пермишен &a%s &fгруппе &a%s&f.",
                        args[3],
                        args[0]
                );
            }
        } else if (args.length == 4 && args[1].equalsIgnoreCase("permission")
                && args[2].equalsIgnoreCase("unset")) {
             // Unlike the set branches, this manager is built from the group name, and before the
             // group is validated.
             val manager = new PermissionManager(args[0]);
            if (PermissionGroup.isUnknownGroup(args[0])) {
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fГруппа не найдена. Доступные для использования группы: &a%s.",
                        String.join("&f, &a", Arrays.stream(PermissionGroup.values()).map(Enum::name).toArray(String[]::new))
                );
            } else {
                if (!holds(manager.getGroupPermissions(), PermissionGroup.valueOf(args[0]), args[3])) {
                    ChatUtil.sendMessage(
                            sender,
                            "&8[&bКоманды&8] &cГруппа не имеет данного пермишена."
                    );
                    return;
                }
                // removePermission gets the group and node but no server, so the node is removed
                // by name.
                new PermissionManager(args[0]).removePermission(PermissionGroup.valueOf(args[0]), args[3]);
                Bukkit.getOnlinePlayers().stream().filter(player -> User.getUser(player.getName()).hasGroup(PermissionGroup.valueOf(args[0])))
                        .forEach(manager::reloadPermissions);
                ChatUtil.sendMessage(
                        sender,
                        "&8[&bКоманды&8] &fВы удалили у группы &a%s &fпермишен &a%s&f.",
                        args[0],
                        args[3]
                );
            }

        } else {
            help(sender);
        }
    }

    /**
     * Ignores args and only prints the groups.
     */
    @CommandArgument(aliases = "группы")
    public void listgroups(final CommandSender sender, final String... args) {
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &aГруппы: ");
        // Groups print in descending id, because the sort key 1000 - id is smallest for the
        // largest id. For example, ids 100 and 10 give keys 900 and 990, so 100 prints first. The
        // id is shown as the weight.
        Arrays.stream(PermissionGroup.values())
                .sorted(Comparator.comparingInt(o -> 1000 - o.getId()))
                .forEach(group -> ChatUtil.sendMessage(sender, "&7- &a%s &7(вес - %d, префикс - %s&7)", group.name(), group.getId(), ChatUtil.color(group.getPrefix())));
    }

    /**
     * Called for every unmatched argument shape; the usages listed must match the length and word
     * checks in user and group.
     */
    public void help(final CommandSender sender) {
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &fПомощь по &6/redlineperms: ");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> parent set <group> &f- установить игроку межсерверную группу.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> parent add <group> &f- установить игроку наследственную группу.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> permission set <perm> &f- установить игроку межсерверный пермишен.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> permission set <perm> <server> &f- установить игроку серверный пермишен.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> permission unset <perm> &f- удалить у игрока пермишен.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> setprefix <prefix> &f- установить игроку префикс.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> setsuffix <suffix> &f- установить игроку суффикс.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> removeprefix &f- удалить префикс у игрока.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp user <nick> removesuffix &f- удалить суффикс у игрока.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp group <group> permission set <perm> &f- установить группе межсерверный пермишен.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp group <group> permission set <perm> <server> &f- установить группе серверный пермишен.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp group <group> permission unset <perm> &f- удалить у группы межсерверный пермишен.");
        ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &a/rp listgroups &f- все доступные группы.");
    }

    /**
     * Waits for the rows a new PermissionManager asked for, then compares the typed node with the
     * names of the key's loaded Permission objects; a key with no rows holds none.
     */
    private static <K> boolean holds(Map<K, Set<Permission>> loaded, K key, String node) {
        // The wait runs on the thread that handles the command, before the map is read. Without
        // it, rows still loading would be missing, so set could accept a duplicate and unset could
        // refuse a node that is present.
        ApiManager.getExecuteHandler("Core").awaitQueued();
        // Matching is exact and case-sensitive, so fly.use and Fly.Use count as different nodes,
        // although subcommand words are matched ignoring case; each Permission's server is not
        // compared.
        return loaded.getOrDefault(key, Set.of()).stream().anyMatch(permission -> permission.getPermission().equals(node));
    }
}
