/*
 * Maps VideoFollow objects to and from rows of a SQLite table for DBFlow. Static Property objects
 * let queries name columns. The bind methods fill prepared statements or ContentValues from a
 * model, and loadFromCursor fills a model from a row. The DateConverter taken from the
 * DatabaseHolder turns updateTime into a long for its INTEGER column and back. Plain inserts leave
 * id out so SQLite assigns it, while update, delete and exists all locate the row by id alone.
 * Adding a column means changing the Property list, every SQL string, every bind method and
 * loadFromCursor together.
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

/**
 * Maps VideoFollow to the `VideoFollow` table. Bind indexes in every method must follow the
 * column order of the matching SQL string.
 */
public final class VideoFollow_Table extends ModelAdapter<VideoFollow> {

  public static final Property<Integer> id = new Property<Integer>(VideoFollow.class, "id");

  public static final Property<Integer> dramaId = new Property<Integer>(VideoFollow.class, "dramaId");

  public static final Property<Integer> playedTime = new Property<Integer>(VideoFollow.class, "playedTime");

  public static final Property<Integer> duration = new Property<Integer>(VideoFollow.class, "duration");

  /**
   * updateTime is the only converted column. Its converter is fetched through the adapter
   * FlowManager holds for the model class, because a static field cannot read the instance field
   * typeConverterDate directly.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(VideoFollow.class, "updateTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        VideoFollow_Table adapter = (VideoFollow_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return VideoFollow_Table.getDateConverter(adapter);
      }
    });

  public static final Property<String> brief = new Property<String>(VideoFollow.class, "brief");

  public static final Property<String> playUrl = new Property<String>(VideoFollow.class, "playUrl");

  public static final Property<String> name = new Property<String>(VideoFollow.class, "name");

  public static final Property<Integer> type = new Property<Integer>(VideoFollow.class, "type");

  public static final Property<String> coverThumbnail = new Property<String>(VideoFollow.class, "coverThumbnail");

  public static final Property<String> videoPath = new Property<String>(VideoFollow.class, "videoPath");

  public static final Property<String> episode = new Property<String>(VideoFollow.class, "episode");

  public static final Property<String> season = new Property<String>(VideoFollow.class, "season");

  public static final Property<String> dramaJson = new Property<String>(VideoFollow.class, "dramaJson");

  public static final Property<Boolean> end = new Property<Boolean>(VideoFollow.class, "end");

  public static final Property<String> remark = new Property<String>(VideoFollow.class, "remark");

  /**
   * Kept in the same order as the columns of the CREATE TABLE and compiled insert strings.
   */
  public static final IProperty[] allColumnProperties = {id, dramaId, playedTime, duration, updateTime, brief, playUrl, name, type, coverThumbnail, videoPath, episode, season, dramaJson, end, remark};

  /**
   * Set once in the constructor from the holder's converter for Date. The cast throws
   * ClassCastException if the holder returns some other converter type.
   */
  private final DateConverter typeConverterDate;

  public VideoFollow_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    typeConverterDate = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<VideoFollow> getModelClass() {
    return VideoFollow.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quotes the name with backticks when needed, so both id and `id` reach the same case. A name
    // matching no column throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`dramaId`": {
        return dramaId;
      }
      case "`playedTime`": {
        return playedTime;
      }
      case "`duration`": {
        return duration;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`brief`": {
        return brief;
      }
      case "`playUrl`": {
        return playUrl;
      }
      case "`name`": {
        return name;
      }
      case "`type`": {
        return type;
      }
      case "`coverThumbnail`": {
        return coverThumbnail;
      }
      case "`videoPath`": {
        return videoPath;
      }
      case "`episode`": {
        return episode;
      }
      case "`season`": {
        return season;
      }
      case "`dramaJson`": {
        return dramaJson;
      }
      case "`end`": {
        return end;
      }
      case "`remark`": {
        return remark;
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
    return "`VideoFollow`";
  }

