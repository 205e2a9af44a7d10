// Replacement for DBFlow (not served): opens the app's one SQLite database on first use and hands
// out each model's adapter (the generated-style <Model>_Table class), creating its table then.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.galvivo.utils.GlobalApp;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static final String DATABASE_NAME = "galvivo.db";

    private static final DatabaseHolder holder = new DatabaseHolder();

    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    private static DatabaseDefinition database;

    private FlowManager() {
    }

    /**
     * The database file lives in the app's private databases folder and is opened from the
     * application context the first time any query or save needs it.
     */
    public static synchronized DatabaseDefinition getDatabase() {
        // No init call is needed, unlike DBFlow, which must first be given FlowManager.init; the
        // context is fetched on first use.
        if (database == null) {
            Context context = GlobalApp.getContext();
            database = new DatabaseDefinition(context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null));
        }
        return database;
    }

    /**
     * The adapter of a model class is its class name + "_Table", built with the holder and the
     * database. Its table is created (if absent) when the adapter is first asked for.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            DatabaseDefinition definition = getDatabase();
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseHolder.class, DatabaseDefinition.class)
                        .newInstance(holder, definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No table adapter for " + modelClass.getName(), e);
            }
            // No version check or migration runs here, unlike DBFlow's open helper, so only the
            // creation query is applied.
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }
}
