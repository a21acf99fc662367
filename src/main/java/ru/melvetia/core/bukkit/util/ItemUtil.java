package ru.melvetia.core.bukkit.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.PacketDataSerializer;
import net.minecraft.server.v1_12_R1.PacketPlayOutCustomPayload;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import ru.melvetia.core.bukkit.util.function.ReflectionUtil;

public final class ItemUtil {

    /**
     * Opens the book on the client as 1.12 does: the book is put in the held slot, the client is
     * told to open the book in its main hand, and the slot gets its old item back.
     */
    public static void openBook(Player player, ItemStack book) {
        int slot = player.getInventory().getHeldItemSlot();
        ItemStack old = player.getInventory().getItem(slot);
        player.getInventory().setItem(slot, book);
        // One byte, 0 = main hand.
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutCustomPayload("MC|BOpen", new PacketDataSerializer(Unpooled.buffer().writeByte(0))));
        player.getInventory().setItem(slot, old);
    }

    /**
     * Chainable builder over one ItemStack and its meta; build applies the meta.
     */
    public static class ItemBuilder {

        private final ItemStack itemStack;
        private final ItemMeta itemMeta;

        public ItemBuilder(Material material) {
            this.itemStack = new ItemStack(material);
            this.itemMeta = itemStack.getItemMeta();
        }

        /**
         * '&' colour codes in the name are translated.
         */
        public ItemBuilder setName(String name) {
            itemMeta.setDisplayName(ChatUtil.color(name));
            return this;
        }

        /**
         * The skull shows the skin of the named player; the item must be a skull.
         */
        public ItemBuilder setPlayerSkull(String owner) {
            ((SkullMeta) itemMeta).setOwner(owner);
            return this;
        }

        /**
         * The skull shows the skin whose base64 texture value is given; the item must be a skull.
         */
        public ItemBuilder setTextureValue(String value) {
            GameProfile profile = new GameProfile(UUID.randomUUID(), null);
            profile.getProperties().put("textures", new Property("textures", value));
            ReflectionUtil.setField(itemMeta, "profile", profile);
            return this;
        }

        /**
         * Any level is accepted, above the enchantment's normal maximum too.
         */
        public ItemBuilder addEnchantment(Enchantment enchantment, int level) {
            itemMeta.addEnchant(enchantment, level, true);
            return this;
        }

        public ItemBuilder setLore(List<String> lore) {
            itemMeta.setLore(new ArrayList<>(lore));
            return this;
        }

        /**
         * Appends lines after the current lore.
         */
        public ItemBuilder addLore(String... lines) {
            List<String> lore = itemMeta.hasLore() ? new ArrayList<>(itemMeta.getLore()) : new ArrayList<>();
            lore.addAll(Arrays.asList(lines));
            itemMeta.setLore(lore);
            return this;
        }

        public ItemBuilder setAmount(int amount) {
            itemStack.setAmount(amount);
            return this;
        }

        public ItemBuilder setDurability(int durability) {
            itemStack.setDurability((short) durability);
            return this;
        }

        public ItemBuilder addItemFlag(ItemFlag itemFlag) {
            itemMeta.addItemFlags(itemFlag);
            return this;
        }

        public ItemStack build() {
            itemStack.setItemMeta(itemMeta);
            return itemStack;
        }
    }

    private ItemUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
