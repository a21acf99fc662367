package ru.melvetia.core.global.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;

/**
 * Runs tasks off the caller's thread on a shared pool. A task that throws is reported by the
 * pool thread's uncaught exception handler.
 */
@UtilityClass
public class AsyncUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setNameFormat("Core Async #%d").setDaemon(true).build());

    public static void submitAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Same as submitAsync, for a body that may throw a checked exception.
     */
    public static void submitThrowsAsync(ThrowableRunnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public interface ThrowableRunnable extends Runnable {

        void runThrows() throws Throwable;

        @Override
        @SneakyThrows
        default void run() {
            runThrows();
        }
    }
}
