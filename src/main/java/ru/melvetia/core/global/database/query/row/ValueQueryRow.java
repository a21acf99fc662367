package ru.melvetia.core.global.database.query.row;

import lombok.Getter;

/**
 * One column of a built query and the value bound to it as a parameter.
 */
@Getter
public class ValueQueryRow {

    private final String column;
    private final Object value;

    public ValueQueryRow(String column, Object value) {
        this.column = column;
        this.value = value;
    }
}
