// Replacement for DBFlow (not served): "column = ?" with its value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final NameAlias column;

    private final Object value;

    public Operator(NameAlias column, Object value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        // DBFlow writes the value into the SQL text as an escaped literal, not as a bound
        // placeholder.
        query.append(column.getQuery()).append("=?");
        args.add(value);
    }
}
