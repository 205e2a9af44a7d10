// Replacement for DBFlow (not served): the one SQL-text helper the adapters call.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * Wraps a column or table name in backticks unless it already is.
     */
    public static String quoteIfNeeded(String name) {
        // A null name throws here, where DBFlow's quoteIfNeeded returns it unchanged.
        if (name.startsWith("`") && name.endsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
