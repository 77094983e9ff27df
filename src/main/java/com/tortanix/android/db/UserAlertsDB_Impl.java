/*
 * Backs the Room database that holds the UserAlerts table. createOpenHelper builds the SQLite
 * helper whose callback creates, checks and opens the schema. createInvalidationTracker names the
 * table that change observers watch, and clearAllTables empties it. userAlertsDao hands out one
 * UserAlertsDao_Impl bound to this database. Room calls createOpenHelper and
 * createInvalidationTracker while the database object is being set up, so the DAO and the tracker
 * both work through the helper made here.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAlertsDB_Impl extends UserAlertsDB {
  // Written only under the lock in userAlertsDao. It is volatile so that a thread reading it
  // without the lock sees a fully built DAO.
  private volatile UserAlertsDao _userAlertsDao;

  // RoomOpenHelper also accepts a stored hash equal to the second hash passed below. A file that
  // holds that hash therefore opens as well.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, as declared in UserAlertsDB.kt. The identity hash written into
    // room_master_table must equal the first hash passed below, or Room treats the schema as
    // changed when it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs on a new file, and again after dropAllTables when Room rebuilds the schema instead of
      // migrating it. IF NOT EXISTS makes a repeat run do nothing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // userId is the primary key: one alert string per user, and inserting again for the same
        // user replaces the stored row (UserAlertsDao.insert uses REPLACE).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserAlerts` (`indexInResponse` INTEGER NOT NULL, `alertString` TEXT NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3f2b9c1d7e6a4058b1c2d3e4f5a69788\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UserAlerts`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the RoomDatabase.Callback objects given when the database was built. It
        // is null when none were added, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before any callback runs, so a callback
        // that queries or observes the database finds it ready.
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
        // Removes any full-text-search sync triggers before migrations run. This schema declares
        // no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration, compares the UserAlerts table on disk with the layout the DAO expects.
      // Each Column gives name, type, not-null flag and primary-key position. Position 0 means the
      // column is not in the key, and userId's 1 makes it the only key column. Any difference
      // throws, so the database never opens with a layout the DAO cannot read.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserAlerts = new HashMap<String, TableInfo.Column>(3);
        _columnsUserAlerts.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsUserAlerts.put("alertString", new TableInfo.Column("alertString", "TEXT", true, 0));
        _columnsUserAlerts.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAlerts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAlerts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAlerts = new TableInfo("UserAlerts", _columnsUserAlerts, _foreignKeysUserAlerts, _indicesUserAlerts);
        final TableInfo _existingUserAlerts = TableInfo.read(_db, "UserAlerts");
        if (! _infoUserAlerts.equals(_existingUserAlerts)) {
          throw new IllegalStateException("Migration didn't properly handle UserAlerts(com.tortanix.android.entity.UserAlerts).\n"
                  + " Expected:\n" + _infoUserAlerts + "\n"
                  + " Found:\n" + _existingUserAlerts);
        }
      }
    }, "3f2b9c1d7e6a4058b1c2d3e4f5a69788", "c4d5e6f708192a3b4c5d6e7f8091a2b3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration builds the helper, so the file name and callback set here
    // are what the underlying SQLite layer uses.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. Observers
    // registered for UserAlerts are told when a write to that table commits.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserAlerts");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    // The DELETE commits as one transaction. The finally block then checkpoints the write-ahead
    // log into the main file. When no outer transaction is still open, it runs VACUUM, which
    // SQLite refuses inside a transaction, to shrink the file. A caller already inside a
    // transaction therefore gets the rows deleted but no VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserAlerts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserAlertsDao userAlertsDao() {
    // Double-checked lazy creation. The unlocked check skips the lock once the DAO exists, and the
    // locked check stops two threads that both saw null from each building one. Every call returns
    // the same instance.
    if (_userAlertsDao != null) {
      return _userAlertsDao;
    } else {
      synchronized(this) {
        if(_userAlertsDao == null) {
          _userAlertsDao = new UserAlertsDao_Impl(this);
        }
        return _userAlertsDao;
      }
    }
  }
}
