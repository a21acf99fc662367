package ru.melvetia.core.bukkit.donate;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import ru.melvetia.core.bukkit.util.ChatUtil;

/**
 * One menu of donate.yml: a section with "title", "size" (slots, a multiple of 9) and "items",
 * each item a MenuItem section. A new Menu replaces the one of the same key in menus.
 */
public class Menu {

    public static final Map<String, Menu> menus = new HashMap<>();

    private final String title;
    private final int size;
    private final Map<Integer, MenuItem> items = new HashMap<>();

    public Menu(String key, ConfigurationSection section) {
        this.title = ChatUtil.color(section.getString("title"));
        this.size = section.getInt("size");
        ConfigurationSection itemsSection = section.getConfigurationSection("items");
        if (itemsSection != null) {
            itemsSection.getKeys(false).forEach(itemKey -> {
                MenuItem item = new MenuItem(itemsSection.getConfigurationSection(itemKey));
                items.put(item.getPosition(), item);
            });
        }
        menus.put(key, this);
    }

    public static Menu getMenu(String key) {
        return menus.get(key);
    }

    /**
     * Finds the menu by its coloured title, which is the name of the inventory it opens.
     */
    public static Menu getMenuByName(String name) {
        return menus.values().stream().filter(menu -> menu.title.equals(name)).findFirst().orElse(null);
    }

    public MenuItem getMenuItem(int slot) {
        return items.get(slot);
    }

    /**
     * Items are drawn for this player, so the lore shows their own balance.
     */
    public void open(Player player) {
        Inventory inventory = Bukkit.createInventory(null, size, title);
        items.values().forEach(item -> inventory.setItem(item.getPosition(), item.getItemStack(player)));
        player.openInventory(inventory);
    }
}
