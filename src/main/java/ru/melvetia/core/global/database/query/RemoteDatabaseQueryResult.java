package ru.melvetia.core.global.database.query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rows of a query, read into memory when the query ran, so they stay readable after the
 * connection has moved on. Columns are looked up by label, ignoring case; a NULL reads as null
 * from getString and as 0 from getLong and getDouble.
 */
public class RemoteDatabaseQueryResult {

    private final List<Map<String, Object>> rows = new ArrayList<>();
    private int index = -1;

    public RemoteDatabaseQueryResult(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        while (resultSet.next()) {
            Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int column = 1; column <= metaData.getColumnCount(); column++) {
                row.put(metaData.getColumnLabel(column), resultSet.getObject(column));
            }
            rows.add(row);
        }
    }

    /**
     * Moves to the next row, the first one on the first call; false when there is none.
     */
    public boolean next() {
        index++;
        return index < rows.size();
    }

    public String getString(String column) {
        Object value = rows.get(index).get(column);
        return value == null ? null : value.toString();
    }

    public long getLong(String column) {
        Object value = rows.get(index).get(column);
        if (value == null) return 0;
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public double getDouble(String column) {
        Object value = rows.get(index).get(column);
        if (value == null) return 0;
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }
}
