// Stand-in for CraftBukkit 1.12.2: an inventory of the stand-in server (slots, title, viewers).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public synchronized ItemStack getItem(int index) {
        return items[index];
    }

    /**
     * An empty slot (null or AIR) holds null.
     */
    @Override
    public synchronized void setItem(int index, ItemStack item) {
        // The given object itself is stored, so later changes to that ItemStack show in the slot,
        // whereas CraftBukkit stores a copy.
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public synchronized ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public synchronized void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public synchronized void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public synchronized void clear(int index) {
        items[index] = null;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    public void onOpen(HumanEntity who) {
        viewers.add(who);
    }

    public void onClose(HumanEntity who) {
        viewers.remove(who);
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * The title, size and every filled slot of an inventory.
     */
    public static String describe(Inventory inventory) {
        StringBuilder builder = new StringBuilder("\"").append(inventory.getTitle()).append("\" size=").append(inventory.getSize()).append(" {");
        ItemStack[] items = inventory.getContents();
        boolean first = true;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            builder.append(first ? "" : ", ").append(i).append(": ").append(items[i]);
            first = false;
        }
        return builder.append("}").toString();
    }

    @Override
    public String toString() {
        return "CraftInventory" + describe(this);
    }
}
