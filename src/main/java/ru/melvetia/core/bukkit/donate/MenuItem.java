/*
 * Holds one clickable entry of a donate menu, read once from a configuration section, and renders
 * it as an ItemStack for a given player. The constructor copies required keys directly and
 * optional keys only when present, and it reads the discount percent from the plugin's main config
 * at that moment. getItemStack fills lore placeholders with the item price and the viewer's
 * balance from CorePlayer. getBalance gives the discounted price that callers compare against and
 * charge.
 */
package ru.melvetia.core.bukkit.donate;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

import ru.melvetia.core.bukkit.ApiManager;
import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.bukkit.util.ItemUtil;

public class MenuItem {

    private final Material material;
    private final int amount;
    /**
     * Durability value of the stack; a value of 3 is also what turns on the skull handling in
     * getItemStack.
     */
    private final short data;
    private final int position;
    private final String name;
    private final boolean glowing;
    private final String playerSkull;
    private final double balance;
    private List<String> lore;
    private String permission;
    private Sound clickSound;
    private String message;
    private String command;
    private String commandType;
    private String v1_12_2space;
    private String v1_13_2space;

    /**
     * Discount in percent, taken from the main plugin config when this item is built, so later
     * config changes do not reach items that already exist.
     */
    private final double percent;

    public MenuItem(ConfigurationSection section){
        // Enum.valueOf throws on a missing or unknown name, so a bad material fails the whole
        // item.
        material = Material.valueOf(section.getString("material")); //Обязательно
        playerSkull = section.getString("player-skull"); //Необязательно
        // Missing amount, data, position and balance keys read as 0 through Bukkit's defaults.
        amount = section.getInt("amount");
        data = (short) section.getInt("data");
        position = section.getInt("position");
        name = section.getString("name");
        balance = section.getDouble("balance");
        percent = Main.getInstance().getConfig().getDouble("percent");
        // Lore stays null when the list is absent or empty, which makes getItemStack leave the
        // lore unset.
        if (section.getStringList("lore") != null && section.getStringList("lore").size() > 0){
            this.lore = section.getStringList("lore");
        }
        glowing = section.getBoolean("glowing"); //Необязательно
        if (section.getString("v1-12-2-space") != null) {
            this.v1_12_2space = section.getString("v1-12-2-space");
        }
        if (section.getString("v1-13-2-space") != null) {
            this.v1_13_2space = section.getString("v1-13-2-space");
        }
        if (section.getStringList("permission") != null) {
            this.permission = section.getString("permission");
        }
        if (section.getString("click-sound") != null) {
            // An unknown sound name makes Sound.valueOf throw, so a bad click-sound entry also
            // fails the whole item.
            this.clickSound = Sound.valueOf(section.getString("click-sound"));
        }
        if (section.getString("message") != null) {
            this.message = section.getString("message");
        }
        if (section.getString("command-type") != null) {
            this.commandType = section.getString("command-type");
        }
        if (section.getString("command") != null) {
            this.command = section.getString("command");
        }
    }

    /**
     * Rounds value to the given number of decimals with String.format, whose default locale may
     * write a comma; turning it into a dot keeps Double.valueOf able to parse it. Example: 12.345
     * with 1 decimal gives "12.3", or "12,3" under a comma locale, and then 12.3.
     */
    public static Double fixDouble(int decimals, double value) {
        return Double.valueOf(String.format("%." + decimals + "f", value).replace(",", "."));
    }

    public ItemStack getItemStack(Player player){
        ItemUtil.ItemBuilder itemBuilder = ApiManager.newItemBuilder(material);
        itemBuilder.setName(name);

        if (playerSkull != null) {
            // The skull owner or texture is applied only when data is 3; with any other data value
            // player-skull is ignored.
            if (this.data == 3) {
                // The literal %player% shows the viewing player's own head; any other text is
                // passed on as a texture value.
                if (this.playerSkull.equalsIgnoreCase("%player%")) {
                    itemBuilder.setPlayerSkull(player.getName());
                } else {
                    itemBuilder.setTextureValue(this.playerSkull);
                }
            }
        }

        if (this.lore != null) {
            List<String> itemLore = new ArrayList<>();
            this.lore.forEach(string -> {
                // With a discount, %balance% shows the struck-through full price followed by the
                // discounted one: balance 100 and percent 20 give "§7§m100.0р§e 80.0р", where the
                // second figure does not pass through fixDouble. %playerBalance% is the viewer's
                // CorePlayer balance rounded to one decimal.
                itemLore.add(ChatUtil.color(string.replace("%balance%", this.percent > 0 ? "§7§m" + fixDouble(1, this.balance) + "р§e " + (balance - balance * percent / 100) + "р" : fixDouble(1, this.balance) + "р").replace("%playerBalance%", String.valueOf(fixDouble(1, CorePlayer.getCorePlayer(player.getName()).getBalance())))));
            });
            itemBuilder.setLore(itemLore);
        }
        if (this.glowing) {
            // The enchantment only adds the glint; HIDE_ENCHANTS below keeps it out of the
            // tooltip.
            itemBuilder.addEnchantment(Enchantment.LUCK, 1);
        }
        itemBuilder.setAmount(amount);
        itemBuilder.setDurability(data);
        itemBuilder.addItemFlag(ItemFlag.HIDE_ATTRIBUTES);
        itemBuilder.addItemFlag(ItemFlag.HIDE_ENCHANTS);
        itemBuilder.addItemFlag(ItemFlag.HIDE_UNBREAKABLE);
        itemBuilder.addItemFlag(ItemFlag.HIDE_POTION_EFFECTS);

        return itemBuilder.build();
    }

    /**
     * Price after discount, e.g. balance 100 and percent 20 give 100 - 100 * 20 / 100 = 80. A
     * percent of 0 or less returns the configured balance unchanged.
     */
    public double getBalance() {
        if (this.percent > 0) {
            return this.balance - this.balance * this.percent / 100;
        }
        return this.balance;
    }

    public Material getMaterial() {
        return this.material;
    }

    public int getAmount() {
        return this.amount;
    }

    public short getData() {
        return this.data;
    }

    public int getPosition() {
        return this.position;
    }

    public String getName() {
        return this.name;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public String getPlayerSkull() {
        return this.playerSkull;
    }

    public List<String> getLore() {
        return this.lore;
    }

    public String getPermission() {
        return permission;
    }

    public Sound getClickSound() {
        return clickSound;
    }

    public String getMessage() {
        return message;
    }

    public String getCommand() {
        return command;
    }

    public String getCommandType() {
        return commandType;
    }

    public String getV1_12_2space() {
        return v1_12_2space;
    }

    public String getV1_13_2space() {
        return v1_13_2space;
    }

    public double getPercent() {
        return percent;
    }
}
