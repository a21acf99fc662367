// Stand-in for the Bukkit API 1.12.2: what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
