package ru.melvetia.core.global.database;

import ru.melvetia.core.global.database.query.RemoteDatabaseQuery;

/**
 * A table of the database its connection handler serves.
 */
public interface RemoteDatabaseTable {

    RemoteDatabaseConnectionHandler getConnectionHandler();

    String getName();

    /**
     * Starts building a select or an insert on this table.
     */
    default RemoteDatabaseQuery newDatabaseQuery() {
        return new RemoteDatabaseQuery(this);
    }
}
