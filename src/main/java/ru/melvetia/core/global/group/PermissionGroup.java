/*
 * Fixed set of rank groups, each with a numeric rank, chat prefix and suffix, singular and plural
 * display names, and the groups it directly inherits from. Ranks are compared in two independent
 * ways: hasGroup compares ids, while inheritsGroup follows the inherit links. Static helpers look
 * groups up by constant name or split them into staff and non-staff by id range.
 */
package ru.melvetia.core.global.group;

import java.util.Arrays;

public enum PermissionGroup {
    /**
     * Arguments are id, prefix, suffix, full name, plural name, then any number of parent groups.
     */
    PLAYER (0, "&fP &7| &f","&f","&7","&7"),
    VIP (10, "&aV &7| &f","&f","&aVip","&aVip",PLAYER),
    GOLD (20, "&eG &7| &f","&f","&eGold","&eGold",PLAYER),
    DIAMOND (30, "&bD &7| &f","&f","&bDiamond","&bDiamond",PLAYER),
    EMERALD (40, "&2E &7| &f","&f","&2Emerald","&2Emerald",PLAYER),
    REDLINE (50, "&cR&fL &7| &f","&f","&cRed&fLine","&cRed&fLine",PLAYER),
    REDLINE_PLUS (60, "&cR&fL&4+ &7| &f","&f","&cRed&fLine&4+","&cRed&fLine&4+",PLAYER),
    SPONSOR (70, "&6S &7| &f","&f","&6Sponsor","&6Sponsor",PLAYER),
    SPONSOR_PLUS (80, "&6S&5+ &7| &f","&f","&6Sponsor&5+","&6Sponsor&5+",PLAYER),
    TESTER (100, "&dT &7| &f","&f","&dTester","&dТестеры",PLAYER,GOLD),
    YOUTUBE (110, "&cY&fT &7| &f","&f","&cYou&fTube","&cYou&fTubers",PLAYER,EMERALD),
    BUILDER (120, "&2B &7| &f","&f","&2Строитель","&2Строители",PLAYER,GOLD),
    SRBUILDER (130, "&2SrB &7| &f","&f","&2Ст. Строитель","&2Ст. Строители",PLAYER,DIAMOND),
    CBUILDER(140, "&cC&2B &7| &f","&f","&cКуратор","&cКураторы",PLAYER,REDLINE),
    HELPER (150, "&9H &7| &f","&f","&bХелпер","&bХелперы",PLAYER,VIP),
    MODERATOR (160, "&3M &7| &f","&f","&3Модератор","&3Модераторы",PLAYER,GOLD),
    SRMODERATOR (170, "&5SrM &7| &f","&f","&5Ст. Модератор","&5Ст. Модераторы",PLAYER,DIAMOND),
    ADMIN (400, "&cADM &7| &f","&f","&cАдминистратор","&cАдминистраторы",PLAYER,SPONSOR_PLUS),
    DEVELOPER (500, "&9Dev &7| &f","&f","&9Разработчик","&9Разработчики",ADMIN);

    /**
     * Rank number used by hasGroup and isStaff; it is independent of declaration order and has
     * gaps, for example 80 then 100.
     */
    private final int id;
    private final String prefix;
    private final String suffix;
    private final String fullName;
    private final String pluralName;
    /**
     * Direct parents only; a group declared with no parents gets an empty array from the varargs
     * rather than null.
     */
    private final PermissionGroup[] inherit;

    PermissionGroup(int id, String prefix, String suffix, String fullName, String pluralName, PermissionGroup... inherit) {
        this.id = id;
        this.prefix = prefix;
        this.suffix = suffix;
        this.fullName = fullName;
        this.pluralName = pluralName;
        this.inherit = inherit;
    }

    /**
     * Compares ids alone and ignores inheritance: TESTER (100) has SPONSOR_PLUS (80) because 100
     * >= 80, even though TESTER inherits only PLAYER and GOLD.
     */
    public boolean hasGroup(PermissionGroup group) {
        return getId() >= group.getId();
    }

    /**
     * Depth-first search through the parent links. DEVELOPER inherits SPONSOR_PLUS via ADMIN. The
     * search always ends because an enum constant can only name constants declared before it, so
     * the links cannot form a cycle.
     */
    public boolean inheritsGroup(PermissionGroup group) {
        if (this == group) {
            return true;
        }
        if (inherit != null) {
            for (PermissionGroup pg : inherit) {
                if (pg.inheritsGroup(group)) return true;
            }
        }
        return false;
    }

 // Returns true when no group has the given name
 public static boolean isUnknownGroup(String group){
        // Matching is against the exact, case-sensitive constant name, so "admin" counts as
        // unknown, and a null argument also returns true.
        return Arrays.stream(PermissionGroup.values()).noneMatch(permissionGroup -> permissionGroup.toString().equals(group));
 }

    public boolean isStaff(){
        // The inclusive range 100 to 170 covers TESTER through SRMODERATOR; ADMIN (400) and
        // DEVELOPER (500) fall outside it.
        return getId() >= 100 && getId() <= 170;
    }

    public static PermissionGroup[] getFor(boolean isStaff) {
        // Keeps declaration order; false gives the donor ranks plus ADMIN and DEVELOPER.
        return Arrays.stream(PermissionGroup.values()).filter(g -> g.isStaff() == isStaff).toArray(PermissionGroup[]::new);
    }

    public int getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPluralName() {
        return pluralName;
    }

    /**
     * Returns the internal array itself, with direct parents only.
     */
    public PermissionGroup[] getInherit() {
        return inherit;
    }
}
