/*
 * Drives the donate menu from start to finish. Players open it with /donate or /menu, click slots,
 * get books with purchase or refusal text, and confirm with /buy. Balance, console replies and the
 * money log are then checked through MoneyCommandTest's balance and log helpers. Setup clears the
 * five players' balance and group rows, joins them, ops DonRich and sets starting balances, so
 * each test starts from known amounts. A click on a buyable slot leaves a pending entry in
 * MenuListener.item; /buy is refused when its name or price differs from that entry, and quitting
 * removes the entry.
 */
package ru.melvetia.core.bukkit.donate;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;
import static ru.melvetia.core.bukkit.command.game.MoneyCommandTest.balance;
import static ru.melvetia.core.bukkit.command.game.MoneyCommandTest.log;

class MenuListenerTest {

    /**
     * This SQL list literal is used by both DELETE statements, so it must name every player the
     * tests join.
     */
    private static final String NAMES = "('DonSteve', 'DonPoor', 'DonRich', 'DonBuyer', 'DonQuit')";

    @BeforeAll
    static void reset() {
        sql("DonateBalance", "DELETE FROM DonateBalance WHERE PlayerName IN " + NAMES);
        sql("Core", "DELETE FROM player_group WHERE name IN " + NAMES);
        // DonSteve gets no balance here because its test adds 500 itself.
        run("join DonSteve", "join DonPoor", "join DonRich", "join DonBuyer", "join DonQuit", "wait 1000", "op DonRich",
                "console gmoney set DonPoor 30", "console gmoney set DonRich 500", "console gmoney set DonBuyer 150");
    }

    @AfterAll
    static void quit() {
        // DonQuit is left out because its own test quits it.
        run("quit DonSteve", "quit DonPoor", "quit DonRich", "quit DonBuyer");
    }

    /**
     * True when any line starts with start and contains part anywhere. Used where the rest of the
     * line is long or holds other item details.
     */
    static boolean has(List<String> lines, String start, String part) {
        return lines.stream().anyMatch(line -> line.startsWith(start) && line.contains(part));
    }

    @Test
    void donateClickAndBuyTakeTheMoneyAndRunTheItemCommand() {
        // Slot 11 is the VIP item, priced 100.0 in the book. The /buy repeats exactly that name
        // and price, so 500 − 100 leaves 400.0.
        List<String> lines = run("console gmoney add DonSteve 500", "chat DonSteve /donate", "click DonSteve 11",
                "chat DonSteve /buy DonSteve 100.0", "chat DonSteve /mybalance");

        assertTrue(has(lines, "[inventory -> DonSteve] \"§8Донат\" size=27 {11: ItemStack{DIAMOND", "15: ItemStack{SKULL_ITEM"), lines::toString);
        assertTrue(has(lines, "[book -> DonSteve]", "\"text\":\"§2§lПокупка совершена!\\n\\n§0Товар: §aVIP\\n§0Цена: §2100.0р"), lines::toString);
        // The purchase runs the item's command as the console, which shows up as the console's
        // reply about setting group VIP.
        assertTrue(lines.contains("[chat -> CONSOLE] §8[§bКоманды§8] §fВы установили игроку §aDonSteve §fнаследственную группу §aVIP§f."), lines::toString);
        assertTrue(lines.contains("[chat -> DonSteve] §8[§bКоманды§8] §fВаш баланс: §a400.0р§f."), lines::toString);
        assertEquals(400.0, balance("DonSteve"));
        // The log has to hold both the console's addition and the purchase entry.
        assertTrue(log().contains("] CONSOLE добавил игроку DonSteve баланс 500.0р.") && log().contains("] DonSteve приобрел &aVIP за 100.0р."), log());
    }

    @Test
    void menuOpensTheMenuOfTheKey() {
        // "/menu donate" opens the same "§8Донат" inventory as /donate. With no key it prints the
        // usage line, and an unknown key gets a not-found reply.
        List<String> lines = run("chat DonPoor /menu donate", "chat DonPoor /menu", "chat DonPoor /menu DonNope", "close DonPoor");

        // The lore shows DonPoor's own 30.0 balance.
        assertTrue(has(lines, "[inventory -> DonPoor] \"§8Донат\" size=27", "lore=[§7Баланс: §e30.0р"), lines::toString);
        assertTrue(lines.contains("[chat -> DonPoor] §8[§bКоманды§8] §fИспользуйте: §c/menu <меню>"), lines::toString);
        assertTrue(lines.contains("[chat -> DonPoor] §8[§bКоманды§8] §fМеню §cDonNope §fне найдено!"), lines::toString);
    }

