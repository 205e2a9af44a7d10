// Replacement for DBFlow (not served): a typed column used to build conditions and orderings.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    final Class<?> table;

    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.nameAlias = NameAlias.of(columnName);
    }

    public Operator<T> eq(T value) {
        return new Operator<>(nameAlias, value);
    }

    public NameAlias getNameAlias() {
        return nameAlias;
    }
}
