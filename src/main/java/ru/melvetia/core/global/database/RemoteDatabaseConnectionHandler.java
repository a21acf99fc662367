package ru.melvetia.core.global.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ru.melvetia.core.global.database.table.RemoteDatabaseTableData;

/**
 * Serves the database named after this handler over one connection, opened on first use and
 * opened again whenever it is found closed. Host, port, user and password are the settings
 * DB_HOST, DB_PORT, DB_USER and DB_PASSWORD, read from system properties, then from the
 * environment, defaulting to 127.0.0.1, 3306, root and an empty password.
 */
public class RemoteDatabaseConnectionHandler {

    private final String name;
    private final RemoteDatabaseExecuteHandler executeHandler;
    private Connection connection;

    public RemoteDatabaseConnectionHandler(String name) {
        this.name = name;
        this.executeHandler = new RemoteDatabaseExecuteHandler(this, name);
    }

    public RemoteDatabaseTable getTable(String table) {
        return new RemoteDatabaseTableData(this, table);
    }

    public RemoteDatabaseExecuteHandler getExecuteHandler() {
        return executeHandler;
    }

    /**
     * Callers hold this handler's lock while they use the connection.
     */
    synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            String url = String.format("jdbc:mariadb://%s:%s/%s", setting("DB_HOST", "127.0.0.1"), setting("DB_PORT", "3306"), name);
            connection = DriverManager.getConnection(url, setting("DB_USER", "root"), setting("DB_PASSWORD", ""));
        }
        return connection;
    }

    /**
     * Waits for the queries already queued on this handler, then closes the connection. A later
     * query opens it again.
     */
    public void handleDisconnect() {
        executeHandler.execute(true, () -> {
            if (connection != null) connection.close();
            return null;
        }).join();
    }

    private static String setting(String key, String def) {
        String value = System.getProperty(key, System.getenv(key));
        return value == null ? def : value;
    }
}
