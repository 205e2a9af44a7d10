// Replacement for DBFlow (not served): a column of a table adapter.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Empty here, while DBFlow's IProperty declares the column's query and operator methods.
 */
public interface IProperty {
}
