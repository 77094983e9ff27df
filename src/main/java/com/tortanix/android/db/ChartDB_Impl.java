/*
 * Builds and opens the SQLite database behind ChartDB through Room, with one table, chart_pref.
 * createOpenHelper wires a RoomOpenHelper delegate into the configuration's helper factory. The
 * delegate creates the schema on first open and checks it after a migration. On every open it
 * stores the database in mDatabase before registered callbacks run. createInvalidationTracker
 * observes only chart_pref, clearAllTables empties it, and chartDao lazily builds one
 * ChartsDao_Impl that is bound to this database and shared by later callers.
 */
package com.tortanix.android.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ChartDB_Impl extends ChartDB {
  /**
   * Written once under the lock in chartDao and read without it; volatile makes the fully built
   * DAO visible to threads that skip the lock.
   */
  private volatile ChartsDao _chartsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; RoomOpenHelper compares the hash stored in room_master_table
    // with the strings passed after the delegate to decide whether to create, migrate or reject
    // the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // profile_id alone is the primary key, so one row per profile id across all users, and
        // every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chart_pref` (`indexInResponse` INTEGER NOT NULL, `profile_name` TEXT NOT NULL, `profile_id` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `pref_study` TEXT NOT NULL, `pref_indicator` TEXT NOT NULL, `formula` TEXT NOT NULL, `period` TEXT NOT NULL, `multiplier` TEXT NOT NULL, `short_period` TEXT NOT NULL, `long_period` TEXT NOT NULL, `percent` TEXT NOT NULL, `price_one` TEXT NOT NULL, `price_two` TEXT NOT NULL, `indexType` TEXT NOT NULL, PRIMARY KEY(`profile_id`))");
        // The master table keeps a single row holding the schema hash that later opens check;
        // INSERT OR REPLACE overwrites it rather than adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e6e9f1bbbee9df41d2206b8b41f6b7de\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chart_pref`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the tracker set up before user callbacks run, so the callbacks
        // already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected shape of chart_pref and compares it with what TableInfo.read finds
      // in the migrated file. The expected shape has 15 NOT NULL columns, profile_id at primary
      // key position 1, and no foreign keys or indices. Any difference, such as a missing column
      // or a changed type, aborts the open with both descriptions in the message.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsChartPref = new HashMap<String, TableInfo.Column>(15);
        _columnsChartPref.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsChartPref.put("profile_name", new TableInfo.Column("profile_name", "TEXT", true, 0));
        _columnsChartPref.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 1));
        _columnsChartPref.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
        _columnsChartPref.put("pref_study", new TableInfo.Column("pref_study", "TEXT", true, 0));
        _columnsChartPref.put("pref_indicator", new TableInfo.Column("pref_indicator", "TEXT", true, 0));
        _columnsChartPref.put("formula", new TableInfo.Column("formula", "TEXT", true, 0));
        _columnsChartPref.put("period", new TableInfo.Column("period", "TEXT", true, 0));
        _columnsChartPref.put("multiplier", new TableInfo.Column("multiplier", "TEXT", true, 0));
        _columnsChartPref.put("short_period", new TableInfo.Column("short_period", "TEXT", true, 0));
        _columnsChartPref.put("long_period", new TableInfo.Column("long_period", "TEXT", true, 0));
        _columnsChartPref.put("percent", new TableInfo.Column("percent", "TEXT", true, 0));
        _columnsChartPref.put("price_one", new TableInfo.Column("price_one", "TEXT", true, 0));
        _columnsChartPref.put("price_two", new TableInfo.Column("price_two", "TEXT", true, 0));
        _columnsChartPref.put("indexType", new TableInfo.Column("indexType", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChartPref = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChartPref = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChartPref = new TableInfo("chart_pref", _columnsChartPref, _foreignKeysChartPref, _indicesChartPref);
        final TableInfo _existingChartPref = TableInfo.read(_db, "chart_pref");
        if (!_infoChartPref.equals(_existingChartPref)) {
          throw new IllegalStateException("Migration didn't properly handle chart_pref(com.tortanix.android.entity.ChartEntity).\n"
                  + " Expected:\n" + _infoChartPref + "\n"
                  + " Found:\n" + _existingChartPref);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "e6e9f1bbbee9df41d2206b8b41f6b7de", "9a0d9c4d751dc649597e60c066172bee");
    // The helper gets the database name from the configuration; SupportSQLiteOpenHelper treats a
    // null name as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no views or FTS shadow tables both maps stay empty, and chart_pref is the only table
    // whose changes notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chart_pref");
  }

  @Override
  public void clearAllTables() {
    // Rejects the main thread, since the DELETE, checkpoint and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chart_pref`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // endTransaction runs first so the deletion is committed before the checkpoint moves the WAL
      // into the main file. If the caller holds an outer transaction, inTransaction stays true and
      // VACUUM is skipped, because SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChartsDao chartDao() {
    // Double-checked locking: the fast path returns without locking once the DAO exists, and the
    // second null test under the lock stops two racing threads from each building one.
    if (_chartsDao != null) {
      return _chartsDao;
    } else {
      synchronized(this) {
        if(_chartsDao == null) {
          _chartsDao = new ChartsDao_Impl(this);
        }
        return _chartsDao;
      }
    }
  }
}
