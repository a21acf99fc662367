// Stand-in for the Bukkit API 1.12.2: a human (a player), with inventory, game mode and shoulders.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permissible;

public interface HumanEntity extends LivingEntity, AnimalTamer, Permissible, InventoryHolder {

    @Override
    String getName();

    @Override
    PlayerInventory getInventory();

    /**
     * The view now open; the player's own inventory view when nothing else is open.
     */
    InventoryView getOpenInventory();

    /**
     * Closes what is open first; gives the view now open (the old one if opening was cancelled).
     */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    Entity getShoulderEntityLeft();

    /**
     * The entity sits on the shoulder and leaves its world; null empties the shoulder.
     */
    void setShoulderEntityLeft(Entity entity);

    Entity getShoulderEntityRight();

    void setShoulderEntityRight(Entity entity);
}
