/*
 * Contract for objects that produce a value of type T on demand.
 */
package ru.melvetia.core.bukkit.util.function;

public interface Builder<T> {

	T build();
}
