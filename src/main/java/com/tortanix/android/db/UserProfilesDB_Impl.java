/*
 * Backs the Room database for user_profiles, whose rows are keyed by the pair of user_id and
 * profile_id. createOpenHelper builds the helper whose callback creates, validates and opens the
 * schema. createInvalidationTracker registers the one table for change notices, clearAllTables
 * empties and compacts it, and userProfilesDao supplies a single UserProfilesDao_Impl over this
 * database. Room calls the two factory methods while it initialises the database, so the DAO
 * always works through this helper.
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
public final class UserProfilesDB_Impl extends UserProfilesDB {
  // Written only under the lock in userProfilesDao. Being volatile lets the lock-free read see the
  // DAO fully built.
  private volatile UserProfilesDao _userProfilesDao;

  // Besides the first hash, RoomOpenHelper also accepts a stored hash equal to the second one
  // passed below, so a file carrying either opens.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, as declared in UserProfilesDB.kt. The identity hash written into
    // room_master_table must equal the first hash passed below, or Room treats the schema as
    // changed when it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Called on a new file, and after dropAllTables when Room rebuilds rather than migrates. IF
      // NOT EXISTS makes repeating it harmless.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Table and column names are the ones UserProfilesDao_Impl reads and writes. A profile is
        // identified by (user_id, profile_id), the pair deleteProfile matches on, so inserting a
        // profile again for the same user and id replaces it (REPLACE in UserProfilesDao_Impl).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_profiles` (`indexInResponse` INTEGER NOT NULL, `profile_name` TEXT NOT NULL, `profile_id` INTEGER NOT NULL, `profile_scrips` TEXT NOT NULL, `user_id` TEXT NOT NULL, `view_type` TEXT NOT NULL, `created_time` TEXT NOT NULL, PRIMARY KEY(`user_id`, `profile_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5b6c7d8e9f0a1b2c3d4e5f6a7b8c9d0e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_profiles`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // No callbacks were given when mCallbacks is null. Otherwise each is told the file was
        // created, in the order it was registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and invalidation tracker are set before the callbacks run, so callbacks can
        // query and observe straight away.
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
        // Drops any FTS sync triggers ahead of migrations. No FTS table is declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the migrated table against the expected seven NOT NULL columns. The last Column
      // argument is the column's place in the primary key: user_id 1, profile_id 2, the rest 0.
      // That matches PRIMARY KEY(user_id, profile_id). For example, rows (u1, 3) and (u2, 3) can
      // both exist, but a second (u1, 3) replaces the first. Any mismatch throws, and the database
      // does not open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserProfiles = new HashMap<String, TableInfo.Column>(7);
        _columnsUserProfiles.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsUserProfiles.put("profile_name", new TableInfo.Column("profile_name", "TEXT", true, 0));
        _columnsUserProfiles.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 2));
        _columnsUserProfiles.put("profile_scrips", new TableInfo.Column("profile_scrips", "TEXT", true, 0));
        _columnsUserProfiles.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1));
        _columnsUserProfiles.put("view_type", new TableInfo.Column("view_type", "TEXT", true, 0));
        _columnsUserProfiles.put("created_time", new TableInfo.Column("created_time", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProfiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProfiles = new TableInfo("user_profiles", _columnsUserProfiles, _foreignKeysUserProfiles, _indicesUserProfiles);
        final TableInfo _existingUserProfiles = TableInfo.read(_db, "user_profiles");
        if (! _infoUserProfiles.equals(_existingUserProfiles)) {
          throw new IllegalStateException("Migration didn't properly handle user_profiles(com.tortanix.android.entity.UserProfiles).\n"
                  + " Expected:\n" + _infoUserProfiles + "\n"
                  + " Found:\n" + _existingUserProfiles);
        }
      }
    }, "5b6c7d8e9f0a1b2c3d4e5f6a7b8c9d0e", "e0d9c8b7a6f5e4d3c2b1a09f8e7d6c5b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the helper from this name and callback. All later reads and
    // writes go through it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because there are no FTS shadow tables or views. Observers of user_profiles hear of
    // each committed write to it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_profiles");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    // The DELETE commits as one transaction. Afterwards the WAL is fully checkpointed and the file
    // is vacuumed, but only when no outer transaction is still open, since SQLite rejects VACUUM
    // inside one.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_profiles`");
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
  public UserProfilesDao userProfilesDao() {
    // Double-checked lazy creation. Once the DAO exists no lock is taken, and the second check
    // under the lock stops racing threads from creating two.
    if (_userProfilesDao != null) {
      return _userProfilesDao;
    } else {
      synchronized(this) {
        if(_userProfilesDao == null) {
          _userProfilesDao = new UserProfilesDao_Impl(this);
        }
        return _userProfilesDao;
      }
    }
  }
}
