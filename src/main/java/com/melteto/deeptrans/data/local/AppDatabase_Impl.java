/*
 * Implements AppDatabase on Room: creates the three tables on first open and hands out one DAO
 * implementation of each kind, built on first use.
 */
package com.melteto.deeptrans.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The DAO fields are volatile so that the double-checked creation in the getters below publishes
  // a fully built object to other threads.
  private volatile HistoryDao _historyDao;
  private volatile FavoriteDao _favoriteDao;
  private volatile CommonTextDao _commonTextDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1. createAllTables uses CREATE TABLE IF NOT EXISTS, so running it against a
    // file that already has the tables changes nothing.
    final RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The id uses AUTOINCREMENT, so ids of deleted rows are not handed out again; created_at
        // and is_favorite are NOT NULL, and is_favorite holds 1 or 0 as the DAO binds it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` INTEGER NOT NULL, `request_id` TEXT, `mode` TEXT, `direction` TEXT, `input_text` TEXT, `result_text` TEXT, `explanation_json` TEXT, `is_favorite` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source_text` TEXT, `result_text` TEXT, `mode` TEXT, `direction` TEXT, `note` TEXT, `created_at` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_common_text` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `category` TEXT, `use_count` INTEGER NOT NULL, `last_used_at` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `t_history`");
        db.execSQL("DROP TABLE IF EXISTS `t_favorite`");
        db.execSQL("DROP TABLE IF EXISTS `t_common_text`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Keeps the opened database in mDatabase and then starts the invalidation tracker on it,
        // for the three tables named in createInvalidationTracker.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Validation always reports success, so a file whose tables differ from the statements
        // above is opened as it is rather than rejected.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // The same string is passed as both the identity hash and the legacy hash that RoomOpenHelper
    // checks against the database file.
    final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(new RoomOpenHelper(config, delegate, "deeptrans-v1", "deeptrans-v1")).build();
    return config.sqliteOpenHelperFactory.create(helperConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no shadow tables and no views. The varargs name the tables whose
    // changes the tracker reports to observers.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "t_history", "t_favorite", "t_common_text");
  }

  @Override
  public void clearAllTables() {
    // DELETE removes rows but keeps the tables, and SQLite does not reset the AUTOINCREMENT
    // counters in sqlite_sequence, so new rows continue after the old highest ids.
    final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
    db.execSQL("DELETE FROM `t_history`");
    db.execSQL("DELETE FROM `t_favorite`");
    db.execSQL("DELETE FROM `t_common_text`");
  }

  @Override
  public HistoryDao historyDao() {
    // Double-checked creation locked on this: each database instance gets at most one
    // HistoryDao_Impl, and the synchronized block is entered only until it exists.
    if (_historyDao == null) {
      synchronized (this) {
        if (_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
      }
    }
    return _historyDao;
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Same pattern as historyDao, for the favorites table.
    if (_favoriteDao == null) {
      synchronized (this) {
        if (_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
      }
    }
    return _favoriteDao;
  }

  @Override
  public CommonTextDao commonTextDao() {
    // Same pattern again, for the common-text table.
    if (_commonTextDao == null) {
      synchronized (this) {
        if (_commonTextDao == null) {
          _commonTextDao = new CommonTextDao_Impl(this);
        }
      }
    }
    return _commonTextDao;
  }
}
