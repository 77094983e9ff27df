/*
 * Room data-access implementation for the user_profiles table. It writes profiles with
 * insert-or-replace, deletes either all rows or one row matched by user and profile id, and reads
 * a user's profiles sorted by name. It also looks up one profile, the next free indexInResponse
 * and a stored created_time. Writes reuse statements compiled once in the constructor, acquired
 * before and released after each call. Reads bind parameters into a pooled RoomSQLiteQuery and
 * release it together with the cursor in a finally block. Every write runs in its own transaction
 * on the shared RoomDatabase, which also serves every cursor.
 */
package com.tortanix.android.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tortanix.android.entity.UserProfiles;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserProfilesDao_Impl implements UserProfilesDao {
  // Database that every statement, transaction and query in this class runs against; supplied by
  // the caller and never replaced.
  private final RoomDatabase __db;

  // Compiled insert for one profile; its bind method fills the seven placeholders in the same
  // order as the column list.
  private final EntityInsertionAdapter __insertionAdapterOfUserProfiles;

  // Reusable statement with no parameters that empties the table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllProfiles;

  // Reusable delete with two placeholders, user id then profile id, bound on each call in
  // deleteProfile.
  private final SharedSQLiteStatement __preparedStmtOfDeleteProfile;

  public UserProfilesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserProfiles = new EntityInsertionAdapter<UserProfiles>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a primary key or unique
        // constraint replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `user_profiles`(`indexInResponse`,`profile_name`,`profile_id`,`profile_scrips`,`user_id`,`view_type`,`created_time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfiles value) {
        stmt.bindLong(1, value.getIndexInResponse());
        // String fields are bound as SQL NULL when absent, because the Android statement API
        // rejects a null string in bindString; the two ints are bound as longs and have no null
        // case.
        if (value.getProfileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProfileName());
        }
        stmt.bindLong(3, value.getProfileId());
        if (value.getProfilesScrips() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProfilesScrips());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getViewType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getViewType());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedTime());
        }
      }
    };
    this.__preparedStmtOfDeleteAllProfiles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_profiles";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_profiles where user_id = ? and profile_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserProfiles profile) {
    // The insert and its commit share one transaction; if the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserProfiles.insert(profile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllProfiles() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and given back in finally after
    // endTransaction, so it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllProfiles.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllProfiles.release(_stmt);
    }
  }

  @Override
  public void deleteProfile(final String userId, final int profileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProfile.acquire();
    // A null userId is bound as NULL, and user_id = NULL is never true in SQL, so such a call
    // deletes nothing.
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    _stmt.bindLong(2, profileId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteProfile.release(_stmt);
    }
  }

  @Override
  public List<UserProfiles> getProfiles(final String loggedInSessionId) {
    // Returns every profile whose user_id equals the argument, sorted by profile_name; an id that
    // matches nothing gives an empty list, not null.
    final String _sql = "SELECT * FROM user_profiles where user_id = ? ORDER BY profile_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (loggedInSessionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, loggedInSessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_name");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfProfilesScrips = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_scrips");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "view_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      // The cursor's row count sets the list's initial capacity.
      final List<UserProfiles> _result = new ArrayList<UserProfiles>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserProfiles _item;
        final String _tmpProfileName;
        _tmpProfileName = _cursor.getString(_cursorIndexOfProfileName);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        final String _tmpProfilesScrips;
        _tmpProfilesScrips = _cursor.getString(_cursorIndexOfProfilesScrips);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpViewType;
        _tmpViewType = _cursor.getString(_cursorIndexOfViewType);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        // The constructor takes six fields and indexInResponse is not among them, so it is set
        // through the setter right after.
        _item = new UserProfiles(_tmpProfileName,_tmpProfileId,_tmpProfilesScrips,_tmpUserId,_tmpViewType,_tmpCreatedTime);
        final int _tmpIndexInResponse;
        _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        _item.setIndexInResponse(_tmpIndexInResponse);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every exit, including when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserProfiles getProfileByID(final String loggedInSessionId, final int profileId,
      final String profileName) {
    // All three values must match; a null for either string argument is bound as NULL and so
    // matches no row.
    final String _sql = "SELECT * FROM user_profiles where user_id = ? and profile_id = ? and profile_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (loggedInSessionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, loggedInSessionId);
    }
    _statement.bindLong(2, profileId);
    if (profileName == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, profileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_name");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfProfilesScrips = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_scrips");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "view_type");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final UserProfiles _result;
      // Only the first row is read and null is returned when nothing matches; if several rows
      // match, the query has no ORDER BY to decide which one comes first.
      if (_cursor.moveToFirst()) {
        final String _tmpProfileName;
        _tmpProfileName = _cursor.getString(_cursorIndexOfProfileName);
        final int _tmpProfileId;
        _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
        final String _tmpProfilesScrips;
        _tmpProfilesScrips = _cursor.getString(_cursorIndexOfProfilesScrips);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpViewType;
        _tmpViewType = _cursor.getString(_cursorIndexOfViewType);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _result = new UserProfiles(_tmpProfileName,_tmpProfileId,_tmpProfilesScrips,_tmpUserId,_tmpViewType,_tmpCreatedTime);
        final int _tmpIndexInResponse;
        _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        _result.setIndexInResponse(_tmpIndexInResponse);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNextIndexInReceivedEvents() {
    // With stored indexes 0, 1 and 2, MAX is 2 and the method returns 3. An aggregate without
    // GROUP BY yields one row even on an empty table, where MAX is NULL, so the else branch
    // applies only if the cursor has no row at all.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM user_profiles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getProfilesLUT(String userId) {
    // Reads created_time from the first row for the user; the query has no ORDER BY, so when
    // several rows share the user_id, which one that is is not fixed.
    final String _sql = "SELECT created_time FROM user_profiles where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      // Null is returned both when no row matches and when the stored created_time is NULL, so
      // callers cannot tell the two apart.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
