// Stand-in for the game server's ItemStack: an item by its id, amount and data value.
package net.minecraft.server.v1_12_R1;

public class ItemStack {

    private final String item;
    private final int count;
    private final int damage;

    public ItemStack(String item, int count, int damage) {
        this.item = item;
        this.count = count;
        this.damage = damage;
    }

    @Override
    public String toString() {
        return count + "x" + item + ":" + damage;
    }
}
