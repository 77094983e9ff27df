/*
 * Defines the Room database for a single parity_config table, keyed by user_id, with a parity
 * string and an index for each row. createOpenHelper gives Room a delegate that creates the
 * tables, runs the registered callbacks and checks the table's shape after a migration. The
 * identity hash stored in room_master_table is compared with this class's hash when the database
 * opens. The invalidation tracker watches parity_config. clearAllTables empties the table and
 * compacts the file, and parityKeyDao lazily builds one ParityKeysDao that all callers share.
 */
package com.tortanix.android.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ParityKeyDB_Impl extends ParityKeyDB {
  /**
   * volatile so that the unlocked first check in parityKeyDao only sees a DAO after it is fully
   * built.
   */
  private volatile ParityKeysDao _parityKeysDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) gives the schema version. The first hash after the delegate is the one
    // createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // user_id is the only primary key column, so each user has at most one row, and the DAO's
        // INSERT OR REPLACE overwrites that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parity_config` (`indexInResponse` INTEGER NOT NULL, `parity_string` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a7176614b4e189c62cd33388f6d7128f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `parity_config`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the database builder and is null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker set up before callbacks run, so a callback that
        // queries finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape after a migration: three NOT NULL columns with user_id as primary key
        // position 1, no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsParityConfig = new HashMap<String, TableInfo.Column>(3);
        _columnsParityConfig.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsParityConfig.put("parity_string", new TableInfo.Column("parity_string", "TEXT", true, 0));
        _columnsParityConfig.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParityConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParityConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParityConfig = new TableInfo("parity_config", _columnsParityConfig, _foreignKeysParityConfig, _indicesParityConfig);
        final TableInfo _existingParityConfig = TableInfo.read(_db, "parity_config");
        // A mismatch throws, so the database does not open with a table shape the DAO cannot read.
        if (! _infoParityConfig.equals(_existingParityConfig)) {
          throw new IllegalStateException("Migration didn't properly handle parity_config(com.tortanix.android.entity.ParityKeys).\n"
                  + " Expected:\n" + _infoParityConfig + "\n"
                  + " Found:\n" + _existingParityConfig);
        }
      }
    }, "a7176614b4e189c62cd33388f6d7128f", "0b4768890d9444834e67dd9a42a55219");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so parity_config is the only table tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "parity_config");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `parity_config`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log first. VACUUM cannot run inside a transaction, so it is
      // skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ParityKeysDao parityKeyDao() {
    // The fast path returns without locking once the DAO exists. The second check inside the lock
    // stops two threads from each building their own DAO.
    if (_parityKeysDao != null) {
      return _parityKeysDao;
    } else {
      synchronized(this) {
        if(_parityKeysDao == null) {
          _parityKeysDao = new ParityKeysDao_Impl(this);
        }
        return _parityKeysDao;
      }
    }
  }
}
