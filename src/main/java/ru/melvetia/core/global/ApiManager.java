/*
 * Keeps one connection handler per database name in a concurrent map. Every caller of the same
 * name therefore shares one handler, with its connection and its single query thread, and
 * getExecuteHandler goes through the same map.
 */
package ru.melvetia.core.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.experimental.UtilityClass;

import ru.melvetia.core.global.database.RemoteDatabaseConnectionHandler;
import ru.melvetia.core.global.database.RemoteDatabaseExecuteHandler;

/**
 * Database handlers by database name, one per name, created on first use.
 */
@UtilityClass
public class ApiManager {

    private static final Map<String, RemoteDatabaseConnectionHandler> CONNECTION_HANDLERS = new ConcurrentHashMap<>();

    public static RemoteDatabaseConnectionHandler getConnectionHandler(String name) {
        // computeIfAbsent builds at most one handler per name, even under concurrent calls. A null
        // name throws.
        return CONNECTION_HANDLERS.computeIfAbsent(name, RemoteDatabaseConnectionHandler::new);
    }

    public static RemoteDatabaseExecuteHandler getExecuteHandler(String name) {
        return getConnectionHandler(name).getExecuteHandler();
    }
}
