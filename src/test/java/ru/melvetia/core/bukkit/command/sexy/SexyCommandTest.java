/*
 * Exercises SexyCommand through the Probe subclass on a running server. Each command is sent as a
 * player's chat line "/cmdprobe …", and the text sent back to that player is compared with the
 * expected replies. The static setup has to run in a fixed order before any test. It clears
 * player_group rows and seeds cmdvip as VIP, then calls StandIn.server(), registers Probe under
 * "cmdprobe", joins three players and ops one of them. The tests cover group requirements on the
 * command and its child, parsing of parameters by type, and the reply when process throws.
 */
package ru.melvetia.core.bukkit.command.sexy;

import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.StandIn;
import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.manager.CommandManager;
import ru.melvetia.core.bukkit.command.sexy.context.CommandContext;
import ru.melvetia.core.bukkit.command.sexy.require.RequireGroup;
import ru.melvetia.core.bukkit.command.sexy.type.TypeBoolean;
import ru.melvetia.core.bukkit.command.sexy.type.TypeEnum;
import ru.melvetia.core.bukkit.command.sexy.type.TypePlayer;
import ru.melvetia.core.bukkit.command.sexy.type.TypeString;
import ru.melvetia.core.global.group.PermissionGroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class SexyCommandTest {

    // The project builds no command on SexyCommand, so its rules are tried through this one.
    static class Probe extends SexyCommand<Player> {

        Probe() {
            super("cmdprobe");
            // The tests show this requirement also refuses the child "sub" for CmdPlain. The opped
            // CmdSexyOp passes even though only cmdvip gets a group row.
            addRequire(new RequireGroup(PermissionGroup.VIP, "core.cmdprobe"));
            // The child is found by its name or alias in any case: "s a b" and "SUB" both reach
            // it. Its args are only the words after the child name.
            addChild(new BukkitCommand<Player>("sub", "s") {
                @Override
                protected void onExecute(Player sender, String[] args) {
                    sendMessage(sender, "sub %s", String.join(",", args));
                }
            });
            // The two parameters built with false are optional. A missing flag reads as null,
            // giving "CREATIVE abc null - 2", and a missing player leaves hasArg(3) false.
            addParameter(new Parameter<>("режим", new TypeEnum<>(GameMode.class)));
            // The tests show 8 is the upper and 3 the lower length bound: "ab" is refused as
            // shorter than 3, and the nine-letter "abcdefghi" as longer than 8.
            addParameter(new Parameter<>("ник", new TypeString(8, 3)));
            addParameter(new Parameter<>("флаг", new TypeBoolean(), false));
            addParameter(new Parameter<>("игрок", new TypePlayer(), false));
        }

        @Override
        protected void process(CommandContext<Player> context) {
            // A nick of "boom" makes process throw, so the generic error reply can be checked.
            if ("boom".equals(context.getArg(1))) throw new IllegalStateException("boom");
            Player target = context.getArg(3);
            // The last value counts every original argument, extra ones included. "Survival abcd
            // TRUE CmdVi extra" gives 5, and the partial name CmdVi resolves to CmdVip.
            context.sendMessage("%s %s %s %s %s", context.getArg(0), context.getArg(1), context.getArg(2),
                    context.hasArg(3) ? target.getName() : "-", context.getOriginalArgs().size());
        }
    }

    @BeforeAll
    static void start() {
        // The rows are deleted first so a rerun finds no leftovers. cmdplain and cmdsexyop are
        // left with no group row.
        sql("Core", "DELETE FROM player_group WHERE name IN ('cmdvip', 'cmdplain', 'cmdsexyop')");
        sql("Core", "INSERT INTO player_group (name, `group`, primanyGroup) VALUES ('cmdvip', 'VIP', 'PLAYER')");
        StandIn.server();
        CommandManager.INSTANCE.registerCommand(new Probe(), "cmdprobe");
        run("join CmdVip", "join CmdPlain", "join CmdSexyOp", "wait 500", "op CmdSexyOp");
    }

    @AfterAll
    static void quit() {
        run("quit CmdVip", "quit CmdPlain", "quit CmdSexyOp");
    }

    /**
     * Sends each command as "chat <player> /cmdprobe <command>" and keeps only the lines addressed
     * to that player. From each line it keeps the text after the first "] §f". For example "[chat
     * -> CmdVip] …] §fsub a,b" becomes "sub a,b".
     */
    static List<String> replies(String player, String... commands) {
        return run(Arrays.stream(commands).map(command -> "chat " + player + " /cmdprobe " + command).toArray(String[]::new)).stream()
                .filter(line -> line.startsWith("[chat -> " + player + "] ")).map(line -> line.substring(line.indexOf("] §f") + 4)).toList();
    }

    @Test
    void requiresGateTheCommandAndItsChildren() {
        assertEquals(List.of("§cКоманда доступна от группы §aVip", "§cКоманда доступна от группы §aVip"), replies("CmdPlain", "creative abc", "sub x"));
        assertEquals(List.of("sub a,b", "CREATIVE abc null - 2"), replies("CmdVip", "s a b", "creative abc"));
        // With no words after the child name, String.join gives "", so the reply is "sub ".
        assertEquals(List.of("sub "), replies("CmdSexyOp", "SUB"));
    }

    @Test
    void parametersAreParsedByTheirTypesInOrder() {
        // The sixth case shows TypeBoolean turning "yes" into false: "ADVENTURE abcd false - 3".
        assertEquals(List.of("Укажите параметр §cрежим", "Укажите параметр §cник",
                "Длинна строки не должна быть меньше §c3", "Длинна строки не должна быть больше §c8",
                "SURVIVAL abcd true CmdVip 5", "ADVENTURE abcd false - 3", "Игрок §cNobody§f оффлайн",
                "Неизвестный тип§c cr§f. Список доступных§7: §aCREATIVE§7, §aSURVIVAL§7, §aADVENTURE§7, §aSPECTATOR"),
                replies("CmdVip", "", "Creative", "creative ab", "creative abcdefghi", "Survival abcd TRUE CmdVi extra",
                        "adventure abcd yes", "survival abcd true Nobody", "cr abc"));
        // Adding a required parameter to a Probe, whose last two parameters are optional, throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new Probe().addParameter(new Parameter<>("ещё", new TypeString())));
    }

    @Test
    void anUnexpectedErrorIsNotSilentForOthersThanDevelopers() {
        // The whole line is compared, so players see the server's generic internal-error text and
        // not the exception's message.
        assertEquals(List.of("[chat -> CmdVip] §cAn internal error occurred while attempting to perform this command"),
                run("chat CmdVip /cmdprobe creative boom").stream().filter(line -> line.startsWith("[chat -> CmdVip] ")).toList());
    }
}
