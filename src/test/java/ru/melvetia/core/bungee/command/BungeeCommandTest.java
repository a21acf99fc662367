package ru.melvetia.core.bungee.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.md_5.bungee.api.CommandSender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.bungee.Main;
import ru.melvetia.core.bungee.util.ChatUtil;
import ru.melvetia.core.global.group.PermissionGroup;
import stub.proxy.StandInProxy;
import stub.server.Output;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static ru.melvetia.core.StandIn.sql;

/**
 * The proxy shares this JVM with the stand-in game server: the two are separate singletons, and
 * the names here are used by no game server test, so the shared User cache and database handlers
 * hold nothing of each other's.
 */
class BungeeCommandTest {

    private static final List<String> LINES = new CopyOnWriteArrayList<>();
    // Only chat lines: the game server's own periodic packets may be printed meanwhile.
    private static final Consumer<String> LISTENER = line -> {
        if (line.startsWith("[chat")) LINES.add(line);
    };
    private static StandInProxy proxy;

    /**
     * The example: a players-only command for ADMIN and above that echoes its arguments.
     */
    static class UpdEchoCommand extends BungeeCommand {

        UpdEchoCommand() {
            super("updecho", PermissionGroup.ADMIN, "upde");
            unavailableFromConsole();
        }

        @Override
        public void handle(CommandSender cs, String[] args) {
            ChatUtil.sendMessage(cs, "&8[&bКоманды&8] &f%s", String.join(" ", args));
        }
    }

    @BeforeAll
    static void start() throws Exception {
        sql("Core", "DELETE FROM player_group WHERE name LIKE 'upd%'");
        sql("Core", "INSERT INTO player_group (name, `group`, primanyGroup) VALUES ('updadmin', 'ADMIN', 'ADMIN'), ('updplayer', 'PLAYER', 'PLAYER')");
        proxy = StandInProxy.start();
        Output.LISTENERS.add(LISTENER);
    }

    @AfterAll
    static void stop() {
        Output.LISTENERS.remove(LISTENER);
        proxy.stop();
    }

    @Test
    void commandRunsForTheMinimalGroupOnly() {
        assertNotNull(Main.getPlugin());
        new UpdEchoCommand();
        proxy.runLine("as UpdAdmin updecho hello there");
        proxy.runLine("as UpdPlayer upde hello");
        proxy.runLine("console updecho hello");

        assertEquals(List.of(
                "[chat -> UpdAdmin] §8[§bКоманды§8] §fhello there",
                "[chat -> UpdPlayer] §8[§bКоманды§8] §cДанная команда доступна членам группы §cАдминистратор §cи выше.",
                "[chat -> CONSOLE] §8[§bКоманды§8] §cТолько игроки могут выполнять эту команду!"), LINES);
    }
}
