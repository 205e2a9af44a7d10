/*
 * A DBFlow ModelAdapter mapping KeyValueCache to the KeyValueCache table. It supplies the SQL for
 * create, insert, update and delete, binds a model's fields to those statements in column order,
 * and loads the fields back from a cursor. id is an AUTOINCREMENT primary key on which update,
 * delete and the existence check all filter, and the saver puts the generated id back into the
 * model. updateTime is stored as an INTEGER through a DateConverter taken from the DatabaseHolder
 * at construction.
 */
package com.galvivo.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class KeyValueCache_Table extends ModelAdapter<KeyValueCache> {

  /**
   * Typed column references for building queries, such as a where clause on cacheKey.eq(...).
   */
  public static final Property<Integer> id = new Property<Integer>(KeyValueCache.class, "id");

  public static final Property<String> cacheKey = new Property<String>(KeyValueCache.class, "cacheKey");

  public static final Property<String> cacheValue = new Property<String>(KeyValueCache.class, "cacheValue");

  public static final Property<String> cacheExt = new Property<String>(KeyValueCache.class, "cacheExt");

  /**
   * The converter is resolved on demand by fetching the registered adapter for the model class and
   * taking its DateConverter, so this static property can use the converter the holder supplied.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(KeyValueCache.class, "updateTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        KeyValueCache_Table adapter = (KeyValueCache_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return KeyValueCache_Table.getDateConverter(adapter);
      }
    });

  /**
   * Listed in the same order as the columns in the creation query.
   */
  public static final IProperty[] allColumnProperties = {id, cacheKey, cacheValue,
      cacheExt, updateTime};

  private final DateConverter typeConverterDate;

  public KeyValueCache_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder to map Date to a DateConverter.
    typeConverterDate = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<KeyValueCache> getModelClass() {
    return KeyValueCache.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks, so both id and `id` match the cases below; any other name
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`cacheKey`": {
        return cacheKey;
      }
      case "`cacheValue`": {
        return cacheValue;
      }
      case "`cacheExt`": {
        return cacheExt;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getTableName() {
    return "`KeyValueCache`";
  }

  @Override
  public final Number getAutoIncrementingId(KeyValueCache model) {
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, KeyValueCache model,
      int start) {
    // The start offset lets one method serve both inserts. With start 0 it binds positions 1–4 of
    // the four-column insert; with start 1 the id is at 1 and these fields at 2–5 of the compiled
    // statement.
    statement.bindStringOrNull(1 + start, model.getCacheKey());
    statement.bindStringOrNull(2 + start, model.getCacheValue());
    statement.bindStringOrNull(3 + start, model.getCacheExt());
    // A null date binds SQL NULL; otherwise the converter's Long value is bound.
    statement.bindNumberOrNull(4 + start, model.getUpdateTime() != null ? typeConverterDate.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, KeyValueCache model) {
    // id is left out so SQLite assigns it.
    values.put("`cacheKey`", model.getCacheKey());
    values.put("`cacheValue`", model.getCacheValue());
    values.put("`cacheExt`", model.getCacheExt());
    values.put("`updateTime`", model.getUpdateTime() != null ? typeConverterDate.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, KeyValueCache model) {
    // Adds id first, then the same four columns as an insert.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, KeyValueCache model) {
    // id at position 1 plus start 1 shifts the other fields to 2–5, matching
    // getCompiledStatementQuery.
    statement.bindLong(1 , model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, KeyValueCache model) {
    // Positions 1–5 fill the SET list and 6 fills WHERE; both take the same id, so the row keeps
    // its key.
    statement.bindLong(1 , model.getId());
    statement.bindStringOrNull(2 , model.getCacheKey());
    statement.bindStringOrNull(3 , model.getCacheValue());
    statement.bindStringOrNull(4 , model.getCacheExt());
    statement.bindNumberOrNull(5 , model.getUpdateTime() != null ? typeConverterDate.getDBValue(model.getUpdateTime()) : null);
    statement.bindLong(6 , model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, KeyValueCache model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final ModelSaver<KeyValueCache> createSingleModelSaver() {
    // An auto-increment saver, which stores the generated key through updateAutoIncrement.
    return new AutoIncrementModelSaver<KeyValueCache>();
  }

  @Override
  public final void updateAutoIncrement(KeyValueCache model, Number id) {
    // Narrows the generated row id to int with intValue.
    model.setId(id.intValue());
  }

  @Override
  public final boolean exists(KeyValueCache model, DatabaseWrapper wrapper) {
    // An id of 0 or less returns false without querying; otherwise it checks whether any row has
    // that id.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(KeyValueCache.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(KeyValueCache model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `KeyValueCache`(`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `KeyValueCache`(`id`,`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `KeyValueCache` SET `id`=?,`cacheKey`=?,`cacheValue`=?,`cacheExt`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `KeyValueCache` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `KeyValueCache`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cacheKey` TEXT, `cacheValue` TEXT, `cacheExt` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final KeyValueCache newInstance() {
    return new KeyValueCache();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, KeyValueCache model) {
    // These getters fall back to a default (0 or null) when the column is absent or NULL.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCacheKey(cursor.getStringOrDefault("cacheKey"));
    model.setCacheValue(cursor.getStringOrDefault("cacheValue"));
    model.setCacheExt(cursor.getStringOrDefault("cacheExt"));
    int index_updateTime = cursor.getColumnIndex("updateTime");
    // A missing column (-1) or a NULL value takes the else branch, which hands null to the
    // converter instead of reading a long.
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(typeConverterDate.getModelValue((Long) cursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime(typeConverterDate.getModelValue(null));
    }
  }

  /**
   * A static accessor, so the anonymous TypeConverterGetter on the static updateTime property can
   * reach this private instance field.
   */
  static DateConverter getDateConverter(KeyValueCache_Table adapter) {
    return adapter.typeConverterDate;
  }
}
