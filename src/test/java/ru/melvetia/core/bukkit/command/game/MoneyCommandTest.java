/*
 * End-to-end tests of the donate balance commands on the shared server. Each test drives console
 * and chat commands through run. It then checks the DonateBalance table over a separate SQL
 * connection, the chat lines, the plugin messages and packets sent to the player, and the plugin's
 * log files. Setup seeds rows and joins two players, making DonAdmin an operator. The tests share
 * those players and the DonMoney row, so each test first sets the balance it depends on.
 */
package ru.melvetia.core.bukkit.command.game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import lombok.SneakyThrows;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.bukkit.Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

public class MoneyCommandTest {

    /**
     * Prefix of every reply the console gets from these commands.
     */
    private static final String PREFIX = "[chat -> CONSOLE] §8[§bКоманды§8] ";

    @BeforeAll
    static void reset() {
        // Deleting before inserting keeps the seed repeatable across runs. DonAdmin starts at 7,
        // the figure the mybalance test expects.
        sql("DonateBalance", "DELETE FROM DonateBalance WHERE PlayerName IN ('DonMoney', 'DonAdmin')");
        sql("DonateBalance", "INSERT INTO DonateBalance (PlayerName, balance) VALUES ('DonAdmin', 7)");
        // The wait lets both joins settle before any command. The op rights are what the
        // admin-only checks below need.
        run("join DonMoney", "join DonAdmin", "wait 1000", "op DonAdmin");
    }

    @AfterAll
    static void quit() {
        run("quit DonMoney", "quit DonAdmin");
    }

    public static double balance(String name) {
        // The wait gives the balance change time to reach the table before it is read directly. A
        // missing row makes sql return null, and parseDouble then throws.
        run("wait 300");
        return Double.parseDouble(sql("DonateBalance", "SELECT balance FROM DonateBalance WHERE PlayerName = ?", name));
    }

