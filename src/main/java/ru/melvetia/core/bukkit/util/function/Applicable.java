/*
 * Callback that performs an action on a value and returns nothing.
 */
package ru.melvetia.core.bukkit.util.function;

public interface Applicable<T> { void apply(T t); }