    @Test
    void clickOpensTheBookOfTheCaseInTheClientsVersion() {
        List<String> lines = run("chat DonPoor /donate", "click DonPoor 15", "click DonPoor 11", "close DonPoor");
        // Exactly two "Донат" inventory lines are expected across the /donate and the two clicks.
        assertEquals(2, lines.stream().filter(line -> line.startsWith("[inventory -> DonPoor] \"§8Донат\"")).count(), lines::toString);
        // VIP costs 100.0 and DonPoor has 30, so the book reports 100 − 30 = 70.0 missing and
        // offers an open_url button.
        assertTrue(has(lines, "[book -> DonPoor]", "Для покупки не хватает §c70.0р§0.\\n\\n\"},{\"bold\":true,\"clickEvent\":{\"action\":\"open_url\""), lines::toString);

        // Slot 13 is clicked before and after "version DonRich 404". The two books differ only in
        // indentation, three spaces against two, so the layout depends on the client version.
        lines = run("chat DonRich /donate", "click DonRich 13", "version DonRich 404", "click DonRich 13", "click DonRich 11", "close DonRich");
        assertTrue(has(lines, "[book -> DonRich]", "У вас уже есть\\n   §bПолёт§0!"), lines::toString);
        assertTrue(has(lines, "[book -> DonRich]", "У вас уже есть\\n  §bПолёт§0!"), lines::toString);
        // The confirm button runs "/buy DonRich 100.0", exactly the command that /buy accepts for
        // the pending item.
        assertTrue(has(lines, "[book -> DonRich]", "купить\\n  §aVIP§0 за §2100.0р§0?\\n\\n\"},{\"bold\":true,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/buy DonRich 100.0\"}"), lines::toString);
        assertTrue(has(lines, "[book -> DonRich]", "\"value\":\"/close\"}"), lines::toString);
    }

    @Test
    void buyRefusesWhatDoesNotMatchThePendingItem() {
        // DonPoor never clicked, so it has no pending entry. The replies show the order of checks
        // against DonBuyer's 150: 99 passes the funds check and fails the price match, while 1000
        // is refused for funds first. A wrong name and a missing price each get their own refusal.
        List<String> lines = run("chat DonPoor /buy DonPoor 50.0", "chat DonBuyer /donate", "click DonBuyer 11", "chat DonBuyer /buy DonBuyer 99",
                "chat DonBuyer /buy DonBuyer 1000", "chat DonBuyer /buy DonRich 100.0", "chat DonBuyer /buy DonBuyer", "close DonBuyer");

        String prefix = "§8[§bКоманды§8] §f";
        assertEquals(List.of("[chat -> DonPoor] " + prefix + "Вы не найдены в списке!", "[chat -> DonBuyer] " + prefix + "Число не соответствует указанному!",
                "[chat -> DonBuyer] " + prefix + "У вас недостаточно средств для осуществления покупки!",
                "[chat -> DonBuyer] " + prefix + "Ваш ник не соответствует указанному!", "[chat -> DonBuyer] " + prefix + "Введите больше аргументов ;c"),
                lines.stream().filter(line -> line.startsWith("[chat -> ")).toList());
        // None of the refusals took money.
        assertEquals(150.0, balance("DonBuyer"));
    }

    @Test
    void closeClosesTheInventoryAndQuitDropsThePendingItem() {
        // /close only closes the inventory; the pending entry made by the click stays.
        List<String> lines = run("console gmoney set DonQuit 100", "chat DonQuit /donate", "click DonQuit 11", "chat DonQuit /close");
        assertTrue(lines.contains("[inventory-close -> DonQuit] \"§8Донат\""), lines::toString);
        // MenuListener.item is keyed by Player objects, so entries are matched by name.
        assertTrue(MenuListener.item.keySet().stream().anyMatch(player -> player.getName().equals("DonQuit")));

        // Quitting is what removes the pending entry.
        run("quit DonQuit");
        assertTrue(MenuListener.item.keySet().stream().noneMatch(player -> player.getName().equals("DonQuit")));
    }
}
