/*
 * Holds a table name together with the connection handler it belongs to and hands both back
 * through the RemoteDatabaseTable interface; neither value can change after construction, and
 * neither is checked for null.
 */
package ru.melvetia.core.global.database.table;

import ru.melvetia.core.global.database.RemoteDatabaseConnectionHandler;
import ru.melvetia.core.global.database.RemoteDatabaseTable;

public class RemoteDatabaseTableData implements RemoteDatabaseTable {

    private final RemoteDatabaseConnectionHandler connectionHandler;

    private final String name;

    public RemoteDatabaseTableData(RemoteDatabaseConnectionHandler connectionHandler, String name) {
        this.connectionHandler = connectionHandler;
        this.name = name;
    }

    @Override
    public RemoteDatabaseConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    @Override
    public String getName() {
        return name;
    }

}
