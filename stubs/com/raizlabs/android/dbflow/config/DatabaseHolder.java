// Replacement for DBFlow (not served): the type converters the table adapters look up (Date only).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {

    private final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    DatabaseHolder() {
        typeConverters.put(Date.class, new DateConverter());
    }

    /**
     * Any class but Date gives null here, while DBFlow's holder also registers its other built-in
     * converters.
     */
    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }
}
