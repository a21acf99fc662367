package ru.melvetia.core.global.database.query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import ru.melvetia.core.global.database.RemoteDatabaseConnectionHandler;
import ru.melvetia.core.global.database.RemoteDatabaseTable;
import ru.melvetia.core.global.database.query.row.ValueQueryRow;

/**
 * Builds a query on one table from its rows. Column names are back-quoted, since some are SQL
 * keywords (`group`), and the values are always bound as parameters, in the order the rows were
 * added.
 */
public class RemoteDatabaseQuery {

    private final RemoteDatabaseTable table;

    public RemoteDatabaseQuery(RemoteDatabaseTable table) {
        this.table = table;
    }

    /**
     * SELECT * FROM table WHERE c1 = ? AND c2 = ? ...; no rows select the whole table.
     */
    public SelectQuery selectQuery() {
        return new SelectQuery();
    }

    /**
     * INSERT INTO table (c1, c2, ...) VALUES (?, ?, ...).
     */
    public InsertQuery insertQuery() {
        return new InsertQuery();
    }

    public abstract class RowQuery<Q extends RowQuery<Q>> {

        protected final List<ValueQueryRow> rows = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public Q queryRow(ValueQueryRow row) {
            rows.add(row);
            return (Q) this;
        }

        protected String columns(String suffix, String delimiter) {
            return rows.stream().map(row -> "`" + row.getColumn() + "`" + suffix).collect(Collectors.joining(delimiter));
        }

        protected Object[] values() {
            return rows.stream().map(ValueQueryRow::getValue).toArray();
        }
    }

    public class SelectQuery extends RowQuery<SelectQuery> {

        public CompletableFuture<RemoteDatabaseQueryResult> executeQueryAsync(RemoteDatabaseConnectionHandler connectionHandler) {
            String sql = "SELECT * FROM `" + table.getName() + "`" + (rows.isEmpty() ? "" : " WHERE " + columns(" = ?", " AND "));
            return connectionHandler.getExecuteHandler().executeQuery(true, sql, values());
        }
    }

    public class InsertQuery extends RowQuery<InsertQuery> {

        /**
         * Runs on the caller's thread; the returned future (of the changed row count) is already
         * complete.
         */
        public CompletableFuture<Integer> executeSync(RemoteDatabaseConnectionHandler connectionHandler) {
            String sql = "INSERT INTO `" + table.getName() + "` (" + columns("", ", ") + ") VALUES ("
                    + rows.stream().map(row -> "?").collect(Collectors.joining(", ")) + ")";
            return connectionHandler.getExecuteHandler().executeUpdate(false, sql, values());
        }
    }
}
