// Replacement for DBFlow (not served): the table a query reads or deletes from.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class From<T> {

    final String head;

    final ModelAdapter<T> adapter;

    From(String head, Class<T> table) {
        this.head = head;
        // Asking for the adapter also creates the table on first use.
        this.adapter = FlowManager.getInstanceAdapter(table);
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).where(conditions);
    }

    public Where<T> offset(int offset) {
        return new Where<>(this).offset(offset);
    }

    /**
     * Number of rows in the table.
     */
    public long count() {
        return new Where<>(this).count(FlowManager.getDatabase().getWritableDatabase());
    }
}
