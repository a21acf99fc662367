/*
 * Consumer whose body may throw checked exceptions; accept propagates them undeclared through
 * Lombok's SneakyThrows.
 */
package ru.melvetia.core.bukkit.util.function;

import java.util.function.Consumer;

import lombok.SneakyThrows;

public interface ThrowConsumer<T> extends Consumer<T> {

	void throwAccept(T t) throws Throwable;

	@SneakyThrows
	@Override
	default void accept(T t) {
		throwAccept(t);
	}
}
