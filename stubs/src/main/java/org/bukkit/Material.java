// Stand-in for the Bukkit API 1.12.2: block and item types with their numeric ids.
package org.bukkit;

/**
 * Bukkit's ids, but only a subset, so ordinals differ, and there is no getMaterial lookup.
 */
public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), BEDROCK(7), SAND(12), GLASS(20),
    WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), TNT(46), BOOKSHELF(47), CHEST(54), DIAMOND_BLOCK(57),
    EMERALD_BLOCK(133), BEACON(138), STAINED_GLASS_PANE(160), BARRIER(166),
    IRON_SWORD(267), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276), FEATHER(288),
    GOLDEN_APPLE(322), SIGN(323), PAPER(339), BOOK(340), COMPASS(345), WATCH(347), MAP(358),
    ENDER_PEARL(368), EXP_BOTTLE(384), BOOK_AND_QUILL(386), WRITTEN_BOOK(387), EMERALD(388),
    ITEM_FRAME(389), EMPTY_MAP(395), SKULL_ITEM(397), NETHER_STAR(399), FIREWORK(401),
    ARMOR_STAND(416), NAME_TAG(421), TOTEM(449);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
