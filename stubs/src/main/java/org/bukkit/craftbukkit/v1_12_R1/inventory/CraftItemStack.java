// Stand-in for CraftBukkit's CraftItemStack: turns a Bukkit item into the server's own item.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {

    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.server.v1_12_R1.ItemStack(item.getType().name().toLowerCase(), item.getAmount(), item.getDurability());
    }
}
