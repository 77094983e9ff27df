/*
 * Builds and manages the app's local SQLite database of received events, repositories and
 * notification records through Room's runtime classes. createOpenHelper hands Room an open helper
 * whose delegate creates, drops and checks the three tables and runs registered callbacks on
 * create and open. createInvalidationTracker names the same three tables so that observers hear of
 * writes to them. clearAllTables empties them in one transaction and then compacts the file. The
 * DAO getters each build one DAO bound to this database on first use and hand the same instance
 * back afterwards. Adding a table means changing the create, drop, validate, tracker and clear
 * code together.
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

/**
 * Concrete database for UserDatabase; the rest of the app reaches the tables only through the
 * three DAO getters at the end of the class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDatabase_Impl extends UserDatabase {
  // Each DAO field is volatile so that the unlocked null check in its getter sees a fully built
  // DAO that another thread has published.
  private volatile UserReceivedEventDao _userReceivedEventDao;

  private volatile UserReposDao _userReposDao;

  private volatile NotificationDao _notificationDao;

  // Called by Room while it sets up the database; the helper it returns is what getOpenHelper
  // hands back later, for example in clearAllTables.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version. The two hash strings after the delegate
    // are the identity hash and the legacy hash that RoomOpenHelper compares with the row stored
    // in room_master_table when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs when the file has no schema yet. IF NOT EXISTS makes a repeat run leave existing
      // tables and their rows alone.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed by id alone, so inserting an event whose id is already stored collides
        // with the old row rather than adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_received_events` (`indexInResponse` INTEGER NOT NULL, `id` INTEGER NOT NULL, `type` TEXT NOT NULL, `actor` TEXT NOT NULL, `repo` TEXT NOT NULL, `is_public` INTEGER NOT NULL, `created_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Every column is NOT NULL except description, svn_url, homepage, language, mirror_url,
        // license and default_branch, and validateMigration expects exactly that split.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_repos` (`indexInSortResponse` INTEGER NOT NULL, `id` INTEGER NOT NULL, `node_id` TEXT NOT NULL, `name` TEXT NOT NULL, `full_name` TEXT NOT NULL, `is_private` INTEGER NOT NULL, `owner` TEXT NOT NULL, `html_url` TEXT NOT NULL, `description` TEXT, `fork` INTEGER NOT NULL, `url` TEXT NOT NULL, `forks_url` TEXT NOT NULL, `keys_url` TEXT NOT NULL, `collaborators_url` TEXT NOT NULL, `teams_url` TEXT NOT NULL, `hooks_url` TEXT NOT NULL, `issue_events_url` TEXT NOT NULL, `events_url` TEXT NOT NULL, `assignees_url` TEXT NOT NULL, `branches_url` TEXT NOT NULL, `tags_url` TEXT NOT NULL, `blobs_url` TEXT NOT NULL, `git_tags_url` TEXT NOT NULL, `git_refs_url` TEXT NOT NULL, `trees_url` TEXT NOT NULL, `statuses_url` TEXT NOT NULL, `languages_url` TEXT NOT NULL, `stargazers_url` TEXT NOT NULL, `contributors_url` TEXT NOT NULL, `subscribers_url` TEXT NOT NULL, `subscription_url` TEXT NOT NULL, `commits_url` TEXT NOT NULL, `git_commits_url` TEXT NOT NULL, `comments_url` TEXT NOT NULL, `issue_comment_url` TEXT NOT NULL, `contents_url` TEXT NOT NULL, `compare_url` TEXT NOT NULL, `merges_url` TEXT NOT NULL, `archive_url` TEXT NOT NULL, `downloads_url` TEXT NOT NULL, `issues_url` TEXT NOT NULL, `pulls_url` TEXT NOT NULL, `milestones_url` TEXT NOT NULL, `notifications_url` TEXT NOT NULL, `labels_url` TEXT NOT NULL, `releases_url` TEXT NOT NULL, `deployments_url` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, `pushed_at` TEXT NOT NULL, `git_url` TEXT NOT NULL, `ssh_url` TEXT NOT NULL, `clone_url` TEXT NOT NULL, `svn_url` TEXT, `homepage` TEXT, `size` INTEGER NOT NULL, `stargazers_count` INTEGER NOT NULL, `watchers_count` INTEGER NOT NULL, `language` TEXT, `has_issues` INTEGER NOT NULL, `has_projects` INTEGER NOT NULL, `has_downloads` INTEGER NOT NULL, `has_wiki` INTEGER NOT NULL, `has_pages` INTEGER NOT NULL, `forks_count` INTEGER NOT NULL, `mirror_url` TEXT, `open_issues_count` INTEGER NOT NULL, `license` TEXT, `forks` INTEGER NOT NULL, `open_issues` INTEGER NOT NULL, `watchers` INTEGER NOT NULL, `default_branch` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT lets SQLite choose notificationId when a row gives none, and SQLite never
        // hands out an id that was used before, even after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notificationInfo` (`indexInSortResponse` INTEGER NOT NULL, `notificationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updatedTime` INTEGER NOT NULL, `userName` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps a single row. Its hash must equal the
        // identity hash passed to RoomOpenHelper below, or opening the file fails the identity
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a25777ea397fc916c1d4b6c7526aad2b\")");
      }

      // Drops only the three entity tables and leaves room_master_table in place. Room calls this
      // before createAllTables when it rebuilds the schema from scratch instead of migrating.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_received_events`");
        _db.execSQL("DROP TABLE IF EXISTS `user_repos`");
        _db.execSQL("DROP TABLE IF EXISTS `notificationInfo`");
      }

      // Runs after createAllTables on a brand-new file. mCallbacks is null when no callbacks were
      // registered, so the guard skips the loop.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any create or migration step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is set up so that the tracker and any later
        // database call work on this open connection.
        mDatabase = _db;
        // Sets up change tracking on this connection before user callbacks run, so writes made
        // inside an onOpen callback are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes Room's full-text-search sync triggers before migrations run. None of the three
      // tables here is a full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because no table needs work after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations and compares each table's live schema with the one this class
      // expects, stopping at the first table that differs.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserReceivedEvents = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, declared type, whether it is NOT NULL, and its place in the
        // primary key. Here indexInResponse gives true and 0, meaning required and outside the
        // key, while id below gives 1 as the only key column.
        _columnsUserReceivedEvents.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsUserReceivedEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUserReceivedEvents.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsUserReceivedEvents.put("actor", new TableInfo.Column("actor", "TEXT", true, 0));
        _columnsUserReceivedEvents.put("repo", new TableInfo.Column("repo", "TEXT", true, 0));
        _columnsUserReceivedEvents.put("is_public", new TableInfo.Column("is_public", "INTEGER", true, 0));
        _columnsUserReceivedEvents.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0));
        // The expected table has no foreign keys and no indices, so both sets start empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserReceivedEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserReceivedEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserReceivedEvents = new TableInfo("user_received_events", _columnsUserReceivedEvents, _foreignKeysUserReceivedEvents, _indicesUserReceivedEvents);
        // TableInfo.read builds the same kind of description from the schema SQLite reports for
        // the named table.
        final TableInfo _existingUserReceivedEvents = TableInfo.read(_db, "user_received_events");
        // Any difference in a column's type, nullability or key position fails the check. For
        // example, a migration that left description NOT NULL gives true where false is expected,
        // and opening stops with this exception.
        if (!_infoUserReceivedEvents.equals(_existingUserReceivedEvents)) {
          throw new IllegalStateException("Migration didn't properly handle user_received_events(com.tortanix.android.entity.ReceivedEvent).\n"
                  + " Expected:\n" + _infoUserReceivedEvents + "\n"
                  + " Found:\n" + _existingUserReceivedEvents);
        }
        // The capacity of 72 matches the number of columns put into the map below.
        final HashMap<String, TableInfo.Column> _columnsUserRepos = new HashMap<String, TableInfo.Column>(72);
        _columnsUserRepos.put("indexInSortResponse", new TableInfo.Column("indexInSortResponse", "INTEGER", true, 0));
        _columnsUserRepos.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUserRepos.put("node_id", new TableInfo.Column("node_id", "TEXT", true, 0));
        _columnsUserRepos.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsUserRepos.put("full_name", new TableInfo.Column("full_name", "TEXT", true, 0));
        _columnsUserRepos.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0));
        _columnsUserRepos.put("owner", new TableInfo.Column("owner", "TEXT", true, 0));
        _columnsUserRepos.put("html_url", new TableInfo.Column("html_url", "TEXT", true, 0));
        // description is the first nullable column, so its third argument is false, matching the
        // bare TEXT in createAllTables.
        _columnsUserRepos.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsUserRepos.put("fork", new TableInfo.Column("fork", "INTEGER", true, 0));
        _columnsUserRepos.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsUserRepos.put("forks_url", new TableInfo.Column("forks_url", "TEXT", true, 0));
        _columnsUserRepos.put("keys_url", new TableInfo.Column("keys_url", "TEXT", true, 0));
        _columnsUserRepos.put("collaborators_url", new TableInfo.Column("collaborators_url", "TEXT", true, 0));
        _columnsUserRepos.put("teams_url", new TableInfo.Column("teams_url", "TEXT", true, 0));
        _columnsUserRepos.put("hooks_url", new TableInfo.Column("hooks_url", "TEXT", true, 0));
        _columnsUserRepos.put("issue_events_url", new TableInfo.Column("issue_events_url", "TEXT", true, 0));
        _columnsUserRepos.put("events_url", new TableInfo.Column("events_url", "TEXT", true, 0));
        _columnsUserRepos.put("assignees_url", new TableInfo.Column("assignees_url", "TEXT", true, 0));
        _columnsUserRepos.put("branches_url", new TableInfo.Column("branches_url", "TEXT", true, 0));
        _columnsUserRepos.put("tags_url", new TableInfo.Column("tags_url", "TEXT", true, 0));
        _columnsUserRepos.put("blobs_url", new TableInfo.Column("blobs_url", "TEXT", true, 0));
        _columnsUserRepos.put("git_tags_url", new TableInfo.Column("git_tags_url", "TEXT", true, 0));
        _columnsUserRepos.put("git_refs_url", new TableInfo.Column("git_refs_url", "TEXT", true, 0));
        _columnsUserRepos.put("trees_url", new TableInfo.Column("trees_url", "TEXT", true, 0));
        _columnsUserRepos.put("statuses_url", new TableInfo.Column("statuses_url", "TEXT", true, 0));
        _columnsUserRepos.put("languages_url", new TableInfo.Column("languages_url", "TEXT", true, 0));
        _columnsUserRepos.put("stargazers_url", new TableInfo.Column("stargazers_url", "TEXT", true, 0));
        _columnsUserRepos.put("contributors_url", new TableInfo.Column("contributors_url", "TEXT", true, 0));
        _columnsUserRepos.put("subscribers_url", new TableInfo.Column("subscribers_url", "TEXT", true, 0));
        _columnsUserRepos.put("subscription_url", new TableInfo.Column("subscription_url", "TEXT", true, 0));
        _columnsUserRepos.put("commits_url", new TableInfo.Column("commits_url", "TEXT", true, 0));
        _columnsUserRepos.put("git_commits_url", new TableInfo.Column("git_commits_url", "TEXT", true, 0));
        _columnsUserRepos.put("comments_url", new TableInfo.Column("comments_url", "TEXT", true, 0));
        _columnsUserRepos.put("issue_comment_url", new TableInfo.Column("issue_comment_url", "TEXT", true, 0));
        _columnsUserRepos.put("contents_url", new TableInfo.Column("contents_url", "TEXT", true, 0));
        _columnsUserRepos.put("compare_url", new TableInfo.Column("compare_url", "TEXT", true, 0));
        _columnsUserRepos.put("merges_url", new TableInfo.Column("merges_url", "TEXT", true, 0));
        _columnsUserRepos.put("archive_url", new TableInfo.Column("archive_url", "TEXT", true, 0));
        _columnsUserRepos.put("downloads_url", new TableInfo.Column("downloads_url", "TEXT", true, 0));
        _columnsUserRepos.put("issues_url", new TableInfo.Column("issues_url", "TEXT", true, 0));
        _columnsUserRepos.put("pulls_url", new TableInfo.Column("pulls_url", "TEXT", true, 0));
        _columnsUserRepos.put("milestones_url", new TableInfo.Column("milestones_url", "TEXT", true, 0));
        _columnsUserRepos.put("notifications_url", new TableInfo.Column("notifications_url", "TEXT", true, 0));
        _columnsUserRepos.put("labels_url", new TableInfo.Column("labels_url", "TEXT", true, 0));
        _columnsUserRepos.put("releases_url", new TableInfo.Column("releases_url", "TEXT", true, 0));
        _columnsUserRepos.put("deployments_url", new TableInfo.Column("deployments_url", "TEXT", true, 0));
        _columnsUserRepos.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0));
        _columnsUserRepos.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0));
        _columnsUserRepos.put("pushed_at", new TableInfo.Column("pushed_at", "TEXT", true, 0));
        _columnsUserRepos.put("git_url", new TableInfo.Column("git_url", "TEXT", true, 0));
        _columnsUserRepos.put("ssh_url", new TableInfo.Column("ssh_url", "TEXT", true, 0));
        _columnsUserRepos.put("clone_url", new TableInfo.Column("clone_url", "TEXT", true, 0));
        _columnsUserRepos.put("svn_url", new TableInfo.Column("svn_url", "TEXT", false, 0));
        _columnsUserRepos.put("homepage", new TableInfo.Column("homepage", "TEXT", false, 0));
        _columnsUserRepos.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsUserRepos.put("stargazers_count", new TableInfo.Column("stargazers_count", "INTEGER", true, 0));
        _columnsUserRepos.put("watchers_count", new TableInfo.Column("watchers_count", "INTEGER", true, 0));
        _columnsUserRepos.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsUserRepos.put("has_issues", new TableInfo.Column("has_issues", "INTEGER", true, 0));
        _columnsUserRepos.put("has_projects", new TableInfo.Column("has_projects", "INTEGER", true, 0));
        _columnsUserRepos.put("has_downloads", new TableInfo.Column("has_downloads", "INTEGER", true, 0));
        _columnsUserRepos.put("has_wiki", new TableInfo.Column("has_wiki", "INTEGER", true, 0));
        _columnsUserRepos.put("has_pages", new TableInfo.Column("has_pages", "INTEGER", true, 0));
        _columnsUserRepos.put("forks_count", new TableInfo.Column("forks_count", "INTEGER", true, 0));
        _columnsUserRepos.put("mirror_url", new TableInfo.Column("mirror_url", "TEXT", false, 0));
        _columnsUserRepos.put("open_issues_count", new TableInfo.Column("open_issues_count", "INTEGER", true, 0));
        _columnsUserRepos.put("license", new TableInfo.Column("license", "TEXT", false, 0));
        _columnsUserRepos.put("forks", new TableInfo.Column("forks", "INTEGER", true, 0));
        _columnsUserRepos.put("open_issues", new TableInfo.Column("open_issues", "INTEGER", true, 0));
        _columnsUserRepos.put("watchers", new TableInfo.Column("watchers", "INTEGER", true, 0));
        _columnsUserRepos.put("default_branch", new TableInfo.Column("default_branch", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRepos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserRepos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserRepos = new TableInfo("user_repos", _columnsUserRepos, _foreignKeysUserRepos, _indicesUserRepos);
        final TableInfo _existingUserRepos = TableInfo.read(_db, "user_repos");
        if (!_infoUserRepos.equals(_existingUserRepos)) {
          throw new IllegalStateException("Migration didn't properly handle user_repos(com.tortanix.android.entity.Repo).\n"
                  + " Expected:\n" + _infoUserRepos + "\n"
                  + " Found:\n" + _existingUserRepos);
        }
        // notificationId is the sole primary-key column (position 1). The AUTOINCREMENT keyword
        // itself is not part of this comparison.
        final HashMap<String, TableInfo.Column> _columnsNotificationInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsNotificationInfo.put("indexInSortResponse", new TableInfo.Column("indexInSortResponse", "INTEGER", true, 0));
        _columnsNotificationInfo.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 1));
        _columnsNotificationInfo.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", true, 0));
        _columnsNotificationInfo.put("userName", new TableInfo.Column("userName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationInfo = new TableInfo("notificationInfo", _columnsNotificationInfo, _foreignKeysNotificationInfo, _indicesNotificationInfo);
        final TableInfo _existingNotificationInfo = TableInfo.read(_db, "notificationInfo");
        if (!_infoNotificationInfo.equals(_existingNotificationInfo)) {
          throw new IllegalStateException("Migration didn't properly handle notificationInfo(com.tortanix.android.entity.NotificationInfo).\n"
                  + " Expected:\n" + _infoNotificationInfo + "\n"
                  + " Found:\n" + _existingNotificationInfo);
        }
      }
    }, "a25777ea397fc916c1d4b6c7526aad2b", "6687fe6ce005d9b9c821537740bb3612");
    // The helper opens the file under the configured database name and sends its lifecycle events
    // to the RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the concrete SQLite helper is whichever
    // implementation the builder was given.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that reports writes on the three tables named here. The shadow-table and
  // view maps are empty because this schema has no full-text tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_received_events","user_repos","notificationInfo");
  }

  // Deletes every row but keeps the tables, so the schema and room_master_table survive.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below can
    // block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so if any of them throws, the other tables keep
      // their rows too.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_received_events`");
      _db.execSQL("DELETE FROM `user_repos`");
      _db.execSQL("DELETE FROM `notificationInfo`");
      // Without this mark, endTransaction in the finally block rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so that a failed delete still closes the transaction
      // instead of leaving it open on this connection.
      super.endTransaction();
      // A full write-ahead-log checkpoint copies logged changes into the main file before VACUUM
      // rebuilds it. The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call was itself
      // made inside an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the fast path returns the cached DAO without a lock, and the second
  // check inside synchronized stops two threads from each building one.
  @Override
  public UserReceivedEventDao userReceivedEventDao() {
    if (_userReceivedEventDao != null) {
      return _userReceivedEventDao;
    } else {
      synchronized(this) {
        if(_userReceivedEventDao == null) {
          _userReceivedEventDao = new UserReceivedEventDao_Impl(this);
        }
        return _userReceivedEventDao;
      }
    }
  }

  // Same lazy, locked, one-instance pattern as userReceivedEventDao, guarding _userReposDao.
  @Override
  public UserReposDao userReposDao() {
    if (_userReposDao != null) {
      return _userReposDao;
    } else {
      synchronized(this) {
        if(_userReposDao == null) {
          _userReposDao = new UserReposDao_Impl(this);
        }
        return _userReposDao;
      }
    }
  }

  // Same lazy, locked, one-instance pattern, guarding _notificationDao with the database object as
  // the shared lock.
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }
}
