/*
 * Reads and writes the UserAlerts table through the RoomDatabase it is given. Writes use
 * statements prepared once in the constructor and reused, each run inside a transaction that
 * commits only if the statement succeeds. Reads take a pooled query, copy the cursor into a
 * UserAlerts object and return the query to the pool. getNextIndexInReceivedEvents yields an
 * indexInResponse one above the largest stored.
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

import com.tortanix.android.entity.UserAlerts;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAlertsDao_Impl implements UserAlertsDao {
  private final RoomDatabase __db;

  // Built once. It compiles its INSERT when first used and binds each entity's fields to it.
  private final EntityInsertionAdapter __insertionAdapterOfUserAlerts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAlerts;

  public UserAlertsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAlerts = new EntityInsertionAdapter<UserAlerts>(__db) {
      @Override
      public String createQuery() {
        // userId is the primary key, so inserting for a user who already has a row replaces that
        // row rather than failing.
        return "INSERT OR REPLACE INTO `UserAlerts`(`indexInResponse`,`alertString`,`userId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAlerts value) {
        // Placeholders are 1-based and follow the column order of the INSERT: 1 indexInResponse, 2
        // alertString, 3 userId. A null string binds NULL into a NOT NULL column that has no
        // default. REPLACE then falls back to abort, and the insert throws.
        stmt.bindLong(1, value.getIndexInResponse());
        if (value.getAlertString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlertString());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllAlerts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the alerts of every user, not just one.
        final String _query = "DELETE from UserAlerts";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserAlerts userAlerts) {
    // Blocking DAO calls are refused while a suspending Room transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserAlerts.insert(userAlerts);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits when setTransactionSuccessful was reached and rolls back otherwise,
      // so a failed insert leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAlerts() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and handed back in finally, even when the
    // delete throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAlerts.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAlerts.release(_stmt);
    }
  }

  @Override
  public UserAlerts getAlerts(final String userId) {
    final String _sql = "SELECT * from UserAlerts where userId=?";
    // Takes a pooled query with one argument slot. release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, which matches no row, so the result is null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow throws if a column is missing instead of reading a wrong index.
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfAlertString = CursorUtil.getColumnIndexOrThrow(_cursor, "alertString");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final UserAlerts _result;
      // The result is null when the user has no row.
      if(_cursor.moveToFirst()) {
        final String _tmpAlertString;
        // userId is the primary key, so at most one row matches and only the first row is read.
        _tmpAlertString = _cursor.getString(_cursorIndexOfAlertString);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result = new UserAlerts(_tmpAlertString,_tmpUserId);
        final int _tmpIndexInResponse;
        _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
        // indexInResponse is not a constructor argument, so it is set after construction.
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
    // One row always comes back. On an empty table NULL + 1 is NULL, which Android's cursor reads
    // as 0.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM UserAlerts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // For example, stored indexes 0, 1 and 4 give MAX 4, so 5 is returned. The else branch is
        // a guard for a cursor with no row.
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
}