  @Override
  public final Number getAutoIncrementingId(VideoFollow model) {
    // Returns 0 for a model that has not been inserted yet.
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  /**
   * Binds the 15 non-id columns in the order of the insert strings. With start 0 they fill
   * placeholders 1 to 15 of getInsertStatementQuery. With start 1 they fill placeholders 2 to 16
   * of getCompiledStatementQuery, after the id in slot 1.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VideoFollow model,
      int start) {
    // Indexes are shifted by start: 0 for the insert without id, 1 after bindToStatement's id.
    statement.bindLong(1 + start, model.getDramaId());
    statement.bindLong(2 + start, model.getPlayedTime());
    statement.bindLong(3 + start, model.getDuration());
    // A null date binds SQL NULL without calling the converter.
    statement.bindNumberOrNull(4 + start, model.getUpdateTime() != null ? typeConverterDate.getDBValue(model.getUpdateTime()) : null);
    statement.bindStringOrNull(5 + start, model.getBrief());
    statement.bindStringOrNull(6 + start, model.getPlayUrl());
    statement.bindStringOrNull(7 + start, model.getName());
    statement.bindLong(8 + start, model.getType());
    statement.bindStringOrNull(9 + start, model.getCoverThumbnail());
    statement.bindStringOrNull(10 + start, model.getVideoPath());
    statement.bindStringOrNull(11 + start, model.getEpisode());
    statement.bindStringOrNull(12 + start, model.getSeason());
    statement.bindStringOrNull(13 + start, model.getDramaJson());
    // The boolean is stored as 1 or 0, and loadFromCursor reads only 1 back as true.
    statement.bindLong(14 + start, model.isEnd() ? 1 : 0);
    statement.bindStringOrNull(15 + start, model.getRemark());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, VideoFollow model) {
    // Puts the same 15 columns as bindToInsertStatement under backtick-quoted keys. id is left out
    // so the database assigns it.
    values.put("`dramaId`", model.getDramaId());
    values.put("`playedTime`", model.getPlayedTime());
    values.put("`duration`", model.getDuration());
    values.put("`updateTime`", model.getUpdateTime() != null ? typeConverterDate.getDBValue(model.getUpdateTime()) : null);
    values.put("`brief`", model.getBrief());
    values.put("`playUrl`", model.getPlayUrl());
    values.put("`name`", model.getName());
    values.put("`type`", model.getType());
    values.put("`coverThumbnail`", model.getCoverThumbnail());
    values.put("`videoPath`", model.getVideoPath());
    values.put("`episode`", model.getEpisode());
    values.put("`season`", model.getSeason());
    values.put("`dramaJson`", model.getDramaJson());
    values.put("`end`", model.isEnd() ? 1 : 0);
    values.put("`remark`", model.getRemark());
  }

  @Override
  public final void bindToContentValues(ContentValues values, VideoFollow model) {
    // Adds id before the other columns, for writes that must keep the model's existing key.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, VideoFollow model) {
    // Puts id in slot 1 of the compiled insert, then shifts the other columns by one.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VideoFollow model) {
    // Slots 1 to 16 set every column, id included, to the model's values, and slot 17 fills WHERE
    // id. Both come from the same getId, so an update never changes a row's key.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getDramaId());
    statement.bindLong(3, model.getPlayedTime());
    statement.bindLong(4, model.getDuration());
    statement.bindNumberOrNull(5, model.getUpdateTime() != null ? typeConverterDate.getDBValue(model.getUpdateTime()) : null);
    statement.bindStringOrNull(6, model.getBrief());
    statement.bindStringOrNull(7, model.getPlayUrl());
    statement.bindStringOrNull(8, model.getName());
    statement.bindLong(9, model.getType());
    statement.bindStringOrNull(10, model.getCoverThumbnail());
    statement.bindStringOrNull(11, model.getVideoPath());
    statement.bindStringOrNull(12, model.getEpisode());
    statement.bindStringOrNull(13, model.getSeason());
    statement.bindStringOrNull(14, model.getDramaJson());
    statement.bindLong(15, model.isEnd() ? 1 : 0);
    statement.bindStringOrNull(16, model.getRemark());
    // Must stay the last binding, since the WHERE placeholder comes after all 16 SET placeholders.
    statement.bindLong(17, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VideoFollow model) {
    // Deletes by id only. Every other field of the model is ignored.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final ModelSaver<VideoFollow> createSingleModelSaver() {
    // The autoincrement saver inserts without id and passes the generated key to
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<VideoFollow>();
  }

  @Override
  public final void updateAutoIncrement(VideoFollow model, Number id) {
    // The model holds id as an int, so the generated Number is narrowed with intValue.
    model.setId(id.intValue());
  }

  @Override
  public final boolean exists(VideoFollow model, DatabaseWrapper wrapper) {
    // Returns false without a query when id is 0 or below, so an unsaved model counts as absent.
    // Otherwise it counts rows with that id.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(VideoFollow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoFollow model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `VideoFollow`(`dramaId`,`playedTime`,`duration`,`updateTime`,`brief`,`playUrl`,`name`,`type`,`coverThumbnail`,`videoPath`,`episode`,`season`,`dramaJson`,`end`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `VideoFollow`(`id`,`dramaId`,`playedTime`,`duration`,`updateTime`,`brief`,`playUrl`,`name`,`type`,`coverThumbnail`,`videoPath`,`episode`,`season`,`dramaJson`,`end`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `VideoFollow` SET `id`=?,`dramaId`=?,`playedTime`=?,`duration`=?,`updateTime`=?,`brief`=?,`playUrl`=?,`name`=?,`type`=?,`coverThumbnail`=?,`videoPath`=?,`episode`=?,`season`=?,`dramaJson`=?,`end`=?,`remark`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `VideoFollow` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched. Changing the columns here does not alter a
    // table that is already installed.
    return "CREATE TABLE IF NOT EXISTS `VideoFollow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dramaId` INTEGER, `playedTime` INTEGER, `duration` INTEGER, `updateTime` INTEGER, `brief` TEXT, `playUrl` TEXT, `name` TEXT, `type` INTEGER, `coverThumbnail` TEXT, `videoPath` TEXT, `episode` TEXT, `season` TEXT, `dramaJson` TEXT, `end` INTEGER, `remark` TEXT)";
  }

  @Override
  public final VideoFollow newInstance() {
    return new VideoFollow();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VideoFollow model) {
    // Through the OrDefault getters, a missing or NULL integer column reads as 0 and a string
    // column reads as null.
    model.setId(cursor.getIntOrDefault("id"));
    model.setDramaId(cursor.getIntOrDefault("dramaId"));
    model.setPlayedTime(cursor.getIntOrDefault("playedTime"));
    model.setDuration(cursor.getIntOrDefault("duration"));
    // updateTime is read by index, so a missing column (index -1) or a NULL value is caught before
    // the cast to Long.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(typeConverterDate.getModelValue((Long) cursor.getLong(index_updateTime)));
    } else {
      // Passes null through the converter rather than skipping the setter, so a reused model does
      // not keep an older updateTime.
      model.setUpdateTime(typeConverterDate.getModelValue(null));
    }
    model.setBrief(cursor.getStringOrDefault("brief"));
    model.setPlayUrl(cursor.getStringOrDefault("playUrl"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setType(cursor.getIntOrDefault("type"));
    model.setCoverThumbnail(cursor.getStringOrDefault("coverThumbnail"));
    model.setVideoPath(cursor.getStringOrDefault("videoPath"));
    model.setEpisode(cursor.getStringOrDefault("episode"));
    model.setSeason(cursor.getStringOrDefault("season"));
    model.setDramaJson(cursor.getStringOrDefault("dramaJson"));
    // Any stored value other than 1, including the 0 that a NULL reads as, gives false.
    model.setEnd(cursor.getIntOrDefault("end") == 1);
    model.setRemark(cursor.getStringOrDefault("remark"));
  }

  /**
   * Gives the static updateTime property's converter getter access to this adapter's converter
   * instance.
   */
  static DateConverter getDateConverter(VideoFollow_Table adapter) {
    return adapter.typeConverterDate;
  }
}
