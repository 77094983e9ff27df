/*
 * Keeps a local copy of a list of repositories in the `user_repos` table and serves it back in
 * pages, in the order given by each row's `indexInSortResponse`. The constructor prepares an
 * insert adapter and a shared delete statement, and every public method runs against the one
 * `RoomDatabase` passed in. Writes go through `insert`, which binds all 72 columns of each `Repo`,
 * and `deleteAllRepos`, which empties the table. Reads go through `queryRepos`, which returns a
 * paging factory whose data sources turn cursor rows back into `Repo` objects.
 * `getNextIndexInRepos` gives the position number that the next appended repository should take.
 */
package com.tortanix.android.db;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tortanix.android.entity.License;
import com.tortanix.android.entity.Repo;
import com.tortanix.android.entity.RepoOwner;
import com.tortanix.android.entity.ReposPersistentConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements `UserReposDao` on top of Room. All members share the `__db` field, and the owner and
 * license columns rely on the single converter instance to turn objects into strings and back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserReposDao_Impl implements UserReposDao {
  // Every statement, transaction and query in this class runs against this database. It is fixed
  // at construction.
  private final RoomDatabase __db;

  // Writes `Repo` rows through the INSERT OR REPLACE statement built in the constructor. Room's
  // adapter compiles the statement, calls `bind` once for each entity, and runs it.
  private final EntityInsertionAdapter<Repo> __insertionAdapterOfRepo;

  // Turns the owner and license objects into single text columns when writing, and back into
  // objects when reading. The same instance is used both by `bind` and by `convertRows`, so any
  // change to its string format must stay readable by both.
  private final ReposPersistentConverter __reposPersistentConverter = new ReposPersistentConverter();

  // A single compiled `DELETE FROM user_repos` statement. Callers borrow it with `acquire` and
  // return it with `release`, so it is not recompiled on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRepos;

  // Only builds statement holders here; no SQL runs until a method is called, so constructing the
  // DAO does not touch the database file.
  public UserReposDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRepo = new EntityInsertionAdapter<Repo>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholders must line up one to one with the indexes used in
        // `bind`: 72 columns and 72 `?`. Adding a column means adding a placeholder and a bind
        // call at the matching 1-based position, or values land in the wrong columns. OR REPLACE
        // makes SQLite delete any existing row that conflicts on a primary or unique key and then
        // insert the new one, so inserting a repository a second time overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `user_repos`(`indexInSortResponse`,`id`,`node_id`,`name`,`full_name`,`is_private`,`owner`,`html_url`,`description`,`fork`,`url`,`forks_url`,`keys_url`,`collaborators_url`,`teams_url`,`hooks_url`,`issue_events_url`,`events_url`,`assignees_url`,`branches_url`,`tags_url`,`blobs_url`,`git_tags_url`,`git_refs_url`,`trees_url`,`statuses_url`,`languages_url`,`stargazers_url`,`contributors_url`,`subscribers_url`,`subscription_url`,`commits_url`,`git_commits_url`,`comments_url`,`issue_comment_url`,`contents_url`,`compare_url`,`merges_url`,`archive_url`,`downloads_url`,`issues_url`,`pulls_url`,`milestones_url`,`notifications_url`,`labels_url`,`releases_url`,`deployments_url`,`created_at`,`updated_at`,`pushed_at`,`git_url`,`ssh_url`,`clone_url`,`svn_url`,`homepage`,`size`,`stargazers_count`,`watchers_count`,`language`,`has_issues`,`has_projects`,`has_downloads`,`has_wiki`,`has_pages`,`forks_count`,`mirror_url`,`open_issues_count`,`license`,`forks`,`open_issues`,`watchers`,`default_branch`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once for each entity with the same compiled statement. Each slot is given a value
      // explicitly, so nothing from the previous row carries over into the next.
      @Override
      public void bind(SupportSQLiteStatement stmt, Repo value) {
        // Both `indexInSortResponse` and `id` are bound as primitives, with no null check, so
        // these two slots always receive a number.
        stmt.bindLong(1, value.getIndexInSortResponse());
        stmt.bindLong(2, value.getId());
        // Android's `bindString` rejects a null argument, so each nullable text field is checked
        // and null is written as SQL NULL instead. Reading back with `getString` returns null for
        // those columns, so a null field round-trips as null.
        if (value.getNodeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNodeId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullName());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        // `convertRows` reads it back as `!= 0`, so any nonzero stored value also counts as true.
        _tmp = value.isPrivate() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final String _tmp_1;
        // The owner object is stored as whatever string the converter produces. If the converter
        // returns null, the column is set to NULL rather than passed to `bindString`.
        _tmp_1 = __reposPersistentConverter.storeRepoOwnerToString(value.getOwner());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getHtmlUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHtmlUrl());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        final int _tmp_2;
        // Same 1/0 encoding as the private flag. The has_* flags in slots 60 to 64 follow the same
        // rule.
        _tmp_2 = value.getFork() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUrl());
        }
        if (value.getForksUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getForksUrl());
        }
        if (value.getKeysUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKeysUrl());
        }
        if (value.getCollaboratorsUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCollaboratorsUrl());
        }
        if (value.getTeamsUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTeamsUrl());
        }
        if (value.getHooksUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHooksUrl());
        }
        if (value.getIssueEventsUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getIssueEventsUrl());
        }
        if (value.getEventsUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEventsUrl());
        }
        if (value.getAssigneesUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAssigneesUrl());
        }
        if (value.getBranchesUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBranchesUrl());
        }
        if (value.getTagsUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTagsUrl());
        }
        if (value.getBlobsUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getBlobsUrl());
        }
        if (value.getGitTagsUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGitTagsUrl());
        }
        if (value.getGitRefsUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getGitRefsUrl());
        }
        if (value.getTreesUrl() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTreesUrl());
        }
        if (value.getStatusesUrl() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getStatusesUrl());
        }
        if (value.getLanguagesUrl() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLanguagesUrl());
        }
        if (value.getStargazersUrl() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getStargazersUrl());
        }
        if (value.getContributorsUrl() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getContributorsUrl());
        }
        if (value.getSubscribersUrl() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getSubscribersUrl());
        }
        if (value.getSubscriptionUrl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getSubscriptionUrl());
        }
        if (value.getCommitsUrl() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getCommitsUrl());
        }
        if (value.getGitCommitsUrl() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getGitCommitsUrl());
        }
        if (value.getCommentsUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCommentsUrl());
        }
        if (value.getIssueCommentUrl() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getIssueCommentUrl());
        }
        if (value.getContentsUrl() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getContentsUrl());
        }
        if (value.getCompareUrl() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getCompareUrl());
        }
        if (value.getMergesUrl() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getMergesUrl());
        }
        if (value.getArchiveUrl() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getArchiveUrl());
        }
        if (value.getDownloadsUrl() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getDownloadsUrl());
        }
        if (value.getIssuesUrl() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getIssuesUrl());
        }
        if (value.getPullsUrl() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getPullsUrl());
        }
        if (value.getMilestonesUrl() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMilestonesUrl());
        }
        if (value.getNotificationsUrl() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getNotificationsUrl());
        }
        if (value.getLabelsUrl() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getLabelsUrl());
        }
        if (value.getReleasesUrl() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getReleasesUrl());
        }
        if (value.getDeploymentsUrl() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getDeploymentsUrl());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getUpdatedAt());
        }
        if (value.getPushedAt() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getPushedAt());
        }
        if (value.getGitUrl() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getGitUrl());
        }
        if (value.getSshUrl() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getSshUrl());
        }
        if (value.getCloneUrl() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getCloneUrl());
        }
        if (value.getSvnUrl() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getSvnUrl());
        }
        if (value.getHomepage() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getHomepage());
        }
        // The size, the count fields and the integers in slots 69 to 71 are bound with `bindLong`,
        // which widens an `int` without loss. `convertRows` reads them back with `getInt`, so a
        // value outside the `int` range would not survive the round trip.
        stmt.bindLong(56, value.getSize());
        stmt.bindLong(57, value.getStargazersCount());
        stmt.bindLong(58, value.getWatchersCount());
        if (value.getLanguage() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getLanguage());
        }
        final int _tmp_3;
        _tmp_3 = value.getHasIssues() ? 1 : 0;
        stmt.bindLong(60, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getHasProjects() ? 1 : 0;
        stmt.bindLong(61, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getHasDownloads() ? 1 : 0;
        stmt.bindLong(62, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getHasWiki() ? 1 : 0;
        stmt.bindLong(63, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getHasPages() ? 1 : 0;
        stmt.bindLong(64, _tmp_7);
        stmt.bindLong(65, value.getForksCount());
        if (value.getMirrorUrl() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getMirrorUrl());
        }
        stmt.bindLong(67, value.getOpenIssuesCount());
        // The license object goes through the same converter path as the owner. A null converter
        // result becomes SQL NULL in slot 68.
        final String _tmp_8;
        _tmp_8 = __reposPersistentConverter.storeLicenseToString(value.getLicense());
        if (_tmp_8 == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindString(68, _tmp_8);
        }
        stmt.bindLong(69, value.getForks());
        stmt.bindLong(70, value.getOpenIssues());
        stmt.bindLong(71, value.getWatchers());
        // Slot 72 is the last placeholder. Any slot that `bind` never sets would keep whatever the
        // compiled statement already held.
        if (value.getDefaultBranch() == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.getDefaultBranch());
        }
      }
    };
    // Only the SQL text is given here. The shared-statement base class compiles it lazily the
    // first time it is acquired and then reuses it.
    this.__preparedStmtOfDeleteAllRepos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_repos";
        return _query;
      }
    };
  }

  // Writes the whole list as one unit. Either every repository in the list is stored, or, if any
  // write throws, none of them is. An empty list opens and commits a transaction that changes
  // nothing.
  @Override
  public void insert(final List<Repo> repos) {
    // Asks Room to reject this blocking call when it is made from inside a suspending transaction,
    // where it could block the coroutine's thread.
    __db.assertNotSuspendingTransaction();
    // Without the outer transaction each row would be committed separately, so a failure partway
    // through would leave only part of the list in the table.
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement for the whole list and calls `bind` for each
      // element in list order. With OR REPLACE, if two elements share a key, the later one in the
      // list wins.
      __insertionAdapterOfRepo.insert(repos);
      // Marks the transaction for commit. If `insert` above throws, this line is skipped and
      // `endTransaction` rolls back every row written so far.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is always closed and the database
      // is not left holding an open transaction.
      __db.endTransaction();
    }
  }

  // Removes every row of `user_repos` in one statement. There is no WHERE clause, so running it on
  // an empty table simply deletes nothing.
  @Override
  public void deleteAllRepos() {
    __db.assertNotSuspendingTransaction();
    // Acquiring before the transaction gives exclusive use of the shared compiled statement until
    // it is released in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRepos.acquire();
    // Wrapping the delete in a transaction lets Room treat it as a write, so observers of
    // `user_repos`, such as data sources from `queryRepos`, can be told the table changed when it
    // commits.
    __db.beginTransaction();
    try {
      // The number of deleted rows that this call returns is discarded, and the method reports
      // nothing back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Must come after `endTransaction` and must always run. Otherwise the shared statement would
      // stay marked as in use, and the next `acquire` would compile a new one instead of reusing
      // it.
      __preparedStmtOfDeleteAllRepos.release(_stmt);
    }
  }

  // Returns a factory rather than data. Each `create()` call produces a fresh paged data source
  // over the same query, which the paging library asks for again each time the previous source is
  // invalidated.
  @Override
  public DataSource.Factory<Integer, Repo> queryRepos() {
    // Ordering by `indexInSortResponse` ascending makes paging offsets stable. Offset 0 is the row
    // with the smallest index, so rows appear in the order their indexes were assigned, whatever
    // order they were inserted in.
    final String _sql = "SELECT * FROM user_repos ORDER BY indexInSortResponse ASC";
    // The query has no parameters, hence 0 arguments. It is acquired once, and every data source
    // created by the factory below shares this single statement object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Repo>() {
      @Override
      public LimitOffsetDataSource<Repo> create() {
        // The data source pages the query with LIMIT and OFFSET and watches the `user_repos`
        // table, so a later insert or delete invalidates it and the paging library requests a new
        // one from this factory. The `false` argument means page loads are not run inside a
        // transaction.
        return new LimitOffsetDataSource<Repo>(__db, _statement, false, "user_repos") {
          @Override
          protected List<Repo> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page, before the loop, so each row
            // needs only index reads. `getColumnIndexOrThrow` throws if a named column is missing
            // from the result, so a schema change that drops or renames a column fails here, not
            // with a silent null.
            final int _cursorIndexOfIndexInSortResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInSortResponse");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(cursor, "node_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(cursor, "full_name");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(cursor, "is_private");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            final int _cursorIndexOfHtmlUrl = CursorUtil.getColumnIndexOrThrow(cursor, "html_url");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfFork = CursorUtil.getColumnIndexOrThrow(cursor, "fork");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int _cursorIndexOfForksUrl = CursorUtil.getColumnIndexOrThrow(cursor, "forks_url");
            final int _cursorIndexOfKeysUrl = CursorUtil.getColumnIndexOrThrow(cursor, "keys_url");
            final int _cursorIndexOfCollaboratorsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "collaborators_url");
            final int _cursorIndexOfTeamsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "teams_url");
            final int _cursorIndexOfHooksUrl = CursorUtil.getColumnIndexOrThrow(cursor, "hooks_url");
            final int _cursorIndexOfIssueEventsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "issue_events_url");
            final int _cursorIndexOfEventsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "events_url");
            final int _cursorIndexOfAssigneesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "assignees_url");
            final int _cursorIndexOfBranchesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "branches_url");
            final int _cursorIndexOfTagsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "tags_url");
            final int _cursorIndexOfBlobsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "blobs_url");
            final int _cursorIndexOfGitTagsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "git_tags_url");
            final int _cursorIndexOfGitRefsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "git_refs_url");
            final int _cursorIndexOfTreesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "trees_url");
            final int _cursorIndexOfStatusesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "statuses_url");
            final int _cursorIndexOfLanguagesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "languages_url");
            final int _cursorIndexOfStargazersUrl = CursorUtil.getColumnIndexOrThrow(cursor, "stargazers_url");
            final int _cursorIndexOfContributorsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "contributors_url");
            final int _cursorIndexOfSubscribersUrl = CursorUtil.getColumnIndexOrThrow(cursor, "subscribers_url");
            final int _cursorIndexOfSubscriptionUrl = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_url");
            final int _cursorIndexOfCommitsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "commits_url");
            final int _cursorIndexOfGitCommitsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "git_commits_url");
            final int _cursorIndexOfCommentsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "comments_url");
            final int _cursorIndexOfIssueCommentUrl = CursorUtil.getColumnIndexOrThrow(cursor, "issue_comment_url");
            final int _cursorIndexOfContentsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "contents_url");
            final int _cursorIndexOfCompareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "compare_url");
            final int _cursorIndexOfMergesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "merges_url");
            final int _cursorIndexOfArchiveUrl = CursorUtil.getColumnIndexOrThrow(cursor, "archive_url");
            final int _cursorIndexOfDownloadsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_url");
            final int _cursorIndexOfIssuesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "issues_url");
            final int _cursorIndexOfPullsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "pulls_url");
            final int _cursorIndexOfMilestonesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "milestones_url");
            final int _cursorIndexOfNotificationsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "notifications_url");
            final int _cursorIndexOfLabelsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "labels_url");
            final int _cursorIndexOfReleasesUrl = CursorUtil.getColumnIndexOrThrow(cursor, "releases_url");
            final int _cursorIndexOfDeploymentsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "deployments_url");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
            final int _cursorIndexOfPushedAt = CursorUtil.getColumnIndexOrThrow(cursor, "pushed_at");
            final int _cursorIndexOfGitUrl = CursorUtil.getColumnIndexOrThrow(cursor, "git_url");
            final int _cursorIndexOfSshUrl = CursorUtil.getColumnIndexOrThrow(cursor, "ssh_url");
            final int _cursorIndexOfCloneUrl = CursorUtil.getColumnIndexOrThrow(cursor, "clone_url");
            final int _cursorIndexOfSvnUrl = CursorUtil.getColumnIndexOrThrow(cursor, "svn_url");
            final int _cursorIndexOfHomepage = CursorUtil.getColumnIndexOrThrow(cursor, "homepage");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            final int _cursorIndexOfStargazersCount = CursorUtil.getColumnIndexOrThrow(cursor, "stargazers_count");
            final int _cursorIndexOfWatchersCount = CursorUtil.getColumnIndexOrThrow(cursor, "watchers_count");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            final int _cursorIndexOfHasIssues = CursorUtil.getColumnIndexOrThrow(cursor, "has_issues");
            final int _cursorIndexOfHasProjects = CursorUtil.getColumnIndexOrThrow(cursor, "has_projects");
            final int _cursorIndexOfHasDownloads = CursorUtil.getColumnIndexOrThrow(cursor, "has_downloads");
            final int _cursorIndexOfHasWiki = CursorUtil.getColumnIndexOrThrow(cursor, "has_wiki");
            final int _cursorIndexOfHasPages = CursorUtil.getColumnIndexOrThrow(cursor, "has_pages");
            final int _cursorIndexOfForksCount = CursorUtil.getColumnIndexOrThrow(cursor, "forks_count");
            final int _cursorIndexOfMirrorUrl = CursorUtil.getColumnIndexOrThrow(cursor, "mirror_url");
            final int _cursorIndexOfOpenIssuesCount = CursorUtil.getColumnIndexOrThrow(cursor, "open_issues_count");
            final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(cursor, "license");
            final int _cursorIndexOfForks = CursorUtil.getColumnIndexOrThrow(cursor, "forks");
            final int _cursorIndexOfOpenIssues = CursorUtil.getColumnIndexOrThrow(cursor, "open_issues");
            final int _cursorIndexOfWatchers = CursorUtil.getColumnIndexOrThrow(cursor, "watchers");
            final int _cursorIndexOfDefaultBranch = CursorUtil.getColumnIndexOrThrow(cursor, "default_branch");
            // Sized to the number of rows in this page's cursor, so adding each row never needs to
            // grow the list. A cursor with no rows gives an empty list.
            final List<Repo> _result = new ArrayList<Repo>(cursor.getCount());
            // Walks every row in the page once. The position of each `Repo` in `_result` matches
            // the position of its row in the page.
            while(cursor.moveToNext()) {
              final Repo _item;
              final long _tmpId;
              // `id` is read with `getLong`, matching the `bindLong` used in `bind`. Most other
              // number columns are read with `getInt`.
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final String _tmpNodeId;
              // `getString` returns null for an SQL NULL, so a null field stored by `bind` comes
              // back as null here.
              _tmpNodeId = cursor.getString(_cursorIndexOfNodeId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpFullName;
              _tmpFullName = cursor.getString(_cursorIndexOfFullName);
              final boolean _tmpPrivate;
              final int _tmp;
              // Rebuilds the boolean from the stored integer: 1 gives true, 0 gives false, and
              // NULL reads as 0 and so gives false.
              _tmp = cursor.getInt(_cursorIndexOfPrivate);
              _tmpPrivate = _tmp != 0;
              final RepoOwner _tmpOwner;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfOwner);
              // The stored text is passed to the converter even when it is null, so the converter
              // alone decides what a NULL owner column turns into.
              _tmpOwner = __reposPersistentConverter.storeStringToRepoOwner(_tmp_1);
              final String _tmpHtmlUrl;
              _tmpHtmlUrl = cursor.getString(_cursorIndexOfHtmlUrl);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              final boolean _tmpFork;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfFork);
              _tmpFork = _tmp_2 != 0;
              final String _tmpUrl;
              _tmpUrl = cursor.getString(_cursorIndexOfUrl);
              final String _tmpForksUrl;
              _tmpForksUrl = cursor.getString(_cursorIndexOfForksUrl);
              final String _tmpKeysUrl;
              _tmpKeysUrl = cursor.getString(_cursorIndexOfKeysUrl);
              final String _tmpCollaboratorsUrl;
              _tmpCollaboratorsUrl = cursor.getString(_cursorIndexOfCollaboratorsUrl);
              final String _tmpTeamsUrl;
              _tmpTeamsUrl = cursor.getString(_cursorIndexOfTeamsUrl);
              final String _tmpHooksUrl;
              _tmpHooksUrl = cursor.getString(_cursorIndexOfHooksUrl);
              final String _tmpIssueEventsUrl;
              _tmpIssueEventsUrl = cursor.getString(_cursorIndexOfIssueEventsUrl);
              final String _tmpEventsUrl;
              _tmpEventsUrl = cursor.getString(_cursorIndexOfEventsUrl);
              final String _tmpAssigneesUrl;
              _tmpAssigneesUrl = cursor.getString(_cursorIndexOfAssigneesUrl);
              final String _tmpBranchesUrl;
              _tmpBranchesUrl = cursor.getString(_cursorIndexOfBranchesUrl);
              final String _tmpTagsUrl;
              _tmpTagsUrl = cursor.getString(_cursorIndexOfTagsUrl);
              final String _tmpBlobsUrl;
              _tmpBlobsUrl = cursor.getString(_cursorIndexOfBlobsUrl);
              final String _tmpGitTagsUrl;
              _tmpGitTagsUrl = cursor.getString(_cursorIndexOfGitTagsUrl);
              final String _tmpGitRefsUrl;
              _tmpGitRefsUrl = cursor.getString(_cursorIndexOfGitRefsUrl);
              final String _tmpTreesUrl;
              _tmpTreesUrl = cursor.getString(_cursorIndexOfTreesUrl);
              final String _tmpStatusesUrl;
              _tmpStatusesUrl = cursor.getString(_cursorIndexOfStatusesUrl);
              final String _tmpLanguagesUrl;
              _tmpLanguagesUrl = cursor.getString(_cursorIndexOfLanguagesUrl);
              final String _tmpStargazersUrl;
              _tmpStargazersUrl = cursor.getString(_cursorIndexOfStargazersUrl);
              final String _tmpContributorsUrl;
              _tmpContributorsUrl = cursor.getString(_cursorIndexOfContributorsUrl);
              final String _tmpSubscribersUrl;
              _tmpSubscribersUrl = cursor.getString(_cursorIndexOfSubscribersUrl);
              final String _tmpSubscriptionUrl;
              _tmpSubscriptionUrl = cursor.getString(_cursorIndexOfSubscriptionUrl);
              final String _tmpCommitsUrl;
              _tmpCommitsUrl = cursor.getString(_cursorIndexOfCommitsUrl);
              final String _tmpGitCommitsUrl;
              _tmpGitCommitsUrl = cursor.getString(_cursorIndexOfGitCommitsUrl);
              final String _tmpCommentsUrl;
              _tmpCommentsUrl = cursor.getString(_cursorIndexOfCommentsUrl);
              final String _tmpIssueCommentUrl;
              _tmpIssueCommentUrl = cursor.getString(_cursorIndexOfIssueCommentUrl);
              final String _tmpContentsUrl;
              _tmpContentsUrl = cursor.getString(_cursorIndexOfContentsUrl);
              final String _tmpCompareUrl;
              _tmpCompareUrl = cursor.getString(_cursorIndexOfCompareUrl);
              final String _tmpMergesUrl;
              _tmpMergesUrl = cursor.getString(_cursorIndexOfMergesUrl);
              final String _tmpArchiveUrl;
              _tmpArchiveUrl = cursor.getString(_cursorIndexOfArchiveUrl);
              final String _tmpDownloadsUrl;
              _tmpDownloadsUrl = cursor.getString(_cursorIndexOfDownloadsUrl);
              final String _tmpIssuesUrl;
              _tmpIssuesUrl = cursor.getString(_cursorIndexOfIssuesUrl);
              final String _tmpPullsUrl;
              _tmpPullsUrl = cursor.getString(_cursorIndexOfPullsUrl);
              final String _tmpMilestonesUrl;
              _tmpMilestonesUrl = cursor.getString(_cursorIndexOfMilestonesUrl);
              final String _tmpNotificationsUrl;
              _tmpNotificationsUrl = cursor.getString(_cursorIndexOfNotificationsUrl);
              final String _tmpLabelsUrl;
              _tmpLabelsUrl = cursor.getString(_cursorIndexOfLabelsUrl);
              final String _tmpReleasesUrl;
              _tmpReleasesUrl = cursor.getString(_cursorIndexOfReleasesUrl);
              final String _tmpDeploymentsUrl;
              _tmpDeploymentsUrl = cursor.getString(_cursorIndexOfDeploymentsUrl);
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              final String _tmpUpdatedAt;
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
              final String _tmpPushedAt;
              _tmpPushedAt = cursor.getString(_cursorIndexOfPushedAt);
              final String _tmpGitUrl;
              _tmpGitUrl = cursor.getString(_cursorIndexOfGitUrl);
              final String _tmpSshUrl;
              _tmpSshUrl = cursor.getString(_cursorIndexOfSshUrl);
              final String _tmpCloneUrl;
              _tmpCloneUrl = cursor.getString(_cursorIndexOfCloneUrl);
              final String _tmpSvnUrl;
              _tmpSvnUrl = cursor.getString(_cursorIndexOfSvnUrl);
              final String _tmpHomepage;
              _tmpHomepage = cursor.getString(_cursorIndexOfHomepage);
              final int _tmpSize;
              // Numeric columns read with `getInt` give 0 when the stored value is NULL, so a
              // missing count comes back as 0, not as an error.
              _tmpSize = cursor.getInt(_cursorIndexOfSize);
              final int _tmpStargazersCount;
              _tmpStargazersCount = cursor.getInt(_cursorIndexOfStargazersCount);
              final int _tmpWatchersCount;
              _tmpWatchersCount = cursor.getInt(_cursorIndexOfWatchersCount);
              final String _tmpLanguage;
              _tmpLanguage = cursor.getString(_cursorIndexOfLanguage);
              final boolean _tmpHasIssues;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfHasIssues);
              _tmpHasIssues = _tmp_3 != 0;
              final boolean _tmpHasProjects;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfHasProjects);
              _tmpHasProjects = _tmp_4 != 0;
              final boolean _tmpHasDownloads;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfHasDownloads);
              _tmpHasDownloads = _tmp_5 != 0;
              final boolean _tmpHasWiki;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfHasWiki);
              _tmpHasWiki = _tmp_6 != 0;
              final boolean _tmpHasPages;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfHasPages);
              _tmpHasPages = _tmp_7 != 0;
              final int _tmpForksCount;
              _tmpForksCount = cursor.getInt(_cursorIndexOfForksCount);
              final String _tmpMirrorUrl;
              _tmpMirrorUrl = cursor.getString(_cursorIndexOfMirrorUrl);
              final int _tmpOpenIssuesCount;
              _tmpOpenIssuesCount = cursor.getInt(_cursorIndexOfOpenIssuesCount);
              final License _tmpLicense;
              final String _tmp_8;
              _tmp_8 = cursor.getString(_cursorIndexOfLicense);
              // As with the owner, a NULL license column is handed to the converter unchanged, and
              // the converter decides the resulting object.
              _tmpLicense = __reposPersistentConverter.storeStringToLicense(_tmp_8);
              final int _tmpForks;
              _tmpForks = cursor.getInt(_cursorIndexOfForks);
              final int _tmpOpenIssues;
              _tmpOpenIssues = cursor.getInt(_cursorIndexOfOpenIssues);
              final int _tmpWatchers;
              _tmpWatchers = cursor.getInt(_cursorIndexOfWatchers);
              final String _tmpDefaultBranch;
              _tmpDefaultBranch = cursor.getString(_cursorIndexOfDefaultBranch);
              // The arguments follow the constructor's parameter order, not the column order of
              // the table. `indexInSortResponse` is not among them, so reordering either the
              // constructor or this argument list must be done in both places.
              _item = new Repo(_tmpId,_tmpNodeId,_tmpName,_tmpFullName,_tmpPrivate,_tmpOwner,_tmpHtmlUrl,_tmpDescription,_tmpFork,_tmpUrl,_tmpForksUrl,_tmpKeysUrl,_tmpCollaboratorsUrl,_tmpTeamsUrl,_tmpHooksUrl,_tmpIssueEventsUrl,_tmpEventsUrl,_tmpAssigneesUrl,_tmpBranchesUrl,_tmpTagsUrl,_tmpBlobsUrl,_tmpGitTagsUrl,_tmpGitRefsUrl,_tmpTreesUrl,_tmpStatusesUrl,_tmpLanguagesUrl,_tmpStargazersUrl,_tmpContributorsUrl,_tmpSubscribersUrl,_tmpSubscriptionUrl,_tmpCommitsUrl,_tmpGitCommitsUrl,_tmpCommentsUrl,_tmpIssueCommentUrl,_tmpContentsUrl,_tmpCompareUrl,_tmpMergesUrl,_tmpArchiveUrl,_tmpDownloadsUrl,_tmpIssuesUrl,_tmpPullsUrl,_tmpMilestonesUrl,_tmpNotificationsUrl,_tmpLabelsUrl,_tmpReleasesUrl,_tmpDeploymentsUrl,_tmpCreatedAt,_tmpUpdatedAt,_tmpPushedAt,_tmpGitUrl,_tmpSshUrl,_tmpCloneUrl,_tmpSvnUrl,_tmpHomepage,_tmpSize,_tmpStargazersCount,_tmpWatchersCount,_tmpLanguage,_tmpHasIssues,_tmpHasProjects,_tmpHasDownloads,_tmpHasWiki,_tmpHasPages,_tmpForksCount,_tmpMirrorUrl,_tmpOpenIssuesCount,_tmpLicense,_tmpForks,_tmpOpenIssues,_tmpWatchers,_tmpDefaultBranch);
              final int _tmpIndexInSortResponse;
              // Read after construction because the constructor has no parameter for it. Without
              // the setter call below, every `Repo` returned from the database would lose its
              // stored position.
              _tmpIndexInSortResponse = cursor.getInt(_cursorIndexOfIndexInSortResponse);
              // Restores the position that decides this row's place in the ordered query, so an
              // object that is read and then written again through `insert` keeps the same index.
              _item.setIndexInSortResponse(_tmpIndexInSortResponse);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Returns one more than the largest stored position. Stored indexes 0, 1, 2, 3 and 4 give 5, so
  // a caller can number the next batch of repositories to follow the existing ones.
  @Override
  public int getNextIndexInRepos() {
    // On an empty table `MAX` yields NULL, and NULL + 1 is still NULL. The aggregate still returns
    // exactly one row, whose value is NULL.
    final String _sql = "SELECT MAX(indexInSortResponse) + 1 FROM user_repos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread. The `false` argument means the cursor is not
    // copied into memory; it is read and closed within this method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // An aggregate query without GROUP BY always returns one row, so this branch is the one
      // normally taken.
      if(_cursor.moveToFirst()) {
        // For an empty table this reads NULL, which Android's cursor returns as 0, so the first
        // repository ever stored gets index 0.
        _result = _cursor.getInt(0);
      } else {
        // A fallback used only if the cursor has no row at all, which gives the same starting
        // index, 0, as the empty-table case.
        _result = 0;
      }
      return _result;
    } finally {
      // Closes the cursor on every path, including when `getInt` throws, so the database resources
      // behind the cursor are not left open.
      _cursor.close();
      // Returns the query object to Room's shared pool. It must come after the cursor is closed
      // and must not be used again after this point.
      _statement.release();
    }
  }
}
