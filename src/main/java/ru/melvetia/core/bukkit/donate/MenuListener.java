/*
 * Handles clicks in donate menus and tracks which item each player is confirming. A click inside a
 * menu inventory is cancelled and the clicked MenuItem is looked up by raw slot. The click then
 * either runs the item's command, opens a book asking for more money, or plays feedback, stores
 * the item in the shared map and opens a confirmation book whose buttons run /buy or /close. Book
 * texts come from the plugin config under a branch picked by the client's protocol version through
 * ViaVersion. Quit and kick handlers drop the player's map entry and blank the leave message.
 */
package ru.melvetia.core.bukkit.donate;

import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.bukkit.util.ItemUtil;

import us.myles.ViaVersion.api.Via;

public class MenuListener implements Listener {

    /**
     * Last item each player was offered for confirmation, reachable from anywhere through this
     * static field. It is written only in onInventoryClick and cleared on quit or kick, so it does
     * not keep Player objects of players who have left.
     */
    public static final Map<Player, MenuItem> item = new HashMap<>();

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        // Passing null removes the server's quit broadcast for every player.
        event.setQuitMessage(null);
        Player player = event.getPlayer();
        item.remove(player);
    }

    @EventHandler
    public void onPlayerKick(final PlayerKickEvent event) {
        // Passing null hides the kick leave message in the same way.
        event.setLeaveMessage(null);
        Player player = event.getPlayer();
        item.remove(player);
    }


    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        Inventory inv = event.getInventory();

        // Protocol 340 selects the book.v1_12_2 config keys and the v1_12_2space prefix; every
        // other version uses the v1_13_2 keys. Both branches take the same steps apart from how
        // the not-permission text is built.
        if (Via.getAPI().getPlayerVersion(player) == 340) { //1.12.2
            if (event.getCurrentItem() != null && inv.getName() != null && Menu.getMenuByName(inv.getName()) != null) {
                // Every click on a non-null item while a menu is open is cancelled before any slot
                // check, so nothing can be moved in the menu or in the player's inventory below
                // it.
                event.setCancelled(true);

                Menu menu = Menu.getMenuByName(inv.getName());

                if (menu.getMenuItem(event.getRawSlot()) != null) {
                    // Raw slots at or above the top inventory size belong to the player's own
                    // inventory, so a menu item registered at such an index is not triggered from
                    // there.
                    if (event.getRawSlot() >= inv.getSize()) return;

                    CorePlayer corePlayer = CorePlayer.getCorePlayer(player.getName());
                    MenuItem menuItem = menu.getMenuItem(event.getRawSlot());

                    // Items with a command-type act as plain command buttons: the command runs as
                    // the player and no price or balance check happens.
                    if (menuItem.getCommandType() != null) {
                        Bukkit.dispatchCommand(player, menuItem.getCommand());
                        return;
                    }

                    // A discounted price of 0, such as a 100 percent discount, makes the item do
                    // nothing beyond the cancelled click.
                    if (menuItem.getBalance() == 0) {
                        return;
                    }

                    if (menuItem.getPermission() != null && player.hasPermission(menuItem.getPermission())) {

                        TextComponent notperm = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.not-permission.component").replace("_", "\n").replace("%itemName%", menuItem.getV1_12_2space().replace("_", " ") + menuItem.getName())));

                        TextComponent notpermClickable = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.not-permission.click-component").replace("_", "\n")));
                        notpermClickable.setBold(true);
                        notpermClickable.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.not-permission.show-text"))).create()));
                        notpermClickable.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, Main.getInstance().getConfig().getString("book.v1_12_2.not-permission.command")));

                        ItemUtil.openBook(player, generateBook(notperm, notpermClickable));
                        return;
                    }

                    // %needBalance% is the shortfall, price minus balance, to one decimal: price
                    // 80 and balance 50 read 30.0. Underscores in the config text become line
                    // breaks on the book page.
                    TextComponent message = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.message.component").replace("_", "\n").replace("%needBalance%", String.valueOf(fixDouble(1, menuItem.getBalance() - corePlayer.getBalance())))));

                    TextComponent textComponent = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.add.component")));
                    textComponent.setBold(true);
                    textComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.add.show-text"))).create()));
                    // The add button opens a URL from the config instead of running a command.
                    textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, Main.getInstance().getConfig().getString("book.v1_12_2.add.url")));

                    if (corePlayer.getBalance() < menuItem.getBalance()) {
                        ItemUtil.openBook(player, generateBook(message, textComponent));
                        return;
                    }

                    // Sound and chat message play only once the player can afford the item, right
                    // before the confirmation book opens.
                    if (menuItem.getClickSound() != null) {
                        player.playSound(player.getEyeLocation(), menuItem.getClickSound(), 1, 1);
                    }

                    if (menuItem.getMessage() != null) {
                        ChatUtil.sendMessage(player, ChatUtil.color(menuItem.getMessage()));
                    }

                    // The item is stored before the book is built, because the confirmation text
                    // and the /buy price below are read back from this map entry.
                    item.put(player, menuItem);

                    // Underscores in the space prefix become spaces before it is put in front of
                    // the item name; %itemPrice% is the discounted price to one decimal.
                    TextComponent okMessage = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.accept.component").replace("_", "\n").replace("%itemName%", item.get(player).getV1_12_2space().replace("_", " ") + item.get(player).getName()).replace("%itemPrice%", String.valueOf(fixDouble(1, item.get(player).getBalance())))));
                    okMessage.setBold(true);

                    TextComponent ok = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.ok.component").replace("_", "\n")));
                    ok.setBold(true);
                    ok.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.ok.show-text"))).create()));
                    // The OK button runs /buy with the player's name and the discounted price from
                    // getBalance, which is not rounded here.
                    ok.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, ChatUtil.text("/buy %s %s", player.getName(), item.get(player).getBalance())));

                    TextComponent not = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.not.component").replace("_", "\n")));
                    not.setBold(true);
                    not.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.not.show-text"))).create()));
                    // The cancel button runs /close; the stored map entry is left in place.
                    not.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, ChatUtil.text("/close")));

                    ItemUtil.openBook(player, generateBook(okMessage, ok, not));


                }

            }
        } else { //1.13.2
            if (event.getCurrentItem() != null && inv.getName() != null && Menu.getMenuByName(inv.getName()) != null) {
                event.setCancelled(true);

                Menu menu = Menu.getMenuByName(inv.getName());

                if (menu.getMenuItem(event.getRawSlot()) != null) {
                    if (event.getRawSlot() >= inv.getSize()) return;

                    MenuItem menuItem = menu.getMenuItem(event.getRawSlot());

                    CorePlayer corePlayer = CorePlayer.getCorePlayer(player.getName());

                    if (menuItem.getCommandType() != null) {
                        Bukkit.dispatchCommand(player, menuItem.getCommand());
                        return;
                    }

                    if (menuItem.getBalance() == 0) {
                        return;
                    }

                    if (menuItem.getPermission() != null && player.hasPermission(menuItem.getPermission())) {

                        // Here the item name is inserted before underscores turn into line breaks,
                        // so an underscore in the item name also becomes a line break, unlike the
                        // 1.12.2 branch.
                        TextComponent notperm = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.not-permission.component").replace("%itemName%", menuItem.getV1_13_2space().replace("_", " ") + menuItem.getName()).replace("_", "\n")));

                        TextComponent notpermClickable = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.not-permission.click-component").replace("_", "\n")));
                        notpermClickable.setBold(true);
                        notpermClickable.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.not-permission.show-text"))).create()));
                        notpermClickable.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, Main.getInstance().getConfig().getString("book.v1_13_2.not-permission.command")));

                        ItemUtil.openBook(player, generateBook(notperm, notpermClickable));
                        return;
                    }

                    // Same shortfall text as the 1.12.2 branch, read from the v1_13_2 keys.
                    TextComponent message = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.message.component").replace("_", "\n").replace("%needBalance%", String.valueOf(fixDouble(1, menuItem.getBalance() - corePlayer.getBalance())))));

                    TextComponent textComponent = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.add.component")));
                    textComponent.setBold(true);
                    textComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.add.show-text"))).create()));
                    textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, Main.getInstance().getConfig().getString("book.v1_13_2.add.url")));

                    if (corePlayer.getBalance() < menuItem.getBalance()) {
                        ItemUtil.openBook(player, generateBook(message, textComponent));
                        return;
                    }

                    if (menuItem.getClickSound() != null) {
                        player.playSound(player.getEyeLocation(), menuItem.getClickSound(), 1, 1);
                    }

                    if (menuItem.getMessage() != null) {
                        ChatUtil.sendMessage(player, ChatUtil.color(menuItem.getMessage()));
                    }

                    item.put(player, menuItem);

                    TextComponent okMessage = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.accept.component").replace("_", "\n").replace("%itemName%", item.get(player).getV1_13_2space().replace("_", " ") + item.get(player).getName()).replace("%itemPrice%", String.valueOf(fixDouble(1, item.get(player).getBalance())))));
                    okMessage.setBold(true);

                    TextComponent ok = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.ok.component").replace("_", "\n")));
                    ok.setBold(true);
                    ok.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.ok.show-text"))).create()));
                    // Same /buy command as the 1.12.2 branch, with the discounted price from the
                    // stored entry.
                    ok.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, ChatUtil.text("/buy %s %s", player.getName(), item.get(player).getBalance())));

                    TextComponent not = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.not.component").replace("_", "\n")));
                    not.setBold(true);
                    not.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.not.show-text"))).create()));
                    not.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, ChatUtil.text("/close")));

                    ItemUtil.openBook(player, generateBook(okMessage, ok, not));


                }

            }
        }

    }

    /**
     * Builds a written book whose first page holds all given components in order, so they read as
     * one run of text. Every book gets the same title and display name, the confirmation book
     * included.
     */
    public static ItemStack generateBook(BaseComponent... baseComponent) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 1);
        BookMeta bm = (BookMeta) book.getItemMeta();
        bm.setDisplayName(ChatUtil.color("&cНедостаточно денег"));
        bm.setTitle(ChatUtil.color("&cНедостаточно денег"));
        bm.setAuthor(ChatUtil.color("&aServer"));
        // The outer array holds one page per element; wrapping all components in a single element
        // keeps them on one page.
        bm.spigot().addPage(new BaseComponent[][]{baseComponent});
        book.setItemMeta(bm);
        return book;

    }



    /**
     * Same rounding as MenuItem.fixDouble: String.format may write a comma under the default
     * locale, so it becomes a dot before parsing, e.g. 7.46 to one decimal gives 7.5.
     */
    public static Double fixDouble(int decimals, double value){
        return Double.valueOf(String.format("%." + decimals + "f", value).replace(",", "."));
    }

}
