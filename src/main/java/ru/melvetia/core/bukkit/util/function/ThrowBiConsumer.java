/*
 * BiConsumer whose body may throw checked exceptions; accept rethrows them unchecked through
 * Lombok's SneakyThrows.
 */
package ru.melvetia.core.bukkit.util.function;

import java.util.function.BiConsumer;

import lombok.SneakyThrows;

public interface ThrowBiConsumer<T, R> extends BiConsumer<T, R> {

	void throwAccept(T t, R r) throws Throwable;

	@SneakyThrows
	@Override
	default void accept(T t, R r) {
		throwAccept(t, r);
	}
}
