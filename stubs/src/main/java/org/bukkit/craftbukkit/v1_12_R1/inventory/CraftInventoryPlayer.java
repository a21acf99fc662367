// Stand-in for CraftBukkit 1.12.2: a player's inventory: 36 storage slots (0-8 the hotbar), 4
// armour slots and the off hand.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {

    private final HumanEntity owner;
    private volatile int heldItemSlot;

    public CraftInventoryPlayer(HumanEntity owner) {
        super(owner, 41, "container.inventory");
        this.owner = owner;
    }

    @Override
    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        this.heldItemSlot = slot;
    }

    @Override
    public ItemStack getItemInMainHand() {
        // An empty main hand gives null here, whereas CraftBukkit gives an AIR item.
        return getItem(heldItemSlot);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }
}
