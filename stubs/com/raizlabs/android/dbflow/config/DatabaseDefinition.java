// Replacement for DBFlow (not served): the one open SQLite database of the app.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseDefinition {

    private final DatabaseWrapper wrapper;

    DatabaseDefinition(SQLiteDatabase database) {
        wrapper = new DatabaseWrapper(database);
    }

    /**
     * Always the same wrapper around the one database.
     */
    public DatabaseWrapper getWritableDatabase() {
        return wrapper;
    }
}
