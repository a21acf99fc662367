package ru.melvetia.core.global.database;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvetia.core.global.database.query.RemoteDatabaseQueryResult;
import ru.melvetia.core.global.util.ThrowableSupplier;

/**
 * Runs SQL on its connection handler's connection, binding the parameters in order. Asynchronous
 * work of one handler runs on that handler's own thread, one query after another in the order it
 * was asked for; synchronous work runs on the caller's thread and gives an already completed
 * future. A failed query completes its future exceptionally and is logged.
 */
public class RemoteDatabaseExecuteHandler {

    private static final Logger log = LoggerFactory.getLogger(RemoteDatabaseExecuteHandler.class);

    private final RemoteDatabaseConnectionHandler connectionHandler;
    private final ExecutorService executor;

    public RemoteDatabaseExecuteHandler(RemoteDatabaseConnectionHandler connectionHandler, String name) {
        this.connectionHandler = connectionHandler;
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("Database " + name).setDaemon(true).build());
    }

    public CompletableFuture<RemoteDatabaseQueryResult> executeQuery(boolean async, String sql, Object... params) {
        return execute(async, () -> {
            try (PreparedStatement statement = connectionHandler.getConnection().prepareStatement(sql)) {
                bind(statement, params);
                try (ResultSet resultSet = statement.executeQuery()) {
                    return new RemoteDatabaseQueryResult(resultSet);
                }
            }
        });
    }

    /**
     * The future gives the number of changed rows.
     */
    public CompletableFuture<Integer> executeUpdate(boolean async, String sql, Object... params) {
        return execute(async, () -> {
            try (PreparedStatement statement = connectionHandler.getConnection().prepareStatement(sql)) {
                bind(statement, params);
                return statement.executeUpdate();
            }
        });
    }

    /**
     * Waits until every asynchronous query asked for before this call has been answered, since
     * they run one after another.
     */
    public void awaitQueued() {
        execute(true, () -> null).join();
    }

    <T> CompletableFuture<T> execute(boolean async, ThrowableSupplier<T, SQLException> task) {
        ThrowableSupplier<T, SQLException> locked = () -> {
            synchronized (connectionHandler) {
                try {
                    return task.implGet();
                } catch (SQLException e) {
                    log.error("Database query failed", e);
                    throw e;
                }
            }
        };
        if (async) {
            return CompletableFuture.supplyAsync(locked, executor);
        }
        try {
            return CompletableFuture.completedFuture(locked.implGet());
        } catch (SQLException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private static void bind(PreparedStatement statement, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
    }
}
