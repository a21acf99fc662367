/*
 * Defines the fixed set of parrot kinds, each pairing a display name written with & colour codes,
 * a lore list already coloured with § codes, the Bukkit parrot variant and a skull texture value
 * used to draw the parrot as a head item. The constant names also serve as string keys: callers
 * resolve them with valueOf, and isParrot checks them without throwing.
 */
package ru.melvetia.core.bukkit.parrots;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Getter;

import org.bukkit.entity.Parrot;

/**
 * Lombok generates getName, getLore, getVariant and getTexture, which return the fields as they
 * are, so every caller gets the same lore list for a constant.
 */
@Getter
public enum ParrotType {
    RED_PARROT("&cКрасный попугай", Lists.newArrayList("§7Данный попугай дается","§7работягам за топ §31§7."), Parrot.Variant.RED, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWRmNGIzNDAxYTRkMDZhZDY2YWM4YjVjNGQxODk2MThhZTYxN2Y5YzE0MzA3MWM4YWMzOWE1NjNjZjRlNDIwOCJ9fX0="),
    BLUE_PARROT("&1Синий попугай", Lists.newArrayList("§7Данный попугай дается","§7работягам за топ §32§7."), Parrot.Variant.BLUE, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYWNhNTgwYjA1MWM2M2JlMjlkYTU0NWE5YWE3ZmY3ZTEzNmRmNzdhODFjNjdkYzFlZTllNjE3MGMxNGZiMzEwIn19fQ="),
    CYAN_PARROT("&3Голубой попугай", Lists.newArrayList("§7Данный попугай дается","§7работягам за топ §33§7."), Parrot.Variant.CYAN, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2JhOTkzMjhkY2NkYWVhOGZhZTNlZmRiZmQxYzAwZDkwNDc4MGNhNTc5MGM1ZGQzOThhM2RkNGQxOWM5ZDhlOCJ9fX0="),
    GREEN_PARROT("&2Зеленый попугай", Lists.newArrayList("§7Данный попугай дается","§7работягам за топ §34§7."), Parrot.Variant.GREEN, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNDg0ZGMxNGViMWQzMDI0ZWRiMWNiNmY2MjM2N2I3YjExNjBhMzYzYTI1MzlhMjI4ODMyOTExODE1ZDc3MTVhIn19fQ="),
    GRAY_PARROT("&7Серый попугай", Lists.newArrayList("§7Данный попугай дается","§7работягам за топ §35§7."), Parrot.Variant.GRAY, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2Q2ZjRhMjFlMGQ2MmFmODI0Zjg3MDhhYzYzNDEwZjFhMDFiYmI0MWQ3ZjRhNzAyZDk0NjljNjExMzIyMiJ9fX0=");

    /**
     * The array from values() is cached once, because each call to values() builds a new array.
     */
    public final static ParrotType[] VALUES = ParrotType.values();

    /**
     * Compares against toString, which is the constant name because it is not overridden.
     * "GRAY_PARROT" returns true, while "gray_parrot" or null returns false, because equals with a
     * null argument is false. Unlike valueOf, it never throws.
     */
    public static boolean isParrot(String value) {
        for (ParrotType parrot : VALUES) {
            if (parrot.toString().equals(value)) return true;
        }
        return false;
    }

    private final String name;
    private final List<String> lore;
    private final Parrot.Variant variant;
    private final String texture;

    ParrotType(String name, List<String> lore, Parrot.Variant variant, String texture) {
        this.name = name;
        this.lore = lore;
        this.variant = variant;
        this.texture = texture;
    }
}
