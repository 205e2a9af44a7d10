// Replacement for DBFlow (not served): entry points of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    /** SELECT * ... */
    public static Select select() {
        return new Select("SELECT *");
    }

    /** SELECT COUNT(*) ...; read with count() or hasData(). */
    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    /** DELETE ...; run with query(). */
    public static Delete delete() {
        return new Delete();
    }
}
