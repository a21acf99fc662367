/*
 * Drives a running server through scripted steps and checks the chat, gamemode, teleport,
 * inventory and shoulder lines it prints for heal, feed, fly, gamemode, teleport, invsee and
 * parrot commands. reset clears Cmd-named rows from the group, permission, parrot and donate
 * tables, stores one permission for cmdalex, joins four players and ops two. Each test hands a
 * batch of steps to run and matches the returned lines with has. The tests share these players and
 * their stored state.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class PlayerCommandsTest {

    /**
     * Matched with contains, so a test can put the bare name or "[chat -> Name" in front of it;
     * the leading "] " closes that prefix's bracket.
     */
    private static final String CMD = "] §8[§bКоманды§8] §f";

    @BeforeAll
    static void reset() {
        for (String table : List.of("player_group", "bukkit_players_permissions", "player_parrots")) {
            sql("Core", "DELETE FROM " + table + " WHERE name LIKE 'Cmd%'");
        }
        sql("DonateBalance", "DELETE FROM DonateBalance WHERE PlayerName LIKE 'Cmd%'");
        // Stored before the joins, so CmdAlex holds core.tppos and nothing else; the heal and
        // tppos checks depend on this.
        sql("Core", "INSERT INTO bukkit_players_permissions (name, permission) VALUES ('cmdalex', 'core.tppos')");
        // Only CmdOp1 and CmdOp2 are opped, which is why the refusal checks use CmdAlex.
        run("join CmdAlex", "join CmdSteve", "join CmdOp1", "join CmdOp2", "wait 500", "op CmdOp1", "op CmdOp2");
    }

    @AfterAll
    static void quit() {
        run("quit CmdAlex", "quit CmdSteve", "quit CmdOp1", "quit CmdOp2");
    }

    // Every part is in some printed line (entity ids left out).
    static void has(List<String> lines, String... parts) {
        for (String part : parts) {
            // Entity ids differ between runs, so "id=<digits>, " is dropped before matching:
            // "CraftParrot{id=42, variant=RED" becomes "CraftParrot{variant=RED". A failure names
            // the missing part and lists every line.
            assertTrue(lines.stream().anyMatch(line -> line.replaceAll("id=\\d+, ", "").contains(part)), () -> part + " in " + lines);
        }
    }

    @Test
    void healIsRefusedWithoutTheNodeAndWithinTheCooldown() {
        has(run("chat CmdAlex /heal"), "[chat -> CmdAlex] §8[§bКоманды§8] §cУ вас недостаточно прав для использования этой команды!");
        run("console rp user CmdAlex permission set core.heal", "quit CmdAlex", "join CmdAlex");
        // Two /heal steps in one batch: the first heals and the second is refused with 1 second of
        // cooldown left. The console is refused because it is not a player.
        has(run("chat CmdAlex /heal", "chat CmdAlex /heal", "console heal"), "[chat -> CmdAlex" + CMD + "Вы исцелены.",
                "[chat -> CmdAlex" + CMD + "Подождите §c1 §fсек. перед повторным использованием команды.",
                "[chat -> CONSOLE] §8[§bКоманды§8] §cТолько игроки могут выполнять эту команду!");
    }

    @Test
    void gamemodeHealFeedAndFlyServeTheSenderOrANamedPlayer() {
        // Three rounds are separated by 1000 ms waits. With no argument /gamemode prints usage,
        // "cr" sets CREATIVE, "2" gives ADVENTURE, "9" is unknown, and "/heal a b" prints usage.
        // CmdOp1's second /fly turns flight off again.
        List<String> lines = run("chat CmdOp1 /gamemode", "chat CmdOp2 /gm cr", "chat CmdOp1 /heal CmdSteve", "chat CmdOp2 /heal Nobody",
                "chat CmdOp1 /feed", "chat CmdOp2 /feed CmdSteve", "chat CmdOp1 /fly", "chat CmdOp2 /fly CmdSteve", "wait 1000",
                "chat CmdOp1 /gm 2", "chat CmdOp2 /gm 9", "chat CmdOp1 /heal a b", "chat CmdOp2 /feed Nobody",
                "chat CmdOp1 /fly", "chat CmdOp2 /fly Nobody", "wait 1000", "chat CmdOp1 /gm s CmdSteve", "chat CmdOp2 /gm s Nobody");

        has(lines, "CmdOp1" + CMD + "Используйте: §c/gamemode <режим>", "[gamemode -> CmdOp2] CREATIVE",
                "CmdOp1" + CMD + "Установлен режим игры §aADVENTURE§f.", "CmdOp2" + CMD + "Такого режима не существует!",
                "CmdOp1" + CMD + "Установлен режим игры §cSURVIVAL §fдля игрока §cCmdSteve§f.",
                "CmdOp1" + CMD + "Игрок §cCmdSteve §fисцелен", "CmdOp1" + CMD + "Используйте: §c/heal <игрок>",
                "CmdOp1" + CMD + "Вы утолили свой голод.", "CmdOp2" + CMD + "Игрок §cCmdSteve §fутолил голод.",
                "CmdOp1" + CMD + "Вы парите!", "CmdOp1" + CMD + "Больше вы не можете летать.",
                "CmdOp2" + CMD + "Теперь §cCmdSteve §fможет летать.", "CmdSteve" + CMD + "Вы парите.");
        // CmdOp2 names the offline Nobody four times, in /heal, /feed, /fly and /gm s, and each of
        // the four prints the same line.
        assertEquals(4, lines.stream().filter(("[chat -> CmdOp2" + CMD + "Игрок §cNobody §fне в сети!")::equals).count(), lines::toString);
    }

    @Test
    void teleportsAndInvseeMoveOrShowTheNamedPlayers() {
        // CmdSteve is moved first so that "/tp CmdSt", a name prefix, lands at 100,70,100. CmdAlex
        // is refused 10001 but reaches -10000, while CmdOp2 reaches 20000; "-override" reaches
        // cmdworld.
        has(run("move CmdSteve 100 70 100", "chat CmdOp1 /tp", "chat CmdOp2 /tp CmdSt", "chat CmdOp1 /tpahere",
                "chat CmdOp2 /s Nobody", "chat CmdAlex /tppos 10001 2 3", "chat CmdOp1 /tppos nowhere 1 2 3",
                "chat CmdOp2 /tppos 20000 64 -20000", "chat CmdOp1 /invsee", "chat CmdOp2 /invsee CmdSteve", "wait 1000",
                "chat CmdOp1 /tp CmdSteve CmdOp2", "chat CmdOp2 /tphere CmdSteve", "chat CmdAlex /tppos -10000 64 10000",
                "chat CmdOp1 /tppos cmdworld 1 2 3 -override"),
                "CmdOp1" + CMD + "Используйте: §c/tp <игрок>", "CmdOp2" + CMD + "Телепортируем вас к §aCmdSteve§f..",
                "[teleport -> CmdOp2] world 100.0,70.0,100.0", "CmdOp1" + CMD + "Используйте: §c/tpahere <игрок>",
                "CmdOp2" + CMD + "Игрок §cNobody §fне в сети!", "[chat -> CmdAlex] §8[§bКоманды§8] §cКоординаты заданы неверно.",
                "[chat -> CmdOp1] §8[§bКоманды§8] §cМира с указанным названием не существует",
                "[teleport -> CmdOp2] world 20000.0,64.0,-20000.0", "CmdOp1" + CMD + "Используйте: §c/invsee <игрок>",
                "[inventory -> CmdOp2] \"container.inventory\"",
                "CmdSteve" + CMD + "Администратор §cCmdOp1 §fтелепортировал вас к §cCmdOp2§f.",
                "CmdSteve" + CMD + "Администратор §cCmdOp2 §fтелепортировал вас к себе.",
                "[teleport -> CmdAlex] world -10000.0,64.0,10000.0", "[teleport -> CmdOp1] cmdworld 1.0,2.0,3.0");
    }

    @Test
    void parrotsAreGivenSeatedTakenOffAndRestoredOnJoin() {
        has(run("chat CmdSteve /parrots"), "[chat -> CmdSteve] §8[§bСервер§8] §fУ вас нет попугаев.");
        // parrotgive is an alias, and lower-case cmdsteve still finds the player. Lower-case
        // red_parrot is not found.
        has(run("chat CmdOp1 /giveparrot CmdSteve RED_PARROT", "chat CmdOp1 /parrotgive cmdsteve BLUE_PARROT",
                "chat CmdOp1 /giveparrot Nobody RED_PARROT", "chat CmdOp1 /giveparrot CmdSteve red_parrot", "chat CmdOp1 /giveparrot CmdSteve",
                "chat CmdAlex /giveparrot CmdSteve RED_PARROT"),
                "CmdOp1" + CMD + "Вы выдали §cКрасный попугай §fигроку §aCmdSteve§f.", "CmdOp1" + CMD + "Данный игрок не в сети.",
                "CmdOp1" + CMD + "Данный попугай не найден.", "[chat -> CmdOp1] §8[§bКоманды§8] §c/giveparrot <игрок> <попугай>",
                "[chat -> CmdAlex] §8[§bКоманды§8] §cУ вас недостаточно прав");

        // Red sits in slot 1, blue in slot 2 and a barrier in slot 22. Right-clicking red after it
        // is seated left is refused, and right-clicking the barrier takes the right parrot off.
        has(run("chat CmdSteve /parrots", "click CmdSteve 1 LEFT", "chat CmdSteve /parrots", "click CmdSteve 1 RIGHT",
                "chat CmdSteve /parrots", "click CmdSteve 2 RIGHT", "chat CmdSteve /parrots", "click CmdSteve 22 RIGHT"),
                "[inventory -> CmdSteve] \"Попугаи\" size=27 {1: ItemStack{SKULL_ITEM x 1, data=3, meta{name=§cКрасный попугай",
                "2: ItemStack{SKULL_ITEM x 1, data=3, meta{name=§1Синий попугай", "22: ItemStack{BARRIER",
                "[shoulder -> CmdSteve] left=CraftParrot{variant=RED", "[shoulder -> CmdSteve] right=CraftParrot{variant=BLUE",
                "[chat -> CmdSteve] §8[§bСервер§8] §fДанный попугай уже посажен на левое плечо.",
                "[chat -> CmdSteve] §8[§bСервер§8] §fПравый попугай успешно снят.");

        // Rejoining restores the left parrot only, because the right one was taken off.
        has(run("quit CmdSteve", "join CmdSteve"), "[shoulder -> CmdSteve] left=CraftParrot{variant=RED", "[shoulder -> CmdSteve] right=null");
        // CONCAT_WS skips NULL arguments, so IFNULL turns the empty right shoulder into "-" to
        // keep three fields. Each parrot is counted once, since the red_parrot step gave nothing.
        assertEquals("RED_PARROT|-|RED_PARROT=1,BLUE_PARROT=1", sql("Core",
                "SELECT CONCAT_WS('|', left_shoulder, IFNULL(right_shoulder, '-'), parrots) FROM player_parrots WHERE name = 'CmdSteve'"));
    }
}
