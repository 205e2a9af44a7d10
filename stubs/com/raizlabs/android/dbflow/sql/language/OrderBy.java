// Replacement for DBFlow (not served): one ORDER BY term; descending unless ascending() is called,
// as in DBFlow 4.
package com.raizlabs.android.dbflow.sql.language;

public class OrderBy {

    private final NameAlias column;

    private boolean isAscending;

    private OrderBy(NameAlias column) {
        this.column = column;
    }

    public static OrderBy fromNameAlias(NameAlias column) {
        return new OrderBy(column);
    }

    public OrderBy ascending() {
        isAscending = true;
        return this;
    }

    public OrderBy descending() {
        isAscending = false;
        return this;
    }

    String getQuery() {
        return column.getQuery() + (isAscending ? " ASC" : " DESC");
    }
}
