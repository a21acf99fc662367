package ru.melvetia.core.bukkit.util.function;

import java.util.function.Supplier;

/**
 * The {@link UncheckedSupplier} interface allows supplying result in a similar way to {@link Supplier}, except supplying
 * process can throw any {@link Throwable} unlike result providing process in the {@link Supplier}'s contract.
 * Implementors of the {@link UncheckedSupplier} need to override {@link UncheckedSupplier#supply()} method, which
 * allows to throw any {@link Throwable}.
 * @see Supplier
 * @see UncheckedSupplier#supply()
 */
@FunctionalInterface
public interface UncheckedSupplier<T> extends Supplier<T> {

    /**
     * Supplies the required data. Overridden method may throw any {@link Throwable}.
     * @throws Throwable any Throwable, if thrown.
     */
    T supply() throws Throwable;

    /**
     * Supplies the required data. Wraps any {@link Throwable} in the {@link RuntimeException}.
     */
    @Override
    default T get() {
        try {
            return supply();
        }
        catch (Throwable throwable) {
            // Every Throwable is wrapped, even a RuntimeException or Error, so callers catching a
            // specific unchecked type only see this wrapper; the original stays as the cause.
            throw new RuntimeException("exception due to supplying", throwable);
        }
    }

}
