// Stand-in for the Bukkit API 1.12.2: entity types with their network type ids.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM("item", 1, false), EXPERIENCE_ORB("xp_orb", 2, false), PAINTING("painting", 9, false),
    ARROW("arrow", 10, false), ITEM_FRAME("item_frame", 18, false), ARMOR_STAND("armor_stand", 30, true),
    CREEPER("creeper", 50, true), SKELETON("skeleton", 51, true), SPIDER("spider", 52, true),
    GIANT("giant", 53, true), ZOMBIE("zombie", 54, true), SLIME("slime", 55, true),
    ENDERMAN("enderman", 58, true), SILVERFISH("silverfish", 60, true), BAT("bat", 65, true),
    PIG("pig", 90, true), SHEEP("sheep", 91, true), COW("cow", 92, true), CHICKEN("chicken", 93, true),
    WOLF("wolf", 95, true), PARROT("parrot", 105, true), VILLAGER("villager", 120, true),
    PLAYER("player", -1, true);

    private final String name;
    private final short typeId;
    private final boolean living;

    EntityType(String name, int typeId, boolean living) {
        this.name = name;
        this.typeId = (short) typeId;
        this.living = living;
    }

    public String getName() {
        return name;
    }

    public short getTypeId() {
        return typeId;
    }

    public boolean isAlive() {
        return living;
    }

    public static EntityType fromId(int id) {
        for (EntityType type : values()) {
            // Every constant is matched here, so -1 gives PLAYER; Bukkit maps only positive ids
            // and gives null for -1.
            if (type.typeId == id) return type;
        }
        return null;
    }
}
