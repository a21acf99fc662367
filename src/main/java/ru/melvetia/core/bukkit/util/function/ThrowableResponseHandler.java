package ru.melvetia.core.bukkit.util.function;

/**
 * @param <R> The return type of the handling or response
 * @param <O> This parameter is an object that will be handled
 * @param <T> The type of exception that may be thrown
 */
public interface ThrowableResponseHandler<R, O, T extends Throwable> {

    /**
     * Handles the given object
     *
     * @param original The object to be handled
     * @return The result of the handling
     * @throws T The exception that could be thrown
     */
    R handleResponse(O original) throws T;

}
