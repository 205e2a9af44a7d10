// Replacement for DBFlow (not served): WHERE / ORDER BY / LIMIT / OFFSET of a query, and running it.
// Every value, limit and offset is bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;

    private final OperatorGroup conditions = OperatorGroup.clause();

    private OrderBy orderBy;

    private int limit = -1;

    private int offset = -1;

    Where(From<T> from) {
        this.from = from;
    }

    Where<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.and(operator);
        }
        return this;
    }

    Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        // Each call replaces the earlier ordering, while DBFlow's Where appends another ORDER BY
        // term.
        this.orderBy = orderBy;
        return this;
    }

    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String query = buildQuery(from.head, args);
        FlowCursor cursor = database().rawQuery(query, toStrings(args));
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = from.adapter.newInstance();
                from.adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The first row, or null when none matches.
     */
    public T querySingle() {
        limit = 1;
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs the statement for its effect (a DELETE).
     */
    public void query() {
        List<Object> args = new ArrayList<>();
        String query = buildQuery(from.head, args);
        database().execSQL(query, args.toArray());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        // This counts matching rows with SELECT COUNT(*), whatever head the query was built with.
        // DBFlow instead runs the query as written and reads the first column of its first row.
        String query = buildQuery("SELECT COUNT(*)", args);
        FlowCursor cursor = wrapper.rawQuery(query, toStrings(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String buildQuery(String head, List<Object> args) {
        StringBuilder query = new StringBuilder(head).append(" FROM ").append(from.adapter.getTableName());
        if (!conditions.conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        if (orderBy != null) {
            query.append(" ORDER BY ").append(orderBy.getQuery());
        }
        if (limit >= 0) {
            query.append(" LIMIT ?");
            args.add(limit);
        }
        if (offset >= 0) {
            query.append(" OFFSET ?");
            args.add(offset);
        }
        return query.toString();
    }

    private static String[] toStrings(List<Object> args) {
        // rawQuery binds text; SQLite applies the column's affinity when comparing.
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }

    private static DatabaseWrapper database() {
        return FlowManager.getDatabase().getWritableDatabase();
    }
}
