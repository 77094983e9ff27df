/*
 * Backs the Room database for the user_acl table. createOpenHelper builds the SQLite helper whose
 * callback creates the table, checks it after a migration and wires the invalidation tracker on
 * open. clearAllTables deletes every row and then compacts the file. userPrivilegesEventDao
 * returns one shared UserPrivilegesEventDao_Impl over this database. Room calls createOpenHelper
 * and createInvalidationTracker while it sets the database up, so both are in place before the DAO
 * is first used.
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
public final class UserPrivilegesDB_Impl extends UserPrivilegesDB {
  // Set only inside the synchronized block of userPrivilegesEventDao. Being volatile makes the
  // unlocked read see a completely constructed DAO.
  private volatile UserPrivilegesEventDao _userPrivilegesEventDao;

  // The schema is at version 2. When a file on disk reports an older version, RoomOpenHelper runs
  // the migrations given to the database builder and then calls validateMigration on the result. A
  // second stored hash, the last argument below, is also accepted.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2, as declared in UserPrivilegesDB.kt. The identity hash written into
    // room_master_table must equal the first hash passed below, or Room treats the schema as
    // changed when it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Used for a new file, and after dropAllTables when Room recreates the schema instead of
      // migrating. IF NOT EXISTS keeps a second run from failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the primary key. The login flow always stores id "1", so REPLACE keeps a single
        // privileges row. indexInResponse is an ordinary column and is not unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_acl` (`indexInResponse` INTEGER NOT NULL, `id` TEXT NOT NULL, `userName` TEXT NOT NULL, `password` TEXT NOT NULL, `privileges` TEXT NOT NULL, `mandiPrivileges` TEXT NOT NULL, `createdAt` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8d1e2f3a4b5c6d7e8f9012a3b4c5d6e7\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_acl`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder was given no callbacks. Otherwise each one is told
        // the file was just created, in the order it was added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle and invalidation tracker are set up first, so the callbacks that
        // follow can already run queries and observe tables.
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
        // Clears any FTS sync triggers before migrations. This schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks that the user_acl table left on disk matches what the DAO reads: seven columns, all
      // NOT NULL. id is at primary-key position 1 and the other six are at 0, meaning not in the
      // key. There are no foreign keys and no indices. A mismatch throws with both layouts in the
      // message, and the database is not opened.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserAcl = new HashMap<String, TableInfo.Column>(7);
        _columnsUserAcl.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsUserAcl.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUserAcl.put("userName", new TableInfo.Column("userName", "TEXT", true, 0));
        _columnsUserAcl.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        _columnsUserAcl.put("privileges", new TableInfo.Column("privileges", "TEXT", true, 0));
        _columnsUserAcl.put("mandiPrivileges", new TableInfo.Column("mandiPrivileges", "TEXT", true, 0));
        _columnsUserAcl.put("createdAt", new TableInfo.Column("createdAt", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAcl = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAcl = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAcl = new TableInfo("user_acl", _columnsUserAcl, _foreignKeysUserAcl, _indicesUserAcl);
        final TableInfo _existingUserAcl = TableInfo.read(_db, "user_acl");
        if (! _infoUserAcl.equals(_existingUserAcl)) {
          throw new IllegalStateException("Migration didn't properly handle user_acl(com.tortanix.android.entity.UserPrivileges).\n"
                  + " Expected:\n" + _infoUserAcl + "\n"
                  + " Found:\n" + _existingUserAcl);
        }
      }
    }, "8d1e2f3a4b5c6d7e8f9012a3b4c5d6e7", "1a2b3c4d5e6f708192a3b4c5d6e7f809");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory turns the name and callback into the helper that every later read and
    // write goes through.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps are empty. Only user_acl is tracked,
    // which is the table name the paging data source listens on.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_acl");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    // Deletes every row in one transaction. The finally block then forces a full WAL checkpoint
    // and runs VACUUM to shrink the file, but only when no enclosing transaction is open, because
    // SQLite does not allow VACUUM inside one.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_acl`");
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
  public UserPrivilegesEventDao userPrivilegesEventDao() {
    // Double-checked lazy creation. The fast path skips locking once the DAO exists, and the check
    // under the lock keeps two racing threads from building two DAOs.
    if (_userPrivilegesEventDao != null) {
      return _userPrivilegesEventDao;
    } else {
      synchronized(this) {
        if(_userPrivilegesEventDao == null) {
          _userPrivilegesEventDao = new UserPrivilegesEventDao_Impl(this);
        }
        return _userPrivilegesEventDao;
      }
    }
  }
}
