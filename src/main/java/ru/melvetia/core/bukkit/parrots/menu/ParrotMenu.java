/*
 * Fills a menu where a player chooses which of their owned parrots sits on each shoulder.
 * drawInventory reads the player's CorePlayer record and places one textured head per entry in its
 * parrot log. Each head gets a click handler: a left click seats the parrot on the left shoulder
 * and a right click seats it on the right. A fixed barrier item clears either shoulder. Each
 * change calls a setter, then updateParrots, then closes the menu, and a handler does nothing more
 * when it refuses a change.
 */
package ru.melvetia.core.bukkit.parrots.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.ApiManager;
import ru.melvetia.core.bukkit.inventory.impl.BaseSimpleInventory;
import ru.melvetia.core.bukkit.parrots.ParrotType;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.bukkit.util.ItemUtil;

public class ParrotMenu extends BaseSimpleInventory {
    public ParrotMenu() {
        super(3, "Попугаи");
    }

    @Override
    public void drawInventory(@NonNull Player player) {
        CorePlayer corePlayer = CorePlayer.getCorePlayer(player.getName());
        // An AtomicInteger is used because the forEach lambda can only capture effectively final
        // locals, and the slot counter has to change on each entry.
        AtomicInteger slot = new AtomicInteger(0);
        // Each key must be an exact ParrotType constant name, or valueOf throws
        // IllegalArgumentException and drawing stops there. The log values are not read.
        corePlayer.getParrots_log().forEach((key,value) -> {
            ItemUtil.ItemBuilder itemBuilder = ApiManager.newItemBuilder(Material.SKULL_ITEM);
            // Durability 3 on SKULL_ITEM selects the player-head variant, which can carry the
            // custom texture set next.
            itemBuilder.setDurability(3);
            itemBuilder.setName(ChatUtil.color(ParrotType.valueOf(key).getName()));
            itemBuilder.setTextureValue(ParrotType.valueOf(key).getTexture());
            List<String> lore = new ArrayList<>(ParrotType.valueOf(key).getLore());
            lore.add("");
            // Enum constants are singletons, so == identifies the parrot now seated. The same type
            // cannot appear on both lines, because the click handlers refuse that.
            if (corePlayer.getSelectedParrots().getLeft() == ParrotType.valueOf(key)) {
                lore.add(ChatUtil.color("&fЭтот попугай сидит на левом плече"));
            }
            if (corePlayer.getSelectedParrots().getRight() == ParrotType.valueOf(key)) {
                lore.add(ChatUtil.color("&fЭтот попугай сидит на правом плече"));
            }
            lore.add(ChatUtil.color("&fНажмите &cПКМ&f, чтобы посадить попугая на правое плечо."));
            lore.add(ChatUtil.color("&fНажмите &cЛКМ&f, чтобы посадить попугая на левое плечо."));
            itemBuilder.setLore(lore);
            // The upper-cased key is added in black (&0) as the last lore line.
            itemBuilder.addLore(ChatUtil.text("&0%s", key.toUpperCase()));
            // The counter is incremented before use, so slot 0 stays empty: the first entry lands
            // in slot 1, and with all five types the last lands in slot 5, clear of the barrier at
            // 22.
            slot.incrementAndGet();
            addItem(slot.get(), itemBuilder.build(), (baseInventory, event) -> {
                // Click types other than LEFT and RIGHT match no case and do nothing.
                switch (event.getClick()) {
                    case LEFT:
                        // Selections are read at click time, not draw time. Clicking the parrot
                        // already on the left just sets it there again.
                        if (corePlayer.getSelectedParrots().getRight() == ParrotType.valueOf(key)) {
                            ChatUtil.sendMessage(player, "&8[&bСервер&8] &fДанный попугай уже посажен на правое плечо.");
                            player.closeInventory();
                            return;
                        }
                        corePlayer.setLeftParrot(ParrotType.valueOf(key));
                        corePlayer.updateParrots();
                        ChatUtil.sendMessage(player, "&8[&bСервер&8] &fПопугай посажен на левое плечо.");
                        player.closeInventory();
                        break;
                    case RIGHT:
                        if (corePlayer.getSelectedParrots().getLeft() == ParrotType.valueOf(key)) {
                            ChatUtil.sendMessage(player, "&8[&bСервер&8] &fДанный попугай уже посажен на левое плечо.");
                            player.closeInventory();
                            return;
                        }
                        corePlayer.setRightParrot(ParrotType.valueOf(key));
                        corePlayer.updateParrots();
                        ChatUtil.sendMessage(player, "&8[&bСервер&8] &fПопугай посажен на правое плечо.");
                        player.closeInventory();
                        break;
                }
            });
        });
        // Slot 22 is fixed, so it does not depend on how many heads were drawn.
        addItem(22, ApiManager.newItemBuilder(Material.BARRIER).setName("§cСнять попугая")
                        .addLore("§fНажмите §cПКМ§f, чтобы снять правого попугая.",
                                "§fНажмите §cЛКМ§f, чтобы снять левого попугая.")
                        .build(), (baseInventory, event) -> {
            switch (event.getClick()) {
                case LEFT:
                    // If nothing is seated, the handler returns without a message and the menu
                    // stays open.
                    if (corePlayer.getSelectedParrots().getLeft() == null) return;
                    corePlayer.setLeftParrot(null);
                    corePlayer.updateParrots();
                    player.closeInventory();
                    ChatUtil.sendMessage(player, "&8[&bСервер&8] &fЛевый попугай успешно снят.");
                    break;
                case RIGHT:
                    if (corePlayer.getSelectedParrots().getRight() == null) return;
                    corePlayer.setRightParrot(null);
                    corePlayer.updateParrots();
                    player.closeInventory();
                    ChatUtil.sendMessage(player, "&8[&bСервер&8] &fПравый попугай успешно снят.");
                    break;
            }
        });
    }
}