    @Test
    void gmoneyChangesTheBalanceTellsThePlayerAndLogs() {
        // set 200, add 50, remove 30 leaves 220, reached through three different command names.
        List<String> lines = run("console gmoney set DonMoney 200", "console rcoin add DonMoney 50", "console givemoney remove DonMoney 30");

        assertEquals(220.0, balance("DonMoney"));
        // The add is announced to the player through a plugin message that carries the player's
        // name.
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[plugin-message -> ") && line.contains("Message..DonMoney")
                && line.endsWith("§8[§bДонат§8] §fВаш счет пополнен на §a50.0р§f.")), lines::toString);
        // The packet to the player carries the new total as whole coins.
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[packet -> DonMoney]") && line.endsWith("{\"coins\":220}}")), lines::toString);
        assertTrue(lines.contains(PREFIX + "§7Вы отняли сумму у игрока §aDonMoney §7на §a30.0"), lines::toString);
        assertTrue(log().contains("] CONSOLE забрал у игрока DonMoney баланс 30.0р. Его баланс: 220.0р"), MoneyCommandTest::log);
    }

    @SneakyThrows
    public static String log() {
        StringBuilder log = new StringBuilder();
        // Every file in the logs folder is concatenated, so the check does not depend on which
        // file a line went to.
        try (var files = Files.list(Main.getInstance().getDataFolder().toPath().resolve("logs"))) {
            for (Path file : files.toList()) log.append(Files.readString(file));
        }
        return log.toString();
    }

    @Test
    void gmoneyRefusesBadAmountsAndPlayersWithoutPermission() {
        // Starting at 10 makes "remove 11" exceed the balance.
        run("console gmoney set DonMoney 10");
        List<String> lines = run("console gmoney add DonMoney abc", "console gmoney set DonMoney -5", "console gmoney remove DonMoney 11",
                "console gmoney add DonMoney", "chat DonMoney /gmoney add DonMoney 5");

        // One refusal per command, in order: an amount that is not a number, a negative amount,
        // more than the balance, a missing amount (usage line), and a player without op rights.
        assertEquals(List.of(PREFIX + "§cВведите значение!", PREFIX + "§cИнтервал только от 0 до бесконечности.",
                PREFIX + "§cУ игрока слишком маленький баланс.", PREFIX + "§c/gmoney §cset§7/§cadd§7/§cremove§7 §7[§cНик§7] [§cКол-во§7]",
                "[chat -> DonMoney] §8[§bКоманды§8] §cУ вас недостаточно прав для использования этой команды!"),
                lines.stream().filter(line -> line.startsWith("[chat -> ")).toList());
        // None of the refused commands changed the balance.
        assertEquals(10.0, balance("DonMoney"));
    }

    @Test
    void mybalanceShowsTheOwnBalanceAndOthersOnlyToAdmins() {
        run("console gmoney set DonMoney 12.34");
        List<String> lines = run("chat DonMoney /mybalance", "chat DonMoney /mybal DonAdmin", "chat DonAdmin /gbal", "chat DonAdmin /mybalance DonMoney");

        // 12.34 appears as 12.3, so balances are shown with one decimal. A non-admin asking for
        // another player's balance is refused under a different prefix.
        assertEquals(List.of("[chat -> DonMoney] §8[§bКоманды§8] §fВаш баланс: §a12.3р§f.",
                "[chat -> DonMoney] §8[§bCore§8] §cОшибка, у Вас недостаточно прав!",
                "[chat -> DonAdmin] §8[§bКоманды§8] §fВаш баланс: §a7.0р§f.",
                "[chat -> DonAdmin] §8[§bКоманды§8] §fБаланс игрока §aDonMoney§f: §212.3р§f."),
                lines.stream().filter(line -> line.startsWith("[chat -> ")).toList());
    }

    @Test
    void anOfflinePlayersStoredBalanceIsReadBeforeItIsShownOrChanged() {
        // These players never joined, so the commands must read their stored balances: 40+3 gives
        // 43, and DonCarl's 77 is shown.
        sql("DonateBalance", "DELETE FROM DonateBalance WHERE PlayerName IN ('DonDave', 'DonCarl')");
        sql("DonateBalance", "INSERT INTO DonateBalance (PlayerName, balance) VALUES ('DonDave', 40), ('DonCarl', 77)");
        List<String> lines = run("console gmoney add DonDave 3", "chat DonAdmin /mybalance DonCarl");

        assertEquals(43.0, balance("DonDave"));
        assertTrue(lines.contains("[chat -> DonAdmin] §8[§bКоманды§8] §fБаланс игрока §aDonCarl§f: §277.0р§f."), lines::toString);
    }

    @Test
    void aNameInOtherCaseIsTheOnlinePlayerAndAnotherNameNeverReachesTheirMod() {
        sql("DonateBalance", "DELETE FROM DonateBalance WHERE PlayerName = 'DonMon'");
        sql("DonateBalance", "INSERT INTO DonateBalance (PlayerName, balance) VALUES ('DonMon', 4)");
        run("console gmoney set DonMoney 10");
        // "donmoney" reaches the online DonMoney: 10+5=15, then +1=16. DonMon is another stored
        // player, so only two coin packets go to DonMoney.
        List<String> lines = run("console gmoney add donmoney 5", "console gmoney add DonMoney 1", "console gmoney add DonMon 1");

        assertEquals(16.0, balance("DonMoney"));
        assertEquals(List.of("{\"coins\":15}}", "{\"coins\":16}}"), lines.stream().filter(line -> line.startsWith("[packet -> DonMoney]")
                && line.contains("coins")).map(line -> line.substring(line.indexOf("{\"coins"))).toList());
    }

    @Test
    void gmoneyReloadReadsConfigAndMenusAgain() throws Exception {
        // config.yml and donate.yml are edited in place and restored in finally.
        Path config = Main.getInstance().getDataFolder().toPath().resolve("config.yml");
        Path donate = config.resolveSibling("donate.yml");
        String oldConfig = Files.readString(config);
        String oldDonate = Files.readString(donate);
        try {
            // Pointing donate-menu at a menu that does not exist makes /donate report it missing,
            // which shows config.yml was read again.
            Files.writeString(config, oldConfig.replace("donate-menu: 'donate'", "donate-menu: 'DonNone'"));
            // The appended DonExtra menu opens through /menu only if donate.yml was read again.
            Files.writeString(donate, oldDonate + "\nDonExtra:\n  title: '&8DonExtra'\n  size: 9\n");
            List<String> lines = run("console gmoney reload", "chat DonMoney /donate", "chat DonMoney /menu DonExtra");

            assertTrue(lines.contains(PREFIX + "§fКонфиг перезагружен"), lines::toString);
            assertTrue(lines.contains("[chat -> DonMoney] §8[§bКоманды§8] §fМеню с покупкой доната не найдено! Обратитесь к администратору."), lines::toString);
            assertTrue(lines.contains("[inventory -> DonMoney] \"§8DonExtra\" size=9 {}"), lines::toString);
        } finally {
            Files.writeString(config, oldConfig);
            Files.writeString(donate, oldDonate);
            // Reloading after the restore gives later tests the original settings, and closing
            // removes the DonExtra inventory left open.
            run("console gmoney reload", "close DonMoney");
        }
    }
}
